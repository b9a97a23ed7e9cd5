/*
 * Forwards windowClosing and the ImagePanel captured at construction to
 * ImagePanel.closeFromWindow; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImagePanelWindowCloseAdapter extends WindowAdapter
{
	private final ImagePanel owner;

	ImagePanelWindowCloseAdapter(ImagePanel imagepanel)
	{
		owner = imagepanel;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		ImagePanel.closeFromWindow(owner, windowevent);
	}
}
