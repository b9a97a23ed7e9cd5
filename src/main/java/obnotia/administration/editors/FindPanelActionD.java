package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindPanelActionD implements ActionListener
{

	private final FindPanel owner;

	FindPanelActionD(FindPanel justifypa)
	{
		owner = justifypa;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		FindPanel.dispatchBrowse(owner, actionevent);
	}
}
