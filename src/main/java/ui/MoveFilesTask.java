/*
 * Runnable for a file being moved into targetDir: it opens a FileConflictDialog comparing the
 * source with the file of the same name there and stores the user's choice in
 * SearchHelper.lastMoveMode. It passes false to setOperation, where CopyFilesTask passes true.
 */
package ui;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class MoveFilesTask implements Runnable {
	final File targetDir;
	final File sourceFile;
	MoveFilesTask(File targetDir, File sourceFile) {
		this.targetDir = targetDir;
		this.sourceFile = sourceFile;
	}
	// 파일 이동 시 처리 방식을 대화상자를 통해 사용자에게 묻는다.
	public void run() {		
		Shell shell=new Shell(Display.getDefault());
		FileConflictDialog dlg = new FileConflictDialog(shell);
		File orgFile = new File(targetDir, sourceFile.getName());
		dlg.setOperation(false, sourceFile, orgFile);
		SearchHelper.lastMoveMode = dlg.showDialog();
	}
}
