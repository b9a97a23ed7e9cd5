/*
 * Previews a CSS class name by looking up the rule "." plus the name in the editor document's
 * style sheet, then applying that rule's font and colors to the label. The text comes from the
 * editor's label map when it has an entry for the value, otherwise from the name itself.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.html.StyleSheet;

class StyledListCellRenderer extends JLabel implements ListCellRenderer {

    private final HTMLEditor editor;

    public StyledListCellRenderer(HTMLEditor editor) {
        this.editor = editor;
        this.setOpaque(true);
    }

    public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value != null) {
            // Requires the editor pane's document to be an EditorDocument; any other document type
            // throws ClassCastException.
            EditorDocument ed = (EditorDocument)editor.getEditorPane().getDocument();
            StyleSheet css = ed.getStyleSheet();
            Style style = css.getRule("." + value.toString());

            this.setOpaque(true);
            if (editor.labelMap != null) {
                String label = (value == null) ? (String) value :(String) editor.labelMap.get(value);
                if (label == null) setText( (String) value);
                else setText(label);
            } else setText( (String) value);

            // With no matching rule, the font and colors are left as the reused label last had
            // them.
            if (style != null) {
                setFont(css.getFont(style));
                Color fcolor = css.getForeground(style);
                setForeground(css.getForeground(style));
                Color bcolor = css.getBackground(style);

                // Selected cells return early with the highlight background. White text with a
                // white or missing background gets black instead, so a rule with color white and
                // no background stays readable.
                if (isSelected) {setBackground(SystemColor.textHighlight);return this;}
                if (fcolor.equals(Color.white)) {
                    if (bcolor == Color.white || bcolor == null) {
                        setBackground(Color.black);return this;
                    }
                }
                setBackground(bcolor);
            }
        }
        return this;
    }
}
