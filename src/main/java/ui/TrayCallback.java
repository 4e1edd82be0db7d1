/*
 * Single restore hook, handed to SearchHelper.installKeyHook when the window hides.
 */
package ui;

public interface TrayCallback {
	public		void	onRestore();
}
