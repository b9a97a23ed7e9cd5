/*
 * Document listener on a form text component that, after each insert or remove, copies the
 * component's whole text into the VALUE attribute of its HTML element; textarea elements are
 * skipped. In mode 0 the write is preceded by beginUpdate and skipped when no element is found.
 * Attribute-only changes are ignored.
 */
package obnotia.administration.editors;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;

class TextFieldSyncListener
implements DocumentListener
{
    JTextComponent textComponent;
    private final HTMLEditor editor;

    TextFieldSyncListener(HTMLEditor ed, JTextComponent textcomponent) {
        editor = ed;
        textComponent = textcomponent;
    }

    public void insertUpdate(DocumentEvent documentevent) {
        syncAttribute();
    }

    public void removeUpdate(DocumentEvent documentevent) {
        syncAttribute();
    }

    public void changedUpdate(DocumentEvent documentevent) {
    }

    /**
     * The element is looked up anew on every edit, so the listener follows whichever element
     * CssUtil currently maps to the component.
     */
    void syncAttribute() {
        Element elem = CssUtil.getElementOfComponent(textComponent, editor);
        if(EditorDocument.mode == 0)
        {
            if(elem == null)
                return;
            ((EditorDocument)editor.getEditorPane().getDocument()).beginUpdate();
        }
        // Textarea elements are excluded, so only single-value fields get their VALUE attribute
        // rewritten.
        if(!CssUtil.isTag(elem, HTML.Tag.TEXTAREA))
            ((AbstractDocument.AbstractElement)elem).addAttribute(HTML.Attribute.VALUE, textComponent.getText());
        ((EditorDocument)editor.getEditorPane().getDocument()).endUpdate();
    }
}
