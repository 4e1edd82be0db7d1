/*
 * Pairs a start and end index with their navigator; changing them does not move its window.
 */
package app.text;

public class PageRange {
	public int startIndex, endIndex;
	final PageNavigator owner;

	public PageRange(PageNavigator own) {
		owner = own;
	}

	public void setRange(int i, int j) {
		startIndex = i;
		endIndex = j;
	}
}
