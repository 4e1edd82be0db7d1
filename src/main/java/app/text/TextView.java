/*
 * Turns search results into highlighted text for a preview pane and maps clicks in that text back
 * to source lines or pages. Three builders each fill a StringBuffer. buildLineView writes one "N:
 * text" row per TextPair block. buildFullView writes every source line. buildRangeView writes
 * selected lines with surrounding context between translated abstract labels. While building,
 * appendLine and addMatches append Highlight entries holding an absolute buffer offset, a column,
 * a display row, a length and colors. Each builder then passes them to the inherited paginate and
 * returns null when paginate reports truncation. The builders also record the source line of every
 * display row, which mapLine and resolvePage use later. Token matching needs initTokenizer first.
 */
package app.text;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import app.lang.Translator;
import ui.SearchHelper;
import ui.HighlightColors;
import ui.PageTextView;
import ui.PreviewCallback;
import ui.TextPair;
import ui.ViewType;

public class TextView extends PageNavigator {
    // display text in view pane
    
    private String lines[];// line of source text
    /**
     * Iteration order over this set decides each term's highlight color index.
     */
    private Set<String> searchTerms = new HashSet<String>();
    private TextPair [] blocks; // separated groups of lines
    private String label;
    private Boolean truncated = false;// result of the last paginate() call
    /**
     * Static, so the mode is shared by every TextView instance.
     */
    static ViewType viewMode = ViewType.NoView;
    /**
     * Index into the inherited highlights list of the current hit; -1 means nothing has been
     * visited yet.
     */
    int currentIndex = -1;
    private String searchPattern; // set before calling render. Pattern to match within text
    private Color backgroundColor, highlightColor;
    private Analyzer analyzer;
    private List textRangeLines;// source line of each displayed line in the range view, -1 for labels
    private List lineNumbers;// source line of each displayed line in the line view
    int selectedIndex=-1;// displayed line of the current page
    
    private PreviewCallback listener;
    
    
    public void setSearchTerms(Set<String> terms) {
        searchTerms = terms;
    }
    
    public boolean isTruncated() {
        return truncated;
    }
    
