/*
 * Checks that PageInspector finds a form inserted through insertHtml into a shown HTMLEditor:
 * exactly one form, with its name and action, and its input, select and textarea controls in
 * document order. AtomicReference holders carry the frame and editor out of the first
 * invokeAndWait lambda and the result out of the second, since lambdas can capture only
 * effectively final locals.
 */
package obnotia.html.form;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;

import org.junit.Test;

import obnotia.administration.editors.HTMLEditor;

public class PageInspectorTest {

    @Test
    public void findsFormAndItsControls() throws Exception {
        AtomicReference<JFrame> frame = new AtomicReference<>();
        AtomicReference<HTMLEditor> holder = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            HTMLEditor editor = new HTMLEditor();
            frame.set(new JFrame());
            frame.get().getContentPane().add(editor);
            frame.get().setSize(800, 600);
            frame.get().setVisible(true);
            holder.set(editor);
            // One form with a text input, a select and a textarea, each named, so the expected
            // names are user, choice and msg.
            holder.get().getInspector().insertHtml("<form name=\"f\" action=\"/send\"><input type=\"text\" name=\"user\">"
                    + "<select name=\"choice\"><option>a</option></select><textarea name=\"msg\">hi</textarea></form>");
        });
        AtomicReference<String> found = new AtomicReference<>();
        // Runs after the first invokeAndWait has returned, so the inserted form is in place when
        // the inspector is read.
        SwingUtilities.invokeAndWait(() -> {
            PageInspector inspector = holder.get().getInspector();
            // Starts with the form count, name and action, for example "1 f /send", and each
            // control's NAME attribute is appended.
            StringBuilder s = new StringBuilder(inspector.forms.length + " " + inspector.forms[0].name + " " + inspector.forms[0].action);
            for (HtmlElement control : inspector.forms[0].controls) {
                s.append(' ').append(control.element.getAttributes().getAttribute(HTML.Attribute.NAME));
            }
            found.set(s.toString());
            frame.get().dispose();
        });
        assertEquals("1 f /send user choice msg", found.get());
    }
}
