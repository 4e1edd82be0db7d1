package ui;

/**
 * A pair of text elements.
 */
public class TextPair {
	public String name;

	public String path;
}
