/*
 * Drives HTMLEditorFrame through the calls a hosting page makes: insertText, setContent,
 * getContent and getPlainText. The first test calls them on a frame that has no stub, was never
 * started and has no editor, and expects empty results and a null editor. The other two attach a
 * Host stub, call start and then startVisualEditor, and act on the editor this creates. Each test
 * that starts the editor disposes frame.window in a finally block.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.EditorFixture.onEdt;
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import org.junit.Test;

/** The applet's page-facing calls, as a page makes them. */
public class HTMLEditorFrameTest {

    /** The host's side: no parameters. */
    static class Host implements AppletStub {
        public boolean isActive() { return true; }
        public URL getDocumentBase() { return null; }
        /**
         * A null code base here is the one thing the third test overrides, to give the host a code
         * base.
         */
        public URL getCodeBase() { return null; }
        /**
         * Every name gets null, so the frame sees no applet parameters at all.
         */
        public String getParameter(String name) { return null; }
        public AppletContext getAppletContext() { return null; }
        public void appletResize(int width, int height) { }
    }

    @Test
    public void callsBeforeTheEditorExistsDoNothing() throws Exception {
        HTMLEditorFrame frame = onEdt(HTMLEditorFrame::new);
        frame.insertText("x");
        frame.setContent("<p>x</p>");
        assertEquals("", frame.getContent());
        assertEquals("", frame.getPlainText());
        // No stub, start or startVisualEditor was called, so the test expects the editor field
        // never to be set.
        assertNull(frame.editor);
    }

    @Test
    public void contentSetAndTextInsertedThroughTheFrame() throws Exception {
        HTMLEditorFrame frame = onEdt(HTMLEditorFrame::new);
        frame.setStub(new Host());
        frame.start();
        frame.startVisualEditor();
        try {
            frame.setContent("<html><body><p>page text</p></body></html>");
            // (?s) lets .* span line breaks, and \s* allows whitespace the writer puts around the
            // text inside <p>. The content is the failure message, so a mismatch shows the actual
            // HTML.
            assertTrue(frame.getContent(), frame.getContent().matches("(?s).*<p>\\s*page text\\s*</p>.*"));
            onEdt(() -> {
                javax.swing.text.Document doc = frame.editor.getEditorPane().getDocument();
                // Puts the caret just past "text": in "page text" the word starts at 5, so the
                // caret lands at 9, moved by any leading characters. This makes " more" append at
                // the end.
                frame.editor.getEditorPane().setCaretPosition(doc.getText(0, doc.getLength()).indexOf("text") + 4);
                return null;
            });
            frame.insertText(" more");
            // Trimmed because plain text can carry line breaks around the paragraph.
            assertEquals("page text more", frame.getPlainText().trim());
        } finally {
            onEdt(() -> {
                frame.window.dispose();
                return null;
            });
        }
    }

    @Test
    public void anEditorWhoseHostHasACodeBaseShowsTheDaysLeftOnTheTrialNotice() throws Exception {
        HTMLEditorFrame frame = onEdt(HTMLEditorFrame::new);
        frame.setStub(new Host() {
            public URL getCodeBase() {
                try {
                    // The checked MalformedURLException can't leave getCodeBase, which declares
                    // none, so it is rethrown as an AssertionError.
                    return new URL("http://localhost:8080/pages/");
                } catch (java.net.MalformedURLException e) {
                    throw new AssertionError(e);
                }
            }
        });
        frame.start();
        frame.startVisualEditor();
        try {
            String daysLeft = "";
            // Polls up to 50 times, 100 ms apart (about 5 seconds), and stops at the first
            // non-empty text, since the toolbar may appear after startVisualEditor returns.
            for (int i = 0; i < 50 && daysLeft.isEmpty(); i++) {
                Thread.sleep(100);
                daysLeft = onEdt(() -> {
                    for (java.awt.Window w : java.awt.Window.getWindows()) {
                        // Matches on the editor's identity, so a toolbar belonging to another
                        // editor is never read.
                        if (w instanceof ToolbarController && ((ToolbarController) w).editor == frame.editor) {
                            return ToolbarController.getOkButton((ToolbarController) w).getText();
                        }
                    }
                    return "";
                });
            }
            // The whole text must be digits, for example "30"; a label such as "OK" fails.
            assertTrue(daysLeft, daysLeft.matches("\\d+"));
        } finally {
            onEdt(() -> {
                frame.window.dispose();
                return null;
            });
        }
    }
}
