/*
 * Drives an HTMLEditor through its named commands and dialogs and checks the HTML and plain text
 * it gives back. Each test gets a new editor from setUp, loaded with one paragraph that holds each
 * word twice, and tearDown closes it, so edits never carry from one test to the next. A test
 * places a selection or caret, runs a command by name through command, and then reads getContent
 * or getPlainText through onEdt and matches the result. Dialogs that a command opens are picked up
 * with window, and their controls with control by component name.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.EditorFixture.*;
import static org.junit.Assert.*;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obnotia.administration.events.FindDialog;
import obnotia.administration.find.FindReplaceDialog;

/** Character formatting, undo and redo, find and replace, and the HTML source tab, as a user runs them. */
public class FormattingCommandsTest {
    /**
     * Replaced in every setUp, so each test works on its own editor.
     */
    private HTMLEditor editor;

    @Before
    public void setUp() throws Exception {
        editor = open();
        onEdt(() -> {
            // Every word appears twice, so the assertions can tell whether only the first match or
            // every match was touched.
            editor.setContent("<p>one two one two</p>");
            return null;
        });
    }

    @After
    public void tearDown() throws Exception {
        close(editor);
    }

    /**
     * Searches the document model's own text, not the HTML, so the result is a model offset that
     * select and setCaretPosition accept. It gives the first match only ("two" gives the first of
     * the two) and -1 when the text is absent.
     */
    private int offsetOf(String text) throws Exception {
        return onEdt(() -> editor.getEditorPane().getDocument().getText(0, editor.getEditorPane().getDocument().getLength()).indexOf(text));
    }

    @Test
    public void boldOnASelectionIsWrittenAndUndoneAndRedone() throws Exception {
        int start = offsetOf("two");
        onEdt(() -> {
            // Selects exactly the three characters of the first "two", so Bold has to wrap that
            // word and leave the second "two" alone, as the regex requires.
            editor.getEditorPane().select(start, start + 3);
            return null;
        });
        command(editor, "Bold");
        String bold = onEdt(editor::getContent);
        // (?s) lets .* run across the line breaks the HTML writer puts around the paragraph.
        assertTrue(bold, bold.matches("(?s).*one <b>two</b> one two.*"));
        command(editor, "Undo");
        // Undo has to take away the only bold run there is.
        assertFalse(onEdt(editor::getContent).contains("<b>"));
        command(editor, "Redo");
        // Redo must give back exactly the same markup, not just some bold text.
        assertEquals(bold, onEdt(editor::getContent));
    }

    @Test
    public void findSelectsTheNextMatch() throws Exception {
        command(editor, "Find");
        FindDialog find = window(FindDialog.class);
        onEdt(() -> {
            EditorFixture.<JTextField>control(find, "searchField").setText("two");
            EditorFixture.<JButton>control(find, "findButton").doClick();
            return null;
        });
        assertEquals("two", onEdt(editor.getEditorPane()::getSelectedText));
        // The match has to be the first "two", so the search skipped nothing on its way.
        assertEquals(offsetOf("two"), (int) onEdt(editor.getEditorPane()::getSelectionStart));
        onEdt(() -> {
            find.dispose();
            return null;
        });
    }

    @Test
    public void replaceAllReplacesEveryMatch() throws Exception {
        command(editor, "Replace");
        FindReplaceDialog replace = window(FindReplaceDialog.class);
        JButton all = onEdt(() -> {
            EditorFixture.<JTextField>control(replace, "findField").setText("one");
            EditorFixture.<JTextField>control(replace, "replaceField").setText("three");
            return EditorFixture.<JButton>control(replace, "replaceButtonAll");
        });
        // The click is queued with invokeLater instead of being run inside onEdt, so this thread
        // stays free to find and dispose the JDialog that replace-all shows when it finishes.
        javax.swing.SwingUtilities.invokeLater(all::doClick);
        JDialog end = window(JDialog.class);
        onEdt(() -> {
            end.dispose();
            return null;
        });
        // Both "one"s become "three"; trim drops the line breaks around the plain text.
        assertEquals("three two three two", onEdt(editor::getPlainText).trim());
        onEdt(() -> {
            replace.dispose();
            return null;
        });
    }

