/*
 * Extends PDFBox text extraction to append a translated page marker after each page. It also
 * records, in page order, how many non-blank lines each page produced; getLineCounts exposes that
 * list.
 */
package app.text;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.pdfbox.text.PDFTextStripper;
import org.codehaus.plexus.util.StringUtils;

import app.lang.Translator;

public class PdfPageTextStripper extends PDFTextStripper
{
	/**
	 * Length of output already counted, so each page's slice starts after the previous page's
	 * text.
	 */
	int pageOffset = 0;
	ArrayList lineCounts = new ArrayList();
	public PdfPageTextStripper() throws IOException
	{
		super();
	}
	public ArrayList getLineCounts()
	{
		return lineCounts;
	}
	@Override
	protected void writePageStart() throws IOException
	{
         super.writePageStart();
    }

    @Override
    protected void writePageEnd() 
    {
    	try
		{
    		output.write(System.getProperty("line.separator"));
    		output.write( "<<--" + Translator.getInstance().translate("Page_")+ getCurrentPageNo() + "-->>");
            output.write(System.getProperty("line.separator"));
            // Relies on output's toString holding all text written so far. E.g. with "\n" as
            // separator, "a\n \nb\n" plus the marker line counts 3, because the marker line is
            // counted too.
            String pageText = output.toString().substring(pageOffset);
            // count lines without the empty ones
            int lines = StringUtils.countMatches(pageText.replaceAll("(?m)^[ \t]*\r?\n", ""), System.getProperty("line.separator"));
            pageOffset += pageText.length();
            System.out.println( "Page=" + getCurrentPageNo() + " PageText :" + pageText + " No. of lines=" + lines );
            lineCounts.add(lines);
    		super.writePageEnd();
		} catch (Throwable e)
		{
			// This override declares no checked exception, so rethrow passes an IOException out
			// unchanged.
			throw rethrow(e);
		}
    }

	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T 
	{
		throw (T) throwable;
	}
}
