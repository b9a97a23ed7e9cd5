/*
 * Forwards each action event to the static ImagePanel.okFromButton, passing the panel fixed at
 * construction and the event unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImagePanelActionA implements ActionListener {

    private final ImagePanel owner;

    ImagePanelActionA(ImagePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        ImagePanel.okFromButton(owner, actionevent);
    }
}
