/*
 * Forwards each action event to the static DocumentPropertiesDialog.dispatchClearBackgroundColor,
 * together with the dialog given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpellPanelActionB implements ActionListener {

    private final DocumentPropertiesDialog owner;

    SpellPanelActionB(DocumentPropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        DocumentPropertiesDialog.dispatchClearBackgroundColor(owner, actionevent);
    }
}
