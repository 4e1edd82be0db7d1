package app.text;

public class RecentFileEntry
{
	public String name;
	public String path;
	public String time;
	public String size;
	public String extra;
}
