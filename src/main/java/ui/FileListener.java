package ui;

/**
 * Receives the results of the index and file threads (SearchThread, FileCopyThread, FileDeleteThread).
 */
public interface FileListener {
	/**
	 * MainUI treats result 0 as a finished index and any other value as paused.
	 */
	public void onIndexResult(int result, int searchOption);

	public void setIndexing(boolean indexing);

	public void onFinished();

	public void onProgress(String command, String path);

	public void onCompleted(String command, String destination);
}
