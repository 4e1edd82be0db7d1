package ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class SummaryLabelProvider extends ColumnLabelProvider
{

	/**
	 * Every element of this column must be a LabelTriple, or the cast throws.
	 */
	public String getText(Object element) 
	{
		return ((LabelTriple) element).summary;
	}
}
