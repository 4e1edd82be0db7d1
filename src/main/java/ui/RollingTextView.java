/*
 * Shows a window of at most SearchHelper.viewLines lines from a TextView model and pages through
 * it. rollDown appends the model's next page and trims lines from the top; rollUp inserts the
 * previous page and trims from the bottom; reloadPage replaces everything with the page at a given
 * line. After each change the model is told how many lines were dropped, so its visible range
 * matches the widget, and highlights from the model's active range are re-applied as style ranges.
 * onLineChanged is an empty hook that subclasses can override.
 */
package ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

import app.text.Highlight;
import app.text.PageRange;
import app.text.TextView;

/**
 * <p>Extension to StyledText that displays text from the associated TextView.
 */
public class RollingTextView extends StyledText {

	/**
	 * Must be assigned before any paging or reload, since those methods dereference it without a
	 * null check.
	 */
	protected TextView model;
	static long lastEventTime=0;
	static long lastRollTime = 0;
	static int maxLines = 0;
	static ScrollBar scrollBar;
	public RollingTextView(Composite parent, int style) {
		super(parent, style);
                
    }

    public TextView getModel() {
		return model;
	}

	/**
	 * Override checkSubclass to allow subclassing of StyledText
	 */
	protected void checkSubclass () {
		// Allow subclassing
	}
    
    public void rollDown(){
        if (model.isTruncated()) {
            if (model.hasNextPage()) {
                // The top line before paging is recorded so the view can be scrolled back to the
                // same content after lines are cut above it.
                int currentLine = getTopIndex();
                System.out.println("before : topIndex= " + currentLine + " " + getLine(0));
                PageRange nextPage = model.nextPage();
                appendRange(nextPage);


                // next we need to remove the lines above...
                int offset = getLineCount() - SearchHelper.viewLines;
                if (offset > 0) {
                    removeLinesAbove(offset);
                    model.removeLines(false, offset);
                }
                applyStyles(model.getActiveRange());
                // The change hook fires only when the selected model line is still inside the
                // visible range, with its index made relative to that range's start.
                if (model.getSelectedIndex() >= model.getVisibleRange().startIndex
                        && model.getSelectedIndex() <= model.getVisibleRange().endIndex) {
                    onLineChanged(this, model.getSelectedIndex() - model.getVisibleRange().startIndex, "", false);
                }
                int pageBeforePaging = currentLine - (nextPage.endIndex - nextPage.startIndex + 1);
                if (pageBeforePaging > 0 && (pageBeforePaging <= getLineCount() - 1)) {
                    setTopIndex(pageBeforePaging);
                }
            }
        }        
    }
    
    public void removeLinesAbove(int numberLines){
        
        int endIndex = getOffsetAtLine(numberLines);        
        replaceTextRange(0,endIndex ,"");
    }
    public void rollUp(){
            System.out.println("--rolling in the previous top--");
            if (model.isTruncated()) {
                    if (model.hasPreviousPage()) {
                        PageRange prevPage=model.previousPage();
                        insertRange(prevPage);
                        System.out.println("Insert page: "+prevPage.startIndex+"-"+prevPage.endIndex);
                        // Mirrors rollDown's trim but cuts the surplus from the bottom.
                        // removeLines is called with true here, where rollDown passes false.
                        int offset = getLineCount() - SearchHelper.viewLines;
                        if (offset > 0) {
                            removeLinesBelow(offset); 
                            model.removeLines(true, offset);								
                        }			
                        PageRange activeRange=model.getActiveRange();
                        System.out.println("ActiveRange: "+activeRange.startIndex+"-"+activeRange.endIndex);
                        System.out.println("start ="+model.getVisibleRange().startIndex+"end = "+model.getVisibleRange().endIndex);
                        applyStyles(activeRange);
                        if (model.getSelectedIndex() >= model.getVisibleRange().startIndex &&
                            model.getSelectedIndex() <= model.getVisibleRange().endIndex) {
                                onLineChanged(this, model.getSelectedIndex()-model.getVisibleRange().startIndex, "", false);
                        }

                        // Scrolls so the line that was previously on top is on top again. For
                        // example, a 50-line page inserted above puts that line at index 50.
                        int insertedLines = prevPage.endIndex-prevPage.startIndex+1;
                        if (insertedLines>0 && (insertedLines<=getLineCount()-1)){
                            setTopIndex(insertedLines);
                        }
                        
                    }
                }
              
    }
    public void removeLinesBelow(int offset){
            int startIndex = getOffsetAtLine(getLineCount()-offset-1);
            replaceTextRange(startIndex, getText().length() - startIndex, "");
        
    }
    /**
     * Appends model lines startIndex through endIndex inclusive, each followed by the platform
     * line separator. A page that starts at or past the model's line total adds nothing.
     */
    private void appendRange(PageRange range){
     	List lines=model.getLines();
        if(range.startIndex < model.getLineTotal()){
                StringBuffer buf = new StringBuffer();
		for(int i=range.startIndex; i<=range.endIndex; i++){
			buf.append((String)lines.get(i));
			buf.append(System.getProperty("line.separator"));
		}
		append(buf.toString());
        }
    } 
    
