/*
 * Callbacks a preview uses to report view changes, load start and finish, and search text, and to
 * ask about PDF pages.
 */
package ui;

public interface PreviewCallback {
	public void onViewChanged(ViewType view);
	public int	 findPdfPage(int line, String path);
	public boolean isPdfPreview();

	public void onStart(String filename);
	
	public void onFinish(String filename);

	public void addToSearch(String text);

	public void newSearch(String text);
}
