/*
 * Forwards every action event to ToolbarController.handleBuyAction together with the controller it
 * was built with.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorCommandListener
implements ActionListener {
    private final ToolbarController editor;

    EditorCommandListener(ToolbarController textEditor) {
        this.editor = textEditor;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        ToolbarController.handleBuyAction(this.editor, actionEvent);
    }
}
