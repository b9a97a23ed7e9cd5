/*
 * Supplies row requirements and stores computed row offsets and sizes for a FloatRightView, one
 * row at a time through the index chosen with setIndex. When the owner has row spans, resetCache
 * gives rows an extra height so that the rows under a multi-row cell together reach that cell's
 * preferred height. getPreferred adds this extra and twice the spacing to the row's own preferred
 * span. setArrays must run before any offset or size is read or written.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

/**
 * Row spans. When the owner fits to span, the extra preferred span of cells
 * that cover several rows is spread over those rows.
 */
class AxisSpanLayout extends SpanLayoutBase {

  FloatRightView layout;
  private int[] offsets;
  private int[] sizes;
  private int index;
  private int extras[];

  AxisSpanLayout(FloatRightView layout) {
    this.layout = layout;
  }

  /**
   * Rebuilds extras from scratch; cells in invisible rows are skipped, and only cells spanning
   * more than one row contribute.
   */
  void resetCache() {
    if (layout.hasRowSpans) {
      int n = layout.getRowCount();
      extras = new int[n];
      for (int i = 0; i < n; i++) {
        LayoutRow row = layout.getRow(i);
        if (row.visible) {
          for (int j = 0, vc = row.getViewCount(); j < vc; j++) {
            View v = row.getView(j);
            int rs = layout.getRowSpan(v);
            if (rs > 1) {
              int ps = (int) v.getPreferredSpan(View.Y_AXIS);
              distributeSpan(ps, rs, i);
            }
          }
        }
      }
    } else {
      extras = null;
    }
  }

  /**
   * Spreads whatever span exceeds the summed preferred heights of the rs rows from index, clipping
   * rs at the last row. Example: span 50 over 3 rows of 10 each leaves 20, so extra is 6 and rem
   * 2; the first row asks for 8 and the other two for 6.
   */
  void distributeSpan(int span, int rs, int index) {
    if ((index + rs) > getCount()) {
      rs = getCount() - index;
      if (rs < 1) {
        return;
      }
    }
    int psum = 0;
    for (int i = 0; i < rs; i++) {
      LayoutRow row = layout.getRow(index + i);
      psum += row.getPreferredSpan(View.Y_AXIS);
    }
    if (span <= psum) return;
    span = span - psum;
    int extra = span / rs;
    int rem = span - (extra * rs);
    LayoutRow row = layout.getRow(index);
    // Math.max keeps the largest demand when several spanning cells cover the same row.
    extras[index] = Math.max(extras[index], rem + extra);
    for (int i = 1; i < rs; i++) {
      extras[index + i] = Math.max(extras[index + i], extra);
    }
  }

  void setArrays(int[] offsets, int[] sizes) {
    this.offsets = offsets;
    this.sizes = sizes;
  }

  /**
   * Writes slot row.index of the shared array; a null row leaves the array unchanged.
   */
  void setOffset(int offset) {
    LayoutRow row = layout.getRow(index);
    if (row != null)
      offsets[row.index] = offset;
  }

  int getOffset() {
    LayoutRow row = layout.getRow(index);
    if (row != null)
      return offsets[row.index];
    else
      return 0;
  }

  void setSize(int size) {
    LayoutRow row = layout.getRow(index);
    if (row != null)
      sizes[row.index] = size;
  }

  int getSize() {
    LayoutRow row = layout.getRow(index);
    if (row != null)
      return sizes[row.index];
    else
      return 0;
  }

  int getCount() {
    return layout.rows.size();
  }

  void setIndex(int index) {
    this.index = index;
  }

  /**
   * Minimum and maximum both return the preferred value, so each row asks for one fixed size.
   */
  float getMinimum(float span) {
    return getPreferred(span);
  }

  float getPreferred(float span) {
    LayoutRow row = layout.getRow(index);
    if (row != null) {

      int pad = (extras == null) ? 0 : extras[index];
      pad += 2 * layout.spacing;
      return pad + row.getPreferredSpan(layout.getAxis());
    } else {
      return 0f;
    }
  }

  float getMaximum(float span) {
    return getPreferred(span);
  }

  float getSpacing() {
    return layout.spacing;
  }

  float getPadding() {
    return layout.spacing;
  }

  int getFlag() {
    return 0;
  }

}
