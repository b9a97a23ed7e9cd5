/*
 * Passes tags to the reader as special elements during parsing. start hands over the tag with its
 * attributes unchanged. end adds a separate special element carrying an ENDTAG attribute for each
 * tag that isSpecialTag rejects. Since isSpecialTag returns false for every tag, each end call
 * produces one closing element.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class SpecialTagAction extends HTMLDocument.HTMLReader.TagAction
{

    public SpecialTagAction(final StyledHtmlReader parent)
    {
        parent.super();
        this.reader = parent;
    }


    @SuppressWarnings({ "UnusedDeclaration" })
    public void start(final HTML.Tag tag, final MutableAttributeSet attributes)
    {
        reader.addSpecialElement(tag, attributes);
    }

    public void end(final HTML.Tag tag)
    {
        if (!(isSpecialTag(tag)))
        {
            // A fresh set holding only ENDTAG keeps the closing element from inheriting the
            // opening tag's attributes.
            final MutableAttributeSet attr = new SimpleAttributeSet();
            attr.addAttribute(HTML.Attribute.ENDTAG, decode(""));
            reader.addSpecialElement(tag, attr);
        }
    }


    /**
     * Package-private, and false for every tag, so the check in end never suppresses a closing
     * element.
     */
    boolean isSpecialTag(final HTML.Tag tag)
    {
        return false;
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
            decoded[s] ^= switch (s % 5){case 0: yield 25;case 1: yield 76;case 2: yield 106;case 3: yield 78;default: yield 111;};
            s++;
        }
        while (s < decodedLength);
        return new String(decoded);
    }

    private final StyledHtmlReader reader;
}
