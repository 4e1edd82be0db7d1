/*
 * Hides the shell and opens the search box's text through URL templates that the translator looks
 * up by key. Only the GoogleSearchURL template is used when SearchHelper.googleSearchOnly is set;
 * otherwise four templates are launched in turn.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;

import app.lang.Translator;

class SearchLinkListener extends SelectionAdapter {
    final SearchHistoryText searchBox;
    final Shell shell;
    final SearchHistoryText popup;
    
    /**
     * The first argument is stored as popup and the third as searchBox, whose text is the query.
     */
    SearchLinkListener(SearchHistoryText sb, Shell shell, SearchHistoryText sb2) {
        this.popup = sb;
        this.shell = shell;
        this.searchBox = sb2;
    }
    
    public void widgetSelected(SelectionEvent event) {
        shell.setVisible(false);
        if (SearchHelper.googleSearchOnly) {
            // Each template receives the text as its single format argument.
            Program.launch(String.format(Translator.getInstance().translate("GoogleSearchURL"), new Object[] {searchBox.getText()}));
        } else {
            Program.launch(String.format(Translator.getInstance().translate("WikiSearchURL"), new Object[] {searchBox.getText()}));
            Program.launch(String.format(Translator.getInstance().translate("BingSearchURL"), new Object[] {searchBox.getText()}));
            Program.launch(String.format(Translator.getInstance().translate("LocalSearchURL"), new Object[] {searchBox.getText()}));
            Program.launch(String.format(Translator.getInstance().translate("GoogleSearchURL"), new Object[] {searchBox.getText()}));
        }
    }
}
