/*
 * Lays out and paints an HTML block element in a Swing text view, adding float, margin, padding,
 * centring and positioned-offset handling on top of BlockView. BoxView's layout calls the
 * overridden layoutMinorAxis (x) and layoutMajorAxis (y). Each rewrites the arrays it is given and
 * keeps them as minorOffsets/minorSpans and majorOffsets/majorSpans, which getOffset, getSpan,
 * hit-testing and the float helpers then read instead of BoxView's own. The y pass reads the x
 * pass's widths through minorSpans and cachedMinorSpan, so layout's own second pass runs x first.
 * Style values come from getAttributes, which caches the style sheet's view attributes and
 * refreshes them when the element's attributes change.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 *	A block view with css styles applied to it.
 */
public class StyledBlockView extends BlockView implements ViewStateProvider
{
	/**
	 * Set to true at the end of every layoutMajorAxis pass.
	 */
	boolean laidOut = false;
	/**
	 * Snapshot of the element's attributes taken when viewAttributes was last computed;
	 * getAttributes compares the live attributes against it to detect changes.
	 */
	AttributeSet localAttributes;
	/**
	 * Style-sheet view attributes handed out by getAttributes; null until the first call fills it.
	 */
	AttributeSet viewAttributes;
	/**
	 * Reassigned from getStyleSheet on every getAttributes call.
	 */
	StyleSheet styleSheet;
	/**
	 * Cleared at the start of getMarginRight, getPaddingRight and getPaddingLeft and set when
	 * their value came from a font-size factor, so it describes only the latest of those calls.
	 */
	boolean percentRight = false;
	/**
	 * Cleared by getMarginLeft and set by the font-factor branches of getMarginLeft, getCssHeight
	 * and getCssWidth.
	 */
	boolean percentLeft = false;
	int leftInsetCache = 0;
	int rightInsetCache = 0;
	int topInsetCache = 0;
	int bottomInsetCache = 0;
	int marginCache = 0;
	/**
	 * Raised in layoutMinorAxis once a paragraph child with floats has been seen; placeFloat
	 * returns at once while it is false.
	 */
	boolean hasOverflow;
	/**
	 * Index of the child that last started a new row in layoutMinorAxis; computeRowOffset measures
	 * from it. layoutMinorAxis does not reset it at the start of a pass, so it carries over
	 * between layouts.
	 */
	int lastBlockIndex = -1;
	/**
	 * X offsets from the last layoutMinorAxis pass, as the very array that pass received; empty
	 * until then, and getOffset falls back to BoxView for indices outside it.
	 */
	int[] minorOffsets = new int[0];
	/**
	 * Y offsets from layoutMajorAxis; computeFloatBottom reads them while that pass is still
	 * running.
	 */
	int[] majorOffsets = new int[0];
	int[] minorSpans = new int[0];
	int[] majorSpans = new int[0];
	/**
	 * Width the last x pass laid out against, after a body's margins were removed; layoutMajorAxis
	 * and findOverlapShift use it to tell when a row is full.
	 */
	int cachedMinorSpan = 0;
	int spanSum = 0;
	int rowSpan = 0;
	int rowOffset = 0;
	/**
	 * Running y where the next row starts in layoutMajorAxis; that pass resets it, but
	 * layoutMinorAxis also resets or raises it when it meets clears, margins and left offsets.
	 */
	int majorAccumulator = 0;
	/**
	 * Scratch rectangle for child bounds in paintBoxes; paint replaces it with each child's
	 * allocation.
	 */
	Rectangle childBounds = new Rectangle();
	/**
	 * When true, paint draws element-name labels and a float-coloured outline over the view.
	 */
	boolean debugMode = false;
	/**
	 * Background painter cached by paint and rebuilt whenever its attributes no longer equal
	 * getAttributes().
	 */
	BackgroundPainter boxPainter;
	static Font debugFont = new Font(decode(""), Font.BOLD, 11);
	/**
	 * Set by removeUpdate so the next layout runs layoutFloats even without overflow; layout
	 * clears it after that pass.
	 */
	boolean needsRepaint = false;
	/**
	 * Last size handed to setSize, kept alongside lastHeight.
	 */
	float lastWidth = 0.0F;
	float lastHeight = 0.0F;

	public StyledBlockView(Element elem, int axis)
	{
		super(elem, axis);
	}

	/**
	 * Computes the style-sheet attributes on first use and again whenever the element's attributes
	 * stop equalling the stored snapshot. The snapshot is taken before getViewAttributes so the
	 * later comparison matches what the cache was built from. A refresh calls
	 * setPropertiesFromAttributes so BlockView's derived properties follow the new attributes. The
	 * root HTML element is computed once and never refreshed.
	 */
	public AttributeSet getAttributes()
	{
		styleSheet = getStyleSheet();

		if (viewAttributes == null)
		{
			localAttributes = getElement().getAttributes().copyAttributes();
			viewAttributes = styleSheet.getViewAttributes(this);
		}

		// Refresh the cached view attributes when the element's attributes have changed
		if (!localAttributes.equals(getElement().getAttributes())
				&& !CssUtil.isTag(getElement(), HTML.Tag.HTML))
		{
			localAttributes = getElement().getAttributes().copyAttributes();
			setPropertiesFromAttributes();
			viewAttributes = styleSheet.getViewAttributes(this);
		}

		return viewAttributes;
	}

	public StyleSheet getStyleSheet()
	{
		return super.getStyleSheet();
	}

	/**
	 * A negative index yields null instead of reaching BoxView, so code that looks at index i-1
	 * for the first child gets null rather than an exception.
	 */
	public View getView(int index)
	{
		if (index < 0)
		{
			return null;
		}

		return super.getView(index);
	}

	/**
	 * Cached layout results take priority over BoxView's offsets: X-axis requests read
	 * minorOffsets, and other requests read majorOffsets while childIndex is in range. Only
	 * indices past the caches reach super, and any throwable there yields 0, so a query during an
	 * unfinished layout returns 0 instead of failing.
	 */
	public int getOffset(int axis, int childIndex)
	{
		if (axis == View.X_AXIS && minorOffsets != null && childIndex < minorOffsets.length)
		{
			return minorOffsets[childIndex];
		}

		if (majorOffsets != null && childIndex < majorOffsets.length)
		{
			return majorOffsets[childIndex];
		}

		try
		{
			return super.getOffset(axis, childIndex);
		}
		catch (Throwable t)
		{
		}

		return 0;
	}

	/**
	 * Reads the cached spans in the same order as getOffset; unlike getOffset, a failure in super
	 * is not caught here.
	 */
	public int getSpan(int axis, int childIndex)
	{
		if (axis == View.X_AXIS && minorSpans != null && childIndex < minorSpans.length)
		{
			return minorSpans[childIndex];
		}

		if (majorSpans != null && childIndex < majorSpans.length)
		{
			return majorSpans[childIndex];
		}

		return super.getSpan(axis, childIndex);
	}

	/**
	 * Resolves the left margin in three tiers. A CSS MARGIN_LEFT in the view attributes is parsed
	 * to pixels, and a parser result of -1 sends it to the next tier. Next a
	 * CssStyleKey.MARGIN_LEFT string is read as a factor of the current font size and truncated,
	 * e.g. factor 1.5 with a 14 pt font gives 21, and percentLeft is set. Otherwise the margin is
	 * 0.
	 */
	public int getMarginLeft()
	{
		percentLeft = false;
		Object leftMargin = getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT);

