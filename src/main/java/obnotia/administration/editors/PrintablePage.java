/*
 * Prints one cell of a ComponentPrinter grid. print shifts the graphics origin back by this page's
 * offset so that region of the component lands on the page, then delegates to the wrapped
 * Printable with index 1.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class PrintablePage implements Printable {
	private Printable printable;
	private Point2D origin;
	private final ComponentPrinter owner;
	public PrintablePage(ComponentPrinter printer, Printable p, Point2D o){
		owner=printer;
		printable=p;
		origin=o;
	}
	
	public int print( Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		Graphics2D graphics = (Graphics2D)g;
		graphics.translate(-origin.getX(),-origin.getY());
		printable.print(graphics, pageFormat, 1);
		return(PAGE_EXISTS);
	}
}
