/*
 * Maps font-related tags onto the reader's character attributes while parsing. In mode 0, an
 * ENDTAG occurrence only pops the reader's style. An opening tag pushes a style and adds
 * pendingAttributes under STYLE; for FONT it also turns face, size and color into CSS font-family,
 * font-size and color. The tag's attributes are then stored under HTML.Tag.FONT with the next
 * owner tagCounter value. When a FONT entry already exists in mode 0, a merge of the old and new
 * attributes is stored instead. end pops the style pushed by start.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class FontTagAction extends HTMLDocument.HTMLReader.TagAction
{

    FontTagAction(StyledHtmlReader parent)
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
                StyledHtmlReader.popStyleAccessor15(reader);
                return;
            }
            StyledHtmlReader.pushStyleAccessor08(reader);
            temp = attr;
        }
        else
        {
            temp = attr;
        }
        // In mode 0 an IMPLIED marker is stripped from attr before the copy is taken; outside mode
        // 0 the strip happens only when ENDTAG is defined.
        if (temp.isDefined(EditorDocument.mode == 0 ? HTMLEditorKit.ParserCallback.IMPLIED : HTML.Attribute.ENDTAG))
        {
            attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
        }
        // fontAttr is taken after the IMPLIED removal and before the CSS additions below, which go
        // to the reader's character attributes and not to attr.
        MutableAttributeSet fontAttr = (MutableAttributeSet) attr.copyAttributes();
        if (EditorDocument.mode == 0)
        {
            // In mode 0 a null pendingAttributes is skipped; other modes add it under STYLE
            // whatever its value.
            if (reader.pendingAttributes != null)
            {
                StyledHtmlReader.charAttrAccessor19(reader).addAttribute(HTML.Attribute.STYLE, reader.pendingAttributes);
            }
        } else
        {
            StyledHtmlReader.charAttrAccessor19(reader).addAttribute(HTML.Attribute.STYLE, reader.pendingAttributes);
        }
        if (EditorDocument.mode == 0)
        {
            if (tag == HTML.Tag.FONT)
            {
                if (EditorDocument.mode == 0)
                {
                    if (attr.getAttribute(HTML.Attribute.FACE) != null)
                    {
                        // face, size and color are each optional, and each is converted only when
                        // present.
                        StyledHtmlReader.ownerAccessor(reader).getStyleSheet().addCSSAttribute(StyledHtmlReader.charAttrAccessor20(reader), CSS.Attribute.FONT_FAMILY, attr.getAttribute(HTML.Attribute.FACE).toString());
                    }
                }
                if (EditorDocument.mode == 0)
                {
                    if (attr.getAttribute(HTML.Attribute.SIZE) != null)
                    {
                        // Size goes through addCSSAttributeFromHTML because an HTML font size
                        // value is not a CSS length and must be translated.
                        StyledHtmlReader.ownerAccessor(reader).getStyleSheet().addCSSAttributeFromHTML(StyledHtmlReader.charAttrAccessor21(reader), CSS.Attribute.FONT_SIZE, attr.getAttribute(HTML.Attribute.SIZE).toString());
                    }
                }
                if (EditorDocument.mode == 0)
                {
                    if (attr.getAttribute(HTML.Attribute.COLOR) != null)
                    {
                        StyledHtmlReader.ownerAccessor(reader).getStyleSheet().addCSSAttribute(StyledHtmlReader.charAttrAccessor22(reader), CSS.Attribute.COLOR, attr.getAttribute(HTML.Attribute.COLOR).toString());
                    }
                }
            }
        }
        // A nested font tag is merged into the enclosing font's attributes
        if (EditorDocument.mode != 0 || StyledHtmlReader.charAttrAccessor23(reader).getAttribute(HTML.Tag.FONT) != null)
        {
            // The enclosing FONT entry is copied and the new attributes are laid over it, so inner
            // values win on shared keys and outer ones survive; an outer face plus an inner color
            // yields both. The merge is built before fontAttr is stamped, so it keeps the
            // enclosing entry's internalKey unless attr brought its own.
            MutableAttributeSet collapsedAttr = (MutableAttributeSet) ((MutableAttributeSet) StyledHtmlReader.charAttrAccessor24(reader).getAttribute(HTML.Tag.FONT)).copyAttributes();
            collapsedAttr.addAttributes(fontAttr);
            StyledHtmlReader.ownerAccessor(reader).tagCounter++;
            fontAttr.addAttribute(EditorDocument.internalKey, (new Integer(StyledHtmlReader.ownerAccessor(reader).tagCounter)));
            StyledHtmlReader.charAttrAccessor25(reader).addAttribute(HTML.Tag.FONT, collapsedAttr);
            // In mode 0 the merged entry is final; in other modes control falls through, the
            // counter advances a second time, and the entry is replaced by fontAttr.
            if (EditorDocument.mode == 0)
            {
                return;
            }
        }
        StyledHtmlReader.ownerAccessor(reader).tagCounter++;
        fontAttr.addAttribute(EditorDocument.internalKey, (new Integer(StyledHtmlReader.ownerAccessor(reader).tagCounter)));
        StyledHtmlReader.charAttrAccessor26(reader).addAttribute(HTML.Tag.FONT, fontAttr);
    }

    public void end(HTML.Tag tag)
    {
        StyledHtmlReader.popStyleAccessor16(reader);
    }

    private final StyledHtmlReader reader;
}
