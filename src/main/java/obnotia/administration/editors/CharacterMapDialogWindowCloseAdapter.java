/*
 * Sends windowClosing, plus the CharacterMapDialog stored at construction, to
 * CharacterMapDialog.accessCloseWindow; other window events use WindowAdapter's no-op methods.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CharacterMapDialogWindowCloseAdapter extends WindowAdapter
{
	private final CharacterMapDialog owner;

	CharacterMapDialogWindowCloseAdapter(CharacterMapDialog charactermapdialog)
	{
		owner = charactermapdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		CharacterMapDialog.accessCloseWindow(owner, windowevent);
	}
}
