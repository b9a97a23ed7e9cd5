/*
 * Paints CSS borders for the cells of an HTML table by wrapping the table's BoxView and walking
 * its TR row views and their TD and TH cell views. For each cell, paint picks a width and color
 * for each side and draws that edge with a BasicStroke of that width. It then stores a copy of the
 * cell's rectangle in two hashtables, one keyed by cell view and one by cell element. Those stored
 * rectangles are shifted up by rowOffset, which grows whenever the box view's child count changes
 * between paints. paintCellBorders draws borders around one row rectangle, using dashed, dotted or
 * doubled strokes and the same rowOffset. Width, color and style lookups go through per-side
 * getters that fall back to the border shorthands. Layout spans are zero, and model and view
 * mapping is delegated to the wrapped box view.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Tracks table cell bounds and paints table and cell borders for the editor.
 */
public class TableBorderView extends View {
	/**
	 * The wrapped table box. Its children are treated as rows, and its height replaces the
	 * allocation height in paint.
	 */
	BoxView boxView;
	/**
	 * Set as the paint color for cells found in the document's selectedElements.
	 */
	Color highlightColor;

	/**
	 * The y of the first row's allocation, recorded on each paint where the child count is
	 * unchanged. It is the baseline for the next rowOffset step.
	 */
	int lastRowY = 0;
	/**
	 * Despite their names, these two hold boxView's child count from the last stable paint and
	 * from the current paint. Both start at -1.
	 */
	int firstRowIndex = -1;
	int lastRowIndex = -1;
	/**
	 * Grows by the first row's vertical movement each time the child count changes. It is
	 * subtracted from the stored cell bounds, from allocation.y and from every y in
	 * paintCellBorders.
	 */
	int rowOffset = 0;
	int gap = 0;
	boolean visible = true;

        boolean borderCollapse;
	
	/**
	 * A one-unit stroke with butt caps. The single-entry dash array {2.0f} makes dashes and gaps
	 * of equal length.
	 */
	static float dashArray[] = {2.0f};
	static BasicStroke dashedStroke = new BasicStroke(1, 
		BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dashArray, 0.0f);
	
	boolean inPaint = false;
    /**
     * A reused rectangle that paint fills from its argument. It is shadowed by the allocation
     * parameter of paint, so paint writes it through this.allocation.
     */
    Rectangle allocation = new Rectangle(0, 0, 0, 0);

	/**
	 * Parsed from an element attribute in paint. When it is positive, paintCellBorders draws one
	 * Swing Border around the whole row and returns early.
	 */
	int borderWidth = 0;
	
	/**
	 * Both maps are cleared at the start of each paint and refilled with copies of each cell's
	 * rectangle. viewBounds is keyed by cell View and elementBounds by cell Element.
	 */
	Hashtable viewBounds = new Hashtable();
	Hashtable elementBounds = new Hashtable();

	/**
	 * box must be a BoxView, or the cast below throws ClassCastException.
	 */
	public TableBorderView(Element e, View box, boolean borderCollapse) {
		super(e);

		boxView = (BoxView)box;

		int red   = SystemColor.textHighlight.getRed();
		int blue  = SystemColor.textHighlight.getBlue();
		int green = SystemColor.textHighlight.getGreen();

		// Keeps the system highlight RGB but sets alpha to 125 of 255, about 49 percent opacity,
		// so content under a selected cell stays visible.
		highlightColor = new Color(red, green, blue, 125);

        this.borderCollapse = borderCollapse;
	}
	
	public View getBoxView() {
		return boxView;
	}
	
	/**
	 * Single-entry patterns give equal on and off lengths in user units, so they do not scale with
	 * stroke width. For example, the dashed pattern draws 7 units, then skips 7.
	 */
	float dottedPattern[] = {2};
	float dashedPattern[] = {7};

