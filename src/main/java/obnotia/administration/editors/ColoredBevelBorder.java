/*
 * Draws a one-pixel bevel, raised or lowered, around a component. Its colors come from the
 * constructor or, when a stored color is null, from shades of the component's background.
 * paintBorder chooses the painter by bevel type, and each painter asks the per-component color
 * getters for its colors.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

public class ColoredBevelBorder extends BevelBorder {

  public ColoredBevelBorder(int bevelType) {
    super(bevelType);
  }

  /**
   * Makes four colors from two: the highlight is the inner highlight and its brighter shade the
   * outer one, while the shadow is the outer shadow and its brighter shade the inner one.
   */
  public ColoredBevelBorder(int bevelType, Color highlight, Color shadow) {
    super(bevelType, highlight.brighter(), highlight,
          shadow, shadow.brighter() );
  }

  public ColoredBevelBorder(int bevelType,
                     Color highlightOuter, Color highlightInner,
                     Color shadowOuter,    Color shadowInner) {
    super(bevelType, highlightOuter, highlightInner,
                     shadowOuter, shadowInner);
  }

  /**
   * A bevel type other than RAISED or LOWERED paints nothing.
   */
  public void paintBorder(Component c, Graphics g,
                          int x, int y, int width, int height) {
    if (bevelType == RAISED) {
      paintRaisedBevel(c, g, x, y, width, height);
    }
    else if (bevelType == LOWERED) {
      paintLoweredBevel(c, g, x, y, width, height);
    }
  }

  public Insets getBorderInsets(Component c) {
    return new Insets( 2,2,2,2 );
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    insets.bottom = insets.right = insets.top = insets.left = 2;
    return insets;
  }

  /**
   * A border built with only a bevel type has no stored colors, so it follows each component's
   * background; for example, the outer highlight is that background made brighter twice.
   */
  public Color getHighlightOuterColor(Component c) {
    Color color = getHighlightOuterColor();
    if (color != null)
      return color;
    return c.getBackground().brighter().brighter();
  }

  public Color getHighlightInnerColor(Component c) {
    Color color = getHighlightInnerColor();
    if (color != null)
      return color;
    return c.getBackground().brighter();
  }

  public Color getShadowInnerColor(Component c) {
    Color color = getShadowInnerColor();
    if (color != null)
      return color;
    return c.getBackground().darker();
  }

  public Color getShadowOuterColor(Component c) {
    Color color = getShadowOuterColor();
    if (color != null)
      return color;
    return c.getBackground().darker().darker();
  }

  public Color getHighlightOuterColor() { return highlightOuter; }
  public Color getHighlightInnerColor() { return highlightInner; }
  public Color getShadowInnerColor()    { return shadowInner;    }
  public Color getShadowOuterColor()    { return shadowOuter;    }

  public int getBevelType()             { return bevelType;      }
  public boolean isBorderOpaque() { return true; }

  /**
  * Paint the border for a raised bevel
  */
  protected void paintRaisedBevel(Component c, Graphics g,
               int x, int y, int width, int height) {
    Color oldColor = g.getColor();
    int h = height;
    int w = width;

    // Lines are drawn relative to the border's corner. Translating back and restoring the color
    // leave the Graphics as it was. For width 10 and height 5, the highlight runs from (0,0) to
    // (0,3) and from (1,0) to (8,0).
    g.translate(x, y);

    g.setColor(getHighlightOuterColor(c));
    g.drawLine(0,0,0,h-2);
    g.drawLine(1,0,w-2,0);

    g.setColor(getShadowOuterColor(c));
    g.drawLine(0,h-1,w-1,h-1);
    g.drawLine(w-1,0,w-1,h-2);

    g.translate(-x,-y);
    g.setColor(oldColor);

  }

  /**
  * Paint the border for a lowered bevel
  */
  protected void paintLoweredBevel(Component c, Graphics g,
               int x, int y, int width, int height) {
    Color oldColor = g.getColor();
    int h = height;
    int w = width;

    g.translate(x, y);
    // Shadow covers the whole left column and top row, corners included. The highlight then starts
    // one pixel in, so it never overwrites them.
    g.setColor(getShadowInnerColor(c));
    g.drawLine(0,0,0,h-1);
    g.drawLine(1,0,w-1,0);

    g.setColor(getHighlightOuterColor(c));
    g.drawLine(1,h-1,w-1,h-1);
    g.drawLine(w-1,1,w-1,h-2);

    g.translate(-x,-y);
    g.setColor(oldColor);
  }


}
