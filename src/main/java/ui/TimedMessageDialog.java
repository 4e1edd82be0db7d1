/*
 * Short, self-closing message window. showMessage builds a titled shell centered over the parent,
 * shows the wrapped message and blocks in an event loop until the shell is disposed.
 * CloseTimerTask closes it after three 500 ms ticks, and ShellCloseListener closes it as soon as
 * it loses focus.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class TimedMessageDialog extends Dialog 
{
	Shell shell;
	int ticks;

	public TimedMessageDialog(Shell parent, int style) 
	{
		super(parent, style);
	}

	public TimedMessageDialog(Shell parent) 
	{
		this(parent, 0);
	}

	public void showMessage(String message) 
	{

		Shell parent = getParent();
		shell = new Shell(parent, SWT.TITLE);
		// 窗口失去焦点时关闭
		shell.addListener(SWT.Deactivate, new ShellCloseListener(this));
		shell.setSize (SearchHelper.scaleByDpi(455), SearchHelper.scaleByDpi(118));
		Point parentSize = parent.getSize();
		Point parentLocation = parent.getLocation();
		Point mySize = shell.getSize();
		int locationX, locationY;
		// Centers over the parent. Example at unscaled size: a parent at (100,100) sized 800x600
		// gives x = 100+400-227 = 273 and y = 100+300-59 = 341.
		locationX = (parentLocation.x + parentSize.x / 2) - mySize.x / 2;
		locationY = (parentLocation.y + parentSize.y / 2) - mySize.y / 2;
		shell.setLocation(new Point(locationX, locationY));
		Label label = new Label(shell, SWT.WRAP);
		label.setBounds (SearchHelper.scaleByDpi(8) ,SearchHelper.scaleByDpi( 10), 
				SearchHelper.scaleByDpi(429), SearchHelper.scaleByDpi(40));
		label.setText(message);
		shell.open();
		Display display = parent.getDisplay();
		display.timerExec(500, new CloseTimerTask(this,label,display));
		while (!shell.isDisposed()) 
		{
			if (!display.readAndDispatch()) display.sleep();
		}
	}
}
