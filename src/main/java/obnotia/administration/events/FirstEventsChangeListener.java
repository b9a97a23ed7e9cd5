/*
 * Sends every change event, along with the FindDialog captured at construction, to the static
 * FindDialog.handleBackwardChange.
 */
package obnotia.administration.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FirstEventsChangeListener
	implements ChangeListener
{
	private final FindDialog owner;

	FirstEventsChangeListener(FindDialog finddialog)
	{
		owner = finddialog;
	}

	public void stateChanged(ChangeEvent changeevent)
	{
		FindDialog.handleBackwardChange(owner, changeevent);
	}
}
