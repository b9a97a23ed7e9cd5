/*
 * Forwards each action event to the static OptionsPanel.dispatchFirstOption, together with the
 * panel given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsPanelActionC implements ActionListener {

    private final OptionsPanel owner;

    OptionsPanelActionC(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        OptionsPanel.dispatchFirstOption(owner, actionevent);
    }
}
