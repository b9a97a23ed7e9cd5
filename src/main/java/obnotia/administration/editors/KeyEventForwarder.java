/*
 * Key adapter that sends key-released events to CharacterMapDialog.accessHideOnEscape and
 * key-typed events to CharacterMapDialog.accessKeyReleased, passing the dialog it was built with.
 * Key-pressed events fall through to KeyAdapter's empty default.
 */
package obnotia.administration.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyEventForwarder extends KeyAdapter
{
    private final CharacterMapDialog keyHandler;

    KeyEventForwarder(CharacterMapDialog characterMapDialog) {
        keyHandler = characterMapDialog;
    }

    public void keyReleased(KeyEvent event) {
        CharacterMapDialog.accessHideOnEscape(keyHandler, event);
    }

    public void keyTyped(KeyEvent event) {
        CharacterMapDialog.accessKeyReleased(keyHandler, event);
    }
}
