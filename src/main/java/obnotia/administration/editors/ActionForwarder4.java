/*
 * Listener that passes each action event, with the dialog given at construction, to
 * CheckBoxElementDialog.handleOkAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder4 implements ActionListener {
	private final CheckBoxElementDialog target;

	ActionForwarder4(CheckBoxElementDialog target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		CheckBoxElementDialog.handleOkAction(target, e);
	}
}
