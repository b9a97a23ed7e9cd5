/*
 * Inserts the combo box's selected item into the editor, wrapped between two strings produced by
 * decodeString.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboSelectionInserter
        implements ActionListener {
    JComboBox _combo;
    private final HTMLEditor editor;

    ComboSelectionInserter(HTMLEditor editor, JComboBox combo) {
        this.editor = editor;
        _combo = combo;
    }

    public void actionPerformed(ActionEvent e) {
        // The selection is joined by string concatenation, so it is converted with toString, and a
        // null selection becomes the text "null".
        editor.insertContent(decodeString("") +
                _combo.getSelectedItem() + decodeString(""));
    }

    /**
     * Each character is XORed with one of five keys, chosen by its index mod 5. For example, index
     * 7 gives 7 % 5 = 2, so that character uses key 119. Running the routine twice on a string
     * restores the input.
     */
    private static String decodeString(String toDecode) {
        char[] line = toDecode.toCharArray();
        int i = 0;
        for (int len = line.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    line[i] ^= 51;
                    break;
                case 1:
                    line[i] ^= 121;
                    break;
                case 2:
                    line[i] ^= 119;
                    break;
                case 3:
                    line[i] ^= 121;
                    break;
                default:
                    line[i] ^= 111;
            }
        }
        return new String(line);
    }
}
