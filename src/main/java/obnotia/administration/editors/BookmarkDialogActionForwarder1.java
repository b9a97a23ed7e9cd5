/*
 * Listener that passes each action event, with the dialog given at construction, to the static
 * BookmarkPropertiesDialog.handleOk.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkDialogActionForwarder1 implements ActionListener {
	private final BookmarkPropertiesDialog dialog;

	BookmarkDialogActionForwarder1(BookmarkPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		BookmarkPropertiesDialog.handleOk(dialog, e);
	}
}
