/*
 * Tests the equation command: opens the dialog through the editor's menu, types MathML into its
 * text area and clicks a button found by its field name. A confirmed equation must appear in the
 * content in URL-encoded form, preceded by a file URL of a readable image. A MathTagComponent that
 * is clicked must reopen the dialog with its MathML and keep that MathML after OK. Cancel must
 * leave the content exactly as it was.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.EditorFixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obnotia.administration.editors.d.MathTagComponent;

/** The equation command, through the dialog and the equation editor's stand-in. */
public class EquationTest {
    /**
     * The checks look for the URL-encoded form of this string in the editor's output.
     */
    private static final String MATHML = "<math><mi>x</mi><mo>=</mo><mn>2</mn></math>";
    private HTMLEditor editor;

    @Before
    public void setUp() throws Exception {
        editor = open();
        onEdt(() -> {
            // Fixed starting content gives the cancel test a baseline to compare against.
            editor.setContent("<p>before</p>");
            return null;
        });
    }

    @After
    public void tearDown() throws Exception {
        close(editor);
    }

    /** Opens the dialog from the menu, types the MathML and presses the named button. */
    private void equation(String button) throws Exception {
        // command clicks the menu item on a later event, so the modal dialog doesn't block the
        // test thread; window then polls until the dialog is showing.
        command(editor, "Equation");
        EquationEditorDialog dialog = window(EquationEditorDialog.class);
        onEdt(() -> {
            find(dialog.getContentPane(), JTextArea.class, null).setText(MATHML);
            EditorFixture.<JButton>control(dialog, button).doClick();
            return null;
        });
        // Waiting for the dialog to close and for its events to run makes sure the insertion is
        // done before the content is read.
        waitClosed(dialog);
    }

    @Test
    public void aConfirmedEquationLandsInTheDocumentWithItsPicture() throws Exception {
        equation("okButton");
        String content = onEdt(editor::getContent);
        assertTrue(content, content.contains(URLEncoder.encode(MATHML)));
        // The text from the first "file:" up to the encoded MathML is taken as the picture's URI;
        // ImageIO.read returns null when no reader can decode the file, so a non-null result means
        // a real image.
        String picture = content.substring(content.indexOf("file:"), content.indexOf(URLEncoder.encode(MATHML)));
        assertNotNull(ImageIO.read(new File(new URI(picture))));
    }

    @Test
    public void anEquationIsReopenedWithItsMathML() throws Exception {
        // The button is put in a shown frame so the component has a window ancestor, which the
        // test disposes at the end.
        MathTagComponent tag = onEdt(() -> {
            MathTagComponent t = new MathTagComponent();
            JButton button = new JButton();
            javax.swing.JFrame frame = new javax.swing.JFrame();
            frame.getContentPane().add(button);
            frame.pack();
            frame.setVisible(true);
            t.setComponent(button);
            t.setElement(editor.getEditorPane().getDocument().getDefaultRootElement());
            t.setContent2(MATHML);
            return t;
        });
        // The click runs on a later event with a null event, so the modal dialog it opens doesn't
        // block this thread.
        javax.swing.SwingUtilities.invokeLater(() -> tag.mouseClicked(null));
        EquationEditorDialog dialog = window(EquationEditorDialog.class);
        // The dialog must open with the MathML the tag holds.
        assertEquals(MATHML, onEdt(() -> find(dialog.getContentPane(), JTextArea.class, null).getText()));
        onEdt(() -> {
            EditorFixture.<JButton>control(dialog, "okButton").doClick();
            javax.swing.SwingUtilities.getWindowAncestor(tag.getComponent()).dispose();
            return null;
        });
        waitClosed(dialog);
        // OK with unchanged text leaves the tag's MathML as it was.
        assertEquals(MATHML, tag.getContent2());
    }

    @Test
    public void cancelInsertsNothing() throws Exception {
        String before = onEdt(editor::getContent);
        equation("cancelButton");
        // Cancel must leave getContent exactly as it was before the dialog opened.
        assertEquals(before, onEdt(editor::getContent));
    }
}
