/*
 * Sends every change event, along with the FindDialog captured at construction, to the static
 * FindDialog.handleCaseChange.
 */
package obnotia.administration.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ThirdEventsChangeListener
	implements ChangeListener
{
	private final FindDialog owner;

	ThirdEventsChangeListener(FindDialog finddialog)
	{
		owner = finddialog;
	}

	public void stateChanged(ChangeEvent changeevent)
	{
		FindDialog.handleCaseChange(owner, changeevent);
	}
}
