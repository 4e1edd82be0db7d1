package app.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import ui.HighlightColors;
import ui.PageTextView;
import ui.PreviewCallback;
import ui.TextPair;
import ui.ViewType;

class TextViewTest {
	static class Listener implements PreviewCallback {
		public void onViewChanged(ViewType view) {}
		public int findPdfPage(int line, String path) { return line; }
		public boolean isPdfPreview() { return false; }
		public void onStart(String filename) {}
		public void onFinish(String filename) {}
		public void addToSearch(String text) {}
		public void newSearch(String text) {}
	}

	@Test
	void highlightsLandOnTheHitsOfTheFullTextView() throws Exception {
		TestConfig.fresh();
		HighlightColors.loadColors(0);
		Shell shell = new Shell(Display.getDefault());
		TextView model = new TextView(new Listener());
		PageTextView view = new PageTextView(shell, 0, new Listener(), model);
		model.setLines(new String[] { "alpha beta", "gamma budgets delta", "the budget meeting" });
		TextPair two = new TextPair();
		two.lineNumber = "2";
		TextPair three = new TextPair();
		three.lineNumber = "3";
		// TextPair line numbers are one-based strings, so 2 and 3 mark the second and third lines
		// as hits.
		model.setContent(ViewType.FullTextView, "budget", "notes.txt", new TextPair[] { two, three });
		model.setSearchTerms(Set.of("budget"));
		model.initTokenizer();
		String text = model.buildFullView(0, true, view).toString();
		// The view text joins lines with the platform line separator, so splitting on it yields
		// the shown lines indexed by h.line.
		String[] shown = text.split(System.lineSeparator());

		int hits = 0;
		StyleRange[] styles = model.getStyleRanges();
		for (int i = 0; i < styles.length; i++) {
			Highlight h = (Highlight) model.getHighlights().get(i);
			assertEquals(h.start, styles[i].start);
			if (h.color != null) {
				hits++;
				assertEquals(h.color, styles[i].background);
				assertEquals("budget", text.substring(h.start, h.start + 6));
				// start is an offset into the whole text, while line and column give a position in
				// one shown line; both must land on budget.
				assertEquals("budget", shown[h.line].substring(h.column, h.column + 6));
			} else {
				// the line number before each line
				assertEquals((h.line + 1) + ":  ", shown[h.line].substring(h.column, h.column + h.length));
			}
		}
		assertEquals(2, hits);
		// The tokenizer opened by initTokenizer is closed before the shell is disposed.
		model.closeTokenizer();
		shell.dispose();
	}
}
