/*
 * Checks links, bookmarks, images, lists and tables that the editor's dialogs create or edit. Each
 * test starts from two paragraphs set in setUp. show either selects a word of the plain text or
 * puts the caret after that text's first character, runs the named command and returns the dialog,
 * which fill then completes. elements walks every element of editor.updater with an
 * ElementIterator and collects those with a given name in document order, and the table tests
 * index into that list as cells 0 to 3. Assertions match the HTML from content or read attributes
 * from the collected elements.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Links, bookmarks, images, lists and tables, as the Insert menu makes them. */
public class LinksImagesTablesTest {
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

    /** Selects the given text (or puts the caret after its first character), runs a command and returns the dialog it shows. */
    private <W extends Window> W show(String command, String text, boolean select, Class<W> type) throws Exception {
        onEdt(() -> {
            int start = editor.getPlainText().indexOf(text);
            // With select false the range is empty at start + 1. For " two" that is just after the
            // space, right before "two".
            editor.getEditorPane().select(start + (select ? 0 : 1), start + (select ? text.length() : 1));
            return null;
        });
        command(editor, command);
        return window(type);
    }

    private String content() throws Exception {
        return onEdt(editor::getContent);
    }

    @Test
    public void linkOnASelectionAndToABookmark() throws Exception {
        // This dialog's button is named OkButton; the bookmark called end is placed on "three".
        fill(show("Bookmark", "three", true, BookmarkPropertiesDialog.class), "OkButton", "nameField", "end");
        HyperlinkDialog link = show("Link", "two", true, HyperlinkDialog.class);
        JComboBox targets = control(link, "bookmarkComboBox");
        // The new bookmark is expected as item 1 of the combo box.
        assertEquals("end", targets.getItemAt(1));
        onEdt(() -> {
            targets.setSelectedItem("end");
            return null;
        });
        fill(link, "okButton");
        // The href is the bare bookmark name, and the named anchor has to wrap "three".
        assertTrue(content(), content().matches("(?s).*one <a href=\"end\">two</a> <a name=\"end\">three</a>.*"));
    }

    @Test
    public void imageKeepsItsWidth() throws Exception {
        ImagePropertiesDialog image = show("Image", " two", false, ImagePropertiesDialog.class);
        onEdt(() -> {
            EditorFixture.<AbstractButton>control(image, "sizeCheckBox").doClick();
            return null;
        });
        fill(image, "okButton", "srcText", "pic.png", "widthText", "40");
        // The image goes at the caret between "one " and "two"; the regex requires width 40 and
        // src pic.png on it.
        assertTrue(content(), content().matches("(?s).*one\\s*<img [^>]*width=\"40\" src=\"pic.png\" />two three.*"));
    }

    @Test
    public void imageWithAWidthAndNoHeightKeepsItsWidthOnOk() throws Exception {
        onEdt(() -> {
            editor.setContent("<p>one <img src=\"pic.png\" width=\"40\"> two</p>");
            return null;
        });
        // The model offset of the first img element, so the caret sits on that image when Image
        // runs.
        int img = elements("img").get(0).getStartOffset();
        onEdt(() -> {
            editor.getEditorPane().setCaretPosition(img);
            return null;
        });
        command(editor, "Image");
        // OK is pressed with nothing changed; a width given with no height still has to be
        // written.
        fill(window(ImagePropertiesDialog.class), "okButton");
        assertTrue(content(), content().matches("(?s).*<img [^>]*width=\"40\".*"));
    }

    @Test
    public void imageAltTextKeepsItsQuotesAndAmpersandWhenWrittenAndReadBack() throws Exception {
        fill(show("Image", " two", false, ImagePropertiesDialog.class), "okButton", "srcText", "pic.png", "altText", "say \"hi\" & go");
        String written = content();
        // The written HTML is loaded again, so the alt value must be escaped in a way the parser
        // reads back as the same string.
        onEdt(() -> {
            editor.setContent(written);
            return null;
        });
        assertEquals("say \"hi\" & go", elements("img").get(0).getAttributes().getAttribute(HTML.Attribute.ALT));
    }

    /** The type buttons' commands are hidden literals, so each makes a plain UL: an OL becomes a UL, with the start typed. */
    @Test
    public void listBecomesTheTypeTheDialogGives() throws Exception {
        onEdt(() -> {
            editor.setContent("<ol><li>one</li><li>two</li></ol>");
            return null;
        });
        ImagePanel list = show("List", "two", false, ImagePanel.class);
        onEdt(() -> {
            // Per the class comment, the list becomes a plain UL whichever type button is pressed.
            EditorFixture.<AbstractButton>control(list, "squareButton").doClick();
            return null;
        });
        fill(list, "OkButton", "startField", "3");
        // The items have to keep their order, and no ol may remain.
        assertTrue(content(), content().matches("(?s).*<ul start=\"3\">\\s*<li>\\s*one\\s*</li>\\s*<li>\\s*two.*") && !content().contains("<ol"));
    }

