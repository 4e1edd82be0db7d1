package ui;

import java.io.File;

public class FileDeleteThread extends Thread {

	private FileListener listener;
	private String paths[];
	private String command = "deleteCmd";
	
	public void configure(FileListener listener, String paths[]) {
		this.listener = listener;
		this.paths = paths;
	}

	public void run() {
		try {
			for(String path : paths) {
				File tPath = new File(path);
				this.listener.onProgress(this.command, path);
				SearchHelper.deleteFile(tPath);
			}
			this.listener.onCompleted(this.command, "");
		} catch(Exception e) {
			SearchHelper.logDebug(e.getMessage());
		}
	}
}
