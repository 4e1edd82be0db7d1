package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

class ResetSearchListener extends SelectionAdapter {
    final SearchBox searchBox;
    final Shell shell;
    
    ResetSearchListener(SearchBox sb, Shell shell) {
        this.searchBox = sb;
        this.shell = shell;
    }
    
    public void widgetSelected(SelectionEvent event) {
        searchBox.clearHistory();
        searchBox.clearResults();
        shell.setVisible(false);
    }
}
