/*
 * Tests the Print command end to end. A stream print service writes PostScript into a byte buffer,
 * and registering it through the Printers lookup puts it in the print dialog's printer list.
 * twoPages builds a 30-paragraph document in a 400 by 600 window. printDialogOn runs the command,
 * waits for the dialog through button, and selects the stream service. The tests count the pages
 * printed, check that a cancelled dialog writes nothing, and render pages with ComponentPrinter
 * directly to compare a scrolled pane with an unscrolled one. PRINTERS.service is shared static
 * state, set by printDialogOn and cleared by tearDown.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The print command, with the JDK's PostScript stream service standing in for a printer. */
public class PrintTest {

    /** Adds a print service to the machine's printers, as an installed printer would be. */
    static class Printers extends PrintServiceLookup {
        /**
         * Null means no printer; every lookup then returns an empty array.
         */
        PrintService service;

        public PrintService getDefaultPrintService() { return service; }
        public PrintService[] getPrintServices() { return service == null ? new PrintService[0] : new PrintService[] {service}; }
        /**
         * Flavor and attributes are ignored, so any query returns the same single service.
         */
        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) { return getPrintServices(); }
        /**
         * Never offers a multi-document service.
         */
        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) { return new MultiDocPrintService[0]; }
    }

    static final Printers PRINTERS = new Printers();

    static {
        // Runs once, when the class loads, so all tests share this one registered provider.
        PrintServiceLookup.registerServiceProvider(PRINTERS);
    }

    /** Waits for a shown dialog with a button of the given text. */
    private static JButton button(String text) throws Exception {
        // Polls up to 100 times, 100 ms apart (about 10 seconds), for the dialog the command
        // shows.
        for (int i = 0; i < 100; i++) {
            JButton found = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    // Only a showing JDialog with a matching button counts; find runs again to
                    // return the button.
                    if (w instanceof JDialog && w.isShowing() && find(((JDialog) w).getContentPane(), JButton.class, text) != null) {
                        return find(((JDialog) w).getContentPane(), JButton.class, text);
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + text);
    }

    private static HTMLEditor twoPages() throws Exception {
        HTMLEditor editor = open();
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            html.append("<p>line ").append(i).append("</p>");
        }
        onEdt(() -> {
            // The window size is set before the content, which fixes the pane width the lines are
            // laid out at.
            javax.swing.SwingUtilities.getWindowAncestor(editor).setSize(400, 600);
            editor.setContent(html.toString());
            return null;
        });
        // An empty onEdt round lets work queued by the resize and the content change run before
        // the editor is returned.
        onEdt(() -> null);
        return editor;
    }

    /** Opens the print dialog and picks a PostScript printer that writes to out in its list, as a user picks a printer. */
    private static JButton printDialogOn(HTMLEditor editor, ByteArrayOutputStream out) throws Exception {
        // Takes the first factory that turns a Pageable into application/postscript; its service
        // writes into out.
        PrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
        // Must be set before the command, so the dialog's printer list already holds this service.
        PRINTERS.service = service;
        command(editor, "Print");
        JButton print = button("Print");
        onEdt(() -> {
            // A null text makes find return the first combo box in the dialog, taken as the
            // printer list.
            JComboBox<?> printers = find(SwingUtilities.getRootPane(print), JComboBox.class, null);
            printers.setSelectedItem(service.getName());
            // Confirms the list held the service; setSelectedItem leaves the selection unchanged
            // for an item that isn't in the list.
            assertEquals(service.getName(), printers.getSelectedItem());
            return null;
        });
        return print;
    }

    @After
    public void tearDown() {
        PRINTERS.service = null;
    }

    @Test
    public void aTwoPageDocumentPrintsTwoPages() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HTMLEditor editor = twoPages();
        try {
            JButton print = printDialogOn(editor, out);
            // invokeLater queues the click without waiting, so this thread stays free to poll the
            // buffer.
            SwingUtilities.invokeLater(print::doClick);
            // Waits up to about 10 seconds for "%%EOF", the comment that ends a PostScript
            // document.
            for (int i = 0; i < 100 && !out.toString().contains("%%EOF"); i++) {
                Thread.sleep(100);
            }
            // Counts "%%Page:" markers: "a%%Page:b%%Page:c" splits into 3 pieces, so 2 pages. The
            // -1 limit keeps a trailing empty piece, so a marker at the very end still counts.
            assertEquals(2, out.toString().split("%%Page:", -1).length - 1);
        } finally {
            close(editor);
        }
    }

    @Test
    public void aCancelledPrintDialogPrintsNothing() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HTMLEditor editor = twoPages();
        try {
            Window dialog = SwingUtilities.getWindowAncestor(printDialogOn(editor, out));
            JButton cancel = onEdt(() -> find(((JDialog) dialog).getContentPane(), JButton.class, "Cancel"));
            SwingUtilities.invokeLater(cancel::doClick);
            // Waits for the dialog to close, then gives any print job 2 seconds to write before
            // checking that the buffer is empty.
            waitClosed(dialog);
            Thread.sleep(2000);
            assertEquals(0, out.size());
        } finally {
            close(editor);
        }
    }

    /** The left part of each page the pane prints: the watermark, at the right of the visible area, moves with the view. */
    private static List<int[]> pages(JEditorPane pane) throws Exception {
        // A default PageFormat uses letter paper, 612 by 792 points, which matches the images
        // below.
        ComponentPrinter printer = new ComponentPrinter(pane, new PageFormat());
        List<int[]> pages = new ArrayList<>();
        for (int i = 0; i < printer.getNumberOfPages(); i++) {
            BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
            printer.getPrintable(i).print(page.getGraphics(), printer.getPageFormat(i), i);
            // Reads columns 0 to 299 of every row, 300 times 792 ints, with a scan size of 300 to
            // match the width.
            pages.add(page.getRGB(0, 0, 300, 792, null, 0, 300));
        }
        return pages;
    }

    @Test
    public void aScrolledPanePrintsTheSamePagesAsFromTheTop() throws Exception {
        HTMLEditor editor = twoPages();
        try {
            onEdt(() -> { // in one event, so the caret's blink can't differ between the two
                JEditorPane pane = editor.getEditorPane();
                List<int[]> top = pages(pane);
                // Scrolls to a 1 by 1 rectangle on the pane's last row. A negative pane y then
                // shows that the view moved.
                pane.scrollRectToVisible(new Rectangle(0, pane.getHeight() - 1, 1, 1));
                assertTrue(pane.getY() < 0);
                assertEquals(2, top.size());
                // Each List<int[]> becomes an Object[], and assertArrayEquals compares the nested
                // int arrays element by element.
                assertArrayEquals(top.toArray(), pages(pane).toArray());
                return null;
            });
        } finally {
            close(editor);
        }
    }
}
