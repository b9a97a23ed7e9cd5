/*
 * Exercises the editor's form-control, block-style, document-property and character-map dialogs
 * from start to finish. show puts the caret before a word of the plain text, runs a named command
 * and returns the dialog of the requested class. fill is then given that dialog, a button name and
 * pairs of field names and values. Results are checked either in the written HTML from content, or
 * in the document model through element, which finds an element by its tag. Each test starts from
 * two paragraphs set in setUp, and tearDown closes the editor.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Forms and their controls, block style, document properties and the character map, from the editor's menus. */
public class FormsAndPropertiesTest {
    private HTMLEditor editor;

    @Before
    public void setUp() throws Exception {
        editor = open();
        onEdt(() -> {
            editor.setContent("<p>one two three</p><p>four</p>");
            return null;
        });
    }

    @After
    public void tearDown() throws Exception {
        close(editor);
    }

    /** Puts the caret before the given text, runs a command and returns the dialog it shows. */
    private <W extends Window> W show(String command, String at, Class<W> type) throws Exception {
        onEdt(() -> {
            // Puts the caret at the first occurrence of the text in getPlainText, so whatever the
            // command inserts lands just before that word.
            editor.getEditorPane().setCaretPosition(editor.getPlainText().indexOf(at));
            return null;
        });
        command(editor, command);
        return window(type);
    }

    private String content() throws Exception {
        return onEdt(editor::getContent);
    }

    private Element element(HTML.Tag tag) throws Exception {
        // Returns the element found for the tag's NameAttribute, searching from the default root
        // of editor.updater.
        return onEdt(() -> editor.updater.getElement(editor.updater.getDefaultRootElement(), StyleConstants.NameAttribute, tag));
    }

    /**
     * A form, a text field, a select with two options and a text area. The writer's OPTION and TEXTAREA
     * tags are hidden literals: an option comes out as its value in angle brackets and its label, and the
     * text area's text is checked in its element.
     */
    @Test
    public void insertedFormControlsAppearInTheContent() throws Exception {
        // The form goes before "one", then one control each before "two", "three" and "four", so
        // the regex below can check where each of them ended up.
        fill(show("Form", "one", FormAttributesDialog.class), "okButton", "actionField", "go.cgi");
        fill(show("Text field", "two", InputElementDialog2.class), "okButton", "nameField", "t", "valueField", "v", "sizeField", "5");
        SelectOptionsDialog select = show("Select list", "three", SelectOptionsDialog.class);
        onEdt(() -> {
            JTable table = control(select, "table");
            // Adds two rows and fills column 0 with the label and column 2 with the value: One
            // with 1, Two with 2.
            for (int i = 0; i < 2; i++) {
                EditorFixture.<AbstractButton>control(select, "addButton").doClick();
                table.setValueAt(i == 0 ? "One" : "Two", i, 0);
                table.setValueAt(String.valueOf(i + 1), i, 2);
            }
            return null;
        });
        fill(select, "okButton", "nameField", "s");
        fill(show("Text area", "four", TextAreaDialog.class), "okButton", "nameField", "ta", "textArea", "some text");
        // The regex expects options as <1>One and <2>Two, and it expects the form element to
        // follow the closing tag of the first paragraph.
        assertTrue(content(), content().matches("(?s).*one\\s*<input type=\"text\" name=\"t\" value=\"v\" size=\"5\" />two\\s*"
                + "<select name=\"s\">\\s*<1>One\\s*<2>Two\\s*</select>\\s*three\\s*</p>\\s*<form [^>]*action=\"go.cgi\">.*"));
        // The text area's text is held in its own Document, stored as the element's
        // ModelAttribute, so it is read from there and not from the HTML.
        Document text = (Document) element(HTML.Tag.TEXTAREA).getAttributes().getAttribute(StyleConstants.ModelAttribute);
        assertEquals("some text", onEdt(() -> text.getText(0, text.getLength())));
    }

    @Test
    public void textAreaTextIsWrittenWithItsMarkupCharactersEscaped() throws Exception {
        fill(show("Text area", "four", TextAreaDialog.class), "okButton", "nameField", "ta", "textArea", "a <b> & c");
        // The <, > and & typed into the area must come out as &lt;, &gt; and &amp;.
        assertTrue(content(), content().contains("a &lt;b&gt; &amp; c"));
    }

