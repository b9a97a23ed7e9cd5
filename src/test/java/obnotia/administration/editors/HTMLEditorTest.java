/*
 * Checks HTMLEditor as a user meets it: the launcher shows it in a frame with its menu bar and an
 * EditorDocument, set content comes back from getContent and getBodyContent, edits are undone and
 * redone by menu commands and by Ctrl+Z, and an external style sheet supplies style classes. Each
 * test stores the editor it opens in the editor field, and tearDown closes it after the test, pass
 * or fail.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class HTMLEditorTest {
    /**
     * Stays null when a test fails before opening an editor, and tearDown then skips close.
     */
    private HTMLEditor editor;

    @After
    public void tearDown() throws Exception {
        if (editor != null) {
            close(editor);
        }
    }

    @Test
    public void launcherShowsAnEditorHoldingAnEditorDocument() throws Exception {
        // invokeAndWait returns only after main has run, so its frame exists before the search
        // below.
        SwingUtilities.invokeAndWait(() -> HtmlEditorLauncher.main(new String[0]));
        editor = onEdt(() -> {
            for (Frame f : Frame.getFrames()) {
                // A showing JFrame qualifies only if its content pane's first component is an
                // HTMLEditor. The count check keeps getComponent(0) from throwing on an empty
                // pane.
                if (f.isShowing() && f instanceof javax.swing.JFrame
                        && ((javax.swing.JFrame) f).getContentPane().getComponentCount() > 0
                        && ((javax.swing.JFrame) f).getContentPane().getComponent(0) instanceof HTMLEditor) {
                    return (HTMLEditor) ((javax.swing.JFrame) f).getContentPane().getComponent(0);
                }
            }
            return null;
        });
        assertNotNull(editor);
        assertTrue(onEdt(() -> editor.isShowing() && editor.getJMenuBar().isShowing()));
        assertTrue(onEdt(() -> editor.getEditorPane().getDocument()) instanceof EditorDocument);
    }

    @Test
    public void contentSetComesBack() throws Exception {
        editor = open();
        onEdt(() -> {
            editor.setContent("<html><head><title>T</title></head><body><p>Hello world</p></body></html>");
            return null;
        });
        String content = onEdt(editor::getContent);
        // Whitespace is allowed between tags, but the title, body and paragraph must all survive
        // the round trip.
        assertTrue(content, content.matches("(?s)<html>.*<title>T</title>.*<body>\\s*<p>\\s*Hello world\\s*</p>.*</html>\\s*"));
        // Strips every tag with the regex and trims, so only the body's text is compared.
        assertEquals("Hello world", onEdt(editor::getBodyContent).replaceAll("<[^>]*>", "").trim());
    }

    @Test
    public void typingIsUndoneByMenuAndKeyAndRedone() throws Exception {
        editor = open();
        onEdt(() -> {
            editor.setContent("<p>one</p>");
            // With the caret at the document's length, each replaceSelection appends.
            editor.getEditorPane().setCaretPosition(editor.getEditorPane().getDocument().getLength());
            // Two separate inserts, so each undo step removes one: Undo leaves "one two", and
            // Ctrl+Z then leaves "one".
            editor.getEditorPane().replaceSelection(" two");
            editor.getEditorPane().replaceSelection(" three");
            return null;
        });
        assertEquals("one two three", onEdt(editor::getPlainText).trim());
        command(editor, "Undo");
        assertEquals("one two", onEdt(editor::getPlainText).trim());
        onEdt(() -> {
            javax.swing.JEditorPane pane = editor.getEditorPane();
            // A Ctrl+Z press with time 0 is dispatched straight to the pane, as the keyboard would
            // deliver it.
            pane.dispatchEvent(new java.awt.event.KeyEvent(pane, java.awt.event.KeyEvent.KEY_PRESSED, 0,
                    java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_Z, 'z'));
            return null;
        });
        // An empty onEdt round gives any events the key press queued a turn before the text is
        // read.
        onEdt(() -> null);
        assertEquals("one", onEdt(editor::getPlainText).trim());
        command(editor, "Redo");
        assertEquals("one two", onEdt(editor::getPlainText).trim());
    }

    @Test
    public void anExternalStyleSheetGivesItsClasses() throws Exception {
        java.io.File css = java.io.File.createTempFile("editor", ".css");
        css.deleteOnExit();
        // One rule with a class selector, so "note" is the class the editor is expected to list.
        java.nio.file.Files.writeString(css.toPath(), ".note { color: red }\n");
        editor = open();
        onEdt(() -> {
            // Passed as a file: URL string.
            editor.setExternalStyleSheetLocation(css.toURI().toURL().toString());
            return null;
        });
        assertTrue(onEdt(editor::getStyleClasses).contains("note"));
    }
}
