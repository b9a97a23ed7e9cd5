/*
 * Shows each list value as a label. If the editor's label map has an entry for the value, that
 * entry is the text; otherwise the value itself is shown, with fixed placeholder text for null or
 * empty values. Selected cells get the system highlight background with white text, and all others
 * are black on white.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelListCellRenderer extends JLabel implements ListCellRenderer {

    private final HTMLEditor editor;

    public LabelListCellRenderer(HTMLEditor editor) {
        this.editor = editor;
        this.setOpaque(true);
    }

    public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        this.setOpaque(true);
        // The map is consulted only when both the map and the value are non-null. A missing
        // mapping falls back to the same plain-value rules as the else branch.
        if (editor.labelMap != null && value != null) {
            // The casts require mapped labels, and any non-empty unmapped value, to be Strings.
            String nm = (String) editor.labelMap.get(value);
            if (nm != null) setText(nm);
            else setText( (value == null) ? xorChars("") : (value.equals("")) ? xorChars("") : (String) value);
        } else setText( (value == null) ? xorChars("") : (value.equals("")) ? xorChars("") : (String) value);
        setBackground(isSelected ? SystemColor.textHighlight : Color.white);
        setForeground(isSelected ? Color.white : Color.black);
        return this;
    }

    // Decodes a string obfuscated with a repeating five-character XOR key.
    private static String xorChars( final String str ) {
        // Each class has its own key table, so the same input gives different output here than in
        // the other renderers' xorChars.
        final char [] result = str.toCharArray();
        final int resultLength = result.length;
        char key;
        for ( int i = 0; i < resultLength; i++ ) {
            final int o = ( i % 5);
            switch ( o ) {
            case 0:
                key = 'G';
                break;
            case 1:
                key = '3';
                break;
            case 2:
                key = 'U';
                break;
            case 3:
                key = '_';
                break;
            default:
                key = '%';
                break;
            }
            result[ i ] = ( char ) (result[ i ] ^ key);
        }
        return (new String( result ) );
    }
}
