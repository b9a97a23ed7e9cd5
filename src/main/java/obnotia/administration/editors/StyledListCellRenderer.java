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
            EditorDocument ed = (EditorDocument)editor.getEditorPane().getDocument();
            StyleSheet css = ed.getStyleSheet();
            Style sd = css.getRule("." + value.toString());

            this.setOpaque(true);
            if (editor.labelMap != null) {
                String nm = (value == null) ? (String) value :(String) editor.labelMap.get(value);
                if (nm == null) setText( (String) value);
                else setText(nm);
            } else setText( (String) value);

            if (sd != null) {
                setFont(css.getFont(sd));
                Color fcolor = css.getForeground(sd);
                setForeground(css.getForeground(sd));
                Color bcolor = css.getBackground(sd);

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
