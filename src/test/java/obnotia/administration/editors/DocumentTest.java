/*
 * Each test opens a new editor in a shown frame, drives it on the event thread and closes it
 * afterwards. Most tests pass HTML through roundTrip and look for fragments in the output: text
 * runs, links, lists and tables, the decoration tags, and a nested font size. Other tests check
 * the document itself: the element beside the body, the style sheet filled from the head's style
 * rules, and a page read in whole when a meta tag names its charset.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** HTML read through StyledHtmlEditorKit into the editor's EditorDocument and written back, and the rules that rest on. */
public class DocumentTest {

    private HTMLEditor editor;

    @Before
    public void open() throws Exception {
        // A new editor for each test keeps one test's content from reaching the next.
        editor = EditorFixture.open();
    }

    @After
    public void close() throws Exception {
        EditorFixture.close(editor);
    }

    private String roundTrip(String html) throws Exception {
        // Setting and reading the content both run on the event thread, so Swing's text classes
        // are only touched there.
        return EditorFixture.onEdt(() -> {
            editor.setContent(html);
            return editor.getContent();
        });
    }

    @Test
    public void keepsRunsLinkListAndTableWithBodyBesideHead() throws Exception {
        // Every run of whitespace becomes a single space, so the line breaks and indentation of
        // the writer don't matter and the expected fragments use single spaces.
        String out = roundTrip("<html><head></head><body><p>Plain <b>bold</b> and <i>italic</i> text</p>"
                + "<p><a href=\"http://example.com/x\">link</a></p><ul><li>one</li><li>two</li></ul>"
                + "<table border=\"1\"><tr><td>c1</td><td>c2</td></tr></table></body></html>").replaceAll("\\s+", " ");
        assertTrue(out, out.contains("<p> Plain <b>bold</b> and <i>italic</i> text </p>"));
        assertTrue(out, out.contains("<a href=\"http://example.com/x\">link</a>"));
        assertTrue(out, out.contains("<ul> <li> one </li> <li> two </li> </ul>"));
        assertTrue(out, out.contains("<table border=\"1\"> <tr> <td> c1 </td> <td> c2 </td> </tr> </table>"));
        assertTrue(out, out.indexOf("</head>") < out.indexOf("<body"));

        javax.swing.text.Element body = EditorFixture.onEdt(() -> editor.updater.getBodyElement());
        // The parent of the body holds exactly two elements.
        assertEquals(2, body.getParentElement().getElementCount());
        // The body's text is the first paragraph with its tags dropped, so "Plain" and "bold" end
        // up next to each other.
        assertTrue(editor.updater.getText(body.getStartOffset(), body.getEndOffset() - body.getStartOffset()).contains("Plain bold"));
    }

    @Test
    public void decorationAndScriptRunsKeepTheirOwnTag() throws Exception {
        String out = roundTrip("<html><body><p><u>u</u> <strike>s</strike> x<sup>2</sup></p></body></html>");
        assertTrue(out, out.contains("<u>u</u> <strike>s</strike> x<sup>2</sup>"));
    }

    @Test
    public void nestedFontSizeIsWrittenAsSizeWithoutChangingTheDocument() throws Exception {
        String out = roundTrip("<html><body><p><font color=\"#ff0000\">a<font size=\"5\">b</font></font></p></body></html>");
        assertTrue(out, out.contains("size=\"5\">b</font>"));
        assertFalse(out, out.contains("style="));
        // A second getContent with no setContent in between must give the same text, so writing
        // the size attribute did not change the document.
        assertEquals(out, EditorFixture.onEdt(() -> editor.getContent()));
    }

    @Test
    public void styleRulesOfTheHeadReachTheDocumentStyleSheet() throws Exception {
        roundTrip("<html><head><style>p.note { color: red }</style></head><body><p class=\"note\">x</p></body></html>");
        // The rule in the head's style element must end up in the document's style sheet as a
        // style named p.note.
        assertNotNull(EditorFixture.onEdt(() -> editor.updater.getStyleSheet().getStyle("p.note")));
    }

    @Test
    public void pageNamingItsCharsetIsReadWhole() throws Exception {
        String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>"
                + "<body><p>after meta</p></body></html>";
        String text = EditorFixture.onEdt(() -> {
            JEditorPane pane = editor.getEditorPane();
            // A new document from the kit is filled with pane.read, so the bytes go through the
            // kit's reader and not through setContent.
            Document doc = pane.getEditorKit().createDefaultDocument();
            pane.read(new ByteArrayInputStream(html.getBytes("UTF-8")), doc);
            return doc.getText(0, doc.getLength());
        });
        // The paragraph after the meta must be there, so reading did not stop at the charset
        // declaration.
        assertTrue(text, text.contains("after meta"));
    }
}
