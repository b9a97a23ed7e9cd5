/*
 * CSS-sized view that in mode 0 lifts its major-axis maximum to Integer.MAX_VALUE so it can
 * stretch; it stores the given HtmlViewFactory.
 */
package obnotia.administration.editors;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;

class UnboundedView extends CssSizedView{

	private final HtmlViewFactory parent;

	UnboundedView(HtmlViewFactory f, Element elem, int axis) {
		super(elem, axis);
		
		parent = f;
	}
	
	protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
		// On any Throwable the caller's r is returned unchanged.
		try{
			r = super.calculateMajorAxisRequirements(axis, r);
		}catch(Throwable ex){}
		if (EditorDocument.mode==0){
			if(r!=null) r.maximum = Integer.MAX_VALUE;
		}
		return r;
	}
	
	
}
