/*
 * Lays out one horizontal row of an HTML paragraph as a BoxView whose children run left to right
 * and align on a common baseline vertically. Image views floated left or right are moved to the
 * row's ends by arrangeViews, which also records their total widths in leadingSpan and
 * trailingSpan and the tallest one in largestView. Both the vertical layout and position lookup
 * call arrangeViews first, so child indexes always follow the reordered order. Horizontal
 * alignment comes from the host paragraph's justification. When painting, floated images are
 * shifted using the width and offsets of the parent paragraph view.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SizeRequirements;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;

/**
 * Row box that belongs to one HtmlParagraphView host, which decides which children count as
 * floated left or right.
 */
class AlignBoxView extends BoxView {
	/**
	 * Extra left inset in pixels, added to the box's own left inset by getLeftInset.
	 */
	short leftPad;
	/**
	 * Extra right inset in pixels; getSharedInset reads this value from sibling rows.
	 */
	short rightPad;
	int gapCount;
	private final HtmlParagraphView host;
	/**
	 * Tallest floated image found by the last arrangeViews pass, measured by preferred Y span.
	 */
	View largestView;
	/**
	 * Total preferred width of left-floated images moved to the front of the row.
	 */
	int leadingSpan;
	/**
	 * Total preferred width of right-floated images moved to the end of the row.
	 */
	int trailingSpan;

	@Override public void layout(int width, int height) {
		super.layout(width, height);
	}

	@Override protected void loadChildren(ViewFactory viewFactory) {
	}

	@Override public short getTopInset() {
		return super.getTopInset();
	}

	@Override public short getBottomInset() {
		return super.getBottomInset();
	}

	public void setLeftPad(short pad) {
		this.leftPad = pad;
	}

	public void setRightPad(short pad) {
		this.rightPad = pad;
	}

	/**
	 * The short cast wraps if the sum goes past 32767.
	 */
	@Override public short getLeftInset() {
		return (short) (super.getLeftInset() + this.leftPad);
	}

	@Override public short getRightInset() {
		return (short) (super.getRightInset() + this.rightPad);
	}

	public void setInsets(final short n, final short n2, final short n3, final short n4) {
		super.setInsets(n, n2, n3, n4);
	}

	/**
	 * A row has no attributes of its own and borrows its parent's, returning null while it is
	 * detached.
	 */
	@Override public AttributeSet getAttributes() {
		final View it = this.getParent();
		return (it == null) ? null : it.getAttributes();
	}

	/**
	 * When BuildConfig.mode is 0, only the X axis uses the host's justification, and the Y axis
	 * falls through to BoxView. For example, ALIGN_RIGHT gives 1.0, so the row sits against the
	 * right edge of any spare width. Justified rows are centred like centred rows, and unknown
	 * values use the superclass alignment.
	 */
	@Override public float getAlignment(final int axis) {
		int alignment = axis;
		if (BuildConfig.mode == 0) {
			if (axis != 0) {
				return super.getAlignment(axis);
			}
			alignment = host.justification;
		}
		switch (alignment) {
			case StyleConstants.ALIGN_LEFT: {
				return 0.0f;
			}
			case StyleConstants.ALIGN_CENTER:
			case StyleConstants.ALIGN_JUSTIFIED: {
				return 0.5f;
			}
			case StyleConstants.ALIGN_RIGHT: {
				return 1.0f;
			}
		}
		return super.getAlignment(axis);
	}

