package ui;

public interface StatusCallback {
	public void onStatus(String filename, String message);
}