    /** No type button matches a loaded list's type (their commands are hidden): OK keeps its tag and type. */
    @Test
    public void typedListKeepsItsTypeOnOk() throws Exception {
        onEdt(() -> {
            editor.setContent("<ol type=\"a\"><li>one</li></ol>");
            return null;
        });
        // The regex expects start="3" to be written after the existing type="a".
        fill(show("List", "one", false, ImagePanel.class), "OkButton", "startField", "3");
        assertTrue(content(), content().contains("<ol type=\"a\" start=\"3\">"));
    }

    private Vector<Element> elements(String name) throws Exception {
        return onEdt(() -> {
            // ElementIterator visits elements depth-first in document order, so index i is the
            // i-th element of that name counted from the top.
            Vector<Element> found = new Vector<>();
            ElementIterator it = new ElementIterator(editor.updater);
            for (Element e = it.first(); e != null; e = it.next()) {
                // Names are compared with equals, so the match is exact: "td" does not match "TD".
                if (e.getName().equals(name)) {
                    found.add(e);
                }
            }
            return found;
        });
    }

    /** A 2x2 table has four cells; the table dialog sets its border, the cell dialog colours the cell at the caret only. */
    @Test
    public void tableAndCellProperties() throws Exception {
        // Entering 2 and 2 makes the 2x2 table; in document order cells 0 and 1 form the first
        // row.
        fill(show("Table", "three", false, StyleEditorDialog.class), "okButton", "firstValueField", "2", "secondValueField", "2");
        Vector<Element> cells = elements("td");
        assertEquals(4, cells.size());
        onEdt(() -> {
            // The caret goes into cell 1, the second cell of the first row, which the expected
            // array below marks as the only coloured cell.
            editor.getEditorPane().setCaretPosition(cells.get(1).getStartOffset());
            return null;
        });
        command(editor, "Table properties");
        // DragController is the dialog that Table properties shows here.
        fill(window(DragController.class), "okButton", "borderWidthField", "1");
        command(editor, "Cell properties");
        TableCellDialog cell = window(TableCellDialog.class);
        onEdt(() -> {
            // The colour is given through the swatch label's text.
            EditorFixture.<JLabel>control(cell, "backgroundColorSwatch").setText("ff0000");
            return null;
        });
        fill(cell, "okButton");
        assertEquals("1", elements("table").get(0).getAttributes().getAttribute(HTML.Attribute.BORDER));
        // Only index 1 is coloured; null means the cell has no BGCOLOR attribute.
        String[] expected = {null, "ff0000", null, null};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], elements("td").get(i).getAttributes().getAttribute(HTML.Attribute.BGCOLOR));
        }
    }
    @Test
    public void cellsSelectedByADragAreEditedTogether() throws Exception {
        fill(show("Table", "three", false, StyleEditorDialog.class), "okButton", "firstValueField", "2", "secondValueField", "2");
        Vector<Element> cells = elements("td");
        onEdt(() -> {
            javax.swing.JEditorPane pane = editor.getEditorPane();
            // View rectangles at the start offsets of the first two cells, used as the press point
            // and the drag and release point.
            java.awt.Rectangle from = pane.modelToView2D(cells.get(0).getStartOffset()).getBounds();
            java.awt.Rectangle to = pane.modelToView2D(cells.get(1).getStartOffset()).getBounds();
            int[] ids = {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_DRAGGED, java.awt.event.MouseEvent.MOUSE_RELEASED};
            java.awt.Rectangle[] at = {from, to, to};
            for (int k = 0; k < 3; k++) {
                // Press in cell 0, then drag and release in cell 1. x is 2 pixels in, and y is the
                // rectangle's vertical middle plus k, so the three events sit 0, 1 and 2 pixels
                // down and the drag moves away from the press.
                pane.dispatchEvent(new java.awt.event.MouseEvent(pane, ids[k], 0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
                        at[k].x + 2, at[k].y + at[k].height / 2 + k, 1, false, java.awt.event.MouseEvent.BUTTON1));
            }
            // The caret goes back to cell 0, yet the expected array shows both dragged cells get
            // the colour, not only the cell at the caret.
            pane.setCaretPosition(cells.get(0).getStartOffset());
            return null;
        });
        command(editor, "Cell properties");
        TableCellDialog cell = window(TableCellDialog.class);
        onEdt(() -> {
            EditorFixture.<JLabel>control(cell, "backgroundColorSwatch").setText("00ff00");
            return null;
        });
        fill(cell, "okButton");
        String[] expected = {"00ff00", "00ff00", null, null};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], elements("td").get(i).getAttributes().getAttribute(HTML.Attribute.BGCOLOR));
        }
    }

}
