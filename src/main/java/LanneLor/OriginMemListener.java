/*
 * Resets the heap-increase field to the translated default text under the InitJVMMem key.
 */
package LanneLor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OriginMemListener extends SelectionAdapter {
	public void widgetSelected(SelectionEvent e) {
		String text = MemAdmin.translate("InitJVMMem");
		MemAdmin.incMemText.setText(text);
	}
}
