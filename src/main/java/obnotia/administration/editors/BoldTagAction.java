/*
 * Reader tag action for character tags such as B. In mode 0, an ENDTAG attribute closes the tag at
 * start through popStyleAccessor03. Otherwise start calls pushStyleAccessor02, may store the tag
 * in the character attributes, and for B adds a bold font weight. end always calls
 * popStyleAccessor04.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class BoldTagAction extends HTMLDocument.HTMLReader.TagAction
{

    BoldTagAction(StyledHtmlReader parent)
    {
        // TagAction is an inner class of HTMLReader, so the reader is given as its enclosing
        // instance.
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
                StyledHtmlReader.popStyleAccessor03(reader);
                return;
            }
            StyledHtmlReader.pushStyleAccessor02(reader);
            temp = attr;
        }
        else
        {
            temp = attr;
        }
        boolean imp = temp.isDefined(EditorDocument.mode == 0 ? HTMLEditorKit.ParserCallback.IMPLIED : HTML.Attribute.ENDTAG);
        if (EditorDocument.mode == 0)
        {
            if (imp)
            {
                attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
            }
            // In mode 0 the IMPLIED check only strips that attribute; whether the tag is stored
            // then depends on useCssStyles alone.
            imp = HTMLEditor.useCssStyles;
        }
        if (!imp)
        {
            StyledHtmlReader.charAttrAccessor04(reader).addAttribute(tag, attr.copyAttributes());
        }
        if (tag == HTML.Tag.B)
        {
            StyledHtmlReader.ownerAccessor(reader).getStyleSheet().addCSSAttribute(StyledHtmlReader.charAttrAccessor05(reader), CSS.Attribute.FONT_WEIGHT, "bold");
        }
    }

    public void end(HTML.Tag tag)
    {
        StyledHtmlReader.popStyleAccessor04(reader);
    }

    private final StyledHtmlReader reader;
}
