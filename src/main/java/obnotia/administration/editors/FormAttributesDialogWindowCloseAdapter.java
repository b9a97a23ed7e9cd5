/*
 * On windowClosing, calls FormAttributesDialog.handleWindowClosing with the dialog stored at
 * construction and the event; the remaining WindowAdapter callbacks are empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FormAttributesDialogWindowCloseAdapter extends WindowAdapter
{
	private final FormAttributesDialog owner;

	FormAttributesDialogWindowCloseAdapter(FormAttributesDialog formattributesdialog)
	{
		owner = formattributesdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		FormAttributesDialog.handleWindowClosing(owner, windowevent);
	}
}