    /** Moving an option down or up with no row selected leaves the options as they are. */
    @Test
    public void movingWithNoOptionSelectedLeavesTheOptions() throws Exception {
        SelectOptionsDialog select = show("Select list", "three", SelectOptionsDialog.class);
        int rows = onEdt(() -> {
            EditorFixture.<AbstractButton>control(select, "addButton").doClick();
            // With the selection cleared, down and up have no row to move, and the single added
            // row must still be there afterwards.
            EditorFixture.<JTable>control(select, "table").clearSelection();
            EditorFixture.<AbstractButton>control(select, "downButton").doClick();
            EditorFixture.<AbstractButton>control(select, "upButton").doClick();
            return EditorFixture.<JTable>control(select, "table").getRowCount();
        });
        assertEquals(1, rows);
        // Cancel closes the dialog without inserting a select.
        fill(select, "cancelButton");
    }

    /** Choosing in a shown select that holds an option with no text leaves the document open to other threads. */
    @Test
    public void choosingAnOptionBesideAnEmptyOneReleasesTheDocument() throws Exception {
        onEdt(() -> {
            // The second option has neither text nor a value.
            editor.setContent("<form><p><select name=s><option value=1>One<option></select></p></form>");
            return null;
        });
        onEdt(() -> {
            // The choice is made on the combo box shown in the pane, not on the document's model
            // directly.
            find(editor.getEditorPane(), JComboBox.class, null).setSelectedIndex(0);
            return null;
        });
        // render reads the document from another thread. If choosing the option left the document
        // locked, render would block and get would time out after ten seconds, failing the test.
        FutureTask<Void> read = new FutureTask<>(() -> editor.updater.render(() -> { }), null);
        new Thread(read).start();
        read.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void valuesGivenToShownControlsAreKept() throws Exception {
        onEdt(() -> {
            editor.setContent("<form><p><input type=text name=t value=v><select name=s><option value=1>One<option value=2>Two</select></p></form>");
            return null;
        });
        onEdt(() -> {
            // The first text field and the first combo box found inside the pane are the shown
            // form controls.
            find(editor.getEditorPane(), JTextField.class, null).setText("typed");
            find(editor.getEditorPane(), JComboBox.class, null).setSelectedIndex(1);
            return null;
        });
        // The typed text has to replace value="v" in the written HTML.
        assertTrue(content(), content().contains("<input type=\"text\" name=\"t\" value=\"typed\" />"));
        // The select's choice is checked in its model: option 1 (Two) must carry SELECTED as
        // Boolean.TRUE.
        ComboBoxModel options = (ComboBoxModel) element(HTML.Tag.SELECT).getAttributes().getAttribute(StyleConstants.ModelAttribute);
        assertEquals(Boolean.TRUE, ((Option) options.getElementAt(1)).getAttributes().getAttribute(HTML.Attribute.SELECTED));
    }

    @Test
    public void blockStyleMarginShowsInTheParagraphStyle() throws Exception {
        // With the caret in the first paragraph, only that p should get the margin; the regex
        // accepts any unit or further properties after 10.
        fill(show("Block style", "two", CssStyleDialog.class), "okButton", "marginLeftField", "10");
        assertTrue(content(), content().matches("(?s).*<p style=\"margin-left: 10[^\"]*\">\\s*one two three.*"));
    }

    @Test
    public void documentTitleAndBackgroundColourChange() throws Exception {
        DocumentPropertiesDialog d = show("Document properties", "two", DocumentPropertiesDialog.class);
        onEdt(() -> {
            // The colour is given by setting the swatch label's text directly, and the same text
            // has to show up as bgcolor.
            EditorFixture.<JLabel>control(d, "backgroundSwatch").setText("ffff00");
            return null;
        });
        fill(d, "okButton", "titleField", "My page");
        assertTrue(content(), content().matches("(?s).*<title>My page</title>.*<body bgcolor=\"ffff00\">.*"));
    }

    @Test
    public void characterChosenInTheMapIsInsertedAtTheCaret() throws Exception {
        CharacterMapDialog map = show("Special character", "two", CharacterMapDialog.class);
        char chosen = onEdt(() -> {
            JTable glyphs = control(map, "glyphTable");
            // Selects row 2, column 3 of the glyph table and also sends a primary-button press two
            // pixels inside that cell's rectangle, so both the selection and mouse handling
            // register the choice.
            glyphs.changeSelection(2, 3, false, false);
            Rectangle cell = glyphs.getCellRect(2, 3, true);
            glyphs.dispatchEvent(new MouseEvent(glyphs, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            EditorFixture.<AbstractButton>control(map, "insertButton").doClick();
            // The glyph is read back from the same cell, so the test does not depend on what the
            // map holds.
            return (Character) glyphs.getValueAt(2, 3);
        });
        fill(map, "closeButton");
        // show put the caret before "two", so the character sits there; splitting on newline keeps
        // only the first paragraph's line.
        assertEquals("one " + chosen + "two three", onEdt(editor::getPlainText).trim().split("\n")[0]);
    }
}
