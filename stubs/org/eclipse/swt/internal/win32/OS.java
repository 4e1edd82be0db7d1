// Stand-in for SWT's Windows-only internal class org.eclipse.swt.internal.win32.OS (only in the win32 SWT build,
// which no registry serves for Linux): only the members this program calls. There is no Windows registry here, so
// AssocQueryString always answers "no association"; ExpandEnvironmentStrings really expands %VAR%.
package org.eclipse.swt.internal.win32;

import java.util.Map;

public class OS {

    /** HRESULT_FROM_WIN32(ERROR_NO_ASSOCIATION): no application is associated with the file type. */
    private static final int E_NO_ASSOCIATION = 0x80070483;

    private OS() {
    }

    /** No file associations exist outside Windows: returns the "no association" HRESULT and leaves the buffers alone. */
    public static int AssocQueryString(int flags, int str, TCHAR pszAssoc, TCHAR pszExtra, TCHAR pszOut, int[] pcchOut) {
        return E_NO_ASSOCIATION;
    }

    /**
     * Replaces each %NAME% in the NUL-terminated source with the value of the environment variable NAME (left as is
     * when unset, as Windows does). Returns the characters needed including the terminating NUL; the result is
     * written to dst only when dst holds at least that many characters (size).
     */
    public static int ExpandEnvironmentStrings(TCHAR lpSrc, TCHAR lpDst, int nSize) {
        String source = new String(lpSrc.chars, 0, indexOfNul(lpSrc.chars));
        String expanded = expand(source, System.getenv());
        int needed = expanded.length() + 1;
        if (lpDst != null && nSize >= needed && lpDst.chars.length >= needed) {
            expanded.getChars(0, expanded.length(), lpDst.chars, 0);
            lpDst.chars[expanded.length()] = 0;
        }
        return needed;
    }

    private static int indexOfNul(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 0) {
                return i;
            }
        }
        return chars.length;
    }

    private static String expand(String source, Map<String, String> env) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < source.length()) {
            int open = source.indexOf('%', i);
            int close = open < 0 ? -1 : source.indexOf('%', open + 1);
            if (close < 0) {
                out.append(source, i, source.length());
                break;
            }
            String name = source.substring(open + 1, close);
            String value = name.isEmpty() ? null : lookup(env, name);
            if (value != null) {
                out.append(source, i, open).append(value);
                i = close + 1;
            } else {
                // not a known variable: keep the first '%' and look again from the second one
                out.append(source, i, close);
                i = close;
            }
        }
        return out.toString();
    }

    /** Windows variable names ignore case. */
    private static String lookup(Map<String, String> env, String name) {
        String value = env.get(name);
        if (value != null) {
            return value;
        }
        for (Map.Entry<String, String> e : env.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }
}
