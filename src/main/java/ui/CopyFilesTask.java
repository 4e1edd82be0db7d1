package ui;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class CopyFilesTask implements Runnable {
	final File source;
	final File target;
	CopyFilesTask(File source, File target) {
		this.source = source;
		this.target = target;
	}
	// 파일 복사 시 처리 방식을 대화상자를 통해 사용자에게 묻는다.
	public void run() {		
		Shell shell=new Shell(Display.getDefault());
		FileConflictDialog dlg = new FileConflictDialog(shell);
		File orgFile = new File(source, target.getName());
		dlg.setOperation(true, target, orgFile);
		SearchHelper.lastCopyMode = dlg.showDialog();
	}
}
