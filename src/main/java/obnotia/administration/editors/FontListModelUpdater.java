/*
 * Replaces the font-name combo box's model with a new DefaultComboBoxModel built from
 * editor.fontNameItems, so the list shows those items as they are when run executes.
 */
package obnotia.administration.editors;

import javax.swing.DefaultComboBoxModel;

class FontListModelUpdater
        implements Runnable {
    private final HTMLEditor editor;

    FontListModelUpdater(HTMLEditor editor) {
        this.editor = editor;
    }

    public void run() {
        editor.fontsList.setModel(new DefaultComboBoxModel(editor.fontNameItems));
    }

}
