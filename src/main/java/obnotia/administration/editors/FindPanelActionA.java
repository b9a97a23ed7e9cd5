package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindPanelActionA implements ActionListener
{

	private final FindPanel owner;

	FindPanelActionA(FindPanel justifypa)
	{
		owner = justifypa;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		FindPanel.dispatchOk(owner, actionevent);
	}
}