	/**
	 * When BuildConfig.mode is 0, a position inside a non-leaf child is mapped entirely by
	 * BoxView. If the superclass returns null, the allocation's own bounds are returned instead.
	 */
	public Shape modelToView(final int n, final Shape shape, final Position.Bias bias) throws BadLocationException {
		boolean b = false;
		Rectangle rectangle = shape.getBounds();
		final View viewAtPosition = this.getViewAtPosition(n, rectangle);
		if (viewAtPosition != null) {
			b = viewAtPosition.getElement().isLeaf();
			if (BuildConfig.mode == 0) {
				if (!b) {
					return super.modelToView(n, shape, bias);
				}
			}
		}
		// leaf positions keep the full height and top of this view's allocation
		rectangle = shape.getBounds();
		final int height = rectangle.height;
		final int y = rectangle.y;
		final Shape modelToView = super.modelToView(n, shape, bias);
		if (BuildConfig.mode == 0) {
			if (modelToView != null) {
				rectangle = modelToView.getBounds();
			}
			rectangle.height = height;
			rectangle.y = y;
		}
		return rectangle;
	}

	/**
	 * Takes the smallest start offset of all children. With no children the result stays
	 * Integer.MAX_VALUE, so getViewIndexAtPosition finds no position inside the row.
	 */
	@Override public int getStartOffset() {
		int start = Integer.MAX_VALUE;
		final int viewCount = this.getViewCount();
		int i = 0;
		while (i < viewCount) {
			start = Math.min(start, this.getView(i).getStartOffset());
			if (BuildConfig.mode != 0) {
				break;
			}
			++i;
			if (BuildConfig.mode != 0) {
				break;
			}
		}
		return start;
	}

	/**
	 * Takes the largest end offset of all children, which is 0 for an empty row.
	 */
	@Override public int getEndOffset() {
		int max = 0;
		final int viewCount = this.getViewCount();
		int i = 0;
		while (i < viewCount) {
			max = Math.max(max, this.getView(i).getEndOffset());
			if (BuildConfig.mode != 0) {
				break;
			}
			++i;
			if (BuildConfig.mode != 0) {
				break;
			}
		}
		return max;
	}

	/**
	 * The first loop stores each child's preferred width in the spans array and sums the minimum,
	 * preferred and maximum widths as longs, so the sums cannot overflow int.
	 */
	@Override protected void layoutMajorAxis(final int n, final int n2, final int[] array, final int[] array2) {
		long preferred = 0L;
		long minimum = 0L;
		long maximum = 0L;
		final int viewCount = this.getViewCount();
		int i = 0;
		while (i < viewCount) {
			final View view = this.getView(i);
			array2[i] = (int) view.getPreferredSpan(n2);
			preferred += array2[i];
			minimum += view.getMinimumSpan(n2);
			maximum += view.getMaximumSpan(n2);
			if (BuildConfig.mode != 0) {
				break;
			}
			++i;
			if (BuildConfig.mode != 0) {
				break;
			}
		}
		// adjustment factor, clamped to [-1, 1], for spreading the difference between target and preferred span
		final long difference = n - preferred;
		float factor = 0.0f;
		if (BuildConfig.mode == 0) {
			if (difference != 0L) {
				float range;
				if (difference > 0L) {
					range = maximum - preferred;
				}
				else {
					range = preferred - minimum;
				}
				if (range != 0.0f) {
					factor = Math.max(Math.min(difference / range, 1.0f), -1.0f);
				}
			}
		}
		int offset = 0;
		int i2 = 0;
		while (i2 < viewCount) {
			final View view2 = this.getView(i2);
			array[i2] = offset;
			// The sign of the factor picks whether a child's room to grow (maximum minus
			// preferred) or its room to shrink (preferred minus minimum) is scaled. With the
			// factor of 0.5, a child with preferred 50 and maximum 70 gains 10.
			int n13 = (factor > 0.0f) ? 1 : ((factor == 0.0f) ? 0 : -1);
			if (BuildConfig.mode == 0) {
				if (n13 > 0) {
					n13 = (int) view2.getMaximumSpan(n2) - array2[i2];
				}
				else {
					n13 = array2[i2] - (int) view2.getMinimumSpan(n2);
				}
			}
			final float n14 = n13 * factor;
			float n15 = n14;
			// Adding or subtracting 0.5 before the int cast rounds the change to the nearest
			// pixel, with halves rounded away from zero.
			if (BuildConfig.mode == 0) {
				if (n14 < 0.0f) {
					n15 -= 0.5f;
					if (BuildConfig.mode != 0) {
						n15 += 0.5f;
					}
				}
				else {
					n15 += 0.5f;
				}
			}
			else {
				n15 += 0.5f;
			}
			array2[i2] += (int) n15;
			// Each child starts where the previous one ended, and the running offset is capped at
			// Integer.MAX_VALUE.
			offset = (int) Math.min(offset + (long) array2[i2], Integer.MAX_VALUE);
			if (BuildConfig.mode != 0) {
				break;
			}
			++i2;
			if (BuildConfig.mode != 0) {
				break;
			}
		}
	}

