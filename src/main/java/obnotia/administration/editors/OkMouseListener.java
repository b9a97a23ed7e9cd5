package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OkMouseListener extends MouseAdapter
{

	public void mousePressed(MouseEvent e)
	{
		OkDialog.dispatchFocusOkButton(dialog, e);
	}

	private final OkDialog dialog;

	OkMouseListener(OkDialog dialog) {
		this.dialog = dialog;
	}
}
