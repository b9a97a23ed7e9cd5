package obnotia.administration.editors;

import javax.swing.text.html.HTML;

/**
 * A custom tag registered with the reader. It equals the parser's HTML.UnknownTag of the same name,
 * so the reader finds its action, and tells whether it breaks the flow and is a block.
 */
class UnknownTagWrapper extends HTML.UnknownTag
{

    UnknownTagWrapper(StyledHtmlReader reader, String id, boolean causesBreak, boolean isBlock)
    {
        // The name is passed to HTML.UnknownTag, which compares tags by name.
        super(id);
        this.causesBreak = causesBreak;
        this.block = isBlock;
    }

    public boolean breaksFlow()
    {
        // These override HTML.UnknownTag's own answers with the values given when the tag was
        // made.
        return causesBreak;
    }

    public boolean isBlock()
    {
        return block;
    }

    private final boolean causesBreak;
    private final boolean block;
}
