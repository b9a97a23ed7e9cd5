/*
 * Forwards every action event to ToolbarController.handleOkAction together with the controller it
 * was built with.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListener
implements ActionListener {
    private final ToolbarController editor;

    EditorActionListener(ToolbarController textEditor) {
        this.editor = textEditor;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        ToolbarController.handleOkAction(this.editor, actionEvent);
    }
}
