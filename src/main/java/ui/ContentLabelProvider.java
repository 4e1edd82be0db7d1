package ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ContentLabelProvider extends ColumnLabelProvider 
{
	public String getText(Object element) 
	{
		return ((LabelTriple) element).tooltip;
	}
}
