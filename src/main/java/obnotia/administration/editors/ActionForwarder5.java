/*
 * Listener that passes each action event, with the dialog given at construction, to
 * CheckBoxElementDialog.handleCancelAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder5 implements ActionListener {
	private final CheckBoxElementDialog target;

	ActionForwarder5(CheckBoxElementDialog target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		CheckBoxElementDialog.handleCancelAction(target, e);
	}
}
