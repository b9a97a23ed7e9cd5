/*
 * Forwards each Swing change event to the static OptionsPanel.dispatchFileToggled, together with
 * the panel given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OptionsPanelChangeListener implements ChangeListener {

    private final OptionsPanel owner;

    OptionsPanelChangeListener(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent changeevent) {
        OptionsPanel.dispatchFileToggled(owner, changeevent);
    }
}
