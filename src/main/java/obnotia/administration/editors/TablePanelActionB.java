/*
 * Forwards each action event to the static StyleEditorDialog.handleOk, together with the dialog
 * given at construction, and keeps no state of its own.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TablePanelActionB implements ActionListener {

    private final StyleEditorDialog owner;

    TablePanelActionB(StyleEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        StyleEditorDialog.handleOk(owner, actionevent);
    }
}
