package app.text;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKWidthFilter;
import org.apache.lucene.analysis.en.PorterStemFilter;
import org.apache.lucene.analysis.ja.JapaneseBaseFormFilter;
import org.apache.lucene.analysis.ja.JapaneseTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * Analyzer of the Japanese and English text of the index and of the queries:
 * morphological tokens (kuromoji), full-width letters and digits folded to
 * half-width, lower case; with lemmatizing (config &lt;Lem&gt;) Japanese words
 * are reduced to their base form and English words to their stem.
 */
public class Analyzer extends org.apache.lucene.analysis.Analyzer {

	private boolean lemmatize = true;

	public void setLemmatize(boolean lem) {
		lemmatize = lem;
	}

	@Override
	protected TokenStreamComponents createComponents(String fieldName) {
		// No user dictionary, punctuation tokens discarded, and NORMAL mode, which does not split
		// compound words further.
		JapaneseTokenizer tokenizer = new JapaneseTokenizer(null, true, JapaneseTokenizer.Mode.NORMAL);
		TokenStream stream = new CJKWidthFilter(tokenizer);
		if (lemmatize) {
			// The base form replaces the term before LowerCaseFilter, so the base form is
			// lower-cased too.
			stream = new JapaneseBaseFormFilter(stream);
		}
		stream = new LowerCaseFilter(stream);
		if (lemmatize) {
			// Porter stemming expects lower-case input, so it must stay after LowerCaseFilter.
			stream = new PorterStemFilter(stream);
		}
		return new TokenStreamComponents(tokenizer, stream);
	}

	/**
	 * Must keep the width and case steps of createComponents in step; wildcard terms are neither
	 * tokenized nor stemmed.
	 */
	@Override
	protected TokenStream normalize(String fieldName, TokenStream in) {
		// wildcard and prefix terms of the query parser
		return new LowerCaseFilter(new CJKWidthFilter(in));
	}

	/**
	 * @return the analyzed terms of the text, joined by spaces
	 */
	public String tokenize(String text) {
		StringBuilder terms = new StringBuilder();
		try (TokenStream stream = tokenStream("contents", new StringReader(text))) {
			CharTermAttribute termAtt = stream.addAttribute(CharTermAttribute.class);
			// The TokenStream contract needs reset before the first incrementToken and end before
			// close.
			stream.reset();
			while (stream.incrementToken()) {
				if (terms.length() > 0) {
					terms.append(' ');
				}
				terms.append(termAtt);
			}
			stream.end();
		} catch (IOException e) {
			ui.SearchHelper.logDebug(e.getMessage());
		}
		return terms.toString();
	}
}