    /**
     * Builds the same block as appendRange but inserts it at offset 0. A negative startIndex adds
     * nothing.
     */
    private void insertRange(PageRange range){
        List lines=model.getLines();
        if(range.startIndex >= 0){
        StringBuffer buf = new StringBuffer();
        for(int i=range.startIndex; i<=range.endIndex; i++){
                buf.append((String)lines.get(i));
                buf.append(System.getProperty("line.separator"));
        }
        setSelection(0);              
        insert(buf.toString());       
      }
    }
    
    public void onLineChanged(StyledText text, int index, String name, boolean selection) {    
    }

    protected void reloadPage(int startLine, boolean fireEvent) {
        PageRange range = model.pageAt((startLine < 0 ? 0 : startLine));
        setText("");
	    appendRange(range);
        applyStyles(model.getActiveRange());
        if (fireEvent && (startLine >= 0)) {
        	onLineChanged(this, 0, "", false);
		}
    }

    /**
     * Applies StyleRanges for the Highlight objects
     * associated with the given page.
     * @param range the PageRange to apply the StyleRange data
     *        for
     */
    private void applyStyles(PageRange range) {

        // The range indices here select entries of the model's highlight list, not text lines. A
        // -1..-1 range returns at once.
        if (range.startIndex == -1 && range.endIndex == -1) {
            return;
        }
        
        // Check if the widget is disposed
        if (isDisposed()) {
            return;
        }
        
        List allRanges = model.getHighlights();
        if (allRanges == null || allRanges.isEmpty()) {
            return;
        }
        
        PageRange activeRange = model.getVisibleRange();
        if (activeRange == null) {
            return;
        }
        
        // Create a temporary list to hold valid StyleRange objects
        List validRanges = new ArrayList();
        int textLength = getCharCount();
        System.out.println("linecount in text control ="+ getLineCount());
        int end = range.endIndex;
        int start = range.startIndex;
	
        if (start < 0 || end < 0 || start >= allRanges.size() || 
            end >= allRanges.size() || start > end) {
            SearchHelper.logDebug("applyRange: Invalid range indices - start=" + start + 
                          ", end=" + end + ", allRanges.size()=" + allRanges.size());
            return;
        }
        for (int i = start; i <= end && i < allRanges.size(); i++) {
            Highlight h = (Highlight) allRanges.get(i);
		if (h == null) {
			continue;
		}
		StyleRange sr = new StyleRange();		
                int adjustedLineIndex = h.line - activeRange.startIndex;
                if (adjustedLineIndex >= 0 && adjustedLineIndex < getLineCount()) {
                        try {
                            int lineStart = getOffsetAtLine(adjustedLineIndex);
                            if (lineStart >= 0) {

                                sr.start = h.column + lineStart;
                                sr.length = h.length;
                                // Ensure the range is within text bounds
                                if (sr.start >= 0 && sr.start < textLength) {
                                    // Adjust length if it would go beyond text end
                                    if (sr.start + sr.length > textLength) {
                                        // Clips at the end of the text. For example, start 495
                                        // with length 10 in 500 characters becomes length 5.
                                        sr.length = textLength - sr.start;
                                    }
                                    // Only add positive length ranges
                                    if (sr.length > 0) {
                                        sr.rise = h.rise;
                                        sr.underline = h.underline;
                                        sr.underlineStyle = h.underlineStyle;
                                        sr.background = h.background;
                                        sr.foreground = h.foreground;
                                        System.out.println(sr.toString());
                                        validRanges.add(sr);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            SearchHelper.logDebug("applyRange: Error processing range at index " + i + ": " + e.getMessage());
                        }
                }
            
        }
        // Only call setStyleRanges if we have valid ranges
        if (!validRanges.isEmpty()) {
            StyleRange[] arr = new StyleRange[validRanges.size()];
            validRanges.toArray(arr);
            try {
                // setStyleRanges replaces every existing style with this array, so highlights
                // outside the given range lose their styling.
                setStyleRanges(arr);
            } catch (Exception e) {
                SearchHelper.logDebug("applyRange: Error setting style ranges: " + e.getMessage());
            }
        }
    }

   
    
}
