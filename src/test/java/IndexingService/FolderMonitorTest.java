/*
 * Checks that a running FolderMonitor carries file changes into the search index. The test builds
 * an index of a folder with TestFiles, then starts the monitor on its own thread with a short
 * interval set by reflection. It then edits, deletes and adds files and polls search until the
 * hits match. The monitor is stopped and its thread joined in finally, so a failing assertion does
 * not leave it running.
 */
package IndexingService;

import static app.text.TestFiles.search;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.text.TestFiles;

class FolderMonitorTest {
	@TempDir
	File tmp;

	/**
	 * Polls search every 100 ms, up to 100 times (about 10 s), until the hits equal expected.
	 * found starts as null, so search always runs at least once. The last result is returned, so a
	 * timeout shows up as an assertEquals mismatch rather than an exception.
	 */
	private List<String> awaitSearch(String query, List<String> expected) throws Exception {
		List<String> found = null;
		for (int i = 0; i < 100 && !expected.equals(found); i++) {
			Thread.sleep(100);
			found = search(query);
		}
		return found;
	}

	@Test
	void theServiceWritesTheWatchedChangesIntoTheIndex() throws Exception {
		File docs = new File(tmp, "docs");
		docs.mkdirs();
		TestFiles.text(docs, "a.txt", "crane inspection");
		TestFiles.text(docs, "gone.txt", "crane removal");
		TestFiles.config(new File(tmp, "index"), docs);
		TestFiles.rebuild();
		assertEquals(2, search("crane").size());

		FolderMonitor monitor = new FolderMonitor();
		Field interval = FolderMonitor.class.getDeclaredField("intervals");
		interval.setAccessible(true);
		// The private intervals field is set by reflection before the thread starts.
		interval.set(monitor, 300);
		Thread t = new Thread(monitor);
		t.start();
		try {
			Thread.sleep(500);
			TestFiles.text(docs, "a.txt", "lighthouse inspection");
			new File(docs, "gone.txt").delete();
			File sub = new File(docs, "sub");
			sub.mkdirs();
			Thread.sleep(300);
			TestFiles.text(sub, "new.txt", "crane diary");

			assertEquals(List.of("a.txt"), awaitSearch("lighthouse", List.of("a.txt")));
			// crane must now match only new.txt: gone.txt was deleted and a.txt no longer holds
			// the word, so both must have left the index.
			assertEquals(List.of("new.txt"), awaitSearch("crane", List.of("new.txt")));
		} finally {
			monitor.stop();
			t.join(5000);
		}
	}
}
