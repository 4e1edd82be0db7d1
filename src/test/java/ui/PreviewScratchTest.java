package ui;

import java.io.File;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreviewScratchTest {
	@TempDir
	File dir;

	@AfterEach
	void close() {
		TestWindow.close();
	}

	static void pdf(File f, String... pages) throws Exception {
		try (PDDocument doc = new PDDocument()) {
			for (String text : pages) {
				PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.beginText();
					cs.setFont(PDType1Font.HELVETICA, 12);
					cs.setLeading(14);
					cs.newLineAtOffset(50, 700);
					for (String line : text.split("\n")) {
						cs.showText(line);
						cs.newLine();
					}
					cs.endText();
				}
			}
			doc.save(f);
		}
	}

	void select(String name) {
		TableItem[] items = MainUI.resultPager.getTablePanel().getAllItems();
		for (TableItem item : items) {
			if (new File(item.getText(0)).getName().equals(name)) {
				MainUI.resultPager.getTablePanel().getTable().setSelection(item);
				MainUI.resultPager.getTablePanel().getTable().notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	void dump(String title) {
		long end = System.currentTimeMillis() + 3000;
		TestWindow.waitFor(() -> System.currentTimeMillis() > end, 5000);
		String text = MainUI.previewPanel.getText();
		System.out.println("==== " + title + " mode=" + MainUI.previewPanel.getModel().getViewMode());
		System.out.println(text);
		for (StyleRange r : MainUI.previewPanel.getStyleRanges()) {
			if (r.background != null && r.length > 0) {
				System.out.println("  range " + r.start + "+" + r.length + " '" + text.substring(r.start, Math.min(text.length(), r.start + r.length)) + "' bg=" + r.background);
			}
		}
	}

	void waitPreview() {
		long end = System.currentTimeMillis() + 2500;
		TestWindow.waitFor(() -> System.currentTimeMillis() > end, 5000);
	}

	@Test
	void explore() throws Exception {
		File docs = new File(dir, "docs");
		docs.mkdirs();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 400; i++) {
			sb.append(i == 200 || i == 380 ? "line " + i + " has an apple\n" : "filler line number " + i + "\n");
		}
		Files.writeString(new File(docs, "long.txt").toPath(), sb.toString());
		pdf(new File(docs, "report.pdf"), "first page text\nnothing here", "second page\nthe apple is on page two", "third page\nlast apple here\nend");
		TestWindow.start(docs, new File(dir, "index"));
		TestWindow.search("apple");
		select("long.txt");
		waitPreview();
		MainUI.showTextView();
		waitPreview();
		dump("long text view");
		for (int k = 0; k < 3; k++) {
			MainUI.previewPanel.nextMatch();
			System.out.println("selection after next: '" + MainUI.previewPanel.getSelectionText() + "' top=" + MainUI.previewPanel.getTopIndex() + " lines=" + MainUI.previewPanel.getLineCount());
			dump("after next");
		}
		MainUI.showLineView();
		waitPreview();
		dump("long line view");
		MainUI.showAbstractView();
		waitPreview();
		dump("long abstract view");
		select("report.pdf");
		waitPreview();
		MainUI.showTextView();
		waitPreview();
		PageTextView v = MainUI.previewPanel;
		System.out.println("full: line 7 -> page " + v.getModel().resolvePage(7, "") + " line 1 -> " + v.getModel().resolvePage(1, ""));
		MainUI.showLineView();
		waitPreview();
		System.out.println("line view: " + v.getLine(1) + " -> page " + v.getModel().resolvePage(1, v.getLine(1)) + "; " + v.getLine(0) + " -> " + v.getModel().resolvePage(0, v.getLine(0)));
		System.out.println("openInBrowser " + v.openInBrowser() + " isCancelled " + MainUI.instance.isCancelled());
		MainUI.showPdfPreview();
		waitPreview();
		System.out.println("url " + ZoomableBrowser.currentUrl + " next? " + MainUI.instance.hasNextPage(ZoomableBrowser.currentUrl) + " prev? " + MainUI.instance.hasPreviousPage(ZoomableBrowser.currentUrl));
		System.out.println("html " + MainUI.previewBrowser.getText());
		MainUI.instance.showNextPage(ZoomableBrowser.currentUrl);
		MainUI.instance.showNextPage(ZoomableBrowser.currentUrl);
		waitPreview();
		System.out.println("url " + ZoomableBrowser.currentUrl + " next? " + MainUI.instance.hasNextPage(ZoomableBrowser.currentUrl));
		System.out.println("eval " + MainUI.previewBrowser.evaluate("return document.images.length + ':' + document.images[0].naturalWidth;"));
		new ZoomInListener(MainUI.previewBrowser).widgetSelected(null);
		System.out.println("zoom " + MainUI.previewBrowser.evaluate("return String(document.body.style.zoom);"));
		System.out.println("viewmode " + v.getModel().getViewMode());
	}
}
