/*
 * Forwards each Swing change event to the static ImagePropertiesDialog.dispatchSizeCheckChanged,
 * together with the dialog given at construction, and keeps no state of its own here.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToolbarPanelChangeListener implements ChangeListener {

    private final ImagePropertiesDialog owner;

    ToolbarPanelChangeListener(ImagePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent changeevent) {
        ImagePropertiesDialog.dispatchSizeCheckChanged(owner, changeevent);
    }
}
