/*
 * Forwards windowClosing, with the EditorEventRouter given at construction, to
 * EditorEventRouter.forwardWindowClosing; other window events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditorEventRouterWindowCloseAdapter extends WindowAdapter
{
	private final EditorEventRouter owner;

	EditorEventRouterWindowCloseAdapter(EditorEventRouter editoreventrouter)
	{
		owner = editoreventrouter;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		EditorEventRouter.forwardWindowClosing(owner, windowevent);
	}
}
