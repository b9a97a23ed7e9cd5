/*
 * Stands in for an embedded component that takes no room and draws nothing. Its three span queries
 * return 0 unless the hosting text component was editable when the view was attached, painting
 * does nothing and isVisible is always false.
 */
package obnotia.administration.editors;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public class HiddenComponentView extends ComponentView {
  private boolean editable = false;

  HiddenComponentView(Element e) {
    super(e);
  }

  public float getMinimumSpan(int axis) {
    if (!editable) return 0;
    return super.getMinimumSpan(axis);
  }

  public float getPreferredSpan(int axis) {
    if (!editable) return 0;
    return super.getPreferredSpan(axis);
  }

  public float getMaximumSpan(int axis) {
    if (!editable) return 0;
    return super.getMaximumSpan(axis);
  }

  public void paint(Graphics g, Shape allocation) {
  }

  public void setParent(View parent) {
    if (parent == null) {
      super.setParent(parent);
      return;
    }
    // Editability is read only when the view is attached, so changing it later alters the spans
    // only after the view gets a new parent; the cast assumes the host is a JTextComponent.
    Container container = parent.getContainer();
    if (container != null) {
      editable = ((JTextComponent) container).isEditable();
    }
    super.setParent(parent);
  }

  public boolean isVisible() {
    return false;
  }
}
