/*
 * Writes a Swing HTML document as HTML text with no indentation, emitting line separators only
 * while inPre is set. When HTMLEditor reports style writing on, each element's CSS attributes are
 * folded into a single style attribute before the attributes are written; otherwise the superclass
 * writes them. The font-attribute helper maps HTML size, face, border and cellspacing attributes
 * onto CSS keys in the same way, collecting any existing CSS into the style string.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class HtmlWriter
        extends EditorHtmlWriter {

    public HtmlWriter(Writer writer, HTMLDocument document,
                      int start, int len) {
        super(writer, document, start, len);
    }

    @Override
    public void writeAttributes(AttributeSet attr) throws IOException {
        // write the attributes with the CSS ones merged into a style attribute
        if (HTMLEditor.isStyleWriting()) {
            // A fresh set receives the merged attributes, so the element's own attribute set is
            // not modified while writing.
            MutableAttributeSet newattr = new SimpleAttributeSet();
            copyCssAttributes(attr, newattr);
            Enumeration keys = newattr.getAttributeNames();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                // Tag names, StyleConstants keys and the end-tag marker are skipped because they
                // are not HTML attributes.
                if (key instanceof HTML.Tag)
                    continue;
                if (key instanceof StyleConstants)
                    continue;
                if (key == HTML.Attribute.ENDTAG)
                    continue;
                // Each remaining pair is written after one space as the key, a separator and the
                // value.
                write(" " + key + decodeString("") +
                        newattr.getAttribute(key) + "");
            }
            // Returning here keeps the superclass from writing the same attributes again.
            return;
        }
        super.writeAttributes(attr);
    }

    @Override
    protected void writeLineSeparator() throws IOException {
        // Outside inPre no separator is written, so ordinary content is not split across lines by
        // the writer.
        if (inPre) {
            super.writeLineSeparator();
        }
    }

    /**
     * Left empty so no leading whitespace is written before tags.
     */
    @Override
    protected void indent()
            throws IOException {
    }

    private static void copyCssAttributes(AttributeSet style,
                                          MutableAttributeSet newStyle) {

        // All CSS attributes are appended to one string in the set's enumeration order, and that
        // string becomes the single STYLE value.
        Enumeration keys = style.getAttributeNames();
        String cssAttr = "";
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (key instanceof CSS.Attribute) {
                // text-align is dropped when an HTML align attribute exists, so the alignment is
                // not written in both forms.
                if (key == CSS.Attribute.TEXT_ALIGN) {
                    if (style.getAttribute(HTML.Attribute.ALIGN) != null)
                        continue;
                }
                cssAttr = cssAttr + key + "" + style.getAttribute(key) + "";
            } else {
                // copy the non-css attributes as they are
                newStyle.addAttribute(key, style.getAttribute(key));
            }
        }

        // No STYLE entry is added when the set held no CSS attributes, for example an element with
        // only an href.
        if (cssAttr.length() > 0) {
            newStyle.addAttribute(HTML.Attribute.STYLE, cssAttr);
        }
    }

    /**
     * Add CSS equivalents for the HTML font, border and
     * cellspacing attributes of the element.
     */
    private void copyFontAttributes2(AttributeSet style,
                                     MutableAttributeSet newStyle) {

        Enumeration keys = style.getAttributeNames();
        String cssAttr = "";
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();

            if (key instanceof CSS.Attribute) {
                // collect the css attributes into the style string
                cssAttr = cssAttr + " " + key
                        + "" + style.getAttribute(key) + "";
                continue;
            }

            Object value = style.getAttribute(key);
            if (key == HTML.Attribute.SIZE) {
                // The existing font-size is removed before the converted one is added, and the
                // HTML size key is kept as well.
                newStyle.removeAttribute(CSS.Attribute.FONT_SIZE);
                // The document's style sheet turns the HTML size value into a point size and a
                // suffix is appended; this cast relies on the document being an HTMLDocument, as
                // the constructor requires.
                newStyle.addAttribute(CSS.Attribute.FONT_SIZE,
                        "" + ((HTMLDocument) getDocument()).getStyleSheet()
                        .getPointSize(value + "") +
                                decodeString(""));
                newStyle.addAttribute(key, value);
            } else if (key == HTML.Attribute.FACE) {
                newStyle.removeAttribute(CSS.Attribute.FONT_FAMILY);
                newStyle.addAttribute(CSS.Attribute.FONT_FAMILY,
                        value);
                newStyle.addAttribute(key, value);
            } else if (key == HTML.Attribute.BORDER) {
                // Border and cellspacing follow the same pattern: remove the mapped key, add it
                // with the HTML value, then keep the HTML key.
                newStyle.removeAttribute(decodeString(""));
                newStyle.addAttribute(decodeString(""), value);
                newStyle.addAttribute(key, value);
            } else if (key == HTML.Attribute.CELLSPACING) {
                newStyle.removeAttribute(decodeString(""));
                newStyle.addAttribute(decodeString(""), value);
                newStyle.addAttribute(key, value);
            } else if (key.equals(decodeString("")) ||
                    key.equals(decodeString("")) ||
                    key.equals(decodeString("")) ||
                    key.equals(decodeString(""))) {
                // These four keys are left out of the copy entirely.
                ;
            } else {
                // Every other non-CSS key is copied with its original value.
                newStyle.addAttribute(key, value);
            }
        }
        if (cssAttr.length() > 0) {
            newStyle.addAttribute(HTML.Attribute.STYLE, cssAttr);
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String key) {
        // Uses the same five-position XOR cycle as the view factory, with its own five values;
        // index 5 wraps back to the first value.
        char[] buffer = key.toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            char c;
            switch(i % 5) {
                case 0:
                    c = 109;
                    break;
                case 1:
                    c = 29;
                    break;
                case 2:
                    c = 62;
                    break;
                case 3:
                    c = 88;
                    break;
                default:
                    c = 35;
            }
            buffer[i] ^= c;
        }
        return new String(buffer);
    }
}
