/*
 * Chooses a Swing text View for each element of an HTML document by extending the standard HTML
 * view factory. create reads the element's tag and, only when BuildConfig.OPTIMAL is 0, runs an
 * ordered chain of checks where the first match returns a custom view. Elements that match nothing
 * go to the superclass factory. Two system properties read inside create choose between two sets
 * of paragraph and block views. Each table created is kept in rootView and gets a TableBorderView
 * in records, and a ClearingRepaintTask1 holding this factory is then queued on the event thread.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

public class HtmlViewFactory extends HTMLEditorKit.HTMLFactory {
  /**
   * The table view most recently returned by create; appendRecord adds a border view to it.
   */
  View rootView;
  boolean suppressed = false;
  /**
   * TableBorderView objects, one added per TABLE element that create handles.
   */
  Vector records = new Vector();
  /**
   * Read by shouldDisplay: while OPTIMAL is 0 and this is true, no element is given
   * HtmlEditorView.
   */
  boolean visible = true;
  boolean dirty = false;

  /**
   * When OPTIMAL is not 0 this returns visible unchanged; otherwise it returns false while visible
   * is true, and else whether CssUtil.hasAlignedRule accepts the element.
   */
  boolean shouldDisplay(Element elem) {
    boolean suppr = visible;
    if (BuildConfig.OPTIMAL == 0) {
      if (suppr) {
        return false;
      }
      suppr = CssUtil.hasAlignedRule(elem);
    }
    return suppr;
  }

  /**
   * Builds a TableBorderView for rootView's element and appends it as a child of rootView.
   */
  private void appendRecord() {
    View root = null;
    if (BuildConfig.OPTIMAL == 0) {
      if (rootView != null) {
        root = rootView.getParent();
      } else {
        // Returns before rootView is dereferenced when no table has been created yet.
        return;
      }
    } else {
      root = rootView;
    }
    TableBorderView border = null;
    border = new TableBorderView(rootView.getElement(), rootView, true);
    rootView.append(border);
  }

  public View create(final Element elem) {
    if (BuildConfig.OPTIMAL == 0) {
      // Elements whose NameAttribute is not an HTML.Tag skip every custom check and reach
      // super.create.
      Object o = elem.getAttributes().getAttribute(
          StyleConstants.NameAttribute);
      HTML.Tag kind = null;
      if (o instanceof HTML.Tag) {
        kind = (HTML.Tag) o;
        // Tested before any tag, so a true result overrides every tag-specific view below.
        if (shouldDisplay(elem)) {
          return new HtmlEditorView(elem);
        }
        if (kind == HTML.Tag.FORM) {
          return new FormBoxView(elem, View.Y_AXIS);
        }
        if (kind == HTML.Tag.OBJECT
            || kind == HTML.Tag.APPLET) {
          // If the attribute is missing, or its value does not match ignoring case, the element
          // gets ObjectImageView; only a matching value gives ObjectView.
          Object obj = elem.getAttributes().getAttribute(
              decodeString(""));
          if (obj == null) {
            return new ObjectImageView(elem);
          } else if (obj.toString().equalsIgnoreCase(decodeString(""))) {
            return new ObjectView(elem);
          } else {
            return new ObjectImageView(elem);
          }
        }
        if (kind == HTML.Tag.IMG) {
          return new AppletImageView(elem);
        }

        String param1 = null;
        String param2 = null;
        String badger = "";
        // Both property reads share one try, so a failure such as a SecurityException from
        // System.getProperty leaves a value null and disables both view sets below.
        try {
          String aString = decodeString(badger);
          param1 = System.getProperty(aString);
          aString = decodeString(badger);
          param2 = System.getProperty(aString);
        } catch (Throwable error) {
        }
        // The first view set needs both properties, param1 without the prefix, and
        // HTMLEditor.customViewsEnabled.
        if (param1 != null && param2 != null && !param1.startsWith(decodeString("")) && HTMLEditor.customViewsEnabled) {
          // Implied paragraphs keep the superclass view only when the white-space value matches; a
          // missing or different value gives HtmlParagraphView.
          if (kind == HTML.Tag.IMPLIED) {
            String ws = (String) elem.getAttributes().getAttribute(
                CSS.Attribute.WHITE_SPACE);
            if (ws == null) {
              return new HtmlParagraphView(elem);
            } else {
              if (ws.equals(decodeString(""))) {
                return super.create(elem);
              } else {
                return new HtmlParagraphView(elem);
              }
            }
          }
          if (kind == HTML.Tag.P || kind == HTML.Tag.H1
              || kind == HTML.Tag.H2 || kind == HTML.Tag.H3
              || kind == HTML.Tag.H4 || kind == HTML.Tag.H5
              || kind == HTML.Tag.H6 || kind == HTML.Tag.DT) {
            return new HtmlParagraphView(elem);
          }
          if (kind == HTML.Tag.HR) {
            return new RuleView(elem);
          }
          if (kind == HTML.Tag.BODY) {
            return new UnboundedView(this, elem, View.Y_AXIS);
          }
          if (kind == HTML.Tag.CONTENT) {
            return new StyledInlineView(elem);
          }
          if (kind == HTML.Tag.HTML) {
            return new CssSizedView(elem, View.Y_AXIS);
          }
          if (kind == HTML.Tag.OL || kind == HTML.Tag.UL) {
            return new ListView(elem);
          }
          // An anchor whose display style matches becomes a block paragraph; any other anchor
          // falls through to the later checks.
          if (kind == HTML.Tag.A) {
            // check the display property
            Object dis = CssUtil.getElementStyle(elem,
                CSS.Attribute.DISPLAY);
            if (dis != null) {
              String str = dis.toString();
              if (str.equalsIgnoreCase(decodeString(""))) {
                return new HtmlParagraphView(elem);
              }
            }
          }
          if (kind == HTML.Tag.LI || kind == HTML.Tag.CENTER
              || kind == HTML.Tag.DL || kind == HTML.Tag.DD
              || kind == HTML.Tag.DIV || kind == HTML.Tag.BLOCKQUOTE
              || kind == HTML.Tag.PRE
              || kind == HTML.Tag.FORM) {
            // getAttribute may resolve through parent attribute sets, while isDefined checks only
            // this element's own attributes, so the collapsible view needs the attribute set
            // locally with the matching value.
            if (elem.getAttributes().getAttribute(decodeString("")) != null
                && elem.getAttributes().isDefined(decodeString(""))
                && elem.getAttributes()
                    .getAttribute(decodeString("")).equals(decodeString(""))) {
              return new CollapsibleBlockView(elem, View.Y_AXIS);
            }
            return new CssSizedView(elem, View.Y_AXIS);
          }
        }

        // The second view set needs param1 to start with the prefix and does not depend on
        // customViewsEnabled.
        if (param1 != null && param2 != null && param1.startsWith(decodeString(""))) {
          if (kind == HTML.Tag.IMPLIED) {
            String ws = (String) elem.getAttributes().getAttribute(
                CSS.Attribute.WHITE_SPACE);
            if (ws == null) {
              return new MarginParagraphView(elem);
            } else {
              if (ws.equals(decodeString(""))) {
                return super.create(elem);
              } else {
                return new MarginParagraphView(elem);
              }
            }
          }
          if (kind == HTML.Tag.P || kind == HTML.Tag.H1
              || kind == HTML.Tag.H2 || kind == HTML.Tag.H3
              || kind == HTML.Tag.H4 || kind == HTML.Tag.H5
              || kind == HTML.Tag.H6 || kind == HTML.Tag.DT
              || kind == HTML.Tag.FORM
              || kind == HTML.Tag.OL || kind == HTML.Tag.UL) {
            if (kind == HTML.Tag.OL || kind == HTML.Tag.UL) {
              return new ListBlockView(elem);
            }
            if (kind == HTML.Tag.FORM) {
              return new FormBoxView(elem, View.Y_AXIS);
            }
            return new MarginParagraphView(elem);
          }
        }

        if (kind == HTML.Tag.TABLE) {
          FloatRightView table = new FloatRightView(elem);
          // Later tables overwrite rootView, so appendRecord always works on the newest one.
          rootView = table;
          TableBorderView border = new TableBorderView(rootView.getElement(), rootView, true);
          records.addElement(border);
          // The task is queued, so it runs on the event thread after create has returned the
          // table.
          SwingUtilities.invokeLater(new ClearingRepaintTask1(
              this));
          return table;
        } else if (kind == HTML.Tag.TITLE
            || kind == HTML.Tag.META
            || kind == HTML.Tag.LINK
            || kind == HTML.Tag.STYLE
            || kind == HTML.Tag.SCRIPT
            || kind == HTML.Tag.AREA
            || kind == HTML.Tag.MAP
            || kind == HTML.Tag.PARAM
            || kind == HTML.Tag.APPLET) {
          return new HiddenComponentView(elem);
        } else if (kind == HTML.Tag.SPAN) {
          return new InlineView(elem);
        } else if (kind == HTML.Tag.CONTENT) {
          return new StyledInlineView(elem);
        } else if (kind == HTML.Tag.COMMENT) {
          return new HiddenComponentView(elem);
        }
        // Unknown tags are looked up by tag name: no boolean setting hides the element and true
        // gives EmptyTagView. When the setting is false, an enabled SettingsRegistry gives
        // ButtonView, a missing string setting gives ButtonInlineView, and any string value gives
        // ButtonView.
        if (kind instanceof HTML.UnknownTag) {
          Object obj = SettingsRegistry.getBooleanSettings().get(
              o.toString());
          if (obj == null) {
            return new HiddenComponentView(elem);
          }
          if ((Boolean) obj) {
            return new EmptyTagView(elem);
          }
          String id = o.toString();
          String real = (String) SettingsRegistry.getStringSettings().get(
              id);
          if (SettingsRegistry.isEnabled()) {
            return new ButtonView(elem, View.Y_AXIS);
          }
          if (real == null) {
            return new ButtonInlineView(elem, View.Y_AXIS);
          }
          if (real.equals(decodeString(""))) {
            return new ButtonView(elem, View.Y_AXIS);
          } else if (real.equals(decodeString(""))) {
            return new ButtonView(elem, View.Y_AXIS);
          }
          return new ButtonView(elem, View.Y_AXIS);
        } else if (kind == HTML.Tag.INPUT
            || kind == HTML.Tag.SELECT
            || kind == HTML.Tag.TEXTAREA) {
          return new FormView(elem);
        }
      }
    }
    // Whatever the superclass throws, the caller still gets an EmptyView, so every element is
    // given a view.
    try {
      return super.create(elem);
    } catch (Throwable e) {
    }
    return new EmptyView(elem);
  }

  /**
   * XORs each character with one of five keys chosen by its index mod 5, so the keys repeat every
   * five characters; XOR is self-inverse, so running the result through again restores the input.
   */
  private static String decodeString(String str) {
    char[] input = str.toCharArray();
    int size = input.length;
    int i = 0;
    // The do-while touches input[0] before checking the bound, so empty input must return here.
    if (input.length == 0) return "";
    do {
      switch (i % 5) {
        case 0:
          input[i] = (char) (input[i] ^ 44);
          break;
        case 1:
          input[i] = (char) (input[i] ^ 31);
          break;
        case 2:
          input[i] = (char) (input[i] ^ 89);
          break;
        case 3:
          input[i] = (char) (input[i] ^ 89);
          break;
        default:
          input[i] = (char) (input[i] ^ 96);
      }
      i++;
    } while (i < size);
    return new String(input);
  }
}
