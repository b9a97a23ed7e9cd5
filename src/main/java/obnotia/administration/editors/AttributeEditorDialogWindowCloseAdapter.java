/*
 * Relays each windowClosing event, together with the AttributeEditorDialog captured at
 * construction, to its static accessOnWindowClosing; all other window events fall to
 * WindowAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AttributeEditorDialogWindowCloseAdapter extends WindowAdapter
{
	private final AttributeEditorDialog owner;

	AttributeEditorDialogWindowCloseAdapter(AttributeEditorDialog attributeeditordialog)
	{
		owner = attributeeditordialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		AttributeEditorDialog.accessOnWindowClosing(owner, windowevent);
	}
}
