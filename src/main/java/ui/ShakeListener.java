package ui;

/**
 * Any object that wishes to be notified of shake events should implement this interface
 * and be passed to the ShakeDetector constructor.
 */

public interface ShakeListener {
    /**
     * This callback is invoked when the shake has been detected
     */
    public void onShake();
}
