/*
 * Splits a long text into lines and tracks a window of visible lines together with the highlights
 * drawn over them. paginate loads text and highlights, and pageAt sets the first window. nextPage
 * and previousPage extend the window and return only the added lines, while removeLines trims an
 * edge. start and end are inclusive line indices shared by these methods, and getActiveRange maps
 * them to highlight indices.
 */
package app.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.custom.StyleRange;

import ui.SearchHelper;

public class PageNavigator 
{
	protected List displayLines = new ArrayList();
	protected List highlights = new ArrayList();
	private int start = -1, end = -1;
	private boolean paged = false;
	/**
	 * Counts separators, not lines, so a text ending without a separator has one more line than
	 * this returns.
	 */
	private int countLines(StringBuffer sb) 
	{
		Pattern p = Pattern.compile(System.getProperty("line.separator"));
		Matcher m = p.matcher(sb);
		int numLines=0;
		while (m.find())
			numLines++;
		return numLines;
	}
	public boolean paginate(List matchedRangeList,StringBuffer text) 
	{
		// Highlights are replaced on every call, but displayLines only when there are more than
		// viewLines separators; otherwise the previous lines remain.
		int lineCnt = countLines(text);
		highlights = matchedRangeList;
		if(lineCnt > SearchHelper.viewLines)
		{
			displayLines = Arrays.asList(text.toString().split(System.getProperty("line.separator")));
			paged = true;
			return true;
		}
		else
		{
			paged = false;
			return false;
		}
	}

	public boolean isPaged()
	{
		return paged;
	}

	public List getLines() 
	{
		return displayLines;
	}

	public List getHighlights() 
	{
		return highlights;
	}
	public StyleRange[] getStyleRanges()
	{
		// With no highlights this returns null, not an empty array.
		if(highlights.size() == 0)
		{
			return null;
		}
		StyleRange[] loc = new StyleRange[highlights.size()];
		
		int n = 0;
		
		for (Iterator i = highlights.iterator(); i.hasNext();) 
		{
			Highlight m = (Highlight) i.next();
			loc[n] = new StyleRange();

			loc[n].background = m.background;
			loc[n].start = m.start;
			loc[n].length = m.length;
			loc[n].foreground = m.foreground;
			loc[n].rise = m.rise;
			loc[n].fontStyle = m.fontStyle;
			loc[n].underline = m.underline;
			loc[n].underlineStyle = m.underlineStyle;
			n++;
		}
		return loc;
	}
	public int getLineTotal() {
		return displayLines.size();
	}

	public void setSelection(int s, int e)
	{
		start = s;
		end = e;
	}

	public PageRange getVisibleRange() 
	{
		PageRange r = new PageRange(this);
		r.setRange(start, end);
		return r;
	}
	
	public PageRange getActiveRange()
	{
		PageRange r = new PageRange(this);
		boolean found = false;
		int s = -1, e = -1;

		for (int i = 0; i < highlights.size(); i++) 
		{
			if(((Highlight)highlights.get(i)).line < start)
				continue;
			if(((Highlight)highlights.get(i)).line <= end) {
				s = i;
				found = true;
			}
			break;
		}
		if (found) 
		{
			for (int i = s; i < highlights.size(); i++) 
			{
				if(((Highlight)highlights.get(i)).line > end)
				{
					e = i - 1;
					break;
				}
			}
			if (e == -1) 
			{
				e = highlights.size() - 1;
			}
		}

		r.setRange(s, e);
		return r;
	}

	public PageRange pageAt(int firstLine) 
	{
		PageRange r = new PageRange(this);
		if(getLineTotal() > SearchHelper.viewLines)
		{
			// E.g. viewLines 50, 120 lines, firstLine 100: lastLine 149 is cut to 119. A short
			// text ignores firstLine and shows every line.
			int lastLine = (SearchHelper.viewLines - 1) + firstLine;
			if((SearchHelper.viewLines + firstLine) > getLineTotal())
				lastLine = getLineTotal() - 1;
			setSelection(firstLine,lastLine);
		}
		else
		{
			setSelection(0,getLineTotal() - 1);
		}
		r.setRange(start, end);
		return r;
	}

	/**
	 * Clamps into 0..size-1; with no lines it returns -1.
	 */
	private int clampIndex(int x)
	{
		
		if(x >= displayLines.size()) 
		{
			x = displayLines.size() - 1;
		} 
		else if(x < 0) 
		{
			x = 0;
		} 
		return x;
	}

	public boolean hasNextPage()
	{
		if(end >= (displayLines.size() - 1)) 
		{
			return false;
		} 
        return true;
	}

	public boolean hasPreviousPage()
	{
		if(start <= 0) 
		{
			return false;
		}
        return true;
	}
	
	public PageRange nextPage()
	{
		PageRange r = new PageRange(this);
		
		if(hasNextPage()) 
		{
			// The added range starts after end and spans pageLines+1 lines before clamping. E.g.
			// end 49, pageLines 20 and 60 lines give 50..59, and end becomes 59. With no more
			// lines the result is size..size.
			r.startIndex = (end + 1);
			r.endIndex = (r.startIndex + SearchHelper.pageLines);
			
			r.endIndex = clampIndex(r.endIndex);
			end = r.endIndex;
		} 
		else 
		{
			r.setRange(displayLines.size(), displayLines.size());
		}
		return r;
	}

	/**
	 * true pulls end back by cnt and false pushes start forward; no bounds are checked.
	 */
	public void removeLines(boolean direction, int cnt)
	{
		if(direction)
		{
			end -= (cnt);
		}
		else
		{
			start += (cnt);
		}
	}

	public PageRange previousPage() 
	{
		PageRange r = new PageRange(this);

		if(hasPreviousPage()) 
		{
			r.endIndex = (start - 1);
			// Mirrors nextPage upward and moves start; at the top the result is -1..-1.
			r.startIndex = (r.endIndex - SearchHelper.pageLines);
			r.startIndex = clampIndex(r.startIndex);
			start = r.startIndex;
		} else {
			r.setRange(-1, -1);
		}
		return r;
	}
}
