package app.text;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Filter of the search results (file types, date range, folder, selected
 * paths), and the file-type choice of the settings dialog.
 */
public class FilterSettings {
	// file types of the settings dialog (FilterDialog)
	public boolean xlsx, xls, docx, doc, pptx, ppt, wri, pdf, txt, csv, html, rtf, other;
	public String otherTypes = "";
	public boolean modified;

	// result filter (SearchFilterDialog)
	public boolean fileTypeEnabled, timeEnabled, folderEnabled;
	public boolean xlsxEnabled, xlsEnabled, docxEnabled, docEnabled, pptxEnabled, pptEnabled, wriEnabled,
			pdfEnabled, txtEnabled, csvEnabled, htmlEnabled, rtfEnabled, otherEnabled;
	/**
	 * Months are 0 to 11, as Calendar counts them: reset fills them from Calendar.MONTH and the
	 * date getters pass them back to Calendar.set.
	 */
	public int startYear, startMonth, startDay, endYear, endMonth, endDay;
	public String folderInfo = "", folderPath = "";
	/**
	 * reset does not touch selectedPaths.
	 */
	public String[] selectedPaths;

	public FilterSettings() {
		reset();
	}

	public void reset() {
		xlsx = xls = docx = doc = pptx = ppt = wri = pdf = txt = csv = html = rtf = other = false;
		otherTypes = "";
		modified = false;
		fileTypeEnabled = timeEnabled = folderEnabled = false;
		xlsxEnabled = xlsEnabled = docxEnabled = docEnabled = pptxEnabled = pptEnabled = wriEnabled = false;
		pdfEnabled = txtEnabled = csvEnabled = htmlEnabled = rtfEnabled = otherEnabled = false;
		// Both ends of the date range start at today.
		Calendar today = Calendar.getInstance();
		startYear = endYear = today.get(Calendar.YEAR);
		startMonth = endMonth = today.get(Calendar.MONTH);
		startDay = endDay = today.get(Calendar.DAY_OF_MONTH);
		folderInfo = "";
		folderPath = "";
	}

	/** The checked file types as "*.ext;*.ext;..." followed by the other types. */
	public String toExtensionString() {
		StringBuilder sb = new StringBuilder();
		// html appears twice so the one checkbox gives both *.html and *.htm; this array and names
		// must stay index-aligned.
		boolean[] checked = { xlsx, xls, docx, doc, pptx, ppt, wri, pdf, txt, csv, html, html, rtf };
		String[] names = { "xlsx", "xls", "docx", "doc", "pptx", "ppt", "wri", "pdf", "txt", "csv", "html", "htm", "rtf" };
		for (int i = 0; i < names.length; i++) {
			if (checked[i]) {
				sb.append("*.").append(names[i]).append(';');
			}
		}
		// Other types are appended as typed: xlsx, pdf and "*.jtd" give "*.xlsx;*.pdf;*.jtd"; a
		// trailing ';' left by the checked types is cut below.
		if (other && !otherTypes.trim().isEmpty()) {
			sb.append(otherTypes.trim());
		}
		String result = sb.toString();
		return result.endsWith(";") ? result.substring(0, result.length() - 1) : result;
	}

	/** The extensions of the result filter, lower case, without the dot. */
	public ArrayList<String> getExtensions() {
		ArrayList<String> result = new ArrayList<String>();
		boolean[] checked = { xlsxEnabled, xlsEnabled, docxEnabled, docEnabled, pptxEnabled, pptEnabled, wriEnabled,
				pdfEnabled, txtEnabled, csvEnabled, htmlEnabled, htmlEnabled, rtfEnabled };
		String[] names = { "xlsx", "xls", "docx", "doc", "pptx", "ppt", "wri", "pdf", "txt", "csv", "html", "htm", "rtf" };
		for (int i = 0; i < names.length; i++) {
			if (checked[i]) {
				result.add(names[i]);
			}
		}
		if (otherEnabled) {
			// Split at ';', ',' or whitespace after lower-casing, "*." or "." dropped, duplicates
			// skipped: "*.JTD; .jfw,txt" with txt checked gives [txt, jtd, jfw].
			for (String ext : otherTypes.toLowerCase().split("[;,\\s]+")) {
				ext = ext.replaceFirst("^\\*?\\.", "").trim();
				if (!ext.isEmpty() && !result.contains(ext)) {
					result.add(ext);
				}
			}
		}
		return result;
	}

	/** Start of the date range: the start day at 0:00, in ms. */
	public long getDateStart() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is local midnight of the start day.
		c.clear();
		c.set(startYear, startMonth, startDay);
		return c.getTimeInMillis();
	}

	/** End of the date range: the last ms of the end day. */
	public long getDateEnd() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(endYear, endMonth, endDay);
		// One day on and 1 ms back gives 23:59:59.999 of the end day; Calendar carries over month
		// and year ends, e.g. 31 December to 1 January.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis() - 1;
	}
}