	/**
	 * Walks the rows and cells of boxView, draws each cell's four borders and rebuilds the two
	 * bounds maps. The shared state rowOffset, lastRowY and the two count fields is updated along
	 * the way.
	 */
	public void paint(Graphics g, Shape allocation) {

{
	// Any Throwable in the body is printed and swallowed. A failure partway leaves the bounds maps
	// only partly refilled.
	try {
		// Returning here, before the clear calls, leaves the bounds maps holding their contents
		// from the previous paint.
		if (allocation == null) {
			return;
		}
		if (g == null) {
			return;
		}
				
		// Throws ClassCastException unless the view's element is an AbstractElement.
		AbstractDocument.AbstractElement element = 
			(AbstractDocument.AbstractElement)getElement();

		element.getAttribute(HTML.Attribute.BORDER);

		Object mBorder = element.getAttribute(decodeString(""));

		// Cleared before the walk so that cells removed since the last paint leave no stale
		// rectangles.
		viewBounds.clear();
		elementBounds.clear();

		// The clone keeps the caller's Shape unmodified. The cast requires the allocation to be a
		// Rectangle.
		Rectangle alloc = (Rectangle)((Rectangle)allocation).clone();
		this.allocation.x = alloc.x;
		this.allocation.y = alloc.y;
		this.allocation.width = alloc.width;
		// Height comes from the box view's laid-out height, not from the given allocation.
		this.allocation.height = boxView.getHeight();
		
		// Rebinds the parameter so each getChildAllocation call below lays rows out against the
		// reused rectangle.
		allocation = this.allocation;

		// A non-numeric value is swallowed, and borderWidth keeps its previous value. It also
		// keeps that value when the attribute is absent.
		try {
			if (mBorder != null) {
				borderWidth = Integer.parseInt((String)mBorder);

				if (borderWidth > 0) {
					((EditorDocument)getDocument()).selectedElements.size();
				}
			}
		} catch (Exception e) {}
		
		boolean rowsChanged = false;

{
		// Strokes need Graphics2D. With a plain Graphics the whole walk is skipped, so the bounds
		// maps stay empty after this paint.
		if (g instanceof Graphics2D) {

			((Graphics2D)g).getStroke();

			// Only topInset and leftInset take values below, and only they shift the cell
			// rectangles.
			double leftInset = 0, topInset = 0, bottomInset = 0, rightInset = 0;
			
			/*-************************************************************/
			// Get insets (margins).
			/*+************************************************************/
			boolean marginTop = false;
			boolean marginLeft = false;

			try {
				// isDefined checks this attribute set only, without resolving parents, so an
				// inherited margin leaves the inset at 0. CssUtil's pixel value is truncated to
				// int.
				if (boxView.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) != 
					null) {
					marginTop = boxView.getAttributes().isDefined(CSS.Attribute.MARGIN_TOP);
					if (marginTop) {
						topInset = (int)CssUtil.parseLengthToPixels(boxView.getAttributes().getAttribute
							(CSS.Attribute.MARGIN_TOP).toString());
					}
				}
			} catch (Throwable t) {}
			
			// A failed parse or cast is swallowed and leaves the inset at 0.
			try {
				((HTMLDocument)getElement().getDocument())
					.getStyleSheet().getBoxPainter(element.getAttributes()).getInset
					(BOTTOM, getBoxView());
			} catch (Throwable t) {}
			
			try {
				if (boxView.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT) != 
					null) {
					marginLeft = boxView.getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT);
					if (marginLeft) {
						leftInset = (int)CssUtil.parseLengthToPixels(boxView.getAttributes().getAttribute
							(CSS.Attribute.MARGIN_LEFT).toString());
					}
				}
			} catch (Throwable t) {}

			try {
				((HTMLDocument)getElement().getDocument())
					.getStyleSheet().getBoxPainter(element.getAttributes()).getInset
					(RIGHT, getBoxView());
			} catch (Throwable t) {}
			
			/*-************************************************************/
			// Paint data.
			/*+************************************************************/
			if (firstRowIndex == -1) {
				// On the first paint, records the current child count as the stable count.
				firstRowIndex = boxView.getViewCount();
			}
			lastRowIndex = boxView.getViewCount();
			// Example: the first paint sees 3 rows, so both fields are 3 and rowsChanged stays
			// false. A later paint with 4 rows gives 4 against 3, so rowsChanged becomes true.
			if (lastRowIndex == firstRowIndex) {
				firstRowIndex = lastRowIndex;
			} else {
				rowsChanged = true;
			}

			for (int i = 0; i < boxView.getViewCount(); i++) {

				View row = boxView.getView(i);
				AbstractDocument.AbstractElement e = 
					(AbstractDocument.AbstractElement)row.getElement();
				
				// A child with no NameAttribute causes a NullPointerException here, which the
				// outer catch absorbs.
				Object elementName = e.getAttribute(StyleConstants.NameAttribute);				

				// Children that are not TR rows are skipped without drawing or storing bounds.
				if (elementName.equals(HTML.Tag.TR)) {

					Rectangle rowAlloc = (Rectangle)
						boxView.getChildAllocation(i, allocation);

					// Adds how far the first row moved since the last stable paint. For example,
					// lastRowY 20 and a new first-row y of 50 add 30. Copying the count back makes
					// the next paint with the same count stable.
					if (rowsChanged && i == 0) {
						rowOffset += rowAlloc.y - lastRowY;

						firstRowIndex = lastRowIndex;
					}

					// Only a stable paint moves the baseline. A changed paint leaves lastRowY at
					// the old value.
					if (!rowsChanged && i == 0) {
						lastRowY = rowAlloc.y;
					}
					
					for (int j = 0; j < row.getViewCount(); j++) {
						
						View cell = row.getView(j);
						AbstractDocument.AbstractElement cellElement = 
							(AbstractDocument.AbstractElement)cell.getElement();
						
						elementName = 
							cellElement.getAttribute(StyleConstants.NameAttribute);		

						// Only TD and TH children get borders and stored bounds.
						if (elementName.equals(HTML.Tag.TD) || 
							elementName.equals(HTML.Tag.TH)) {
						} else {
							continue;
						}
						
						// create bound rectangle
						Rectangle bounds = 
							(Rectangle)row.getChildAllocation(j, rowAlloc);
							
						// Shifts the cell up and left by the table's own margins. For example,
						// margin-left 5 moves x from 105 to 100.
						bounds.x -= (int)leftInset;
                                                bounds.y -= (int)topInset;
						
						// lightGray is only the fallback color. Each side that draws sets its own
						// color first.
						g.setColor(Color.lightGray);
						
						/*-************************************************************/
						// Border widths, colors and strokes.
						/*+************************************************************/
						int width = borderWidth;
						
						if (borderWidth == 0 && borderCollapse) {}
						
						// Each side's width comes from the cell's own CSS through the
						// get*BorderWidth chain. A zero result skips that edge.
						width = getBottomBorderWidth(cellElement.getAttributes(), cell.getElement());
				
						if (width > 0) {
							// Each side saves the stroke, draws and restores it, so the next side
							// and later painting start from the original stroke. Sides are drawn
							// bottom, top, right, left, so at a shared corner the later side lies
							// on top.
							Stroke oldStroke = ((Graphics2D)g).getStroke();
							
							g.setColor(getBottomBorderColor(cell.getAttributes()));
							
							((Graphics2D)g).setStroke(new BasicStroke(width));
							// The bottom edge sits at y plus height. For bounds (10,20,50,30), the
							// line runs from (10,50) to (60,50).
							g.drawLine(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y + bounds.height);

							((Graphics2D)g).setStroke(oldStroke);
						}

						width = getTopBorderWidth(cell.getAttributes(), cell.getElement());
				
						if (width > 0) {
							Stroke oldStroke = ((Graphics2D)g).getStroke();
							
							g.setColor(getTopBorderColor(cell.getAttributes()));
							
							((Graphics2D)g).setStroke(new BasicStroke(width));
							g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
							 
							((Graphics2D)g).setStroke(oldStroke);
						}

						width = getRightBorderWidth(cell.getAttributes(), cell.getElement());
		
						if (width > 0) {
							Stroke oldStroke = ((Graphics2D)g).getStroke();
							g.setColor(getRightBorderColor(cell.getAttributes()));
							
							((Graphics2D)g).setStroke(new BasicStroke(width));
							// The right edge sits at x plus width. For bounds (10,20,50,30), it
							// runs from (60,20) to (60,50).
							g.drawLine(bounds.x + bounds.width, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);

							((Graphics2D)g).setStroke(oldStroke);
						}

						width = getLeftBorderWidth(cell.getAttributes(), cell.getElement());
						if (width > 0) {
							Stroke oldStroke = ((Graphics2D)g).getStroke();
							g.setColor(getLeftBorderColor(cell.getAttributes()));
							((Graphics2D)g).setStroke(new BasicStroke(width));
							g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height);
							
							((Graphics2D)g).setStroke(oldStroke);
						}

						// getDocument must be an EditorDocument. Its selectedElements Vector is
						// checked by equals against each cell element.
						Vector elements = ((EditorDocument)getDocument()).selectedElements;

						if (elements.contains(cellElement)) {
							g.setColor(highlightColor);

							g.setPaintMode();
						}

						// The offset is applied after drawing. Edges are drawn at raw layout
						// positions, while the stored rectangles use offset-adjusted coordinates.
						bounds.y -= rowOffset;

						// Separate clones keep the two maps from sharing one mutable Rectangle.
						viewBounds.put(cell, bounds.clone());
						elementBounds.put(cellElement, bounds.clone());
					}					
				}				
			}
		}
}
			
		// Runs after the walk. For a plain Graphics, this.allocation.y is still lowered by the
		// current rowOffset.
		this.allocation.y = 
		this.allocation.y - rowOffset;
		
	} catch (Throwable t) { t.printStackTrace(); }
}
	}

	/**
	 * For every TR child of v, passes each cell view and its allocation within the row to
	 * paintCells. Any Throwable is swallowed, so one bad row ends the walk silently.
	 */
	void paintRows(View v, Shape allocation, Graphics g) {
		
		try {
			
			for (int i = 0; i < v.getViewCount(); i++) {
				View row = v.getView(i);
				AbstractDocument.AbstractElement e = (AbstractDocument.AbstractElement)
					row.getElement();

				// The row allocation is computed for every child before the TR test.
				Shape rowAlloc = v.getChildAllocation(i, allocation);
		
				if (e.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR)) {
					for (int j = 0; j < row.getViewCount(); j++) {
						paintCells(row.getView(j), g, row.getChildAllocation(j, rowAlloc));
					}
				}
			}
		} catch (Throwable t) {}
	}
	
	/**
	 * For each child of the cell, when both string checks pass, paints the child's CSS box through
	 * the StyleSheet BoxPainter, then the child itself. This order keeps the box background from
	 * covering the content.
	 */
	void paintCells(View cell, Graphics g, Shape allocation) {
	
		for (int i = 0; i < cell.getViewCount(); i++) {
			View innerCell = cell.getView(i);
			Rectangle co = (Rectangle)cell.getChildAllocation(i, allocation);
			
			// The edition check and the class-name check both compare against strings returned by
			// decodeString.
			if (HTMLEditor.editionInfo.startsWith(decodeString(""))) {
				if (innerCell.getClass().getName().equals(decodeString(""))) {
						((HTMLDocument)getDocument()).getStyleSheet().getBoxPainter
						(innerCell.getAttributes()).paint(g, co.x, co.y, co.width, co.height, this);
						innerCell.paint(g, co);
				}
			}
		}
	}
	

	/**
	 * Resizes the row rectangle tdr in place from the row's padding and margins, then draws its
	 * border. When borderWidth is positive, it draws one Swing Border around the whole rectangle.
	 * Otherwise it draws four per-side lines with styled strokes, offset by rowOffset. The
	 * caller's rectangle is left modified.
	 */
	public void paintCellBorders(View tr, Rectangle tdr, Graphics g) {

		int width = 0;
		
        // Takes a local snapshot of borderWidth for the branch test below.
        int bw = borderWidth;

		String style = "";
		if (boxView.getAttributes().getAttribute(CSS.Attribute.BORDER_STYLE) != null) {
			boxView.getAttributes().getAttribute(CSS.Attribute.BORDER_STYLE).toString();
		}
		style = decodeString("");
		
		Color color = null;

		// tr must be a BoxView. Width starts from the row's laid-out width before padding is
		// added.
		tdr.width = ((BoxView)tr).getWidth();

		// Each defined horizontal padding adds its pixel value plus 1. For example, padding-left 4
		// widens tdr by 5.
		if (tr.getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT) != null) {
			if (tr.getAttributes().isDefined(CSS.Attribute.PADDING_LEFT)) {
				tdr.width += (int)CssUtil.parseLengthToPixels(tr.getAttributes().getAttribute
					(CSS.Attribute.PADDING_LEFT).toString()) +1;
			}
		}

		if (tr.getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT) != null) {
			if (tr.getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT)) {
				tdr.width += (int)CssUtil.parseLengthToPixels(tr.getAttributes().getAttribute
					(CSS.Attribute.PADDING_RIGHT).toString()) +1;
			}
		}

		// vertical padding is parsed but not applied
		if (tr.getAttributes().getAttribute(CSS.Attribute.PADDING_TOP) != null) {
			if (tr.getAttributes().isDefined(CSS.Attribute.PADDING_TOP)) {
				CssUtil.parseLengthToPixels(tr.getAttributes().getAttribute
					(CSS.Attribute.PADDING_TOP).toString());
			}
		}

		if (tr.getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM) != null) {
			if (tr.getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM)) {
				CssUtil.parseLengthToPixels(tr.getAttributes().getAttribute
					(CSS.Attribute.PADDING_BOTTOM).toString());
			}
		}

		// Margin-bottom adds its value plus 1 to the height.
		if (tr.getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM) != null) {
			if (tr.getAttributes().isDefined(CSS.Attribute.MARGIN_BOTTOM)) {
				tdr.height += (int)CssUtil.parseLengthToPixels(tr.getAttributes().getAttribute
					(CSS.Attribute.MARGIN_BOTTOM).toString()) +1;
			}
		}

		if (tr.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) != null) {
			if (tr.getAttributes().isDefined(CSS.Attribute.MARGIN_TOP)) {
				// Java groups this as (height - margin) + 1. For example, height 30 with
				// margin-top 6 gives 25.
				tdr.height = tdr.height - (int)CssUtil.parseLengthToPixels(tr.getAttributes().getAttribute
					(CSS.Attribute.MARGIN_TOP).toString()) +1;
			}
		}

		if (tr.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT) != null) {
			if (tr.getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT)) {
				// Groups the same way as the top margin. For example, width 200 with margin-left
				// 10 gives 191.
				tdr.width = tdr.width - (int)CssUtil.parseLengthToPixels(tr.getAttributes().getAttribute
					(CSS.Attribute.MARGIN_LEFT).toString()) +1;
			}
		}

		// A positive table border draws a single Border: lowered etched, raised etched or a line
		// border, chosen by style. The extra 1 in height keeps the bottom edge inside the painted
		// area.
		if (bw > 0) {
			Border border = null;
			if ((style.equals(decodeString("")))) {
				// Only the lowered case takes its color from CssUtil on the box element. The other
				// two cases use this class's getBorderColor.
				color = CssUtil.getBorderColor(boxView.getElement(), boxView.getAttributes());
				border = new EtchedBorder(EtchedBorder.LOWERED, color.brighter(), color.darker());
				border.paintBorder(null, g, tdr.x, tdr.y, tdr.width, tdr.height + 1);
				return;
			} else if ((style.equals(decodeString("")))) {
				color = getBorderColor(boxView.getAttributes());
				border = new EtchedBorder(EtchedBorder.RAISED, color.brighter(), color.darker());
				border.paintBorder(null, g, tdr.x, tdr.y, tdr.width, tdr.height + 1);
				return;
			}
			
			if ((style.equals(decodeString("")))) {
				color = getBorderColor(boxView.getAttributes());
				border = new LineBorder(color);
			}
			border.paintBorder(null, g, tdr.x, tdr.y, tdr.width, tdr.height + 1);
			return;
		}
		
		int padding = (int)((HTMLDocument)getElement().getDocument())
		   .getStyleSheet().getBoxPainter(boxView.getElement().getAttributes()).getInset
			(BOTTOM, getBoxView());
		
		int margin = (int)((HTMLDocument)getElement().getDocument())
			.getStyleSheet().getBoxPainter(boxView.getElement().getAttributes()).getInset
			(TOP, getBoxView());
		
		// Every side line is extended by width past each end so adjacent sides meet at the
		// corners. For tdr (0,100,200,40) with rowOffset 30 and width 2, the bottom line runs from
		// x -2 to 202 at y 110.
		width = getBottomBorderWidth(tr.getAttributes(), tr.getElement());
	
		if (width > 0) {
			Stroke oldStroke = ((Graphics2D)g).getStroke();
			g.setColor(CssUtil.getBottomBorderColor(tr.getElement(), tr.getAttributes()));
			String wstyle = getBottomBorderStyle(tr.getAttributes());
			Stroke stroke = createBorderStroke(oldStroke, width, wstyle);
			((Graphics2D)g).setStroke(stroke);

			((Graphics2D)g).drawLine(tdr.x - width, tdr.y - rowOffset + tdr.height, 
				tdr.x + tdr.width + width, tdr.y - rowOffset + tdr.height);
			
			// For one style constant, a second parallel line is drawn width*2 further out. For
			// width 2, it lies 4 units below the first.
			if ((wstyle.equals(decodeString("")))) {
				
				((Graphics2D)g).drawLine(tdr.x, tdr.y - rowOffset + tdr.height + width * 2, 
					tdr.x + tdr.width, tdr.y - rowOffset + tdr.height + width * 2);
			}
			
			((Graphics2D)g).setStroke(oldStroke);
		}

		width = getTopBorderWidth(tr.getAttributes(), tr.getElement());
	
		if (width > 0) {
			Stroke oldStroke = ((Graphics2D)g).getStroke();
			g.setColor(CssUtil.getTopBorderColor(tr.getElement(), tr.getAttributes()));
			String wstyle = getTopBorderStyle(tr.getAttributes());
			Stroke stroke = createBorderStroke(oldStroke, width, wstyle);
			((Graphics2D)g).setStroke(stroke);

			((Graphics2D)g).drawLine(tdr.x - width, tdr.y - rowOffset,
				tdr.x + tdr.width + width, tdr.y - rowOffset);
				
			// The top side's second line goes width*2 above the first line.
			if ((wstyle.equals(decodeString("")))) {
			 
				((Graphics2D)g).drawLine(tdr.x, tdr.y - rowOffset - width * 2,
					tdr.x + tdr.width, tdr.y - rowOffset - width * 2);
			}

			((Graphics2D)g).setStroke(oldStroke);
		}

		width = getRightBorderWidth(tr.getAttributes(), tr.getElement());

		if (width > 0) {
			Stroke oldStroke = ((Graphics2D)g).getStroke();
			g.setColor(CssUtil.getRightBorderColor(tr.getElement(), tr.getAttributes()));
			String wstyle = getRightBorderStyle(tr.getAttributes());
			Stroke stroke = createBorderStroke(oldStroke, width, wstyle);
			((Graphics2D)g).setStroke(stroke);

			((Graphics2D)g).drawLine(tdr.x + tdr.width  + width, tdr.y - rowOffset,
				tdr.x + tdr.width + width, tdr.y - rowOffset + tdr.height);

			if ((wstyle.equals(decodeString("")))) {
				((Graphics2D)g).drawLine(tdr.x + tdr.width + width * 2, tdr.y - rowOffset,
					tdr.x + tdr.width + width * 2, tdr.y - rowOffset + tdr.height);
			}
			
			((Graphics2D)g).setStroke(oldStroke);
		}

		width = getLeftBorderWidth(tr.getAttributes(), tr.getElement());		

		if (width > 0) {
			
			String wstyle = getLeftBorderStyle(tr.getAttributes());
			Stroke oldStroke = ((Graphics2D)g).getStroke();
			g.setColor(CssUtil.getLeftBorderColor(tr.getElement(), tr.getAttributes()));

			Stroke stroke = createBorderStroke(oldStroke, width, wstyle);
			((Graphics2D)g).setStroke(stroke);

			((Graphics2D)g).drawLine(tdr.x - width, tdr.y - rowOffset, 
				tdr.x - width, tdr.y - rowOffset + tdr.height);
				
			if ((wstyle.equals(decodeString("")))) {
				((Graphics2D)g).drawLine(tdr.x - width * 2, tdr.y - rowOffset, 
					tdr.x - width * 2, tdr.y - rowOffset + tdr.height);
			}
			
			((Graphics2D)g).setStroke(oldStroke);
		}		
	}

	/**
	 * Builds a butt-capped stroke of the given width. One style constant selects the 7-unit dashed
	 * pattern, another the 2-unit dotted pattern, and any other style gives a solid stroke.
	 */
	public Stroke createBorderStroke(Stroke oldStroke, int width, String style) {
		Stroke stroke;
		
		if ((style.equals(decodeString("")))) {
			stroke = new BasicStroke
				(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dashedPattern, 0.0f);
		} else if ((style.equals(decodeString("")))) {
			stroke = new BasicStroke
				(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dottedPattern, 0.0f);
		} else {
			stroke = new BasicStroke(width);
		}
		
		return stroke;
	}

	/**
	 * Uses BORDER_COLOR unless its text equals a keyword from decodeString, ignoring case. Next it
	 * tries the BORDER shorthand. When neither applies, resolveColor gets the absent BORDER value
	 * and returns Color.gray.
	 */
	public Color getBorderColor(AttributeSet attr) {
		if (attr.getAttribute(CSS.Attribute.BORDER_COLOR) != null) {
			if (!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString()
				.equalsIgnoreCase(decodeString(""))) {
				return resolveColor(attr, CSS.Attribute.BORDER_COLOR);
			} else if (attr.getAttribute(CSS.Attribute.BORDER) != null) {
				return resolveColor(attr, CSS.Attribute.BORDER);
			}
		} else if (attr.getAttribute(CSS.Attribute.BORDER) != null) {
			return resolveColor(attr, CSS.Attribute.BORDER);
		}
		
		return resolveColor(attr, CSS.Attribute.BORDER);
	}

	/**
	 * A side-specific value wins only when resolveColor does not return the Color.gray constant.
	 * The test is by reference, so a gray parsed by stringToColor as a separate instance is still
	 * accepted. After that, the same chain as getBorderColor applies.
	 */
	public Color getTopBorderColor(AttributeSet attr) {
		if (attr.getAttribute(CSS.Attribute.BORDER_TOP) != null) {
			Color c = resolveColor(attr, CSS.Attribute.BORDER_TOP);
			if (c != Color.gray) {
				return c;
			}
		}
		if (attr.getAttribute(CSS.Attribute.BORDER_COLOR) != null) {
			if (!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString()
				.equalsIgnoreCase(decodeString(""))) {
				return resolveColor(attr, CSS.Attribute.BORDER_COLOR);
			} else if (attr.getAttribute(CSS.Attribute.BORDER) != null) {
				return resolveColor(attr, CSS.Attribute.BORDER);
			}
		} else if (attr.getAttribute(CSS.Attribute.BORDER) != null) {
			return resolveColor(attr, CSS.Attribute.BORDER);
		}
		
		return resolveColor(attr, CSS.Attribute.BORDER);
	}

	public Color getBottomBorderColor(AttributeSet attr) {

		// Same precedence as the top side, with BORDER_BOTTOM checked first.
		if (attr.getAttribute(CSS.Attribute.BORDER_BOTTOM) != null) {
			Color c = resolveColor(attr, CSS.Attribute.BORDER_BOTTOM);
			if (c != Color.gray) {
				return c;
			}
		}
		if (attr.getAttribute(CSS.Attribute.BORDER_COLOR) != null) {
			if (!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString()
				.equalsIgnoreCase(decodeString(""))) {
				return resolveColor(attr, CSS.Attribute.BORDER_COLOR);
			} else if (attr.getAttribute(CSS.Attribute.BORDER) != null) {
				return resolveColor(attr, CSS.Attribute.BORDER);
			}

		} else if (attr.getAttribute(CSS.Attribute.BORDER) != null) {
			return resolveColor(attr, CSS.Attribute.BORDER);
		}

		return resolveColor(attr, CSS.Attribute.BORDER);
	}

	public Color getRightBorderColor(AttributeSet attr) {
		// Same precedence as the top side, with BORDER_RIGHT checked first.
		if (attr.getAttribute(CSS.Attribute.BORDER_RIGHT) != null) {
			Color c = resolveColor(attr, CSS.Attribute.BORDER_RIGHT);
			if (c != Color.gray) return c;
		}
		if (attr.getAttribute(CSS.Attribute.BORDER_COLOR) != null) {
			if (!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString()
				.equalsIgnoreCase(decodeString(""))) {
				return resolveColor(attr, CSS.Attribute.BORDER_COLOR);
			} else if (attr.getAttribute(CSS.Attribute.BORDER) != null) {
				return resolveColor(attr, CSS.Attribute.BORDER);
			}
		} else if (attr.getAttribute(CSS.Attribute.BORDER) != null) {
			return resolveColor(attr, CSS.Attribute.BORDER);
		}
		
		return resolveColor(attr, CSS.Attribute.BORDER);
	}

	public Color getLeftBorderColor(AttributeSet attr) {
		// Same precedence as the top side, with BORDER_LEFT checked first.
		if (attr.getAttribute(CSS.Attribute.BORDER_LEFT) != null) {
			Color c = resolveColor(attr, CSS.Attribute.BORDER_LEFT);
			if (c != Color.gray) return c;
		}
		if (attr.getAttribute(CSS.Attribute.BORDER_COLOR) != null) {
			if (!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString()
				.equalsIgnoreCase(decodeString(""))) {
				return resolveColor(attr, CSS.Attribute.BORDER_COLOR);
			} else if (attr.getAttribute(CSS.Attribute.BORDER) != null) {
				return resolveColor(attr, CSS.Attribute.BORDER);
			}
		} else if (attr.getAttribute(CSS.Attribute.BORDER) != null) {
			return resolveColor(attr, CSS.Attribute.BORDER);
		}

		return resolveColor(attr, CSS.Attribute.BORDER);
	}

	/**
	 * Turns a border property's text into a Color. It returns Color.gray when the property is
	 * absent or no token matches. The side getters treat that gray as no color found.
	 */
	public Color resolveColor(AttributeSet set, Object property) {

		if (set.getAttribute(property) == null) {
			return Color.gray;
		}

		String attr = set.getAttribute(property).toString();
		int i, j;

		// BORDER_COLOR is taken as a bare color value and passed straight to the StyleSheet's
		// stringToColor.
		if (property == CSS.Attribute.BORDER_COLOR) {
			return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(attr);
		}

		if ((i = attr.indexOf(decodeString(""))) == -1) {

			// The shorthand is split with delimiters from decodeString. Tokens are tested in
			// order, and the first recognized one returns, so later tokens are never read.
			StringTokenizer tokens = new StringTokenizer(attr, decodeString(""));

			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				if (token.startsWith("")) {
					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(token);
				} else if (token.equalsIgnoreCase(decodeString(""))) {
					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {
					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				} else if (token.equalsIgnoreCase(decodeString(""))) {

					return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));
				}
			}

			return Color.gray;
		}

		// When the marker from decodeString is present, a substring starting at it is handed to
		// stringToColor instead of tokenizing.
		i = attr.indexOf(decodeString(""));

		j = attr.indexOf("", i);
		return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(attr.substring(i, j+1));
	}

	/**
	 * Checks a String attribute key from decodeString first, then BORDER_TOP, then the BORDER
	 * shorthand. resolveStyle supplies a default when none is set.
	 */
	public String getTopBorderStyle(AttributeSet attr) {

		if (attr.getAttribute(decodeString("")) != null) {
			return resolveStyle(attr, decodeString(""));
		} else if (attr.getAttribute(CSS.Attribute.BORDER_TOP) != null) {
			return resolveStyle(attr, CSS.Attribute.BORDER_TOP);
		}

		return resolveStyle(attr, CSS.Attribute.BORDER);
	}

	public String getBottomBorderStyle(AttributeSet attr) {

		// Same precedence as the top side, with BORDER_BOTTOM as the side key.
		if (attr.getAttribute(decodeString("")) != null) {
			return resolveStyle(attr, decodeString(""));
		} else if (attr.getAttribute(CSS.Attribute.BORDER_BOTTOM) != null) {
			return resolveStyle(attr, CSS.Attribute.BORDER_BOTTOM);
		}

		return resolveStyle(attr, CSS.Attribute.BORDER);
	}

	public String getLeftBorderStyle(AttributeSet attr) {

		// Same precedence as the top side, with BORDER_LEFT as the side key.
		if (attr.getAttribute(decodeString("")) != null) {
			return resolveStyle(attr, decodeString(""));
		} else if (attr.getAttribute(CSS.Attribute.BORDER_LEFT) != null) {
			return resolveStyle(attr, CSS.Attribute.BORDER_LEFT);
		}

		return resolveStyle(attr, CSS.Attribute.BORDER);
	}

	public String getRightBorderStyle(AttributeSet attr) {

		// Same precedence as the top side, with BORDER_RIGHT as the side key.
		if (attr.getAttribute(decodeString("")) != null) {
			return resolveStyle(attr, decodeString(""));
		} else if (attr.getAttribute(CSS.Attribute.BORDER_RIGHT) != null) {
			return resolveStyle(attr, CSS.Attribute.BORDER_RIGHT);
		}

		return resolveStyle(attr, CSS.Attribute.BORDER);
	}

	/**
	 * Maps a property's text to a style constant by substring search. The first listed keyword
	 * found wins, so a value containing several keywords resolves to the earliest in the chain. An
	 * absent property returns a default constant.
	 */
	public String resolveStyle(AttributeSet set, Object property) {

		if (set.getAttribute(property) == null) {
			return decodeString("");
		}

		String attr = set.getAttribute(property).toString();

		if (attr.indexOf(decodeString("")) != -1) { return decodeString(""); }
		else if (attr.indexOf(decodeString("")) != -1) { return decodeString(""); }
		else if (attr.indexOf(decodeString("")) != -1) { return decodeString(""); }
		else if (attr.indexOf(decodeString("")) != -1) { return decodeString(""); }
		else if (attr.indexOf(decodeString("")) != -1) { return decodeString(""); }
		else if (attr.indexOf(decodeString("")) != -1) { return decodeString(""); }
		else if (attr.indexOf(decodeString("")) != -1) { return decodeString(""); }
		else if (attr.indexOf(decodeString("")) != -1) { return decodeString(""); }
		else if (attr.indexOf(decodeString("")) != -1) { return decodeString(""); }
		else if (attr.indexOf(decodeString("")) != -1) { return decodeString(""); }

		return decodeString("");
	}

	/**
	 * The precedence is side width, then side shorthand, then border-width, then the border
	 * shorthand. Presence is tested on the element through CssUtil, and resolveWidth reads the
	 * value the same way.
	 */
	public int getTopBorderWidth(AttributeSet attr, Element elem) {

		// try top border width
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_TOP_WIDTH) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_TOP_WIDTH, elem);
		}
		// try border top
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_TOP) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_TOP, elem);
		}
		// try border width
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_WIDTH) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_WIDTH, elem);
		}

		return resolveWidth(attr, CSS.Attribute.BORDER, elem);
	}

	/**
	 * Same precedence as the top side, using the right-side properties.
	 */
	public int getRightBorderWidth(AttributeSet attr, Element elem) {

		// try right border width
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_RIGHT_WIDTH) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_RIGHT_WIDTH, elem);
		}
		// try border right
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_RIGHT) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_RIGHT, elem);
		}
		// try border width
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_WIDTH) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_WIDTH, elem);
		}

		return resolveWidth(attr, CSS.Attribute.BORDER, elem);
	}

	/**
	 * Same precedence as the top side, using the left-side properties.
	 */
	public int getLeftBorderWidth(AttributeSet attr, Element elem) {

		// try left border width
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_LEFT_WIDTH) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_LEFT_WIDTH, elem);
		}
		// try border left
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_LEFT) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_LEFT, elem);
		}
		// try border width
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_WIDTH) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_WIDTH, elem);
		}

		return resolveWidth(attr, CSS.Attribute.BORDER, elem);
	}

	/**
	 * Reads the property from the element's style and returns 0 when it is absent.
	 */
	public int resolveWidth(AttributeSet attr, Object property, Element elem) {
		
		Object o = CssUtil.getElementStyle(elem, (CSS.Attribute)property);

		if (o == null) {
			return 0;
		}

		String attribute = o.toString();
		int i;

		try {

			// For the two unit markers, keeps the text before the marker and parses its last
			// space-separated word. For example, text "solid 3" before the marker parses to 3. A
			// non-numeric word throws, the catch below absorbs it, and the result is 0.
			if ((i = attribute.indexOf(decodeString(""))) != -1) {
				attribute = attribute.substring(0, attribute.indexOf(decodeString("")));
				attribute = attribute.trim();
				int leftSpace = attribute.indexOf(" ");
				if (leftSpace != -1) {
					attribute = attribute.substring(attribute.lastIndexOf(" "));
					attribute = attribute.trim();
				}
				return Integer.parseInt(attribute);
			} else if ((i = attribute.indexOf(decodeString(""))) != -1) {
				attribute = attribute.substring(0, attribute.indexOf(decodeString("")));
				attribute = attribute.trim();
				int leftSpace = attribute.indexOf(" ");
				if (leftSpace != -1) {
					attribute = attribute.substring(attribute.lastIndexOf(" "));
					attribute = attribute.trim();
				}
				return Integer.parseInt(attribute);
			} else if ((i = attribute.indexOf(decodeString(""))) != -1) {
				// Each of these keywords, matched by substring, maps to a fixed width of 2, 5, 10
				// or 4.
				return 2;
			} else if ((i = attribute.indexOf(decodeString(""))) != -1) {
				return 5;
			} else if ((i = attribute.indexOf(decodeString(""))) != -1) {
				return 10;
			} else if ((i = attribute.indexOf(decodeString(""))) != -1) {
				return 4;
			} else if (i == -1) {
				try {
					// A value with no marker or keyword must be a bare integer. Anything else
					// gives 0.
					return Integer.parseInt(attribute);
				} catch (Throwable t) {
					return 0;
				}
			}
		} catch (Exception e) { }

		return 0;
	}

	/**
	 * Same precedence as the top side, using the bottom-side properties.
	 */
	public int getBottomBorderWidth(AttributeSet attr, Element elem) {

		// try bottom border width
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_BOTTOM_WIDTH) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_BOTTOM_WIDTH, elem);
		}
		// try border bottom
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_BOTTOM) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_BOTTOM, elem);
		}
		// try border width
		if (CssUtil.getElementStyle(elem, CSS.Attribute.BORDER_WIDTH) != null) {
			return resolveWidth(attr, CSS.Attribute.BORDER_WIDTH, elem);
		}

		return resolveWidth(attr, CSS.Attribute.BORDER, elem);
	}

	/**
	 * Reports zero for every inset, span and alignment, so this view asks the layout for no size
	 * of its own.
	 */
	public int getLeftInset() {
		return 0;
	}


	public int getRightInset() {
		return 0;
	}

	public float getMaximumSpan(int axis) {
		return 0;
	}

	public float getMinimumSpan(int axis) {
		return 0;
	}

	public float getPreferredSpan(int axis) {
		return 0;
	}
	
	public float getAlignment(int axis) {
		return 0;
	}

	/**
	 * Delegates directly to the wrapped box view with the same allocation.
	 */
	public Shape modelToView(int pos, Shape allocation, Position.Bias bias)
		throws BadLocationException {
		return boxView.modelToView(pos, allocation, bias);
	}

	public int viewToModel(float x, float y, Shape allocation, 
		Position.Bias[] bias) {
		
		// Hit-tests only the second-to-last child. For example, 5 children give child 3. With
		// fewer than 2 children the index is negative, and getView fails.
		int i = boxView.getViewCount() - 2;
		View v = boxView.getView(i);
		allocation = boxView.getChildAllocation(i, allocation);

		return v.viewToModel(x, y, allocation, bias);
	}

	/**
	 * XORs every character with a rotating five-value key.
	 * An empty string fails on the first index.
	 */
	private static String decodeString(String str) {
		char[] cipherChars = str.toCharArray();
		int len = cipherChars.length;
		int k = 0;

		// Empty input returns an empty string here, before the do-while reads index 0.
		if (cipherChars.length == 0) return "";
		do {
			int m;
			// The key position cycles with k % 5. For example, k = 7 takes case 2, and k = 9 falls
			// to the default.
			switch (k % 5) {
				case 0:
					m = 37;
					break;
				case 1:
					m = 102;
					break;
				case 2:
					m = 106;
					break;
				case 3:
					m = 45;
					break;
				default:
					m = 127;
					break;
			}
			cipherChars[k] = (char) (cipherChars[k] ^ m);
			k++;
		} while (k < len);

		return new String(cipherChars);
	}
}
