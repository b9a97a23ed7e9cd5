/*
 * Prints a Swing component as a grid of pages. The constructor sizes the grid from the component
 * bounds, and getPrintable gives each cell a PrintablePage holding its offset. That page calls
 * print here, which paints the whole component at the current scale. fitToPage can change both
 * scale and grid, so call it before requesting pages.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

public class ComponentPrinter implements Printable, Pageable{
	private JComponent component;
	private double scaleX,scaleY;
	private int pageCount;
	private Printable printable;
	private PageFormat pageFormat;
	private int pagesAcross,pagesDown;
	public ComponentPrinter(JComponent c, PageFormat format){
		pageFormat = format;
		printable = this;
		component = c;
		Rectangle componentRect=c.getBounds(null);
		computePages(componentRect.width,componentRect.height);
		setScale(1,1);
	}
	/* Printable Implementation */
	public int print(Graphics g, PageFormat format, int pageIndex)
					throws PrinterException {
		Graphics2D graphics = (Graphics2D)g;
		graphics.translate(format.getImageableX(), format.getImageableY());		
		graphics.scale(scaleX, scaleY);
		// restore the double buffering state after painting
		boolean dbState = component.isDoubleBuffered();
		component.paint(graphics);		
		component.setDoubleBuffered(dbState);
		// Every index is reported as existing, so page limits come only from getNumberOfPages and
		// the mode 0 check in getPrintable.
		return(PAGE_EXISTS);
	}
	public int getNumberOfPages() {
		return pageCount;
	}
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		return pageFormat;
	}

	public Printable getPrintable(int num) 	throws IndexOutOfBoundsException{
		int numToUse = num;
		int pagesAcrossToUse = this.pageCount;
		if(EditorDocument.mode == 0){
			if (num>=pageCount) throw new IndexOutOfBoundsException();
			pagesAcrossToUse = pagesAcross;
			numToUse=num;
		}
		// The column is num modulo the across count and the row is num divided by pagesAcross;
		// e.g. with pagesAcross 3, page 4 gives column 1 and row 1, offset by one imageable width
		// and one height.
		double offsetX = numToUse%pagesAcrossToUse * pageFormat.getImageableWidth();
		double offsetY = (numToUse/pagesAcross) * pageFormat.getImageableHeight();

		Point2D.Double origin = new Point2D.Double(offsetX,offsetY);
		return new PrintablePage(this, printable, origin);
	}
	protected void setScale(double x, double y) {
		scaleX =x;
		scaleY =y;
	}
	/**
	 * Ceiling division per axis: a width of 1200 on a 500-wide imageable area gives (1200+499)/500
	 * = 3 pages across.
	 */
	protected void computePages(float width, float height){
		pagesAcross = (int)((width+pageFormat.getImageableWidth()-1)/pageFormat.getImageableWidth());
		pagesDown = (int)((height+pageFormat.getImageableHeight()-1)/pageFormat.getImageableHeight());
		pageCount = pagesAcross*pagesDown;
	}
	protected PageFormat getDefaultPageFormat(){
		return pageFormat;
	}
	public void fitToPage(){
		PageFormat pageFormat=getDefaultPageFormat();
		Rectangle r=component.getBounds(null);
		double scalex=pageFormat.getImageableWidth()/r.width;
		double scaley=scalex;
		if(EditorDocument.mode == 0){
			// Only a shrink reflows the grid, to one page wide and as tall as the scaled height;
			// at a scale of 1 or more the method returns and leaves the scale unchanged.
			if(scalex<1){
				computePages((float)pageFormat.getImageableWidth(),(float)(r.height*scaley));
			}   else return;
		}
		setScale(scalex,scaley);
	}
}
