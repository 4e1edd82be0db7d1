package ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class NameLabelProvider extends ColumnLabelProvider
{

	public String getText(Object element) 
	{
		return ((LabelTriple) element).label;
	}
}
