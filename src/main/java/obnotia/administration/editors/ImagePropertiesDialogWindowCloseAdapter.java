/*
 * Routes each windowClosing event to the static ImagePropertiesDialog.dispatchWindowClosing
 * together with the dialog held since construction; other window callbacks remain WindowAdapter's
 * no-ops.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImagePropertiesDialogWindowCloseAdapter extends WindowAdapter
{
	private final ImagePropertiesDialog owner;

	ImagePropertiesDialogWindowCloseAdapter(ImagePropertiesDialog imagepropertiesdialog)
	{
		owner = imagepropertiesdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		ImagePropertiesDialog.dispatchWindowClosing(owner, windowevent);
	}
}
