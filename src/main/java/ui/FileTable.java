/*
 * Owner-drawn SWT table of search results. Each row shows a type icon with a coloured extension
 * label, the file name and an optional summary, the path with the search key underlined, and a
 * right-aligned date and size. addListeners wires the measure, erase and paint handlers. The paint
 * path calls drawIcon, drawFileName and drawDetails, which all read the shared filePath field and
 * take their text colour from HighlightColors. Check marks are kept outside the table:
 * refreshChecked pulls the checked paths from MainUI and re-applies them to rows by matching the
 * column 0 text.
 */
package ui;

import app.lang.Translator;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class FileTable extends Table {
    /**
     * Summaries longer than this many characters are split over two lines at this index in
     * drawFileName; the remainder is not cut further.
     */
    final int MAX_SUMMARY_LENGTH = 80;
    /**
     * The draw methods read the row's path from here instead of taking it as a parameter, so it
     * must hold the path of the row being painted before each of them is called.
     */
    String filePath = "";
    /**
     * Supplies the checked paths, the search key and the search mode. It must be set through
     * setMainUI before refreshChecked or drawFileName runs, since both dereference it.
     */
    MainUI mainUI;
    /**
     * The label colours are static and created with a null device, so one set is shared by every
     * table.
     */
    public static Color colorRed;
    public static Color colorBlue;
    public static Color colorGreen;
    public static Color colorCyan;
    public static Color colorNavy;
    public static Color colorOrange;
    public static Color colorTeal;

    /**
     * Left empty so that SWT allows Table to be subclassed; the default check rejects subclasses
     * outside the SWT package.
     */
    protected void checkSubclass() {
    }

    public FileTable(Composite parent, int style) {
        super(parent, style);
        init();
        // Each colour is created only while it is still null, so later tables reuse the colours
        // made by the first one.
        if (colorRed == null)
            colorRed = new Color(null, 234, 75, 81);
        if (colorBlue == null)
            colorBlue = new Color(null, 33, 95, 172);
        if (colorGreen == null)
            colorGreen = new Color(null, 40, 158, 72);
        if (colorCyan == null)
            colorCyan = new Color(null, 18, 172, 243);
        if (colorNavy == null)
            colorNavy = new Color(null, 41, 82, 188);
        if (colorOrange == null)
            colorOrange = new Color(null, 239, 88, 35);
        if (colorTeal == null)
            colorTeal = new Color(null, 52, 188, 186);

    }


    public void setMainUI(MainUI mainUI) {
        this.mainUI = mainUI;
    }

    /**
     * Re-applies check marks after the rows change, using the list of checked paths held by
     * mainUI.
     */
    public void refreshChecked(int top) {
        //restore checked
        List items = mainUI.getItems();
        checkItems(items);
    }

    public void setFilter(String filterPath) {

    }


    /**
     * Clears every check first, then checks the first row whose column 0 text equals each listed
     * path. A null or empty list leaves all rows unchecked, and when two rows share a path only
     * the first is checked. The work grows as rows times listed paths.
     */
    private void checkItems(List items) {
        for (TableItem item : getItems())
            item.setChecked(false);
        if (items != null && items.size() > 0) {
            // The list is raw, so a non-String element fails here with ClassCastException.
            for (String filepath : (List<String>) items) {
                for (TableItem item : getItems()) {
                    if (item.getText(0).equals(filepath)) {
                        item.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    private void init() {
    }

    /**
     * Each call registers a fresh set of handlers, so calling it twice adds every listener twice.
     * MeasureItem sets the row height, while EraseItem and PaintItem let the table draw its rows
     * itself.
     */
    public void addListeners() {
        //keyboard shortcut
        addKeyListener(new SelectAllRowsKeyListener(this));
        //handle single click
        addMouseListener(new ItemClickListener(this));
        //scroll down
        addMouseWheelListener(new ScrollWheelListener(this));
        //set row height
        addListener(SWT.MeasureItem, new RowHeightListener(this));
        //let the owner draw the row
        addListener(SWT.EraseItem, new EraseItemListener(this));
        addListener(SWT.PaintItem, new PaintItemListener(this));
        addDisposeListener(new DisposeAllListener(this));
    }


    /**
     * Draws the type icon and, for anything but a folder icon, a coloured band carrying the
     * extension in upper case.
     */
    void drawIcon(Event event) {
        String ext = null;
        // Directories use the extension "dir" and files without one use "nul", so both still
        // resolve to an icon name.
        if (new File(filePath).isDirectory())
            ext = "dir";
        else {
            ext = SearchHelper.getFileExtension(filePath);
            if (ext.isEmpty())
                ext = "nul";
        }
        String icon = SearchHelper.getIconName(ext);
        Display display = Display.getDefault();
        InputStream inputStream = null;
        Image image = null;
        try {
            // If the resource is missing, getResource returns null and the resulting exception is
            // caught and logged below, so the row is painted without an icon.
            inputStream = getClass().getResource(icon).openStream();
            image = new Image(display, inputStream);
            event.gc.drawImage(image, event.x + 1, event.y + 6);
            // Folders show only the icon; other types get a coloured label with the extension
            if (!icon.equals("newFolder.png")) {
                // The background chosen here from the icon name fills the label band below; any
                // icon not listed gets dark grey.
                if (icon.equals("newPDF.png")) {
                    event.gc.setBackground(colorRed);
                    event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                } else if (icon.equals("newDoc.png") || icon.equals("newRTF.png")) {
                    event.gc.setBackground(colorBlue);
                    event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                } else if (icon.equals("newPST.png")) {
                    event.gc.setBackground(colorBlue);
                    event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                } else if (icon.equals("newExcel.png") || icon.equals("newcsv.png") || icon.equals("newMsg.png") || icon.equals("newEml.png")) {
                    event.gc.setBackground(colorGreen);
                    event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                } else if (icon.equals("newHtml.png") || icon.equals("xps.png")) {
                    event.gc.setBackground(colorCyan);
                    event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                } else if (icon.equals("newVisio.png")) {
                    event.gc.setBackground(colorNavy);
                    event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                } else if (icon.equals("newPpt.png")) {
                    event.gc.setBackground(colorOrange);
                    event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                } else if (icon.equals("docuworks.png")) {
                    event.gc.setBackground(colorTeal);
                    event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                } else if (icon.equals("ichitaro.png")) {
                    event.gc.setBackground(colorRed);
                    event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                } else {
                    event.gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
                    event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                }
                //Draw Text
                try {
                    event.gc.setForeground(HighlightColors.getSecondaryColor());
                    event.gc.drawText(ext.toUpperCase(), event.x + 1, event.y + 1, true);
                    // With an alpha of 100 out of 255, the band filled after the text is
                    // translucent, so the text stays visible through it.
                    event.gc.setAlpha(100);
                    event.gc.fillRectangle(event.x + 1, event.y + 1, event.width, 20);
                } catch (SWTException e1) {
                    // On an SWT error the band is filled without changing alpha and the text is
                    // drawn on top of it, so the label still shows.
                    event.gc.setForeground(HighlightColors.getSecondaryColor());
                    SearchHelper.logDebug(e1.getMessage());
                    event.gc.fillRectangle(event.x + 1, event.y + 1, event.width, 20);
                    event.gc.drawText(ext.toUpperCase(), event.x + 1, event.y + 1, true);
                }
            }
        } catch (Exception e) {
            SearchHelper.logDebug(e.getMessage());
        } finally {
            // A new image and stream are created on every paint, and both are released here
            // whatever happened above.
            if (image != null && !image.isDisposed()) {
                image.dispose();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    SearchHelper.logDebug("Error closing image stream: " + e.getMessage());
                }
            }
        }
    }

    /**
     * With a summary, draws the file name one point larger, then the summary on one or two lines,
     * then the path. Without a summary, draws only the path.
     */
    void drawFileName(String summary, Event event) {
        FontData[] fontData = event.gc.getFont().getFontData();
        float oldFontSize = fontData[0].height;
        // fontData is changed in place, so the old height is kept to restore the normal size for
        // the summary and path lines.
        fontData[0].height += 1;
        String fileName = SearchHelper.getFileName(filePath);
        // Without a summary the name line is skipped and the path takes the first line.
        if (!summary.isEmpty()) {
            Font newFont = new Font(Display.getDefault(), fontData);
            event.gc.setFont(newFont);
            event.gc.setForeground(HighlightColors.getSecondaryColor());
            event.gc.drawText(fileName, event.x + 1, event.y + 1, true);
            if (!mainUI.isContentSearch()) {
                //Highlight file name
                String selected = mainUI.getSearchKey();
                if (!selected.isEmpty()) {
                    // The key is matched case-insensitively in the base name only, so a match in
                    // the extension is not underlined. The index is also valid in fileName because
                    // the base name is its prefix. Example: "Report.docx" with key "port" gives
                    // index 2, so the underline starts after the width of "Re".
                    int selIndex = FilenameUtils.getBaseName(fileName).toLowerCase().lastIndexOf(selected.toLowerCase());
                    //Draw highlight only when the search string is found
                    if (selIndex > -1) {
                        Point textExtent = event.gc.textExtent(fileName.substring(0, selIndex));
                        Point selectedTextExtent = event.gc.textExtent(fileName.substring(selIndex, selIndex + selected.length()));
                        event.gc.setForeground(HighlightColors.getSecondaryColor());
                        event.gc.setLineWidth(2);
                        // The underline is 2 pixels wide and sits 2 pixels above the bottom of the
                        // matched text's extent.
                        event.gc.drawLine(event.x + 1 + textExtent.x, event.y + 1 + selectedTextExtent.y - 2,
                                event.x + 1 + textExtent.x + selectedTextExtent.x, event.y + 1 + selectedTextExtent.y - 2);
                    }
                }
            }
            newFont.dispose();
        }
        event.gc.setForeground(HighlightColors.getSecondaryColor());
        fontData[0].height = oldFontSize;
        Font newFont = new Font(Display.getDefault(), fontData);
        event.gc.setFont(newFont);
        //Top of the file path line
        int top = event.y + 1;
        //Setup Title row
        if (!summary.isEmpty()) {
            //Strip the extraction marker
            if (summary.startsWith("PageInfoExtracted"))
                summary = summary.substring("PageInfoExtracted".length());
            // Example: a 100-character summary puts characters 0–79 on the second line and 80–99
            // on the third, moving the path to y + 3 × font height. A shorter summary puts the
            // path at y + 2 × font height.
            if (summary.length() > MAX_SUMMARY_LENGTH) {
                // Account for file name
                event.gc.drawText(summary.substring(0, MAX_SUMMARY_LENGTH), event.x + 1, event.y + 1 + 1 + event.gc.getFontMetrics().getHeight(), true);
                event.gc.drawText(summary.substring(MAX_SUMMARY_LENGTH, summary.length()), event.x + 1, event.y + 1 + 2 * event.gc.getFontMetrics().getHeight(), true);
                top = event.y + 3 * event.gc.getFontMetrics().getHeight();
            } else {
                // Account for file name
                event.gc.drawText(summary, event.x + 1, event.y + 1 + 1 + event.gc.getFontMetrics().getHeight(), true);
                top = event.y + 2 * event.gc.getFontMetrics().getHeight();
            }
        }
        //draw file path
        event.gc.setForeground(HighlightColors.getSecondaryColor());
        event.gc.drawText(filePath, event.x + 1, top, true);
        //Highlight search string in the file path
        if (summary.isEmpty() && !mainUI.isContentSearch()) {
            String selected = mainUI.getSearchKey();
            if (!selected.isEmpty()) {
                // When the file name has a dot, the path is cut before its last dot so the
                // extension can't match; otherwise the whole path is searched. Example:
                // "/docs/report.txt" is searched as "/docs/report", while "/docs.old/readme" is
                // searched whole.
                int selIndex = filePath.lastIndexOf(".");
                int selIndex2 = FilenameUtils.getName(filePath).lastIndexOf(".");
                if (selIndex2 > -1)
                    selIndex = filePath.substring(0, selIndex).toLowerCase().lastIndexOf(selected.toLowerCase());
                else
                    selIndex = filePath.toLowerCase().lastIndexOf(selected.toLowerCase());
                //Draw highlight only when the search string is found
                if (selIndex > -1) {
                    Point textExtent = event.gc.textExtent(filePath.substring(0, selIndex));
                    Point selectedTextExtent = event.gc.textExtent(filePath.substring(selIndex, selIndex + selected.length()));
                    event.gc.setForeground(HighlightColors.getSecondaryColor());
                    event.gc.setLineWidth(2);
                    event.gc.drawLine(event.x + 1 + textExtent.x, top + selectedTextExtent.y - 2,
                            event.x + 1 + textExtent.x + selectedTextExtent.x, top + selectedTextExtent.y - 2);
                }
            }
        }
        newFont.dispose();
    }

    /**
     * Draws two lines, each right-aligned to the column's right edge. The first is the translated
     * "UpdatedDate" label with the formatted time from this cell; the second, below it, is the
     * "Size" label with the file's size.
     */
    void drawDetails(Event event, TableItem item) {
        try {
            File file = new File(filePath);
            // The cell text must be a whole number. Anything else throws NumberFormatException,
            // which is caught below, so nothing is drawn in the cell.
            String updatedDate = SearchHelper.formatTime(Long.valueOf(item.getText(event.index)).longValue());
            FontData[] fontData = event.gc.getFont().getFontData();
            Font newFont = new Font(Display.getDefault(), fontData);
            event.gc.setFont(newFont);
            event.gc.setForeground(HighlightColors.getSecondaryColor());
            String text1 = Translator.getInstance().translate("UpdatedDate") + updatedDate;
            String text2 = Translator.getInstance().translate("Size") + SearchHelper.formatFileSize(file);
            Point textExtent1 = event.gc.textExtent(text1);
            Point textExtent2 = event.gc.textExtent(text2);
            Rectangle bounds = item.getBounds(event.index);
            int columnRight = bounds.x + bounds.width;
            // Subtracting each text's own width from the column's right edge right-aligns the two
            // lines independently.
            event.gc.drawText(text1, columnRight - textExtent1.x, event.y + 1, true);
            event.gc.drawText(text2, columnRight - textExtent2.x, event.y + 1 + event.gc.getFontMetrics().getHeight(), true);
            newFont.dispose();
        } catch (Exception e1) {
            SearchHelper.logDebug(e1.getMessage());
        }
    }
}
