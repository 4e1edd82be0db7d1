// Stand-in for KeyBoardMonitor of the com.yovn.labs Windows keyboard-hook library (a global low-level keyboard hook),
// which no registry serves: only the members this program calls. There is no global keyboard hook on Linux, so the
// monitor only keeps its listener and an enabled flag; the listener never receives keys.
package com.yovn.labs;

public final class KeyBoardMonitor {

    private static final KeyBoardMonitor INSTANCE = new KeyBoardMonitor();

    private volatile SystemKBListener listener;
    private volatile boolean enabled;

    private KeyBoardMonitor() {
    }

    public static KeyBoardMonitor getInstance() {
        return INSTANCE;
    }

    public void setSystemKBListener(SystemKBListener listener) {
        this.listener = listener;
    }

    public SystemKBListener getSystemKBListener() {
        return listener;
    }

    public void enableMonitor() {
        enabled = true;
    }

    public void disableMonitor() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
