/*
 * Imports the style sheet found at editor.styleSheetUrl into the given StyleSheet when run; the
 * URL string is read at run time, not at construction.
 */
package obnotia.administration.editors;

import java.net.URL;

import javax.swing.text.html.StyleSheet;

class StyleSheetImporter
        implements Runnable {
    private final StyleSheet styleSheet;
    private final HTMLEditor editor;

    StyleSheetImporter(HTMLEditor editor, StyleSheet styleSheet) {
        this.editor = editor;
        this.styleSheet = styleSheet;
    }

    public void run() {
        try {
            // A malformed URL or any other exception is printed and not rethrown.
            styleSheet.importStyleSheet(new URL(editor.styleSheetUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
