/*
 * Forwards each action event to the static ImagePropertiesDialog.dispatchHeightPercentAction,
 * together with the dialog given at construction, and keeps no state of its own here.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarPanelActionD implements ActionListener {

    private final ImagePropertiesDialog owner;

    ToolbarPanelActionD(ImagePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        ImagePropertiesDialog.dispatchHeightPercentAction(owner, actionevent);
    }
}
