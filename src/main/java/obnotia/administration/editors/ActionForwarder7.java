/*
 * Listener that passes each action event, with the dialog given at construction, to
 * EquationEditorDialog.handleCancel.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder7 implements ActionListener {
	private final EquationEditorDialog target;

	ActionForwarder7(EquationEditorDialog target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		EquationEditorDialog.handleCancel(target, e);
	}
}
