/*
 * Listener that passes each action event, with the dialog given at construction, to
 * InputElementDialog.handleOkAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder3 implements ActionListener {
	private final InputElementDialog target;

	ActionForwarder3(InputElementDialog target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		InputElementDialog.handleOkAction(target, e);
	}
}
