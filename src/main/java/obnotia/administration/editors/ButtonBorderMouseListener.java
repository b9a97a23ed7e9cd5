package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * Shows a button's border while the mouse is over it.
 */
class ButtonBorderMouseListener extends MouseAdapter {

    private final HTMLEditor editor;

    ButtonBorderMouseListener(HTMLEditor editor) {
        this.editor = editor;
    }

    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(MouseEvent e) {
        if(e.getSource() instanceof JButton)
            ((JButton)e.getSource()).setBorderPainted(true);
    }

    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(MouseEvent e) {
        if(e.getSource() instanceof JButton) {
            if( ((JButton)e.getSource()).isSelected()) return;
            ((JButton)e.getSource()).setBorderPainted(false);
        }
    }

}
