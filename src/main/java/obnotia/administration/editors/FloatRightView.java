package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The view of a TABLE: a vertical box of {@link LayoutRow}s whose cells are placed on a
 * grid of columns. Column widths come from the requirements of the cells, spread by
 * CssUtil over the width of the table; row heights come from the rows, with the extra
 * height of cells that span several rows spread over those rows.
 */
public class FloatRightView extends BoxView implements ViewFactory {

	/** Some cells span several rows. */
	boolean hasRowSpans;
	/** The rows of the table, in order. */
	Vector rows = new Vector();
	/** The space between cells. */
	int spacing;
	/** The requirements of each column. */
	SizeRequirements[] spans = new SizeRequirements[0];
	/** Some cells have widths relative to the table. */
	boolean hasRelativeCellWidths;

	/** The offsets and widths of the columns, from the last layout. */
	int[] columnOffsets = new int[0];
	/**
	 * Resized together with spans in updateGrid, and filled by the column layout.
	 */
	int[] columnSpans = new int[0];

	private final boolean collapse;
	private final AxisSpanLayout rowLayout;
	private final CssWidthSpanLayout columnLayout;
	private boolean gridValid;
	private int tableWidth;
	private AttributeSet attributes;
	private StyleSheet.BoxPainter painter;

	public FloatRightView(Element elem) {
		// Collapsed by default, so CELLSPACING is ignored.
		this(elem, true);
	}

	/**
	 * @param collapse true when the cells share their borders, so that the CELLSPACING
	 *        of the table is not applied
	 */
	public FloatRightView(Element elem, boolean collapse) {
		super(elem, View.Y_AXIS);
		this.collapse = collapse;
		rowLayout = CssUtil.newBoxLayout(this);
		columnLayout = CssUtil.newFlowLayout(this);
	}

	/** The row with the given number, or null. */
	LayoutRow getRow(int row) {
		return row >= 0 && row < rows.size() ? (LayoutRow) rows.elementAt(row) : null;
	}

	/** The number of rows. */
	int getRowCount() {
		return rows.size();
	}

	/** The number of rows the cell occupies (ROWSPAN). */
	int getRowSpan(View cell) {
		return getCellSpan(cell, HTML.Attribute.ROWSPAN);
	}

	/** The number of columns the cell occupies (COLSPAN). */
	int getColumnSpan(View cell) {
		return getCellSpan(cell, HTML.Attribute.COLSPAN);
	}

	private int getCellSpan(View cell, HTML.Attribute key) {
		Object value = cell.getElement().getAttributes().getAttribute(key);
		if (value != null) {
			try {
				// A span of 0 or less counts as 1, as does an unparsable one.
				return Math.max(1, Integer.parseInt(value.toString().trim()));
			} catch (NumberFormatException e) {
				// a malformed span counts as one
			}
		}
		return 1;
	}

	/** The height from the top of a row to the bottom of the last of count rows. */
	int getRowExtent(int row, int count) {
		LayoutRow first = getRow(row);
		// The count is cut at the last row. In a four-row table, row 2 with count 5 ends at row 3.
		LayoutRow last = getRow(Math.min(row + count, rows.size()) - 1);
		if (first == null || last == null) {
			return 0;
		}
		// Uses child indexes rather than row numbers, so any caption between the rows is included
		// in the height.
		return getOffset(Y_AXIS, last.index) + getSpan(Y_AXIS, last.index) - getOffset(Y_AXIS, first.index);
	}

	protected StyleSheet getStyleSheet() {
		return ((HTMLDocument) getDocument()).getStyleSheet();
	}

	public AttributeSet getAttributes() {
		if (attributes == null) {
			attributes = getStyleSheet().getViewAttributes(this);
		}
		return attributes;
	}

