package obnotia.html.form;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;

/**
 * Wraps one element of the editor document for the page inspector and the forms.
 */
public class HtmlElement {
	public Element element;

	public HtmlElement(AbstractDocument.AbstractElement ae){
		// Only AbstractElement is accepted, but it is kept as a plain Element.
		this.element = ae;
	}
}
