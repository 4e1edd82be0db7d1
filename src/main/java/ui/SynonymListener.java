/*
 * Callback that receives a term and the synonym chosen for it.
 */
package ui;

public interface SynonymListener {
	public void onSynonymSelected(String term, String synonym);
}
