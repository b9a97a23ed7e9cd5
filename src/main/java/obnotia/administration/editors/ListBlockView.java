/*
 * Renders HTML list blocks in a Swing text view, drawing each item's marker with the style sheet's
 * list painter before the item's own content. paint reloads that painter from the current
 * attributes on every call, so paintChild, which runs inside super.paint, uses a painter that
 * matches the latest styles. For each item, computeLineY takes the marker's vertical position from
 * the first line of the item's first paragraph when that paragraph is a MarginParagraphView. The
 * DIR attribute decides whether the marker goes at the left or the right edge of the item's
 * allocation, and unordered (UL) lists get antialiased markers.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * Block view for lists that aligns the list markers to the first line
 * of each item.
 */
public class ListBlockView extends BlockView {
    /**
     * Assigned only by setPropertiesFromAttributes; paintChild dereferences it, so it relies on
     * paint having run setPropertiesFromAttributes first.
     */
    private StyleSheet.ListPainter listPainter;

    public ListBlockView(Element elem) {
        // Lays items out along the Y axis so they stack vertically.
        super(elem, View.Y_AXIS);
    }

    /**
     * Centers this view on both axes within its parent; any other axis value is rejected with an
     * IllegalArgumentException whose message ends with the axis number.
     */
    public float getAlignment(int axis) {
        switch (axis) {
        case View.X_AXIS:
            return 0.5f;
        case View.Y_AXIS:
            return 0.5f;
        default:
            throw new IllegalArgumentException(decodeString("")
                    + axis);
        }
    }

    public void paint(Graphics g, Shape allocation) {
        // Reloads listPainter before any child is painted, so a change in marker style shows on
        // the next repaint.
        setPropertiesFromAttributes();
        super.paint(g, allocation);

    }

	protected void paintChild(Graphics g, Rectangle alloc, int item) {
		// The list kind comes from the TYPE attribute, or from the element's tag name when TYPE is
		// absent or equals the decoded marker; only an identity match with HTML.Tag.UL selects the
		// antialiased branch.
		Object o = getElement().getAttributes()
				.getAttribute(HTML.Attribute.TYPE);
		if (o == null
				|| getElement().getAttributes()
						.getAttribute(HTML.Attribute.TYPE)
						.equals(decodeString(""))) {
			o = getElement().getAttributes().getAttribute(
					StyleConstants.NameAttribute);
		}
		if (o == HTML.Tag.UL) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			int yOffset = 0;
			if (getElement().getAttributes().getAttribute(HTML.Attribute.DIR) != null) {

				// When DIR matches the decoded value the marker is placed at alloc.x +
				// alloc.width, the item's right edge; in every other case it is placed at alloc.x.
				if (getElement().getAttributes()
						.getAttribute(HTML.Attribute.DIR).toString()
						.equalsIgnoreCase(decodeString(""))) {
					yOffset = computeLineY(item, alloc);
					listPainter.paint(g, alloc.x + alloc.width, yOffset,
							alloc.width, alloc.height, this, item);
				}
				else {
					yOffset = computeLineY(item, alloc);
					listPainter.paint(g, alloc.x, yOffset, alloc.width, alloc.height,
							this, item);
				}
			}

			else {
				yOffset = computeLineY(item, alloc);
				listPainter.paint(g, alloc.x, yOffset, alloc.width, alloc.height,
						this, item);
			}

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		} else {
			// Placement here matches the UL branch. The right-edge case returns early after
			// painting the child itself, so super.paintChild still runs exactly once per item on
			// every path.
			int yOffset = 0;
			if (getElement().getAttributes().getAttribute(HTML.Attribute.DIR) != null) {

				if (getElement().getAttributes()
						.getAttribute(HTML.Attribute.DIR).toString()
						.equalsIgnoreCase(decodeString(""))) {
					yOffset = computeLineY(item, alloc);
					listPainter.paint(g, alloc.x + alloc.width, yOffset,
							alloc.width, alloc.height, this, item);
					super.paintChild(g, alloc, item);
					return;
				}
				yOffset = computeLineY(item, alloc);

			} else
				yOffset = computeLineY(item, alloc);

			listPainter.paint(g, alloc.x, yOffset, alloc.width, alloc.height,
					this, item);
		}
		// The child is drawn after its marker, so the item's content paints over any overlap.
		super.paintChild(g, alloc, item);
	}

    // Computes the y position of the marker for the given item.
    int computeLineY(int item, Rectangle alloc) {
        // The top of the item's allocation is the fallback. It is returned unchanged when the item
        // has no children, when its first child is not a MarginParagraphView, or when that
        // paragraph has no lines.
        int lineY = alloc.y;
        View childView = getView(item);
        int ascent = 0;

        // The ascent of this 12-point plain font is the reference height used to center the marker
        // on the first line.
        Font f = new Font(decodeString(""), Font.PLAIN, 12);
        if (f != null) {
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            ascent = fm.getAscent();
        }

        if (childView.getViewCount() > 0) {

            if (childView.getView(0) instanceof MarginParagraphView) {

                MarginParagraphView p = ((MarginParagraphView) childView
                        .getView(0));

                p.getMarginTop();

                View paragraph = childView.getView(0);
                // Allocations are narrowed step by step: the first paragraph within the item's
                // allocation, then that paragraph's first line.
                Rectangle paragraphAlloc = (Rectangle) childView.getChildAllocation(
                        0, alloc);

                if (paragraph.getViewCount() > 0) {
                    paragraph.getView(0);
                    Rectangle lineAlloc = (Rectangle) paragraph.getChildAllocation(0,
                            paragraphAlloc);

                    paragraph.getElement().getAttributes().getAttribute(
                            StyleConstants.NameAttribute);

                    // A line taller than the ascent centers the marker. With lineAlloc.y 100,
                    // height 20 and ascent 12, lineY = 100 + 10 - 6 = 104, capped at alloc.y +
                    // alloc.height so it never goes below the item. Shorter lines use the line's
                    // top.
                    if (lineAlloc.height > ascent)
                        lineY = Math.min(lineAlloc.y + lineAlloc.height / 2
                                - ascent / 2, alloc.y + alloc.height);
                    else {
                        lineY = lineAlloc.y;
                    }

                }
            }
        }

        return lineY;
    }

    /**
     * Reloads the inherited block properties, then fetches a list painter for this view's current
     * attributes.
     */
    protected void setPropertiesFromAttributes() {
        super.setPropertiesFromAttributes();

        listPainter = getStyleSheet().getListPainter(getAttributes());

    }

    /**
     * This method is simple xor decoder.
     * 
     * @param encoded
     *            The encoded string.
     * @return The decode string.
     */
    private static String decodeString(String encoded) {
        // Each character is XORed with a five-value key chosen by position modulo 5; index 7, for
        // example, uses the key for 7 % 5 = 2, which is 79. Because XOR is its own inverse, the
        // same routine both encodes and decodes. The length check before the do-while is needed
        // because the loop body reads chars[i] before its condition is tested.
        char[] chars = encoded.toCharArray();
        int KEY_LENGTH = 5;
        int i = 0;

        // the first character is decoded before the length is checked
        if (chars.length == 0) return "";
        do {

            char c = chars[i];

            int key;
            switch (i % KEY_LENGTH) {
            case 0:
                key = 68;
                break;
            case 1:
                key = 82;
                break;
            case 2:
                key = 79;
                break;
            case 3:
                key = 48;
                break;
            default:
                key = 111;
            }

            chars[i] = (char) (c ^ key);
            i++;

        } while (i < chars.length);
        return new String(chars);
    }
}
