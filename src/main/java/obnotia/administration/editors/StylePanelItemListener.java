/*
 * Forwards each item selection change to the static CharacterMapDialog.accessPopulateFonts,
 * together with the dialog given at construction, and keeps no state.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StylePanelItemListener implements ItemListener {

    private final CharacterMapDialog owner;

    StylePanelItemListener(CharacterMapDialog owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent itemevent) {
        CharacterMapDialog.accessPopulateFonts(owner, itemevent);
    }
}
