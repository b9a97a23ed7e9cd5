/*
 * Routes windowClosing to the static DocumentPropertiesDialog.dispatchWindowClosing, passing the
 * dialog captured at construction and the event; other window callbacks inherit WindowAdapter's
 * empty bodies.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DocumentPropertiesDialogWindowCloseAdapter extends WindowAdapter
{
	private final DocumentPropertiesDialog owner;

	DocumentPropertiesDialogWindowCloseAdapter(DocumentPropertiesDialog documentpropertiesdialog)
	{
		owner = documentpropertiesdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		DocumentPropertiesDialog.dispatchWindowClosing(owner, windowevent);
	}
}
