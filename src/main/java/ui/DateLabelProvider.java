/*
 * Casts each element to LabelTriple and shows its date as the column text.
 */
package ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class DateLabelProvider extends ColumnLabelProvider 
{
	public String getText(Object element) 
	{
		return ((LabelTriple) element).date;
	}
}
