/*
 * Gives the notice label hover feedback. On entry it sets the given cursor and the "B" image, and
 * on exit the plain image. Each event picks the notice2 image pair when MainUI.notices is not
 * empty. Both handlers also print a trace line to standard output.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Cursor;

class NoticeHoverListener extends MouseTrackAdapter {

	final Cursor cursor;

	NoticeHoverListener(Cursor cursor) {
		this.cursor = cursor;
	}

	public void mouseEnter(MouseEvent e) {
		MainUI.noticeLabel.setCursor(cursor);
		
		if (MainUI.notices.isEmpty()) {
			MainUI.noticeLabel.setImage(ResourceManager.getInstance().getNoticeBImage());
		} else {
			MainUI.noticeLabel.setImage(ResourceManager.getInstance().getNotice2BImage());
		}
		System.out.println("mouse enter lable notify");
	}

	public void mouseExit(MouseEvent e) {
		if (MainUI.notices.isEmpty()) {
			MainUI.noticeLabel.setImage(ResourceManager.getInstance().getNoticeImage());
		} else {
			MainUI.noticeLabel.setImage(ResourceManager.getInstance().getNotice2Image());
		}
		System.out.println("mouse exit lable notify");
	}
}
