/*
 * Forwards each windowClosing event, with the FindDialog given at construction, to
 * FindDialog.handleWindowClose; other window events do nothing.
 */
package obnotia.administration.events;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EventsWindowCloseListener extends WindowAdapter
{
	private final FindDialog owner;

	EventsWindowCloseListener(FindDialog finddialog)
	{
		owner = finddialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		FindDialog.handleWindowClose(owner, windowevent);
	}
}
