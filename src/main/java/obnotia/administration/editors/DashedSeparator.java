/*
 * Paints a black dashed line through the middle of the component, across it or down it as
 * setOrientation sets; any other orientation draws nothing.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

  public class DashedSeparator extends JComponent {
  /**
   * A single dash length makes dashes and gaps alternate at 3 units each. The stroke is static and
   * shared by every instance.
   */
  static float dashPattern[ ] = { 3f };
  static BasicStroke dashedStroke = new BasicStroke(1f,
    BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
    1f, dashPattern, 0f);

  public final static int HORIZONTAL   = 0;
  public final static int VERTICAL     = 1;
  int orientation = HORIZONTAL;

  public void paint(Graphics g) {
    g.setColor(Color.black);
    ((Graphics2D) g).setStroke(dashedStroke);
    if (orientation == HORIZONTAL) {
      g.drawLine( 0, getHeight() / 2,
                  getWidth(), getHeight() / 2);
    }
    if (orientation == VERTICAL) {
      g.drawLine( getWidth() / 2, 0,
                  getWidth() / 2,getHeight());
    }
  }
  public void setOrientation(int ornt) { orientation=ornt; }
}
