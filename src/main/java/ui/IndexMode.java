/*
 * Enum of three constants for how a file is indexed: excluded, by name only, or by name and
 * content.
 */
package ui;

public enum IndexMode {
	Excluded,
	NameOnlyIndexable,
	NameContentIndexable
}
