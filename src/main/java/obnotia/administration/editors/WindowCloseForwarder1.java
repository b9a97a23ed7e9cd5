/*
 * Window adapter whose closing event calls HtmlPageDialog.forwardWindowClosing with the dialog
 * given at construction; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder1 extends WindowAdapter {
	private final HtmlPageDialog target;

	WindowCloseForwarder1(HtmlPageDialog target) {
		this.target = target;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		HtmlPageDialog.forwardWindowClosing(target, e);
	}
}
