/*
 * Resets the service index-memory field to the translated default stored under the InitJVMIndexMem
 * key.
 */
package LanneLor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IndexMemDefaultListener extends SelectionAdapter {
	public void widgetSelected(SelectionEvent e) {
		String text = MemAdmin.translate("InitJVMIndexMem");
		MemAdmin.winIncMemText.setText(text);
	}
}
