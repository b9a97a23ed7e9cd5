/*
 * Listener that passes each action event, with the dialog given at construction, to
 * InputElementDialog.handleCancelAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder2 implements ActionListener {
	private final InputElementDialog target;

	ActionForwarder2(InputElementDialog target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		InputElementDialog.handleCancelAction(target, e);
	}
}
