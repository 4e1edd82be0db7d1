/*
 * Copies or moves a list of paths into one destination on a worker thread, reporting each path to
 * a FileListener before handling it and reporting completion once at the end. configure must be
 * called before start, since run reads the callback, paths and destination it sets. Files go
 * through SearchHelper's prompting copy or move, directories through the directory variants.
 */
package ui;

import java.io.File;

public class FileCopyThread extends Thread {

	private FileListener callback;
	private String paths[];
	private String destination;
	private boolean copy;
	
	public void configure(FileListener callback, String paths[], String destination, boolean copy) {
		this.callback = callback;
		this.paths = paths;
		this.copy = copy;
		this.destination = destination;
	}

	public void run() {
		// Carries the conflict choice returned for one file into the call for the next; 999 is
		// what the first call gets.
		int response = 999;
		File fDest = new File(this.destination);
		for(String path : paths) {
			// a failure of one file is logged and the next one goes on
			try {
				File fPath = new File(path);
				this.callback.onProgress(commandName(), path);
				if(!fPath.isDirectory()) {
					if(this.copy) {
						response = SearchHelper.copyFileOrPrompt(fPath, fDest, response);
						// A response of 0 ends the whole loop and skips the remaining paths;
						// onCompleted is still called.
						if(response == 0)
							break;
					} else {
						response = SearchHelper.moveFileOrPrompt(fPath, fDest, response);
						if(response == 0)
							break;
					}
				} else {
					if(this.copy) {
						SearchHelper.copyDirectory(fPath, fDest);
					} else {
						SearchHelper.moveDirectory(fPath, fDest);
					}
				}
			} catch(Exception e) {
				if(SearchHelper.debugEnabled)
					System.out.println(e.getMessage());
				SearchHelper.logDebug(e.getMessage());
			}
		}
		// Reached even when the loop stopped early or some paths failed.
		this.callback.onCompleted(commandName(), this.destination);
	}

	private String commandName() {
		return this.copy ? "copyCmd" : "moveCmd";
	}
}
