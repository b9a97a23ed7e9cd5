/*
 * Passes every action event, with the FindReplaceDialog stored at construction, to the static
 * FindReplaceDialog.onCancel.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuinaryActionListener
	implements ActionListener
{
	private final FindReplaceDialog owner;

	QuinaryActionListener(FindReplaceDialog findreplacedialog)
	{
		owner = findreplacedialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		FindReplaceDialog.onCancel(owner, actionevent);
	}
}