	@Override protected void layoutMinorAxis(final int n, final int n2, final int[] array, final int[] array2) {
		this.baselineLayout(n, n2, array, array2);
	}

	/**
	 * Splits the target height into an ascent of target times this row's alignment and the rest as
	 * descent. arrangeViews runs first so floated images are already in their final slots.
	 */
	protected void baselineLayout(final int n, final int n2, final int[] array, final int[] array2) {
		final int n3 = (int) (n * this.getAlignment(n2));
		final int n4 = n - n3;
		final int viewCount = this.getViewCount();
		this.arrangeViews();
		int i = 0;
		while (i < viewCount) {
			final View view = this.getView(i);
			final float alignment = view.getAlignment(n2);
			final int n5 = (int) view.getPreferredSpan(n2);
			final int n6 = (int) (n5 * alignment);
			final int n7 = n5 - n6;
			int n10 = n6;
			int n11 = n7;
			// a view that can shrink or grow takes the whole ascent and descent of the target span
			if (n5 > n) {
				if ((int) view.getMinimumSpan(n2) < n5) {
					n10 = n3;
					n11 = n4;
				}
			}
			else if (n5 < n) {
				if ((int) view.getMaximumSpan(n2) > n5) {
					n10 = n3;
					n11 = n4;
				}
			}
			// The child is placed so that its baseline meets the row's baseline. Example: a target
			// of 40 at alignment 0.5 gives an ascent of 20. A fixed child of height 30 at
			// alignment 0.8 has an ascent of 24, so it is placed at -4 with span 30.
			array[i] = n3 - n10;
			array2[i] = n10 + n11;
			if (BuildConfig.mode != 0) {
				break;
			}
			++i;
			if (BuildConfig.mode != 0) {
				break;
			}
		}
	}

	@Override protected SizeRequirements calculateMinorAxisRequirements(final int n, final SizeRequirements sizeRequirements) {
		return this.baselineRequirements(n, sizeRequirements);
	}

	@Override protected SizeRequirements calculateMajorAxisRequirements(final int n, SizeRequirements sizeRequirements) {
		float minimum = 0.0f;
		float preferred = 0.0f;
		float maximum = 0.0f;
		final int viewCount = this.getViewCount();
		int i = 0;
		while (i < viewCount) {
			final View view = this.getView(i);
			minimum += view.getMinimumSpan(n);
			preferred += view.getPreferredSpan(n);
			maximum += view.getMaximumSpan(n);
			if (BuildConfig.mode != 0) {
				break;
			}
			++i;
			if (BuildConfig.mode != 0) {
				break;
			}
		}
		if (BuildConfig.mode == 0) {
			if (sizeRequirements == null) {
				sizeRequirements = new SizeRequirements();
			}
			// Along the row the alignment is always 0.5, and each bound is the sum over the
			// children.
			sizeRequirements.alignment = 0.5f;
			sizeRequirements.minimum = (int) minimum;
			sizeRequirements.preferred = (int) preferred;
			sizeRequirements.maximum = (int) maximum;
		}
		return sizeRequirements;
	}

