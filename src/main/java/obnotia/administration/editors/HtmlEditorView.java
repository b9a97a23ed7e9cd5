/*
 * Embeds a nested HTMLEditor for a document element, created on first paint. createComponent
 * places and sizes the editor from getX, getY, getWidth and getHeight, then fills it with the
 * element converted by CssUtil.toHtml2. Each of those four getters checks the element's own
 * attributes before the style sheet rule from getStyleRule. stripUnit trims a unit suffix so the
 * rest can be parsed as an integer, and any lookup or parse failure makes that coordinate 0.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class HtmlEditorView extends HiddenComponentView {
  Component component;

  public HtmlEditorView(Element e) {
    super(e);
  }

  /**
   * A fixed 10 on every axis, overriding the parent's editability-based spans.
   */
  public float getPreferredSpan(int axis) {
    return 10;
  }

  /**
   * The editor is created on the first paint only; the non-null check keeps later repaints from
   * adding another component to the container.
   */
  public void paint(Graphics g, Shape allocation) {
    if (component != null) return;
    component = createComponent();
  }

  /**
   * Creates an embedded editor, placed and sized from the element's
   * attributes and filled with the element's content.
   */
  protected Component createComponent() {
    AttributeSet attr = getElement().getAttributes();

    HTMLEditor c = new HTMLEditor();
    ((HtmlViewFactory) c.getEditorPane().getEditorKit().getViewFactory()).visible = true;
    getContainer().add(c);

    JRootPane root = SwingUtilities.getRootPane(getContainer());
    JLayeredPane layeredPane = root.getLayeredPane();
    c.setLocation(getX(), getY());
    c.setSize(new Dimension(getWidth(), getHeight()));
    c.setMenuBarVisible(false);
    c.setToolBarVisible(false);
    c.setStatusBarVisible(false);
    c.setTabsVisible(false);
    c.setVisible(true);
    c.setContent(CssUtil.toHtml2(getElement()));
    return c;
  }

  /**
   * Looks up the style sheet rule for the element's tag name, relying on the document being an
   * HTMLDocument.
   */
  public AttributeSet getStyleRule() {
    HTMLDocument document = (HTMLDocument) getElement().getDocument();
    StyleSheet styleSheet = document.getStyleSheet();
    AttributeSet attr = getElement().getAttributes();
    return styleSheet.getRule((HTML.Tag) attr.getAttribute(StyleConstants.NameAttribute), getElement());
  }

  int getX() {
    try {
      // The element's own attribute wins; only when it is absent is the style sheet rule
      // consulted, and any Throwable there, such as a missing rule or a non-numeric value, falls
      // through to 0.
      String ux = (String) getElement().getAttributes().getAttribute(decodeString(""));
      if (ux != null) {
        return Integer.parseInt(stripUnit(ux));
      }
      return Integer.parseInt(stripUnit(getStyleRule().getAttribute(decodeString("")).toString()));
    } catch (Throwable t) {
      ;
    }
    return 0;
  }

  String stripUnit(Object value) {
    return stripUnit(value.toString());
  }

  String stripUnit(String value) {
    // A two-character suffix is cut off so the remaining digits can go to Integer.parseInt; if
    // anything else is left, callers catch the NumberFormatException.
    if (value.endsWith(decodeString("")) || value.endsWith(decodeString(""))) {
      value = value.substring(0, value.length() - 2);
      return value;
    }
    if (value.endsWith("")) {
      value = value.substring(0, value.length() - 1);
    }
    return value;
  }

  int getWidth() {
    try {
      // Same lookup order as getX, but a failure prints its stack trace before returning 0.
      Object uw = getElement().getAttributes().getAttribute(CSS.Attribute.WIDTH);
      if (uw != null) {
        return Integer.parseInt(stripUnit(uw));
      }
      return Integer.parseInt(stripUnit(getStyleRule().getAttribute(CSS.Attribute.WIDTH).toString()));
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return 0;
  }

  int getHeight() {
    try {
      Object uh = getElement().getAttributes().getAttribute(CSS.Attribute.HEIGHT);
      if (uh != null) {
        return Integer.parseInt(stripUnit(uh.toString()));
      }
      return Integer.parseInt(stripUnit(getStyleRule().getAttribute(CSS.Attribute.HEIGHT).toString()));
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return 0;
  }

  int getY() {
    try {
      String uy = (String) getElement().getAttributes().getAttribute(decodeString(""));
      if (uy != null) {
        return Integer.parseInt(stripUnit(uy));
      }
      return Integer.parseInt(stripUnit(getStyleRule().getAttribute(decodeString("")).toString()));
    } catch (Throwable t) {
      ;
    }
    return 0;
  }

  // XOR-decodes a string constant with a five-byte key.
  private static String decodeString(String s) {
    char ac[] = s.toCharArray();
    int i = ac.length;
    int j = 0;
    if (ac.length == 0) return "";
    do {
      int k;
      switch (j % 5) {
      case 0:
        k = 105;
        break;
      case 1:
        k = 110;
        break;
      case 2:
        k = 125;
        break;
      case 3:
        k = 109;
        break;
      default:
        k = 102;
        break;
      }
      ac[j] = (char) (ac[j] ^ k);
      j++;
    } while (j < i);
    return new String(ac);
  }
}
