package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindPanelActionC implements ActionListener
{

	private final FindPanel owner;

	FindPanelActionC(FindPanel justifypa)
	{
		owner = justifypa;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		FindPanel.dispatchDismiss(owner, actionevent);
	}
}
