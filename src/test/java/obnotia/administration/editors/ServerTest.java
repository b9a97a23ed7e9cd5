/*
 * Runs the editor against a PageServer that serves a temporary folder, covering opening, saving,
 * multipart upload, the page browser and the report shown when nothing answers. setUp writes
 * page.html into the folder, starts the server with port 0, builds site from the port getPort
 * reports, and opens page.html, so every test begins with "served text" loaded. Results are
 * checked by reading the files the server has written into the same folder. tearDown closes the
 * editor before stopping the server.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.PageServer;

/** Opening from, saving to and uploading to the page's server (its stand-in in stubs/). */
public class ServerTest {
    /**
     * Gives each test a fresh folder, removed afterwards, that the server both serves from and
     * writes into.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PageServer server;
    private String site;
    private HTMLEditor editor;

    @Before
    public void setUp() throws Exception {
        Files.writeString(folder.getRoot().toPath().resolve("page.html"), "<html><body><p>served text</p></body></html>");
        server = new PageServer(folder.getRoot(), 0);
        // site ends in a slash so file names can be appended to it directly.
        site = "http://localhost:" + server.getPort() + "/";
        editor = open();
        onEdt(() -> {
            editor.openLocation(site + "page.html");
            return null;
        });
    }

    @After
    public void tearDown() throws Exception {
        close(editor);
        server.stop();
    }

    @Test
    public void openedDocumentIsSavedBack() throws Exception {
        assertEquals("served text", onEdt(editor::getPlainText).trim());
        onEdt(() -> {
            // The caret goes just after "text" (its index plus 4), so the insertion lands at the
            // end of the paragraph text.
            editor.getEditorPane().setCaretPosition(editor.getPlainText().indexOf("text") + 4);
            editor.insertText(", edited");
            editor.saveToLocation(site + "saved.html", false);
            return null;
        });
        // The saved page is read straight from the folder the server writes into.
        String saved = Files.readString(folder.getRoot().toPath().resolve("saved.html"));
        assertTrue(saved, saved.matches("(?s).*<p>\\s*served text, edited\\s*</p>.*"));
    }

    @Test
    public void uploadCarriesTheDocumentAndItsLocalPicture() throws Exception {
        File picture = folder.newFile("dot.png");
        // A real 2x2 PNG, so the bytes compared after the upload form a valid image.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", picture);
        boolean stored = onEdt(() -> {
            editor.insertImage(picture.toURI().toURL().toString());
            editor.setSaveLocation(site + "upload");
            // The assertions below expect the picture under pics/ in the server folder and the src
            // rewritten to pics/dot.png.
            editor.setUploadedObjectsTranslationPath("pics/");
            // The boolean result is asserted below as whether the upload was stored.
            return editor.uploadMultipartContent(null, false);
        });
        assertTrue(stored);
        // The uploaded picture must be byte-for-byte the same as the local file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(folder.getRoot().toPath().resolve("pics/dot.png")));
        // The document itself arrives as a file named content in the folder root.
        String content = Files.readString(folder.getRoot().toPath().resolve("content"));
        assertTrue(content, content.contains("src=\"pics/dot.png\""));
    }

    /** Save takes the markup as it was edited in the HTML tab, while that tab is still shown. */
    @Test
    public void saveFromTheHtmlTabKeepsItsEdits() throws Exception {
        JTabbedPane tabs = find(editor.getContentPane(), JTabbedPane.class, null);
        onEdt(() -> {
            tabs.setSelectedIndex(1);
            JTextPane source = find(tabs, JTextPane.class, null);
            source.setText(source.getText().replace("served text", "edited in source"));
            editor.setSaveLocation(site + "saved.html");
            return null;
        });
        command(editor, "Save");
        // An empty task through onEdt, so work that Save queued ahead of it has finished before
        // the file is read.
        onEdt(() -> null);
        assertTrue(Files.readString(folder.getRoot().toPath().resolve("saved.html")).contains("edited in source"));
    }

