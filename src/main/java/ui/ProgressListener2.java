package ui;

public interface ProgressListener2 {
	public void onUpdate(ViewType update);
	public int	 onProgress(int percent, String item);
	public boolean isCancelled();

	public void onStart(String filename);
	
	public void onFinish(String filename);

	public void search(String text);

	public void exclude(String text);
}
