/*
 * Sends windowClosing, with the InputDialog stored at construction, to
 * InputDialog.accessOnWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputDialogWindowCloseAdapter extends WindowAdapter
{
	private final InputDialog owner;

	InputDialogWindowCloseAdapter(InputDialog inputdialog)
	{
		owner = inputdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		InputDialog.accessOnWindowClosing(owner, windowevent);
	}
}
