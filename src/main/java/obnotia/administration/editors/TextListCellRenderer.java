/*
 * Renders text entries. A null value or a marker value shows a translated placeholder, and a
 * second marker, matched ignoring case, shows another translated label. Any other value is shown
 * with a suffix appended. Which suffix is used depends on editor.usesAlternateSuffix(), which is
 * read again on every render.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class TextListCellRenderer extends JLabel implements ListCellRenderer {

    private final HTMLEditor editor;

    public TextListCellRenderer(HTMLEditor editor) {
        this.editor = editor;
        this.setOpaque(true);
    }

    public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        this.setOpaque(true);
        // The value is compared with equals rather than cast, so any object type is accepted.
        if (value == null || value.equals(xorChars(""))) {
            setText(editor.translate(xorChars("")));
        } else                                {
            if (value.toString().equalsIgnoreCase(xorChars(""))) setText(editor.translate(xorChars("")));
            else if (editor.usesAlternateSuffix()) setText(value + xorChars(""));
            else             setText(value + xorChars(""));
        }
        setBackground(isSelected ? SystemColor.textHighlight : Color.white);
        setForeground(isSelected ? Color.white : Color.black);
        return this;
    }

    // Decodes a string obfuscated with a repeating five-character XOR key.
    private static String xorChars( final String str ) {
        // Output character i is input character i XORed with the key chosen by i mod 5; an empty
        // input gives an empty string.
        final char [] result = str.toCharArray();
        final int resultLength = result.length;
        char key;
        for ( int i = 0; i < resultLength; i++ ) {
            final int o = ( i % 5);
            switch ( o ) {
            case 0:
                key = 'g';
                break;
            case 1:
                key = '\'';
                break;
            case 2:
                key = '\u0018';
                break;
            case 3:
                key = 'f';
                break;
            default:
                key = 82;
                break;
            }
            result[ i ] = ( char ) (result[ i ] ^ key);
        }
        return (new String( result ) );
    }

}
