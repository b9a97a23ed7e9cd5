/*
 * Listener that passes each action event, with the dialog given at construction, to
 * EquationEditorDialog.handleOk.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder8 implements ActionListener {
	private final EquationEditorDialog target;

	ActionForwarder8(EquationEditorDialog target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		EquationEditorDialog.handleOk(target, e);
	}
}
