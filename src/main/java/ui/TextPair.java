package ui;

/**
 * A pair of text elements.
 */
public class TextPair {
	/**
	 * The line number is kept as text, paired with that line's content.
	 */
	public String lineNumber;

	public String text;
}
