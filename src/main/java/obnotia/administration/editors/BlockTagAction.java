/*
 * Handles block-level HTML tags while a StyledHtmlReader parses a document. In mode 0, start
 * checks an opening tag against the owner's style sheet. If the tag displays as a block, start
 * emits an unknown-tag content spec; otherwise it opens a block through the reader and counts it
 * in depth. end calls blockClose while depth is positive. Otherwise end emits an end-marked
 * unknown-tag spec and calls finishUnknownTag. The depth field is the state shared between start
 * and end, so blockClose runs no more often than blockOpen did.
 */
package obnotia.administration.editors;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class BlockTagAction extends HTMLDocument.HTMLReader.TagAction
{

    BlockTagAction(StyledHtmlReader parent)
    {
        parent.super();
        reader = parent;
        depth = 0;
    }

    public void start(HTML.Tag tag, MutableAttributeSet attr)
    {
        MutableAttributeSet temp = attr;
        if (EditorDocument.mode == 0)
        {
            // Only an opening tag reaches the block logic; an ENDTAG attribute sends control to
            // the style pop further down.
            if (temp.getAttribute(HTML.Attribute.ENDTAG) == null)
            {
                SimpleAttributeSet tagAttr = new SimpleAttributeSet();
                tagAttr.addAttribute(StyleConstants.NameAttribute, (new HTML.UnknownTag(decode(""))));
                tagAttr.addAttributes(attr);
                // The display test runs on a copy renamed to the real tag, so attr keeps its own
                // attributes for blockOpen below.
                MutableAttributeSet copyAttr = (MutableAttributeSet) attr.copyAttributes();
                copyAttr.addAttribute(StyleConstants.NameAttribute, tag);
                if (CssUtil.isBlockDisplay(copyAttr, StyledHtmlReader.ownerAccessor(reader).getStyleSheet()))
                {
                    // The value 3 equals ElementSpec.ContentType, so the tag enters the parse
                    // buffer as a content element rather than as an opening branch.
                    DefaultStyledDocument.ElementSpec block = new DefaultStyledDocument.ElementSpec(tagAttr, (short) 3);
                    StyledHtmlReader.parseBufferAccessor01(reader).addElement(block);
                    ((MutableAttributeSet) attr.copyAttributes()).addAttribute(decode(""), decode(""));
                    return;
                }
                // A tag that does not display as a block opens a structural block, and depth
                // records it so that end routes the matching close to blockClose.
                reader.blockOpen(tag, attr);
                depth++;
                ((MutableAttributeSet) attr.copyAttributes()).addAttribute(decode(""), decode(""));
                return;
            }
            // For an ENDTAG occurrence, the style pushed at the opening tag is popped and the tag
            // is then removed from the reader's character attributes rather than from attr.
            StyledHtmlReader.popStyleAccessor01(reader);
            temp = StyledHtmlReader.charAttrAccessor01(reader);
        }
        // In any mode other than 0, temp is still attr, so the tag key is removed from the
        // incoming set itself.
        temp.removeAttribute(tag);
    }

    public void end(HTML.Tag tag)
    {
        if (EditorDocument.mode == 0)
        {
            // A positive depth means blockOpen ran for a block not yet closed; for example, two
            // nested non-block tags give depth 2, and the first end lowers it to 1.
            if (depth > 0)
            {
                reader.blockClose(tag);
                depth--;
                return;
            }
        }
        else
        {
            // Outside mode 0, depth is lowered and the end-marker spec below is still emitted.
            depth--;
        }
        // Reached in mode 0 when no counted block is open, and always in other modes; the ENDTAG
        // attribute marks the spec as a closing unknown tag before finishUnknownTag runs.
        MutableAttributeSet tagAttr = new SimpleAttributeSet();
        tagAttr.addAttribute(StyleConstants.NameAttribute, (new HTML.UnknownTag(decode(""))));
        tagAttr.addAttribute(HTML.Attribute.ENDTAG, decode(""));
        DefaultStyledDocument.ElementSpec block = new DefaultStyledDocument.ElementSpec(tagAttr.copyAttributes(), (short) 3);
        StyledHtmlReader.parseBufferAccessor02(reader).addElement(block);
        reader.finishUnknownTag();
    }

    // Reverses the XOR masking applied to string literals.
    private static String decode(final String encoded)
    {
        // Each character is XORed with a key chosen by its index modulo 5; an empty input returns
        // at once, before the do-while would touch index 0.
        final char[] decoded = encoded.toCharArray();
        if (decoded.length == 0) return "";
        int decodedLength = decoded.length;
        int s = 0;

        do
        {
            decoded[s] ^= switch (s % 5){case 0: yield 62;case 1: yield 59;case 2: yield 59;case 3: yield 125;default: yield 110;};
            s++;
        }
        while (s < decodedLength);
        return new String(decoded);
    }

    private final StyledHtmlReader reader;
    /**
     * Holds the number of blocks opened through blockOpen and not yet closed; it is
     * package-private and starts at 0.
     */
    int depth;
}
