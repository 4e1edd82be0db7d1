// Stand-in for SWT's Windows-only internal class org.eclipse.swt.internal.win32.TCHAR (only in the win32 SWT build,
// which no registry serves for Linux): only the members this program calls. A plain char buffer.
package org.eclipse.swt.internal.win32;

public class TCHAR {

    /** The characters, NUL-terminated where a string was stored. */
    final char[] chars;

    /** An empty (all-NUL) buffer of the given length; the code page is ignored (always UTF-16 here). */
    public TCHAR(int codePage, int length) {
        // A negative length gives an empty buffer here, where SWT's TCHAR throws.
        chars = new char[Math.max(0, length)];
    }

    /** A buffer holding the string, followed by a NUL when terminate is true. */
    public TCHAR(int codePage, String string, boolean terminate) {
        int length = string.length();
        chars = new char[terminate ? length + 1 : length];
        string.getChars(0, length, chars, 0);
    }

    public int length() {
        return chars.length;
    }

    public String toString(int start, int length) {
        return new String(chars, start, length);
    }
}
