/*
 * Calls the held CssStyleDialog's own onWindowClosing when its window is closing; other window
 * events do nothing here.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CssStyleDialogWindowCloseAdapter extends WindowAdapter
{
	private final CssStyleDialog owner;

	CssStyleDialogWindowCloseAdapter(CssStyleDialog cssstyledialog)
	{
		owner = cssstyledialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		owner.onWindowClosing(windowevent);
	}
}
