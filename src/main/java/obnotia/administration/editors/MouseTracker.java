package obnotia.administration.editors;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.text.Element;

/**
 * Tracks the mouse on the editor pane to select table cells. A press clears the
 * cell selection; a drag that starts inside a table selects every cell of that
 * table touched by the dragged rectangle, once it spans more than one cell.
 * The cells are kept in the document's selectedElements, which the table views
 * paint and the table commands work on.
 */
class MouseTracker {

    private final HTMLEditor editor;
    private Point pressPoint;
    private Element pressTable;

    MouseTracker(HTMLEditor editor) {
        this.editor = editor;
    }

    private void mousePressed(MouseEvent e) {
        JEditorPane pane = editor.getEditorPane();
        EditorDocument document = (EditorDocument) pane.getDocument();
        // Any press drops the earlier cell selection, even outside a table.
        document.selectedElements.clear();
        pressPoint = e.getPoint();
        // This is null when the press is outside a table; drags are then ignored until the next
        // press.
        pressTable = document.getTableElement(pane.viewToModel(pressPoint));
        pane.repaint();
    }

    private void mouseDragged(MouseEvent e) {
        if (pressTable == null)
            return;
        JEditorPane pane = editor.getEditorPane();
        // A table with no view in this pane gives no cells to select.
        TableBorderView table = (TableBorderView) CssUtil.findEditorView(pressTable, pane);
        if (table == null)
            return;
        // A rectangle built from a point has no size. Adding the current point makes it cover both
        // corners, whichever way the drag goes.
        Rectangle dragged = new Rectangle(pressPoint);
        dragged.add(e.getPoint());
        Vector cells = ((EditorDocument) pane.getDocument()).selectedElements;
        // The selection is rebuilt on each drag event, so pulling the drag back drops cells again.
        cells.clear();
        for (Enumeration keys = table.elementBounds.keys(); keys.hasMoreElements();) {
            Element cell = (Element) keys.nextElement();
            if (dragged.intersects((Rectangle) table.elementBounds.get(cell)))
                cells.addElement(cell);
        }
        // inside a single cell the drag is an ordinary text selection
        if (cells.size() < 2)
            cells.clear();
        pane.repaint();
    }

    private void mouseReleased(MouseEvent e) {
        // Release forgets the press but keeps the selected cells.
        pressPoint = null;
        pressTable = null;
    }

    // Entry points used by the tracker's listener classes
    static void onPressed(MouseTracker tracker, MouseEvent e) {
        tracker.mousePressed(e);
    }

    static void dispatchRelease(MouseTracker tracker, MouseEvent e) {
        tracker.mouseReleased(e);
    }

    // a move without a button held changes no selection
    static void handleMouseMoved(MouseTracker tracker, MouseEvent e) {
    }

    static void handleMouseDragged(MouseTracker tracker, MouseEvent e) {
        tracker.mouseDragged(e);
    }
}
