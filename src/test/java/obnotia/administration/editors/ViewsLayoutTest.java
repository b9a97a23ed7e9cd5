/*
 * Checks that the HTML editor lays out and paints an image, a table, a list and form controls, and
 * checks two length parsers in CssUtil. Each UI test writes a PNG into a temporary folder, opens
 * an editor through the fixture and sets content inside onEdt. It then either records the bounds
 * of each element's outermost view by walking the root view, or paints the pane into an image and
 * polls pixels until the picture has loaded. The editor is closed after each test.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ViewsLayoutTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HTMLEditor editor;

    @After
    public void tearDown() throws Exception {
        // The editor stays null when a test fails before open, so there is nothing to close.
        if (editor != null) {
            close(editor);
        }
    }

    /** The allocation of the outermost view of every element, from the root view down. */
    private static void collect(View v, Shape a, Map<Element, Rectangle> out) {
        // Parents are visited before their children, so putIfAbsent keeps the outermost view of an
        // element and later nested views of the same element do not overwrite it.
        out.putIfAbsent(v.getElement(), a.getBounds());
        for (int i = 0; i < v.getViewCount(); i++) {
            Shape child = v.getChildAllocation(i, a);
            // A child without an allocation is skipped along with its whole subtree.
            if (child != null) {
                collect(v.getView(i), child, out);
            }
        }
    }

    /** A clear picture of the given size, red in its top left corner over the given width and height. */
    private File picture(String name, int width, int height, int redWidth, int redHeight) throws Exception {
        File png = folder.newFile(name);
        // An ARGB image starts fully transparent, so everything outside the red rectangle stays
        // clear.
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = picture.getGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, redWidth, redHeight);
        g.dispose();
        ImageIO.write(picture, "png", png);
        return png;
    }

    /** The pane as it paints now. */
    private static BufferedImage shot(JEditorPane pane) {
        // RGB has no alpha, so each pixel reads back opaque and can be compared with
        // Color.red.getRGB().
        BufferedImage shot = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = shot.getGraphics();
        pane.paint(g);
        g.dispose();
        return shot;
    }

    @Test
    public void imageTableListAndFormControlsLayOutAndPaint() throws Exception {
        File png = picture("red.png", 40, 30, 40, 30);
        editor = open();
        JEditorPane pane = editor.getEditorPane();
        Map<Element, Rectangle> views = onEdt(() -> {
            editor.setContent("<html><body><p><img src=\"" + png.toURI().toURL() + "\" align=left width=80 height=60>"
                    + "Text beside the image.</p><table border=1><tr><td>a</td><td>b</td><td>c</td></tr>"
                    + "<tr><td>d</td><td>e</td><td>f</td></tr></table><ul><li>one</li><li>two</li></ul><p>end</p>"
                    + "<form><input type=text name=t><input type=checkbox name=c><select name=s><option>x</option></select>"
                    + "<textarea name=a>z</textarea><input type=submit value=Go></form></body></html>");
            // Validating lays out the pane first; otherwise its size could be empty and every
            // collected allocation with it.
            pane.getParent().validate();
            Map<Element, Rectangle> map = new HashMap<>();
            collect(pane.getUI().getRootView(pane), new Rectangle(pane.getSize()), map);
            return map;
        });
        Element img = null;
        Element text = null;
        List<Rectangle> cells = new ArrayList<>();
        ElementIterator it = new ElementIterator(pane.getDocument());
        for (Element e = it.first(); e != null; e = it.next()) {
            if (e.getName().equals("img")) {
                img = e;
                // The character element at the image's end offset is the run that follows the
                // image, which is the text meant to flow beside it.
                text = ((StyledDocument) pane.getDocument()).getCharacterElement(e.getEndOffset());
            } else if (e.getName().equals("td")) {
                cells.add(views.get(e));
            }
        }
        Rectangle image = views.get(img);
        // Only the size is pinned: 80 by 60 from the attributes, not the picture's own 40 by 30.
        assertEquals(new Rectangle(image.x, image.y, 80, 60), image);
        Rectangle beside = views.get(text);
        // The text must start right of the image's 80 pixels and above its bottom edge, so it sits
        // beside the left-aligned image rather than below it.
        assertTrue(beside + " beside " + image, beside.x >= image.x + 80 && beside.y < image.y + 60);
        assertEquals(6, cells.size());
        // Cells arrive in document order, so 0 to 2 form the first row and 3 to 5 the second; rows
        // share a y and columns share an x.
        for (int c = 0; c < 3; c++) {
            assertEquals(cells.get(c).y, cells.get(0).y);
            assertEquals(cells.get(3 + c).y, cells.get(3).y);
            assertEquals(cells.get(c).x, cells.get(3 + c).x);
        }
        assertTrue(cells.get(0).x < cells.get(1).x && cells.get(1).x < cells.get(2).x && cells.get(0).y < cells.get(3).y);
        // painted with the image scaled to its given size (it may still be loading at first)
        int rgb = 0;
        // Polls at most 50 times, 100 ms apart. Point (75, 55) lies inside the 80 by 60 box but
        // outside an unscaled 40 by 30 picture, so it reads red only once the picture is scaled.
        for (int i = 0; i < 50 && rgb != Color.red.getRGB(); i++) {
            Thread.sleep(100);
            rgb = onEdt(() -> shot(pane).getRGB(image.x + 75, image.y + 55));
        }
        assertEquals(Color.red.getRGB(), rgb);
    }

    @Test
    public void aCellsColourShowsThroughTheClearPixelsOfItsSmallBackgroundPicture() throws Exception {
        // A 10 by 10 picture whose top left 5 by 5 quarter is red.
        File png = picture("dot.png", 10, 10, 5, 5);
        editor = open();
        JEditorPane pane = editor.getEditorPane();
        onEdt(() -> {
            editor.setContent("<html><body><table><tr><td style=\"background-color: #00ff00\" background=\""
                    + png.toURI().toURL() + "\">&nbsp;&nbsp;&nbsp;&nbsp;</td></tr></table></body></html>");
            return null;
        });
        // the first red pixel is the corner of the first picture; beside its red quarter the picture is clear
        int clear = 0;
        for (int i = 0; i < 50 && clear == 0; i++) {
            Thread.sleep(100);
            clear = onEdt(() -> {
                BufferedImage shot = shot(pane);
                for (int y = 0; y < 100; y++) {
                    for (int x = 0; x < 100; x++) {
                        if (shot.getRGB(x, y) == Color.red.getRGB()) {
                            // Seven pixels right and down from that corner lands in the clear
                            // lower right quarter of a tile drawn at its own size, where the
                            // cell's colour should show through.
                            return shot.getRGB(x + 7, y + 7);
                        }
                    }
                }
                // An opaque pixel never reads as 0, so 0 can only mean that no red has been
                // painted yet, and the loop keeps polling.
                return 0;
            });
        }
        // #00ff00 is the same colour as Color.green.
        assertEquals(Color.green.getRGB(), clear);
    }

    @Test
    public void pixelLengthsParseAndPercentagesStayRelative() {
        assertEquals(12f, CssUtil.parseLengthToPixels("12px"), 0f);
        // A percentage has no fixed pixel value and yields -1.
        assertEquals(-1f, CssUtil.parseLengthToPixels("50%"), 0f);
    }

    @Test
    public void aLengthWithoutTheRelativeUnitIsNoFactor() {
        // A length given in px is not accepted here and yields -1.
        assertEquals(-1f, CssUtil.parseNumericLength("5px"), 0f);
    }
}
