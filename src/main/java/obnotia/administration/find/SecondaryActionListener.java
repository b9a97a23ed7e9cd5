/*
 * Passes every action event, with the FindReplaceDialog stored at construction, to the static
 * FindReplaceDialog.replaceSelection.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionListener
	implements ActionListener
{
	private final FindReplaceDialog owner;

	SecondaryActionListener(FindReplaceDialog findreplacedialog)
	{
		owner = findreplacedialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		FindReplaceDialog.replaceSelection(owner, actionevent);
	}
}