    @Test
    public void replaceAllWithNothingToFindChangesNothing() throws Exception {
        command(editor, "Replace");
        FindReplaceDialog replace = window(FindReplaceDialog.class);
        JButton all = onEdt(() -> {
            EditorFixture.<JTextField>control(replace, "replaceField").setText("three");
            return EditorFixture.<JButton>control(replace, "replaceButtonAll");
        });
        // The find field is left empty, so no closing dialog is awaited here. The click runs as a
        // FutureTask, and a get that times out after ten seconds fails the test instead of hanging
        // it.
        FutureTask<Void> click = new FutureTask<>(all::doClick, null);
        javax.swing.SwingUtilities.invokeLater(click);
        click.get(10, TimeUnit.SECONDS);
        assertEquals("one two one two", onEdt(editor::getPlainText).trim());
        onEdt(() -> {
            replace.dispose();
            return null;
        });
    }

    @Test
    public void anEditInTheSourceTabShowsInTheDocument() throws Exception {
        // Index 1 of this tab pane is the HTML source view and index 0 is the document view, as
        // the steps below use them.
        JTabbedPane tabs = find(editor.getContentPane(), JTabbedPane.class, null);
        onEdt(() -> {
            tabs.setSelectedIndex(1);
            JTextPane source = find(tabs, JTextPane.class, null);
            // Only the markup text is edited; switching back to tab 0 is the step that has to
            // carry the edit into the document.
            source.setText(source.getText().replace("one two one two", "edited in source"));
            tabs.setSelectedIndex(0);
            return null;
        });
        assertEquals("edited in source", onEdt(editor::getPlainText).trim());
    }

    @Test
    public void theEditMenusCopyAndPasteKeepTheFormatting() throws Exception {
        onEdt(() -> {
            // Replaces the setUp content with one bold word followed by plain text.
            editor.setContent("<p><b>bold</b> green</p>");
            return null;
        });
        int start = offsetOf("bold");
        onEdt(() -> {
            editor.getEditorPane().select(start, start + 4);
            return null;
        });
        command(editor, "Copy");
        // The offset just past "green", the end of the paragraph text, so the paste lands after
        // it.
        int end = offsetOf("green") + 5;
        onEdt(() -> {
            editor.getEditorPane().setCaretPosition(end);
            return null;
        });
        command(editor, "Paste");
        String pasted = onEdt(editor::getContent);
        // A limit of -1 keeps trailing empty pieces, so n copies of <b>bold</b> split into n+1
        // parts. Three parts means the original plus one pasted copy that is still bold.
        assertEquals(pasted, 3, pasted.split("<b>bold</b>", -1).length);
    }

    @Test
    public void aParagraphFormatKeepsTheParagraphsAttributesAndUndoesInOneStep() throws Exception {
        onEdt(() -> {
            // The regexes below require exactly class="x" on the tag, both after the format change
            // and after the undo.
            editor.setContent("<p style=\"color:#ff0000\" class=\"x\">one</p>");
            return null;
        });
        int one = offsetOf("one");
        onEdt(() -> {
            // The caret goes inside the word, at one + 1, so the paragraph at the caret is the one
            // that gets reformatted.
            editor.getEditorPane().setCaretPosition(one + 1);
            // Choosing h4 in the paragraphFormats combo box applies the format, without going
            // through a named command.
            EditorFixture.<javax.swing.JComboBox>control(editor, "paragraphFormats").setSelectedItem("h4");
            return null;
        });
        String h4 = onEdt(editor::getContent);
        assertTrue(h4, h4.matches("(?s).*<h4 class=\"x\">\\s*one\\s*</h4>.*"));
        // A single Undo has to restore the p tag, so the format change must be recorded as one
        // undoable edit.
        command(editor, "Undo");
        String undone = onEdt(editor::getContent);
        assertTrue(undone, undone.matches("(?s).*<p class=\"x\">\\s*one\\s*</p>.*") && !undone.contains("<h4"));
    }
}
