package app.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextExtractorTest {
	@TempDir
	File tmp;

	private String extract(File f) {
		return TextExtractor.extractText(f.getPath());
	}

	@Test
	void extractsEachFormatByItsRoute() throws Exception {
		TestConfig.fresh();
		// PDF: the text of each page, a page marker after it, and the lines of each page
		String pdf = extract(TestFiles.pdf(tmp, "m.pdf", new String[] { "pump intro", "more" },
				new String[] { "valve care" }));
		assertTrue(TextExtractor.isPdfLoaded());
		assertTrue(pdf.matches("(?s)\\s*pump intro\\s+more\\s+<<--.*1-->>\\s+valve care\\s+<<--.*2-->>\\s*"), pdf);
		assertEquals(List.of(3, 2), TextExtractor.getPages());

		// Office through Tika
		assertTrue(extract(TestFiles.docx(tmp, "l.docx", "your invoice is attached")).contains("your invoice is attached"));
		assertFalse(TextExtractor.isPdfLoaded());
		assertTrue(extract(TestFiles.xlsx(tmp, "s.xlsx", "inventory count")).contains("inventory count"));
		assertTrue(extract(TestFiles.text(tmp, "n.txt", "plain words")).contains("plain words"));

		// Oasys: the fields of a record as one tab-separated line
		assertEquals("東京支店\t会議\n", extract(TestFiles.oas(tmp, "o.oas", "東京支店", "会議")));

		// Ichitaro: the lines of the text stream, control codes left out
		assertEquals("一太郎の報告書\nRiverside\tproject\n",
				extract(TestFiles.jtd(tmp, "r.jtd", "\u0001\u0002一太郎の報告書\r\n\r\nRiverside\tproject\u0003\r\n")));
		// a file that is not an Ichitaro document gives the error marker
		assertEquals(ui.SearchHelper.generalErrorCode, extract(TestFiles.text(tmp, "bad.jtd", "not ole")));
	}
}
