/*
 * Forwards each action event to the static UrlDialog.dispatchBrowse, passing the dialog fixed at
 * construction as the first argument.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindPanelActionD implements ActionListener
{

	private final UrlDialog owner;

	FindPanelActionD(UrlDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		UrlDialog.dispatchBrowse(owner, actionevent);
	}
}
