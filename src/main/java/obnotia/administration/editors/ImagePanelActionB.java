/*
 * Forwards each action event to the static ImagePanel.cancelFromButton, passing the panel fixed at
 * construction and the event unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImagePanelActionB implements ActionListener {

    private final ImagePanel owner;

    ImagePanelActionB(ImagePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        ImagePanel.cancelFromButton(owner, actionevent);
    }
}
