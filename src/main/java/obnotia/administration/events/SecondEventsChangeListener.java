/*
 * Sends every change event, along with the FindDialog captured at construction, to the static
 * FindDialog.handleForwardChange.
 */
package obnotia.administration.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SecondEventsChangeListener
	implements ChangeListener
{
	private final FindDialog owner;

	SecondEventsChangeListener(FindDialog finddialog)
	{
		owner = finddialog;
	}

	public void stateChanged(ChangeEvent changeevent)
	{
		FindDialog.handleForwardChange(owner, changeevent);
	}
}
