/*
 * Forwards each action event to the static OptionsPanel.dispatchFileEntered, together with the
 * panel given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsPanelActionA implements ActionListener {

    private final OptionsPanel owner;

    OptionsPanelActionA(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        OptionsPanel.dispatchFileEntered(owner, actionevent);
    }
}
