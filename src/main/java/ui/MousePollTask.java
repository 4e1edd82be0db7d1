/*
 * Samples the pointer position every 150 ms and keeps the last five in the array passed in, with
 * the newest last. When the path is nearly straight yet folds back toward its oldest point, it
 * calls the detector's listener. Sampling only happens while the tray-program setting is "1" and
 * keyboard monitor mode is 2.
 */
package ui;

import java.awt.MouseInfo;
import java.awt.Point;

import org.eclipse.swt.widgets.Display;

import app.text.XmlConfig;

class MousePollTask implements Runnable {
    final Point[] history;
    final Display display; 
    final ShakeDetector detector;
   
    MousePollTask(ShakeDetector td,Point[] history, Display display) {
        this.detector= td;
        this.history=history;
        this.display=display;
    }
    
    public void run() {
        if ("1".equals(XmlConfig.getInstance("config.xml").getTrayProgram()) &&
            SearchHelper.keyboardMonitorMode==2){
        Point currentPoint = MouseInfo.getPointerInfo().getLocation();
        //append the new point to the array
        history[0] = history[1];
        history[1] = history[2];
        history[2] = history[3];
        history[3] = history[4];
        history[4] = currentPoint;

        float m1 = 0, m2 = 0, m3 = 0, m4 = 0;
        // Requiring nonzero x-steps keeps the slope divisions from dividing by zero. Any vertical
        // step skips this tick.
        if (history[1].x != history[0].x && history[2].x != history[1].x &&
            history[3].x != history[2].x && history[4].x != history[3].x) {
        
            m1 = (float) (history[1].y - history[0].y) / (history[1].x - history[0].x);
            m2 = (float) (history[2].y - history[1].y) / (history[2].x - history[1].x);
            m3 = (float) (history[3].y - history[2].y) / (history[3].x - history[2].x);
            m4 = (float) (history[4].y - history[3].y) / (history[4].x - history[3].x);
            
            //Are we totally centered around the inflection point?
            int R1, R2, R3, R4;
            // These are the squared distances of each later point from the oldest point.
            R1 = (history[1].y - history[0].y) * (history[1].y - history[0].y) +
                 (history[1].x - history[0].x) * (history[1].x - history[0].x);
            R2 = (history[2].y - history[0].y) * (history[2].y - history[0].y) +
                 (history[2].x - history[0].x) * (history[2].x - history[0].x);
            R3 = (history[3].y - history[0].y) * (history[3].y - history[0].y) +
                 (history[3].x - history[0].x) * (history[3].x - history[0].x);
            R4 = (history[4].y - history[0].y) * (history[4].y - history[0].y) +
                 (history[4].x - history[0].x) * (history[4].x - history[0].x);
        
            // Detection goes on only when each slope is within 1 of the previous one.
            if (Math.abs(m2 - m1) > 1 || Math.abs(m3 - m2) > 1 ||
                Math.abs(m4 - m3) > 1);
            else {
                // Example: R1=100, R2=400, R3=100 means the pointer moved away and then came back,
                // so a shake fires.
                if (R2 > R1) {
                    if (R3<R2){
                        if (SearchHelper.debugEnabled) System.out.println("shaked, shaked");
                        detector.listener.onShake(); 
                    }else if (R4<R3){
                        if (SearchHelper.debugEnabled) System.out.println("shaked, shaked");
                        detector.listener.onShake();
                    }
                }
                else if (R2<R1){
                        if (SearchHelper.debugEnabled) System.out.println("shaked, shaked");
                        detector.listener.onShake();
                }
            }
        }
        }
        // This runs even when sampling was skipped, so only the detector's stop flag ends polling.
        if (!detector.stopped) display.timerExec(150, this);
    }
}
