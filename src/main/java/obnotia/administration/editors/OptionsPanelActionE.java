/*
 * Forwards each action event to the static OptionsPanel.dispatchThirdOption, together with the
 * panel given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsPanelActionE implements ActionListener {

    private final OptionsPanel owner;

    OptionsPanelActionE(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        OptionsPanel.dispatchThirdOption(owner, actionevent);
    }
}
