/*
 * Window adapter whose closing event calls TextAreaDialog.forwardWindowClose with the dialog given
 * at construction; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder6 extends WindowAdapter {
	private final TextAreaDialog target;

	WindowCloseForwarder6(TextAreaDialog target) {
		this.target = target;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		TextAreaDialog.forwardWindowClose(target, e);
	}
}
