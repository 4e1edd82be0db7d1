/*
 * Runs the uninstaller's shared cleanup whenever the main window receives a Close event.
 */
package DeleteTool;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//メインウィンドウが閉じるときのイベントを処理します
class CloseListener implements Listener {
    @Override
    public void handleEvent(Event event){
        DeleteTool_2.registerCleanup();
    }
}
