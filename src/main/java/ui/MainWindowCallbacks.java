package ui;

import app.text.FolderList;

public interface MainWindowCallbacks {
	
	public boolean isBusy();
	public void setStopRequested(boolean stop);
	public void openItem(ScheduleMode mode, boolean reindex, boolean check);
	public void closeWindow();
	public void applyOptions(boolean beenEdited, boolean required);
	public void selectNode(ScheduleMode mode, boolean check);
	public void showStatus(String message);
	public FolderList getConfig();
	public LicenseState getTree();
	public IndexView getResults();
	public void showHelp();
	public void registerOrDeregister();
	public void exit();
	public void disposeResources();
}
