/*
 * Text view that takes up no space and draws nothing, so its element is laid out as invisible.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

public class EmptyView extends View {

  // constructor
  public EmptyView(Element element) {
    super(element);
  }

  // methods
  public float getPreferredSpan(final int axis) {
    return 0;
  }

  /**
   * Every model position maps to an empty rectangle at the origin, whatever shape is given.
   */
  public Shape modelToView(final int p0, final Shape shape, final Position.Bias bias) throws BadLocationException {
    return new Rectangle(0, 0, 0, 0);
  }

  public void paint(final Graphics g, final Shape shape) {
  }

  /**
   * Every point maps to offset 0, and the bias array is left unchanged.
   */
  public int viewToModel(final float x, final float y, final Shape shape, final Position.Bias[] bias) {
    return 0;
  }
}
