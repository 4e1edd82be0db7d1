/*
 * Handler that asks the PageTextView to open its PDF page. When openPdfPage returns false, it
 * shows a translated information box saying a PDF opener is needed.
 */
package ui;

import app.lang.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

class GotoPdfPageListener extends SelectionAdapter {
	final PageTextView view;

	GotoPdfPageListener(PageTextView pagetextview) {
		this.view = pagetextview;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionevent) {
		// 无法打开时提示需要PDF阅读器
		if (!view.openPdfPage()) {
			// A temporary shell on the default display parents the message box and is closed once
			// the modal box returns.
			Shell shell = new Shell(Display.getDefault());
			MessageBox messagebox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
			messagebox.setText(Translator.getInstance().translate("Info"));
			messagebox.setMessage(Translator.getInstance().translate("NeedPDFOpener"));
			messagebox.open();
			shell.close();
		}
	}
}
