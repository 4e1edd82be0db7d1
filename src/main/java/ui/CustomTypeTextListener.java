/*
 * Keeps the custom-types text box in step with the type checkboxes. The first key press clears the
 * gray placeholder text and turns the text black. Each key release then checks or clears the other
 * box and the file-type check, depending on whether the box holds text.
 */
package ui;

import app.lang.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;

class CustomTypeTextListener extends KeyAdapter{
	final SearchFilterDialog dialog;
	
	CustomTypeTextListener(SearchFilterDialog dialog){
		super();
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent paramKeyEvent) {
		if(Translator.getInstance().translate("FilterDlgTxtFileTypeInit").equals(dialog.customTypesText.getText())){
			dialog.customTypesText.setText("");
		}
		dialog.customTypesText.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
	}
	
	public void keyReleased(KeyEvent paramKeyEvent) {
		if(dialog.customTypesText.getText().isEmpty()){
			dialog.otherButton.setSelection(false);
			// With the box empty, the file-type check stays on only while some extension box is
			// still checked; otherwise it is cleared too.
			if(dialog.rtfButton.getSelection() || dialog.htmlButton.getSelection() 
					|| dialog.csvButton.getSelection() || dialog.txtButton.getSelection()
					|| dialog.pdfButton.getSelection() || dialog.wriButton.getSelection() 
					|| dialog.pptxButton.getSelection() || dialog.pptButton.getSelection()
					|| dialog.docxButton.getSelection() || dialog.docButton.getSelection() 
					|| dialog.xlsxButton.getSelection() || dialog.xlsButton.getSelection()
					|| dialog.otherButton.getSelection()){
				
			}else{
				dialog.fileTypeCheck.setSelection(false);
			}
		}else{
			dialog.otherButton.setSelection(true);
			dialog.fileTypeCheck.setSelection(true);
		}
	}
}
