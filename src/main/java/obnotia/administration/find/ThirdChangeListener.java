/*
 * Forwards every change event, with the FindReplaceDialog given at construction, to the static
 * FindReplaceDialog.onMatchCaseChanged.
 */
package obnotia.administration.find;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ThirdChangeListener
	implements ChangeListener
{
	private final FindReplaceDialog owner;

	ThirdChangeListener(FindReplaceDialog findreplacedialog)
	{
		owner = findreplacedialog;
	}

	public void stateChanged(ChangeEvent changeevent)
	{
		FindReplaceDialog.onMatchCaseChanged(owner, changeevent);
	}
}
