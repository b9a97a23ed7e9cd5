/*
 * A JFrame holding a PrintOwner whose isVisible and isShowing always return true.
 */
package obnotia.administration.printing;

import javax.swing.JFrame;

class PrintFrame extends JFrame
{
	private final PrintOwner owner;

	PrintFrame(PrintOwner printOwner)
	{
		owner = printOwner;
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