	/**
	 * Keeps the largest child ascent and the largest child descent. Example: children of height 20
	 * at 0.75 (15 up, 5 down) and height 10 at 0.5 (5 up, 5 down) give preferred 20 and alignment
	 * 15/20 = 0.75.
	 */
	protected SizeRequirements baselineRequirements(final int n, SizeRequirements sizeRequirements) {
		int n2 = 0;
		int n3 = 0;
		int n4 = 0;
		final int viewCount = this.getViewCount();
		int i = 0;
		while (i < viewCount) {
			final View view = this.getView(i);
			final int n5 = (int) view.getPreferredSpan(n);
			final float alignment = view.getAlignment(n);
			int n6 = (int) (n5 * alignment);
			int n7 = n5 - n6;
			final boolean b = view instanceof AppletImageView;
			if (BuildConfig.mode == 0) {
				// floated images add nothing to the vertical ascent and descent
				if (b && n == View.Y_AXIS && (this.host.isLeftAligned(view) || this.host.isRightAligned(view))) {
					n6 = 0;
					n7 = 0;
				}
				n2 = Math.max(n7, n2);
				n3 = Math.max(n6, n3);
				n4 += view.getResizeWeight(n);
			}
			if (BuildConfig.mode == 0) {
				++i;
				continue;
			}
			break;
		}
		if (BuildConfig.mode == 0) {
			if (sizeRequirements == null) {
				sizeRequirements = new SizeRequirements();
			}
		}
		sizeRequirements.preferred = n2 + n3;
		// If any child has a nonzero resize weight, the row can shrink to 0 or grow without limit;
		// otherwise all three sizes equal the preferred size.
		if (n4 != 0) {
			sizeRequirements.maximum = Integer.MAX_VALUE;
			sizeRequirements.minimum = 0;
		}
		else {
			sizeRequirements.maximum = sizeRequirements.preferred;
			sizeRequirements.minimum = sizeRequirements.preferred;
		}
		if (BuildConfig.mode == 0) {
			if (sizeRequirements.preferred > 0) {
				sizeRequirements.alignment = (float) n3 / sizeRequirements.preferred;
				if (BuildConfig.mode == 0) {
					return sizeRequirements;
				}
			}
		}
		// A row with zero preferred height gets alignment 0.5, which avoids dividing by zero.
		sizeRequirements.alignment = 0.5f;
		return sizeRequirements;
	}

	@Override public float getMaximumSpan(final int axis) {
		return super.getMaximumSpan(axis);
	}

	@Override public float getPreferredSpan(final int axis) {
		return super.getPreferredSpan(axis);
	}

	/**
	 * Returns -1 for offsets outside the row. Otherwise it scans from the last child backwards and
	 * returns the first child whose range contains the offset.
	 */
	@Override protected int getViewIndexAtPosition(final int n) {
		this.arrangeViews();
		int viewCount = -1;
		if (BuildConfig.mode == 0) {
			if (n < this.getStartOffset()) {
				return viewCount;
			}
			if (n >= this.getEndOffset()) {
				return viewCount;
			}
			viewCount = this.getViewCount();
		}
		for (int i = viewCount - 1; i >= 0; --i, viewCount = i, i = viewCount) {
			final View view = this.getView(i);
			if (BuildConfig.mode == 0) {
				if (n >= view.getStartOffset() && n < view.getEndOffset()) {
					return i;
				}
				continue;
			}
			else {
				viewCount = i;
				if (BuildConfig.mode != 0) {
					break;
				}
				continue;
			}
		}
		return -1;
	}

	@Override public int getOffset(final int axis, final int n) {
		return super.getOffset(axis, n);
	}

