package obnotia.administration.printing;

import java.awt.print.Pageable;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogOwner;

/**
 * Prints a set of pages: the print dialog is owned by a frame that is never
 * shown, and the pages are printed in a thread of their own.
 */
public class PrintOwner
{
	PrinterJob printable;

	public PrintOwner(Pageable pages)
	{
		printable = PrinterJob.getPrinterJob();
		printable.setPageable(pages);
	}

	/** Asks for the printer and, unless the user cancels, starts printing. */
	public void print()
	{
		PrintFrame frame = new PrintFrame(this);
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		// The dialog is owned by a frame that is never shown.
		attributes.add(new DialogOwner(frame));
		boolean accepted = printable.printDialog(attributes);
		// The frame is disposed as soon as the dialog returns, whether the user accepted or not.
		frame.dispose();
		if (accepted)
			new Thread(new PrintTask(this)).start();
	}
}
