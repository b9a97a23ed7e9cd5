/*
 * Tests the editor's property dialogs end to end on the Swing event thread: each test loads one
 * paragraph and a one-cell table, puts the caret on some text, runs a menu command and drives the
 * dialog it opens. Buttons are found by component name, or the window is closed with a
 * WINDOW_CLOSING event, and the test waits until the dialog has gone. The edited document element
 * is then checked: OK must write the chosen values, while Cancel or closing must leave the element
 * unchanged and the dialog's result null.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The dialogs as the editor's menu opens them: OK hands back the edit, Cancel and closing the window hand back null. */
public class DialogsRuntimeTest {

    private HTMLEditor editor;

    @Before
    public void open() throws Exception {
        editor = EditorFixture.open();
        EditorFixture.onEdt(() -> {
            editor.setContent("<html><body><p>Hello world</p><table><tr><td>cell</td></tr></table></body></html>");
            return null;
        });
    }

    @After
    public void close() throws Exception {
        EditorFixture.close(editor);
    }

    /** Puts the caret on the given text, runs a menu command and returns the dialog it shows. */
    private <W extends Window> W open(String command, String at, Class<W> type) throws Exception {
        EditorFixture.onEdt(() -> {
            // Adding one puts the caret inside the text rather than before its first character.
            editor.getEditorPane().setCaretPosition(editor.getPlainText().indexOf(at) + 1);
            return null;
        });
        // The caret must be set before the command runs, as the dialog edits the element at the
        // caret.
        EditorFixture.command(editor, command);
        return EditorFixture.window(type);
    }

    private static void press(Window dialog, String button) throws Exception {
        EditorFixture.onEdt(() -> {
            if (button == null) {
                // A null button name stands for closing the window with its title-bar control
                // rather than pressing a button.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            } else {
                EditorFixture.<AbstractButton>control(dialog, button).doClick();
            }
            return null;
        });
        // Assertions after press rely on this wait, so the dialog has finished handing back its
        // result first.
        EditorFixture.waitClosed(dialog);
    }

    private Element element(String at, HTML.Tag tag) throws Exception {
        return EditorFixture.onEdt(() -> {
            // Starts from the leaf at the text's second character and climbs parents until the
            // element's name matches the tag. The tag must be an ancestor of that text, because
            // the loop has no other stop.
            Element e = editor.updater.getCharacterElement(editor.getPlainText().indexOf(at) + 1);
            // HTML.Tag values are shared constants, so comparing with != by identity is enough.
            while (e.getAttributes().getAttribute(javax.swing.text.StyleConstants.NameAttribute) != tag) {
                e = e.getParentElement();
            }
            return e;
        });
    }

