/*
 * Lays out list items vertically and paints a marker beside each item through the stylesheet's
 * list painter. paint first refreshes the painter field from the current attributes, and paintBox
 * and paintChild rely on that field. paintBox draws the CSS box and then each child that meets the
 * clip. paintChild draws the child's marker before the child itself, at the left edge or, for
 * right-to-left direction, at the right edge. computeMarkerY aligns a marker with the first line
 * of the item's first paragraph.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * This class makes lists
 */
public class ListView extends CssSizedView {

  /**
   * Stylesheet ListPainter
   */
  private StyleSheet.ListPainter painter;

  /**
   * Items are always stacked along the Y axis.
   */
  public ListView(Element e) {
    super(e, Y_AXIS);
  }

  /**
   * Returns correct left inset
   */
  public short getLeftInset() {
    // Only CSS padding plus border width; no additional space is added for markers.
    int lpad = getPaddingLeft();
    int borderLeft = CssUtil.getBorderLeftWidth(getAttributes(), getElement());
    return (short) (lpad + borderLeft);
  }

  /**
   * Returns correct right inset
   */
  public short getRightInset() {
    int rpad = getPaddingRight();
    int borderRight = CssUtil.getBorderRightWidth(getAttributes(), getElement());
    return (short) (rpad + borderRight);
  }

  /**
   * Both axes centre at 0.5; any other axis throws, with the axis number appended to the message.
   */
  public float getAlignment(int axis) {
    switch (axis) {
      case X_AXIS:
        return 0.5f;
      case Y_AXIS:
        return 0.5f;
      default:
        throw new IllegalArgumentException(xorDecode("") + axis);
    }
  }

  /**
   * Repaints the view
   */
  public void paint(Graphics g, Shape allocation) {
    // The painter must match the current list style before any marker is drawn, so it is rebuilt
    // on every paint.
    setPropertiesFromAttributes();
    super.paint(g, allocation);
  }

  /**
   * Paints view's box
   */
  public void paintBox(Graphics g, Shape allocation) {
    // Background and border are drawn over the whole allocation with a box painter built from the
    // view's stylesheet attributes.
    StyleSheet ss = getStyleSheet();
    StyleSheet.BoxPainter decoration = ss.getBoxPainter(ss.getViewAttributes(this));
    Rectangle inside = (Rectangle) allocation;
    decoration.paint(g, inside.x, inside.y, inside.width, inside.height, this);

    Rectangle r = (allocation instanceof Rectangle) ? (Rectangle) allocation
        : allocation.getBounds();

    int n = getViewCount();
    int x = r.x + getLeftInset();
    int y = r.y + getTopInset();
    Rectangle clip = g.getClipBounds();

    for (int i = 0; i < n; i++) {
      // A child's bounds are the content origin, which is the allocation plus the left and top
      // insets, plus its layout offset, with its layout spans as size; childBounds is reused for
      // every child.
      childBounds.x = x + getOffset(X_AXIS, i);
      childBounds.y = y + getOffset(Y_AXIS, i);
      childBounds.width = getSpan(X_AXIS, i);
      childBounds.height = getSpan(Y_AXIS, i);
      if (childBounds.intersects(clip)) {
        paintChild(g, childBounds, i);
      }
    }
    // markers lie in the left inset; they are painted here only when the clip ends left of it
    if (clip.x + clip.width < r.x + getLeftInset()) {
      // Children are tested top to bottom against the clip's vertical range. The loop stops at the
      // first child starting at or below the clip bottom; e.g. with clip y 100 and height 50, end
      // is 150 and a child at y 160 ends it.
      inside = getInsideAllocation(allocation);
      int end = clip.y + clip.height;
      for (int i = 0; i < n; i++) {
        r.setBounds(inside);
        childAllocation(i, r);
        if (r.y >= end) {
          break;
        }
        if (r.y + r.height >= clip.y) {
          painter.paint(g, r.x, r.y, r.width, r.height, this, i);
        }
      }
    }
  }

  /**
   * Paints child (e.g. list, paragraph, ...)
   */
  protected void paintChild(Graphics g, Rectangle r, int n) {
    // The marker kind comes from the TYPE attribute, falling back to the element's tag name when
    // TYPE is absent or equals the xorDecode value.
    Object o = getElement().getAttributes().getAttribute(
        HTML.Attribute.TYPE);
    if (o == null
        || getElement().getAttributes().getAttribute(HTML.Attribute.TYPE).equals(xorDecode("")))
      o = getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);

