package obnotia.administration.editors;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;

class UnboundedBoxView extends CssSizedView {
  private final HtmlViewFactory2 source;

  UnboundedBoxView(HtmlViewFactory2 source, Element elem, int majorAsix) {
    super(elem, majorAsix);
    this.source = source;
  }

  protected SizeRequirements calculateMajorAxisRequirements(int aId, SizeRequirements aSizeRequirements) {
    SizeRequirements req = super.calculateMajorAxisRequirements(aId, aSizeRequirements);
    req.maximum = Integer.MAX_VALUE;
    return req;
  }
}
