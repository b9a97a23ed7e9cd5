/*
 * Swallows any exception from the default mouse-driven caret placement, so a failing click leaves
 * the caret where it was.
 */
package obnotia.administration.editors;

import java.awt.event.MouseEvent;

import javax.swing.text.DefaultCaret;

class SafeCaret extends DefaultCaret {
  private final HTMLEditor editor;

  SafeCaret(HTMLEditor editor) {
    this.editor = editor;
  }

  protected void positionCaret(MouseEvent e) {
    try {
      super.positionCaret(e);
    } catch (Exception ex) {
    }
  }
}
