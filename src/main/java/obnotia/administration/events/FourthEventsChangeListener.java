/*
 * Sends every change event, along with the FindDialog captured at construction, to the static
 * FindDialog.handleWordChange.
 */
package obnotia.administration.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FourthEventsChangeListener
	implements ChangeListener
{
	private final FindDialog owner;

	FourthEventsChangeListener(FindDialog finddialog)
	{
		owner = finddialog;
	}

	public void stateChanged(ChangeEvent changeevent)
	{
		FindDialog.handleWordChange(owner, changeevent);
	}
}
