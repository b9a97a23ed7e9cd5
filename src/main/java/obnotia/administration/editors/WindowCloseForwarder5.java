/*
 * Window adapter whose closing event calls DragController.dispatchWindowClosing with the
 * controller given at construction; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder5 extends WindowAdapter {
	private final DragController target;

	WindowCloseForwarder5(DragController target) {
		this.target = target;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		DragController.dispatchWindowClosing(target, e);
	}
}
