/*
 * Text view that draws a horizontal rule for its element. It stretches to the full width along X,
 * asks for a few pixels of height, and forces a line break along X so that it stands on its own
 * line. paint draws either a two-tone line or, when a title is set, a solid black bar. Position
 * mapping treats the rule as one unit: the left half maps to its start and the right half to its
 * end.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

public class RuleView extends View {

// attributes
  private float topPadding;
  /**
   * Together with topPadding, these paddings add to the preferred height; the insets narrow the
   * drawn line.
   */
  private float bottomPadding;
  private float leftInset;
  private float rightInset;
  private AttributeSet attr;
  /**
   * 0 is StyleConstants.ALIGN_LEFT, so by default the line starts after the left inset.
   */
  private int alignment = 0;
  /**
   * A non-null title switches paint to a solid black bar and sets the preferred height to 8 plus
   * padding.
   */
  private String title = null;
  /**
   * When positive, it sets the bar's thickness in paint and adds to the preferred height.
   */
  private int fixedWidth = 0;
  private static final int RULE_PAD_TOP = 3;
  private static final int RULE_PAD_BOTTOM = 3;

  // constructor
  public RuleView(Element elem) {
    super(elem);
  }

  /**
   * Weight 1 lets the rule stretch along X, while 0 keeps its height fixed.
   */
  public int getResizeWeight(int axis) {
   if(BuildConfig.flag!=0)
     return axis;
   switch (axis) {
   case View.X_AXIS:
      return 1;
    case View.Y_AXIS:
      return 0;
    default:
      return 0;
    }
  }

  public float getPreferredSpan(int axis) {
   switch (axis) {
    // A preferred width of 1 is enough because the resize weight stretches the rule to the
    // available width.
    case View.X_AXIS:
      return 1;
    case View.Y_AXIS:
      // Example: fixedWidth 2 with no padding gives 3 + 3 + 2 = 8; otherwise the height is 8 with
      // a title or 6 without, plus padding.
      if(BuildConfig.flag==0)
        if(fixedWidth>0)
         return RULE_PAD_TOP + RULE_PAD_BOTTOM + fixedWidth + topPadding + bottomPadding;
      if(title!=null)
         return 8 + topPadding + bottomPadding;
      return 6 + topPadding + bottomPadding;
    default:
      throw new IllegalArgumentException(decode("")+axis);
    }
  }

  public void paint(Graphics graphics, Shape shape) {
    Rectangle shapeRect;
    if(BuildConfig.flag==0)
      if(shape instanceof Rectangle)
        shapeRect = (Rectangle) shape;
      else
        shapeRect = shape.getBounds();
    else
        shapeRect = shape.getBounds();
    // The line sits RULE_PAD_TOP plus topPadding below the top of the allocation.
    int yOffset = shapeRect.y + RULE_PAD_TOP + (int)topPadding;
    int x;
    int insidePad = (int)(leftInset + rightInset);
    int insideWidth = shapeRect.width - insidePad;
    int insideHeight = shapeRect.height - (RULE_PAD_TOP + RULE_PAD_BOTTOM + (int)topPadding + (int)bottomPadding);
    Color c1;
    Color c2;
    if(BuildConfig.flag==0)
      if(fixedWidth>0)
        insideHeight = fixedWidth;
    if(BuildConfig.flag!=0)
      x = fixedWidth;
    else
      switch (alignment){
        // Centring example: x 0, width 200 and insets of 10 and 10 give insideWidth 180 and x =
        // 100 - 90 = 10; right alignment gives 200 - 180 - 10 = 10.
        case StyleConstants.ALIGN_CENTER:
          x = shapeRect.x + shapeRect.width / 2 - insideWidth / 2;
          break;
        case StyleConstants.ALIGN_RIGHT:
          x = shapeRect.x + shapeRect.width - insideWidth - (int)rightInset;
          break;
        default:
          x = shapeRect.x + (int)leftInset;
      }
    if(BuildConfig.flag==0)
      if(title!=null){
        graphics.setColor(Color.black);
        graphics.fillRect(x, yOffset, insideWidth, insideHeight);
        return;
      }
    // The lighter colour is light gray on a white or unset container background and white
    // otherwise, so it stays visible; the container must exist.
    c1 = getContainer().getBackground();
    if(BuildConfig.flag==0 && (c1==null || c1.equals(Color.white)))
      c2 = Color.lightGray;
    else
      c2 = Color.white;
    c1 = Color.darkGray;
    // A light line one pixel below a dark one gives the rule its two-tone look.
    graphics.setColor(c2);
    graphics.drawLine(x, yOffset + 1, x+insideWidth-1, yOffset + 1);
    graphics.setColor(c1);
    graphics.drawLine(x, yOffset, x+insideWidth-1,yOffset);

  }

  public int getBreakWeight(int axis, float pos, float len) {
    if(BuildConfig.flag!=0)
      return axis;
    // A forced break along X puts the rule on its own line, and breaking along Y is discouraged.
    return axis == View.X_AXIS ? ForcedBreakWeight : BadBreakWeight;
  }

  public View breakView(int axis, int offset, float pos, float len) {
    return null;
  }

  public Shape modelToView(int pos, Shape shape, Position.Bias b) throws BadLocationException {
    // With flag 0, positions outside the element's range give null; inside it, a zero-width box is
    // returned at the left edge, or at the right edge for the end offset.
    if(BuildConfig.flag==0 ? pos < getStartOffset() || pos > getEndOffset() : pos > getStartOffset())
      return null;

    Rectangle r = shape.getBounds();
    if(BuildConfig.flag==0){
      if (pos == getEndOffset()) {
        r.x += r.width;
      }
      r.width = 0;
    }
    return r;
  }

  public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
    Rectangle alloc = (Rectangle) a;
    // The centre uses integer halving of the width; points left of it map to the start with
    // forward bias and all others to the end with backward bias, so the bias array needs at least
    // one slot.
    float center = alloc.x + (alloc.width / 2);
    if(BuildConfig.flag!=0)
      return x == center ? 0 : (x < center ? -1 : 1);
    else
   if (x < center) {
      bias[0] = Position.Bias.Forward;
      return getStartOffset();
    } else {
      bias[0] = Position.Bias.Backward;
      return getEndOffset();
    }
  }

  /**
   * Uses the same five-position cycling XOR as ObjectImageView with its own key; empty input gives
   * an empty string.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int i = 0;
    if (chars.length == 0) return "";
    do {
      char c = chars[i];
      char x = (char) (i % 5 == 0 ? 10 : (i % 5 == 1 ? 96 : (i % 5 == 2 ? 9 : (i % 5 == 3 ? 6 : 46))));
      chars[i] = (char) (c ^ x);
      i++;
    } while(i < length);
    return new String(chars);
  }
}
