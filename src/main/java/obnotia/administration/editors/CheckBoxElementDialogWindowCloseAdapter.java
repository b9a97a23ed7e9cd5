/*
 * On windowClosing, calls CheckBoxElementDialog.handleWindowClosing with the dialog held since
 * construction and the event; the other WindowAdapter callbacks stay no-ops.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CheckBoxElementDialogWindowCloseAdapter extends WindowAdapter
{
	private final CheckBoxElementDialog owner;

	CheckBoxElementDialogWindowCloseAdapter(CheckBoxElementDialog checkboxelementdialog)
	{
		owner = checkboxelementdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		CheckBoxElementDialog.handleWindowClosing(owner, windowevent);
	}
}
