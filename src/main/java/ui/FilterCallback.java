package ui;

import java.util.List;

/**
 * Holds the files the search is restricted to (FileFilterDialog).
 */
public interface FilterCallback {
	public List getItems();

	/**
	 * Replaces the whole list. MainUI then clears the results and searches again.
	 */
	public void setItems(String[] items);
}
