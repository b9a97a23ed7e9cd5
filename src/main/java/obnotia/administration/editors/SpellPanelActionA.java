/*
 * Forwards each action event to the static DocumentPropertiesDialog.dispatchClearVisitedColor,
 * together with the dialog given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpellPanelActionA implements ActionListener {

    private final DocumentPropertiesDialog owner;

    SpellPanelActionA(DocumentPropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        DocumentPropertiesDialog.dispatchClearVisitedColor(owner, actionevent);
    }
}
