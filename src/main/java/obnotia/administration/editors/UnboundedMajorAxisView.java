/*
 * Box view whose major axis can grow without limit when EditorDocument.branchFlag is 0.
 */
package obnotia.administration.editors;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;

class UnboundedMajorAxisView extends CssSizedView {
  private final TagViewFactory source;

  UnboundedMajorAxisView(TagViewFactory source, Element elem, int axis) {
    super(elem, axis);
    this.source = source;
  }

  protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements aSizeRequirements) {
    // Any Throwable from the parent calculation is swallowed and the passed-in requirements,
    // possibly null, are returned; the null check keeps the maximum assignment from failing in
    // that case.
    try {
      aSizeRequirements = super.calculateMajorAxisRequirements(axis, aSizeRequirements);
    } catch (Throwable ex) {
      // layout failures are ignored; the given requirements are kept
    }
    if (EditorDocument.branchFlag == 0)
      if (aSizeRequirements != null)
        aSizeRequirements.maximum = Integer.MAX_VALUE;
    return aSizeRequirements;
  }
}