		if (leftMargin != null && getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT)
				&& getAttributes().containsAttribute(CSS.Attribute.MARGIN_LEFT, leftMargin))
		{
			int margin = (int) CssUtil.parseLengthToPixels(leftMargin.toString());

			if (margin != -1)
			{
				return margin;
			}
		}

		String value = (String) getElement().getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT);
		AttributeSet attributes = getElement().getAttributes();

		// The element's own value wins; the view attributes are consulted only when the element
		// has none, and isDefined is then checked on whichever set supplied the value.
		if (value == null)
		{
			value = (String) getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT);
			attributes = getAttributes();
		}

		if (value != null && attributes.isDefined(CssStyleKey.MARGIN_LEFT))
		{
			float factor = CssUtil.parseNumericLength(value);

			if (factor != -1.0F)
			{
				int margin = (int) (getStyleSheet().getFont(getAttributes()).getSize() * factor);
				percentLeft = true;
				return margin;
			}
		}

		return 0;
	}

	/**
	 * Same three tiers for the right side with percentRight as the flag; e.g. factor 2 with a 12
	 * pt font gives 24.
	 */
	public int getMarginRight()
	{
		percentRight = false;
		Object rightMargin = getAttributes().getAttribute(CSS.Attribute.MARGIN_RIGHT);

		if (rightMargin != null && getAttributes().isDefined(CSS.Attribute.MARGIN_RIGHT)
				&& getAttributes().containsAttribute(CSS.Attribute.MARGIN_RIGHT, rightMargin))
		{
			int margin = (int) CssUtil.parseLengthToPixels(rightMargin.toString());

			if (margin != -1)
			{
				return margin;
			}
		}

		String value = (String) getElement().getAttributes().getAttribute(CssStyleKey.MARGIN_RIGHT);
		AttributeSet attributes = getElement().getAttributes();

		if (value == null)
		{
			value = (String) getAttributes().getAttribute(CssStyleKey.MARGIN_RIGHT);
			attributes = getAttributes();
		}

		if (value != null && attributes.isDefined(CssStyleKey.MARGIN_RIGHT))
		{
			float factor = CssUtil.parseNumericLength(value);

			if (factor != -1.0F)
			{
				int margin = (int) (getStyleSheet().getFont(getAttributes()).getSize() * factor);
				percentRight = true;
				return margin;
			}
		}

		return 0;
	}

	/**
	 * Right padding by the same lookup: CSS pixels, then a font-size factor, then 0.
	 */
	public int getPaddingRight()
	{
		percentRight = false;
		Object rightPadding = getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT);

		if (rightPadding != null && getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT)
				&& getAttributes().containsAttribute(CSS.Attribute.PADDING_RIGHT, rightPadding))
		{
			int padding = (int) CssUtil.parseLengthToPixels(rightPadding.toString());

			if (padding != -1)
			{
				return padding;
			}
		}

		String value = (String) getElement().getAttributes().getAttribute(CssStyleKey.PADDING_RIGHT);
		AttributeSet attributes = getElement().getAttributes();

		if (value == null)
		{
			value = (String) getAttributes().getAttribute(CssStyleKey.PADDING_RIGHT);
			attributes = getAttributes();
		}

		if (value != null && attributes.isDefined(CssStyleKey.PADDING_RIGHT))
		{
			float factor = CssUtil.parseNumericLength(value);

			if (factor != -1.0F)
			{
				int padding = (int) (getStyleSheet().getFont(getAttributes()).getSize() * factor);
				percentRight = true;
				return padding;
			}
		}

		return 0;
	}

	/**
	 * Left padding by the same lookup; it clears and sets percentRight, like the right-side
	 * getters.
	 */
	public int getPaddingLeft()
	{
		percentRight = false;
		Object leftPadding = getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT);

		if (leftPadding != null && getAttributes().isDefined(CSS.Attribute.PADDING_LEFT)
				&& getAttributes().containsAttribute(CSS.Attribute.PADDING_LEFT, leftPadding))
		{
			int padding = (int) CssUtil.parseLengthToPixels(leftPadding.toString());

			if (padding != -1)
			{
				return padding;
			}
		}

		String value = (String) getElement().getAttributes().getAttribute(CssStyleKey.PADDING_LEFT);
		AttributeSet attributes = getElement().getAttributes();

		if (value == null)
		{
			value = (String) getAttributes().getAttribute(CssStyleKey.PADDING_LEFT);
			attributes = getAttributes();
		}

		if (value != null && attributes.isDefined(CssStyleKey.PADDING_LEFT))
		{
			float factor = CssUtil.parseNumericLength(value);

			if (factor != -1.0F)
			{
				int padding = (int) (getStyleSheet().getFont(getAttributes()).getSize() * factor);
				percentRight = true;
				return padding;
			}
		}

		return 0;
	}

	/**
	 * Only the CSS MARGIN_TOP value is consulted, with no font-factor fallback; an absent or
	 * undefined attribute gives 0, and the parsed pixel value is truncated to an int.
	 */
	public int getMarginTop()
	{
		int margintop = 0;

		if (getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) == null)
		{
			return margintop;
		}

		if (getAttributes().isDefined(CSS.Attribute.MARGIN_TOP))
		{
			margintop = (int) CssUtil.parseLengthToPixels(getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP).toString());
		}

		return margintop;
	}

	/**
	 * Top padding from CSS PADDING_TOP alone; 0 when absent or undefined.
	 */
	public int getPaddingTop()
	{
		int paddingtop = 0;

		if (getAttributes().getAttribute(CSS.Attribute.PADDING_TOP) == null)
		{
			return paddingtop;
		}

		if (getAttributes().isDefined(CSS.Attribute.PADDING_TOP))
		{
			paddingtop = (int) CssUtil.parseLengthToPixels(getAttributes().getAttribute(CSS.Attribute.PADDING_TOP).toString());
		}

		return paddingtop;
	}

	/**
	 * Bottom padding from CSS PADDING_BOTTOM alone; 0 when absent or undefined.
	 */
	public int getPaddingBottom()
	{
		int paddingbottom = 0;

		if (getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM) == null)
		{
			return paddingbottom;
		}

		if (getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM))
		{
			paddingbottom = (int) CssUtil.parseLengthToPixels(getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM).toString());
		}

		return paddingbottom;
	}

	/**
	 * Bottom margin from CSS MARGIN_BOTTOM alone; 0 when absent or undefined.
	 */
	public int getMarginBottom()
	{
		int marginbottom = 0;

		if (getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM) == null)
		{
			return marginbottom;
		}

		if (getAttributes().isDefined(CSS.Attribute.MARGIN_BOTTOM))
		{
			marginbottom = (int) CssUtil.parseLengthToPixels(getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM).toString());
		}

		return marginbottom;
	}

	/**
	 * Total horizontal border thickness, left plus right, as CssUtil derives it from the
	 * attributes and element.
	 */
	public int getBorderWidthX()
	{
		return CssUtil.getBorderLeftWidth(getAttributes(), getElement()) + CssUtil.getBorderRightWidth(getAttributes(), getElement());
	}

	/**
	 * Total vertical border thickness, top plus bottom.
	 */
	public int getBorderWidthY()
	{
		return CssUtil.getTopBorderWidth(getAttributes(), getElement()) + CssUtil.getBorderBottomWidth(getAttributes(), getElement());
	}

	/**
	 * Each inset is padding plus border on that side, e.g. padding 8 and border 2 give 10. The sum
	 * is cast to short, so totals above 32767 wrap to negative values.
	 */
	public short getLeftInset()
	{
		return (short) (getPaddingLeft() + CssUtil.getBorderLeftWidth(getAttributes(), getElement()));
	}

	public short getRightInset()
	{
		return (short) (getPaddingRight() + CssUtil.getBorderRightWidth(getAttributes(), getElement()));
	}

	/**
	 * computeFlowHeight and computeContentHeight add this and the bottom inset to a content
	 * height.
	 */
	public short getTopInset()
	{
		return (short) (getPaddingTop() + CssUtil.getTopBorderWidth(getAttributes(), getElement()));
	}

	public short getBottomInset()
	{
		return (short) (getPaddingBottom() + CssUtil.getBorderBottomWidth(getAttributes(), getElement()));
	}

	/**
	 * Makes BoxView's protected setInsets callable from outside without changing what it does.
	 */
	public void setInsets(short top, short left, short bottom, short right)
	{
		super.setInsets(top, left, bottom, right);
	}

	/**
	 * Finds this view among its parent's children by identity, scanning from the start; -1 when
	 * the parent does not list it. A parent must be set.
	 */
	public int getIndexInParent()
	{
		View p = getParent();
		int gc = p.getViewCount();

		for (int i = 0; i < gc; i++)
		{
			if (p.getView(i) == this)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Runs BlockView's x layout, then corrects each child's offset and span for hidden children,
	 * floats, margins, centring and positioned offsets in the given arrays. leftEdge tracks width
	 * taken by left floats on the current row, rightEdge width taken by right floats, and rowStart
	 * where an unfloated child begins. On success the arrays and width are cached for getOffset,
	 * getSpan and the y pass. If anything throws, the trace is printed and the caches keep their
	 * old values.
	 */
	protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
	{
		hasOverflow = false;
		int leftEdge = 0;
		int rightEdge = 0;
		int rowStart = 0;

		// The body's usable width loses both margins, e.g. 800 with margins 20 and 30 leaves 750.
		if (CssUtil.isTag(getElement().getAttributes(), HTML.Tag.BODY))
		{
			targetSpan = targetSpan - getMarginLeft() - getMarginRight();
		}
		else
		{
			// Called for the percent flags they update
			getMarginLeft();
			getMarginRight();
		}

		// BlockView supplies the starting offsets and spans that the loop adjusts.
		super.layoutMinorAxis(targetSpan, axis, offsets, spans);

		try
		{
			for (int i = 0; i < offsets.length; i++)
			{
				View view = getView(i);

				// Children CssUtil.hasDisplayTag reports are collapsed to zero width at x 0 and
				// skip every later adjustment.
				if (CssUtil.hasDisplayTag(view, getStyleSheet()))
				{
					offsets[i] = 0;
					spans[i] = 0;
					continue;
				}

				// Children for which neither hasStyleValue nor hasClearStyle holds start at the
				// current left edge, right of the floats already on this row.
				if (!CssUtil.hasStyleValue(view, getStyleSheet()) && !CssUtil.hasClearStyle(view, getStyleSheet()))
				{
					offsets[i] = leftEdge;
				}

				// Left-float branch: optionally keep the previous block view's right margin as a
				// gap, trim an overhang, then add this float's width to leftEdge.
				if (CssUtil.hasLeftFloatStyle(view, getStyleSheet()))
				{
					if (i > 0 && CssUtil.findPreviousBlockView(i, this) != null
							&& !CssUtil.hasRightFloatStyle(CssUtil.findPreviousBlockView(i, this), getStyleSheet()))
					{
						View previous = CssUtil.findPreviousBlockView(i, this);

						// The gap is added only when earlier floats already occupy the row and the
						// float still ends within the width, e.g. offset 200, span 150, margin 10
						// and width 600 move it to 210.
						if (previous instanceof CssSizedView && leftEdge > 0)
						{
							int margin = ((CssSizedView) previous).getMarginRight();

							if (offsets[i] + spans[i] + margin <= targetSpan)
							{
								offsets[i] += margin;
								leftEdge += margin;
							}
						}
					}

					// A float overhanging the right edge is trimmed to end exactly there, provided
					// the remaining width meets its minimum span and neither it nor the previous
					// block view carries the style value or a clear.
					if (offsets[i] + spans[i] > targetSpan
							&& !CssUtil.hasStyleValue(view, getStyleSheet())
							&& !CssUtil.hasClearStyle(view, getStyleSheet())
							&& targetSpan - offsets[i] >= view.getMinimumSpan(View.X_AXIS)
							&& i > 0
							&& CssUtil.findPreviousBlockView(i, this) != null
							&& !CssUtil.hasAlternateStyleValue(CssUtil.findPreviousBlockView(i, this), getStyleSheet())
							&& !CssUtil.hasClearStyle(CssUtil.findPreviousBlockView(i, this), getStyleSheet()))
					{
						spans[i] = targetSpan - offsets[i];
					}

					// For a float image the paragraph's spanX is added to leftEdge instead of the
					// allocated span.
					if (CssUtil.isFirstChildFloatImage(view))
					{
						leftEdge = (int) (leftEdge + ((HtmlParagraphView) view).spanX);
					}
					else
					{
						leftEdge = leftEdge + spans[i];
					}

					// Width 600 with two left floats of 300: the first leaves leftEdge at 300; the
					// second starts at 300, brings leftEdge to 600, is pinned at 600 - 300 = 300,
					// and the row is closed by resetting leftEdge to 0.
					if (leftEdge == targetSpan)
					{
						offsets[i] = leftEdge - spans[i];
						leftEdge = 0;
					}
					else if (leftEdge > targetSpan)
					{
						// The float does not fit, move it to a new row
						try
						{
							// computeRowOffset picks the float's x on the new row; the float then
							// becomes lastBlockIndex and its span is added to leftEdge.
							leftEdge = computeRowOffset(lastBlockIndex, i, spans, offsets, spans[i], targetSpan);
						}
						catch (Throwable t)
						{
							t.printStackTrace();
						}

						offsets[i] = leftEdge;
						lastBlockIndex = i;
						leftEdge += spans[i];
					}
				}
				else if (CssUtil.hasRightFloatStyle(view, getStyleSheet()))
				{
					// Right-float branch. For a right-floated image the preferred width of the
					// paragraph's second nested view is added to rightEdge and the offset from
					// BlockView is kept.
					if (CssUtil.isSecondChildFloatImage(view))
					{
						rightEdge = (int) (rightEdge + view.getView(0).getView(1).getPreferredSpan(View.X_AXIS));
					}
					else if (i > 0)
					{
						if (CssUtil.findPreviousBlockView(i, this) != null
								&& !CssUtil.hasAlternateStyleValue(CssUtil.findPreviousBlockView(i, this), getStyleSheet()))
						{
							// Placed against the right edge, left of the right floats already on
							// the row: width 600 with two right floats of 100 gives offsets 500
							// and 400 and rightEdge 200.
							offsets[i] = targetSpan - spans[i] - rightEdge;
							rightEdge += spans[i];

							// Shrink the previous view when it runs into this float
							if (offsets[i - 1] + spans[i - 1] >= offsets[i])
							{
								// The overlap is cut from the previous child's span, e.g. previous
								// at 0 with span 450 and this float at 400 leave 400, but only if
								// that still meets the previous block view's minimum span.
								int shrunk = spans[i - 1] - (offsets[i - 1] + spans[i - 1] - offsets[i]);

								if (shrunk >= CssUtil.findPreviousBlockView(i, this).getMinimumSpan(View.X_AXIS))
								{
									spans[i - 1] = shrunk;
								}
							}
						}
						else
						{
							// With no previous block view, or one with the alternate style value,
							// this float starts a new stack at the right edge.
							offsets[i] = targetSpan - spans[i];
							rightEdge = spans[i];
						}

						// If the stack has grown wider than the row, this float goes back to the
						// right edge and rightEdge becomes the width left of it.
						if (rightEdge > targetSpan)
						{
							offsets[i] = targetSpan - spans[i];
							rightEdge = targetSpan - spans[i];
						}
					}
					else
					{
						offsets[i] = targetSpan - spans[i];
						rightEdge = spans[i];
					}

					// Once left and right floats together fill the row, the right-float stack is
					// emptied for the next row.
					if (rightEdge + leftEdge >= targetSpan)
					{
						rightEdge = 0;
					}
				}
				else
				{
					// After a right float, an unfloated child either clears it (resetting
					// rightEdge and majorAccumulator) or, when too wide for the space left and
					// still above its minimum span once narrowed, loses rightEdge from both span
					// and offset.
					if (i > 0 && CssUtil.findPreviousBlockView(i, this) != null
							&& CssUtil.hasRightFloatStyle(CssUtil.findPreviousBlockView(i, this), getStyleSheet()))
					{
						if (CssUtil.hasAlternateStyleValue(view, getStyleSheet()) || CssUtil.hasClearStyle(view, getStyleSheet()))
						{
							rightEdge = 0;
							majorAccumulator = 0;
						}
						else if (spans[i] > targetSpan - rightEdge
								&& spans[i] - rightEdge >= view.getMinimumSpan(View.X_AXIS))
						{
							spans[i] -= rightEdge;
							offsets[i] -= rightEdge;
						}
					}

					// After a left float, a child with the style value or a clear starts fresh at
					// the left; otherwise it is shifted by that float's right margin when
					// something already occupies the row.
					if (i > 0 && CssUtil.findPreviousBlockView(i, this) != null
							&& CssUtil.hasLeftFloatStyle(CssUtil.findPreviousBlockView(i, this), getStyleSheet()))
					{
						if (CssUtil.hasStyleValue(view, getStyleSheet()) || CssUtil.hasClearStyle(view, getStyleSheet()))
						{
							leftEdge = 0;
							majorAccumulator = 0;
						}
						else
						{
							View previous = CssUtil.findPreviousBlockView(i, this);

							if (previous instanceof CssSizedView && (majorAccumulator > 0 || leftEdge > 0))
							{
								offsets[i] += ((CssSizedView) previous).getMarginRight();
								majorAccumulator += ((CssSizedView) previous).getMarginRight();
							}
						}
					}

					// rowStart records where this child begins; the margin code below treats it as
					// the lowest acceptable offset.
					rowStart = leftEdge;
					leftEdge += spans[i];
					majorAccumulator += spans[i];

					// An unfloated child does not consume row width: when it fits it sits after
					// the left floats and leftEdge is restored. E.g. width 600, leftEdge 200 and
					// span 300 give offset 200 with leftEdge back at 200; span 600 overflows, so
					// the child starts at 0, becomes lastBlockIndex, leftEdge becomes 600, and the
					// check below resets both edges.
					if (leftEdge < targetSpan)
					{
						offsets[i] = leftEdge - spans[i];
						leftEdge -= spans[i];
					}
					else if (leftEdge == targetSpan)
					{
						offsets[i] = leftEdge - spans[i];
						leftEdge = 0;
					}
					else
					{
						offsets[i] = 0;
						lastBlockIndex = i;
						leftEdge = spans[i];
					}

					if (rightEdge + leftEdge >= targetSpan)
					{
						rightEdge = 0;
						leftEdge = 0;
					}
				}

				// Left-margin handling for CssSizedView children. When a number is parsed from a
				// MARGIN_LEFT string on the view or element, it is scaled by the width in integer
				// arithmetic, value * targetSpan / 100, so 10 of 600 gives 60. Without such a
				// string the pixel getMarginLeft is used. An exception anywhere here is printed
				// and the child keeps the values computed so far.
				if (view instanceof CssSizedView)
				{
					CssSizedView sized = (CssSizedView) view;

					try
					{
						String value = null;

						if (view.getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT) != null
								&& view.getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT).toString().indexOf("") != -1)
						{
							value = view.getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT).toString().trim();
						}
						else if (view.getElement().getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT) != null
								&& view.getElement().getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT).toString().indexOf("") != -1)
						{
							value = view.getElement().getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT).toString().trim();
						}

						if (value != null)
						{
							int percent = (int) Float.parseFloat(value.substring(0, value.indexOf("")));

							// An unfloated child takes the scaled offset only when it lies past
							// rowStart, so it never overlaps the left floats; otherwise it stays
							// at rowStart when it fits. A left float adds the offset to its x.
							if (!CssUtil.hasLeftFloatStyle(view, getStyleSheet()) && !CssUtil.hasRightFloatStyle(view, getStyleSheet()))
							{
								if (percent * targetSpan / 100 > rowStart)
								{
									offsets[i] = percent * targetSpan / 100;
									majorAccumulator += percent * targetSpan / 100;
								}
								else if (rowStart + spans[i] < targetSpan)
								{
									offsets[i] = rowStart;
								}
							}
							else if (!CssUtil.hasRightFloatStyle(view, getStyleSheet()))
							{
								offsets[i] += percent * targetSpan / 100;
								leftEdge += sized.getMarginLeft();
							}
						}
						else if (!CssUtil.hasLeftFloatStyle(view, getStyleSheet()) && !CssUtil.hasRightFloatStyle(view, getStyleSheet()))
						{
							// An unfloated child whose pixel margin exceeds rowStart is placed at
							// the margin, trimmed when it would overhang, and majorAccumulator
							// becomes margin plus span.
							if (sized.getMarginLeft() > rowStart)
							{
								offsets[i] = sized.getMarginLeft();

								if (offsets[i] + spans[i] > targetSpan)
								{
									if (spans[i] < sized.getMarginLeft())
									{
										spans[i] -= targetSpan - (offsets[i] + spans[i]);
									}
									else
									{
										spans[i] = spans[i] - sized.getMarginLeft();
									}
								}

								majorAccumulator = sized.getMarginLeft() + spans[i];
							}
							else if (rowStart + spans[i] < targetSpan)
							{
								offsets[i] = rowStart;
							}
							else if (!CssUtil.hasStyleValue(view, getStyleSheet())
									&& !CssUtil.hasClearStyle(view, getStyleSheet())
									&& i > 0
									&& CssUtil.findPreviousBlockView(i, this) != null
									&& CssUtil.hasLeftFloatStyle(CssUtil.findPreviousBlockView(i, this), getStyleSheet())
									&& targetSpan - rowStart >= view.getMinimumSpan(View.X_AXIS))
							{
								offsets[i] = rowStart;
							}
						}
						else if (!CssUtil.hasRightFloatStyle(view, getStyleSheet()))
						{
							// Left floats add the margin to both offset and leftEdge; right floats
							// ignore it.
							offsets[i] += sized.getMarginLeft();
							leftEdge += sized.getMarginLeft();
						}
					}
					catch (Throwable t)
					{
						t.printStackTrace();
					}

					// Final clamp: a child overhanging the right edge is narrowed to end there,
					// unless that would take it below its minimum span.
					if (offsets[i] + spans[i] > targetSpan && targetSpan - offsets[i] >= view.getMinimumSpan(View.X_AXIS))
					{
						spans[i] = targetSpan - offsets[i];
					}
				}

				// Horizontal centering
				boolean centeredByMargin =
						(view.getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT) != null
								&& view.getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT).equals(decode("")))
						|| (view.getElement().getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT) != null
								&& view.getElement().getAttributes().getAttribute(CssStyleKey.MARGIN_LEFT).equals(decode("")));

				// When MARGIN_LEFT on the view or its element equals a fixed decoded value, the
				// child is centred whenever it is narrower than the row: width 600 and span 200
				// give offset 200.
				if (centeredByMargin)
				{
					if (targetSpan > spans[i])
					{
						offsets[i] = (int) ((targetSpan - spans[i]) * 0.5);
					}
				}
				else if ((CssUtil.isCentered(view.getElement().getAttributes(), getStyleSheet())
								|| CssUtil.isCentered(view.getAttributes(), getStyleSheet())
								|| CssUtil.isCentered(view.getParent().getElement().getAttributes(), getStyleSheet())
								|| CssUtil.isCentered(view.getParent().getAttributes(), getStyleSheet()))
						&& (CssUtil.isTag(view.getElement().getAttributes(), HTML.Tag.TABLE)
								|| CssUtil.isCentered(getElement().getAttributes(), getStyleSheet())
								|| CssUtil.isCentered(getAttributes(), getStyleSheet()))
						&& !CssUtil.hasLeftFloat(view.getAttributes(), getStyleSheet())
						&& !CssUtil.hasRightFloat(view.getAttributes(), getStyleSheet()))
				{
					// Otherwise a child is centred when CssUtil reports centring on it, its
					// element or its parent, it is a table or this view is centred, and it is not
					// floated; this only happens while offset, span and both float edges together
					// still fit the width.
					if (targetSpan > offsets[i] + spans[i] + leftEdge + rightEdge)
					{
						offsets[i] = (int) ((targetSpan - spans[i]) * 0.5);
					}
				}

				// A paragraph's leftOffset is added to its offset and to leftEdge only while it
				// still keeps its minimum span before the right edge; an overhanging span shrinks
				// by the same amount. refreshAllRows runs for every paragraph, shifted or not.
				if (view instanceof HtmlParagraphView)
				{
					HtmlParagraphView paragraph = (HtmlParagraphView) view;

					if (offsets[i] + paragraph.leftOffset < targetSpan - view.getMinimumSpan(View.X_AXIS))
					{
						offsets[i] += paragraph.leftOffset;
						leftEdge += paragraph.leftOffset;

						if (offsets[i] + spans[i] > targetSpan && spans[i] > paragraph.leftOffset)
						{
							spans[i] = spans[i] - paragraph.leftOffset;
						}
					}

					paragraph.refreshAllRows();
				}

				// CssSizedView children get their getLeftOffset shift under the same minimum-span
				// guard.
				if (view instanceof CssSizedView)
				{
					CssSizedView offsetView = (CssSizedView) view;

					if (offsets[i] + offsetView.getLeftOffset() < targetSpan - view.getMinimumSpan(View.X_AXIS))
					{
						offsets[i] += offsetView.getLeftOffset();

						if (offsets[i] + spans[i] > targetSpan && spans[i] > offsetView.getLeftOffset())
						{
							spans[i] -= offsetView.getLeftOffset();
						}
					}
				}

				// Once overflow is known, placeFloat re-fits this child against the floats of
				// earlier paragraphs and the right-edge clamp is applied again.
				if (hasOverflow)
				{
					placeFloat(this, i, targetSpan, offsets, spans, view);

					if (offsets[i] + spans[i] > targetSpan && targetSpan - offsets[i] >= view.getMinimumSpan(View.X_AXIS))
					{
						spans[i] = targetSpan - offsets[i];
					}
				}

				// Raised after this child's own placeFloat call, so a paragraph's floats affect
				// the siblings after it, not the paragraph itself.
				if (view instanceof HtmlParagraphView && ((HtmlParagraphView) view).hasFloats)
				{
					hasOverflow = true;
				}

				// A ViewStateProvider can override relative and anchored positions
				if (view instanceof ViewStateProvider)
				{
					if (((ViewStateProvider) view).isDirty())
					{
						offsets[i] += ((ViewStateProvider) view).getColumnIndex();
					}
					else if (((ViewStateProvider) view).isAnchored())
					{
						offsets[i] = ((ViewStateProvider) view).getColumnIndex();
					}
				}
			}

			// These are the caller's array objects, so later writes through either name are shared
			// with BoxView.
			minorSpans = spans;
			minorOffsets = offsets;
			cachedMinorSpan = targetSpan;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Float pass run from layout: each paragraph child is re-fitted by placeFloat, which returns
	 * at once unless the x pass found overflow.
	 */
	protected void layoutFloats(int sourceSpan, int[] offsets, int[] spans)
	{
		HtmlParagraphView hp = null;

		for (int y = 0; y < getViewCount(); y++)
		{
			if (getView(y) instanceof HtmlParagraphView)
			{
				hp = (HtmlParagraphView) getView(y);
				placeFloat(this, y, sourceSpan, offsets, spans, hp);
			}
		}
	}

	/**
	 * Fits the child at seamIndex beside floats of earlier paragraph siblings. Their topRects
	 * count as left floats and bottomRects as right floats, moved into this view's y. A left float
	 * still beside the child pushes it past the previous paragraph and narrows it; a right float
	 * narrows it from the right. The shift is kept in pendingOffset so the next call undoes it
	 * first and repeated passes do not stack. Nothing happens without overflow or for the first
	 * child.
	 */
	protected void placeFloat(View parent, int seamIndex, int width, int[] offsets, int[] spans, View startView)
	{
		if (!hasOverflow)
		{
			return;
		}

		if (seamIndex == 0)
		{
			return;
		}

		try
		{
			Vector<Rectangle> paragraphLeftFloats = new Vector<Rectangle>();
			Vector<Rectangle> paragraphRightFloats = new Vector<Rectangle>();

			// Collect the float rectangles of the preceding paragraphs in this view's coordinates
			for (int i = 0; i < seamIndex; i++)
			{
				View full = parent.getView(i);

				if (full instanceof HtmlParagraphView)
				{
					HtmlParagraphView paragraph = (HtmlParagraphView) full;
					int placeShift = paragraph.getOffsetInParent();

					for (int m = 0; m < paragraph.topRects.size(); m++)
					{
						Rectangle r = (Rectangle) paragraph.topRects.elementAt(m);
						// Copies are shifted so the paragraphs' own rectangles stay unchanged.
						Rectangle floatRect = new Rectangle(r.x, r.y, r.width, r.height);
						floatRect.y += placeShift;
						paragraphLeftFloats.addElement(floatRect);
					}

					for (int m = 0; m < paragraph.bottomRects.size(); m++)
					{
						Rectangle r = (Rectangle) paragraph.bottomRects.elementAt(m);
						Rectangle floatRect = new Rectangle(r.x, r.y, r.width, r.height);
						floatRect.y += placeShift;
						paragraphRightFloats.addElement(floatRect);
					}
				}
			}

			// Undo the shift applied by the previous pass
			if (startView instanceof HtmlParagraphView)
			{
				HtmlParagraphView paragraph = (HtmlParagraphView) startView;

				// Reverses the last shift: offset 250 with pendingOffset 200 returns to 50 and the
				// span grows by 200; an offset not above pendingOffset becomes 0.
				if (offsets[seamIndex] > paragraph.pendingOffset)
				{
					offsets[seamIndex] -= paragraph.pendingOffset;
				}
				else
				{
					offsets[seamIndex] = 0;
				}

				spans[seamIndex] += paragraph.pendingOffset;
				paragraph.pendingOffset = 0;
				paragraph.pendingEnd = 0;
			}

			for (int j = 0; j < paragraphLeftFloats.size(); j++)
			{
				int top;

				if (startView instanceof HtmlParagraphView)
				{
					top = ((HtmlParagraphView) startView).getOffsetInParent();
				}
				else
				{
					top = getOffset(View.Y_AXIS, seamIndex);
				}

				Rectangle left = paragraphLeftFloats.elementAt(j);

				// A left float applies when it ends inside the width, the space right of it meets
				// the child's minimum span, and its bottom reaches the child's top.
				if (left.x + left.width < width
						&& width - (left.x + left.width) >= startView.getMinimumSpan(View.X_AXIS)
						&& left.y + left.height >= top)
				{
					// Next to a previous paragraph the child starts at that paragraph's offset
					// plus its spanX and is clipped at the width: previous offset 0, spanX 200,
					// width 600 and span 600 give offset 200, span 400 and pendingEnd 200.
					if (parent.getView(seamIndex - 1) instanceof HtmlParagraphView)
					{
						if (!CssUtil.hasStyleValue(getView(seamIndex), getStyleSheet())
								&& !CssUtil.hasClearStyle(getView(seamIndex), getStyleSheet()))
						{
							int floatWidth = (int) ((HtmlParagraphView) parent.getView(seamIndex - 1)).spanX;

							if (startView instanceof HtmlParagraphView)
							{
								((HtmlParagraphView) startView).pendingOffset = offsets[seamIndex - 1] + floatWidth;
							}

							offsets[seamIndex] = offsets[seamIndex - 1] + floatWidth;

							if (offsets[seamIndex] + spans[seamIndex] > width)
							{
								if (startView instanceof HtmlParagraphView)
								{
									((HtmlParagraphView) startView).pendingEnd = spans[seamIndex] - (width - offsets[seamIndex]);
								}

								spans[seamIndex] = width - offsets[seamIndex];
							}
						}
					}
					else if (!CssUtil.hasStyleValue(getView(seamIndex), getStyleSheet())
							&& !CssUtil.hasClearStyle(getView(seamIndex), getStyleSheet()))
					{
						// Not after a paragraph: the child takes the previous sibling's x and is
						// clipped at the width.
						offsets[seamIndex] = offsets[seamIndex - 1];

						if (offsets[seamIndex] + spans[seamIndex] > width)
						{
							spans[seamIndex] = width - offsets[seamIndex];
						}
					}
				}
			}

			for (int j = 0; j < paragraphRightFloats.size(); j++)
			{
				int top;

				if (startView instanceof HtmlParagraphView)
				{
					top = ((HtmlParagraphView) startView).getOffsetInParent();
				}
				else
				{
					top = getOffset(View.Y_AXIS, seamIndex);
				}

				Rectangle right = paragraphRightFloats.elementAt(j);

				// Right floats pass the same three tests but only narrow the child, never move it.
				if (right.x + right.width < width
						&& width - (right.x + right.width) >= startView.getMinimumSpan(View.X_AXIS)
						&& right.y + right.height >= top)
				{
					if (parent.getView(seamIndex - 1) instanceof HtmlParagraphView)
					{
						if (!CssUtil.hasAlternateStyleValue(getView(seamIndex), getStyleSheet())
								&& !CssUtil.hasClearStyle(getView(seamIndex), getStyleSheet()))
						{
							// The previous paragraph's spanY serves as the right float's width:
							// width 600, value 150, offset 0 and span 600 give span 450. With a
							// zero value, the child is instead cut back to end where the previous
							// sibling ends.
							int floatWidth = (int) ((HtmlParagraphView) parent.getView(seamIndex - 1)).spanY;

							if (floatWidth > 0 && offsets[seamIndex] + spans[seamIndex] > width - floatWidth)
							{
								spans[seamIndex] = width - floatWidth - offsets[seamIndex];
							}
							else if (offsets[seamIndex] + spans[seamIndex] > offsets[seamIndex - 1] + spans[seamIndex - 1])
							{
								spans[seamIndex] -= offsets[seamIndex] + spans[seamIndex]
										- (offsets[seamIndex - 1] + spans[seamIndex - 1]);
							}
						}
					}
					else if (!CssUtil.hasAlternateStyleValue(getView(seamIndex), getStyleSheet())
							&& !CssUtil.hasClearStyle(getView(seamIndex), getStyleSheet()))
					{
						// Not after a paragraph: the child takes the previous sibling's span.
						spans[seamIndex] = spans[seamIndex - 1];
					}
				}
			}

			if (!(startView instanceof HtmlParagraphView))
			{
				return;
			}

			// The paragraph is re-laid out with its new width only when majorSpans already holds
			// its height.
			if (majorSpans.length <= seamIndex)
			{
				return;
			}

			// The re-layout depends on the edition identifier's prefix.
			if (!HTMLEditor.editionId.startsWith(decode("")))
			{
				((HtmlParagraphView) startView).layout(spans[seamIndex], majorSpans[seamIndex]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Works like placeFloat but from the floated views listed in each paragraph row's leftFloats
	 * and rightFloats rather than from rectangles. It gathers one ViewSpan per float whose row
	 * still belongs to its paragraph, with y positions in this view's coordinates. The child at
	 * seamIndex is then moved or narrowed as placeFloat would, for each entry whose startOffset is
	 * at least the child's top and that does not come from the child itself. It keeps no pending
	 * state between calls.
	 */
	protected void placeFloatViews(View parent, int seamIndex, int width, int[] offsets, int[] spans, View startView)
	{
		if (seamIndex == 0)
		{
			return;
		}

		try
		{
			Vector<ViewSpan> entries = new Vector<ViewSpan>();
			int top = getOffset(View.Y_AXIS, seamIndex);

			// Paragraph children take their top from getOffsetInParent instead of the cached y;
			// startView is cast here, so it must then be a paragraph.
			if (getView(seamIndex) instanceof HtmlParagraphView)
			{
				System.out.println(decode(""));
				top = ((HtmlParagraphView) startView).getOffsetInParent();
			}

			// Collect the floated views of every preceding paragraph row
			for (int i = 0; i < getViewCount(); i++)
			{
				View child = parent.getView(i);

				if (!(child instanceof HtmlParagraphView))
				{
					continue;
				}

				HtmlParagraphView paragraph = (HtmlParagraphView) child;

				for (int j = 0; j < paragraph.getViewCount(); j++)
				{
					// Every row of a paragraph is cast to JustifiedLineView; any other row type
					// throws and ends the method through the catch below.
					JustifiedLineView row = (JustifiedLineView) paragraph.getView(j);

					if (row.leftFloats != null && !row.leftFloats.isEmpty())
					{
						System.out.println(decode("") + row.leftFloats.size() + decode("") + paragraph.topRects.size());

						for (int k = 0; k < row.leftFloats.size(); k++)
						{
							View floatView = (View) row.leftFloats.elementAt(k);

							// Only floats whose row is still a child of this paragraph count;
							// indexOfChild then finds that row's y.
							if (floatView != null && floatView.getParent() != null
									&& floatView.getParent().getParent() == paragraph)
							{
								int rowIndex = paragraph.indexOfChild(floatView.getParent());

								if (rowIndex != -1)
								{
									int lineOffset = paragraph.getOffset(View.Y_AXIS, rowIndex);
									// Each entry spans from the row's y plus the paragraph's y,
									// down by the float's preferred height.
									entries.addElement(new ViewSpan(floatView,
											lineOffset + paragraph.getOffsetInParent() + (int) floatView.getPreferredSpan(View.Y_AXIS),
											lineOffset + paragraph.getOffsetInParent(), paragraph));
								}
							}
						}
					}

					if (row.rightFloats != null && !row.rightFloats.isEmpty())
					{
						for (int k = 0; k < row.rightFloats.size(); k++)
						{
							View floatView = (View) row.rightFloats.elementAt(k);

							if (floatView != null && floatView.getParent() != null
									&& floatView.getParent().getParent() == paragraph)
							{
								int rowIndex = paragraph.indexOfChild(floatView.getParent());

								if (rowIndex != -1)
								{
									int lineOffset = paragraph.getOffset(View.Y_AXIS, rowIndex);
									entries.addElement(new ViewSpan(floatView,
											lineOffset + paragraph.getOffsetInParent() + (int) floatView.getPreferredSpan(View.Y_AXIS),
											lineOffset + paragraph.getOffsetInParent(), paragraph));
								}
							}
						}
					}
				}
			}

			for (int i = 0; i < entries.size(); i++)
			{
				ViewSpan entry = entries.elementAt(i);

				// Entries isAlignedView accepts move the child right of the previous paragraph, as
				// placeFloat does for left floats.
				if (CssUtil.isAlignedView(entry.startView) && entry.startOffset >= top && entry.endView != startView)
				{
					if (parent.getView(seamIndex - 1) instanceof HtmlParagraphView)
					{
						if (!CssUtil.hasStyleValue(getView(seamIndex), getStyleSheet())
								&& !CssUtil.hasClearStyle(getView(seamIndex), getStyleSheet()))
						{
							int floatWidth = (int) ((HtmlParagraphView) parent.getView(seamIndex - 1)).spanX;
							offsets[seamIndex] = offsets[seamIndex - 1] + floatWidth;

							if (offsets[seamIndex] + spans[seamIndex] > width)
							{
								spans[seamIndex] = width - offsets[seamIndex];
							}
						}
					}
					else if (!CssUtil.hasStyleValue(getView(seamIndex), getStyleSheet())
							&& !CssUtil.hasClearStyle(getView(seamIndex), getStyleSheet()))
					{
						offsets[seamIndex] = offsets[seamIndex - 1];

						if (offsets[seamIndex] + spans[seamIndex] > width)
						{
							spans[seamIndex] = width - offsets[seamIndex];
						}
					}
				}

				// Entries isAlignedViewStrict accepts narrow the child by the previous paragraph's
				// spanY, when that paragraph has floats and the child is wider than the room left.
				if (CssUtil.isAlignedViewStrict(entry.startView) && entry.startOffset >= top && entry.endView != startView)
				{
					View previous = parent.getView(seamIndex - 1);

					if (previous instanceof HtmlParagraphView && ((HtmlParagraphView) parent.getView(seamIndex - 1)).hasFloats)
					{
						if (!CssUtil.hasAlternateStyleValue(getView(seamIndex), getStyleSheet())
								&& !CssUtil.hasClearStyle(getView(seamIndex), getStyleSheet()))
						{
							int floatWidth = (int) ((HtmlParagraphView) parent.getView(seamIndex - 1)).spanY;

							if (spans[seamIndex] > width - floatWidth)
							{
								spans[seamIndex] = spans[seamIndex] - floatWidth;
							}
						}
					}
					else if (!CssUtil.hasAlternateStyleValue(getView(seamIndex), getStyleSheet())
							&& !CssUtil.hasClearStyle(getView(seamIndex), getStyleSheet()))
					{
						spans[seamIndex] = spans[seamIndex - 1];
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Gives the x where a float of width span starts on a new row of width limit. A start of -1
	 * counts as 0 and a start past the array gives 0. The candidate x is kept when span still fits
	 * after it and becomes 0 otherwise: candidate 300 with span 200 in 600 stays 300, with span
	 * 400 gives 0.
	 */
	int computeRowOffset(int start, int currentIndex, int[] spans, int[] offsets, int span, int limit)
	{
		if (start >= spans.length)
		{
			return 0;
		}

		if (start == -1)
		{
			start = 0;
		}

		int rowOffset = 0;
		int end = 0;

		for (int k = start; k < end && k <= spans.length && k <= offsets.length; k++)
		{
			rowOffset += spans[k];
		}

		if (start == end)
		{
			rowOffset = spans[start];
		}

		if (rowOffset + span == limit)
		{
			return rowOffset;
		}

		if (rowOffset + span > limit)
		{
			return 0;
		}

		return rowOffset;
	}

	/**
	 * Height of the children in [start, endIndex): the bottom edge of the last counted child, plus
	 * top and bottom insets, raised to the CSS height when larger. Floated DIVs count only when
	 * they clear. Returns 0 when start lies past the arrays or endIndex beyond them; start -1
	 * counts as 0.
	 */
	int computeFlowHeight(int start, int endIndex, int[] offsets, int[] spans)
	{
		if (start >= offsets.length)
		{
			return 0;
		}

		if (endIndex > offsets.length)
		{
			return 0;
		}

		if (start == -1)
		{
			start = 0;
		}

		int bottom = 0;

		for (int i = start; i < endIndex; i++)
		{
			if (i > offsets.length || i > spans.length)
			{
				break;
			}

			View view = getView(i);

			// Floated divisions only count when they clear
			if (CssUtil.isTag(view.getElement(), HTML.Tag.DIV)
					&& (CssUtil.hasLeftFloat(view.getAttributes(), getStyleSheet())
							|| CssUtil.hasRightFloat(view.getAttributes(), getStyleSheet())))
			{
				if (CssUtil.isCleared(view.getAttributes(), getStyleSheet())
						|| CssUtil.hasClearValue(view.getAttributes(), getStyleSheet())
						|| CssUtil.isClearDefined(view.getAttributes(), getStyleSheet()))
				{
					bottom = offsets[i] + spans[i];
				}
			}
			else
			{
				bottom = offsets[i] + spans[i];
			}
		}

		int height = bottom + getBottomInset() + getTopInset();
		float cssHeight = getCssHeight();

		if (cssHeight != -1.0F && cssHeight > height)
		{
			return (int) cssHeight;
		}

		return height;
	}

	/**
	 * Like computeFlowHeight but takes the lowest bottom edge of all children, floats included:
	 * offsets 0 and 40 with spans 40 and 60 reach 100, insets 5 and 5 make 110, and a CSS height
	 * of 150 would win. layoutMajorAxis uses it as the height of CssSizedView children.
	 */
	int computeContentHeight(int start, int endIndex, int[] offsets, int[] spans)
	{
		if (start >= offsets.length)
		{
			return 0;
		}

		if (endIndex > offsets.length)
		{
			return 0;
		}

		if (start == -1)
		{
			start = 0;
		}

		int bottom = 0;

		for (int i = start; i < endIndex; i++)
		{
			if (i > offsets.length || i > spans.length)
			{
				break;
			}

			if (offsets[i] + spans[i] > bottom)
			{
				bottom = offsets[i] + spans[i];
			}
		}

		int height = bottom + getBottomInset() + getTopInset();
		float cssHeight = getCssHeight();

		if (cssHeight != -1.0F && cssHeight > height)
		{
			return (int) cssHeight;
		}

		return height;
	}

	/**
	 * Largest value in [start, endIndex), never below 0; start -1 counts as 0.
	 */
	int maxValue(int start, int endIndex, int[] values)
	{
		if (start == -1)
		{
			start = 0;
		}

		int max = 0;

		for (int i = start; i < endIndex; i++)
		{
			if (values[i] > max)
			{
				max = values[i];
			}
		}

		return max;
	}

	/**
	 * Largest end edge, offset plus span, in the range, never below the max passed in.
	 */
	int maxSumSpan(int start, int endIndex, int[] offsets, int[] spans, int max)
	{
		if (start == -1)
		{
			start = 0;
		}

		for (int i = start; i < endIndex; i++)
		{
			if (offsets[i] + spans[i] > max)
			{
				max = offsets[i] + spans[i];
			}
		}

		return max;
	}

	/**
	 * End edge of the child before targetIndex, or defaultSpan when targetIndex is 0; child is not
	 * read.
	 */
	int getSpanBeforeIndex(int child, int targetIndex, int[] offsets, int[] spans, int defaultSpan)
	{
		return targetIndex > 0 ? (spans[targetIndex - 1] + offsets[targetIndex - 1]) : defaultSpan;
	}

	/**
	 * Slides the child at currentIndex right past earlier children whose cached rectangles overlap
	 * it, editing minorOffsets and minorSpans in place; a child at 0 with width 500 overlapping a
	 * 200-wide float moves to 200 with width 300. Float images are measured by their nested image
	 * view. If narrowing would fall below the earlier child's minimum span or pass
	 * cachedMinorSpan, the child's y offset is returned; otherwise 0.
	 */
	int findOverlapShift(int start, int currentIndex)
	{
		Rectangle me = new Rectangle(minorOffsets[currentIndex], majorOffsets[currentIndex],
				minorSpans[currentIndex], majorSpans[currentIndex]);

		for (int j = start; j < currentIndex; j++)
		{
			View full = getView(j);
			int beforeOffset = minorOffsets[j];
			int beforeTop = majorOffsets[j];
			int beforeWidth = minorSpans[j];
			int beforeHeight = majorSpans[j];

			if (CssUtil.isFirstChildFloatImage(full))
			{
				beforeWidth = (int) full.getView(0).getView(0).getPreferredSpan(View.X_AXIS);
				beforeHeight = (int) full.getView(0).getView(0).getPreferredSpan(View.Y_AXIS);
			}
			else if (CssUtil.isSecondChildFloatImage(full))
			{
				beforeWidth = (int) full.getView(0).getView(1).getPreferredSpan(View.X_AXIS);
				beforeHeight = (int) full.getView(0).getView(1).getPreferredSpan(View.Y_AXIS);
			}

			Rectangle before = new Rectangle(beforeOffset, beforeTop, beforeWidth, beforeHeight);

			if (before.intersects(me))
			{
				if (minorSpans[currentIndex] - beforeWidth < full.getMinimumSpan(View.X_AXIS))
				{
					return majorOffsets[currentIndex];
				}

				if (minorOffsets[currentIndex] + beforeWidth + minorSpans[currentIndex] - beforeWidth > cachedMinorSpan)
				{
					return majorOffsets[currentIndex];
				}

				minorOffsets[currentIndex] += beforeWidth;
				minorSpans[currentIndex] = minorSpans[currentIndex] - beforeWidth;
			}
		}

		return 0;
	}

	/**
	 * The CSS height when set; otherwise the bottom edge of the last unfloated child by getOffset
	 * and getSpan, or 0 with no such child.
	 */
	float getContentBottom()
	{
		float cssHeight = getCssHeight();

		if (cssHeight != -1.0F)
		{
			return cssHeight;
		}

		float bottom = 0.0F;

		for (int i = 0; i < getViewCount(); i++)
		{
			View view = getView(i);

			if (!CssUtil.hasLeftFloatStyle(view, getStyleSheet()) && !CssUtil.hasRightFloatStyle(view, getStyleSheet()))
			{
				bottom = getSpan(View.Y_AXIS, i) + getOffset(View.Y_AXIS, i);
			}
		}

		return bottom;
	}

	/**
	 * Pushes a candidate top, defaultSpan, for the child at endIndex below each earlier,
	 * non-anchored child overlapping it. Rectangles come from the caches with 2 px shaved from
	 * each side, so children that only touch, one ending at x 200 and the next starting at 200, do
	 * not overlap. A lower-ending overlap moves the result to its bottom plus its top margin and
	 * the previous child's bottom margin. Empty rectangles are ignored. The caches must reach
	 * endIndex.
	 */
	int computeFloatBottom(int start, int endIndex, int[] spans, int[] offsets, int defaultSpan)
	{
		if (start == -1)
		{
			start = 0;
		}

		Rectangle last = new Rectangle(minorOffsets[endIndex] + 2, defaultSpan, minorSpans[endIndex] - 4, majorSpans[endIndex]);

		if (CssUtil.isSecondChildFloatImage(getView(endIndex)))
		{
			last.height = (int) getView(endIndex).getView(0).getView(1).getPreferredSpan(View.Y_AXIS);
			last.width = (int) getView(endIndex).getView(0).getView(1).getPreferredSpan(View.X_AXIS);
		}
		else if (CssUtil.isFirstChildFloatImage(getView(endIndex)))
		{
			last.height = (int) getView(endIndex).getView(0).getView(0).getPreferredSpan(View.Y_AXIS);
			last.width = (int) getView(endIndex).getView(0).getView(0).getPreferredSpan(View.X_AXIS);
		}

		for (int j = start; j < endIndex; j++)
		{
			if (getView(j) instanceof ViewStateProvider && ((ViewStateProvider) getView(j)).isAnchored())
			{
				continue;
			}

			Rectangle full = new Rectangle(minorOffsets[j] + 2, majorOffsets[j], minorSpans[j] - 4, majorSpans[j]);

			if (CssUtil.isSecondChildFloatImage(getView(j)))
			{
				full.height = (int) getView(j).getView(0).getView(1).getPreferredSpan(View.Y_AXIS);
				full.width = (int) getView(j).getView(0).getView(1).getPreferredSpan(View.X_AXIS);
			}
			else if (CssUtil.isFirstChildFloatImage(getView(j)))
			{
				full.height = (int) getView(j).getView(0).getView(0).getPreferredSpan(View.Y_AXIS);
				full.width = (int) getView(j).getView(0).getView(0).getPreferredSpan(View.X_AXIS);
			}

			if (full.height == 0 || full.width == 0 || last.width == 0 || last.height == 0)
			{
				continue;
			}

			// Disjoint children whose top is not below the candidate's bottom are skipped; only
			// overlaps, or children starting lower, can move the top.
			if (!full.contains(last) && !full.intersects(last) && !last.contains(full) && !last.intersects(full)
					&& full.y <= last.y + last.height)
			{
				continue;
			}

			// Only a child ending below the current candidate raises it: candidate 100 and an
			// overlapping float from 0 to 150 give 150 before margins.
			if (full.y + full.height <= defaultSpan)
			{
				continue;
			}

			defaultSpan = full.y + full.height;

			if (getView(j) instanceof CssSizedView)
			{
				defaultSpan += ((CssSizedView) getView(j)).getMarginTop();
			}

			if (j > 0 && getView(j - 1) instanceof CssSizedView)
			{
				defaultSpan = defaultSpan + ((CssSizedView) getView(j - 1)).getMarginBottom();
			}
		}

		return defaultSpan;
	}

	/**
	 * Another clearance search over [child, endIndex), with cached x values and the passed y
	 * offsets and spans. An earlier child starting left of the target and overlapping its top, or
	 * starting right of and below it while overlapping, moves the result to its bottom plus
	 * margins as in computeFloatBottom; the last match wins. If the child just before endIndex
	 * starts past the target's right edge, defaultSpan is returned unchanged.
	 */
	int getLowestFloatEdge(int child, int endIndex, int[] spans, int[] offsets, int defaultSpan)
	{
		if (child == -1)
		{
			child = 0;
		}

		for (int i = child; i < endIndex; i++)
		{
			if (minorOffsets[i] > minorOffsets[endIndex] + minorSpans[endIndex] && i == endIndex - 1)
			{
				return defaultSpan;
			}

			if (minorOffsets[i] <= minorOffsets[endIndex]
					&& offsets[i] <= offsets[endIndex]
					&& offsets[i] + spans[i] > offsets[endIndex]
					&& minorOffsets[i] + minorSpans[i] > minorOffsets[endIndex])
			{
				defaultSpan = offsets[i] + spans[i];

				if (getView(i) instanceof CssSizedView)
				{
					defaultSpan += ((CssSizedView) getView(i)).getMarginTop();
				}

				if (i > 0 && getView(i - 1) instanceof CssSizedView)
				{
					defaultSpan = defaultSpan + ((CssSizedView) getView(i - 1)).getMarginBottom();
				}
			}
			else if (minorOffsets[i] > minorOffsets[endIndex]
					&& offsets[i] > offsets[endIndex]
					&& offsets[i] < offsets[endIndex] + spans[endIndex]
					&& minorOffsets[i] < minorOffsets[endIndex] + minorSpans[endIndex])
			{
				defaultSpan = offsets[i] + spans[i];

				if (getView(i) instanceof CssSizedView)
				{
					defaultSpan += ((CssSizedView) getView(i)).getMarginTop();
				}

				if (i > 0 && getView(i - 1) instanceof CssSizedView)
				{
					defaultSpan = defaultSpan + ((CssSizedView) getView(i - 1)).getMarginBottom();
				}
			}
		}

		return defaultSpan;
	}

	/**
	 * Runs BlockView's y layout, then restacks children so floats sharing a row share a y.
	 * rowWidth adds up minorSpans and is compared with cachedMinorSpan to tell whether a row has
	 * room; majorAccumulator is where the next row starts. Each child is then lowered below
	 * overlapping earlier children and adjusted by its ViewStateProvider state. Width 600 with
	 * three 200-wide, 50-high left floats: all get y 0, and the third fills the row and moves the
	 * accumulator to 50.
	 */
	protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
	{
		rowSpan = 0;
		rowOffset = 0;
		majorAccumulator = 0;
		int rowWidth = 0;
		super.layoutMajorAxis(targetSpan, axis, offsets, spans);

		for (int i = 0; i < offsets.length; i++)
		{
			View view = getView(i);

			// Hidden children collapse to zero height at y 0.
			if (CssUtil.hasDisplayTag(view, getStyleSheet()))
			{
				offsets[i] = 0;
				spans[i] = 0;
				continue;
			}

			// A CssSizedView's height comes from its own cached child layout rather than from
			// BlockView.
			if (view instanceof CssSizedView)
			{
				spans[i] = ((CssSizedView) view).computeContentHeight(0, view.getViewCount(),
						((CssSizedView) view).majorSpans, ((CssSizedView) view).majorOffsets);
			}

			if (CssUtil.hasLeftFloat(view.getAttributes(), getStyleSheet())
					|| CssUtil.hasLeftFloat(view.getElement().getAttributes(), getStyleSheet())
					|| CssUtil.isFirstChildFloatImage(view))
			{
				rowWidth += minorSpans[i];

				// While the row has room a left float shares the previous child's y; the one that
				// exactly fills it also closes the row and advances the accumulator by its height;
				// an overflowing one starts a new row at the accumulator. For the first child the
				// accumulator stands in for the previous y.
				if (rowWidth < cachedMinorSpan)
				{
					offsets[i] = i > 0 ? offsets[i - 1] : majorAccumulator;
				}
				else if (rowWidth == cachedMinorSpan)
				{
					offsets[i] = i > 0 ? offsets[i - 1] : majorAccumulator;
					rowWidth = 0;
					majorAccumulator += spans[i];
				}
				else
				{
					offsets[i] = majorAccumulator;
					rowWidth = 0;
					majorAccumulator += spans[i];
				}
			}
			else if (CssUtil.hasRightFloat(view.getAttributes(), getStyleSheet())
					|| CssUtil.hasRightFloat(view.getElement().getAttributes(), getStyleSheet())
					|| CssUtil.isSecondChildFloatImage(view))
			{
				// Right floats follow the same row rules but advance the accumulator even while
				// the row still has room.
				rowWidth += minorSpans[i];

				if (rowWidth < cachedMinorSpan)
				{
					offsets[i] = i > 0 ? offsets[i - 1] : majorAccumulator;
					majorAccumulator += spans[i];
				}
				else if (rowWidth == cachedMinorSpan)
				{
					offsets[i] = i > 0 ? offsets[i - 1] : majorAccumulator;
					rowWidth = 0;
					majorAccumulator += spans[i];
				}
				else
				{
					offsets[i] = majorAccumulator;
					rowWidth = 0;
					majorAccumulator += spans[i];
				}
			}
			else if (CssUtil.startsWithComment(view))
			{
				// A child startsWithComment reports shares the previous child's y and adds no
				// height.
				offsets[i] = i > 0 ? offsets[i - 1] : majorAccumulator;
			}
			else
			{
				// Unfloated child: stacked at the accumulator, which grows by its height; its
				// width still counts toward the row, which resets when over-full.
				offsets[i] = majorAccumulator;
				rowWidth += minorSpans[i];
				majorAccumulator += spans[i];

				if (rowWidth > cachedMinorSpan)
				{
					rowWidth = 0;
				}
			}

			// Move up next to a preceding float when both fit on one row
			if (i > 0)
			{
				View previousView = getView(i - 1);

				if (CssUtil.hasRightFloat(previousView.getAttributes(), getStyleSheet())
						|| CssUtil.hasRightFloat(previousView.getElement().getAttributes(), getStyleSheet())
						|| CssUtil.isSecondChildFloatImage(previousView))
				{
					// Beside a right float the child moves up only if it ends left of the float
					// and both widths fit the row; the float's height is then taken back from the
					// accumulator.
					if (minorOffsets[i] + minorSpans[i] <= minorOffsets[i - 1]
							&& minorSpans[i] + minorSpans[i - 1] <= cachedMinorSpan)
					{
						offsets[i] = offsets[i - 1];
						majorAccumulator -= spans[i - 1];
					}
				}
				else if (CssUtil.hasLeftFloat(previousView.getAttributes(), getStyleSheet())
						|| CssUtil.hasLeftFloat(previousView.getElement().getAttributes(), getStyleSheet())
						|| CssUtil.isFirstChildFloatImage(previousView))
				{
					// Beside a left float the child must start right of it, with the same
					// combined-width test.
					if (minorOffsets[i] >= minorOffsets[i - 1] + minorSpans[i - 1]
							&& minorSpans[i] + minorSpans[i - 1] <= cachedMinorSpan)
					{
						offsets[i] = offsets[i - 1];
						majorAccumulator -= spans[i - 1];
					}
				}
			}

			// Cached before computeFloatBottom runs, since it reads majorOffsets and majorSpans
			// for this and earlier children.
			majorSpans = spans;
			majorOffsets = offsets;

			// The child's own top offset and the previous child's bottom offset from CssSizedView
			// are added as spacing.
			if (getView(i) instanceof CssSizedView)
			{
				offsets[i] += ((CssSizedView) getView(i)).getTopOffset();
			}

			if (i > 0 && getView(i - 1) instanceof CssSizedView)
			{
				offsets[i] += ((CssSizedView) getView(i - 1)).getBottomOffset();
			}

			// Keep clear of the floats above
			int floatBottom = computeFloatBottom(0, i, spans, offsets, offsets[i]);

			if (floatBottom > offsets[i])
			{
				offsets[i] = floatBottom;
			}

			// Raising the accumulator as well keeps later children below whatever pushed this one
			// down.
			if (floatBottom > majorAccumulator)
			{
				majorAccumulator = floatBottom;
			}

			// Dirty children move down by getRowIndex; anchored ones sit exactly at it and give
			// their height back to the accumulator so later siblings are not pushed down by them.
			if (view instanceof ViewStateProvider)
			{
				if (((ViewStateProvider) view).isDirty())
				{
					offsets[i] += ((ViewStateProvider) view).getRowIndex();
				}
				else if (((ViewStateProvider) view).isAnchored())
				{
					offsets[i] = ((ViewStateProvider) view).getRowIndex();
					majorAccumulator -= spans[i];
				}
			}
		}

		majorSpans = spans;
		majorOffsets = offsets;
		laidOut = true;
	}

	/**
	 * Explicit height in pixels, or -1 when none, which callers test for. A CSS HEIGHT found
	 * through the style sheet lookup comes first; otherwise an element attribute under a fixed
	 * decoded key is read as a font-size factor, e.g. 3 with a 12 pt font gives 36.
	 */
	public float getCssHeight()
	{
		float ret = -1.0F;
		String value;

		if (CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT) != null)
		{
			value = CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT).toString();
			ret = CssUtil.parseLengthToPixels(value);

			if (ret != -1.0F)
			{
				return ret;
			}
		}

		value = (String) getElement().getAttributes().getAttribute(decode(""));

		if (value != null && getElement().getAttributes().isDefined(decode("")))
		{
			float factor = CssUtil.parseNumericLength(value);

			if (factor != -1.0F)
			{
				int height = (int) (getStyleSheet().getFont(getAttributes()).getSize() * factor);
				percentLeft = true;
				return height;
			}
		}

		return ret;
	}

	/**
	 * Explicit width, or -1 when none. CssUtil.getCssWidthOfView is tried first; the fallback
	 * reads a decoded key from the element, then the view attributes, as a factor of the font size
	 * taken from the view attributes.
	 */
	public float getCssWidth()
	{
		float ret = CssUtil.getCssWidthOfView(getStyleSheet(), this);

		if (ret != -1.0F)
		{
			return ret;
		}

		String value = (String) getElement().getAttributes().getAttribute(decode(""));
		AttributeSet attributes = getAttributes();

		if (value == null)
		{
			value = (String) attributes.getAttribute(decode(""));
		}

		boolean defined = getElement().getAttributes().isDefined(decode("")) || attributes.isDefined(decode(""));

		if (value != null && defined)
		{
			float factor = CssUtil.parseNumericLength(value);

			if (factor != -1.0F)
			{
				int width = (int) (getStyleSheet().getFont(attributes).getSize() * factor);
				percentLeft = true;
				return width;
			}
		}

		return ret;
	}

	/**
	 * Width taken by float children side by side: each float's preferred span, plus both margins
	 * for CssSizedView floats, is added while the span alone fits the limit, BlockView's maximum
	 * span or a positive CSS width. A float that clears makes the result -1. Limit 600 and floats
	 * of 250 with margins 10 and 10 give 270, then 540; a further float of 100 is skipped since
	 * 640 exceeds 600.
	 */
	public float getFloatAwareSpan(int axis)
	{
		float ret = 0.0F;
		float width = super.getMaximumSpan(axis);
		float maxWidth = getCssWidth();

		if (maxWidth > 0.0F)
		{
			width = maxWidth;
		}

		for (int i = 0; i < getViewCount(); i++)
		{
			View view = getView(i);

			if (!CssUtil.hasLeftFloat(view.getAttributes(), getStyleSheet())
					&& !CssUtil.hasRightFloat(view.getAttributes(), getStyleSheet()))
			{
				continue;
			}

			float span = view.getPreferredSpan(axis);

			if (CssUtil.isCleared(view.getAttributes(), getStyleSheet())
					|| CssUtil.hasClearValue(view.getAttributes(), getStyleSheet())
					|| CssUtil.isClearDefined(view.getAttributes(), getStyleSheet()))
			{
				return -1.0F;
			}

			if (ret + span <= width)
			{
				ret += span;

				if (view instanceof CssSizedView)
				{
					ret += ((CssSizedView) view).getMarginLeft() + ((CssSizedView) view).getMarginRight();
				}
			}
		}

		return ret;
	}

	/**
	 * Hit-tests children with the cached rectangles, first relative to alloc and then with x taken
	 * as already relative. Bounds are exclusive, so a point on an edge misses. On a hit alloc is
	 * overwritten with that child's allocation before the child is returned; with no hit BoxView
	 * decides. The caches must cover every child, as after a layout pass.
	 */
	protected View getViewAtPoint(int x, int y, Rectangle alloc)
	{
		for (int i = 0; i < getViewCount(); i++)
		{
			int width = minorSpans[i];
			int height = majorSpans[i];
			int left = minorOffsets[i];
			int top = majorOffsets[i];
			int found = -1;

			if (x > alloc.x + left && x < alloc.x + left + width
					&& y > alloc.y + top && y < alloc.y + top + height)
			{
				found = i;
			}

			if (found != -1)
			{
				childAllocation(found, alloc);
				return getView(found);
			}

			if (x > left && x < left + width
					&& y > alloc.y + top && y < alloc.y + top + height)
			{
				found = i;
			}

			if (found != -1)
			{
				childAllocation(found, alloc);
				return getView(found);
			}
		}

		return super.getViewAtPoint(x, y, alloc);
	}

	/**
	 * Y of this view inside its parent: paragraph and CssSizedView parents report their own offset
	 * for this index; any other parent gets the preferred heights of earlier siblings added to -1,
	 * so a first child gets -1.
	 */
	public int getOffsetInParent()
	{
		int ret = -1;
		View parent = getParent();

		if (parent instanceof HtmlParagraphView)
		{
			return ((HtmlParagraphView) parent).getOffset(View.Y_AXIS, getIndexInParent());
		}

		if (parent instanceof CssSizedView)
		{
			return ((CssSizedView) parent).getOffset(View.Y_AXIS, getIndexInParent());
		}

		int gc = parent.getViewCount();

		for (int i = 0; i < gc; i++)
		{
			View view = parent.getView(i);

			if (view == this)
			{
				break;
			}

			ret = (int) (ret + view.getPreferredSpan(View.Y_AXIS));
		}

		return ret;
	}

	/**
	 * True when the element defines an attribute under a fixed decoded key equal to a fixed
	 * decoded value; otherwise the view attributes are checked for the same, and a missing value
	 * gives false. Anchored children are placed at their column and row index during layout, and
	 * the point is measured against those indices in viewToModel.
	 */
	@Override
	public boolean isAnchored()
	{
		Object aValue;

		if (getElement().getAttributes().getAttribute(decode("")) != null
				&& getElement().getAttributes().isDefined(decode("")))
		{
			if (getElement().getAttributes().getAttribute(decode("")).equals(decode("")))
			{
				return true;
			}
		}

		aValue = getAttributes().getAttribute(decode(""));

		if (aValue == null)
		{
			return false;
		}

		aValue = getAttributes().getAttribute(decode(""));
		return aValue.equals(decode(""));
	}

	/**
	 * Same two-level lookup as isAnchored, with its own decoded key and value; a dirty child is
	 * moved by its column and row index rather than placed at them.
	 */
	@Override
	public boolean isDirty()
	{
		Object aValue;

		if (getElement().getAttributes().getAttribute(decode("")) != null
				&& getElement().getAttributes().isDefined(decode("")))
		{
			if (getElement().getAttributes().getAttribute(decode("")).equals(decode("")))
			{
				return true;
			}
		}

		aValue = getAttributes().getAttribute(decode(""));

		if (aValue == null)
		{
			return false;
		}

		aValue = getAttributes().getAttribute(decode(""));
		return aValue.equals(decode(""));
	}

	/**
	 * Pixel value of a decoded attribute, from the element when defined there and otherwise from
	 * the view attributes; any throwable while reading or parsing yields 0. The x pass uses it as
	 * an offset or absolute x.
	 */
	@Override
	public int getColumnIndex()
	{
		try
		{
			if (getElement().getAttributes().getAttribute(decode("")) != null
					&& getElement().getAttributes().isDefined(decode("")))
			{
				return (int) CssUtil.parseLengthToPixels((String) getElement().getAttributes().getAttribute(decode("")));
			}
		}
		catch (Throwable t)
		{
		}

		try
		{
			return (int) CssUtil.parseLengthToPixels((String) getAttributes().getAttribute(decode("")));
		}
		catch (Throwable t)
		{
			return 0;
		}
	}

	/**
	 * Same lookup for the y position, used by layoutMajorAxis and viewToModel.
	 */
	@Override
	public int getRowIndex()
	{
		try
		{
			if (getElement().getAttributes().getAttribute(decode("")) != null
					&& getElement().getAttributes().isDefined(decode("")))
			{
				return (int) CssUtil.parseLengthToPixels((String) getElement().getAttributes().getAttribute(decode("")));
			}
		}
		catch (Throwable t)
		{
		}

		try
		{
			return (int) CssUtil.parseLengthToPixels((String) getAttributes().getAttribute(decode("")));
		}
		catch (Throwable t)
		{
			return 0;
		}
	}

	/**
	 * Paints this view's background box, shifted right by the left inset, then for qualifying
	 * children their own box and their table rows' cell boxes. Child bounds come from getOffset
	 * and getSpan relative to the inside corner. A child is drawn when its bounds, stretched 600
	 * px downward, meet the clip, the edition prefix matches, and its class name equals a fixed
	 * decoded name.
	 */
	public void paintBoxes(Graphics g, Shape allocation)
	{
		Rectangle r;

		if (allocation instanceof Rectangle)
		{
			r = (Rectangle) allocation;
		}
		else
		{
			r = allocation.getBounds();
		}

		getStyleSheet().getBoxPainter(getAttributes()).paint(g, r.x + getLeftInset(), r.y,
				r.width - getLeftInset(), r.height, this);

		boolean carriesWidth = isAnchored();
		int count = getViewCount();
		int x = r.x + getLeftInset();
		int y = r.y + getTopInset();
		Rectangle clip = g.getClipBounds();

		for (int i = 0; i < count; i++)
		{
			childBounds.x = x + getOffset(0, i);
			childBounds.y = y + getOffset(1, i);

			// An anchored view uses its column index as the base for both coordinates instead of
			// its inside corner.
			if (carriesWidth)
			{
				childBounds.x = getColumnIndex() + getOffset(0, i);
				childBounds.y = getColumnIndex() + getOffset(1, i);
			}

			childBounds.width = getSpan(0, i);
			childBounds.height = getSpan(1, i);
			Rectangle test = new Rectangle(childBounds);
			test.height += 600;

			if (test.intersects(clip) && HTMLEditor.editionId.startsWith(decode(""))
					&& getView(i).getClass().getName().equals(decode("")))
			{
				getStyleSheet().getBoxPainter(getView(i).getAttributes()).paint(g, childBounds.x, childBounds.y,
						childBounds.width, childBounds.height, this);
				paintTableRows(getView(i), childBounds, g);
			}
		}
	}

	public void paint(Graphics g, Shape allocation)
	{
		Rectangle r;

		if (allocation instanceof Rectangle)
		{
			r = (Rectangle) allocation;
		}
		else
		{
			r = allocation.getBounds();
		}

		// The body fills at least the visible area of its container
		if (CssUtil.isTag(getElement(), HTML.Tag.BODY) && getContainer() != null)
		{
			JComponent container = (JComponent) getContainer();

			// A 300 px body in an 800 px visible area with 5 px insets top and bottom is painted
			// 790 px tall; when the allocation is a Rectangle, that object itself is changed.
			if (r.height < container.getVisibleRect().height)
			{
				r.height = container.getVisibleRect().height - container.getInsets().top
						- container.getInsets().bottom;
			}
		}

		Rectangle clip = g.getClipBounds();
		isAnchored();

		if (r.intersects(clip))
		{
			// Rebuilt only when the attributes change by equality, so repeated paints reuse the
			// painter.
			if (boxPainter == null || !boxPainter.attributes.equals(getAttributes()))
			{
				boxPainter = new BackgroundPainter(getAttributes(), getStyleSheet(), this);
			}

			boxPainter.paint(g, r.x, r.y, r.width, r.height, this);
		}

		int count = getViewCount();

		for (int i = 0; i < count; i++)
		{
			childBounds = (Rectangle) getChildAllocation(i, r);

			if (childBounds == null)
			{
				continue;
			}

			// Paragraphs with floats are painted even when their allocation misses the clip; a
			// throwable from one child is swallowed so the rest still paint.
			if (childBounds.intersects(clip)
					|| (getView(i) instanceof HtmlParagraphView && ((HtmlParagraphView) getView(i)).hasFloats))
			{
				try
				{
					paintChild(g, childBounds, i);
				}
				catch (Throwable t)
				{
				}
			}
		}

		if (r.intersects(clip))
		{
			// Borders are drawn on a rectangle moved in by half the left and top border widths and
			// shrunk by the right and bottom widths, so borders of 4 shift it by 2 and narrow it
			// by 4.
			Rectangle paddingRect = new Rectangle();
			paddingRect.x = r.x + CssUtil.getBorderLeftWidth(getAttributes(), getElement()) / 2;
			paddingRect.y = r.y + CssUtil.getTopBorderWidth(getAttributes(), getElement()) / 2;
			paddingRect.width = r.width - CssUtil.getBorderRightWidth(getAttributes(), getElement());
			paddingRect.height = r.height - CssUtil.getBorderBottomWidth(getAttributes(), getElement());
			CssUtil.paintBorders(this, paddingRect, g);
		}

		if (!debugMode)
		{
			return;
		}

		// Debug overlay: element name and float outline
		g.setFont(debugFont);
		g.setColor(Color.yellow);
		g.fill3DRect(r.x, r.y, g.getFontMetrics().stringWidth("" + getElement().getName() + ""),
				g.getFontMetrics().getHeight(), true);
		g.setColor(Color.blue);
		g.drawString("" + getElement().getName() + "", r.x,
				r.y + g.getFontMetrics().getHeight() - g.getFontMetrics().getAscent() / 2);

		// The outline colour shows float state: green for left, red for right, yellow otherwise.
		if (CssUtil.hasLeftFloat(getAttributes(), getStyleSheet()))
		{
			g.setColor(Color.green);
			g.drawRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
		}
		else if (CssUtil.hasRightFloat(getAttributes(), getStyleSheet()))
		{
			g.setColor(Color.red);
			g.drawRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
		}
		else
		{
			g.setColor(Color.yellow);
			g.drawRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
		}

		if (CssUtil.isCleared(getAttributes(), getStyleSheet()))
		{
			g.setColor(new Color(255, 0, 0, 128));
		}

		// A second label goes in the bottom-right corner, right-aligned by its measured width.
		g.setFont(debugFont);
		g.setColor(Color.yellow);
		g.fill3DRect(r.x + r.width - g.getFontMetrics().stringWidth(decode("") + getElement().getName() + ""),
				r.y + r.height - g.getFontMetrics().getHeight(),
				g.getFontMetrics().stringWidth(decode("") + getElement().getName() + ""),
				g.getFontMetrics().getHeight(), true);
		g.setColor(Color.blue);
		g.drawString(decode("") + getElement().getName() + "",
				r.x + r.width - g.getFontMetrics().stringWidth(decode("") + getElement().getName() + ""),
				r.y + r.height - g.getFontMetrics().getAscent() / 2);
	}

	/**
	 * For each child of v whose element name is TR, paints that row's cell boxes; paintNestedBoxes
	 * calls back here for matching nested views, so nested tables are walked too. Any throwable,
	 * such as a child element that is not an AbstractElement, ends the walk silently.
	 */
	void paintTableRows(View v, Shape allocation, Graphics g)
	{
		AbstractDocument.AbstractElement rowElement = null;

		try
		{
			for (int i = 0; i < v.getViewCount(); i++)
			{
				View currentView = v.getView(i);
				rowElement = (AbstractDocument.AbstractElement) currentView.getElement();
				Shape subAllocation = v.getChildAllocation(i, allocation);

				if (rowElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR))
				{
					for (int j = 0; j < currentView.getViewCount(); j++)
					{
						paintNestedBoxes(currentView.getView(j), g, currentView.getChildAllocation(j, subAllocation));
					}
				}
			}
		}
		catch (Throwable t)
		{
		}
	}

	/**
	 * Paints the box of each child of v whose class name equals a fixed decoded name, under the
	 * edition prefix check, then walks that child's rows through paintTableRows; the document must
	 * be an HTMLDocument.
	 */
	void paintNestedBoxes(View v, Graphics g, Shape allocation)
	{
		for (int i = 0; i < v.getViewCount(); i++)
		{
			View v2 = v.getView(i);
			Rectangle a2 = (Rectangle) v.getChildAllocation(i, allocation);

			if (HTMLEditor.editionId.startsWith(decode("")) && v2.getClass().getName().equals(decode("")))
			{
				HTMLDocument hd = (HTMLDocument) getDocument();
				StyleSheet.BoxPainter painter = hd.getStyleSheet().getBoxPainter(v2.getAttributes());
				painter.paint(g, a2.x, a2.y, a2.width, a2.height, this);
				paintTableRows(v2, a2, g);
			}
		}
	}

	/**
	 * The allocation must be a Rectangle, since it is cast before the try; any throwable from
	 * BoxView leaves the position unchanged.
	 */
	public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a,
			int direction, Position.Bias[] biasRet) throws BadLocationException
	{
		Rectangle vis = (Rectangle) a;

		try
		{
			return super.getNextVisualPositionFrom(pos, b, vis, direction, biasRet);
		}
		catch (Throwable t)
		{
			return pos;
		}
	}

	/**
	 * Maps a point to a document offset. Anchored views measure the point against their column and
	 * row index instead of their allocation. Points before the inside area resolve to the first
	 * position reached moving east from -1, falling back to the start offset; points after it move
	 * west and fall back to the offset before the end. Otherwise the child under the point
	 * resolves it, and -1 means none was found.
	 */
	public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias)
	{
		Rectangle insideAllocation = getInsideAllocation(a);

		if (isAnchored())
		{
			insideAllocation.x = getColumnIndex();
			insideAllocation.y = getRowIndex();
		}

		if (isBefore((int) fx, (int) fy, insideAllocation))
		{
			int offset = -1;

			try
			{
				offset = getNextVisualPositionFrom(-1, Position.Bias.Forward, a, SwingConstants.EAST, bias);
			}
			catch (BadLocationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}

			// The fallback writes bias[0], so bias needs at least one slot.
			if (offset == -1)
			{
				offset = getStartOffset();
				bias[0] = Position.Bias.Forward;
			}

			return offset;
		}
		else if (isAfter((int) fx, (int) fy, insideAllocation))
		{
			int offset = -1;

			try
			{
				offset = getNextVisualPositionFrom(-1, Position.Bias.Forward, a, SwingConstants.WEST, bias);
			}
			catch (BadLocationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}

			if (offset == -1)
			{
				offset = getEndOffset() - 1;
				bias[0] = Position.Bias.Forward;
			}

			return offset;
		}

		View v = getViewAtPoint((int) fx, (int) fy, insideAllocation);

		if ((v != null) && (insideAllocation != null))
		{
			return v.viewToModel(fx, fy, insideAllocation, bias);
		}

		return -1;
	}

	/**
	 * After BlockView applies the removal, flags the next layout to run the float pass even if no
	 * paragraph has floats.
	 */
	public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f)
	{
		super.removeUpdate(e, a, f);
		needsRepaint = true;
	}

	/**
	 * Runs BoxView's layout, which calls the overridden axis methods for invalid axes and so fills
	 * the caches, then gives any still-empty cache one slot per child. Under the edition prefix
	 * check both axes are laid out again on the caches, x first so the y pass sees fresh widths.
	 * The float pass follows only when overflow was found or a removal flagged it. Any throwable
	 * ends layout silently, keeping whatever state was reached.
	 */
	protected void layout(int width, int height)
	{
		try
		{
			super.layout(width, height);

			if (minorOffsets.length == 0)
			{
				minorOffsets = new int[getViewCount()];
			}

			if (minorSpans.length == 0)
			{
				minorSpans = new int[getViewCount()];
			}

			if (majorOffsets.length == 0)
			{
				majorOffsets = new int[getViewCount()];
			}

			if (majorSpans.length == 0)
			{
				majorSpans = new int[getViewCount()];
			}

			if (minorOffsets != null && minorSpans != null && majorOffsets != null && majorSpans != null)
			{
				if (HTMLEditor.editionId.startsWith(decode("")))
				{
					layoutMinorAxis(width, 0, minorOffsets, minorSpans);
					layoutMajorAxis(height, 1, majorOffsets, majorSpans);
				}
			}

			if (!hasOverflow && !needsRepaint)
			{
				return;
			}

			layoutFloats(width, minorOffsets, minorSpans);
			needsRepaint = false;
		}
		catch (Throwable t)
		{
		}
	}

	/**
	 * Records the size after BoxView has applied it.
	 */
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
		lastWidth = width;
		lastHeight = height;
	}

	/**
	 * Returns a copy of the input with each character XORed with one of five fixed keys, chosen by
	 * its index modulo 5; an empty input returns an empty string. Since XOR undoes itself,
	 * applying it twice gives back the input.
	 */
	private static String decode(String data)
	{
		char[] charArray = data.toCharArray();
		if (charArray.length == 0) return "";
		int size = charArray.length;
		int i = 0;

		do
		{
			char character = charArray[i];

			switch (i % 5)
			{
				case 0:
					charArray[i] = (char) (character ^ 'X');
					break;
				case 1:
					charArray[i] = (char) (character ^ '=');
					break;
				case 2:
					charArray[i] = (char) (character ^ 0xf);
					break;
				case 3:
					charArray[i] = (char) (character ^ '#');
					break;
				default:
					charArray[i] = (char) (character ^ 'L');
					break;
			}

			i++;
		}
		while (i < size);

		return new String(charArray);
	}
}
