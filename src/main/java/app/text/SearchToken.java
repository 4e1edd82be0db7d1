package app.text;

/** A search term found in a line, with its token position. */
public class SearchToken {
	public String term;
	public int position;
}
