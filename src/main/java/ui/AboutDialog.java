/*
 * Builds and shows a modal about box whose rows are stacked top to bottom with a FormLayout:
 * product name, a version line picked from the config's index-agent value, the canonical working
 * folder as a link, three translated link rows, a notice and an OK button. The shell is packed to
 * its content, made 20 pixels taller, and centered on the parent, or on the primary monitor when
 * the parent is hidden or minimized. show() then runs its own event loop and returns only after
 * the shell is disposed.
 */
package ui;

import java.io.File;

import app.lang.Translator;
import app.text.XmlConfig;
import app.text.UrlFetcher;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class AboutDialog extends Dialog {

	/**
	 * Created anew on every show() call.
	 */
	Shell shell;


	public AboutDialog(Shell parent, int style) {
		super(parent, style);
	}

	public AboutDialog(Shell parent) {
		this(parent, 0);
	}

	public void show() {

		String text = Translator.getInstance().translate("AboutMeDlgCaption");

		Shell parent = getParent();
		this.shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.TITLE);
		this.shell.setText(text);

		FormLayout layout = new FormLayout();
		layout.marginLeft = SearchHelper.scaleByDpi(10);
		layout.marginTop = SearchHelper.scaleByDpi(10);
		layout.marginRight = SearchHelper.scaleByDpi(10);
		layout.marginBottom = SearchHelper.scaleByDpi(10);
		this.shell.setLayout(layout);

		Label nameLabel = new Label(this.shell, SWT.WRAP);
		FormData fd1 = new FormData();
		nameLabel.setLayoutData(fd1);
		nameLabel.setText(Translator.getInstance().translate("Productname"));

		Label versionLabel = new Label(this.shell, SWT.WRAP);
		FormData fd2 = new FormData();
		// Each row attaches its top to the row above with a scaled 10-unit gap, so inserting a row
		// means re-pointing the next row's attachment.
		fd2.top = new FormAttachment(nameLabel, SearchHelper.scaleByDpi(10));
		String versionText;
		// The config value selects the suffix: "1" appends TitleAgent, "0" appends TitleClient,
		// and anything else, including null, leaves only Title plus Version; a comma and the
		// BuildTime text follow in every case.
		if("1".equals(XmlConfig.getInstance("config.xml").getIndexAgent())){
			versionText = Translator.getInstance().translate("Title")+
					Translator.getInstance().translate("Version")+
					Translator.getInstance().translate("TitleAgent");
		}else if("0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())){
			versionText = Translator.getInstance().translate("Title")+
					Translator.getInstance().translate("Version")+
					Translator.getInstance().translate("TitleClient");
		}else{
			versionText = Translator.getInstance().translate("Title")+
					Translator.getInstance().translate("Version");
		}
		versionLabel.setText(versionText+","+Translator.getInstance().translate("BuildTime"));
		versionLabel.setLayoutData(fd2);

		Link folderLink = new Link(this.shell, SWT.WRAP);
		FormData folderFormData = new FormData();
		folderFormData.top = new FormAttachment(versionLabel, SearchHelper.scaleByDpi(10));
		folderLink.setLayoutData(folderFormData);

		try{
			// Canonical path of ".", the process working directory; if getCanonicalPath throws,
			// the link gets no text or listener but keeps its layout slot, so the rows below stay
			// anchored to it.
			File f = new File(".");
			String curFolder = f.getCanonicalPath();
			// The anchor has no href, so SWT reports the text between the tags as the selection
			// text, and a click delivers the folder path itself.
			folderLink.setText(Translator.getInstance().translate("curFolder")+ ":"+" <a>" + curFolder + "</a>");
			folderLink.setToolTipText(curFolder);
			folderLink.addSelectionListener(new ForwardSelectionListener(this));
		} 
		catch(Exception e){
		}

		FormData fd5 = new FormData();
		Link manualLink = new Link(this.shell, SWT.NONE);
		fd5.top = new FormAttachment(folderLink, SearchHelper.scaleByDpi(10));
		manualLink.setLayoutData(fd5);
		manualLink.addSelectionListener(new ForwardSelectionListener(this));
		manualLink.setText(Translator.getInstance().translate("Manual"));

		FormData fd7 = new FormData();
		Link contactLink = new Link(this.shell, SWT.NONE);
		fd7.top = new FormAttachment(manualLink, SearchHelper.scaleByDpi(10));
		contactLink.setLayoutData(fd7);
		contactLink.addSelectionListener(new ForwardSelectionListener(this));
		contactLink.setText(Translator.getInstance().translate("Homepage"));
		
		FormData fd8 = new FormData();
		Link mailLink = new Link(this.shell, SWT.NONE);
		fd8.top = new FormAttachment(contactLink, SearchHelper.scaleByDpi(10));
		mailLink.setLayoutData(fd8);
		mailLink.addSelectionListener(new ForwardSelectionListener(this));
		mailLink.setText(Translator.getInstance().translate("Mail"));

		Label showLabel2 = new Label(this.shell, SWT.WRAP);
		FormData fd3 = new FormData();
		fd3.top = new FormAttachment(mailLink, SearchHelper.scaleByDpi(10));
		// Left and right edges are tied to the name label, so the notice wraps to that label's
		// width.
		fd3.left = new FormAttachment(nameLabel, 0, SWT.LEFT);
		fd3.right = new FormAttachment(nameLabel, 0, SWT.RIGHT);

		showLabel2.setLayoutData(fd3);
		showLabel2.setText(Translator.getInstance().translate("AboutMeDlgNotice"));

		Button okButton = new Button(this.shell, SWT.NONE);
		FormData fd6 = new FormData();
		fd6.width = SearchHelper.scaleByDpi(80);
		fd6.top = new FormAttachment(showLabel2, SearchHelper.scaleByDpi(10));
		fd6.right = new FormAttachment(showLabel2, 0, SWT.RIGHT);
		okButton.setLayoutData(fd6);
		okButton.pack(true);
		okButton.addSelectionListener(new CloseDialogListener(this));
		okButton.setText("OK");


		// pack(true) sizes the shell to its content; the size read back gets 20 extra pixels in
		// height, and both centering branches use that enlarged size.
		this.shell.pack(true);
		System.out.println(okButton.getBounds());
		Point dlgSize = shell.getSize();
		dlgSize.y += 20;
		this.shell.setSize(dlgSize);

		// get container latest position and size
		if (!parent.isVisible() || parent.getMinimized()) {
			// center dialog on primary monitor
			Display display = Display.getDefault();
			Monitor primary = display.getPrimaryMonitor();
			Rectangle bounds = primary.getBounds();
			// Example: a monitor at x 0 and 1920 wide with a dialog 400 wide gives rx = 0 + (1920
			// - 400) / 2 = 760.
			int rx = bounds.x + (bounds.width - dlgSize.x) / 2;
			int ry = bounds.y + (bounds.height - dlgSize.y) / 2;
			this.shell.setLocation(rx, ry);	
		} else {
			// center dialog on latest container position
			Point size = parent.getSize();
			Point location = parent.getLocation();
			// Example: a parent at x 100 and 800 wide with a dialog 400 wide gives 100 + 400 - 200
			// = 300, lining up the two middles.
			this.shell.setLocation(location.x + size.x / 2 - dlgSize.x / 2, location.y + size.y / 2 - dlgSize.y / 2);
		}

		this.shell.open();
		Display display = parent.getDisplay();
		while (!this.shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}

	}

	/**
	 * Package-private; resolves the event text through UrlFetcher and hands the result to
	 * Program.launch, which opens it with the platform's associated program.
	 */
	void launchLink(SelectionEvent e){
		String url = e.text;
		Program.launch(UrlFetcher.resolve(url));
		return ;
	}
}
