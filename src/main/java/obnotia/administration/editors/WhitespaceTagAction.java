/*
 * Tracks a tag in the reader's character attributes and emits a single space when the tag ends.
 * start stamps attr with the next owner tagCounter value. In mode 0, an opening tag pushes the
 * reader's style and stores a copy of attr under the tag, while an ENDTAG occurrence removes that
 * entry and pops the style. In other modes the copy is nested back into attr itself. end appends
 * one space through addContentAccessor.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class WhitespaceTagAction extends HTMLDocument.HTMLReader.TagAction
{

    public WhitespaceTagAction(StyledHtmlReader parent)
    {
        parent.super();
        this.reader = parent;
    }


    @SuppressWarnings({ "UnusedDeclaration" })
    public void start(HTML.Tag tag, MutableAttributeSet attr)
    {
        // The stamp comes before the ENDTAG check, so closing occurrences also use up a counter
        // value.
        StyledHtmlReader.ownerAccessor(reader).tagCounter++;
        attr.addAttribute(EditorDocument.internalKey, (new Integer(StyledHtmlReader.ownerAccessor(reader).tagCounter)));
        MutableAttributeSet temp = attr;
        if (EditorDocument.mode == 0)
        {
            if (temp.getAttribute(HTML.Attribute.ENDTAG) != null)
            {
                StyledHtmlReader.charAttrAccessor02(reader).removeAttribute(tag);
                StyledHtmlReader.popStyleAccessor02(reader);
                return;
            }
            StyledHtmlReader.pushStyleAccessor01(reader);
            temp = StyledHtmlReader.charAttrAccessor03(reader);
        }
        // The stored copy already carries the internalKey number added at the top of start.
        temp.addAttribute(tag, attr.copyAttributes());
    }

    public void end(HTML.Tag tag)
    {
        char separator[] = new char[1];
        separator[0] = ' ';
        // Offset 0 and length 1 cover the whole one-character array, so exactly one space is added
        // per end call.
        StyledHtmlReader.addContentAccessor(reader, separator, 0, 1);
    }

    private final StyledHtmlReader reader;
}
