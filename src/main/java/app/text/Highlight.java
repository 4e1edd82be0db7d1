package app.text;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;

/** A highlighted range of the preview text. */
public class Highlight extends StyleRange {
	/**
	 * Line and column of the range in the preview, kept beside StyleRange's start and length.
	 */
	public int line, column;
	public Color color;
}
