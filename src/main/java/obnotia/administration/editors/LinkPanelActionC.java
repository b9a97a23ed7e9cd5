/*
 * Forwards each action event to the static InputDialog.accessOnCancel, passing the dialog fixed at
 * construction and the event unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkPanelActionC implements ActionListener {

    private final InputDialog owner;

    LinkPanelActionC(InputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        InputDialog.accessOnCancel(owner, actionevent);
    }
}
