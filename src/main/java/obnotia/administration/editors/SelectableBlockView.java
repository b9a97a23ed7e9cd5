/*
 * Editor block view that caches its resolved CSS attributes, then paints its background, its
 * children, a light gray outline and its CSS borders. When its element is in the document's
 * selected set, it overlays a translucent system highlight. getAttributes recomputes the view
 * attributes only when the element's attributes differ from the snapshot taken last time, and
 * paint rebuilds its BackgroundPainter only when those attributes change. The layout overrides
 * vertically align children inside any extra height, and in one render mode they make the vertical
 * minimum the sum of the children's minimums.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;

import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class SelectableBlockView extends StyledBlockView {
    /**
     * Resolved view attributes, reused until the element's attributes no longer equal
     * lastElementAttributes.
     */
    AttributeSet cachedAttributes;

    StyleSheet cachedStyleSheet;

    /**
     * copyAttributes snapshot from the last recomputation; it is always assigned together with
     * cachedAttributes, so it is non-null whenever the cache is.
     */
    AttributeSet lastElementAttributes;

    /**
     * RGB parts of the system text highlight colour, read once in the constructor.
     */
    int highlightRed;

    int highlightGreen;

    int highlightBlue;

    /**
     * The highlight at alpha 125 of 255, about half transparent, so selected content stays visible
     * under the fill.
     */
    Color highlightColor;

    boolean drawBorder = true;

    /**
     * Background painter whose attributes field is compared with getAttributes() to detect style
     * changes.
     */
    BackgroundPainter styleCache;

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);
    }

    @Override
    public AttributeSet getAttributes() {
        if (cachedStyleSheet == null) {
            // The style sheet is fetched once and kept for all later recomputations.
            cachedStyleSheet = getStyleSheet();
        }
        if (cachedAttributes != null) {
            if (!lastElementAttributes.equals(getElement().getAttributes())) {
                cachedAttributes = cachedStyleSheet.getViewAttributes(this);
                lastElementAttributes = getElement().getAttributes()
                        .copyAttributes();
            }
        } else {
            cachedAttributes = cachedStyleSheet.getViewAttributes(this);
            lastElementAttributes = getElement().getAttributes()
                    .copyAttributes();
        }
        return cachedAttributes;
    }

    /* Overriden paint method. */
    @Override
    public void paint(Graphics g, Shape allocation) {
        Rectangle alloc = (Rectangle) allocation;

        if (styleCache == null
                || !styleCache.attributes.equals(getAttributes())) {
            styleCache = new BackgroundPainter(getAttributes(), getStyleSheet(),
                    this);
        }

        // The background is painted first so the children, outline, borders and highlight all draw
        // over it.
        styleCache.paint(g, alloc.x, alloc.y, alloc.width, alloc.height, this);
        // paint the children view by view
        int n = getViewCount();

        // A Throwable from any child's paint ends the loop and is discarded, so later children are
        // skipped while the outline, borders and highlight are still drawn.
        try {

            for (int i = 0; i < n; i++) {
                View child = getView(i);
                Shape childAllocation = getChildAllocation(i, allocation);
                child.paint(g, childAllocation);
            }
        } catch (Throwable e) {

        }

        if (drawBorder) {
            g.setColor(Color.lightGray);
            g.drawRect(alloc.x, alloc.y, alloc.width, alloc.height);
        }

        CssUtil.paintBorders(this, alloc, g);

        // The document must be an EditorDocument, otherwise the cast throws ClassCastException
        // during painting.
        boolean highlight = ((EditorDocument) getDocument()).selectedElements
                .contains(getElement());

        // The selection fill is drawn last, over everything else in the block.
        if (highlight) {
            g.setColor(highlightColor);
            g.fillRect(alloc.x, alloc.y, alloc.width, alloc.height);
            g.setPaintMode();
        }

    }

    /**
     * Stacks children vertically and captures the highlight colour once, so later system colour
     * changes do not reach views that already exist.
     */
    public SelectableBlockView(Element element) {
        super(element, View.Y_AXIS);
        highlightRed = SystemColor.textHighlight.getRed();
        highlightGreen = SystemColor.textHighlight.getGreen();
        highlightBlue = SystemColor.textHighlight.getBlue();

        highlightColor = new Color(highlightRed, highlightGreen, highlightBlue,
                125);
    }

    @Override
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets,
            int[] spans) {
        // After the default layout, children shorter in total than targetSpan are shifted as a
        // group.
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);

        int textBlockHeight = 0;
        // currently none aligned
        int offset = 0;

        for (int span : spans) {
            textBlockHeight += span;
        }
        // If our height is larger than the height of the children,
        // vertically align us appropriately.
        if (textBlockHeight < targetSpan) {
            // The alignment is looked up in order: the element's VALIGN, then the parent element's
            // VALIGN, then the CSS vertical-align in this view's attributes.
            String vAlign = (String) getElement().getAttributes().getAttribute(
                    HTML.Attribute.VALIGN);
            if (vAlign == null) {
                vAlign = (String) getElement().getParentElement()
                        .getAttributes().getAttribute(HTML.Attribute.VALIGN);
                if (vAlign == null) {
                    Object o = getAttributes().getAttribute(
                            CSS.Attribute.VERTICAL_ALIGN);

                    if (o != null) {
                        vAlign = o.toString();
                    }
                }
            }

            // without any alignment the children are centered
            if (vAlign == null || vAlign.equals(decode2(""))) {
                // With targetSpan 100 and spans summing to 50, no value or the first match gives
                // offset 25, centering the children. The second match gives offset 50, against the
                // bottom. The third leaves offsets unshifted and sets the first child's offset to
                // 0.
                offset = (targetSpan - textBlockHeight) / 2;
            } else if (vAlign.equals(decode2(""))) {
                offset = targetSpan - textBlockHeight;
            } else if (vAlign.equals(decode2(""))) {
                offset = 0;
                offsets[0] = 0;
            }

        }

        // An unrecognised alignment leaves offset at 0, so the default layout stands.
        if (offset != 0) {
            for (int i = 0; i < spans.length; i++) {
                offsets[i] += offset;
            }
        }

    }

    @Override
    protected SizeRequirements calculateMajorAxisRequirements(int axis,
            SizeRequirements r) {

        SizeRequirements sr = super.calculateMajorAxisRequirements(axis, r);
        // An unbounded maximum lets the block stretch along its major axis.
        sr.maximum = Integer.MAX_VALUE;

        if (axis == View.Y_AXIS) {
            // In this render mode the vertical minimum becomes the sum of the children's minimum
            // spans.
            if (HTMLEditor.renderMode.startsWith(decode2(""))) {
                int max = 0;

                for (int i = 0; i < getViewCount(); i++) {
                    View b = getView(i);
                    max += b.getMinimumSpan(axis);
                }

                sr.minimum = max;
            }
        }

        return sr;
    }

    @Override
    public float getMaximumSpan(int axis) {
        float result = super.getMaximumSpan(axis);

        // In the same mode the maximum is raised to the minimum if it falls below it, keeping the
        // requirements consistent.
        if (axis == View.Y_AXIS && HTMLEditor.renderMode.startsWith(decode2(""))) {
            float minSpan = getMinimumSpan(axis);

            if (result < minSpan) {
                result = minSpan;
            }
        }

        return result;
    }

    @Override
    public float getPreferredSpan(int axis) {
        float result = super.getPreferredSpan(axis);

        // The preferred height is likewise never allowed below the summed minimum.
        if (axis == View.Y_AXIS && HTMLEditor.renderMode.startsWith(decode2(""))) {
            float minSpan = getMinimumSpan(axis);

            if (result < minSpan) {
                result = minSpan;
            }
        }

        return result;
    }

    @Override
    public float getMinimumSpan(int axis) {

        // The children's minimum spans are summed directly; with no children the result is 0.
        if (axis == View.Y_AXIS && HTMLEditor.renderMode.startsWith(decode2(""))) {
            float sum = 0.0F;

            for (int i = 0; i < getViewCount(); i++) {
                View b = getView(i);
                sum += b.getMinimumSpan(axis);
            }

            return sum;
        }

        return super.getMinimumSpan(axis);
    }

    @Override
    protected SizeRequirements calculateMinorAxisRequirements(int axis,
            SizeRequirements r) {

        SizeRequirements sr = super.calculateMinorAxisRequirements(axis, r);
        int max = 0;

        for (int i = 0; i < getViewCount(); i++) {
            max = Math.max((int) getView(i).getMinimumSpan(axis), max);

        }

        // The minor-axis minimum is capped at the widest child's minimum: a default of 300 with
        // children needing 120 and 80 becomes 120, and a block with no children gets 0.
        sr.minimum = Math.min(sr.minimum, max);

        return sr;
    }

    /**
     * Uses the same position-modulo-5 XOR scheme as the list view, with its own key cycle.
     */
    private static String decode2(String encoded) {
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
                key = 125;
                break;
            case 1:
                key = 44;
                break;
            case 2:
                key = 104;
                break;
            case 3:
                key = 44;
                break;
            default:
                key = 104;
            }

            chars[i] = (char) (c ^ key);
            i++;

        } while (i < chars.length);
        return new String(chars);
    }

}
