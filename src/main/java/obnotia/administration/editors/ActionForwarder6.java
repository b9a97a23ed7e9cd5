/*
 * Listener that passes each action event, with the dialog given at construction, to
 * CheckBoxElementDialog.handleClearAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder6 implements ActionListener {
	private final CheckBoxElementDialog target;

	ActionForwarder6(CheckBoxElementDialog target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		CheckBoxElementDialog.handleClearAction(target, e);
	}
}
