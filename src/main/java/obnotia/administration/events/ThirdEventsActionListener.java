/*
 * Passes every action event, with the FindDialog held since construction, to the static
 * FindDialog.handleFindAction.
 */
package obnotia.administration.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThirdEventsActionListener
	implements ActionListener
{
	private final FindDialog owner;

	ThirdEventsActionListener(FindDialog finddialog)
	{
		owner = finddialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		FindDialog.handleFindAction(owner, actionevent);
	}
}
