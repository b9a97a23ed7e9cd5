/*
 * Passes every action event, with the FindDialog held since construction, to the static
 * FindDialog.handleCancel.
 */
package obnotia.administration.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondEventsActionListener
	implements ActionListener
{
	private final FindDialog owner;

	SecondEventsActionListener(FindDialog finddialog)
	{
		owner = finddialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		FindDialog.handleCancel(owner, actionevent);
	}
}
