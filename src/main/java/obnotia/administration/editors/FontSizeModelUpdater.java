/*
 * Replaces the font-size combo box's model with a new DefaultComboBoxModel built from
 * editor.fontSizeItems, so the list shows those items as they are when run executes.
 */
package obnotia.administration.editors;

import javax.swing.DefaultComboBoxModel;

class FontSizeModelUpdater
        implements Runnable {
    private final HTMLEditor editor;

    FontSizeModelUpdater(HTMLEditor editor) {
        this.editor = editor;
    }

    public void run() {
        editor.fontSizes.setModel(new DefaultComboBoxModel(editor.fontSizeItems));
    }

}
