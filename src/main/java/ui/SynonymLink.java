/*
 * Link that lists synonyms for each term of a query, as anchors whose href is "term,synonym". A
 * click reaches SynonymLinkListener, which hands both strings to the SynonymListener owner.
 * showSynonyms rebuilds the whole text on each call and lays out the parent so the new size takes
 * effect.
 */
package ui;

import app.lang.Translator;
import app.text.SynonymLookup;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class SynonymLink extends Link {
    /**
     * At most this many synonyms are shown in total, shared evenly among the terms.
     */
    private int maxSynonyms = 20;
    SynonymListener owner;

    public SynonymLink(Composite parent, int style, SynonymListener owner) {
        super(parent, style);
        this.owner = owner;
        addListener(SWT.Selection, new SynonymLinkListener(this));
    }

    /**
     * Left empty so that SWT allows Link to be subclassed.
     */
    protected void checkSubclass() {
    }

    public void showSynonyms(String text) {
        //Remove Boolean operators and full-width spaces before splitting into terms
        String[] terms = text.replace("\u3000", " ").replace(" AND ", " ").replace(" OR ", " ").replace(" NOT ", " ")
                .replace("NOT ", " ").trim().split(" ");
        List<String> addedItems = new ArrayList<>();
        StringBuffer buf = new StringBuffer();
        for (String term : terms) {
            // Integer division: 3 terms get 6 synonyms each. With more than 20 terms the quota is
            // 0, so a term's heading is still added but no synonyms follow it.
            int maxCount = maxSynonyms / terms.length;
            List<String> synonyms = SynonymLookup.searchSynonyms(term);
            if (synonyms == null || synonyms.size() == 0)
                continue;
            buf.append(String.format(Translator.getInstance().translate("Synonym"), term));
            for (String synonym : synonyms) {
                if (--maxCount < 0)
                    break;
                buf.append("<A  href=\"" + term + "," + synonym + "\">");
                buf.append(synonym);
                // The comma is left out only after the link that uses up the term's quota.
                if (maxCount == 0)
                    buf.append("</A>");
                else
                    buf.append("</A>, ");
            }
        }
        setText(buf.toString());
        getParent().layout(true);
        redraw();
    }
}
