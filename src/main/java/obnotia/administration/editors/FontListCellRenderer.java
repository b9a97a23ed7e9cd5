/*
 * Renders one font-list entry as a label. The text is the font's name or a translated placeholder,
 * and the label's font is, where possible, the entry's own font, so the user sees a sample.
 * Entries with a marker prefix, and fonts that cannot display their own name, are drawn in a fixed
 * font instead. One label instance is reconfigured and returned for every cell, so any property a
 * branch does not set keeps its value from the previous cell.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FontListCellRenderer extends JLabel implements ListCellRenderer {

    private final HTMLEditor editor;

    public FontListCellRenderer(HTMLEditor editor) {
        this.editor = editor;
        this.setOpaque(true);
    }

    public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Entries that start with the marker prefix skip font decoding and always use the fixed
        // font. The cast requires every non-null entry to be a String.
        if (value != null && ((String) value).startsWith(xorChars(""))) {
            this.setOpaque(true);
            setText((String) value);
            setFont(Font.decode(xorChars("")));
            setBackground(isSelected ? SystemColor.textHighlight : Color.white);
            setForeground(isSelected ? Color.white : Color.black);
            return this;
        }
        // A suffix is appended before Font.decode, so the decoded font carries the attributes the
        // suffix encodes.
        String fontString = (String) value + xorChars("");
        Font f = Font.decode(fontString);

        this.setOpaque(true);
        // A null decode result, or a decoded name equal to the check string, shows a translated
        // label instead of a family name.
        if (f == null || f.getName().equals(xorChars(""))) {
            setText(editor.translate(xorChars("")));
        } else                                {
            if (f.getName().equalsIgnoreCase(xorChars(""))) setText(editor.translate(xorChars("")));
            else setText(f.getName());
            String osname = "";
            String swingAppName = "";
            try {
                // Any failure while reading these system properties is swallowed, and the
                // empty-string defaults stay in place.
                osname      = System.getProperty(xorChars(""));
                swingAppName= System.getProperty(xorChars(""));
            } catch (Throwable ignored) {}
            // On matching platforms the font of the label is left unchanged.
            boolean keepFont = osname.toLowerCase().indexOf(xorChars("")) != -1 && swingAppName.startsWith("")
                    && (HTMLEditor.platform.startsWith(xorChars("")) || HTMLEditor.platform.startsWith(xorChars("")));

            // When the platform check does not match, the font is chosen here. canDisplayUpTo
            // returns the index of the first glyph the font lacks, or -1 if it has them all. If
            // any glyph is missing, the fixed font is used. Otherwise the entry's own font is used
            // when editor.fallbackFonts is set, and the fixed font when it is not.
            if (!keepFont) {
                if (f.canDisplayUpTo(f.getName()) != -1) this.setFont(Font.decode(xorChars("")));
                else if (this.editor.fallbackFonts) this.setFont(f);
                else this.setFont(Font.decode(xorChars("")));
            }
        }
        // Both colors are set on every path, so the reused label never carries the previous cell's
        // selection colors.
        setBackground(isSelected ? SystemColor.textHighlight : Color.white);
        setForeground(isSelected ? Color.white : Color.black);
        return this;
    }

    // Decodes a string obfuscated with a repeating five-character XOR key.
    private static String xorChars( final String str ) {
        // For index 6, o is 1, so the key from case 1 is used. Keys repeat every five characters,
        // and the output is the same length as the input.
        final char [] result = str.toCharArray();
        final int resultLength = result.length;
        char key;
        for ( int i = 0; i < resultLength; i++ ) {
            final int o = ( i % 5);
            switch ( o ) {
            case 0:
                key = 'M';
                break;
            case 1:
                key = ']';
                break;
            case 2:
                key = '&';
                break;
            case 3:
                key = 'o';
                break;
            default:
                key = 23;
                break;
            }
            result[ i ] = ( char ) (result[ i ] ^ key);
        }
        return (new String( result ) );
    }
}
