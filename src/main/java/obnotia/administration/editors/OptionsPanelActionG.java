/*
 * Forwards each action event to the static OptionsPanel.dispatchCancel, together with the panel
 * given at construction, keeping no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsPanelActionG implements ActionListener {

    private final OptionsPanel owner;

    OptionsPanelActionG(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        OptionsPanel.dispatchCancel(owner, actionevent);
    }
}
