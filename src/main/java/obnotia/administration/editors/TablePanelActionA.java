/*
 * Forwards each action event to the static StyleEditorDialog.handleCancel, together with the
 * dialog given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TablePanelActionA implements ActionListener {

    private final StyleEditorDialog owner;

    TablePanelActionA(StyleEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        StyleEditorDialog.handleCancel(owner, actionevent);
    }
}
