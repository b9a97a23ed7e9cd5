/*
 * Forwards each mouse press to HyperlinkDialog.dispatchFocusOkButton, together with the dialog
 * given at construction.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OkMouseListener extends MouseAdapter
{

	public void mousePressed(MouseEvent e)
	{
		HyperlinkDialog.dispatchFocusOkButton(dialog, e);
	}

	private final HyperlinkDialog dialog;

	OkMouseListener(HyperlinkDialog dialog) {
		this.dialog = dialog;
	}
}
