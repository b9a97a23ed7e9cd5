/*
 * Forwards each action event to the static OptionsPanel.dispatchSecondOption, together with the
 * panel given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsPanelActionD implements ActionListener {

    private final OptionsPanel owner;

    OptionsPanelActionD(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        OptionsPanel.dispatchSecondOption(owner, actionevent);
    }
}