    // Only the UL branch switches antialiasing on around the marker and then sets the hint back to
    // the default, not to its earlier value.
    if (o == HTML.Tag.UL) {
      ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      boolean isRTL = false;
      // Direction is right-to-left when DIR matches the xorDecode value, ignoring case; the
      // marker's x then becomes the child's right edge.
      if (getElement().getAttributes().getAttribute(HTML.Attribute.DIR) != null) {
        isRTL = getElement().getAttributes().getAttribute(
            HTML.Attribute.DIR).toString().equalsIgnoreCase(xorDecode(""));
      }
      if (isRTL) {
        painter.paint(g, r.x + r.width, computeMarkerY(n, r), r.width, r.height,
            this, n);
      } else {
        painter.paint(g, r.x, computeMarkerY(n, r), r.width, r.height, this, n);
      }
      ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_DEFAULT);
      super.paintChild(g, r, n);
    } else {
      if (getElement().getAttributes().getAttribute(HTML.Attribute.DIR) != null) {
        boolean isRTL = getElement().getAttributes().getAttribute(
            HTML.Attribute.DIR).toString().equalsIgnoreCase(xorDecode(""));
        if (isRTL) {
          painter.paint(g, r.x + r.width, computeMarkerY(n, r), r.width, r.height,
              this, n);
          // The marker is painted before the child, so the child's content is drawn over it where
          // they overlap.
          super.paintChild(g, r, n);
          return;
        }
      }
      painter.paint(g, r.x, computeMarkerY(n, r), r.width, r.height, this, n);
      super.paintChild(g, r, n);
    }
  }

  /**
   * Returns the y coordinate at which the marker of child {@code n} of this view is painted.
   *
   * @param n The child whose view context is used
   * @param r The allocated area for child view {@code n}
   */
  int computeMarkerY(int n, Rectangle r) {
    // Falls back to the top of the child's allocation when the child has no HtmlParagraphView
    // first view or that paragraph has no rows.
    int y = r.y;
    View v = getView(n);

    int ascent = 0;
    // A 12-point font is created on every call, and its ascent comes from the default toolkit, not
    // from the graphics being painted.
    Font f = new Font(xorDecode(""), Font.PLAIN, 12);
    if (f != null)
      ascent = Toolkit.getDefaultToolkit().getFontMetrics(f).getAscent();

    if (v.getViewCount() > 0) {
      if (v.getView(0) instanceof HtmlParagraphView) {
        int marginTop = ((HtmlParagraphView) v.getView(0)).getMarginTopPx();
        View paragraph = v.getView(0);
        Rectangle paragraphAlloc = (Rectangle) v.getChildAllocation(0, r);
        if (paragraph.getViewCount() > 0) {
          paragraph.getView(0);
          Rectangle lineAlloc = (Rectangle) paragraph.getChildAllocation(0, paragraphAlloc);
          Object elementName = paragraph.getElement().getAttributes().getAttribute(
              StyleConstants.NameAttribute);
          // Plain and implied paragraphs place the marker at the allocation top plus the
          // paragraph's top margin.
          if (elementName == HTML.Tag.P || elementName == HTML.Tag.IMPLIED) {
            return r.y + marginTop;
          }
          // Other paragraphs centre the ascent on the first line, capped at the allocation bottom;
          // e.g. line y 40, height 20, ascent 12 gives 40 + 10 - 6 = 44.
          if (lineAlloc.height > ascent)
            return Math.min(lineAlloc.y + lineAlloc.height / 2 - ascent / 2, r.y + r.height);
          else
            return lineAlloc.y;
        }
      }
    }
    return y;
  }

  protected void setPropertiesFromAttributes() {
    super.setPropertiesFromAttributes();
    StyleSheet sheet = getStyleSheet();
    // Rebuilt from the current attributes, so a style change takes effect at the next paint.
    painter = sheet.getListPainter(getAttributes());
  }

  /**
   * Same cycling XOR scheme as elsewhere, with its own five keys.
   */
  private static String xorDecode(String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int i = 0;
    if (chars.length == 0) return "";
    do {
      int key;
      switch (i % 5) {
        case 0:
          key = 80;
          break;
        case 1:
          key = 26;
          break;
        case 2:
          key = 39;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 106;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < length);
    return new String(chars);
  }

}
