// Stand-in for API.Win32API, the program's Windows native helper (GetLastInputInfo), which is not available here:
// only the members this program calls. On Linux the X server keeps the same count: the MIT-SCREEN-SAVER extension
// (libXss) reports the milliseconds since the last keyboard or mouse input of any program on the display, read here
// through JNA (on the class path with Tika). Without an X display or libXss the stand-in reports 0: the user always
// counts as just active.
package API;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

public final class Win32API {

    private Win32API() {
    }

    interface X11 extends Library {
        Pointer XOpenDisplay(String name);

        NativeLong XDefaultRootWindow(Pointer display);
    }

    interface Xss extends Library {
        int XScreenSaverQueryInfo(Pointer display, NativeLong drawable, XScreenSaverInfo info);
    }

    /** XScreenSaverInfo of X11/extensions/scrnsaver.h. */
    @Structure.FieldOrder({ "window", "state", "kind", "til_or_since", "idle", "eventMask" })
    public static class XScreenSaverInfo extends Structure {
        public NativeLong window;
        public int state;
        public int kind;
        public NativeLong til_or_since;
        public NativeLong idle;
        public NativeLong eventMask;
    }

    private static Xss xss;
    private static Pointer display;
    private static NativeLong root;
    private static boolean unavailable;

    /** Milliseconds since the last keyboard or mouse input on the X display; 0 when there is none to ask. */
    public static synchronized int getIdleTimeMillisWin32() {
        if (unavailable) {
            return 0;
        }
        try {
            if (display == null) {
                X11 x11 = Native.load("X11", X11.class);
                xss = Native.load("Xss", Xss.class);
                display = x11.XOpenDisplay(null);
                if (display == null) {
                    unavailable = true;
                    return 0;
                }
                root = x11.XDefaultRootWindow(display);
            }
            XScreenSaverInfo info = new XScreenSaverInfo();
            if (xss.XScreenSaverQueryInfo(display, root, info) == 0) {
                return 0;
            }
            return (int) Math.min(Integer.MAX_VALUE, info.idle.longValue());
        } catch (Throwable e) {
            unavailable = true;
            return 0;
        }
    }
}
