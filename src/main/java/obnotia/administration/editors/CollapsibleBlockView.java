/*
 * Lays out and paints a CSS-sized block that is either expanded to its full content or collapsed
 * to fixedSpan pixels on the Y axis. The constructor reads an element attribute to pick the
 * starting state. setExpanded stores the state and writes an attribute onto the element, ending
 * with the document's endUpdate call. While collapsed, the span getters report fixedSpan
 * vertically, and computeFlowHeight recomputes fixedSpan from the first child's first line. paint
 * clips the content to that height and draws a label and a marker line in the extra left inset.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

/**
 * Block view that can be collapsed to a fixed height; a label and a marker line are drawn in
 * its left inset.
 */
public class CollapsibleBlockView extends CssSizedView {
  /**
   * Collapsed height in pixels; it starts at 50 until computeFlowHeight replaces it.
   */
  int fixedSpan = 50;
  boolean expanded = false;

  /**
   * Shared by every instance and built once, bold at 11 points, with the family name returned by
   * xorDecode.
   */
  static Font labelFont;

  static {
    labelFont = new Font(xorDecode(""), Font.BOLD, 11);
  }

  /**
   * Added to the parent's left inset to make room for the label and marker; the marker line sits
   * at a third of it, 20 / 3 = 6 px from the left edge.
   */
  short markerIndent = 20;
  /**
   * Label bounds recorded on each paint, so they reflect the most recent paint; the width is
   * measured with the graphics font in effect before labelFont is set.
   */
  public int labelX = 0;
  public int labelY = 0;
  public int labelWidth = 0;
  public int labelHeight = 0;

  public CollapsibleBlockView(Element elem, int axis) {
    super(elem, axis);
    AttributeSet attributeSet = elem.getAttributes();
    // When branchFlag is 0, the view stays collapsed if the attribute is absent or undefined.
    // Otherwise its string value picks the state: one value expands the view and another collapses
    // it.
    if (EditorDocument.branchFlag == 0) {
      if (attributeSet.getAttribute(xorDecode("")) == null) {
        return;
      }

      attributeSet = elem.getAttributes();
    }

    if (EditorDocument.branchFlag == 0) {
      if (!attributeSet.isDefined(xorDecode(""))) {
        return;
      }

      attributeSet = elem.getAttributes();
    }

    String value = attributeSet.getAttribute(xorDecode("")).toString();
    if (EditorDocument.branchFlag == 0) {
      if (value.equals(xorDecode(""))) {
        setExpanded(true);
        return;
      }
    }

    if (value.equals(xorDecode(""))) {
      setExpanded(false);
    }

  }

  /**
   * While collapsed, the Y axis reports fixedSpan for the maximum, preferred and minimum spans
   * alike, so the box neither grows nor shrinks vertically; the X axis and the expanded state
   * defer to the parent.
   */
  public float getMaximumSpan(int axis) {
    if (EditorDocument.branchFlag == 0) {
      if (this.expanded) {
        return super.getMaximumSpan(axis);
      }
      if (axis != Y_AXIS) {
        return super.getMaximumSpan(axis);
      }
    }

    return this.expanded ? super.getMaximumSpan(axis) : this.fixedSpan;
  }

  public float getPreferredSpan(int axis) {
    if (EditorDocument.branchFlag == 0) {
      if (this.expanded) {
        return super.getPreferredSpan(axis);
      }
      if (axis != Y_AXIS) {
        return super.getPreferredSpan(axis);
      }
    }

    return this.expanded ? super.getPreferredSpan(axis) : (float) this.fixedSpan;
  }

  public float getMinimumSpan(int axis) {
    if (EditorDocument.branchFlag == 0) {
      if (this.expanded) {
        return super.getMinimumSpan(axis);
      }
      if (axis != Y_AXIS) {
        return super.getMinimumSpan(axis);
      }
    }

    return this.expanded ? super.getMinimumSpan(axis) : (float) this.fixedSpan;
  }

