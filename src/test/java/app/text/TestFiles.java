package app.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import IndexingService.IndexingListener;
import ui.LabelTriple;

/** Makes the documents the tests index, sets up the config for an index, and collects search hits. */
public class TestFiles {
	public static File text(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	/** A PDF with one page per array, one text line per element. */
	public static File pdf(File dir, String name, String[]... pages) throws Exception {
		File f = new File(dir, name);
		try (PDDocument doc = new PDDocument()) {
			for (String[] lines : pages) {
				PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.beginText();
					cs.setFont(PDType1Font.HELVETICA, 12);
					// The text starts 72 points from the left and 700 up; each line is 20 points
					// lower than the one before.
					cs.newLineAtOffset(72, 700);
					for (String line : lines) {
						cs.showText(line);
						cs.newLineAtOffset(0, -20);
					}
					cs.endText();
				}
			}
			doc.save(f);
		}
		return f;
	}

	public static File docx(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		try (XWPFDocument d = new XWPFDocument(); OutputStream o = new FileOutputStream(f)) {
			d.createParagraph().createRun().setText(text);
			d.write(o);
		}
		return f;
	}

	public static File xlsx(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		try (XSSFWorkbook w = new XSSFWorkbook(); OutputStream o = new FileOutputStream(f)) {
			w.createSheet("s").createRow(0).createCell(0).setCellValue(text);
			w.write(o);
		}
		return f;
	}

	/** Oasys: 0x200 header bytes, then a record (",F") of fields (",f") in two-byte JIS. */
	public static File oas(File dir, String name, String... fields) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// 0x200 is 512 zero bytes of header, ahead of the first record.
		b.write(new byte[0x200]);
		b.write(new byte[] { 0x2C, 'F' });
		for (String field : fields) {
			for (byte x : field.getBytes("EUC-JP")) {
				// EUC-JP gives two bytes with the high bit set for each JIS character; clearing
				// bit 7 leaves the two-byte JIS code (0xC5 becomes 0x45). ASCII passes through
				// unchanged.
				b.write(x & 0x7F);
			}
			b.write(new byte[] { 0x2C, 'f' });
		}
		File f = new File(dir, name);
		Files.write(f.toPath(), b.toByteArray());
		return f;
	}

	/** Ichitaro: an OLE2 file whose DocumentText stream holds the text in UTF-16LE. */
	public static File jtd(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream o = new FileOutputStream(f)) {
			// UTF-16LE writes two bytes per character, low byte first, with no byte order mark.
			fs.createDocument(new ByteArrayInputStream(text.getBytes("UTF-16LE")), "DocumentText");
			fs.writeFilesystem(o);
		}
		return f;
	}

	/** The shipped config with an index folder and one index group "docs" over the folder. */
	public static XmlConfig config(File indexDir, File folder) throws Exception {
		XmlConfig config = TestConfig.fresh();
		config.setIndexDir(indexDir.getPath());
		FolderList folders = new FolderList();
		// No excluded paths; the group is enabled and has reindex flag 1.
		folders.addFolder("docs", folder.getPath(), "", true, true, 1);
		config.setSearchFolders(folders);
		return config;
	}

	/** Builds the index of the configured groups as the search program's rebuild does (SearchThread option 1). */
	public static void rebuild() throws Exception {
		// Reads whatever config.xml holds, so config() or TestConfig.fresh() must have run first.
		XmlConfig config = XmlConfig.getInstance("config.xml");
		FolderList folders = new FolderList();
		config.loadSearchFolders(folders);
		LuceneIndexer.setCallback(new IndexingListener());
		ui.SearchHelper.createWorkDir(config.getIndexDir(), config.getLatestIndexId(), folders.getName(0), true);
		LuceneIndexer indexer = new LuceneIndexer();
		// Option 1 is the rebuild; search() opens with 0.
		indexer.startIndexing(1, folders, folders.getName(0));
		// Only the first group is indexed, with its include and exclude paths.
		indexer.indexPaths(folders.getInclude(0), folders.getExclude(0), 0);
		indexer.closeIndexWriters();
	}

	/** The file names of the hits of a search of the current group, in their order. */
	public static List<String> search(String query, boolean content, FilterSettings filter, boolean descending) {
		List<String> names = new ArrayList<String>();
		// The callback is static: this listener replaces the one set by rebuild() and stays until
		// the next setCallback.
		LuceneIndexer.setCallback(new IndexingListener() {
			@Override
			public boolean onSearchFinished(int count, String item, List list, long size, boolean request, String a, String b) {
				for (Object o : list) {
					// Only the file name is kept, so the assertions do not depend on the temporary
					// folder's path.
					names.add(new File(((LabelTriple) o).path).getName());
				}
				return true;
			}
		});
		FolderList folders = new FolderList();
		XmlConfig.getInstance("config.xml").loadSearchFolders(folders);
		LuceneIndexer searcher = new LuceneIndexer();
		searcher.startIndexing(0, folders, folders.getCurrentName());
		searcher.search(query, "filedate", descending, filter, content, "", "");
		return names;
	}

	public static List<String> search(String query) {
		// Content search without a filter, newest file first.
		return search(query, true, null, true);
	}
}
