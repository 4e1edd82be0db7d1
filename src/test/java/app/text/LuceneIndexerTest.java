/*
 * Exercises LuceneIndexer end to end on a temporary folder. TestFiles writes the documents and a
 * config with one index group, docs; rebuild indexes it, and search returns the hit file names in
 * order. The tests cover content versus name-only indexing by file type, PDF line-to-page lookup
 * and updates, a locked index, query syntax and analysis, date, type and path filters with date
 * sorting, and the config's exclusion, size and type rules. Every test reads and writes config.xml
 * in the working folder through XmlConfig's shared instance, so TestFiles.config must come before
 * rebuild.
 */
package app.text;

import static app.text.TestFiles.search;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import ui.TextPair;

class LuceneIndexerTest {
	@TempDir
	File tmp;

	/**
	 * Returns tmp/docs and makes it if needed; every call within one test gives the same folder.
	 */
	private File folder() {
		File folder = new File(tmp, "docs");
		folder.mkdirs();
		return folder;
	}

	@Test
	void indexesAFolderAndFindsEachFileAndThePdfPageOfALine() throws Exception {
		File docs = folder();
		TestFiles.text(docs, "notes.txt", "The quarterly budget meeting\nis moved to Friday\n");
		File pdf = TestFiles.pdf(docs, "manual.pdf", new String[] { "Introduction to the pump", "first page" },
				new String[] { "Maintenance of the valve", "second page" }, new String[] { "Warranty terms" });
		TestFiles.docx(docs, "letter.docx", "Dear customer, your invoice is attached.");
		TestFiles.text(docs, "Photo.png", "pixels of a harbour");
		TestFiles.config(new File(tmp, "index"), docs);
		TestFiles.rebuild();

		assertEquals(List.of("notes.txt"), search("quarterly"));
		assertEquals(List.of("manual.pdf"), search("valve"));
		assertEquals(List.of("letter.docx"), search("invoice"));
		// a binary type is indexed by its name only
		assertEquals(List.of(), search("harbour"));
		// With content false, only file names are searched, so Photo finds the png even though its
		// text is not indexed.
		assertEquals(List.of("Photo.png"), search("Photo", false, null, true));

		LuceneIndexer indexer = new LuceneIndexer();
		FolderList folders = new FolderList();
		XmlConfig.getInstance("config.xml").loadSearchFolders(folders);
		// Started with 0, as TestFiles.search does, before the line and page lookups.
		indexer.startIndexing(0, folders, "docs");
		// Two lines match valve or warranty: the first line of page 2 and the line of page 3.
		// Their line numbers map back to pages 2 and 3.
		TextPair[] lines = indexer.searchFileLines(pdf.getCanonicalPath(), "", "valve warranty");
		assertEquals(2, lines.length);
		assertEquals(2, indexer.findPageNumber(Integer.parseInt(lines[0].lineNumber), pdf.getCanonicalPath()));
		assertEquals(3, indexer.findPageNumber(Integer.parseInt(lines[1].lineNumber), pdf.getCanonicalPath()));

		// an update replaces the pages of a changed PDF
		TestFiles.pdf(docs, "manual.pdf", new String[] { "one", "two", "three", "four", "the valve" });
		// The changed file is queued and buildIndex updates the group; the indexer is then started
		// again so that it sees the updated index.
		ui.IndexHolder.getIndex().addChangedFile(pdf.getPath());
		ui.IndexHolder.getIndex().buildIndex(folders);
		indexer.startIndexing(0, folders, "docs");
		lines = indexer.searchFileLines(pdf.getCanonicalPath(), "", "valve");
		assertEquals("5", lines[0].lineNumber);
		assertEquals(1, indexer.findPageNumber(5, pdf.getCanonicalPath()));

		// another program's writer holds the group's index: the start says it cannot index
		LuceneIndexer blocked = new LuceneIndexer();
		// A second Lucene IndexWriter on the latest index folder holds that directory's write
		// lock, so starting with mode 1 returns false. closeIndexWriters still runs in finally.
		try (IndexWriter other = new IndexWriter(FSDirectory.open(
				Paths.get(XmlConfig.getInstance("config.xml").getLatestIndexFile("docs"))), new IndexWriterConfig())) {
			assertFalse(blocked.startIndexing(1, folders, "docs"));
		} finally {
			blocked.closeIndexWriters();
		}
	}

	@Test
	void queryFormsMatchAsTheAnalyzerIndexedTheText() throws Exception {
		File docs = folder();
		TestFiles.text(docs, "a.txt", "The quarterly budget meeting is moved to Friday");
		TestFiles.text(docs, "b.txt", "Budget cuts announced\n東京都庁で会議を開きました");
		TestFiles.text(docs, "c.txt", "Meeting minutes: the dogs were running in the ＰＡＲＫ");
		TestFiles.config(new File(tmp, "index"), docs);
		TestFiles.rebuild();

		// Each query adds one form: AND, NOT, OR, a phrase, ordered proximity, then a prefix.
		assertEquals(List.of("a.txt"), search("budget AND friday"));
		assertEquals(List.of("b.txt"), search("budget NOT friday"));
		assertEquals(2, search("friday OR cuts").size());
		assertEquals(List.of("a.txt"), search("\"budget meeting\""));
		// the words within N positions, in this order
		assertEquals(List.of("a.txt"), search("quarterly w2 meeting"));
		assertEquals(List.of(), search("meeting w2 quarterly"));
		assertEquals(List.of("a.txt"), search("quart*"));
		// base forms, stems and full-width letters
		assertEquals(List.of("b.txt"), search("会議"));
		assertEquals(List.of("b.txt"), search("開く"));
		assertEquals(List.of("c.txt"), search("dog run"));
		assertEquals(List.of("c.txt"), search("park"));
		// the default operator of config <OrOperator>
		assertEquals(3, search("budget minutes").size());
		XmlConfig.getInstance("config.xml").setOrOperator(false);
		assertEquals(List.of(), search("budget minutes"));
	}

