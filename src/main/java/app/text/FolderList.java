package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * The index groups of config &lt;SearchFolder&gt;: for each, its name (also the
 * index sub-folder), the include and exclude folders (";"-separated), whether
 * it is active, and its re-index flag; one group is the current one.
 */
public class FolderList {
	/**
	 * The three lists are parallel: entry i of each describes group i; each array holds name,
	 * include, exclude.
	 */
	private final List<String[]> folders = new ArrayList<String[]>();
	private final List<Boolean> enabled = new ArrayList<Boolean>();
	private final List<Integer> reindexFlags = new ArrayList<Integer>();
	/**
	 * -1 means no group; the first added group becomes current, and a later one flagged current
	 * takes over, the last flagged winning.
	 */
	private int currentIndex = -1;

	public void clear() {
		folders.clear();
		enabled.clear();
		reindexFlags.clear();
		currentIndex = -1;
	}

	public void addFolder(String name, String include, String exclude, boolean active, boolean current,
			int reindex) {
		// A null exclude is stored as "", so getExclude never returns null; include is stored as
		// given.
		folders.add(new String[] { name, include, exclude == null ? "" : exclude });
		enabled.add(active);
		reindexFlags.add(reindex);
		if (current || currentIndex < 0) {
			currentIndex = folders.size() - 1;
		}
	}

	public int size() {
		return folders.size();
	}

	public String getName(int i) {
		return folders.get(i)[0];
	}

	public String getInclude(int i) {
		return folders.get(i)[1];
	}

	public String getExclude(int i) {
		return folders.get(i)[2];
	}

	public boolean isEnabled(int i) {
		return enabled.get(i);
	}

	public int getReindexFlag(int i) {
		return reindexFlags.get(i);
	}

	public void setReindexFlag(int i, int flag) {
		reindexFlags.set(i, flag);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public String getCurrentName() {
		return currentIndex < 0 ? "" : getName(currentIndex);
	}

	/**
	 * select does no checking; this is the bounds and active test.
	 */
	public boolean canSelect(int i) {
		return i >= 0 && i < size() && isEnabled(i);
	}

	public void select(int i) {
		currentIndex = i;
	}

	/** The include folders of every group, joined with ";". */
	public String getFolderPaths() {
		// Active and inactive groups alike are joined.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(getInclude(i));
		}
		return sb.toString();
	}

	/** The include folders of group i as shown in a combo: cut to width characters. */
	public String getValue(int i, int width) {
		String value = getInclude(i);
		// Longer values keep width - 3 characters plus "...": width 10 turns "C:\Docs\Reports"
		// into "C:\Docs..."; below width 3 the result is just "...".
		return value.length() > width ? value.substring(0, Math.max(0, width - 3)) + "..." : value;
	}
}
