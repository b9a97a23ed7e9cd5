/*
 * Forwards each action event to the static UrlDialog.dispatchCancel, passing the dialog fixed at
 * construction as the first argument.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindPanelActionC implements ActionListener
{

	private final UrlDialog owner;

	FindPanelActionC(UrlDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		UrlDialog.dispatchCancel(owner, actionevent);
	}
}