    /** Picks a colour in the chooser a dialog's colour button opens. */
    private static void chooseColour(Window dialog, String button, Color colour) throws Exception {
        AbstractButton b = EditorFixture.control(dialog, button);
        // The click is queued with invokeLater instead of run through onEdt, so the test thread
        // stays free to poll if the chooser does not return until it is closed.
        SwingUtilities.invokeLater(b::doClick);
        // Polls up to 100 times, 100 ms apart, which allows about ten seconds for the chooser to
        // appear.
        for (int i = 0; i < 100; i++) {
            Window chooser = EditorFixture.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && EditorFixture.find(w, JColorChooser.class, null) != null) {
                        EditorFixture.find(w, JColorChooser.class, null).setColor(colour);
                        // The chooser's OK button is found by the look and feel's own label, so
                        // the test does not depend on the display language.
                        EditorFixture.find(w, JButton.class, UIManager.getString("ColorChooser.okText")).doClick();
                        return w;
                    }
                }
                return null;
            });
            if (chooser != null) {
                EditorFixture.waitClosed(chooser);
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no colour chooser shown");
    }

    @Test
    public void cellPropertiesOkWritesTheChosenColours() throws Exception {
        TableCellDialog d = open("Cell properties", "cell", TableCellDialog.class);
        chooseColour(d, "selectBackgroundColorButton", Color.RED);
        chooseColour(d, "selectBorderColorButton", Color.BLUE);
        press(d, "okButton");
        Element td = element("cell", HTML.Tag.TD);
        // Color.RED (255, 0, 0) is written as the six hex digits "ff0000", with no leading '#'.
        assertEquals("ff0000", td.getAttributes().getAttribute(HTML.Attribute.BGCOLOR));
        // Only the top border colour is read, as a CSS attribute whose string form is "0000ff" for
        // Color.BLUE.
        assertEquals("0000ff", td.getAttributes().getAttribute(CSS.Attribute.BORDER_TOP_COLOR).toString());
    }

    @Test
    public void cellPropertiesCancelHandsBackNull() throws Exception {
        TableCellDialog d = open("Cell properties", "cell", TableCellDialog.class);
        chooseColour(d, "selectBackgroundColorButton", Color.RED);
        press(d, "cancelButton");
        assertNull(d.buildAttributes());
        assertNull(element("cell", HTML.Tag.TD).getAttributes().getAttribute(HTML.Attribute.BGCOLOR));
    }

    /** The dialog's own main method shows it over a frame that is not on screen. */
    @Test
    public void blockStyleDialogShowsFromItsMainMethod() throws Exception {
        // main is queued on the event thread, and the test thread then finds the window it shows.
        SwingUtilities.invokeLater(() -> CssStyleDialog.main(new String[0]));
        press(EditorFixture.window(CssStyleDialog.class), "cancelButton");
    }

    /** The attribute table: a row added and filled in is written to the element by OK, not by Cancel. */
    private AttributeEditorDialog editAttributes(String button) throws Exception {
        AttributeEditorDialog d = open("Attributes", "Hello", AttributeEditorDialog.class);
        EditorFixture.onEdt(() -> {
            EditorFixture.<AbstractButton>control(d, "addRowButton").doClick();
            JTable table = EditorFixture.control(d, "table");
            // The added row is the last one: column 0 holds the attribute name and column 1 its
            // value.
            table.setValueAt("title", table.getRowCount() - 1, 0);
            table.setValueAt("greeting", table.getRowCount() - 1, 1);
            return null;
        });
        press(d, button);
        return d;
    }

    @Test
    public void attributesOkWritesTheTableRows() throws Exception {
        editAttributes("okButton");
        assertEquals("greeting", element("Hello", HTML.Tag.P).getAttributes().getAttribute("title"));
    }

    @Test
    public void attributesCancelHandsBackNull() throws Exception {
        // After Cancel the dialog hands back null, not an empty attribute set.
        assertNull(editAttributes("cancelButton").getAttributes());
        assertNull(element("Hello", HTML.Tag.P).getAttributes().getAttribute("title"));
    }

    @Test
    public void closingTheBlockStyleWindowCancels() throws Exception {
        CssStyleDialog d = open("Block style", "Hello", CssStyleDialog.class);
        EditorFixture.onEdt(() -> {
            EditorFixture.<JTextField>control(d, "textIndentField").setText("10px");
            return null;
        });
        // Closing without a button must behave like Cancel, even though an indent value was typed.
        press(d, null);
        assertNull(d.buildAttributes());
        assertNull(element("Hello", HTML.Tag.P).getAttributes().getAttribute(CSS.Attribute.TEXT_INDENT));
    }

    @Test
    public void pageBrowserHandsBackTheSelectedUrlOnlyOnOk() throws Exception {
        HtmlPageDialog d = EditorFixture.onEdt(() -> new HtmlPageDialog(editor.frame(), true));
        // The runs pair up: OK gives "pic.png", closing gives null, OK again gives "pic.png", and
        // Cancel gives null. Together they show that neither a null result nor an earlier URL
        // carries over when the dialog is shown again.
        String[] buttons = {"okButton", null, "okButton", "cancelButton"};
        String[] expected = {"pic.png", null, "pic.png", null};
        for (int i = 0; i < buttons.length; i++) {
            // setVisible is queued so the test thread is not held while the dialog is shown.
            SwingUtilities.invokeLater(() -> d.setVisible(true));
            // Setting the field directly stands in for picking a page, once for each showing.
            EditorFixture.window(HtmlPageDialog.class).selectedUrl = "pic.png";
            press(d, buttons[i]);
            assertEquals(expected[i], d.getResolvedUrl());
        }
    }
}
