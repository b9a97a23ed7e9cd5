/*
 * Forwards each action event to the static CharacterMapDialog.accessCloseDialog, together with the
 * dialog given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StylePanelActionA implements ActionListener {

    private final CharacterMapDialog owner;

    StylePanelActionA(CharacterMapDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        CharacterMapDialog.accessCloseDialog(owner, actionevent);
    }
}
