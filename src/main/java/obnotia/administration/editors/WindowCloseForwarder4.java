/*
 * Window adapter whose closing event calls TableCellDialog.handleWindowClosing with the dialog
 * given at construction; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder4 extends WindowAdapter {
	private final TableCellDialog target;

	WindowCloseForwarder4(TableCellDialog target) {
		this.target = target;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		TableCellDialog.handleWindowClosing(target, e);
	}
}
