/*
 * Forwards each action event to the static OptionsPanel.dispatchOk, together with the panel given
 * at construction, keeping no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsPanelActionH implements ActionListener {

    private final OptionsPanel owner;

    OptionsPanelActionH(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        OptionsPanel.dispatchOk(owner, actionevent);
    }
}
