/*
 * Forwards windowClosing, with the OptionsPanel held since construction, to
 * OptionsPanel.onWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptionsPanelWindowCloseAdapter extends WindowAdapter
{
	private final OptionsPanel owner;

	OptionsPanelWindowCloseAdapter(OptionsPanel optionspanel)
	{
		owner = optionspanel;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		OptionsPanel.onWindowClosing(owner, windowevent);
	}
}
