/*
 * HTML paragraph view that adds only a constructor to the standard ParagraphView.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.ParagraphView;

public class SimpleParagraphView extends ParagraphView{
    
        public SimpleParagraphView(Element elem) {
            super(elem);
	}
	        
}
