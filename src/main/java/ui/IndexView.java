package ui;

import java.util.List;

public interface IndexView {
	
	public void clear();
	public boolean addEntry(LabelTriple lt, boolean triple);
	public void addRange(String stestService, int leftEndInclusive, int rightEndInclusive, boolean b);
	public void removeRange(String s , int i , int j, boolean b);
	public void removePath(String a);
	
	public boolean addSearch(int key,  String text, List list,  long dateReference, boolean globalSearch, String filterText, String target);
	public void setProgress(int labs, int curPos);
	public void setStatus(String name, boolean found, int occurences, int folderMatches);
	public void showMessage(String stringParam);
	public boolean isBusy();
	
	public void setBusy(boolean busy);
	public void refresh();
	public void addItem(String name, String label, boolean b);
	public void addPair(String label, String value);
	public void setItemState(String label, boolean checked);
	public void setEnabledState(boolean state);
	public void setVisibleState(boolean state);
	public void removeItem(String name);
	public void replaceItem(String oldName, String newName);
	public void renameItem(String oldName, String newName);
	public void flush();
	public void selectItem(String label);
}
