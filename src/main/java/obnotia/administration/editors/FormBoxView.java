/*
 * Paints an HTML block view and then outlines its whole allocation with a one-pixel black dashed
 * rectangle, putting the earlier stroke back afterward. Offset lookups that throw any exception
 * are reported as zero.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.text.Element;
import javax.swing.text.html.BlockView;

public class FormBoxView extends BlockView
{

	public FormBoxView(Element elem, int axis)
	{
		super(elem, axis);
	}

	public void paint(Graphics g, Shape allocation)
	{
		if(!isVisible())
			return;
		// The allocation must be a Rectangle for this cast to succeed.
		Rectangle r = (Rectangle)allocation;
		super.paint(g, r);
		// With the shared flag at zero, the outline is skipped for graphics contexts that are not
		// Graphics2D.
		if(EditorDocument.flag != 0 ? true : g instanceof Graphics2D)
		{
			// The stroke is saved and restored so the dash does not carry over into later painting
			// on the same Graphics.
			Stroke prev = ((Graphics2D)g).getStroke();
			((Graphics2D)g).setStroke(dashedStroke);
			g.setColor(Color.black);
			g.drawRect(r.x, r.y, r.width, r.height);
			((Graphics2D)g).setStroke(prev);
		}
	}

	public int getOffset(int axis, int position)
	{
		try
		{
			return super.getOffset(axis, position);
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	/**
	 * A single-entry dash array gives alternating 10-unit dashes and 10-unit gaps.
	 */
	static float dashPattern[] = {
		10F
	};
	static BasicStroke dashedStroke = new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F, dashPattern, 0.0F);

}
