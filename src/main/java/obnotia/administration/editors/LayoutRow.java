package obnotia.administration.editors;

import java.util.BitSet;

import javax.swing.SizeRequirements;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * A row of a table laid out by {@link FloatRightView}. Its cells are placed on the
 * columns of the table, skipping the columns that cells of rows above fill by spanning
 * several rows; cells that span several rows reach down over those rows.
 */
class LayoutRow extends BoxView {

	/** The row holds cells that span several rows. */
	boolean visible;
	/** The index of the row among the children of the table. */
	int index;
	/** The columns filled by cells of rows above. */
	BitSet occupied = new BitSet();

	LayoutRow(Element elem) {
		super(elem, View.X_AXIS);
	}

	/** True when the column is filled by a cell from a row above. */
	boolean isOccupied(int column) {
		return occupied.get(column);
	}

	private FloatRightView getTable() {
		View parent = getParent();
		return parent instanceof FloatRightView ? (FloatRightView) parent : null;
	}

	/** Places the cells on the columns of the table. */
	protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		FloatRightView table = getTable();
		if (table == null) {
			super.layoutMajorAxis(targetSpan, axis, offsets, spans);
			return;
		}
		// The grid comes from the table: one offset and one width per column.
		int columns = table.columnOffsets.length;
		int col = 0;
		for (int i = 0, n = getViewCount(); i < n; i++) {
			View cell = getView(i);
			// Skips the columns that cells from rows above reach down into. BitSet.get is false
			// past its last set bit, so the loop always stops.
			while (isOccupied(col)) {
				col++;
			}
			// The last column is cut at the edge of the table. For example, with 4 columns a cell
			// at column 3 spanning 2 gets last = min(5, 4) - 1 = 3.
			int last = Math.min(col + table.getColumnSpan(cell), columns) - 1;
			if (col < columns) {
				offsets[i] = table.columnOffsets[col];
				spans[i] = table.columnOffsets[last] + table.columnSpans[last] - offsets[i];
			} else {
				// A cell that starts past the last column gets no room at all.
				offsets[i] = 0;
				spans[i] = 0;
			}
			// Advances by the full span, even when the span was cut at the edge.
			col += table.getColumnSpan(cell);
		}
	}

	/** Cells fill the height of the row, or of all the rows they span. */
	protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		FloatRightView table = getTable();
		if (table == null) {
			super.layoutMinorAxis(targetSpan, axis, offsets, spans);
			return;
		}
		// This is -1 when the row is not in the table's list; cells then keep the row's own
		// height.
		int row = table.rows.indexOf(this);
		for (int i = 0, n = getViewCount(); i < n; i++) {
			int rowSpan = table.getRowSpan(getView(i));
			offsets[i] = 0;
			spans[i] = rowSpan > 1 && row >= 0 ? table.getRowExtent(row, rowSpan) : targetSpan;
		}
	}

	/** The height of the row: that of its tallest cell that does not span rows. */
	protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
		FloatRightView table = getTable();
		if (r == null) {
			r = new SizeRequirements();
		}
		int min = 0;
		int pref = 0;
		for (int i = 0, n = getViewCount(); i < n; i++) {
			View cell = getView(i);
			// Cells that span rows are left out, so they don't stretch the first row they sit in.
			// With no table, every cell counts.
			if (table == null || table.getRowSpan(cell) == 1) {
				min = Math.max(min, (int) cell.getMinimumSpan(axis));
				pref = Math.max(pref, (int) cell.getPreferredSpan(axis));
			}
		}
		r.minimum = min;
		r.preferred = Math.max(min, pref);
		// The maximum equals the preferred height, so the row never grows past its tallest cell.
		r.maximum = r.preferred;
		r.alignment = 0.5f;
		return r;
	}
}
