/*
 * Forwards each action event to the static ImagePropertiesDialog.dispatchCancelPressed, together
 * with the dialog given at construction, and keeps no state of its own here.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarPanelActionE implements ActionListener {

    private final ImagePropertiesDialog owner;

    ToolbarPanelActionE(ImagePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        ImagePropertiesDialog.dispatchCancelPressed(owner, actionevent);
    }
}
