/*
 * Listener that passes each action event, with the dialog given at construction, to the static
 * BookmarkPropertiesDialog.handleCancel.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkDialogActionForwarder2 implements ActionListener {
	private final BookmarkPropertiesDialog dialog;

	BookmarkDialogActionForwarder2(BookmarkPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		BookmarkPropertiesDialog.handleCancel(dialog, e);
	}
}
