/*
 * Forwards each action event to the static ImagePropertiesDialog.dispatchVspaceAction, together
 * with the dialog given at construction, and keeps no state of its own here.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarPanelActionB implements ActionListener {

    private final ImagePropertiesDialog owner;

    ToolbarPanelActionB(ImagePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        ImagePropertiesDialog.dispatchVspaceAction(owner, actionevent);
    }
}
