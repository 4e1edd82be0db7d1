/*
 * Deletes each configured path on a worker thread, telling the listener about every path before
 * deleting it and calling onCompleted with an empty destination at the end; configure must be
 * called before start.
 */
package ui;

import java.io.File;

import org.eclipse.swt.widgets.Display;

public class FileDeleteThread extends Thread {

	private FileListener listener;
	private String paths[];
	private String command = "deleteCmd";
	
	public void configure(FileListener listener, String paths[]) {
		this.listener = listener;
		this.paths = paths;
	}

	public void run() {
		for(String path : paths) {
			// a failure of one path is shown and the next one goes on
			try {
				File tPath = new File(path);
				this.listener.onProgress(this.command, path);
				SearchHelper.deleteFile(tPath);
			} catch(Exception e) {
				SearchHelper.logDebug(e.getMessage());
				// syncExec makes this thread wait until the error box is dismissed, so errors are
				// shown one at a time.
				Display.getDefault().syncExec(new ErrorMessageTask(e));
			}
		}
		this.listener.onCompleted(this.command, "");
	}
}
