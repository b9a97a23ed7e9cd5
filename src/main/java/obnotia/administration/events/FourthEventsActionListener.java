/*
 * Passes every action event, with the FindDialog held since construction, to the static
 * FindDialog.handleBackwardAction.
 */
package obnotia.administration.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FourthEventsActionListener
	implements ActionListener
{
	private final FindDialog owner;

	FourthEventsActionListener(FindDialog finddialog)
	{
		owner = finddialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		FindDialog.handleBackwardAction(owner, actionevent);
	}
}
