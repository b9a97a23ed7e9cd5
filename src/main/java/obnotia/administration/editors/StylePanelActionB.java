/*
 * Forwards each action event to the static CharacterMapDialog.accessInsertCharacter, together with
 * the dialog given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StylePanelActionB implements ActionListener {

    private final CharacterMapDialog owner;

    StylePanelActionB(CharacterMapDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        CharacterMapDialog.accessInsertCharacter(owner, actionevent);
    }
}