	/** Reads the style of the table: its box painter, insets and cell spacing. */
	private void setPropertiesFromAttributes() {
		StyleSheet sheet = getStyleSheet();
		attributes = sheet.getViewAttributes(this);
		painter = sheet.getBoxPainter(attributes);
		setInsets((short) painter.getInset(TOP, this), (short) painter.getInset(LEFT, this),
				(short) painter.getInset(BOTTOM, this), (short) painter.getInset(RIGHT, this));
		spacing = 0;
		Object cellSpacing = getElement().getAttributes().getAttribute(HTML.Attribute.CELLSPACING);
		// Spacing applies only when borders are not collapsed; a negative value counts as 0.
		if (!collapse && cellSpacing != null) {
			try {
				spacing = Math.max(0, Integer.parseInt(cellSpacing.toString().trim()));
			} catch (NumberFormatException e) {
				// no spacing
			}
		}
	}

	public void setParent(View parent) {
		super.setParent(parent);
		if (parent != null) {
			setPropertiesFromAttributes();
		}
	}

	/** Rows and cells added by edits are created by this view, as on loading. */
	public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
		// This view is passed as the factory, so new rows and cells get the same views as on
		// loading.
		super.insertUpdate(e, a, this);
	}

	public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
		super.removeUpdate(e, a, this);
	}

	public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
		super.changedUpdate(e, a, this);
		setPropertiesFromAttributes();
		// Changed attributes may change spans, so the grid is rebuilt.
		gridValid = false;
		preferenceChanged(null, true, true);
	}

	/** Rows and cells are created here; everything else by the factory of the parent. */
	public View create(Element elem) {
		Object tag = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
		if (tag == HTML.Tag.TR) {
			return new LayoutRow(elem);
		}
		if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
			return new SelectableBlockView(elem);
		}
		if (tag == HTML.Tag.CAPTION) {
			return new CssSizedView(elem, View.Y_AXIS);
		}
		// Returns null when there is no parent or it has no factory.
		View parent = getParent();
		ViewFactory f = parent == null ? null : parent.getViewFactory();
		return f == null ? null : f.create(elem);
	}

	public ViewFactory getViewFactory() {
		return this;
	}

	public void replace(int offset, int length, View[] views) {
		super.replace(offset, length, views);
		gridValid = false;
	}

	public void preferenceChanged(View child, boolean width, boolean height) {
		// Any change in a child's size rebuilds the grid, because cell spans and requirements are
		// read again.
		gridValid = false;
		super.preferenceChanged(child, width, height);
	}

	/**
	 * Collects the rows, marks the columns that cells spanning several rows fill in the
	 * rows below, and sizes the column arrays.
	 */
	private void updateGrid() {
		// The grid is kept until replace, preferenceChanged or changedUpdate clears gridValid.
		if (gridValid) {
			return;
		}
		rows.removeAllElements();
		for (int i = 0, n = getViewCount(); i < n; i++) {
			View v = getView(i);
			if (v instanceof LayoutRow) {
				LayoutRow row = (LayoutRow) v;
				// The index counts all children, captions included, because the box layout arrays
				// are indexed that way.
				row.index = i;
				row.visible = false;
				row.occupied.clear();
				rows.addElement(row);
			}
		}
		hasRowSpans = false;
		hasRelativeCellWidths = false;
		int columns = 0;
		for (int r = 0; r < rows.size(); r++) {
			LayoutRow row = getRow(r);
			int col = 0;
			for (int i = 0, n = row.getViewCount(); i < n; i++) {
				View cell = row.getView(i);
				// Skips columns filled from above. If row 0 starts with a ROWSPAN 2 cell, the
				// first cell of row 1 lands in column 1.
				while (row.isOccupied(col)) {
					col++;
				}
				int rowSpan = getRowSpan(cell);
				int colSpan = getColumnSpan(cell);
				if (rowSpan > 1) {
					hasRowSpans = true;
					// Only rows that start a cell spanning several rows get their height layout
					// redone in layoutMajorAxis.
					row.visible = true;
					for (int below = r + 1; below < r + rowSpan && below < rows.size(); below++) {
						// A row span past the last row is cut off at the end of the table.
						getRow(below).occupied.set(col, col + colSpan);
					}
				}
				Object width = cell.getAttributes().getAttribute(HTML.Attribute.WIDTH);
				if (width != null && width.toString().trim().endsWith("%")) {
					hasRelativeCellWidths = true;
				}
				col += colSpan;
			}
			// Occupied marks count too, so a cell reaching into a shorter row below still widens
			// the grid.
			columns = Math.max(columns, Math.max(col, row.occupied.length()));
		}
		// The arrays are replaced only when the column count changes. Otherwise they are reused,
		// and calculateColumnRequirements resets them.
		if (spans.length != columns) {
			spans = new SizeRequirements[columns];
			for (int c = 0; c < columns; c++) {
				spans[c] = new SizeRequirements();
			}
			columnOffsets = new int[columns];
			columnSpans = new int[columns];
		}
		gridValid = true;
	}

	/**
	 * Computes the requirements of each column from the cells in it; the cells spanning
	 * several columns then widen those columns evenly where they need more room.
	 */
	private void calculateColumnRequirements(int axis) {
		for (int c = 0; c < spans.length; c++) {
			spans[c].minimum = 0;
			spans[c].preferred = 0;
			spans[c].maximum = Integer.MAX_VALUE;
		}
		// Pass 1 sizes the single-column cells. Pass 2 then adds only the room that cells spanning
		// several columns still lack, so pass 1 must run first.
		for (int pass = 1; pass <= 2; pass++) {
			for (int r = 0; r < rows.size(); r++) {
				LayoutRow row = getRow(r);
				int col = 0;
				for (int i = 0, n = row.getViewCount(); i < n; i++) {
					View cell = row.getView(i);
					while (row.isOccupied(col)) {
						col++;
					}
					// The span is cut to the columns left, so the arrays are never indexed past
					// their end.
					int colSpan = Math.min(getColumnSpan(cell), spans.length - col);
					if (pass == 1 && colSpan == 1) {
						spans[col].minimum = Math.max(spans[col].minimum, (int) cell.getMinimumSpan(axis));
						spans[col].preferred = Math.max(spans[col].preferred, (int) cell.getPreferredSpan(axis));
					} else if (pass == 2 && colSpan > 1) {
						int min = (int) cell.getMinimumSpan(axis);
						int pref = (int) cell.getPreferredSpan(axis);
						for (int c = col; c < col + colSpan; c++) {
							min -= spans[c].minimum;
							pref -= spans[c].preferred;
						}
						for (int c = col; c < col + colSpan; c++) {
							if (min > 0) {
								// The shortfall is split evenly: 40 over two columns adds 20 to
								// each.
								spans[c].minimum += min / colSpan;
							}
							if (pref > 0) {
								spans[c].preferred += pref / colSpan;
							}
						}
					}
					// Advances by the full span, not the cut one.
					col += getColumnSpan(cell);
				}
			}
		}
		for (int c = 0; c < spans.length; c++) {
			spans[c].preferred = Math.max(spans[c].preferred, spans[c].minimum);
		}
	}

	/** True when the WIDTH of the table is a percentage of the available width. */
	private boolean hasRelativeWidth() {
		Object width = getElement().getAttributes().getAttribute(HTML.Attribute.WIDTH);
		return width != null && width.toString().trim().endsWith("%");
	}

	/** The width the WIDTH attribute of the table asks for out of targetSpan, or -1. */
	private int getRequestedWidth(int targetSpan) {
		Object width = getElement().getAttributes().getAttribute(HTML.Attribute.WIDTH);
		if (width == null) {
			return -1;
		}
		String value = width.toString().trim();
		try {
			if (hasRelativeWidth()) {
				// Computed in long to keep large widths from overflowing: 80% of 500 is 400.
				return (int) ((long) targetSpan * Integer.parseInt(value.substring(0, value.length() - 1).trim()) / 100);
			}
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The width: the sum of the columns, or the WIDTH of the table. */
	protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
		updateGrid();
		calculateColumnRequirements(axis);
		columnLayout.resetCache();
		r = CssUtil.computeSizeRequirements(columnLayout, r);
		// With a target of 0 a percentage gives 0, so only an absolute WIDTH counts here.
		int requested = getRequestedWidth(0);
		if (hasRelativeWidth()) {
			// A percentage table may grow to any width. A fixed WIDTH is never below the minimum:
			// minimum 300 with WIDTH 200 gives 300.
			r.maximum = Integer.MAX_VALUE;
		} else if (requested > 0) {
			r.preferred = Math.max(r.minimum, requested);
			r.maximum = r.preferred;
		} else {
			r.maximum = r.preferred;
		}
		r.alignment = 0f;
		return r;
	}

	/** Spreads the width of the table over its columns; every child gets the full width. */
	protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		updateGrid();
		int width = targetSpan;
		int requested = getRequestedWidth(targetSpan);
		if (hasRelativeWidth() && requested > 0) {
			// A percentage width is kept between the content minimum and the target: 50% of 600 is
			// 300 unless the columns need more.
			width = Math.max((int) getMinimumSpan(axis) - getLeftInset() - getRightInset(),
					Math.min(targetSpan, requested));
		}
		tableWidth = width;
		columnLayout.layout(columnOffsets, columnSpans, width);
		CssUtil.distributeSpace(columnLayout, width);
		for (int i = 0, n = getViewCount(); i < n; i++) {
			offsets[i] = 0;
			// Every child gets the full width; rows place their cells using columnOffsets.
			spans[i] = width;
			if (getView(i) instanceof LayoutRow) {
				((LayoutRow) getView(i)).layoutChanged(X_AXIS);
			}
		}
	}

	/** The height: the sum of the rows and of the other children (captions). */
	protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
		updateGrid();
		rowLayout.resetCache();
		r = CssUtil.computeSizeRequirements(rowLayout, r);
		int others = getOtherChildrenSpan(axis);
		r.minimum += others;
		r.preferred += others;
		r.maximum = r.preferred;
		r.alignment = 0f;
		return r;
	}

	private int getOtherChildrenSpan(int axis) {
		int span = 0;
		for (int i = 0, n = getViewCount(); i < n; i++) {
			if (!(getView(i) instanceof LayoutRow)) {
				span += (int) getView(i).getPreferredSpan(axis);
			}
		}
		return span;
	}

	/**
	 * Spreads the height of the table over its rows; the other children (captions) are
	 * stacked in their places and push the rows after them down.
	 */
	protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		updateGrid();
		rowLayout.resetCache();
		rowLayout.setArrays(offsets, spans);
		// Rows share the height left after the captions.
		CssUtil.distributeSpace(rowLayout, Math.max(0, targetSpan - getOtherChildrenSpan(axis)));
		int shift = 0;
		for (int i = 0, n = getViewCount(); i < n; i++) {
			View v = getView(i);
			if (v instanceof LayoutRow) {
				// Each row moves down by the height of the captions before it.
				offsets[i] += shift;
				if (((LayoutRow) v).visible) {
					((LayoutRow) v).layoutChanged(Y_AXIS);
				}
			} else {
				// Other children follow the previous child; a TableBorderView starts at 0.
				offsets[i] = i > 0 && !(v instanceof TableBorderView) ? offsets[i - 1] + spans[i - 1] : 0;
				spans[i] = (int) v.getPreferredSpan(axis);
				shift += spans[i];
			}
		}
	}

	/** Paints the background and border of the table over the width it uses, then the rows. */
	public void paint(Graphics g, Shape allocation) {
		Rectangle a = allocation.getBounds();
		if (painter != null) {
			// The painter is limited to the width the table uses, so a narrower percentage table
			// does not paint across the whole allocation.
			painter.paint(g, a.x, a.y, Math.min(a.width, tableWidth + getLeftInset() + getRightInset()), a.height, this);
		}
		super.paint(g, allocation);
	}
}
