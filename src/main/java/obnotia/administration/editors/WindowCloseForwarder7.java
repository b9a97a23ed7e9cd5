/*
 * Window adapter whose closing event calls InputElementDialog2.forwardWindowClose with the dialog
 * given at construction; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder7 extends WindowAdapter {
	private final InputElementDialog2 target;

	WindowCloseForwarder7(InputElementDialog2 target) {
		this.target = target;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		InputElementDialog2.forwardWindowClose(target, e);
	}
}
