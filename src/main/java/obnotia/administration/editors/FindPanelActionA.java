/*
 * Forwards each action event to the static UrlDialog.dispatchUrlEntered, passing the dialog fixed
 * at construction as the first argument.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindPanelActionA implements ActionListener
{

	private final UrlDialog owner;

	FindPanelActionA(UrlDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		UrlDialog.dispatchUrlEntered(owner, actionevent);
	}
}
