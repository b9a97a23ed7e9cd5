package obnotia.administration.printing;

import javax.swing.JFrame;

class PrintFrame extends JFrame
{
	private final PrintOwner owner;

	PrintFrame(PrintOwner printDlg1)
	{
		owner = printDlg1;
	}

	public boolean isVisible()
	{
		return true;
	}

	public boolean isShowing()
	{
		return true;
	}
}
