/*
 * Inserts the text mapped to the combo box's selected item, using the selection as a key into the
 * given table.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JComboBox;

class ComboMapInsertListener implements ActionListener {
    JComboBox _combo;
    Hashtable map;
    private final HTMLEditor editor;

    ComboMapInsertListener(HTMLEditor editor, JComboBox combo,
                           Hashtable ht) {
        this.editor = editor;
        _combo = combo;
        this.map = ht;
    }

    public void actionPerformed(ActionEvent e) {
        // A selection equal to the empty string inserts nothing. Any other key that is missing
        // from the table makes get return null, and that null is passed on unchanged.
        if (!_combo.getSelectedItem().equals("")) {
            editor.insertContent((String) map.get(_combo.getSelectedItem()));
        }
    }


}
