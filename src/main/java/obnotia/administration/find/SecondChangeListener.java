/*
 * Forwards every change event, with the FindReplaceDialog given at construction, to the static
 * FindReplaceDialog.onForwardChanged.
 */
package obnotia.administration.find;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SecondChangeListener
	implements ChangeListener
{
	private final FindReplaceDialog owner;

	SecondChangeListener(FindReplaceDialog findreplacedialog)
	{
		owner = findreplacedialog;
	}

	public void stateChanged(ChangeEvent changeevent)
	{
		FindReplaceDialog.onForwardChanged(owner, changeevent);
	}
}