	@Test
	void filtersByDateTypeAndSelectedFilesAndSortsByDate() throws Exception {
		File docs = folder();
		File old = TestFiles.text(docs, "old.txt", "report of the harbour");
		File mid = TestFiles.text(docs, "mid.csv", "report;harbour");
		File fresh = TestFiles.text(docs, "new.txt", "harbour report");
		Calendar day = Calendar.getInstance();
		// old gets the earlier set time and mid the later one, while new.txt keeps its creation
		// time, so descending order is new, mid, old.
		day.set(2020, Calendar.MARCH, 10, 12, 0);
		old.setLastModified(day.getTimeInMillis());
		day.set(2022, Calendar.MARCH, 10, 12, 0);
		mid.setLastModified(day.getTimeInMillis());
		TestFiles.config(new File(tmp, "index"), docs);
		TestFiles.rebuild();

		assertEquals(List.of("new.txt", "mid.csv", "old.txt"), search("harbour", true, null, true));
		assertEquals(List.of("old.txt", "mid.csv", "new.txt"), search("harbour", true, null, false));

		FilterSettings filter = new FilterSettings();
		filter.timeEnabled = true;
		filter.startYear = 2020;
		filter.startMonth = Calendar.JANUARY;
		filter.startDay = 1;
		filter.endYear = 2022;
		filter.endMonth = Calendar.MARCH;
		filter.endDay = 10;
		// The range ends on mid's day, which leaves out new.txt and keeps mid and old. Turning on
		// the type filter with only txt then drops mid.csv.
		assertEquals(List.of("mid.csv", "old.txt"), search("harbour", true, filter, true));
		filter.fileTypeEnabled = true;
		filter.txtEnabled = true;
		assertEquals(List.of("old.txt"), search("harbour", true, filter, true));
		assertEquals(List.of("old.txt"), search("old", false, filter, true));

		FilterSettings paths = new FilterSettings();
		// report is in all three files, so only selectedPaths limits the hits to the two listed.
		paths.selectedPaths = new String[] { fresh.getCanonicalPath(), mid.getCanonicalPath() };
		assertEquals(List.of("new.txt", "mid.csv"), search("report", true, paths, true));

		// a file indexed by its name keeps its own date when it follows a document with dates of its own
		File letter = TestFiles.docx(docs, "a.docx", "harbour letter");
		File png = TestFiles.text(docs, "b.png", "pixels");
		png.setLastModified(old.lastModified());
		ui.IndexHolder.getIndex().addChangedFile(letter.getPath());
		ui.IndexHolder.getIndex().addChangedFile(png.getPath());
		FolderList folders = new FolderList();
		XmlConfig.getInstance("config.xml").loadSearchFolders(folders);
		ui.IndexHolder.getIndex().buildIndex(folders);
		filter.fileTypeEnabled = false;
		assertEquals(List.of("b.png"), search("b", false, filter, true));
	}

	@Test
	void excludedTypesAreLeftOutAndLargeOrBinaryFilesAreIndexedByName() throws Exception {
		File docs = folder();
		TestFiles.text(docs, "draft.bak", "zebra draft");
		TestFiles.text(docs, "~lock.txt", "zebra lock");
		TestFiles.text(docs, "archive.zip", "zebra archive");
		// big.txt is over 200 characters and small.txt is not, so the MaxFileSize of 100 set below
		// leaves big.txt indexed by name only.
		TestFiles.text(docs, "big.txt", "zebra " + "x".repeat(200));
		TestFiles.text(docs, "small.txt", "zebra small");
		XmlConfig config = TestFiles.config(new File(tmp, "index"), docs);
		config.setExcludedFileType("*.bak");
		// MaxFileSize is added straight into the static DOM document that XmlConfig holds.
		Element max = XmlConfig.document.createElement("MaxFileSize");
		max.setTextContent("100");
		XmlConfig.document.getDocumentElement().appendChild(max);
		TestFiles.rebuild();

		// Only small.txt matches by content. draft.bak, excluded by type, and ~lock.txt are not
		// found even by name, while archive.zip and big.txt are found by name alone.
		assertEquals(List.of("small.txt"), search("zebra"));
		assertEquals(List.of(), search("draft", false, null, true));
		assertEquals(List.of(), search("lock", false, null, true));
		assertEquals(List.of("archive.zip"), search("archive", false, null, true));
		assertEquals(List.of("big.txt"), search("big", false, null, true));

		// config <FileObject>: only the listed types are indexed
		config.setFileObject(".zip;");
		TestFiles.rebuild();
		assertEquals(List.of(), search("small", false, null, true));
		assertEquals(List.of("archive.zip"), search("archive", false, null, true));
	}
}
