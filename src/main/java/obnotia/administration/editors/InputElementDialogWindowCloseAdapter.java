/*
 * Calls InputElementDialog.handleWindowClosing with the dialog captured at construction whenever
 * its window is closing; other window events keep their empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputElementDialogWindowCloseAdapter extends WindowAdapter
{
	private final InputElementDialog owner;

	InputElementDialogWindowCloseAdapter(InputElementDialog inputelementdialog)
	{
		owner = inputelementdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		InputElementDialog.handleWindowClosing(owner, windowevent);
	}
}
