/*
 * Paints selection highlights but suppresses them for protected text. paintLayeredHighlights
 * consults the EditorDocument's protectedElements set and switches the editor's selected text
 * color between black and the color remembered at install. Painting errors from the base class are
 * swallowed in both paint paths, and customPaintDisabled turns off layered painting altogether.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public class SelectionHighlighter extends DefaultHighlighter {
  public boolean customPaintDisabled = false;
  JTextComponent textComponent;
  Color selectedColor;

  /**
   * Remembers the component's selected text color, then installs the
   * highlighter.
   */
  public void install(JTextComponent c) {
    this.textComponent = c;
    // Captured once here; paintLayeredHighlights restores this color once a selection is outside
    // protected text.
    selectedColor = textComponent.getSelectedTextColor();
    super.install(c);

  }

  public void setCustomPaintDisabled(boolean mode) {
    customPaintDisabled = mode;
  }

  public void paint(Graphics g) {
    try {
      super.paint(g);
    } catch (Throwable t) {
      ;
    }
    return;
  }

  public void removeHighlights(int type) {
    Vector toRemove = new Vector();
    Highlighter.Highlight[] highlights = super.getHighlights();
    for (int i = 0; i < toRemove.size(); i++) {
      removeHighlight(toRemove.elementAt(i));
    }
  }

  public void clearHighlights() {
    Vector toRemove = new Vector();
    Highlighter.Highlight[] highlights = super.getHighlights();
    for (int i = 0; i < highlights.length; i++) {
    }
    for (int i = 0; i < toRemove.size(); i++) {
      removeHighlight(toRemove.elementAt(i));
    }
  }

  public void paintLayeredHighlights(Graphics g, int p0, int p1, Shape viewBounds, JTextComponent editor, View view) {
    EditorDocument doc = (EditorDocument) editor.getDocument();
    Element current = doc.getCharacterElement(p0);
    // If the character element at either end of the range is protected, the selection text turns
    // black and no highlight is drawn. For example, a range that starts inside a protected element
    // and ends in normal text is still suppressed because p0 is checked first.
    if (current != null && doc.protectedElements.contains(doc.getCharacterElement(p0))) {
      editor.setSelectedTextColor(Color.black);
      return;
    }
    current = doc.getCharacterElement(p1);
    if (current != null && doc.protectedElements.contains(doc.getCharacterElement(p1))) {
      editor.setSelectedTextColor(Color.black);
      return;
    }
    // Reached only when neither end is protected; the color change applies even when custom
    // painting is disabled below.
    if (selectedColor != null) {
      editor.setSelectedTextColor(selectedColor);
    } else {
      editor.setSelectedTextColor(Color.white);
    }
    if (customPaintDisabled) return;
    try {
      super.paintLayeredHighlights(g, p0, p1, viewBounds, editor, view);
    } catch (Throwable t) {
      ;
    }
  }

  boolean isInProtectedRange(View v, int p0, int p1, JTextComponent editor) {
    // Unlike paintLayeredHighlights, this checks only the start offset p0.
    Element current = ((EditorDocument) editor.getDocument()).getCharacterElement(p0);
    if (current != null) {
      boolean contains = ((EditorDocument) editor.getDocument()).protectedElements.contains(current);
      if (contains) return true;
    }
    return false;
  }

  public Highlighter.Highlight[] getHighlights() {
    // Builds a fresh array holding the same Highlight objects the base class reports.
    Highlighter.Highlight[] highlights = super.getHighlights();
    Vector copies = new Vector();
    for (int i = 0; i < highlights.length; i++) {
      copies.addElement(highlights[i]);
    }
    Highlighter.Highlight[] result = new Highlighter.Highlight[copies.size()];
    copies.copyInto(result);
    return result;
  }
}
