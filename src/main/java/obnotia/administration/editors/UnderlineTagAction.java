/*
 * Applies underline tags to the reader's character attributes while parsing. In mode 0, an ENDTAG
 * occurrence pops the reader's style. An opening tag pushes a style, strips any IMPLIED marker,
 * and stores a copy of attr under the tag only when HTMLEditor.useCssStyles is false. For U, a CSS
 * text-decoration is also added through the owner's style sheet; end pops the style.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class UnderlineTagAction extends HTMLDocument.HTMLReader.TagAction
{

    UnderlineTagAction(StyledHtmlReader parent)
    {
        parent.super();
        reader = parent;
    }

    public void start(HTML.Tag tag, MutableAttributeSet attr)
    {
        final MutableAttributeSet temp;
        if (EditorDocument.mode == 0)
        {
            if (attr.getAttribute(HTML.Attribute.ENDTAG) != null)
            {
                StyledHtmlReader.popStyleAccessor09(reader);
                return;
            }
            StyledHtmlReader.pushStyleAccessor05(reader);
            temp = attr;
        }
        else
        {
            temp = attr;
        }
        // In mode 0, imp first detects an IMPLIED marker and is then reused to hold useCssStyles.
        // In other modes it stays true when ENDTAG is defined, and that skips storing the tag.
        boolean imp = temp.isDefined(EditorDocument.mode == 0 ? HTMLEditorKit.ParserCallback.IMPLIED : HTML.Attribute.ENDTAG);
        if (EditorDocument.mode == 0)
        {
            if (imp)
            {
                attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
            }
            imp = HTMLEditor.useCssStyles;
        }
        if (!imp)
        {
            // Unlike the strike handler, the entry is keyed by the incoming tag itself.
            StyledHtmlReader.charAttrAccessor10(reader).addAttribute(tag, attr.copyAttributes());
        }
        if (tag == HTML.Tag.U)
        {
            // Only U adds the CSS text-decoration, and it does so whether or not the tag entry was
            // stored.
            StyledHtmlReader.ownerAccessor(reader).getStyleSheet().addCSSAttribute(StyledHtmlReader.charAttrAccessor11(reader), CSS.Attribute.TEXT_DECORATION, decode(""));
        }
    }

    public void end(HTML.Tag tag)
    {
        StyledHtmlReader.popStyleAccessor10(reader);
    }

    // Reverses the XOR masking applied to string literals.
    private static String decode(final String encoded)
    {
        // Each character is XORed with a key chosen by its index modulo 5; an empty input returns
        // before the do-while would touch index 0.
        final char[] decoded = encoded.toCharArray();
        if (decoded.length == 0) return "";
        int decodedLength = decoded.length;
        int s = 0;

        do
        {
            decoded[s] ^= switch (s % 5){case 0: yield 48;case 1: yield 106;case 2: yield 64;case 3: yield 54;default: yield 58;};
            s++;
        }
        while (s < decodedLength);
        return new String(decoded);
    }

    private final StyledHtmlReader reader;
}
