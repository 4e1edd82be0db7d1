/*
 * Timer task that counts ticks on a TimedMessageDialog and reschedules itself every 500 ms. On the
 * third tick it closes the shell, about 1.5 seconds after it was first scheduled.
 */
package ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

class CloseTimerTask implements Runnable {
    final Label label;
    final Display display;
    final TimedMessageDialog dialog;

    CloseTimerTask(TimedMessageDialog timedmessagedialog, Label label, Display display) 
    {
        this.dialog = timedmessagedialog; 
        this.label = label; 
        this.display = display; 

    }

    @Override
    public void run() 
    {
        dialog.ticks++;

    	// The tick is counted first. Once the label is gone, for example after a deactivation
    	// closed the shell, the task stops rescheduling.
    	if(label==null || label.isDisposed() ) 
    	{
    		return;
    	}
    	
        // 三次计时后关闭窗口
        if(dialog.ticks >= 3)
        {
            dialog.shell.close();
        }
        else
        {
            display.timerExec(500, this);
        }
    }
}
