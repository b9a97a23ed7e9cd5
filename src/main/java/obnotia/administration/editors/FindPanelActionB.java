package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindPanelActionB implements ActionListener
{

	private final FindPanel owner;

	FindPanelActionB(FindPanel justifypa)
	{
		owner = justifypa;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		FindPanel.dispatchCancel(owner, actionevent);
	}
}