	/**
	 * The child's grandparent is this row's parent paragraph, whose width and offsets are used to
	 * shift floated images.
	 */
	protected void paintChild(final Graphics g, final Rectangle alloc, final int n) {
		try {
			final View view = this.getView(n);
			final View parent = view.getParent().getParent();
			View view2;
			// A right-floated image is moved so that its right edge meets the paragraph width
			// whenever that puts it further right. Otherwise, if the paragraph has default text
			// alignment, the image is moved by the same amount measured from this row's own
			// origin.
			if (this.host.isRightAligned(view)) {
				if (BuildConfig.mode == 0) {
					final int width = ((BoxView) parent).getWidth();
					if (width - (int) view.getPreferredSpan(View.X_AXIS) > alloc.x) {
						alloc.x = width - (int) view.getPreferredSpan(View.X_AXIS);
					}
					else if (this.hasDefaultTextAlign((AbstractDocument.AbstractElement) parent.getElement())) {
						alloc.x = alloc.x - this.getOffset(View.X_AXIS, n) + width - (int) view.getPreferredSpan(View.X_AXIS);
					}
				}
				view2 = view;
			}
			else if (BuildConfig.mode == 0) {
				// A left-floated image is pulled back by this row's X offset inside the paragraph,
				// so it starts at the paragraph's left edge. This step requires the parent to be
				// an HtmlParagraphView.
				if (this.host.isLeftAligned(view)) {
					alloc.x -= ((HtmlParagraphView) parent).getOffset(View.X_AXIS, ((HtmlParagraphView) parent).indexOfChild(this));
				}
				view2 = view;
			}
			else {
				view2 = view;
			}
			view2.paint(g, alloc);
		}
		catch (Throwable t) {}
	}

