/*
 * Holds a HyperlinkDialog and passes each windowClosing event, with that dialog, to
 * HyperlinkDialog.dispatchWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LinkPropertiesDialogWindowCloseAdapter extends WindowAdapter
{
	private final HyperlinkDialog owner;

	LinkPropertiesDialogWindowCloseAdapter(HyperlinkDialog linkpropertiesdialog)
	{
		owner = linkpropertiesdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		HyperlinkDialog.dispatchWindowClosing(owner, windowevent);
	}
}
