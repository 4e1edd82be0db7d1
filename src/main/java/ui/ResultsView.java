/*
 * Operations on a results list: adding, updating, removing and clearing entries, selection,
 * reading items, search mode and a message.
 */
package ui;

import java.util.ArrayList;

public interface ResultsView {
	public void addResult(String labelString, String name);
	public void updateResult(String filename, String additional, boolean replace);
	public void removeResult(String history_update, String search_item_start);
	public void clearResults();
	public boolean isContentSearch();
	public String getSearchKey();
	public void setSelected(String[] names);
	public ArrayList getItems();
	public void setMessage(boolean b, String filename);

}
