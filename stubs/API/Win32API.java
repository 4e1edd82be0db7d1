// Stand-in for API.Win32API, the program's Windows native helper (GetLastInputInfo), which is not available here:
// only the members this program calls. Linux offers no simple, honest source of "time since last user input"
// (X11's XScreenSaver extension needs a native binding and a running X server, and Wayland has none), so the stand-in
// reports 0: the user always counts as just active.
package API;

public final class Win32API {

    private Win32API() {
    }

    /** Milliseconds since the last keyboard or mouse input; always 0 here (no idle detection off Windows). */
    public static int getIdleTimeMillisWin32() {
        return 0;
    }
}
