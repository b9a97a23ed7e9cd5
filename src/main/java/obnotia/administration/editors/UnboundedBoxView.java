/*
 * Box view whose major-axis maximum is unbounded: it keeps the parent's minimum and preferred
 * requirements but sets the maximum to Integer.MAX_VALUE, so layout can stretch it.
 */
package obnotia.administration.editors;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;

class UnboundedBoxView extends CssSizedView {
  private final HtmlViewFactory2 source;

  UnboundedBoxView(HtmlViewFactory2 source, Element elem, int axis) {
    super(elem, axis);
    this.source = source;
  }

  protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements aSizeRequirements) {
    SizeRequirements req = super.calculateMajorAxisRequirements(axis, aSizeRequirements);
    req.maximum = Integer.MAX_VALUE;
    return req;
  }
}
