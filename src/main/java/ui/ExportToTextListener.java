/*
 * Writes the rows of the result table to a temporary text file and opens that file with the
 * system's default program. Each row becomes one tab-separated line: formatted time, a directory
 * marker, a size, then the path. Rows whose path ends in .pst get column 1 appended. Any failure,
 * including a non-numeric time column, is only logged.
 */
package ui;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class ExportToTextListener extends SelectionAdapter {

	final MainUI mainUI;

	ExportToTextListener(MainUI mainUI) {
		this.mainUI = mainUI;
	}

	public void widgetSelected(SelectionEvent evt) {
		try {
			String content = "";

			// Column 0 holds the full path, column 1 the entry inside a .pst file, and column 2
			// the time as a number that Long.valueOf must parse.
			for (int i = 0; i < MainUI.resultPager.getTablePanel().getTable().getItemCount(); i++) {
				String fullpath = MainUI.resultPager.getTablePanel().getTable().getItem(i).getText(0);
				File checkFile = new File(fullpath);
				
				String pstPath = "";
				if(fullpath.toLowerCase().endsWith(".pst") == true) {
					pstPath = " - " + MainUI.resultPager.getTablePanel().getTable().getItem(i).getText(1);
				}
				
				String modTimeString = SearchHelper.formatTime(Long.valueOf(MainUI.resultPager.getTablePanel().getTable().getItem(i).getText(2)).longValue());
				String dirString = "";
				String dirString2 = " ";
				// Directories get "<DIR>" and a blank size; files get a blank marker and a
				// formatted size, so a file row reads "time\t \tsize\tpath".
				if (checkFile.isDirectory() == true) {
					dirString = "<DIR>";
				} else {
					dirString = " ";
					dirString2 = SearchHelper.formatFileSize(checkFile);
				}
				content += modTimeString + "\t" + dirString + "\t"
						+ dirString2 + "\t" + fullpath + pstPath
						+ System.getProperty("line.separator");
			}

			// The file is written only after every row is built, so an error part way through
			// produces no file.
			File tempFile = File.createTempFile("temp", ".txt");
			FileUtils.writeStringToFile(tempFile, content);
			Program.launch(tempFile.getCanonicalPath());

			// deleteOnExit removes the file only when the JVM exits, so the launched program can
			// still open it.
			tempFile.deleteOnExit();
		} catch (Exception e) {
			SearchHelper.logDebug("ExporttoText:" + e.getMessage());
		}
	}
}
