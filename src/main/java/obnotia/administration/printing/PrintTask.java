package obnotia.administration.printing;

class PrintTask implements Runnable
{
	private final PrintOwner owner;

	PrintTask(PrintOwner printDlg1)
	{
		owner = printDlg1;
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