	/**
	 * Returns true when the element has no CSS text-align attribute. Otherwise the result is a
	 * case-insensitive comparison of the attribute's text with a decoded constant.
	 */
	boolean hasDefaultTextAlign(final AbstractDocument.AbstractElement abstractElement) {
		boolean equals = true;
		if (BuildConfig.mode == 0) {
			if (abstractElement.getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN) == null) {
				return true;
			}
			equals = abstractElement.getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN).toString().equalsIgnoreCase(xorDecode(""));
		}
		if (BuildConfig.mode == 0) {
			if (equals) {
				return true;
			}
			equals = false;
		}
		return equals;
	}

	/**
	 * Scans the sibling rows in the parent paragraph that have a nonzero rightPad, and computes
	 * each one's X span minus its rightPad. The first such sibling sets the result, and a later
	 * sibling replaces it only when the current result is less than its span. The given default n
	 * is returned when no sibling qualifies or when any Throwable is thrown, for example if the
	 * parent is not an HtmlParagraphView.
	 */
	int getSharedInset(final int n) {
		int n2 = 0;
		try {
			final View parent = this.getParent();
			((BoxView) parent).getWidth();
			int span = 0;
			int i = 0;
			while (i < parent.getViewCount()) {
				final View view = parent.getView(i);
				span = ((HtmlParagraphView) parent).getSpan(View.X_AXIS, i);
				if (BuildConfig.mode == 0) {
					final boolean b = view instanceof AlignBoxView;
					if (b && view != this) {
						if (n2 == 0) {
							if (((AlignBoxView) view).rightPad != 0) {
								n2 = span - ((AlignBoxView) view).rightPad;
							}
						}
						else if (n2 < span && ((AlignBoxView) view).rightPad != 0) {
							n2 = span - ((AlignBoxView) view).rightPad;
						}
					}
				}
				if (BuildConfig.mode != 0) {
					break;
				}
				++i;
				if (BuildConfig.mode != 0) {
					break;
				}
			}
			if (BuildConfig.mode == 0 && n2 == 0) {
				return n;
			}
			return n2;
		}
		catch (Throwable t) {
			t.printStackTrace();
			return n;
		}
	}

	@Override public void paint(final Graphics graphics, final Shape shape) {
		super.paint(graphics, shape);
	}

	@Override public boolean isVisible() {
		return true;
	}

	/**
	 * Axis 0 (X_AXIS) makes the row's major axis horizontal. All pads and float spans start at
	 * zero.
	 */
	AlignBoxView(final HtmlParagraphView host, final Element element) {
		super(element, 0);
		this.host = host;
		this.leftPad = 0;
		this.rightPad = 0;
		this.gapCount = 0;
		this.leadingSpan = 0;
		this.trailingSpan = 0;
	}

	public int getLeadingSpan() {
		return this.leadingSpan;
	}

	public int getTrailingSpan() {
		return this.trailingSpan;
	}

	// Moves left-aligned images to the front and right-aligned ones to the end; returns the tallest of them.
	View arrangeViews() {
		View view = null;
		int n = 0;
		// n is the next free front slot for left-floated images, and n2 is the last slot not yet
		// taken by right-floated images moved to the end.
		int n2 = this.getViewCount() - 1;
		final int viewCount = this.getViewCount();
		int i = 0;
		while (i < viewCount) {
			final View view2 = this.getView(i);
			if (BuildConfig.mode == 0) {
				if (view2 instanceof AppletImageView) {
					if (this.host.isLeftAligned(view2)) {
						if (BuildConfig.mode == 0) {
							// An image that is already in its front slot resets leadingSpan to its
							// own width. A moved image adds its width instead.
							if (i != n) {
								this.remove(i);
								this.insert(n, view2);
								++n;
								this.leadingSpan += (int) view2.getPreferredSpan(View.X_AXIS);
							}
							else {
								this.leadingSpan = (int) view2.getPreferredSpan(View.X_AXIS);
								n = n + 1;
							}
						}
						if (view == null) {
							view = view2;
							this.largestView = view2;
						}
						else {
							if (view.getPreferredSpan(View.Y_AXIS) < view2.getPreferredSpan(View.Y_AXIS)) {
								view = view2;
								this.largestView = view2;
							}
						}
					}
					else if (this.host.isRightAligned(view2)) {
						if (BuildConfig.mode == 0) {
							// A right-floated image stays in place if it is at or past the last
							// free slot, or if every child from it onward is also right-floated.
							// Only an image exactly at that slot sets trailingSpan.
							if (i >= n2 || this.allRemainingMatch(i)) {
								if (i == n2) {
									this.trailingSpan = (int) view2.getPreferredSpan(View.X_AXIS);
								}
							}
							else {
								this.remove(i);
								this.append(view2);
								--n2;
								this.trailingSpan += (int) view2.getPreferredSpan(View.X_AXIS);
							}
						}
						if (view == null) {
							view = view2;
							this.largestView = view2;
						}
						else {
							if (view.getPreferredSpan(View.Y_AXIS) < view2.getPreferredSpan(View.Y_AXIS)) {
								view = view2;
								this.largestView = view2;
							}
						}
					}
				}
			}
			if (BuildConfig.mode != 0) {
				break;
			}
			++i;
			if (BuildConfig.mode != 0) {
				break;
			}
		}
		return view;
	}

	/**
	 * Returns true if every child from index i to the end is right-floated, which includes the
	 * case where i is at or past the child count.
	 */
	public boolean allRemainingMatch(int i) {
		final int viewCount = this.getViewCount();
		while (i < viewCount) {
			if (BuildConfig.mode != 0 || !this.host.isRightAligned(this.getView(i))) {
				return false;
			}
			++i;
			if (BuildConfig.mode != 0) {
				return true;
			}
		}
		return true;
	}

	// XORs each character with a key that repeats every five characters.
	private static String xorDecode(final String string) {
		final char[] charArray = string.toCharArray();
		final int length = charArray.length;
		int n2 = 0;
		// Empty input returns an empty string. Each character is XORed with one of five fixed keys
		// chosen by its position modulo 5, so applying the function twice restores the input.
		if (charArray.length == 0) return "";
		do {
			final int key;
			switch (n2 % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 75;
					break;
			}
			charArray[n2] = (char) (charArray[n2] ^ key);
			++n2;
		} while (n2 < length);
		return new String(charArray);
	}
}
