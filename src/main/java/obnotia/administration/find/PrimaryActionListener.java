/*
 * Passes every action event, with the FindReplaceDialog stored at construction, to the static
 * FindReplaceDialog.restartFind.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryActionListener
	implements ActionListener
{
	private final FindReplaceDialog owner;

	PrimaryActionListener(FindReplaceDialog findreplacedialog)
	{
		owner = findreplacedialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		FindReplaceDialog.restartFind(owner, actionevent);
	}
}
