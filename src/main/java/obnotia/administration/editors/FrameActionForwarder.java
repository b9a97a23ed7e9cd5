/*
 * ActionListener that passes each action event, together with the frame it was built for, to the
 * static HTMLEditorFrame.handleAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameActionForwarder
implements ActionListener
{
    private final HTMLEditorFrame frame;

    FrameActionForwarder(HTMLEditorFrame ed) {
        frame = ed;
    }

    public void actionPerformed(ActionEvent actionevent) {
        HTMLEditorFrame.handleAction(frame, actionevent);
    }
}
