/*
 * Builds a proximity lookup key and exact-phrase Lucene span queries from user text.
 */
package app.text;

import org.apache.lucene.index.Term;
import org.apache.lucene.queries.spans.SpanNearQuery;
import org.apache.lucene.queries.spans.SpanQuery;
import org.apache.lucene.queries.spans.SpanTermQuery;

import ui.SearchHelper;

public class SpanQueryBuilder 
{
	/**
	 * Requires exactly three space-separated tokens. It strips one quote from each end of the
	 * first and third tokens and ignores the middle one. E.g. "ab" x "cd" gives tempPrefix|ab|cd;
	 * any other token count gives "".
	 */
	public static String buildProximityKey(String query) {
		String[] parts = query.split(" ");
		if (parts.length != 3)
			return "";
		if (parts[0].startsWith("\""))
			parts[0] = parts[0].substring(1);
		if (parts[0].endsWith("\""))
			parts[0] = parts[0].substring(0, parts[0].length() - 1);
		if (parts[2].startsWith("\""))
			parts[2] = parts[2].substring(1);
		if (parts[2].endsWith("\""))
			parts[2] = parts[2].substring(0, parts[2].length() - 1);
		return SearchHelper.tempPrefix + "|" + parts[0] + "|" + parts[2];
	}

	/**
	 * Tokenizes with Analyzer, then nests the terms leftward into SpanNearQuery with slop 0 in
	 * order, so the terms must be adjacent and in sequence. E.g. "a b c" becomes
	 * near(near(a,b),c).
	 */
	public static SpanQuery buildSpanQuery(String field, String text) {
		SpanQuery spanQuery = null;
		String normalized = new Analyzer().tokenize(text);
		
		String terms[] = normalized.split(" ");
		if (terms.length == 1) 
		{
			return new SpanTermQuery(new Term(field, terms[0]));
		}
		else
			spanQuery = new SpanTermQuery(new Term(field, terms[0]));
		
		for (int j = 0; j < terms.length; j++)
		{
			if(j > 0)
			{
				spanQuery = new SpanNearQuery(new SpanQuery[]{spanQuery, new SpanTermQuery(new Term(field, terms[j]))}, 0, true);
			}
		}
		return spanQuery;
	}

}
