/*
 * Wraps a FORM element of a Swing HTML document: the constructor copies the form's method, action,
 * target, name and enctype attributes into public fields and then scans the form's subtree for its
 * controls. getControls walks every descendant, wraps each INPUT, SELECT and TEXTAREA in an
 * HtmlElement, and caches the array in the controls field. The form and its controls share the
 * underlying document elements.
 */
package obnotia.html.form;

import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class HtmlForm extends HtmlElement {
	public String method;
	public String action;
	public String target;
	public String name;
	public String acceptCharset;
	public String encoding;
	public String enctype;

	public int elementCount;
	
	//multipart is not html attribute
	public boolean multipart;
	
	public HtmlElement [] controls;

	/**
	 * Each attribute is read only when present, so a missing attribute leaves its field null.
	 */
	public HtmlForm(AbstractDocument.AbstractElement ae){
		super(ae);
		Object attribute = ae.getAttribute(HTML.Attribute.METHOD);
		if (attribute != null)
			method = ae.getAttribute(HTML.Attribute.METHOD).toString();
		attribute = ae.getAttribute(HTML.Attribute.ACTION);
		if (attribute != null)
			action = ae.getAttribute(HTML.Attribute.ACTION).toString();
		attribute = ae.getAttribute(HTML.Attribute.TARGET);
		if (attribute != null)
			target = ae.getAttribute(HTML.Attribute.TARGET).toString();
		attribute = ae.getAttribute(HTML.Attribute.NAME);
		if (attribute != null)
			name = ae.getAttribute(HTML.Attribute.NAME).toString();
		
		attribute = ae.getAttribute(HTML.Attribute.ENCTYPE);
		if (attribute != null)
			enctype = ae.getAttribute(HTML.Attribute.ENCTYPE).toString();
		// encoding copies enctype, so both stay null when the form has no ENCTYPE; acceptCharset
		// is not assigned here.
		encoding = enctype;
			
		// Controls are collected at construction, so the controls field is filled before any
		// caller sees the form.
		getControls();
	}
	
	public HtmlElement[] getControls(){
		ElementIterator ei = null;
		AbstractDocument.AbstractElement ae;
		Vector v = null;
		
		// ElementIterator walks depth-first from the form element itself, so controls come out in
		// document order.
		ei = new ElementIterator(this.element);
		ae = null;
		
		// collect input, select and textarea elements inside this form
		while ((ae = (AbstractDocument.AbstractElement)ei.next()) != null) {
			AbstractDocument.AbstractElement aei = ae;
			// Identity comparison works because HTML.Tag constants are shared singletons in
			// Swing's HTML model.
			if ((aei.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.INPUT)
				|| (aei.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.SELECT)
					|| (aei.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TEXTAREA)){
				if (v == null)
					v = new Vector();
				v.addElement( new HtmlElement(aei) );
			}
		}
		// With no controls the method returns null rather than an empty array, and the controls
		// field keeps whatever it held before.
		if (v == null)
			return null;
		
		HtmlElement[] controls = new HtmlElement[v.size()];
		v.copyInto(controls);
		this.controls = controls;
		return controls;
	}
}
