/*
 * Forwards each action event to the static InputDialog.accessOnOk, passing the dialog fixed at
 * construction and the event unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkPanelActionA implements ActionListener {

    private final InputDialog owner;

    LinkPanelActionA(InputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        InputDialog.accessOnOk(owner, actionevent);
    }
}
