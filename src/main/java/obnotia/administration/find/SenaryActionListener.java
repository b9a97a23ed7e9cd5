/*
 * Passes every action event, with the FindReplaceDialog stored at construction, to the static
 * FindReplaceDialog.onFindNext.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SenaryActionListener
	implements ActionListener
{
	private final FindReplaceDialog owner;

	SenaryActionListener(FindReplaceDialog findreplacedialog)
	{
		owner = findreplacedialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		FindReplaceDialog.onFindNext(owner, actionevent);
	}
}
