package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LinkPropertiesDialogWindowCloseAdapter extends WindowAdapter
{
	private final LinkPropertiesDialog owner;

	LinkPropertiesDialogWindowCloseAdapter(LinkPropertiesDialog linkpropertiesdialog)
	{
		owner = linkpropertiesdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		LinkPropertiesDialog.dispatchWindowClosing(owner, windowevent);
	}
}
