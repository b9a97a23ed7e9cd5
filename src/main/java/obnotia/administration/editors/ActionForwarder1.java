/*
 * Listener that passes each action event, with the dialog given at construction, to
 * InputElementDialog.handleClearAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder1 implements ActionListener {
	private final InputElementDialog target;

	ActionForwarder1(InputElementDialog target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		InputElementDialog.handleClearAction(target, e);
	}
}
