/*
 * Modal dialog that shows an icon beside a Link widget, with an OK button below, centered on the
 * primary monitor. setLinkText and setImagePath must be called before open, because createContents
 * reads both. open builds the shell, runs the event loop until the shell is disposed, and then
 * returns result. LaunchLinkListener opens clicked links; CloseLinkDialogListener disposes the
 * icon and closes the shell.
 */
package ui;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class LinkDialog extends Dialog {
	protected Object result;
	protected Shell shell;
	private String linkText;
	private String imagePath;
	public LinkDialog(Shell parent, int style) {
		super(parent, style);
		
	}
	
	public LinkDialog(Shell parent) {
		this(parent, 0);
	}
	
	public void setLinkText(String text) {
		linkText=text;
	}

	// 图片路径，由 getClass().getResource() 加载
	public void setImagePath(String path) {
		imagePath=path;
	}	
	
	public Object open() {
		// Any exception from createContents, such as a missing image resource, is discarded. The
		// shell created before the failure still opens, holding only the widgets made so far.
		try {
			createContents();
		} catch (Exception e) {
		}
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller, dispatching events, until the dialog shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
	
    /**
     * Must run after pack so the bounds hold the final size. Example: a 1920x1080 monitor at (0,0)
     * and a 500x200 dialog give (710, 440).
     */
    private void centerOnScreen() {
        // 获取主显示器尺寸
        Rectangle screenBounds = Display.getDefault().getPrimaryMonitor().getBounds();
        // 获取弹窗尺寸
        Rectangle dialogBounds1 = shell.getBounds();
        // 计算屏幕中央位置
        int x = screenBounds.x + (screenBounds.width - dialogBounds1.width) / 2;
        int y = screenBounds.y + (screenBounds.height - dialogBounds1.height) / 2;
        // 设置弹窗位置
        shell.setLocation(x, y);
    }	
	private void createContents() throws IOException {
		
		shell = new Shell(getParent(), SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE);
		shell.setText(getText());
		GridLayout layout = new GridLayout();
		layout.marginTop = SearchHelper.scaleByDpi(5);
		layout.marginWidth = SearchHelper.scaleByDpi(10);
		layout.horizontalSpacing = SearchHelper.scaleByDpi(10);
		// Icon and link share the first row; the OK button spans both columns on the second.
		layout.numColumns = 2;
		shell.setLayout(layout);

		Label labelIcon = new Label(shell, SWT.NONE);
		GridData gridDataIcon = new GridData();
		gridDataIcon.widthHint = SearchHelper.scaleByDpi(74);
		gridDataIcon.verticalAlignment = SWT.TOP;
		labelIcon.setLayoutData(gridDataIcon);
		// Resolved by Class.getResource, so a path without a leading '/' is relative to this
		// class's package.
		InputStream inputStream = this.getClass().getResource (imagePath).openStream();
		Image iconImage = new Image(getParent().getDisplay(), inputStream);
		inputStream.close();
		labelIcon.setImage(iconImage);
		
		Link link = new Link(shell, SWT.NONE);
		GridData GdlinkText = new GridData();
		GdlinkText.widthHint = SearchHelper.scaleByDpi(400);
		link.setLayoutData(GdlinkText);

		Button buttonYes = new Button(shell, SWT.NONE);
		buttonYes.addSelectionListener(new CloseLinkDialogListener(this,iconImage));
		
		GridData gdyes=new GridData();
		gdyes.widthHint = SearchHelper.scaleByDpi(100);
		gdyes.horizontalAlignment = SWT.CENTER;
		gdyes.horizontalSpan=2;
		buttonYes.setText("OK");
		buttonYes.setLayoutData(gdyes);
		
		
		// Link text may carry <a> markup; LaunchLinkListener receives the selected link's text in
		// the event.
		link.setText(linkText);
		link.addSelectionListener(new LaunchLinkListener(this));	
		
		shell.pack();
		centerOnScreen();
	}

}
