/*
 * A Runnable that calls print on its owner's printable and discards anything thrown.
 */
package obnotia.administration.printing;

class PrintTask implements Runnable
{
	private final PrintOwner owner;

	PrintTask(PrintOwner printOwner)
	{
		owner = printOwner;
	}

	public void run()
	{
		try
		{
			owner.printable.print();
		}
		catch (Throwable t)
		{
		}
	}

}
