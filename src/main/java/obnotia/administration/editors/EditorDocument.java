/*
 * Extends HTMLDocument over an EditableDocument content store and routes parsing through
 * StyledHtmlReader in both getReader overloads. The other methods serve editor code: they find
 * elements by climbing from the leaf at an offset, build insert and remove events that cover a
 * whole element, and make protected lock, content and event methods public. setElementAttributes
 * replaces an element's attributes under the write lock and reports the change once to listeners
 * and once as an undoable edit.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * The document the editor holds: an HTMLDocument over an EditableDocument content store,
 * read through the project's StyledHtmlReader.
 */
public class EditorDocument extends HTMLDocument {

    // Run-state switches read across the editor; 0 is the normal path.
    public static int mode;
    public static int guard;
    public static int guardFlag;
    public static int flag;
    public static int controlFlag;
    public static int branchFlag;
    public static int flowFlag;

    // Attribute keys the reader stores and the writers skip.
    public static final Object internalKey = new Object();
    public static final Object classKey = new Object();
    public static final Object idKey = new Object();

    int tagCounter;
    boolean suppressOutput;
    URL baseUrl;
    ImageMapAreas imageMapAreas;
    Hashtable imageMaps = new Hashtable();
    Vector linkAttributes = new Vector();
    Vector selectedElements = new Vector();
    Vector protectedElements = new Vector();
    int depth = 0;
    int layoutMode = 0;
    int maxFragmentLength = -1;
    Stroke areaStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, CssUtil.dashedPattern, 0);

    public EditorDocument() {
        this(new StyleSheet());
    }

    public EditorDocument(StyleSheet styles) {
        super(new EditableDocument(4096), styles);
    }

    /**
     * HTMLEditorKit parses through this reader, so loaded HTML is built by StyledHtmlReader
     * instead of HTMLDocument's own reader.
     */
    public HTMLEditorKit.ParserCallback getReader(int pos) {
        return new StyledHtmlReader(this, pos);
    }

    /**
     * The overload HTMLDocument uses when HTML is inserted at pos; the depths and insertTag go to
     * the reader unchanged.
     */
    public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
        return new StyledHtmlReader(this, pos, popDepth, pushDepth, insertTag);
    }

    /**
     * Takes the document's write lock. Every call needs a matching endUpdate, preferably in a
     * finally block, or other threads stay blocked on the document.
     */
    public void beginUpdate() {
        writeLock();
    }

    public void endUpdate() {
        writeUnlock();
    }

    /**
     * Searches only the direct children of the root and returns null when none of them is a BODY.
     */
    public Element getBodyElement() {
        return findChild(getDefaultRootElement(), HTML.Tag.BODY);
    }

    private static Element findChild(Element parent, HTML.Tag tag) {
        for (int i = 0; i < parent.getElementCount(); i++) {
            Element child = parent.getElement(i);
            // An identity check is enough because HTML.Tag constants are shared instances; the
            // first matching child wins.
            if (child.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag) {
                return child;
            }
        }
        return null;
    }

    /** The closest ancestor-or-self of the leaf at pos whose name is tagName, ignoring case. */
    public Element findElementAt(int pos, String tagName) {
        // Climbs from the leaf that holds pos, so the innermost match wins. For example, pos in
        // bold text inside a cell with tagName "TD" yields that cell.
        for (Element e = getCharacterElement(pos); e != null; e = e.getParentElement()) {
            if (e.getName().equalsIgnoreCase(tagName)) {
                return e;
            }
        }
        return null;
    }

    private Element findEnclosing(int pos, HTML.Tag tag) {
        // The same climb as findElementAt, but matched by tag identity, so nested tables yield the
        // innermost one.
        for (Element e = getCharacterElement(pos); e != null; e = e.getParentElement()) {
            if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag) {
                return e;
            }
        }
        return null;
    }

    public Element getTableElement(int pos) {
        return findEnclosing(pos, HTML.Tag.TABLE);
    }

    public Element getBlockElement(int pos) {
        return findEnclosing(pos, HTML.Tag.DIV);
    }

    public DefaultDocumentEvent createInsertEvent(Element e) {
        // Covers the element's whole range: an element from 10 to 25 gives offset 10 and length
        // 15. The event is only created, not ended or fired.
        return new DefaultDocumentEvent(e.getStartOffset(), e.getEndOffset() - e.getStartOffset(), DocumentEvent.EventType.INSERT);
    }

    public DefaultDocumentEvent createRemoveEvent(Element e) {
        return new DefaultDocumentEvent(e.getStartOffset(), e.getEndOffset() - e.getStartOffset(), DocumentEvent.EventType.REMOVE);
    }

    /**
     * These methods make protected AbstractDocument members public, so editor classes outside the
     * hierarchy can use them.
     */
    public Content getDocumentContent() {
        return getContent();
    }

    public void notifyRemoveUpdate(DefaultDocumentEvent e) {
        fireRemoveUpdate(e);
    }

    public void postRemoveUpdate(DefaultDocumentEvent e) {
        super.postRemoveUpdate(e);
    }

    public void fireUndoableEditUpdate(UndoableEditEvent e) {
        super.fireUndoableEditUpdate(e);
    }

    /**
     * The entry registered at pos that sets a paragraph's top inset to 0. The document
     * registers no such entries, so paragraphs keep their standard inset.
     */
    public Object findEntryAt(int pos) {
        return null;
    }

    /** Replaces the attributes of an element as one undoable change. */
    public void setElementAttributes(Element e, AttributeSet attrs) {
        SimpleAttributeSet replacement = new SimpleAttributeSet(attrs);
        // Keeps the element's tag when attrs has none, so the element does not lose its name.
        if (!replacement.isDefined(StyleConstants.NameAttribute)) {
            replacement.addAttribute(StyleConstants.NameAttribute, e.getAttributes().getAttribute(StyleConstants.NameAttribute));
        }
        writeLock();
        try {
            DefaultDocumentEvent change = new DefaultDocumentEvent(e.getStartOffset(), e.getEndOffset() - e.getStartOffset(), DocumentEvent.EventType.CHANGE);
            change.addEdit(new UndoableAttributeEdit(e, replacement, true));
            // Elements of this document implement MutableAttributeSet. Removing the set from
            // itself clears the old attributes, so keys absent from attrs do not survive.
            MutableAttributeSet attributes = (MutableAttributeSet) e;
            attributes.removeAttributes(attributes);
            attributes.addAttributes(replacement);
            // The change is ended before listeners see it, and then the same event is posted as
            // one undoable edit.
            change.end();
            fireChangedUpdate(change);
            fireUndoableEditUpdate(new UndoableEditEvent(this, change));
        } finally {
            writeUnlock();
        }
    }
}
