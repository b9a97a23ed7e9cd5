/*
 * Window adapter whose closing event calls ToolbarController.handleWindowClosing with the
 * controller given at construction; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder3 extends WindowAdapter {
	private final ToolbarController target;

	WindowCloseForwarder3(ToolbarController target) {
		this.target = target;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		ToolbarController.handleWindowClosing(target, e);
	}
}
