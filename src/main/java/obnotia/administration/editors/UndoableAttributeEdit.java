/*
 * Gives DefaultStyledDocument's attribute-change undo record a public constructor; isReplacing
 * chooses whether newAttributes replace the element's set or are added to it.
 */
package obnotia.administration.editors;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;

public class UndoableAttributeEdit extends DefaultStyledDocument.AttributeUndoableEdit {
  public UndoableAttributeEdit(Element elem,
      AttributeSet newAttributes,
      boolean isReplacing) {
    super(elem, newAttributes, isReplacing);
  }

}
