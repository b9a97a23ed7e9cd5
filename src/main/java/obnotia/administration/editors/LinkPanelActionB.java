/*
 * Forwards each action event to the static InputDialog.accessOnOkPressed, passing the dialog fixed
 * at construction and the event unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkPanelActionB implements ActionListener {

    private final InputDialog owner;

    LinkPanelActionB(InputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        InputDialog.accessOnOkPressed(owner, actionevent);
    }
}
