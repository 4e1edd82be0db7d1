/*
 * Fills a TextView for one search result on a background thread, then asks the PageTextView
 * controller to show a page. The constructor splits the search terms into a set for the view and
 * passes the text-view thread name and that name with stopSignalName appended to
 * SearchHelper.renameThread; run then gives this thread the plain text-view name. Modes 1 to 3
 * open the index through LuceneIndexer to load the file's hit ranges and lines for the full-text,
 * range or line view. Modes 4 to 6 open no index and only set the search pattern, view mode and
 * page.
 */
package ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.text.FolderList;
import app.text.LuceneIndexer;
import app.text.TextView;

/**
 *  검색 결과 내용을 화면에 표시하는 thread
 */
public class PreviewThread extends Thread {
	private PageTextView controller; // 컨트롤러 객체 
	/**
	 * Picks the branch in run, 1 to 6; any other value only opens and closes the tokenizer.
	 */
	private int mode = 1;
	private boolean highlight = false;
	/**
	 * Passed to the controller's showPageForLine, showPageByIndex or showPage, depending on mode.
	 */
	private int position = -1; // 화면에 표시할 위치
	private TextView view;
	private FolderList source;
	private String searchTerms;
	private String keyword;
	private String filePath;
	private String fileDate;
	/**
	 * Used only in mode 1: when false, no ranges are searched and the view gets null.
	 */
	private boolean withContent;
	
	public PreviewThread(PageTextView controller, TextView view, int mode, boolean highlight, int position, FolderList source, String searchTerms, String keyword, String filePath, String fileDate, boolean withContent) {
		this.controller = controller;
		this.view = view;
		this.mode = mode;
		this.highlight = highlight;
		this.position = position;
		this.source = source;
		this.searchTerms = searchTerms;
		this.keyword = keyword;
		this.filePath = filePath;
		this.fileDate = fileDate;
		this.withContent = withContent;
		// Drops wildcards and splits on '|' or space: e.g. "foo*|bar baz" gives foo, bar and baz,
		// and the set removes duplicates; two separators in a row give an empty term.
		String []arr = searchTerms.replace("*", "").split("\\|| ");
		List<String> terms = new ArrayList<String>(Arrays.asList(arr));
		Set<String> tset = new HashSet<String>();
		tset.addAll(terms);
		this.view.setSearchTerms(tset);
		SearchHelper.renameThread(SearchHelper.threadTextView, SearchHelper.threadTextView + SearchHelper.stopSignalName);
	}

	public void run() {
		try {
			setName(SearchHelper.threadTextView);
			
			// Opened for every mode; closeTokenizer after the branches closes it when a branch
			// finishes normally.
			view.initTokenizer();
			if(mode == 1) {
				LuceneIndexer indexer = new LuceneIndexer();
	        	// If the index for the current folder list entry cannot be prepared, the thread
	        	// returns without updating the view.
	        	if(!indexer.prepareSearch(0, source, source.getCurrentName()))
	        		return;
	        	TextPair [] ranges = null;
	        	if(withContent)
	        		ranges = indexer.searchFileLines(filePath, fileDate, keyword);
	    		// Content is set even when no lines are stored; the view mode and page change only
	    		// when the file has lines.
	    		view.setContent(ViewType.FullTextView, searchTerms, filePath, ranges);
	    		
            	String []lines = indexer.getLineContents(filePath, fileDate);
            	if ( lines != null && lines.length != 0) {
            		view.setLines(lines);
            		view.setViewMode(ViewType.FullTextView);
            		controller.showPageForLine(highlight, position);
            	}
			} else if(mode == 2) {
				SearchHelper.logDebug("thread run : showabstract : 2");
				LuceneIndexer indexer = new LuceneIndexer();
	        	if(!indexer.prepareSearch(0, source, source.getCurrentName()))
	        		return;
	        	// Unlike mode 1, ranges are always searched here.
	        	TextPair [] ranges = indexer.searchFileLines(filePath, fileDate, keyword);
	    		view.setContent(ViewType.TextRangeView, searchTerms, filePath, ranges);
            	String []lines = indexer.getLineContents(filePath, fileDate);
            	view.setLines(lines);
        		view.setViewMode(ViewType.TextRangeView);
            	controller.showPageByIndex(position);
			} else if(mode == 3) {
				LuceneIndexer indexer = new LuceneIndexer();
	        	if(!indexer.prepareSearch(0, source, source.getCurrentName()))
	        		return;
	        	TextPair [] ranges = indexer.searchFileLines(filePath, fileDate, keyword);
	    		view.setContent(ViewType.LineView, searchTerms, filePath, ranges);
	    		// the lines of this file, for the full text and hits views of the context menu
	    		view.setLines(indexer.getLineContents(filePath, fileDate));
        		view.setViewMode(ViewType.LineView);
            	// Opens page -1 here whatever position is, unlike mode 6.
            	controller.showPage(-1);
			} else if(mode == 4) {
				// The view's existing lines are reused; only the pattern and highlight setting
				// change before the page is shown.
				view.setSearchPattern(searchTerms);
				controller.setHighlight(highlight);
        		view.setViewMode(ViewType.FullTextView);
				controller.showPageForLine(highlight, position);
			} else if(mode == 5) {
				SearchHelper.logDebug("thread run : showabstract : 5");
				view.setSearchPattern(searchTerms);
        		view.setViewMode(ViewType.TextRangeView);
				controller.showPageByIndex(position);
			} else if(mode == 6) {
				view.setSearchPattern(searchTerms);
        		view.setViewMode(ViewType.LineView);
				controller.showPage(position);
			}
			view.closeTokenizer();
			
		} catch (Exception e) {
			// Any failure is printed and ends the thread.
			e.printStackTrace();
		}
      	
	}
	
}
