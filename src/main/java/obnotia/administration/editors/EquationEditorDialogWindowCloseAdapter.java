/*
 * Passes each windowClosing event and the EquationEditorDialog held since construction to the
 * static EquationEditorDialog.onWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EquationEditorDialogWindowCloseAdapter extends WindowAdapter
{
	private final EquationEditorDialog owner;

	EquationEditorDialogWindowCloseAdapter(EquationEditorDialog equationeditordialog)
	{
		owner = equationeditordialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		EquationEditorDialog.onWindowClosing(owner, windowevent);
	}
}
