/*
 * Forwards each action event to the static UrlDialog.dispatchOk, passing the dialog fixed at
 * construction as the first argument.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindPanelActionB implements ActionListener
{

	private final UrlDialog owner;

	FindPanelActionB(UrlDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		UrlDialog.dispatchOk(owner, actionevent);
	}
}
