package obnotia.administration.editors;

import javax.swing.text.html.HTMLDocument;

/**
 * Reads A tags as character runs that keep the anchor's attributes.
 */
class TagActionHandler extends HTMLDocument.HTMLReader.CharacterAction
{

    TagActionHandler(StyledHtmlReader parent)
    {
        // The action is an inner class of the reader, so it is bound to this parent reader's
        // instance.
        parent.super();
    }
}
