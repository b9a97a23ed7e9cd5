/*
 * Runs StyleSheetImporter2 through AccessController.doPrivileged, handing it this runnable. The
 * two static accessors let that class reach the private style sheet and editor fields.
 */
package obnotia.administration.editors;

import java.security.AccessController;

import javax.swing.text.html.StyleSheet;

class StyleSheetRunnable
        implements Runnable {
    private final StyleSheet styleSheet;
    private final HTMLEditor editor;

    StyleSheetRunnable(HTMLEditor editor, StyleSheet styleSheet) {
        this.editor = editor;
        this.styleSheet = styleSheet;
    }

    public void run() {
        try {
            AccessController.doPrivileged(new StyleSheetImporter2(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    static StyleSheet getStyleSheet(StyleSheetRunnable runnable) {
        return runnable.styleSheet;
    }

    static HTMLEditor getEditor(StyleSheetRunnable runnable) {
        return runnable.editor;
    }

}
