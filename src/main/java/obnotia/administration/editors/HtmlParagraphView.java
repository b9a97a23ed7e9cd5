/*
 * Lays out an HTML paragraph for the editor as rows of JustifiedLineView that make room for
 * floated boxes, works out CSS margins and paddings in pixels, and paints background, rows,
 * borders and an optional inspection overlay. Line layout (layoutMinorAxis, getFlowSpan) calls
 * layoutRow row by row, which carries float indents from one row to the next and records float
 * rectangles in topRects and bottomRects. Sibling-level passes (layoutFloats, updateFloatSpans,
 * layoutFloatChildren) walk a parent's children and set leftOffset and rightOffset on later
 * paragraphs. A last child inside a StyledBlockView reads its siblings' float rectangles to grow
 * tall enough to cover them. layoutRow(0) resets the float state, so rows must be laid out from
 * row 0 upward.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.ParagraphView;
import javax.swing.text.html.StyleSheet;

public class HtmlParagraphView extends ParagraphView implements ViewStateProvider {

    /**
     * Reused for every child in paint; each loop pass overwrites it, so its value only holds
     * during one paintChild call.
     */
    Rectangle allocation = new Rectangle();
    /**
     * Sibling float passes set this and rightOffset through the setters, and reset both to 0
     * before applying floats again.
     */
    short leftOffset = 0;
    short rightOffset = 0;
    /**
     * Copy of the value last given to setJustification, which getJustification returns.
     */
    int justification;
    float cachedWidth = -1f;
    int cachedIndex = -1;
    /**
     * Float view in this paragraph whose bottom edge reaches furthest down, chosen by the row
     * float passes; layoutFloatChildren reads it through getTallestChild to indent later siblings.
     */
    View tallestView;
    /**
     * Snapshot of the element attributes taken when resolvedAttributes was last computed;
     * resolveAttributes compares against it to see a change.
     */
    AttributeSet cachedAttributes;
    AttributeSet resolvedAttributes;
    StyleSheet styleSheet;
    boolean rightInsetSet = false;
    boolean leftInsetSet = false;
    /**
     * Shape given to the most recent paint call; paint casts it to Rectangle before any other
     * step.
     */
    Rectangle lastAllocation;
    /**
     * Paints the CSS background; paint rebuilds it when its attribute set no longer equals this
     * view's attributes.
     */
    BackgroundPainter painter;
    /**
     * Shared by all instances and used only by the inspection overlay, bold at size 11.
     */
    static Font labelFont = new Font(decode(""), Font.BOLD, 11);
    /**
     * When true, paint draws element-name labels and a coloured outline over the paragraph.
     */
    boolean inspect = false;
    /**
     * Width taken by floats on the left (spanX) and right (spanY) of this paragraph; layoutRow,
     * layoutFloatedChildren and layoutRowFloats write them, and sibling passes read spanX as the
     * left indent for later blocks.
     */
    float spanX = 0f;
    float spanY = 0f;
    /**
     * Rectangles of left floats (topRects) and right floats (bottomRects) in paragraph
     * coordinates: x is the row indent plus a child offset, y is the row's top. getFloatAwareSpan
     * of sibling paragraphs reads both.
     */
    Vector topRects = new Vector();
    Vector bottomRects = new Vector();
    /**
     * Running sum of preferred row heights during a layoutRow pass; after row i it equals the
     * bottom of row i, used to tell when a float rectangle has ended.
     */
    int totalSpan = 0;
    /**
     * Filled by updateFloatSpans from the last float that applied to this paragraph;
     * getAdjustedSpan sums them. Both start at -1, so their sum is -2 until set.
     */
    int floatLeft = -1;
    int floatRight = -1;
    /**
     * Float line height still in effect while measureFloatsIn walks lines; it survives between
     * paragraphs in one measureChildrenSpan call.
     */
    int pendingSpan = 0;
    /**
     * Set by measureFloatsIn when any measured line has a non-zero lineSpan; refreshRowsUpTo,
     * getFlowSpan and the sibling passes check it before doing float work.
     */
    boolean hasFloats = false;
    int firstFloatIndex = 0;
    int pendingStart = 0;
    int pendingEnd = 0;
    int pendingOffset = 0;
    /**
     * Set by createRow when a child element's name matches; nothing in this class sets it back to
     * false.
     */
    boolean hasRows = false;
    int layoutCount;
    int[] minorOffsets;
    /**
     * layoutMajorAxis keeps references to the arrays it fills, so they hold the last vertical
     * layout until the next one.
     */
    int[] majorOffsets;
    int[] minorSpans;
    int[] majorSpans;

    /**
     * Picks the flow strategy: a document with layoutMode above 0 wraps with WrapStrategy;
     * otherwise, when the version prefix matches and a document property is Boolean.FALSE,
     * NoWrapStrategy is used; in every other case ParagraphView's default stays.
     */
    public HtmlParagraphView(Element element) {
        super(element);
        Document document = element.getDocument();
        // A non-null document must be an EditorDocument, or the cast throws; the later branches
        // also need an HTMLDocument.
        if (document != null && ((EditorDocument) document).layoutMode > 0) {
            strategy = new WrapStrategy();
            return;
        }
        if (!HTMLEditor.versionString.startsWith(decode(""))) {
            return;
        }
        // The null check comes first because the next line calls equals on the same property.
        if (((HTMLDocument) element.getDocument()).getProperty(decode("")) == null) {
            return;
        }
        if (((HTMLDocument) element.getDocument()).getProperty(decode("")).equals(Boolean.FALSE)) {
            strategy = new NoWrapStrategy();
        }
    }

    /**
     * Resolves view attributes through the style sheet and caches them. They are resolved again
     * only when nothing is cached or the element's attributes no longer equal the stored copy; a
     * copy is used because the element's live set would always equal itself.
     */
    public AttributeSet resolveAttributes() {
        this.styleSheet = getStyleSheet();
        if (this.cachedAttributes == null) {
            this.cachedAttributes = getElement().getAttributes().copyAttributes();
        }
        if (this.resolvedAttributes == null
                || !this.cachedAttributes.equals(getElement().getAttributes())) {
            this.resolvedAttributes = this.styleSheet.getViewAttributes(this);
            this.cachedAttributes = getElement().getAttributes().copyAttributes();
        }
        return this.resolvedAttributes;
    }

    /**
     * The element's own attributes come first, and isDefined makes sure the key is set on that
     * element rather than found through resolution; only otherwise are the view's resolved
     * attributes read. A missing value gives false.
     */
    public boolean isAnchored() {
        if (getElement().getAttributes().getAttribute(decode("")) != null
                && getElement().getAttributes().isDefined(decode(""))
                && getElement().getAttributes().getAttribute(decode("")).equals(decode(""))) {
            return true;
        }
        if (getAttributes().getAttribute(decode("")) == null) {
            return false;
        }
        return getAttributes().getAttribute(decode("")).equals(decode(""));
    }

    /**
     * Same two-step lookup as isAnchored: the element's own defined attribute first, then the view
     * attributes, false when neither holds the value.
     */
    public boolean isDirty() {
        if (getElement().getAttributes().getAttribute(decode("")) != null
                && getElement().getAttributes().isDefined(decode(""))
                && getElement().getAttributes().getAttribute(decode("")).equals(decode(""))) {
            return true;
        }
        if (getAttributes().getAttribute(decode("")) == null) {
            return false;
        }
        return getAttributes().getAttribute(decode("")).equals(decode(""));
    }

    /**
     * Parses a CSS length from the element's own defined attribute, else from the view attributes.
     * A missing value, a non-String value or a parser failure is caught and gives 0, and the float
     * result is truncated to int.
     */
    public int getRowIndex() {
        try {
            if (getElement().getAttributes().getAttribute(decode("")) != null
                    && getElement().getAttributes().isDefined(decode(""))) {
                return (int) CssUtil.parseLengthToPixels((String) getElement().getAttributes().getAttribute(decode("")));
            }
        } catch (Throwable t) {
            // ignore
        }
        try {
            return (int) CssUtil.parseLengthToPixels((String) getAttributes().getAttribute(decode("")));
        } catch (Throwable t2) {
            return 0;
        }
    }

    /**
     * Same lookup and failure handling as getRowIndex: element attribute first, view attributes
     * second, 0 on any exception.
     */
    public int getColumnIndex() {
        try {
            if (getElement().getAttributes().getAttribute(decode("")) != null
                    && getElement().getAttributes().isDefined(decode(""))) {
                return (int) CssUtil.parseLengthToPixels((String) getElement().getAttributes().getAttribute(decode("")));
            }
        } catch (Throwable t) {
            // ignore
        }
        try {
            return (int) CssUtil.parseLengthToPixels((String) getAttributes().getAttribute(decode("")));
        } catch (Throwable t2) {
            return 0;
        }
    }

    public void setParent(View view) {
        super.setParent(view);
    }

    /**
     * Three steps: a defined CSS margin-left in the view attributes parsed as a length (unless the
     * parser gives -1); then a CssStyleKey value from the element, else the view, read as a number
     * and multiplied by the font size, so "1.5" at a 13pt font gives (int)19.5 = 19. Only that
     * second path sets leftInsetSet.
     */
    public int getMarginLeftPx() {
        leftInsetSet = false;
        Object value = getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT);
        if (value != null && getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT)
                && getAttributes().containsAttribute(CSS.Attribute.MARGIN_LEFT, value)) {
            int i = (int) CssUtil.parseLengthToPixels(value.toString());
            if (i != -1) {
                return i;
            }
        }
        String s = (String) getElement().getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT);
        AttributeSet attributes = getElement().getAttributes();
        if (s == null) {
            s = (String) getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT);
            attributes = getAttributes();
        }
        // isDefined is tested on the same set the string came from, so a value the set only
        // inherits is ignored and the method returns 0.
        if (s != null && attributes.isDefined(CssStyleKey.MARGIN_LEFT)) {
            // em based value, scaled by the font size
            float f = CssUtil.parseNumericLength(s);
            if (f != -1f) {
                int i = (int) (getStyleSheet().getFont(getAttributes()).getSize() * f);
                leftInsetSet = true;
                return i;
            }
        }
        return 0;
    }

    /**
     * Same three-step lookup as getMarginLeftPx for margin-right; rightInsetSet becomes true only
     * when the font-size-scaled path supplies the value.
     */
    public int getMarginRightPx() {
        rightInsetSet = false;
        Object value = getAttributes().getAttribute(CSS.Attribute.MARGIN_RIGHT);
        if (value != null && getAttributes().isDefined(CSS.Attribute.MARGIN_RIGHT)
                && getAttributes().containsAttribute(CSS.Attribute.MARGIN_RIGHT, value)) {
            int i = (int) CssUtil.parseLengthToPixels(value.toString());
            if (i != -1) {
                return i;
            }
        }
        String s = (String) getElement().getAttributes().getAttribute(CssStyleKey.MARGIN_RIGHT);
        AttributeSet attributes = getElement().getAttributes();
        if (s == null) {
            s = (String) getAttributes().getAttribute(CssStyleKey.MARGIN_RIGHT);
            attributes = getAttributes();
        }
        if (s != null && attributes.isDefined(CssStyleKey.MARGIN_RIGHT)) {
            float f = CssUtil.parseNumericLength(s);
            if (f != -1f) {
                int i = (int) (getStyleSheet().getFont(getAttributes()).getSize() * f);
                rightInsetSet = true;
                return i;
            }
        }
        return 0;
    }

    /**
     * Same three-step lookup for padding-right; getFlowSpan subtracts its result from the width
     * left for each line.
     */
    public int getPaddingRightPx() {
        rightInsetSet = false;
        Object value = getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT);
        if (value != null && getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT)
                && getAttributes().containsAttribute(CSS.Attribute.PADDING_RIGHT, value)) {
            int i = (int) CssUtil.parseLengthToPixels(value.toString());
            if (i != -1) {
                return i;
            }
        }
        String s = (String) getElement().getAttributes().getAttribute(CssStyleKey.PADDING_RIGHT);
        AttributeSet attributes = getElement().getAttributes();
        if (s == null) {
            s = (String) getAttributes().getAttribute(CssStyleKey.PADDING_RIGHT);
            attributes = getAttributes();
        }
        if (s != null && attributes.isDefined(CssStyleKey.PADDING_RIGHT)) {
            float f = CssUtil.parseNumericLength(s);
            if (f != -1f) {
                int i = (int) (getStyleSheet().getFont(getAttributes()).getSize() * f);
                rightInsetSet = true;
                return i;
            }
        }
        return 0;
    }

    /**
     * Same three-step lookup for padding-left; layoutMinorAxis adds it to each line's horizontal
     * offset and getFlowSpan subtracts it from the flow width.
     */
    public int getPaddingLeftPx() {
        rightInsetSet = false;
        Object value = getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT);
        if (value != null && getAttributes().isDefined(CSS.Attribute.PADDING_LEFT)
                && getAttributes().containsAttribute(CSS.Attribute.PADDING_LEFT, value)) {
            int i = (int) CssUtil.parseLengthToPixels(value.toString());
            if (i != -1) {
                return i;
            }
        }
        String s = (String) getElement().getAttributes().getAttribute(CssStyleKey.PADDING_LEFT);
        AttributeSet attributes = getElement().getAttributes();
        if (s == null) {
            s = (String) getAttributes().getAttribute(CssStyleKey.PADDING_LEFT);
            attributes = getAttributes();
        }
        if (s != null && attributes.isDefined(CssStyleKey.PADDING_LEFT)) {
            float f = CssUtil.parseNumericLength(s);
            if (f != -1f) {
                int i = (int) (getStyleSheet().getFont(getAttributes()).getSize() * f);
                rightInsetSet = true;
                return i;
            }
        }
        return 0;
    }

    /**
     * Vertical margins and paddings use only the CSS attribute: absent gives 0, and a value found
     * only through resolution, not defined on the set, also gives 0.
     */
    public int getMarginTopPx() {
        int i = 0;
        if (getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) == null) {
            return i;
        }
        if (getAttributes().isDefined(CSS.Attribute.MARGIN_TOP)) {
            i = (int) CssUtil.parseLengthToPixels(getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP).toString());
        }
        return i;
    }

    public int getPaddingTopPx() {
        int i = 0;
        if (getAttributes().getAttribute(CSS.Attribute.PADDING_TOP) == null) {
            return i;
        }
        if (getAttributes().isDefined(CSS.Attribute.PADDING_TOP)) {
            i = (int) CssUtil.parseLengthToPixels(getAttributes().getAttribute(CSS.Attribute.PADDING_TOP).toString());
        }
        return i;
    }

    public int getPaddingBottomPx() {
        int i = 0;
        if (getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM) == null) {
            return i;
        }
        if (getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM)) {
            i = (int) CssUtil.parseLengthToPixels(getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM).toString());
        }
        return i;
    }

    public int getMarginBottomPx() {
        int i = 0;
        if (getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM) == null) {
            return i;
        }
        if (getAttributes().isDefined(CSS.Attribute.MARGIN_BOTTOM)) {
            i = (int) CssUtil.parseLengthToPixels(getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM).toString());
        }
        return i;
    }

    protected int getOffset(int axis, int index) {
        return super.getOffset(axis, index);
    }

    protected int getSpan(int axis, int index) {
        return super.getSpan(axis, index);
    }

    /**
     * Paints in a fixed order: background, then rows, then borders, then the optional inspection
     * overlay, so borders and labels land on top of text. Any exception stops painting at that
     * point and is swallowed, so the rest of the component still paints.
     */
    public void paint(Graphics g, Shape allocation) {
        lastAllocation = (Rectangle) allocation;
        try {
            Rectangle alloc;
            if (allocation instanceof Rectangle) {
                alloc = (Rectangle) allocation;
            } else {
                alloc = allocation.getBounds();
            }
            if (this.painter == null || !painter.attributes.equals(getAttributes())) {
                this.painter = new BackgroundPainter(getAttributes(), getStyleSheet(), this);
            }
            // The background leaves out the paragraph's space-below, so that gap stays unpainted.
            painter.paint(g, alloc.x, alloc.y, alloc.width, alloc.height - StyleConstants.getSpaceBelow(getAttributes()), this);
            int n = getViewCount();
            // getLeftInset and getTopInset return 0 in this class for the left side, so row x
            // comes from the row offsets, which layoutMinorAxis has already shifted by float
            // indent and left padding.
            int x = alloc.x + getLeftInset();
            int y = alloc.y + getTopInset();
            Rectangle clip = g.getClipBounds();
            // Each child must be a JustifiedLineView, since rows outside the clip are cast to read
            // lineSpan.
            for (int i = 0; i < n; i++) {
                this.allocation.x = (x + getOffset(X_AXIS, i));
                this.allocation.y = (y + getOffset(Y_AXIS, i));
                this.allocation.width = getSpan(X_AXIS, i);
                this.allocation.height = getSpan(Y_AXIS, i);

                if (this.allocation != null) {
                    if (!this.allocation.intersects(clip)) {
                        // rows outside the clip are still painted when they carry floats
                        if (((JustifiedLineView) getView(i)).lineSpan > 0) {
                            paintChild(g, this.allocation, i);
                        }
                    } else {
                        paintChild(g, this.allocation, i);
                    }
                }
            }

            // The border box moves right and down by half the left and top border widths and
            // shrinks by the full right and bottom widths; a 4px border on every side gives x+2,
            // y+2, width-4, height-4.
            Rectangle box = new Rectangle();
            box.x = alloc.x + (CssUtil.getBorderLeftWidth(getAttributes(), getElement()) / 2);
            box.y = alloc.y + (CssUtil.getTopBorderWidth(getAttributes(), getElement()) / 2);
            box.width = alloc.width - CssUtil.getBorderRightWidth(getAttributes(), getElement());
            box.height = alloc.height - CssUtil.getBorderBottomWidth(getAttributes(), getElement());

            CssUtil.paintBorders(this, box, g);
            // The antialiasing hint is put back to the default only when the version prefix does
            // not match.
            if (!HTMLEditor.versionString.startsWith(decode(""))) {
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
            }
            if (!inspect) {
                return;
            }
            // Elements whose name matches this constant get no labels or outline.
            if (getElement().getName().equals(decode(""))) {
                return;
            }
            // Top-left label: a raised yellow box as wide as the element name and one line tall,
            // with the name in blue.
            g.setFont(labelFont);
            g.setColor(Color.yellow);
            g.fill3DRect(alloc.x,
                    alloc.y,
                    g.getFontMetrics().stringWidth("" + getElement().getName() + ""), g.getFontMetrics().getHeight(), true);
            g.setColor(Color.blue);
            g.drawString("" + getElement().getName() + "", alloc.x, alloc.y + g.getFontMetrics().getHeight() - g.getFontMetrics().getAscent() / 2);

            // Outline colour tells the layout case: green for centred content, red for a display
            // match, yellow otherwise; it is drawn 2px inside the allocation.
            if (CssUtil.isCentered(getAttributes(), getStyleSheet())) {
                g.setColor(Color.green);
                g.drawRect(alloc.x + 2, (alloc.y + 2), (alloc.width - 4), (alloc.height - 4));
            } else if (CssUtil.isDisplayMatch(getAttributes(), getStyleSheet())) {
                g.setColor(Color.red);
                g.drawRect(alloc.x + 2, alloc.y + 2, alloc.width - 4, alloc.height - 4);
            } else {
                g.setColor(Color.yellow);
                g.drawRect(alloc.x + 2, alloc.y + 2, alloc.width - 4, alloc.height - 4);
            }
            // Bottom-right label: the same box and text, placed with its right edge on the
            // allocation's right edge and its bottom on the bottom edge.
            g.setFont(labelFont);
            g.setColor(Color.yellow);
            g.fill3DRect(alloc.x + alloc.width - g.getFontMetrics().stringWidth(decode("") + getElement().getName() + ""), alloc.y + alloc.height - g.getFontMetrics().getHeight(), g.getFontMetrics().stringWidth(decode("") + getElement().getName() + ""), g.getFontMetrics().getHeight(), true);
            g.setColor(Color.blue);
            g.drawString(decode("") + getElement().getName() + "", alloc.x + alloc.width - g.getFontMetrics().stringWidth(decode("") + getElement().getName() + ""), alloc.y + alloc.height - g.getFontMetrics().getAscent() / 2);

        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Always returns a new JustifiedLineView for the whole element; the loop only marks hasRows
     * when a child's lower-cased name matches, stopping at the first match.
     */
    public View createRow() {
        Element element = getElement();
        JustifiedLineView row = new JustifiedLineView(element);
        for (int x = 0; x < element.getElementCount(); x++) {
            Element child = element.getElement(x);
            if (child.getName().toLowerCase().equals(decode(""))) {
                hasRows = true;
                return row;
            }
        }
        return row;
    }

    /**
     * A null shape gives null. While layout is not valid, a child whose rectangle is zero wide and
     * zero high gives null instead of an empty box.
     */
    public Shape getChildAllocation(int index, Shape shape) {
        if (shape == null) {
            return null;
        }

        Shape bounds = super.getChildAllocation(index, shape);
        if (bounds != null && !isAllocationValid()) {
            Rectangle r = (bounds instanceof Rectangle) ? (Rectangle) bounds : bounds.getBounds();
            if (r.width == 0 && r.height == 0) {
                return null;
            }
        }
        return bounds;
    }

    /**
     * Can be null until a row float pass finds a float in this paragraph.
     */
    public View getTallestChild() {
        return tallestView;
    }

    public void setLeftOffset(short leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setRightOffset(short rightOffset) {
        this.rightOffset = rightOffset;
    }

    /**
     * Gives no top inset when the EditorDocument has an entry at this paragraph's start offset;
     * otherwise uses the superclass top inset.
     */
    protected short computeTopInset() {
        if (getDocument() instanceof EditorDocument
                && ((EditorDocument) getDocument()).findEntryAt(getStartOffset()) != null) {
            return 0;
        }
        return super.getTopInset();
    }

    protected void updateLayout(DocumentEvent.ElementChange change, DocumentEvent event, Shape shape) {
        super.updateLayout(change, event, shape);
    }

    /**
     * Reporting zero side insets stops the box layout from moving rows by CSS insets; padding-left
     * and float indents go into the row offsets instead, and getSuperLeftInset and
     * getSuperRightInset still give the real values.
     */
    public short getLeftInset() {
        return 0;
    }

    public short getRightInset() {
        return 0;
    }

    /**
     * Matches by identity, not equals, and returns -1 when the view is not a direct child.
     */
    public int indexOfChild(View view) {
        int viewCount = getViewCount();
        View child;

        for (int counter = 0; counter < viewCount; ++counter) {
            child = getView(counter);

            if (child == view) {
                return counter;
            }
        }
        return -1;
    }

    /**
     * These bypass the zero-returning overrides and return the inset values ParagraphView worked
     * out from the attributes.
     */
    public short getSuperLeftInset() {
        return super.getLeftInset();
    }

    public short getSuperRightInset() {
        return super.getRightInset();
    }

    public short getSuperTopInset() {
        return super.getTopInset();
    }

    public short getSuperBottomInset() {
        return super.getBottomInset();
    }

    public void setInsets(short top, short left, short bottom,
            short right) {
        super.setInsets(top, left, bottom, right);
    }

    /**
     * For this view at row endRow of table, collects floats from the paragraphs above it and, for
     * each left float that applies, sets offsets[endRow] to the previous row's offset plus that
     * row's spanX, giving the rest of span to the width. With offsets[endRow-1] = 10 and spanX =
     * 40, the offset becomes 50 and the width span-50. endRow must be at least 1 and the arrays
     * longer than endRow.
     */
    protected void layoutFloats(View table, int endRow, int span, int[] offsets, int[] spans) {
        try {
            Vector floats = new Vector();
            for (int row = 0; row < endRow; row++) {
                View otherRow = table.getView(row);
                // This view's own vertical offset in its parent; the loop computes it again on
                // each pass, but it does not change within the call.
                int y = getOffsetInParent();
                if (otherRow instanceof HtmlParagraphView) {
                    HtmlParagraphView htmlSection = (HtmlParagraphView) otherRow;
                    if (htmlSection.hasFloats) {
                        for (int sectionStartRow = 0; sectionStartRow < htmlSection.getViewCount(); sectionStartRow++) {
                            View floator = ((JustifiedLineView) htmlSection.getView(sectionStartRow)).layoutFloats();
                            // A float counts only if its parent row sits directly in the scanned
                            // section, so indexOfChild can find that row and the float's offset in
                            // table coordinates can be derived from the row offset.
                            if (floator != null && floator.getParent() != null
                                    && floator.getParent().getParent() == htmlSection) {
                                int rowNumber = htmlSection.indexOfChild(floator.getParent());
                                if (rowNumber != -1) {
                                    int startOffset = htmlSection.getOffset(Y_AXIS, rowNumber);
                                    floats.addElement(new ViewSpan(floator,
                                            startOffset + htmlSection.getOffsetInParent() + (int) floator.getPreferredSpan(Y_AXIS),
                                            startOffset + htmlSection.getOffsetInParent(),
                                            htmlSection));
                                }
                            }
                        }
                    }
                }
                // The list keeps growing as rows are scanned, so floats found in earlier rows are
                // tested again on every later pass.
                for (int j = 0; j < floats.size(); j++) {
                    ViewSpan v = (ViewSpan) floats.elementAt(j);
                    if (isLeftAligned(v.startView) && v.startOffset >= y && v.endView != this
                            && (table.getView(endRow - 1) instanceof HtmlParagraphView)) {
                        int d = (int) ((HtmlParagraphView) table.getView(endRow - 1)).spanX;
                        offsets[endRow] = offsets[endRow - 1] + d;
                        spans[endRow] = span - offsets[endRow];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every child of table, collecting floats from paragraphs with hasFloats, and for each
     * paragraph or CssSizedView resets its side offsets and applies the floats collected so far,
     * skipping floats the row itself owns. Offsets come from parent-relative heights, so a row's
     * floats are added before the test, but the owner test stops a paragraph from being indented
     * by its own float.
     */
    protected void updateFloatSpans(View table, int startRow) {
        try {
            getIndexInParent();
            Vector floats = new Vector();
            int rows = table.getViewCount();
            for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
                View row = table.getView(rowIndex);
                int y = 0;
                if (row instanceof HtmlParagraphView) {
                    y = ((HtmlParagraphView) row).getOffsetInParent();
                } else if (row instanceof CssSizedView) {
                    y = ((CssSizedView) row).getOffsetInParent();
                }

                if (row instanceof HtmlParagraphView) {
                    HtmlParagraphView htmlSection = (HtmlParagraphView) row;
                    if (htmlSection.hasFloats) {
                        for (int sectionStartRow = 0; sectionStartRow < htmlSection.getViewCount(); sectionStartRow++) {
                            View floator = ((JustifiedLineView) ((HtmlParagraphView) row).getView(sectionStartRow)).layoutFloats();

                            if (floator != null && floator.getParent() != null
                                    && floator.getParent().getParent() == row) {
                                int rowNumber = htmlSection.indexOfChild(floator.getParent());
                                if (rowNumber != -1) {
                                    int startOffset = htmlSection.getOffset(Y_AXIS, rowNumber);
                                    floats.addElement(new ViewSpan(floator,
                                            startOffset + y + (int) floator.getPreferredSpan(Y_AXIS),
                                            startOffset + y,
                                            htmlSection));
                                }
                            }
                        }
                    }
                    // Offsets are cleared before the floats are applied again, so a float that no
                    // longer applies leaves no stale indent.
                    htmlSection.leftOffset = 0;
                    htmlSection.rightOffset = 0;

                    for (int j = 0; j < floats.size(); j++) {
                        ViewSpan spanTest = (ViewSpan) floats.elementAt(j);
                        if (isLeftAligned(spanTest.startView) && spanTest.startOffset >= y
                                && spanTest.endView != htmlSection) {
                            // A left float indents by its owning paragraph's spanX, and only when
                            // that is non-zero, so a zero leaves the cleared offset at 0.
                            if (((HtmlParagraphView) spanTest.endView).spanX != 0) {
                                htmlSection.setLeftOffset((short) ((HtmlParagraphView) spanTest.endView).spanX);
                            }
                            htmlSection.floatRight = (int) spanTest.startView.getPreferredSpan(Y_AXIS);
                            htmlSection.floatLeft = spanTest.endOffset;
                        }
                        if (isRightAligned(spanTest.startView) && spanTest.startOffset >= y
                                && spanTest.endView != htmlSection) {
                            // A right float indents by its own width plus the owner's right
                            // offset: a 120px float whose paragraph already has rightOffset 10
                            // gives 130, cut to a short.
                            htmlSection.setRightOffset((short) ((short) spanTest.startView.getPreferredSpan(X_AXIS)
                                    + ((HtmlParagraphView) spanTest.endView).rightOffset));
                            htmlSection.floatRight = (int) spanTest.startView.getPreferredSpan(Y_AXIS);
                            htmlSection.floatLeft = spanTest.endOffset;
                        }
                    }
                } else if (row instanceof CssSizedView) {
                    CssSizedView td = (CssSizedView) row;
                    td.leftOffset = 0;
                    td.rightOffset = 0;
                    for (int j = 0; j < floats.size(); j++) {
                        // A CssSizedView at the very top of the table takes no float offsets.
                        if (y == 0) {
                            continue;
                        }
                        ViewSpan spanTest = (ViewSpan) floats.elementAt(j);
                        if (isLeftAligned(spanTest.startView) && spanTest.startOffset >= y
                                && spanTest.endView != row) {
                            try {
                                if (row instanceof CssSizedView) {
                                    CssSizedView cell = (CssSizedView) row;
                                    if (((HtmlParagraphView) spanTest.endView).spanX != 0) {
                                        cell.leftOffset = (short) ((HtmlParagraphView) spanTest.endView).spanX;
                                    }
                                }
                            } catch (Throwable v) {
                                // ignore
                            }
                            continue;
                        }
                        if (isRightAligned(spanTest.startView) && spanTest.startOffset >= y
                                && spanTest.endView != row) {
                            try {
                                if (row instanceof CssSizedView) {
                                    ((CssSizedView) row).rightOffset = (int) spanTest.startView.getPreferredSpan(X_AXIS);
                                }
                            } catch (Throwable v) {
                                // ignore
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indents rows that lie beside floats by changing the minor-axis arrays. A stack holds lines
     * that carry floats; each adds its left and right float widths to running insets. Rows that
     * follow are moved and narrowed while the height built up since that line stays within the
     * float's height; beyond that, its widths come off and the previous stack entry comes back
     * with its saved starting height. spanX and spanY end up holding the insets after the last row
     * looked at.
     */
    public void layoutFloatedChildren(int startRow, int[] offsets, int[] spans) {
        int n = getViewCount();
        int leftVoicedLineIndex = -1;
        float currentSpanTotal = 0;
        JustifiedLineView leftWidestLine = null;
        Vector leftNestedChildren = new Vector();
        Hashtable viewsByNest = new Hashtable();
        Hashtable tStartsByNest = new Hashtable();
        Hashtable floatIndices = new Hashtable();
        float currentLeftInset = 0;
        float currentRightInset = 0;
        for (int i = 0; i < n; i++) {
            JustifiedLineView jlv = (JustifiedLineView) super.getView(i);
            // A missing row ends the pass early, leaving spanX and spanY as the last completed row
            // set them.
            if (jlv == null) {
                return;
            }
            View floatedView = jlv.layoutFloats();
            float currentLineSpan = jlv.getPreferredSpan(Y_AXIS);
            if (floatedView != null) {
                leftWidestLine = jlv;
                leftVoicedLineIndex = i;
                currentLeftInset += leftWidestLine.getLeftFloatSpan();
                currentRightInset += leftWidestLine.getRightFloatSpan();
                leftNestedChildren.addElement(leftWidestLine);
                viewsByNest.put(leftWidestLine, new Integer(i));
                tStartsByNest.put(leftWidestLine, new Float(currentSpanTotal));
                floatIndices.put(floatedView, new Integer(i));
                // Height counting starts again at each float line; the height built up before it
                // is saved in tStartsByNest and added back if this float ends and an older one
                // resumes.
                currentSpanTotal = 0;
                // remember the float reaching furthest down
                if (tallestView == null || floatIndices.get(tallestView) == null) {
                    tallestView = floatedView;
                } else {
                    int tallestIndex = ((Integer) floatIndices.get(tallestView)).intValue();
                    if (getOffset(Y_AXIS, i) + leftWidestLine.largestView.getPreferredSpan(Y_AXIS)
                            > getOffset(Y_AXIS, tallestIndex) + tallestView.getPreferredSpan(Y_AXIS)) {
                        tallestView = floatedView;
                    }
                }
            }
            if (jlv != leftWidestLine) {
                if (leftVoicedLineIndex != -1 && i > leftVoicedLineIndex && leftWidestLine.largestView != null) {
                    float floatSpan = leftWidestLine.largestView.getPreferredSpan(Y_AXIS);
                    currentSpanTotal += currentLineSpan;
                    if (currentSpanTotal <= floatSpan) {
                        // The offset becomes the full left inset and the width loses both insets;
                        // a 400px row beside a 100px left float gets offset 100 and width 300.
                        offsets[i] = (int) currentLeftInset;
                        spans[i] = spans[i] - (int) currentLeftInset - (int) currentRightInset;
                    } else {
                        currentLeftInset -= leftWidestLine.getLeftFloatSpan();
                        currentRightInset -= leftWidestLine.getRightFloatSpan();
                        leftNestedChildren.removeElement(leftWidestLine);
                        viewsByNest.remove(leftWidestLine);
                        int nc = leftNestedChildren.size();
                        if (nc > 0) {
                            leftWidestLine = (JustifiedLineView) leftNestedChildren.elementAt(leftNestedChildren.size() - 1);
                            leftVoicedLineIndex = ((Integer) viewsByNest.get(leftWidestLine)).intValue();
                            currentSpanTotal += ((Float) tStartsByNest.get(leftWidestLine)).floatValue();
                        } else {
                            leftWidestLine = null;
                            leftVoicedLineIndex = -1;
                            currentSpanTotal = 0;
                            currentLeftInset = 0;
                        }
                    }
                }
            } else {
                currentSpanTotal += currentLineSpan;
            }
            this.spanX = currentLeftInset;
            this.spanY = currentRightInset;
        }
    }

    /**
     * Same stack logic as layoutFloatedChildren, but the insets go onto the rows themselves:
     * topInset acts as the left indent and bottomInset as the right, as layoutMinorAxis and
     * getFlowSpan read them. spanX and spanY are not changed.
     */
    public void updateFloatRows() {
        int n = getViewCount();
        int leftVoicedLineIndex = -1;
        float currentSpanTotal = 0;
        JustifiedLineView leftWidestLine = null;
        Vector leftNestedChildren = new Vector();
        Hashtable viewsByNest = new Hashtable();
        Hashtable tStartsByNest = new Hashtable();
        Hashtable floatIndices = new Hashtable();
        float currentLeftInset = 0;
        float currentRightInset = 0;
        for (int i = 0; i < n; i++) {
            JustifiedLineView jlv = (JustifiedLineView) getView(i);
            if (jlv == null) {
                return;
            }
            View floatedView = jlv.layoutFloats();
            float currentLineSpan = jlv.getPreferredSpan(Y_AXIS);
            if (floatedView != null) {
                leftWidestLine = jlv;
                leftVoicedLineIndex = i;
                currentLeftInset += leftWidestLine.getLeftFloatSpan();
                currentRightInset += leftWidestLine.getRightFloatSpan();
                leftNestedChildren.addElement(leftWidestLine);
                viewsByNest.put(leftWidestLine, new Integer(i));
                tStartsByNest.put(leftWidestLine, new Float(currentSpanTotal));
                floatIndices.put(floatedView, new Integer(i));
                currentSpanTotal = 0;
                if (tallestView == null || floatIndices.get(tallestView) == null) {
                    tallestView = floatedView;
                } else {
                    int tallestIndex = ((Integer) floatIndices.get(tallestView)).intValue();
                    if (getOffset(Y_AXIS, i) + leftWidestLine.largestView.getPreferredSpan(Y_AXIS)
                            > getOffset(Y_AXIS, tallestIndex) + tallestView.getPreferredSpan(Y_AXIS)) {
                        tallestView = floatedView;
                    }
                }
            }
            if (jlv != leftWidestLine) {
                if (leftVoicedLineIndex != -1 && i > leftVoicedLineIndex && leftWidestLine.largestView != null) {
                    float floatSpan = leftWidestLine.largestView.getPreferredSpan(Y_AXIS);
                    currentSpanTotal += currentLineSpan;
                    if (currentSpanTotal <= floatSpan) {
                        jlv.setTopInset((short) currentLeftInset);
                        jlv.setBottomInset((short) currentRightInset);
                    } else {
                        currentLeftInset -= leftWidestLine.getLeftFloatSpan();
                        currentRightInset -= leftWidestLine.getRightFloatSpan();
                        leftNestedChildren.removeElement(leftWidestLine);
                        viewsByNest.remove(leftWidestLine);
                        int nc = leftNestedChildren.size();
                        if (nc > 0) {
                            leftWidestLine = (JustifiedLineView) leftNestedChildren.elementAt(leftNestedChildren.size() - 1);
                            leftVoicedLineIndex = ((Integer) viewsByNest.get(leftWidestLine)).intValue();
                            currentSpanTotal += ((Float) tStartsByNest.get(leftWidestLine)).floatValue();
                        } else {
                            leftWidestLine = null;
                            leftVoicedLineIndex = -1;
                            currentSpanTotal = 0;
                            currentLeftInset = 0;
                        }
                    }
                }
            } else {
                currentSpanTotal += currentLineSpan;
            }
        }
    }

    /**
     * Starts at row 0, so layoutRow clears the float rectangles and running height before building
     * them again.
     */
    public void refreshAllRows() {
        for (int x = 0; x < getViewCount(); x++) {
            layoutRow(x);
        }
    }

    /**
     * Lays out rows 0 to index inclusive, starting again from row 0 each call, so float state is
     * rebuilt rather than added to. The pass is skipped when the version prefix matches and no
     * floats were found.
     */
    public void refreshRowsUpTo(int index) {
        if (HTMLEditor.versionString.startsWith(decode("")) && !hasFloats) {
            return;
        }
        for (int i = 0; i <= index; i++) {
            layoutRow(i);
        }
    }

    /**
     * Does not reset anything unless index is 0, so it expects topRects, bottomRects and totalSpan
     * as left by laying out the rows just before index.
     */
    public void refreshRowsFrom(int index) {
        for (int i = index; i < getViewCount(); i++) {
            layoutRow(i);
        }
    }

    /**
     * Passes float indents from row to row. A negative index is ignored; row 0 clears the
     * rectangle lists and running height. Each later row starts with the previous row's indents
     * plus that row's own float widths, so a previous left indent of 0 with an 80px left float
     * gives 80. The float rectangles of this row are recorded at its top, rowStart.
     */
    public void layoutRow(int index) {
        if (index < 0) {
            return;
        }
        if (index == 0) {
            topRects.removeAllElements();
            bottomRects.removeAllElements();
            totalSpan = 0;
        }
        JustifiedLineView row = (JustifiedLineView) getView(index);
        int rowStart = totalSpan;
        // totalSpan now marks this row's bottom, the line that decides whether a recorded float
        // has ended.
        totalSpan = (int) (totalSpan + row.getPreferredSpan(Y_AXIS));
        // Asks the row to work out its float lists and float spans before they are read below.
        row.layoutFloats();
        if (index > 0) {
            JustifiedLineView topRow = (JustifiedLineView) getView(index - 1);
            if (topRow == null) {
                return;
            }
            int bottomInset = topRow.bottomInset + topRow.rightFloatSpan;
            int topInset = topRow.topInset + topRow.leftFloatSpan;
            row.bottomInset = (short) bottomInset;
            row.topInset = (short) topInset;
            // spanX and spanY take the indents before ended floats are removed below.
            spanX = row.topInset;
            spanY = row.bottomInset;
            // drop the last float rectangle once it ends above this row
            Rectangle[] remainingTopRects = new Rectangle[topRects.size()];
            topRects.copyInto(remainingTopRects);
            for (int i = remainingTopRects.length - 1; i >= 0; i--) {
                Rectangle rect = remainingTopRects[i];
                // Only the last rectangle can go, but each removal makes the next one the last, so
                // a trailing run of ended rectangles is removed. With bottoms 30 and 100 and
                // totalSpan 60, the 100 one stays and so keeps the 30 one too.
                if (rect != null && rect.y + rect.height < totalSpan && i == topRects.size() - 1) {
                    row.topInset -= rect.width;
                    topRects.removeElement(rect);
                }
            }
            Rectangle[] remainingBottomRects = new Rectangle[bottomRects.size()];
            bottomRects.copyInto(remainingBottomRects);
            for (int i = remainingBottomRects.length - 1; i >= 0; i--) {
                Rectangle rect = remainingBottomRects[i];
                if (rect != null && rect.y + rect.height < totalSpan && i == bottomRects.size() - 1) {
                    row.bottomInset -= rect.width;
                    bottomRects.removeElement(rect);
                }
            }
            // The last row adds its own float widths, so spanX and spanY include floats that begin
            // on the final line.
            if (index == getViewCount() - 1) {
                spanX += row.leftFloatSpan;
                spanY += row.rightFloatSpan;
            }
        } else {
            spanX = row.leftFloatSpan;
            spanY = row.rightFloatSpan;
        }
        if (!row.leftFloats.isEmpty()) {
            for (int i = 0; i < row.leftFloats.size(); i++) {
                View floatingBox = (View) row.leftFloats.elementAt(i);
                // The rectangle's x is the row indent plus the offset of the row child at the same
                // index as the float; width and height are the float's preferred size.
                Rectangle rect = new Rectangle(row.topInset + row.getOffset(X_AXIS, i), rowStart,
                        (int) floatingBox.getPreferredSpan(X_AXIS), (int) floatingBox.getPreferredSpan(Y_AXIS));
                topRects.addElement(rect);
            }
        }
        if (!row.rightFloats.isEmpty()) {
            for (int i = 0; i < row.rightFloats.size(); i++) {
                View floatingBox = (View) row.rightFloats.elementAt(i);
                Rectangle rect = new Rectangle(row.bottomInset + row.getOffset(X_AXIS, i), rowStart,
                        (int) floatingBox.getPreferredSpan(X_AXIS), (int) floatingBox.getPreferredSpan(Y_AXIS));
                bottomRects.addElement(rect);
            }
        }
    }

    /**
     * Same stack walk as updateFloatRows, writing row topInset and bottomInset, but spanX and
     * spanY are set once, after every row is seen; an early return on a missing row skips that
     * update.
     */
    void layoutRowFloats(int index) {
        int n = getViewCount();
        int leftVoicedLineIndex = -1;
        float currentSpanTotal = 0;
        JustifiedLineView leftWidestLine = null;
        Vector leftNestedChildren = new Vector();
        Hashtable viewsByNest = new Hashtable();
        Hashtable tStartsByNest = new Hashtable();
        Hashtable floatIndices = new Hashtable();
        float currentLeftInset = 0;
        float currentRightInset = 0;
        for (int i = 0; i < n; i++) {
            JustifiedLineView jlv = (JustifiedLineView) super.getView(i);
            if (jlv == null) {
                return;
            }
            View floatedView = jlv.layoutFloats();
            float currentLineSpan = jlv.getPreferredSpan(Y_AXIS);
            if (floatedView != null) {
                leftWidestLine = jlv;
                leftVoicedLineIndex = i;
                currentLeftInset += leftWidestLine.getLeftFloatSpan();
                currentRightInset += leftWidestLine.getRightFloatSpan();
                leftNestedChildren.addElement(leftWidestLine);
                viewsByNest.put(leftWidestLine, new Integer(i));
                tStartsByNest.put(leftWidestLine, new Float(currentSpanTotal));
                floatIndices.put(floatedView, new Integer(i));
                currentSpanTotal = 0;
                if (tallestView == null || floatIndices.get(tallestView) == null) {
                    tallestView = floatedView;
                } else {
                    int tallestIndex = ((Integer) floatIndices.get(tallestView)).intValue();
                    if (getOffset(Y_AXIS, i) + leftWidestLine.largestView.getPreferredSpan(Y_AXIS)
                            > getOffset(Y_AXIS, tallestIndex) + tallestView.getPreferredSpan(Y_AXIS)) {
                        tallestView = floatedView;
                    }
                }
            }
            if (jlv != leftWidestLine) {
                if (leftVoicedLineIndex != -1 && i > leftVoicedLineIndex && leftWidestLine.largestView != null) {
                    float floatSpan = leftWidestLine.largestView.getPreferredSpan(Y_AXIS);
                    currentSpanTotal += currentLineSpan;
                    if (currentSpanTotal <= floatSpan) {
                        jlv.setTopInset((short) currentLeftInset);
                        jlv.setBottomInset((short) currentRightInset);
                    } else {
                        currentLeftInset -= leftWidestLine.getLeftFloatSpan();
                        currentRightInset -= leftWidestLine.getRightFloatSpan();
                        leftNestedChildren.removeElement(leftWidestLine);
                        viewsByNest.remove(leftWidestLine);
                        int nc = leftNestedChildren.size();
                        if (nc > 0) {
                            leftWidestLine = (JustifiedLineView) leftNestedChildren.elementAt(leftNestedChildren.size() - 1);
                            leftVoicedLineIndex = ((Integer) viewsByNest.get(leftWidestLine)).intValue();
                            currentSpanTotal += ((Float) tStartsByNest.get(leftWidestLine)).floatValue();
                        } else {
                            leftWidestLine = null;
                            leftVoicedLineIndex = -1;
                            currentSpanTotal = 0;
                            currentLeftInset = 0;
                        }
                    }
                }
            } else {
                currentSpanTotal += currentLineSpan;
            }
        }
        this.spanX = currentLeftInset;
        this.spanY = currentRightInset;
    }

    boolean isLastChild() {
        View parent = getParent();
        if (parent == null) {
            return false;
        }
        // Only the final child of the parent matches; a paragraph with no parent is never the last
        // child.
        if (parent.getView(parent.getViewCount() - 1) == this) {
            return true;
        }
        return false;
    }

    /**
     * Returns the plain superclass height, without the float-aware growth that getPreferredSpan
     * adds.
     */
    public int getPreferredSpanY() {
        return (int) super.getPreferredSpan(Y_AXIS);
    }

    /**
     * Searches the parent by identity and returns -1 if absent; it needs a parent, since a null
     * one throws.
     */
    public int getIndexInParent() {
        View parent = getParent();
        int x = parent.getViewCount();
        for (int i = 0; i < x; i++) {
            View view = parent.getView(i);
            if (view == this) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sums the preferred heights of earlier siblings. The compound assignment cuts to int at each
     * step, so two 10.6px siblings give 10 and then 20, not 21. If this view is not found, the
     * total of all siblings comes back.
     */
    public int getOffsetInParent() {
        View parent = getParent();
        int o = 0;
        int x = parent.getViewCount();
        for (int i = 0; i < x; i++) {
            View view = parent.getView(i);
            if (view == this) {
                return o;
            }
            o += view.getPreferredSpan(Y_AXIS);
        }
        return o;
    }

    /**
     * Inside an HtmlParagraphView or StyledBlockView parent, the parent's laid-out Y offset for
     * this child is used; otherwise preferred heights are summed from -1, so the first child gives
     * -1. Any exception, such as a StyledBlockView that is not a CssSizedView, gives 0.
     */
    public int getParentOffset() {
        try {
            View parent = getParent();
            int o = -1;
            if (parent instanceof HtmlParagraphView) {
                return ((HtmlParagraphView) parent).getOffset(Y_AXIS, getIndexInParent());
            }
            if (parent instanceof StyledBlockView) {
                return ((CssSizedView) parent).getOffset(Y_AXIS, getIndexInParent());
            }
            int x = parent.getViewCount();
            for (int i = 0; i < x; i++) {
                View view = parent.getView(i);
                if (view == this) {
                    return o;
                }
                o += view.getPreferredSpan(Y_AXIS);
            }
            return o;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Adds lineSpan plus trailingSpan for each line with a non-zero lineSpan. Before the first
     * such line, a plain line adds its trailingSpan plus space above and below; after it, plain
     * lines add nothing. Lines with lineSpan 0, 30 and 0 give trailing+spacing of the first, then
     * 30+trailing of the second, then nothing.
     */
    int measureFloatBlock() {
        int n = getViewCount();
        int lineIndex = -1;
        int total = 0;
        for (int j = 0; j < n; j++) {
            JustifiedLineView jlv = (JustifiedLineView) getView(j);
            if (jlv.lineSpan != 0) {
                lineIndex = j;
                total = total + jlv.lineSpan + jlv.trailingSpan;
            }
            if (lineIndex == -1) {
                total = (int) ((int) (total + jlv.trailingSpan + StyleConstants.getSpaceAbove(jlv.getAttributes()))
                        + StyleConstants.getSpaceBelow(jlv.getAttributes()));
            }
        }
        return total;
    }

    /**
     * Measures another paragraph p like measureFloatBlock, but writes pendingSpan and hasFloats on
     * this view, not on p. pendingSpan holds the last float height and clears once p's summed
     * trailing spans go past it; since that sum starts at 0 for each paragraph, a float carried in
     * from an earlier paragraph can keep the plain lines of the next one uncounted.
     */
    int measureFloatsIn(HtmlParagraphView p) {
        int n = p.getViewCount();
        int lineIndex = -1;
        int trail = 0;
        int total = 0;
        for (int j = 0; j < n; j++) {
            JustifiedLineView jlv = (JustifiedLineView) p.getView(j);
            if (jlv.lineSpan != 0) {
                lineIndex = j;
                total = total + jlv.lineSpan + jlv.trailingSpan;
                pendingSpan = jlv.lineSpan;
                hasFloats = true;
            }
            if (lineIndex == -1 && pendingSpan == 0) {
                total = (int) ((int) (total + jlv.trailingSpan + StyleConstants.getSpaceAbove(jlv.getAttributes()))
                        + StyleConstants.getSpaceBelow(jlv.getAttributes()));
            }

            trail += jlv.trailingSpan;
            if (trail > pendingSpan) {
                pendingSpan = 0;
            }
        }
        return total;
    }

    /**
     * Resets pendingSpan and hasFloats, then sums the heights of all siblings, measuring
     * paragraphs with measureFloatsIn and other views by preferred height; afterward hasFloats
     * says whether any sibling paragraph had a float line. It needs a parent.
     */
    int measureChildrenSpan() {
        View parent = getParent();
        int n = parent.getViewCount();
        int span = 0;
        pendingSpan = 0;
        hasFloats = false;
        for (int i = 0; i < n; i++) {
            View view = parent.getView(i);
            if (view instanceof HtmlParagraphView) {
                span += measureFloatsIn((HtmlParagraphView) view);
            } else {
                span = (int) (span + view.getPreferredSpan(Y_AXIS));
            }
        }
        return span;
    }

    /**
     * Fetches the maximum span along an axis. Horizontally a CSS width is
     * honoured; vertically the last child of a block grows to cover floats
     * of its siblings.
     */
    public float getMaximumSpan(int axis) {
        // Centred, display-matched or anchored content on X never grows past its preferred width,
        // so BoxView will not stretch it to the full row.
        if (axis == X_AXIS) {
            if (CssUtil.isCentered(getElement().getAttributes(), getStyleSheet())) {
                return getPreferredSpan(axis);
            } else if (CssUtil.isCentered(getAttributes(), getStyleSheet())) {
                return getPreferredSpan(axis);
            } else if (CssUtil.isDisplayMatch(getElement().getAttributes(), getStyleSheet())) {
                return getPreferredSpan(axis);
            } else if (CssUtil.isDisplayMatch(getAttributes(), getStyleSheet())) {
                return getPreferredSpan(axis);
            } else if (isAnchored()) {
                return getPreferredSpan(axis);
            }
        }
        float maxSpan = -1f;
        if (axis == X_AXIS) {
            // A CSS width sets the maximum; if the parser gives -1, the superclass maximum is
            // used, and the result is never below the superclass minimum.
            Object o = CssUtil.getStyleAttribute(this.getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
            if (o != null) {
                o = CssUtil.getStyleAttribute(this.getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
                maxSpan = CssUtil.parseLengthToPixels(o.toString());
            }
            try {
                if (maxSpan == -1f) {
                    maxSpan = super.getMaximumSpan(axis);
                }
            } catch (Throwable t) {
                maxSpan = 0f;
            }

            float minSpan = 0f;
            try {
                minSpan = super.getMinimumSpan(axis);
            } catch (Throwable t) {
                maxSpan = 0f;
            }

            return (maxSpan > minSpan) ? maxSpan : minSpan;
        }
        // The vertical maximum grows only for the last child of a StyledBlockView, where
        // getFloatAwareSpan can make it taller to cover sibling floats.
        float superSpan = super.getMaximumSpan(axis);

        if (axis != Y_AXIS || !isLastChild()) {
            return superSpan;
        }
        if (!(getParent() instanceof StyledBlockView)) {
            return superSpan;
        }
        float floatAwareSpan = getFloatAwareSpan(superSpan);
        if (floatAwareSpan > superSpan) {
            return floatAwareSpan;
        } else {
            return superSpan;
        }
    }

    /**
     * Determines the minimum span for an axis; the last child of a block
     * grows vertically to cover floats of its siblings.
     */
    public float getMinimumSpan(int axis) {
        // The float-aware growth applies to the minimum as well, so the parent cannot squeeze the
        // last child below the lowest sibling float.
        float minSpan = super.getMinimumSpan(axis);
        if (axis != Y_AXIS || !isLastChild()) {
            return minSpan;
        }
        if (!(getParent() instanceof StyledBlockView)) {
            return minSpan;
        }
        float floatAwareSpan = getFloatAwareSpan(minSpan);
        if (floatAwareSpan > minSpan) {
            return floatAwareSpan;
        } else {
            return minSpan;
        }
    }

    /**
     * Fetches the preferred span along an axis. Horizontally a CSS width is
     * honoured; vertically the last child of a block grows to cover floats
     * of its siblings.
     */
    public float getPreferredSpan(int axis) {
        // On X, a CSS width replaces the superclass preferred width, a parser result of -1 falls
        // back to the superclass, and the result is never below the minimum. On Y, only the last
        // child of a StyledBlockView is made float-aware. Any exception gives 0.
        try {
            float preferredSpan = super.getPreferredSpan(axis);
            if (axis == X_AXIS) {
                Object o = CssUtil.getStyleAttribute(this.getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
                if (o != null) {
                    o = CssUtil.getStyleAttribute(this.getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
                    preferredSpan = CssUtil.parseLengthToPixels(o.toString());
                }

                if (preferredSpan == -1f) {
                    preferredSpan = super.getPreferredSpan(axis);
                }
                float minSpan = super.getMinimumSpan(axis);
                return (preferredSpan > minSpan) ? preferredSpan : minSpan;
            }
            if (axis != Y_AXIS || !isLastChild() || !(getParent() instanceof StyledBlockView)) {
                return preferredSpan;
            }
            return getFloatAwareSpan(preferredSpan);
        } catch (Throwable t) {
            return 0;
        }
    }

    // extends the span so that it reaches below every float rectangle of the sibling paragraphs
    float getFloatAwareSpan(float superSpan) {
        for (int i = 0; i < getParent().getViewCount(); i++) {
            if (!(getParent().getView(i) instanceof HtmlParagraphView)) {
                continue;
            }
            Vector v = ((HtmlParagraphView) getParent().getView(i)).topRects;

            for (int j = 0; j < v.size(); j++) {
                Rectangle rect = (Rectangle) v.elementAt(j);

                if (((HtmlParagraphView) getParent().getView(i)).getOffsetInParent()
                        + rect.y + rect.height > getOffsetInParent() + superSpan) {
                    superSpan = ((HtmlParagraphView) getParent().getView(i)).getOffsetInParent() + rect.y + rect.height - getOffsetInParent();
                }
            }
            v = ((HtmlParagraphView) getParent().getView(i)).bottomRects;
            for (int l = 0; l < v.size(); l++) {
                Rectangle rect = (Rectangle) v.elementAt(l);

                if (((HtmlParagraphView) getParent().getView(i)).getOffsetInParent()
                        + rect.y + rect.height > getOffsetInParent() + superSpan) {
                    superSpan = ((HtmlParagraphView) getParent().getView(i)).getOffsetInParent() + rect.y + rect.height - getOffsetInParent();
                }
            }
        }
        return superSpan;
    }

    /**
     * On X, the larger of the CSS width and the superclass minimum. On Y, the first row whose top
     * plus lineSpan reaches past the superclass minimum sets the result, so a float taller than
     * the text sets the minimum height. Any exception gives 0.
     */
    public float getContentMinimumSpan(int axis) {
        float superSpanX;
        try {
            superSpanX = super.getMinimumSpan(axis);
        } catch (Throwable t) {
            superSpanX = 0;
        }
        float superSpan = superSpanX;
        try {
            if (axis == X_AXIS) {
                Object o = CssUtil.getStyleAttribute(this.getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
                if (o != null) {
                    o = CssUtil.getStyleAttribute(this.getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
                    superSpan = CssUtil.parseLengthToPixels(o.toString());
                }
                return (superSpan > superSpanX) ? superSpan : superSpanX;
            }

            int n = getViewCount();
            for (int i = 0; i < n; i++) {
                JustifiedLineView line = (JustifiedLineView) getView(i);
                if ((getOffset(Y_AXIS, i) + line.lineSpan) > superSpan) {
                    return getOffset(Y_AXIS, i) + line.lineSpan;
                }
            }

            return superSpan;

        } catch (Throwable t) {
            return 0;
        }
    }

    // vertical span reduced by the recorded float extent when this is the last child
    public float getAdjustedSpan(int axis) {
        float superSpan = super.getPreferredSpan(axis);
        if (axis == X_AXIS) {
            return superSpan;
        }
        if (!isLastChild()) {
            return superSpan;
        }
        // With a span of 100, floatLeft 80, floatRight 40 and an offset of 10, the sum 120 passes
        // the test and the result is 100 - 130 = -30; callers must allow for negative values.
        if (floatLeft + floatRight > superSpan) {
            int y = getOffsetInParent();
            return superSpan - (floatLeft + floatRight + y);
        }
        return superSpan;
    }

    public void changedUpdate(DocumentEvent ev, Shape shape, ViewFactory f) {
        super.changedUpdate(ev, shape, f);
    }

    public void removeUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
        super.removeUpdate(changes, a, f);
    }

    /**
     * Sets the row's target width to the flow's layoutSpan, updates float indents up to this row
     * when floats or matching rows exist, then takes away both row indents and both paddings. A
     * 400px flow with an 80px left indent and 10px paddings on each side gives 300; a negative
     * result becomes 0.
     */
    public int getFlowSpan(int rowNumber) {
        JustifiedLineView line = (JustifiedLineView) getView(rowNumber);
        line.targetSpan = layoutSpan;
        if (hasFloats || hasRows) {
            refreshRowsUpTo(rowNumber);
        }
        int span = super.getFlowSpan(rowNumber) - line.topInset - line.bottomInset
                - getPaddingLeftPx() - getPaddingRightPx();
        return (span > 0) ? span : 0;
    }

    /**
     * Aligns each row inside targetSpan, then adds its float indent and left padding to the
     * offset. A row whose maximum is 300 in a 400px target with alignment 0.5 gets offset 50 and
     * width 300. layoutRow runs here in row order, so each row sees float state from the rows
     * above before its own offset is shifted.
     */
    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets,
            int[] spans) {
        JustifiedLineView line = null;
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            line = (JustifiedLineView) getView(i);
            line.targetSpan = targetSpan;

            int min = (int) line.getMinimumSpan(axis);
            int max = (int) line.getMaximumSpan(axis);
            if (max < targetSpan) {
                offsets[i] = (int) ((targetSpan - max) * line.getAlignment(axis));
                spans[i] = max;
            } else {
                offsets[i] = 0;
                spans[i] = Math.max(min, targetSpan);
            }

            layoutRow(i);
            offsets[i] += line.topInset;
            offsets[i] += getPaddingLeftPx();
        }
    }

    protected void setParagraphInsets(AttributeSet s) {
        super.setParagraphInsets(s);
    }

    protected int getNextEastWestVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet) throws BadLocationException {
        return super.getNextEastWestVisualPositionFrom(pos, b, a, direction, biasRet);
    }

    protected void baselineLayout(int targetSpan, int axis, int[] offsets,
            int[] spans) {
        super.baselineLayout(targetSpan, axis, offsets, spans);
    }

    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        return super.calculateMinorAxisRequirements(axis, r);
    }

    /**
     * A failed layout is swallowed, leaving the earlier offsets and spans in place.
     */
    protected void layout(int width, int height) {
        try {
            super.layout(width, height);
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * Spreads the difference between targetSpan and the summed preferred heights over the rows in
     * proportion to each row's room to grow or shrink. long totals keep sums of very large maximum
     * spans from overflowing int.
     */
    protected void layoutMajorAxis(int targetSpan, int axis,
            int[] offsets, int[] spans) {
        majorOffsets = offsets;
        majorSpans = spans;
        long min = 0;
        long max = 0;
        long pref = 0;
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            View v = getView(i);
            spans[i] = (int) v.getPreferredSpan(axis);
            pref += (long) spans[i];
            min += v.getMinimumSpan(axis);
            max += v.getMaximumSpan(axis);
        }

        long span = targetSpan - pref;
        float adjustmentFactor = 0.0f;
        if (span != 0) {
            // The factor is the shortfall over the total room, clamped to [-1, 1]: preferred 100,
            // target 150 and maximum 300 give 50/200 = 0.25, and no room at all gives 0.
            float availableSpan = (span > 0) ? max - pref : pref - min;
            if (availableSpan == 0.0f) {
                adjustmentFactor = 0.0f;
            } else {
                adjustmentFactor = Math.min(span / availableSpan, 1.0f);
                adjustmentFactor = Math.max(adjustmentFactor, -1.0f);
            }
        }
        int delta = 0;
        for (int i = 0; i < n; i++) {
            View v = getView(i);
            offsets[i] = delta;
            // get the biggest integral span we could have
            int key = (adjustmentFactor > 0.0f)
                    ? (int) v.getMaximumSpan(axis) - spans[i] : spans[i] - (int) v.getMinimumSpan(axis);
            // A row with preferred 40 and maximum 120 has 80 to grow; 0.25 * 80 = 20, rounded to
            // 20, so its height becomes 60.
            float adjustmentAvailable = adjustmentFactor * key;
            // round half away from zero
            if (adjustmentAvailable < 0.0f) {
                adjustmentAvailable -= 0.5f;
            } else {
                adjustmentAvailable += 0.5f;
            }
            spans[i] += (int) adjustmentAvailable;
            // Offsets pile up row by row and are capped at Integer.MAX_VALUE so they cannot wrap
            // to negative.
            delta = (int) Math.min((long) delta + spans[i], (long) Integer.MAX_VALUE);
        }
    }

    /**
     * Line-spacing requests are dropped, so ParagraphView's spacing field keeps whatever value it
     * already had.
     */
    protected void setLineSpacing(float lineSpacing) {
    }

    protected void setJustification(int j) {
        this.justification = j;
        super.setJustification(j);
    }

    /**
     * Returns the stored constant widened to float, not the superclass's alignment value.
     */
    public float getJustification() {
        return justification;
    }

    /**
     * The HTML align attribute wins; only when it is absent is the CSS float value read. An align
     * value that does not match gives false without consulting CSS. The HTML path needs both a
     * case-insensitive match and an exact containsAttribute match. Any exception, including a
     * non-String align value, gives false.
     */
    public boolean isLeftAligned(View view) {
        try {
            Object alignment = view.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
            boolean fromCss = false;
            if (alignment == null && CssUtil.getElementStyle(view.getElement(), CSS.Attribute.FLOAT) != null) {
                alignment = CssUtil.getElementStyle(view.getElement(), CSS.Attribute.FLOAT).toString();
                fromCss = true;
            }
            if (alignment != null && ((String) alignment).equalsIgnoreCase(decode(""))
                    && view.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN, decode(""))) {
                return true;
            }
            if (alignment != null && fromCss && alignment.equals(decode(""))) {
                return true;
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Same rules as isLeftAligned, tested against the right-side constant.
     */
    public boolean isRightAligned(View view) {
        try {
            Object alignment = view.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
            boolean fromCss = false;
            if (alignment == null && CssUtil.getElementStyle(view.getElement(), CSS.Attribute.FLOAT) != null) {
                alignment = CssUtil.getElementStyle(view.getElement(), CSS.Attribute.FLOAT).toString();
                fromCss = true;
            }
            if (alignment != null && ((String) alignment).equalsIgnoreCase(decode(""))
                    && view.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN, decode(""))) {
                return true;
            }
            if (alignment != null && fromCss && alignment.equals(decode(""))) {
                return true;
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Applies the row float stack at sibling level: each paragraph child offers its tallest float,
     * whose width goes on the left or right inset by its alignment. Later children covered by that
     * float get the insets: paragraphs through setLeftOffset or setRightOffset, other BoxViews
     * through a four-short method found by reflection. Reflection failures are ignored.
     */
    protected void layoutFloatChildren(View table) {
        int rows = table.getViewCount();
        int leftVoicedLineIndex = -1;
        float currentSpanTotal = 0;
        HtmlParagraphView leftWidestLine = null;
        Vector leftNestedChildren = new Vector();
        Hashtable viewsByNest = new Hashtable();
        Hashtable tStartsByNest = new Hashtable();
        leftOffset = (short) 0;
        rightOffset = (short) 0;
        float currentLeftInset = 0;
        float currentRightInset = 0;

        for (int i = 0; i < rows; i++) {
            View row = table.getView(i);
            View floatedView = null;
            if (row instanceof HtmlParagraphView) {
                floatedView = ((HtmlParagraphView) row).getTallestChild();
            }

            float currentLineSpan = row.getPreferredSpan(Y_AXIS);

            if (floatedView != null) {
                leftWidestLine = (HtmlParagraphView) row;
                leftVoicedLineIndex = i;
                // A float that is not left-aligned is treated as a right float.
                if (!isLeftAligned(leftWidestLine.tallestView)) {
                    currentRightInset += (short) leftWidestLine.tallestView.getPreferredSpan(X_AXIS);
                } else {
                    currentLeftInset += (short) leftWidestLine.tallestView.getPreferredSpan(X_AXIS);
                }
                leftNestedChildren.addElement(leftWidestLine);
                viewsByNest.put(leftWidestLine, new Integer(i));
                tStartsByNest.put(leftWidestLine, new Float(currentSpanTotal));
            }

            if (row != leftWidestLine) {
                if (leftVoicedLineIndex == -1 || i <= leftVoicedLineIndex || leftWidestLine.tallestView == null) {
                    continue;
                }
                float floatSpan = leftWidestLine.tallestView.getPreferredSpan(Y_AXIS);
                currentSpanTotal += currentLineSpan;
                // A later sibling counts as covered while the heights built up are within the
                // float's height plus one sibling height: a 100px float with 40px siblings covers
                // totals of 40, 80 and 120, and the next at 160 removes it.
                if (currentSpanTotal <= floatSpan + currentLineSpan) {
                    if (row instanceof HtmlParagraphView) {
                        if (isLeftAligned(leftWidestLine.tallestView)) {
                            ((HtmlParagraphView) row).setLeftOffset((short) currentLeftInset);
                        } else {
                            ((HtmlParagraphView) row).setRightOffset((short) currentRightInset);
                        }
                    } else if (row instanceof BoxView) {
                        // other block views get the float space as insets
                        try {
                            // The method is looked up on the class two levels above the row's own
                            // class and passed (0, left, 0, right) as shorts.
                            Method updateLayout = row.getClass().getSuperclass().getSuperclass().getDeclaredMethod(decode(""), short.class, short.class, short.class, short.class);
                            updateLayout.setAccessible(true);
                            updateLayout.invoke(row, new Short((short) 0), new Short((short) (int) currentLeftInset), new Short((short) 0), new Short((short) (int) currentRightInset));
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                } else {
                    currentLeftInset -= (short) leftWidestLine.tallestView.getPreferredSpan(X_AXIS);
                    leftNestedChildren.removeElement(leftWidestLine);
                    viewsByNest.remove(leftWidestLine);
                    int nc = leftNestedChildren.size();
                    if (nc > 0) {
                        leftWidestLine = (HtmlParagraphView) leftNestedChildren.lastElement();
                        leftVoicedLineIndex = ((Integer) viewsByNest.get(leftWidestLine)).intValue();
                        currentSpanTotal += ((Float) tStartsByNest.get(leftWidestLine)).floatValue();
                    } else {
                        leftWidestLine = null;
                        leftVoicedLineIndex = -1;
                        currentSpanTotal = 0;
                        currentLeftInset = 0;
                        currentRightInset = 0;
                        if (row instanceof HtmlParagraphView) {
                            ((HtmlParagraphView) row).setLeftOffset((short) currentLeftInset);
                            ((HtmlParagraphView) row).setRightOffset((short) currentRightInset);
                        } else if (row instanceof BoxView) {
                            try {
                                Method updateLayout = row.getClass().getSuperclass().getSuperclass().getDeclaredMethod(decode(""), short.class, short.class, short.class, short.class);
                                updateLayout.setAccessible(true);
                                updateLayout.invoke(row, new Short((short) 0), new Short((short) (int) currentLeftInset), new Short((short) 0), new Short((short) (int) currentRightInset));
                            } catch (Throwable e) {
                                // ignore
                            }
                        }
                    }
                }
                continue;
            }

            // the row holding the float itself
            currentSpanTotal += currentLineSpan;
            // On the float's own paragraph, its own width is taken out of the offset, so it is
            // indented only by floats from earlier siblings: an accumulated 150 that includes its
            // own 100 gives 50.
            float floatSpan = leftWidestLine.tallestView.getPreferredSpan(Y_AXIS);
            if (row instanceof HtmlParagraphView) {
                if (isLeftAligned(leftWidestLine.tallestView)) {
                    ((HtmlParagraphView) row).setLeftOffset((short) ((short) currentLeftInset - (short) leftWidestLine.tallestView.getPreferredSpan(X_AXIS)));
                } else {
                    ((HtmlParagraphView) row).setRightOffset((short) ((short) currentRightInset - (short) leftWidestLine.tallestView.getPreferredSpan(X_AXIS)));
                }
            } else if (row instanceof BoxView) {
                try {
                    Method updateLayout = row.getClass().getSuperclass().getSuperclass().getDeclaredMethod(decode(""), short.class, short.class, short.class, short.class);
                    updateLayout.setAccessible(true);
                    updateLayout.invoke(row, new Short((short) 0), new Short((short) (int) currentLeftInset), new Short((short) 0), new Short((short) (int) currentRightInset));
                } catch (Throwable e) {
                    // ignore
                }
            }

            // The float ends once its own paragraph's height plus later heights pass the float
            // height plus one sibling height; then its width comes off the matching side and the
            // previous stack entry comes back.
            if (currentSpanTotal > floatSpan + currentLineSpan) {
                if (isLeftAligned(leftWidestLine.tallestView)) {
                    currentLeftInset -= (short) leftWidestLine.tallestView.getPreferredSpan(X_AXIS);
                } else {
                    currentRightInset -= (short) leftWidestLine.tallestView.getPreferredSpan(X_AXIS);
                }

                leftNestedChildren.removeElement(leftWidestLine);
                viewsByNest.remove(leftWidestLine);
                int nc = leftNestedChildren.size();
                if (nc > 0) {
                    leftWidestLine = (HtmlParagraphView) leftNestedChildren.lastElement();
                    leftVoicedLineIndex = ((Integer) viewsByNest.get(leftWidestLine)).intValue();
                    currentSpanTotal += ((Float) tStartsByNest.get(leftWidestLine)).floatValue();
                } else {
                    leftWidestLine = null;
                    leftVoicedLineIndex = -1;
                    currentSpanTotal = 0;
                    currentLeftInset = 0;
                    currentRightInset = 0;
                    ((HtmlParagraphView) row).setLeftOffset((short) currentLeftInset);
                    ((HtmlParagraphView) row).setRightOffset((short) currentRightInset);
                }
            }
        }
    }

    /**
     * Exposes FlowView's pool of views from which rows are filled.
     */
    public View getLayoutPool() {
        return layoutPool;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, cycling through five fixed
     * keys; XOR undoes itself, so running the routine twice gives back the input.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int k = 0;
        if (cs.length == 0) return "";
        do {
            int key;
            switch (k % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 69;
                    break;
            }
            cs[k] = (char) (cs[k] ^ key);
            k++;
        } while (k < cs.length);
        return new String(cs);
    }
}
