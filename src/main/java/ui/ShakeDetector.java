package ui;

import java.awt.Point;

import org.eclipse.swt.widgets.Display;

public class ShakeDetector {
    int   tick_count =0;
    ShakeListener listener;
    boolean stopped=false;
    public void stop(){
      stopped=true;
    }
    
    public boolean isStopped(){
        return stopped;
    }
    
    /**
     * Initializes the mouse location history and starts polling the mouse
     * position on the display timer to detect shakes.
     */
    public ShakeDetector(Display sd, ShakeListener sl) {
        // Matches the 150 ms reschedule in MousePollTask; each window holds 5 samples.
        int pollTime = 150; 
        int shakeFilter = 5; 
        double radiusFilter = 1.0;
        
        /*
         * Create an array to store a history of mouse locations,
         * initialize it to 0 so that the diffs in loop iteration one will both be 0
         */
        Point[] mouseLocationHistory = new Point[shakeFilter];
        // All slots share one zero Point. MousePollTask only reassigns slots and never changes a
        // Point.
        Point tmp=new Point();
        tmp.x=0; tmp.y=0;
        for(int i = 0; i < shakeFilter; i++){
            mouseLocationHistory[i] = tmp;
        }
        Display shellDisplay=sd;
        listener=sl;
        MousePollTask task=new MousePollTask(this,mouseLocationHistory,shellDisplay);
        // stopped is always false here; stop() ends polling at the next tick.
        if (!stopped) shellDisplay.timerExec(pollTime, task);
    }
}
