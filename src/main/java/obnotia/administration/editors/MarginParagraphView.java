/*
 * Paragraph view that reports a top margin in pixels from the CSS margin-top in its view
 * attributes, or 0 when none is set.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.ParagraphView;

public class MarginParagraphView extends ParagraphView {

    public MarginParagraphView(Element elem) {
        super(elem);
    }
    
    public int getMarginTop()
    {
        // isDefined ignores values reached through a resolve parent, so only a margin set in this
        // set itself counts.
        if (getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) !=null && (getAttributes().isDefined(CSS.Attribute.MARGIN_TOP)))
        {

            return     (int)CssUtil.parseLengthToPixels(getAttributes().getAttribute( CSS.Attribute.MARGIN_TOP).toString());

        }
        return 0;
    }

    @Override
    protected void setInsets(short top, short left, short bottom, short right) {
            super.setInsets(top, left, bottom, right);
    }

}
