/*
 * Window adapter whose closing event calls SelectOptionsDialog.forwardWindowClosing with the
 * dialog given at construction; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder2 extends WindowAdapter {
	private final SelectOptionsDialog target;

	WindowCloseForwarder2(SelectOptionsDialog target) {
		this.target = target;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		SelectOptionsDialog.forwardWindowClosing(target, e);
	}
}
