/*
 * Forwards every change event, with the FindReplaceDialog given at construction, to the static
 * FindReplaceDialog.onWholeWordChanged.
 */
package obnotia.administration.find;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FourthChangeListener
	implements ChangeListener
{
	private final FindReplaceDialog owner;

	FourthChangeListener(FindReplaceDialog findreplacedialog)
	{
		owner = findreplacedialog;
	}

	public void stateChanged(ChangeEvent changeevent)
	{
		FindReplaceDialog.onWholeWordChanged(owner, changeevent);
	}
}
