/*
 * Passes every action event, with the FindReplaceDialog stored at construction, to the static
 * FindReplaceDialog.onReplaceFieldAction.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuaternaryActionListener
	implements ActionListener
{
	private final FindReplaceDialog owner;

	QuaternaryActionListener(FindReplaceDialog findreplacedialog)
	{
		owner = findreplacedialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		FindReplaceDialog.onReplaceFieldAction(owner, actionevent);
	}
}
