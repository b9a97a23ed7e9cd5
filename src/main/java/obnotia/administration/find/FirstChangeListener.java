/*
 * Forwards every change event, with the FindReplaceDialog given at construction, to the static
 * FindReplaceDialog.onDirectionChanged.
 */
package obnotia.administration.find;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FirstChangeListener
	implements ChangeListener
{
	private final FindReplaceDialog owner;

	FirstChangeListener(FindReplaceDialog findreplacedialog)
	{
		owner = findreplacedialog;
	}

	public void stateChanged(ChangeEvent changeevent)
	{
		FindReplaceDialog.onDirectionChanged(owner, changeevent);
	}
}
