package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.text.Element;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** HTML read through StyledHtmlEditorKit into the editor's EditorDocument and written back with getContent(). */
public class DocumentRoundTripTest {

    private HTMLEditor editor;

    @Before
    public void open() throws Exception {
        editor = EditorFixture.open();
    }

    @After
    public void close() throws Exception {
        EditorFixture.close(editor);
    }

    @Test
    public void keepsRunsLinkListAndTableWithBodyBesideHead() throws Exception {
        String html = "<html><head></head><body><p>Plain <b>bold</b> and <i>italic</i> text</p>"
                + "<p><a href=\"http://example.com/x\">link</a></p><ul><li>one</li><li>two</li></ul>"
                + "<table border=\"1\"><tr><td>c1</td><td>c2</td></tr></table></body></html>";
        String out = EditorFixture.onEdt(() -> {
            editor.setContent(html);
            return editor.getContent();
        }).replaceAll("\\s+", " ");
        assertTrue(out, out.contains("<p> Plain <b>bold</b> and <i>italic</i> text </p>"));
        assertTrue(out, out.contains("<a href=\"http://example.com/x\">link</a>"));
        assertTrue(out, out.contains("<ul> <li> one </li> <li> two </li> </ul>"));
        assertTrue(out, out.contains("<table border=\"1\"> <tr> <td> c1 </td> <td> c2 </td> </tr> </table>"));
        assertTrue(out, out.indexOf("</head>") < out.indexOf("<body"));

        Element body = EditorFixture.onEdt(() -> editor.updater.getBodyElement());
        assertEquals(2, body.getParentElement().getElementCount());
        assertTrue(editor.updater.getText(body.getStartOffset(), body.getEndOffset() - body.getStartOffset()).contains("Plain bold"));
    }
}
