/*
 * Chooses the Swing view that renders each element of an HTML document, using custom views for
 * embedded objects, images and, when two system properties permit, paragraphs, the body and block
 * containers. Each call reads both properties again, resolves the element's tag and runs a fixed
 * series of tag checks. Anything unmatched falls back to the standard HTML factory.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class HtmlViewFactory2 extends HTMLEditorKit.HTMLFactory {

    @Override
    public View create(Element elem) {
        String primaryProperty = null;
        String secondaryProperty = null;
        // Both properties stay null if reading them throws, and a null in either one disables the
        // block-level views further down.
        try {
            primaryProperty = System.getProperty(decodeString(""));
            secondaryProperty = System.getProperty(decodeString(""));
        } catch (Throwable e) {
            // ignore
        }
        Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
        // Elements whose name is not an HTML.Tag get the default view.
        if (!(o instanceof HTML.Tag)) {
            return super.create(elem);
        }
        HTML.Tag kind = (HTML.Tag) o;
        if ((kind == HTML.Tag.OBJECT) || (kind == HTML.Tag.APPLET)) {
            // A missing attribute, or one not matching the given string case-insensitively,
            // selects ObjectImageView.
            Object em = elem.getAttributes()
                    .getAttribute(decodeString(""));
            return (em != null && em.toString()
                    .equalsIgnoreCase(decodeString(""))) ?
                    new ObjectView(elem) :
                    new ObjectImageView(elem);
        }
        // Images are handled before the property checks, so AppletImageView is used whatever the
        // properties hold.
        if (kind == HTML.Tag.IMG) {
            return new AppletImageView(elem);
        }
        // From here on, the custom views need both properties set and the primary one not starting
        // with the given prefix.
        if (primaryProperty == null)
            return super.create(elem);
        if (secondaryProperty == null)
            return super.create(elem);
        if (primaryProperty.startsWith(decodeString("")))
            return super.create(elem);

        if (kind == HTML.Tag.IMPLIED) {
            String ws = (String) elem.getAttributes()
                    .getAttribute(CSS.Attribute.WHITE_SPACE);
            // Only a white-space value equal to the given string keeps the default view; any other
            // value, or none, gets HtmlParagraphView.
            if ((ws != null) && ws.equals(decodeString("")))
                return super.create(elem);
            return new HtmlParagraphView(elem);
        } else if ((kind == HTML.Tag.P) ||
                (kind == HTML.Tag.H1) || (kind == HTML.Tag.H2) ||
                (kind == HTML.Tag.H3) || (kind == HTML.Tag.H4) ||
                (kind == HTML.Tag.H5) || (kind == HTML.Tag.H6) ||
                (kind == HTML.Tag.DT)) {
            return new HtmlParagraphView(elem);
        } else if ((kind == HTML.Tag.BODY)) {
            return new UnboundedBoxView(this, elem, View.Y_AXIS);
        } else if ((kind == HTML.Tag.HTML) || (kind == HTML.Tag.LI) ||
                (kind == HTML.Tag.CENTER) || (kind == HTML.Tag.DL) ||
                (kind == HTML.Tag.DD) || (kind == HTML.Tag.DIV) ||
                (kind == HTML.Tag.BLOCKQUOTE) || (kind == HTML.Tag.PRE) ||
                (kind == HTML.Tag.FORM)) {
            return new CssSizedView(elem, View.Y_AXIS);
        }
        return super.create(elem);
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String key) {
        // Each character is XORed with one of five fixed values chosen by its index mod 5, so
        // index 7 uses the third value; output length always equals input length.
        char[] buffer = key.toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            char c;
            switch(i % 5) {
                case 0:
                    c = 110;
                    break;
                case 1:
                    c = 22;
                    break;
                case 2:
                    c = 42;
                    break;
                case 3:
                    c = 110;
                    break;
                default:
                    c = 84;
            }
            buffer[i] ^= c;
        }
        return new String(buffer);
    }
}
