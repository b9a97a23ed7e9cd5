/*
 * Passes windowClosing and the StyleEditorDialog stored at construction to
 * StyleEditorDialog.handleWindowClose; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StyleEditorDialogWindowCloseAdapter extends WindowAdapter
{
	private final StyleEditorDialog owner;

	StyleEditorDialogWindowCloseAdapter(StyleEditorDialog dialog)
	{
		owner = dialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		StyleEditorDialog.handleWindowClose(owner, windowevent);
	}
}
