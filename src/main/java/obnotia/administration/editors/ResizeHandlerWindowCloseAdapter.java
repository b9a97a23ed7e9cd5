/*
 * Routes windowClosing, with the ResizeHandler given at construction, to
 * ResizeHandler.dispatchWindowClosing; other window events are no-ops.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ResizeHandlerWindowCloseAdapter extends WindowAdapter
{
	private final ResizeHandler owner;

	ResizeHandlerWindowCloseAdapter(ResizeHandler resizehandler)
	{
		owner = resizehandler;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		ResizeHandler.dispatchWindowClosing(owner, windowevent);
	}
}
