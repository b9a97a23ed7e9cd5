package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

/**
 * The view of an unknown empty tag: a small outlined marker with the name of the tag,
 * so that the tag can be seen and selected in the editor.
 */
public class EmptyTagView extends View {

	private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, false, false);

	public EmptyTagView(Element elem) {
		super(elem);
	}

	private Font getFont() {
		return ((HTMLDocument) getDocument()).getStyleSheet().getFont(getAttributes());
	}

	public float getPreferredSpan(int axis) {
		Font font = getFont();
		String name = getElement().getName();
		if (axis == X_AXIS) {
			Rectangle2D bounds = font.getStringBounds(name, RENDER_CONTEXT);
			return (float) Math.ceil(bounds.getWidth()) + 4;
		}
		LineMetrics metrics = font.getLineMetrics(name, RENDER_CONTEXT);
		return (float) Math.ceil(metrics.getHeight()) + 2;
	}

	public float getAlignment(int axis) {
		return axis == Y_AXIS ? 1f : super.getAlignment(axis);
	}

	public void paint(Graphics g, Shape a) {
		Rectangle r = a.getBounds();
		Font font = getFont();
		LineMetrics metrics = font.getLineMetrics(getElement().getName(), RENDER_CONTEXT);
		g.setColor(Color.lightGray);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		g.setColor(Color.gray);
		g.setFont(font);
		g.drawString(getElement().getName(), r.x + 2, r.y + 1 + (int) metrics.getAscent());
	}

	public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
		int p0 = getStartOffset();
		int p1 = getEndOffset();
		if (pos < p0 || pos > p1) {
			throw new BadLocationException(String.valueOf(pos), pos);
		}
		Rectangle r = a.getBounds();
		if (pos == p1) {
			r.x += r.width;
		}
		r.width = 0;
		return r;
	}

	public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
		Rectangle r = a.getBounds();
		if (x < r.x + r.width / 2) {
			bias[0] = Position.Bias.Forward;
			return getStartOffset();
		}
		bias[0] = Position.Bias.Backward;
		return getEndOffset();
	}
}
