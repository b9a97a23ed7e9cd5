/*
 * Applies italic-style tags to the reader's character attributes while parsing. In mode 0, an
 * ENDTAG occurrence pops the reader's style. An opening tag pushes a style, strips any IMPLIED
 * marker, and stores a copy of attr under the tag only when HTMLEditor.useCssStyles is false. For
 * I, a CSS font-style is also added through the owner's style sheet; end pops the style.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class ItalicTagAction extends HTMLDocument.HTMLReader.TagAction
{

    ItalicTagAction(final StyledHtmlReader parent)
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
                StyledHtmlReader.popStyleAccessor05(reader);
                return;
            }
            StyledHtmlReader.pushStyleAccessor03(reader);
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
            StyledHtmlReader.charAttrAccessor06(reader).addAttribute(tag, attr.copyAttributes());
        }
        if (tag == HTML.Tag.I)
        {
            // The CSS font-style is added whether or not the tag entry was stored, so with
            // useCssStyles true only the CSS form remains.
            StyledHtmlReader.ownerAccessor(reader).getStyleSheet().addCSSAttribute(StyledHtmlReader.charAttrAccessor07(reader), CSS.Attribute.FONT_STYLE, decode(""));
        }
    }

    public void end(HTML.Tag tag)
    {
        StyledHtmlReader.popStyleAccessor06(reader);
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
            decoded[s] ^= switch (s % 5){case 0: yield 67;case 1: yield 86;case 2: yield 125;case 3: yield 14;default: yield 54;};
            s++;
        }
        while (s < decodedLength);
        return new String(decoded);
    }

    private final StyledHtmlReader reader;
}
