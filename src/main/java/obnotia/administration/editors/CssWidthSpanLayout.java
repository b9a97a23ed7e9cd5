/*
 * Supplies column requirements for a FloatRightView, raising a column's minimum, preferred and
 * maximum to the width its cells ask for in CSS. layout stores the offset and size arrays, then
 * computeLayout walks every row's cells, marks in flags each column under a cell with a CSS width
 * and records the requested pixels in extras. layout must run before getFlag, getOffset or
 * getSize, since those arrays are only set there; resetCache drops extras so plain span values
 * apply until the next layout.
 */
package obnotia.administration.editors;

import javax.swing.text.View;
import javax.swing.text.html.CSS;

/**
 * Column spans that take the CSS width of the cells into account, absolute or
 * as a percentage of the available width.
 */
class CssWidthSpanLayout extends SpanLayoutBase {

  FloatRightView layout;
  private int[] flags;
  private int[] offsets;
  private int[] sizes;
  private int index;
  private int extras[];

  public CssWidthSpanLayout(FloatRightView layout) {
    this.layout = layout;
  }

  void resetCache() {
    extras = null;
  }

  /**
   * Column positions skip occupied slots, so a cell lands after columns taken by cells spanning
   * down from rows above. A percentage is divided by the row's cell count when the row has more
   * than one cell, otherwise by the column span. Example: 50% in a row of two single-column cells,
   * width 400, gives 0.25, then 0.25 * 400 / 1 + 0.5 truncated to 100 pixels.
   */
  private void computeLayout(int width) {
    int i;
    try {
      flags = new int[layout.spans.length];
      for (i = 0; i < layout.spans.length; i++) flags[i] = 0;
      if (layout.hasRelativeCellWidths) {
        extras = new int[layout.spans.length];
      }
      extras = new int[layout.spans.length];
      int rows = layout.getRowCount();
      int cellWidth = 0;
      for (int row = 0; row < rows; row++) {
        LayoutRow rw = layout.getRow(row);
        int col = 0;
        for (int cell = 0, colnum = rw.getViewCount(); cell < colnum; cell++) {
          View rv = rw.getView(cell);
          while (rw.isOccupied(col)) col++;
          layout.getRowSpan(rv);
          int cs = layout.getColumnSpan(rv);
          Object attribute = rv.getAttributes().getAttribute(CSS.Attribute.WIDTH);
          if (attribute != null) {
            boolean isPercent = attribute.toString().endsWith("%");
            float percent = CssUtil.parseLengthToPixels(attribute.toString());
            int computedWidth = (int) percent;
            if (isPercent) {
              percent = Float.parseFloat(attribute.toString().substring(0, attribute.toString()
                .indexOf("%"))) / 100f;
              percent = colnum > 1 ? percent / colnum : colnum == 1 ? percent / cs : percent;
            }
            if (isPercent) {
              computedWidth = (int) ((percent * width / cs) + .5f);
            }
            for (int span = 0; span < cs; span++) {
              if (isPercent) {
                if (extras != null) {
                  // Keeps the largest width asked for this column by any row.
                  extras[col + span] = Math.max(extras[col + span], computedWidth);
                  // 100% or more, or a width that no longer fits, takes the rest of the width
                  if (percent >= 1f || cellWidth + extras[col + span] > width) {
                    extras[col + span] = width - cellWidth;
                  }
                  cellWidth += extras[col + span];
                } else {
                  cellWidth += computedWidth;
                }
              } else {
                cellWidth += computedWidth;
              }
              // Marks the column as carrying a CSS width; getFlag reports this mark.
              flags[col + span] = 1;
            }
          }
          col += cs;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return;
  }

  /**
   * Stores the offset and size arrays and computes the widths requested by the
   * cells for the given total width.
   */
  public void layout(int[] offsets, int[] sizes, int width) {
    this.offsets = offsets;
    this.sizes = sizes;
    computeLayout(width);
  }

  int getCount() {
    return layout.spans.length;
  }

  void setIndex(int index) {
    this.index = index;
  }

  void setOffset(int offset) {
    offsets[index] = offset;
  }

  int getOffset() {
    return offsets[index];
  }

  void setSize(int size) {
    sizes[index] = size;
  }

  int getSize() {
    return sizes[index];
  }

  float getMinimum(float targetSpan) {
    if (extras != null && extras[index] != 0)
      return Math.max(extras[index], layout.spans[index].minimum);
    else
      return layout.spans[index].minimum;
  }

  float getPreferred(float targetSpan) {
    if (extras != null && extras[index] != 0)
      return Math.max(extras[index], layout.spans[index].preferred);
    else
      return layout.spans[index].preferred;
  }

  /**
   * With a requested width the maximum becomes the larger of that width and the preferred span, so
   * the column asks for no more than that.
   */
  float getMaximum(float targetSpan) {
    if (extras != null && extras[index] != 0)
      return Math.max(extras[index], layout.spans[index].preferred);
    else
      return layout.spans[index].maximum;
  }

  float getSpacing() {
    return layout.spacing;
  }

  float getPadding() {
    return layout.spacing;
  }

  int getFlag() {
    return flags[index];
  }

}
