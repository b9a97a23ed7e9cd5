/*
 * Holds a UrlDialog and sends each windowClosing event, with that dialog, to
 * UrlDialog.dispatchWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FileSourceDialogWindowCloseAdapter extends WindowAdapter
{
	private final UrlDialog owner;

	FileSourceDialogWindowCloseAdapter(UrlDialog filesourcedialog)
	{
		owner = filesourcedialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		UrlDialog.dispatchWindowClosing(owner, windowevent);
	}
}
