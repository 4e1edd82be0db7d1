/*
 * Operations the main window offers to other code: the stop flag, completion reports for monitor
 * passes and index updates, option handling, status text, the folder list, license state, results
 * view, help and shutdown.
 */
package ui;

import app.text.FolderList;

public interface MainWindowCallbacks {
	
	public boolean isStopRequested();
	public void setStopRequested(boolean stop);
	public void onMonitorPassDone(ScheduleMode mode, boolean stopped, boolean changed);
	public void stopBackgroundTasks();
	public void applyOptions(boolean beenEdited, boolean required);
	public void onIndexUpdateDone(ScheduleMode mode, boolean stopped);
	public void showStatus(String message);
	public FolderList getFolderList();
	public LicenseState getLicenseState();
	public IndexView getResults();
	public void showHelp();
	public void registerOrDeregister();
	public void exit();
	public void disposeResources();
}
