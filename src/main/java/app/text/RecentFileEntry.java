/*
 * One recent-file record: path, time, index name, search type and search key.
 */
package app.text;

public class RecentFileEntry
{
	public String path;
	public String time;
	public String indexName;
	public String searchType;
	public String searchKey;
}
