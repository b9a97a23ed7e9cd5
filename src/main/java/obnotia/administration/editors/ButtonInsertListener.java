/*
 * Inserts a button's action command into the editor when the button is pressed, after URL-decoding
 * it.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLDecoder;

import javax.swing.JButton;

class ButtonInsertListener implements ActionListener {
    JButton _button;
    private final HTMLEditor editor;

    ButtonInsertListener(HTMLEditor editor, JButton button) {
        this.editor = editor;
        _button = button;
    }

    public void actionPerformed(ActionEvent e) {
        String action = _button.getActionCommand();
        try {
            // Decoding lets the command carry escaped markup: "%3Cb%3E" becomes "<b>" and "+"
            // becomes a space. A malformed escape throws before the assignment, so the raw command
            // is inserted instead.
            action = URLDecoder.decode(action);
        } catch (Throwable t) {
        }
        editor.insertContent(action);
    }

}
