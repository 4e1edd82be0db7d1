/*
 * Forwards a click on a synonym anchor to the owner. The href "term,synonym" is split at commas,
 * and the first two parts go to onSynonymSelected as term and synonym.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SynonymLinkListener implements Listener {
    final SynonymLink owner;

    SynonymLinkListener(SynonymLink synonymLink) {
        this.owner = synonymLink;
    }

    @Override
    public void handleEvent(Event event) {
        System.out.println("Selection: " + event.text);
        String[] parts = event.text.split(",");
        owner.owner.onSynonymSelected(parts[0], parts[1]);
    }
}
