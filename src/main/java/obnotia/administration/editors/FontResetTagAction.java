/*
 * Handles a tag that strips inherited font styling from its own entry while parsing. In mode 0, an
 * opening tag pushes the reader's style; an ENDTAG occurrence removes pendingAttributes and pops
 * that style, and end does the same. For an opening tag, a set loses font weight, size, family,
 * decoration, style, colour, background and vertical alignment. That set is stamped with the next
 * owner tagCounter value and stored under the tag in the reader's character attributes. The uncut
 * attributes, and then any pendingAttributes, are also merged flat into the character attributes.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class FontResetTagAction extends HTMLDocument.HTMLReader.TagAction
{

    FontResetTagAction(StyledHtmlReader parent)
    {
        parent.super();
        reader = parent;
    }

    public void start(HTML.Tag tag, MutableAttributeSet attr)
    {
        MutableAttributeSet temp = attr;
        if (EditorDocument.mode == 0)
        {
            // In mode 0, an ENDTAG attribute means this call stands for the closing tag, so only
            // the cleanup and the pop run.
            if (temp.getAttribute(HTML.Attribute.ENDTAG) != null)
            {
                if (EditorDocument.mode == 0)
                {
                    if (reader.pendingAttributes != null)
                    {
                        StyledHtmlReader.charAttrAccessor14(reader).removeAttributes(reader.pendingAttributes);
                    }
                }
                StyledHtmlReader.popStyleAccessor13(reader);
                return;
            }
            StyledHtmlReader.pushStyleAccessor07(reader);
            // In mode 0 the removals below act on a copy, so attr itself keeps its CSS keys; in
            // other modes copy is attr and is edited in place.
            temp = (MutableAttributeSet) attr.copyAttributes();
        }
        MutableAttributeSet copy = temp;
        // collapsedAttr is copied before the removals, so it keeps every CSS key whichever set
        // copy refers to.
        MutableAttributeSet collapsedAttr = (MutableAttributeSet) attr.copyAttributes();
        copy.removeAttribute(CSS.Attribute.FONT_WEIGHT);
        copy.removeAttribute(CSS.Attribute.FONT_SIZE);
        copy.removeAttribute(CSS.Attribute.FONT_FAMILY);
        copy.removeAttribute(CSS.Attribute.TEXT_DECORATION);
        copy.removeAttribute(CSS.Attribute.FONT_STYLE);
        copy.removeAttribute(CSS.Attribute.COLOR);
        copy.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
        copy.removeAttribute(CSS.Attribute.VERTICAL_ALIGN);
        // tagCounter is raised before it is read, so the first stamped tag gets 1 and each later
        // one gets the next integer.
        StyledHtmlReader.ownerAccessor(reader).tagCounter++;
        copy.addAttribute(EditorDocument.internalKey, (new Integer(StyledHtmlReader.ownerAccessor(reader).tagCounter)));
        StyledHtmlReader.charAttrAccessor15(reader).addAttribute(tag, copy);
        // Adding the full attributes flat means the tag's CSS keys still reach the character
        // attributes, even though the nested entry under the tag lacks them.
        StyledHtmlReader.charAttrAccessor16(reader).addAttributes(collapsedAttr);
        if (EditorDocument.mode == 0)
        {
            // In mode 0 a null pendingAttributes ends the method here; other modes call
            // addAttributes with whatever it holds.
            if (reader.pendingAttributes == null)
            {
                return;
            }
        }
        StyledHtmlReader.charAttrAccessor17(reader).addAttributes(reader.pendingAttributes);
    }

    public void end(HTML.Tag tag)
    {
        if (EditorDocument.mode == 0)
        {
            if (reader.pendingAttributes != null)
            {
                StyledHtmlReader.charAttrAccessor18(reader).removeAttributes(reader.pendingAttributes);
            }
        }
        StyledHtmlReader.popStyleAccessor14(reader);
    }

    private final StyledHtmlReader reader;
}