    public int getCurrentIndex() {
        return this.currentIndex;
    }
    
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }
    
    /**
     * Advances past entries whose color is null. For example, with highlights [null, hit, null,
     * hit] and index -1, successive calls stop at 1, then 3, then 4. The last value equals the
     * list size, so callers must range-check the result.
     */
    public void moveNext(boolean skipHidden) {
        if (highlights.size() > 0) {
            do {
                currentIndex++;
            } while (currentIndex<highlights.size() && ((Highlight) highlights.get(currentIndex)).color == null );
        }
    }
    
    /**
     * Mirror of moveNext; it can stop at -1 once it passes the first entry.
     */
    public void movePrevious(boolean skipHidden) {
        if (highlights.size() > 0) {
            do {
                currentIndex--;
            } while (currentIndex>= 0 && ((Highlight) highlights.get(currentIndex)).color == null );
        }
    }
    
    public int getSelectedIndex(){
        return selectedIndex;
    }
    
    public TextView( PreviewCallback listener) {
        
        this.listener = listener;
        // Gray is the background of the line-number prefixes added in appendLine; yellow is the
        // highlight color until setHighlightColor replaces it.
        backgroundColor = Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
        highlightColor = Display.getDefault().getSystemColor(SWT.COLOR_YELLOW);
        
        blocks = null;
        lines = null;
        
        label = "";
        
    }
    
    public void setContent(ViewType mode, String pattern, String label, TextPair [] blocks) {
        
        setSearchPattern(pattern);
        setBlocks(blocks);
        setLabel(label);
    }
    
    public boolean isEmpty() {
        boolean isEmpty = false;
        if (lines == null || lines.length == 0) {
            isEmpty = true;
        }
        return isEmpty;
    }
    
    /**
     * Throws NullPointerException when no lines are set; resolvePage calls isEmpty first for that
     * reason.
     */
    public int getLineCount() {
        
        return lines.length;
    }
    
    public String getSearchPattern() {
        return this.searchPattern;
    }
    
    public void setSearchPattern(String pattern) {
        searchPattern = pattern;
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public ViewType getViewMode() {
        return viewMode;
    }
    
    /**
     * Resets the current hit because highlight indexes from the previous mode do not apply to the
     * new one, then notifies the listener.
     */
    public void setViewMode(ViewType mode) {
        viewMode = mode;
        currentIndex = -1;
        listener.onViewChanged(viewMode);
    }
    
    /**
     * Converts a display row to a 0-based source line. On a truncated page the row is relative to
     * the page, so row 5 on a page starting at 200 becomes 205. The result is clamped to the row
     * map, then translated through lineNumbers or textRangeLines. In the range view a label row
     * maps to -1. The full view returns the clamped index unchanged, and any other mode returns 0.
     */
    public int mapLine(int line) {
        int adjustedLine = 0; // Intended line
        
        if (isTruncated()) {
            // offset by the first line of the current page
            PageRange range = getVisibleRange();
            adjustedLine = range.startIndex + line;
        } else {
            adjustedLine = line;
        }
        System.out.println("absolute line:" + adjustedLine);

        
        if (viewMode == ViewType.LineView) {
            
            if (adjustedLine < 0) {
                adjustedLine = 0;
            }
            
            if (adjustedLine >= lineNumbers.size()) {
                adjustedLine = lineNumbers.size() - 1;
            }
            
            adjustedLine = (Integer) lineNumbers.get(adjustedLine);
            
        } else if (viewMode == ViewType.FullTextView) {
            
            // displaying the full text of one document
            if (adjustedLine < 0) {
                adjustedLine = 0;
            }
            
            if (adjustedLine >= lines.length) {
                adjustedLine = lines.length - 1;
            }
            
        } else if (viewMode == ViewType.TextRangeView) {
            
            // selected lines with surrounding text
            
            if (adjustedLine < 0) {
                adjustedLine = 0;
            }
            
            if (adjustedLine >= textRangeLines.size()) {
                adjustedLine = textRangeLines.size() - 1;
            }
            
            adjustedLine = (Integer) textRangeLines.get(adjustedLine);
        } else {
            adjustedLine = 0;
        }
        return adjustedLine;
    }
    

    
    
    public void setLines(String[] in) {
        lines = in;
    }
    
    public void setBlocks(TextPair [] blocks){
        this.blocks =blocks;
    }
    
    public TextPair [] getBlocks(){
        return this.blocks;
    }
    public void reset() {
        // Remove all content, preparing for use
        blocks = null;
        lines = null;
        label = "";
    }
    
    /**
     * Closes any previous analyzer before replacing it; lemmatization follows the isLem flag in
     * config.xml.
     */
    public void initTokenizer() {
        if (analyzer != null) {
            analyzer.close();
        }
        
        
        analyzer = new Analyzer();
        boolean lem = XmlConfig.getInstance("config.xml").isLem();
        analyzer.setLemmatize(lem);
    }
    
    public void closeTokenizer() {
        if (analyzer != null) {
            analyzer.close();
            analyzer = null;
        }
        
    }
    
    /**
     * Linear scan of the blocks, parsing each lineNumber with Integer.valueOf, so a non-numeric
     * value throws NumberFormatException. The full view calls this once per line, which costs
     * lines × blocks comparisons.
     */
    private boolean isPageSelected(int page) {
        boolean result = false;
        TextPair [] blocks = this.getBlocks();
        if (blocks != null && blocks.length != 0) {
            for (TextPair block:blocks) {
                if (Integer.valueOf(block.lineNumber) == page) {
                    result= true;
                    break;
                }
            }
        }
        return result;
    }
    
    public StringBuffer buildLineView(int currentPage, PageTextView view){
        this.selectedIndex=-1;
        lineNumbers = new ArrayList();
        
        // Uses the digit count of the last block plus 3, which assumes the blocks are in ascending
        // order; an empty array throws ArrayIndexOutOfBoundsException. For example, a last number
        // of "120" gives width 6, so rows look like "   120:  text".
        int width = blocks[blocks.length - 1].lineNumber.length() + 3;
        StringBuffer buffer = new StringBuffer();
        int lineNumber = 0;
        int offset = 0;
        ArrayList hits = new ArrayList();
        for (TextPair block : blocks) {
            if (Thread.currentThread().getName().endsWith(SearchHelper.stopSignalName)) {
                return null;
            }
            String line = String.format("%"+width+"s:  %s", block.lineNumber,block.text);
            String newPath = String.format("%s%s",line, System.getProperty("line.separator"));
            buffer.append(newPath);
            // currentPage is 0-based while block numbers are 1-based, hence the -1.
            if (currentPage == Integer.valueOf(block.lineNumber)-1) {
                this.selectedIndex = lineNumber;
            }
            lineNumbers.add(Integer.valueOf(Integer.valueOf(block.lineNumber)-1));
            // The whole formatted row, number prefix included, is searched, with width 0 and
            // isSelected false, so hit columns already count the prefix.
            addMatches(hits, offset, 0, newPath, lineNumber, false, lineNumbers.size()-1);
            offset += newPath.length();
            lineNumber++;
            view.reportProgress(lineNumber, 100, blocks.length);
        }
        // paginate splits the buffer and hits into pages; a null return tells the caller to use
        // the paged content instead of this buffer.
        truncated = paginate(hits, buffer);
        
        if (!truncated) {
            return buffer;
        } else {
            return null;
        }
    }
    
    public StringBuffer buildFullView(int currentPage, boolean paginate, PageTextView view) {
        // full text of document
        this.selectedIndex=-1;
        if (lines == null) {
            return null;
        }
        // Progress unit used by reportProgress.
        int unit = 500;
        int lineCount=lines.length;
        
        // Width is the digit count of the line total; for example, 1234 lines give width 4.
        int width = String.valueOf(lineCount).length();
        StringBuffer buffer = new StringBuffer();
        int lineNumber = 0;
        int offset = 0;
        ArrayList hits = new ArrayList();
        // Full-view rows correspond one to one with source lines, so the 0-based page doubles as
        // the selected row.
        this.selectedIndex = currentPage;
        for (String line:lines) {
            if (Thread.currentThread().getName().endsWith(SearchHelper.stopSignalName)) {
                return null;
            }
            // Only lines listed in the blocks are searched for hits; every other line is appended
            // without highlights.
            boolean isSelected = isPageSelected(++lineNumber);
            // use line to compute highlight
            offset = appendLine(width, lineNumber, offset,buffer,hits, isSelected , paginate,lineNumber-1);
            view.reportProgress(lineNumber, unit, lineCount);
          }
        truncated = paginate(hits, buffer);
        
        if (!truncated) {
            return buffer;
        } else {
            return null;
        }
        
    }
    
    /**
     * Parses each block's lineNumber into an int, in block order.
     */
    private int [] toIntArray( TextPair [] blocks){
        int [] content = new int[blocks.length];
        int index=0;
        for(TextPair block: blocks){
            content[index++]=Integer.valueOf(block.lineNumber);
        }
        return content;
    }
    
    
    public StringBuffer buildRangeView (int currentPage,PageTextView view) {
        this.selectedIndex=-1;
        textRangeLines = new ArrayList();
        SearchHelper.logDebug("call showSelectedTextRange()");
        if (viewMode == ViewType.FullTextView || viewMode == ViewType.TextRangeView ) {
            
            int unit = 100;
            int lineCount=lines.length;           
            int width = String.valueOf(lineCount).length();
            
            // provide preceding and following text of the selected page
            int [] contents=this.toIntArray(this.blocks);
            // Number of context lines handed to buildRanges; a config value of -1 falls back to 5.
            int abstractLines = XmlConfig.getInstance("config.xml").getAbstractDisplayLines();
            if (-1 == abstractLines) {
                abstractLines = 5;
            }
            Vector vector=SearchHelper.buildRanges(contents, abstractLines, lineCount);
            Integer [] ranges=(Integer [])vector.toArray(new Integer[vector.size()]);
            
            Integer range = 0;
            int current = 0;
            int count = 0;
            // Sized by the first run's count; the do-while reads at least ranges[1], so the vector
            // needs two or more entries.
            int lines[] = new int[ranges[count]];
            StringBuffer buffer = new StringBuffer();
            ArrayList hits = new ArrayList();
            int offset = 0;
            
            // sample text format
            ///////////// --abstract--- ///////////////
            ///// 15: this is lines 15 ......./////
            ///// 16: this is lines 16 ......./////
            ///// 18: this is lines 18 ......./////
            ///// --abstract--- //////////////////
            String abstractLablel = Translator.getInstance().translate("AbstractLine") + System.getProperty("line.separator");
            // Added to the offset after each label so that later highlight offsets stay aligned
            // with the buffer.
            int abstractLabelSize = abstractLablel.length();
            
            
            do {
                // discard the buffer if the stop signal is set
                if (Thread.currentThread().getName().endsWith(SearchHelper.stopSignalName)) {
                    return null;
                }
                
                // read line_numbers from ranges construct text range
                range = ranges[++count];
                
                // The run is not full yet, so this value is one of its line numbers.
                if (current < lines.length) {
                    lines[current] = range;
                    current++;
                    
                } else {
                    
                    buffer.append(abstractLablel);
                    // Label rows are recorded as -1 so that mapLine can tell them apart from text
                    // rows.
                    textRangeLines.add(-1);
                    offset += abstractLabelSize;
                    
                    
                    for (int lineNo = lines[0]; lineNo <= lines[lines.length-1]; lineNo++) {
                        boolean isSelected = isInRange(lineNo, lines);// is isSelected in range
                        // use lineno to compute highlighting
                        offset = appendLine( width,lineNo, offset, buffer,hits,isSelected,true, textRangeLines.size());
                        textRangeLines.add(lineNo-1);// corresponding to line in text range view
                        
                        if (currentPage == lineNo-1) {
                            this.selectedIndex = textRangeLines.size() - 1;
                        }
                    }
                    // The value just read, when the run was already full, is the next run's count.
                    lines = new int[ranges[count]];
                    current = 0;
                }
                
                // display progress of this change
                view.reportProgress(count, unit, ranges.length);
                
            } while (count < ranges.length-1);
            
            // flush the last range
            buffer.append(abstractLablel);
            offset += abstractLabelSize;
            textRangeLines.add(-1);
            for (int lineNo = lines[0]; lineNo <= lines[lines.length-1]; lineNo++) {
                boolean isSelected = isInRange(lineNo, lines);// is isSelected in range
                // use lineno to compute highlighing
                offset = appendLine( width,lineNo, offset, buffer,hits,isSelected,true, textRangeLines.size());
                textRangeLines.add(lineNo-1);// corresponding to line in text range view
                if (currentPage == lineNo-1) {
                    this.selectedIndex = textRangeLines.size() - 1;
                }
            }
            // Closing label after the last run; each earlier run is opened by its own label.
            buffer.append(abstractLablel);
            offset += abstractLabelSize;
            textRangeLines.add(-1);
            truncated = paginate(hits, buffer);
            
            if (!truncated) {
                return buffer;
            } else {
                return null;
            }
            
            
        }
        return null;
    }
    
    /**
     * Skips index 0 and the last index, so only the interior entries of a run count as selected
     * lines.
     */
    private boolean isInRange(int pageNumber, int [] pageSequence){
       boolean result=false;
       for(int k=1;k< pageSequence.length-1;k++){
           if( pageSequence[k]==pageNumber){
               result=true;
               break;
           }
       }
       return result;
    }

    
    /**
     * Pattern "prefix|a|b" becomes the regex a.*?b in a single color. A pattern containing *
     * becomes a regex in which each * turns into .*?, so "|" and any other metacharacters act as
     * regex syntax. Anything else is matched by token. A PatternSyntaxException propagates to the
     * caller. Other exceptions are only logged, such as a null pattern or a null analyzer, and the
     * line simply gets no highlights.
     */
    private void addMatches(ArrayList hits, int offset, int width, String line,int index, boolean isSelected,int pageIndex) {
        
        // a tempPrefix pattern matches from terms[1] to terms[2], a pattern with * is
        // matched as a wild card, anything else is matched token by token
        try {
            String [] terms=this.searchPattern.split("\\|");
             if (SearchHelper.tempPrefix.equals(terms[0])){
                 addRegexMatches(terms[1] + ".*?" + terms[2], hits, offset, width, line, index, isSelected, pageIndex, true);
              } else if (this.searchPattern.indexOf('*') >= 0) {
                  addRegexMatches(this.searchPattern.replace("*", ".*?"), hits, offset, width, line, index, isSelected, pageIndex,false);
            } else {
                addTokenMatches(searchTerms, hits, offset, width, line, index, isSelected , pageIndex);
            }
            
        } catch (PatternSyntaxException e) {
            SearchHelper.logDebug(e.getMessage());
            throw(e);
            
        } catch (Exception e) {
            SearchHelper.logDebug(e.getMessage());
        }
    }
    
    private void addRegexMatches(String pat, ArrayList hits, int offset, int width, String line,int index , boolean isSelected, int pageIndex, boolean ignoreColor) {
        // Case-insensitive matching that also folds non-ASCII case.
        Pattern pattern = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(line);
        
        if (ignoreColor) {
            setHighlightColor(0);
        }
        while (matcher.find()) {
            int number = 0;
            
            // The color is the 0-based position of the first term equal to the match, ignoring
            // case. If no term is equal, the color from the previous match stays.
            if (!ignoreColor) {
                for (String searchTerm : searchTerms) {
                    if (searchTerm.equalsIgnoreCase( matcher.group())) {
                        this.setHighlightColor(number);
                        break;
                    }
                    number++;
                }
            }
            Highlight pair = new Highlight();
            // Selected rows carry a "N:  " prefix of width+3 characters that the matched text does
            // not include. For example, with width 3 a match at 4 gets column 10.
            if (isSelected) {
                pair.start = offset + width + 3 + matcher.start();
                pair.column = width + 3 + matcher.start();
                pair.line = pageIndex;
            } else {
                pair.start = offset + matcher.start();
                pair.column = matcher.start();
                pair.line = pageIndex;
            }
            pair.length = matcher.end() - matcher.start();
            pair.color = pair.background = this.highlightColor;
            hits.add(pair);
        }
    }
    

    /**
     * Tokenizes the line with the same analyzer used for indexing and compares each token to each
     * term exactly. A hit gets a 1-based color index and its token position is recorded in a
     * SearchToken. The hits then pass through mergePhrases, and only what survives is added to
     * hits.
     */
    private void addTokenMatches(Set<String> searchTerms, ArrayList hits, int offset, int width, String line, int index, boolean isSelected, int pageIndex) throws IOException {
               
        // break phrases into tokens and join on index where tokens are adjacent.
        Highlight pair;
        // tokenize text lines as in indexing
        StringReader reader = new StringReader(line);
        TokenStream tokenStream = analyzer.tokenStream("field", reader);
        OffsetAttribute offsetAtt = tokenStream.addAttribute(OffsetAttribute.class);
        CharTermAttribute termAtt = tokenStream.addAttribute(CharTermAttribute.class);
        // Lucene requires reset before the first incrementToken call.
        tokenStream.reset();
        ArrayList foundHighlights=new ArrayList();
        ArrayList foundTokens=new ArrayList();// contains parsed tokens with offsets
        int tokenCounter=0;
        while (tokenStream.incrementToken()) {
            // obtain tokens , and stem as in indexing
            int startOffset = offsetAtt.startOffset();
            int endOffset = offsetAtt.endOffset();
            String term = termAtt.toString();         
            int colorIndex = 0;
            for (String searchTerm : searchTerms) {
                colorIndex++;
                System.out.println(searchTerm);
                if (term.equals(searchTerm)) {
                    this.setHighlightColor(colorIndex);
                    
                    pair = new Highlight();
                    if (isSelected) {
                        pair.start = offset + startOffset + width + 3;
                        pair.column = startOffset + width + 3;
                        pair.line = pageIndex;
                    } else {
                        pair.start = offset + startOffset;
                        pair.column = startOffset;
                        pair.line = pageIndex;
                    }
                    pair.length = endOffset - startOffset;
                    pair.color = pair.background = this.highlightColor;
                    foundHighlights.add(pair);
                    SearchToken searchToken=new SearchToken();
                    searchToken.term=searchTerm;
                    searchToken.position=tokenCounter;
                    foundTokens.add(searchToken);
                    
                    break;
                }
            }
            tokenCounter++;
        }
        tokenStream.close();
        reader.close();
        
        // The pattern's alternatives are the phrases that mergePhrases checks token sequences
        // against.
        String[] terms=this.searchPattern.split("\\|");
        
        this.mergePhrases( foundHighlights, terms, foundTokens);
        for(Object obj:foundHighlights){
          pair= (Highlight) obj;
          hits.add(pair);
        }
    }
    
    /**
     * Walks the found tokens from last to first, growing a window backward. Result 0 merges the
     * window into one highlight, -1 drops it, and 1 extends it one token left while the positions
     * stay adjacent; otherwise the partial window is dropped. Removals only touch indexes at or
     * after start, so foundTokens still lines up below start. For example, with "new york" and
     * tokens new@0 and york@1: "york" gives 1, "new york" gives 0, and the pair collapses into one
     * highlight.
     */
    private void mergePhrases(ArrayList foundHighlights,String[] terms, ArrayList foundTokens) {
        // remove unmatched query terms

        int counter = foundHighlights.size()-1;
        int start=counter;
        int end=start;
        while(counter>=0){
            String token="";
            for(int k=start;k<= end;k++){                
                Object object=foundTokens.get(k);
                SearchToken searchToken= (SearchToken)object;
                if(token.isEmpty()){
                    token=searchToken.term;                    
                } else{
                    token+=" "+searchToken.term;
                }                
            }
            // token now holds the joined phrase
            int rc=matchPhrase(token, terms);// is token found in set
            if (rc==0){
                // add range
                collapseRange(foundHighlights,start,end,token);
                
                // resume at previous token
                start=counter-1;
                counter=start;
                end=counter;

            } else if (rc==-1){
                // remove matched range range
                this.removeRange(foundHighlights,start, end);
                // resume at previous token
                start=counter-1;
                counter=start;
                end=counter;

            } else{
                // phrase is the tail of a longer term
                counter--;               
                start=counter;
                if (counter>=0) {
                    if(((SearchToken)foundTokens.get(counter)).position+1!=((SearchToken)foundTokens.get(counter+1)).position){                   
                        //remove match found range
                        this.removeRange(foundHighlights,start+1,end);
                        end=counter;
                    }
                } else {
                    // The window reached the first token without completing a phrase, so it is
                    // dropped.
                    this.removeRange(foundHighlights,start+1,end);
                }
            }
        }
        
    }
    
    /**
     * Returns 0 when an alternative equals the phrase, 1 when one only ends with it, and -1
     * otherwise. The test is a plain string suffix, so "york" also counts as a tail of "newyork".
     */
    private int matchPhrase(String phrase,String[] terms){
        int rc=-1;
        for(String term:terms){ // iterate phrase to see if a token substring
            if (term.endsWith(phrase)){
                rc=1;
                if(term.equals(phrase)){
                    return 0;
                }
            }
        }
        return rc;
    }
    
    /**
     * Removes from the end backward so that the lower indexes do not shift during the loop.
     */
    private void removeRange(ArrayList foundHighlights,int start,int end){
        for(int k=end;k>=start;k--){                 
            foundHighlights.remove(k);
        }
        
    }
    
    /**
     * Stretches the first highlight to the end of the last one, covering the gaps between them.
     * For example, start 10 with length 3 and last start 14 with length 4 give length 8. The
     * highlights after the first are then removed.
     */
    private void collapseRange(ArrayList foundHighlights,int start,int end, String match){
        
        Highlight object;
        object= (Highlight) foundHighlights.get(start);
        object.length= ((Highlight)foundHighlights.get(end)).start+((Highlight)foundHighlights.get(end)).length-object.start;
        for(int k=end;k>=start+1;k--){
            foundHighlights.remove(k);
        }
        
    }
    
    
    private void setHighlightColor(int number) {
        // use modulus to prevent exceeded array bounds in highligh colors
        highlightColor = HighlightColors.getHighlightColor(number%HighlightColors.getHighlightCount());
    }


    
    /**
     * In pagination mode, writes a "%{width}s:  " prefix with a background-only highlight of
     * width+3 characters. It searches the line only when isSelected, passing pagenationMode as
     * addMatches' isSelected so that columns include the prefix. It returns the new offset, which
     * must equal the buffer length exactly because highlight starts are absolute. For example,
     * width 3, the line "abc" and "\n" add 3+3+3+1 = 10, the length of "  7:  abc\n".
     */
    private int appendLine(int width, int lineNo,int offset, StringBuffer fullPage,ArrayList hits, boolean isSelected,boolean pagenationMode, int pageIndex){
        // pageIndex maps from position in rendered text to position in collection in lucene index.
        if(pagenationMode){
            // prefix line number
            String position = String.format("%" + width + "s:  ", lineNo);
            fullPage.append(position);
            Highlight pair=new Highlight();
            pair.start=offset;
            pair.column=0;
            pair.line=pageIndex;
            pair.length=width+3;
            pair.background=backgroundColor;               
            hits.add(pair);
        }
        String line = lines[lineNo-1];
        if (isSelected) {
            this.addMatches(hits, offset, width, line, lineNo - 1, pagenationMode ,pageIndex );
        }
        if(pagenationMode){
        offset += line.length() + width+3 + System.getProperty("line.separator").length();
    }else{
        offset += line.length() + System.getProperty("line.separator").length();
    }
        fullPage.append(line);
        fullPage.append(System.getProperty("line.separator"));
        
        return offset;
    }
    
    
    /**
     * The full view scans forward from the clamped line for a whole-line marker "<<--{translated
     * Page_}N-->>" and returns N. replaceAll changes a line's length only when it matches, and
     * that change is what detects the marker. Without any marker it returns 1. The line and range
     * views parse the number before ":" in the item, so "  12:  text" gives 12, and ask the
     * listener for the PDF page. Any other mode returns 1.
     */
    public int resolvePage(int currentLine, String item) {
        // return page number and set labelt to associated item
        int pageNumber = 1;
        if (viewMode == ViewType.FullTextView && !isEmpty()) {
            String page;
            
            String pattern="^<<--"+ Translator.getInstance().translate("Page_")+"([0-9]+)-->>$";
            
            if (SearchHelper.debugEnabled){
            System.out.println("current line" + currentLine);
            }
            // if page is off end of document return last page
            if (currentLine >= this.getLineCount()) {
                currentLine = this.getLineCount() - 1;
            }
            if (currentLine <= 0) {
                currentLine = 0;
            }
            
            for (int lineNo = currentLine; lineNo < this.getLineCount(); lineNo++) {
                if (lines[lineNo] != null) {
                    page = lines[lineNo].replaceAll(pattern, "$1");
                    if (page.length() != lines[lineNo].length()) {
                        return Integer.valueOf(page);
                    }
                }
            }
            
        } else if (viewMode == ViewType.LineView || viewMode == ViewType.TextRangeView) {
            String page=item;
            pageNumber = 1;
            if (!page.isEmpty()){
                int index = page.indexOf(":");
                if (index != -1) {
                    page = page.substring(0, index);
                    pageNumber = Integer.valueOf(page.trim());
                }else{
                    pageNumber=1;
                }
            }
            System.out.println("lineNo = "+pageNumber);
            // Page 1, or an item without ":", is returned as is without asking the listener.
            if (pageNumber != 1){
                // get index for page
                pageNumber= listener.findPdfPage(pageNumber, label);
            }
        }
        
        return pageNumber;
    }
}
