package app.text;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.FileChangeListener;
import ui.IndexHolder;
import ui.IndexUpdateMonitor;
import ui.SearchHelper;
import ui.MonitorThread;

/**
 * The watches of the indexed folders: every change in a folder or its
 * sub-folders goes to a FileChangeListener of the program's index registry
 * (IndexHolder), which collects it for the next index update.
 */
public class IndexRegistry {

	/**
	 * getWatchIds hands out this live list, so ids added to it are the ones releaseMonitor closes.
	 */
	private static List<Integer> watchIds = new ArrayList<Integer>();
	/**
	 * One WatchService per watch id, each served by its own daemon thread.
	 */
	private static Map<Integer, WatchService> watchers = new HashMap<Integer, WatchService>();
	private static int lastId = 0;

	/**
	 * Starts watching a folder and its sub-folders.
	 * 
	 * @return the id of the watch
	 */
	public static synchronized int addWatchFolder(String folder) throws IOException {
		// Each watch gets its own listener, tied to the index current at this moment.
		FileChangeListener listener = new FileChangeListener();
		listener.setIndex(IndexHolder.getIndex());
		WatchService watcher = FileSystems.getDefault().newWatchService();
		// Maps each registered key to its folder, since events carry only names relative to it.
		Map<WatchKey, Path> keys = new HashMap<WatchKey, Path>();
		// Registration comes first, so a failure throws before an id is taken or a thread started.
		registerTree(watcher, keys, Paths.get(folder));
		// Ids start at 1 and are never reused.
		int id = ++lastId;
		watchers.put(id, watcher);
		Thread t = new Thread(() -> watch(id, folder, watcher, keys, listener), "watch " + folder);
		// A daemon thread, so an open watch does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return id;
	}

	/**
	 * @return the ids of the watches to release
	 */
	public static List<Integer> getWatchIds() {
		return watchIds;
	}

	/**
	 * Removes the watches and stops the update monitor, if one is given.
	 */
	public static synchronized void releaseMonitor(IndexUpdateMonitor monitor) {
		// Closing a WatchService makes its thread's take() throw ClosedWatchServiceException,
		// which ends that thread.
		for (Integer id : watchIds) {
			WatchService watcher = watchers.remove(id);
			if (watcher != null) {
				try {
					watcher.close();
				} catch (IOException e) {
					SearchHelper.logDebug(e.getMessage());
				}
			}
		}
		watchIds.clear();
		// The monitor is handled on a separate MonitorThread, so this call does not wait for it.
		if (monitor != null) {
			MonitorThread t = new MonitorThread();
			t.setMonitor(monitor, false);
			t.start();
		}
	}

	private static void registerTree(WatchService watcher, Map<WatchKey, Path> keys, Path top) throws IOException {
		Files.walkFileTree(top, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// Every directory is registered, because a WatchService reports only the direct
				// children of a registered folder.
				keys.put(dir.register(watcher, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY), dir);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFileFailed(Path file, IOException e) {
				return FileVisitResult.CONTINUE;
			}
		});
	}

	// hands the events of one watch to the listener, names relative to the watched folder
	private static void watch(int id, String folder, WatchService watcher, Map<WatchKey, Path> keys,
			FileChangeListener listener) {
		Path root = Paths.get(folder);
		while (true) {
			WatchKey key;
			try {
				key = watcher.take();
			} catch (InterruptedException | ClosedWatchServiceException e) {
				return;
			}
			Path dir = keys.get(key);
			for (WatchEvent<?> event : key.pollEvents()) {
				// OVERFLOW means events were lost and carries no name; a key without a known
				// folder yields nothing.
				if (event.kind() == OVERFLOW || dir == null) {
					continue;
				}
				Path child = dir.resolve((Path) event.context());
				// Relative to the watched top folder, e.g. "sub\a.txt" for a file in its
				// sub-folder.
				String name = root.relativize(child).toString();
				if (event.kind() == ENTRY_CREATE) {
					// A new folder is registered before its creation is reported; files that
					// appear in it before registration give no events of their own.
					if (Files.isDirectory(child)) {
						try {
							registerTree(watcher, keys, child);
						} catch (IOException | ClosedWatchServiceException e) {
							SearchHelper.logDebug(e.getMessage());
						}
					}
					listener.fileCreated(id, folder, name);
				} else if (event.kind() == ENTRY_DELETE) {
					listener.fileDeleted(id, folder, name);
				} else {
					listener.fileModified(id, folder, name);
				}
			}
			// Without reset the key queues no further events; it fails once the folder is gone or
			// the service closed, and the key is then dropped.
			if (!key.reset()) {
				keys.remove(key);
			}
		}
	}
}
