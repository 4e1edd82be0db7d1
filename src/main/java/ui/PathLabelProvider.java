/*
 * Casts each element to LabelTriple and shows its path as the column text.
 */
package ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class PathLabelProvider extends ColumnLabelProvider 
{

	public String getText(Object element) 
	{
		return ((LabelTriple) element).path;
	}
}
