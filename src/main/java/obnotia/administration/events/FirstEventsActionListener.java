/*
 * Passes every action event, with the FindDialog held since construction, to the static
 * FindDialog.handleSearchFieldAction.
 */
package obnotia.administration.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstEventsActionListener
	implements ActionListener
{
	private final FindDialog owner;

	FirstEventsActionListener(FindDialog finddialog)
	{
		owner = finddialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		FindDialog.handleSearchFieldAction(owner, actionevent);
	}
}
