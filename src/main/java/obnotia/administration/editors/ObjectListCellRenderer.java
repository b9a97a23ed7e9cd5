/*
 * Renders any object as a label. Its toString text goes through the editor's translator, and the
 * raw text is used when translation returns null. A null value renders as empty text, and both
 * cases apply the selection colors.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ObjectListCellRenderer extends JLabel implements ListCellRenderer {

    private final HTMLEditor editor;

    public ObjectListCellRenderer(HTMLEditor editor) {
        this.editor = editor;
        this.setOpaque(true);
    }

    public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if(value != null) {
            // A null result from translate means no translation exists, so the untranslated
            // toString text is shown instead.
            if(editor.translate(value.toString()) != null)
                setText(editor.translate(value.toString()));
            else
                setText(value.toString());
            setBackground(isSelected ? SystemColor.textHighlight : Color.white);
            setForeground(isSelected ? Color.white : Color.black);
        } else {
            setText("");
            setBackground(isSelected ? SystemColor.textHighlight : Color.white);
            setForeground(isSelected ? Color.white : Color.black);
        }
        return this;
    }
}
