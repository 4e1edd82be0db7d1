package app.text;

/**
 * Holds no state and defines nothing beyond a public no-argument constructor.
 */
public class EmptyMarker {
	// no impl
	public EmptyMarker() {
	}
}