    /** A picture whose file name holds a space is uploaded under its own name. */
    @Test
    public void uploadReadsAPictureWhoseNameHasASpace() throws Exception {
        File picture = folder.newFile("a dot.png");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", picture);
        onEdt(() -> {
            // File.toURI percent-encodes the space, so the address holds %20, and the picture must
            // still be read and stored under "a dot.png".
            editor.insertImage(picture.toURI().toString());
            editor.setSaveLocation(site + "upload");
            editor.setUploadedObjectsTranslationPath("pics/");
            return null;
        });
        // The upload runs on its own thread with a ten-second limit, so a hang fails the test
        // instead of stalling it.
        FutureTask<Boolean> upload = new FutureTask<>(() -> editor.uploadMultipartContent(null, false));
        new Thread(upload).start();
        assertTrue(upload.get(10, TimeUnit.SECONDS));
        assertTrue(Files.exists(folder.getRoot().toPath().resolve("pics/a dot.png")));
    }

    /** Opens the page browser with the given button, clicks page.html in it and takes it with OK. */
    private static void choosePageHtmlInThePageBrowser(AbstractButton browse) throws Exception {
        // Queued with invokeLater instead of onEdt, so this thread can go on to find the page
        // browser dialog that the click opens.
        SwingUtilities.invokeLater(browse::doClick);
        HtmlPageDialog pages = window(HtmlPageDialog.class);
        onEdt(() -> {
            JButton file = find(pages, JButton.class, "page.html");
            file.doClick();
            // A focus-gained event follows the click, so the file button is both clicked and
            // focused, as a mouse choice would leave it.
            file.dispatchEvent(new FocusEvent(file, FocusEvent.FOCUS_GAINED));
            return null;
        });
        fill(pages, "okButton");
    }

    /** A file clicked in the page browser and taken with OK comes back as its address in the page's folder. */
    @Test
    public void pageChosenInThePageBrowserResolvesInTheFolder() throws Exception {
        command(editor, "Open location");
        UrlDialog url = window(UrlDialog.class);
        choosePageHtmlInThePageBrowser(control(url, "browseButton"));
        // The chosen name comes back resolved against the open page's folder, which is site +
        // "page.html".
        assertEquals(site + "page.html", onEdt(() -> EditorFixture.<JTextField>control(url, "urlField").getText()));
        fill(url, "cancelButton");
    }

    /** A picture chosen through the page browser is kept as the background by OK, for a cell and for its table. */
    @Test
    @SuppressWarnings("unchecked")
    public void backgroundPictureChosenInThePageBrowserIsKept() throws Exception {
        Files.writeString(folder.getRoot().toPath().resolve("table.html"), "<html><body><table><tr><td>cell</td></tr></table></body></html>");
        onEdt(() -> {
            editor.openLocation(site + "table.html");
            editor.getEditorPane().setCaretPosition(editor.getPlainText().indexOf("cell") + 1);
            return null;
        });
        // Each row holds the command, the dialog class and the tag of the element that must carry
        // the background; both dialogs act at the caret placed inside "cell".
        Object[][] dialogs = {{"Cell properties", TableCellDialog.class, HTML.Tag.TD}, {"Table properties", DragController.class, HTML.Tag.TABLE}};
        for (Object[] d : dialogs) {
            command(editor, (String) d[0]);
            Window w = window((Class<? extends Window>) d[1]);
            choosePageHtmlInThePageBrowser(control(w, "browseBackgroundPictureButton"));
            fill(w, "okButton");
            // Starts from the character element at the caret and climbs its parents until the
            // NameAttribute is the row's tag, td for the cell dialog and table for the table
            // dialog.
            Element e = onEdt(() -> editor.updater.getCharacterElement(editor.getEditorPane().getCaretPosition()));
            while (e.getAttributes().getAttribute(StyleConstants.NameAttribute) != d[2]) {
                e = e.getParentElement();
            }
            // The background is kept as the bare name page.html, which resolves in the same folder
            // as table.html.
            assertEquals("page.html", e.getAttributes().getAttribute(HTML.Attribute.BACKGROUND));
        }
    }

    @Test
    public void aServerThatDoesNotAnswerIsReported() throws Exception {
        int closed;
        // Binding port 0 yields a free port, and closing the socket right away leaves nothing
        // listening there, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String location = "http://localhost:" + closed + "/saved.html";
        // The save runs on a plain thread, so this thread can wait with window for the message
        // dialog the failure brings up.
        new Thread(() -> editor.saveToLocation(location, false)).start();
        JDialog message = window(JDialog.class);
        JOptionPane pane = find(message.getContentPane(), JOptionPane.class, null);
        // The message text has to include the refusal reason.
        assertTrue(String.valueOf(pane.getMessage()), String.valueOf(pane.getMessage()).contains("Connection refused"));
        onEdt(() -> {
            message.dispose();
            return null;
        });
    }
}
