/*
 * Sends windowClosing, with the FindReplaceDialog held since construction, to
 * FindReplaceDialog.onWindowClosing; other window events do nothing.
 */
package obnotia.administration.find;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter
{
	private final FindReplaceDialog owner;

	MainWindowCloseListener(FindReplaceDialog findreplacedialog)
	{
		owner = findreplacedialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		FindReplaceDialog.onWindowClosing(owner, windowevent);
	}
}