  /**
   * When expanded, defers to the parent. When collapsed and branchFlag is 0, fixedSpan is rebuilt
   * from the first child and the top inset, and that value is returned as the flow height. With a
   * nonzero branchFlag the result is 1 if expanded, else 0.
   */
  int computeFlowHeight(int childIndex, int spanIndex, int[] gap, int[] span) {
    int ret;
    if (EditorDocument.branchFlag == 0) {
      if (this.expanded) {
        return super.computeFlowHeight(childIndex, spanIndex, gap, span);
      }

      ret = this.getViewCount();
    } else {
      ret = this.expanded ? 1 : 0;
    }

    if (EditorDocument.branchFlag == 0) {
      if (ret > 0) {
        if (this.getView(0) instanceof HtmlParagraphView) {
          // Preferred height of the first paragraph's first row plus its top margin; e.g. row 16
          // px, margin 4 px and top inset 2 px give fixedSpan 22.
          this.fixedSpan = (int) this.getView(0).getView(0).getPreferredSpan(1);
          this.fixedSpan += ((HtmlParagraphView) this.getView(0)).getMarginTopPx();
        } else {
          this.fixedSpan = 30;
        }
      }

      this.fixedSpan += this.getTopInset();
      ret = this.fixedSpan;
    }

    return ret;
  }

  public short getLeftInset() {
    return (short) (super.getLeftInset() + this.markerIndent);
  }

  /**
   * The attribute write happens between beginUpdate and endUpdate only when branchFlag is 0;
   * endUpdate runs on both paths. The element must be an AbstractDocument.AbstractElement.
   */
  public void setExpanded(boolean expand) {
    this.expanded = expand;
    EditorDocument doc;
    if (EditorDocument.branchFlag == 0) {
      doc = (EditorDocument) this.getDocument();
      doc.beginUpdate();
      if (expand) {
        ((AbstractDocument.AbstractElement) this.getElement()).addAttribute(xorDecode(""), xorDecode(""));
      } else {
        ((AbstractDocument.AbstractElement) this.getElement()).addAttribute(xorDecode(""), xorDecode(""));
      }
    } else {
      ((AbstractDocument.AbstractElement) this.getElement()).addAttribute(xorDecode(""), xorDecode(""));
    }

    doc = (EditorDocument) this.getDocument();
    doc.endUpdate();
  }

  public boolean isExpanded() {
    return this.expanded;
  }

  public void paint(Graphics g, Shape allocation) {
    Rectangle alloc = allocation instanceof Rectangle ? (Rectangle) allocation : allocation.getBounds();
    this.labelX = alloc.x;
    this.labelY = alloc.y;
    this.labelWidth = g.getFontMetrics().stringWidth(xorDecode(""));
    this.labelHeight = g.getFontMetrics().getHeight();
    if (EditorDocument.branchFlag == 0) {
      if (!this.expanded) {
        // only the collapsed height is painted
        alloc.height = this.fixedSpan;
        // The previous clip is saved and restored so that painting after this view is not limited
        // to the collapsed area; the cast expects a rectangular clip.
        Rectangle clipRect = (Rectangle) g.getClip();
        g.setClip(alloc);
        super.paint(g, alloc);
        g.setClip(clipRect);
      } else {
        super.paint(g, alloc);
      }
    } else {
      super.paint(g, alloc);
    }

    // The light gray colour is set only when branchFlag is 0; the label baseline is one font
    // height below the top.
    g.setFont(labelFont);
    if (EditorDocument.branchFlag == 0) {
      g.setColor(Color.lightGray);
      if (this.expanded) {
        g.drawString(xorDecode(""), alloc.x, alloc.y + g.getFontMetrics().getHeight());
      } else {
        g.drawString(xorDecode(""), alloc.x, alloc.y + g.getFontMetrics().getHeight());
      }
    } else {
      g.drawString(xorDecode(""), alloc.x, alloc.y + g.getFontMetrics().getHeight());
    }

    // The vertical line starts 2 px below the label baseline and ends at the bottom of alloc,
    // which is the collapsed height when collapsed; the second line adds a 5 px tick to the right.
    g.drawLine(alloc.x + this.markerIndent / 3, alloc.y + g.getFontMetrics().getHeight() + 2, alloc.x + this.markerIndent / 3, alloc.y + alloc.height);
    g.drawLine(alloc.x + this.markerIndent / 3, alloc.y + alloc.height, alloc.x + this.markerIndent / 3 + 5, alloc.y + alloc.height);
  }

  /**
   * XORs each character with a key that cycles through five fixed values by position; empty input
   * returns before the do-while loop, which would otherwise read chars[0].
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
          key = 16;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 34;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 71;
      }

      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < length);

    return new String(chars);
  }
}
