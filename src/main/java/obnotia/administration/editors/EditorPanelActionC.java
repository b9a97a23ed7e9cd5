/*
 * Forwards each action event to the static HyperlinkDialog.dispatchCancel, together with the
 * dialog given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorPanelActionC implements ActionListener {

    private final HyperlinkDialog owner;

    EditorPanelActionC(HyperlinkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        HyperlinkDialog.dispatchCancel(owner, actionevent);
    }
}
