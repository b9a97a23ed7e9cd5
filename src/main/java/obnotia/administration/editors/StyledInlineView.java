package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.InlineView;
import javax.swing.text.html.StyleSheet;

public class StyledInlineView extends InlineView implements ViewStateProvider{
    
    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String unscramble(String text)
    {
        final char[] chars = text.toCharArray();
        // The do-while below reads chars[0] before any test, so an empty array must return first.
        if (chars.length == 0) return "";
        int i = 0;
        do
        {
            int key;
            // The key depends on the position modulo 5, so positions 0, 5 and 10 share one key;
            // XOR with the same key twice gives back the input.
            switch (i % 5)
            {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] ^= (char) key;
            i++;
        }
        while (i < chars.length);
        return new String(chars);
    }
    
    
        /**
         * Copy of the element's attributes taken at the last resolution; getAttributes compares it
         * with the live attributes to tell whether styledAttributes is stale.
         */
        AttributeSet cachedAttributes;
	/**
	 * Resolved view attributes, possibly wrapped with tag rules; null until getAttributes first
	 * resolves them.
	 */
	AttributeSet styledAttributes;
	boolean overrideBold = false;
	boolean overrideItalic = false; 
	/**
	 * Set through setForeground; while null, getForeground uses the inherited color.
	 */
	Color foreground = null;

	public StyledInlineView(Element el) {
		super(el);
	}

	@Override
	public boolean isAnchored() {
		// An element attribute counts only when defined on the element itself and equal to the
		// expected string; otherwise the styled view attributes are checked, with a missing value
		// meaning false.
		if (getElement().getAttributes().getAttribute(unscramble("")) != null && (getElement().getAttributes().isDefined(unscramble("")) && getElement().getAttributes().getAttribute(unscramble("")).equals(unscramble(""))))
		{
			return true;
		}		
		return getAttributes().getAttribute(unscramble("")) != null ? getAttributes().getAttribute(unscramble("")).equals(unscramble("")) : false;
	}

	
	@Override
	public boolean isDirty() {
		// Same two-step test as isAnchored: element first, then the styled view attributes.
		if (getElement().getAttributes().getAttribute(unscramble("")) != null && (getElement().getAttributes().isDefined(unscramble("")) && getElement().getAttributes().getAttribute(unscramble("")).equals(unscramble(""))))
		{
			return true;
		}		
		return getAttributes().getAttribute(unscramble("")) != null ? getAttributes().getAttribute(unscramble("")).equals(unscramble("")) : false;
	}
		
	
	@Override
	public int getRowIndex() {
		
		try
		{
			// A Throwable from the String cast or the parse is swallowed, so the lookup retries on
			// the styled attributes.
			if (getElement().getAttributes().getAttribute(unscramble("")) != null &&
					(getElement().getAttributes().isDefined(unscramble("")))
			)
			{

				return (int)CssUtil.parseLengthToPixels((String)getElement().getAttributes().getAttribute(unscramble("")));
				
			}		
		}
		catch (Throwable ex)
		{
			// fall back to the view attributes
		}
		try
		{
			// Any failure here yields 0; the pixel value is truncated to int, so 12.7 becomes 12.
			return (int)CssUtil.parseLengthToPixels((String)getAttributes().getAttribute(unscramble("")));
		}
		catch (Throwable ex)
		{
			return 0;
		}		
				
	}
	@Override
	public int getColumnIndex() {
		try
		{
			// Same element-then-view lookup as getRowIndex, giving 0 when both attempts fail.
			if (getElement().getAttributes().getAttribute(unscramble("")) != null &&
					(getElement().getAttributes().isDefined(unscramble("")))
			)
			{
				return (int)CssUtil.parseLengthToPixels((String)getElement().getAttributes().getAttribute(unscramble("")));
			}		
		}
		catch (Throwable ex)
		{
			// fall back to the view attributes
		}
		try
		{
			return (int)CssUtil.parseLengthToPixels((String)getAttributes().getAttribute(unscramble("")));
		}
		catch (Throwable ex)
		{
			return 0;
		}		
		
		
	}


		public AttributeSet getAttributes() {
			/*
			 * Separate caching from passed in AttributeSet from
			 * style'd AttributeSet since they may be the same.
			 */

			StyleSheet sheet = getStyleSheet();
			// This seeds the copy, but styledAttributes is still null, so a first call with no
			// styled set goes to the style sheet.
			if (cachedAttributes == null) {
				cachedAttributes = getElement().getAttributes().copyAttributes();
			}

			// The cached styled set is reused only while the element's attributes still equal the
			// copy; any edit to them forces a new resolution.
			if (styledAttributes != null &&
					(cachedAttributes == null || cachedAttributes.equals(getElement().getAttributes()))) {
				return styledAttributes;
			} else {
				styledAttributes = sheet.getViewAttributes(this);
				try {
					// Each check reads the set as wrapped so far, and the tag rule is listed
					// before the existing set in the pair.
					boolean isBold = StyleConstants.isBold(styledAttributes);
					if (isBold)
					{
						Style ruleB = sheet.getRule(HTML.Tag.B, getElement());
						if (ruleB != null)
							styledAttributes = new AttributeSetPair(new AttributeSet[]{ruleB, styledAttributes});
					}
					boolean isItalic = StyleConstants.isItalic(styledAttributes);
					if (isItalic)
					{
						Style ruleI = sheet.getRule(HTML.Tag.I, getElement());
						if (ruleI != null)
							styledAttributes = new AttributeSetPair(new AttributeSet[]{ruleI, styledAttributes});
					}
					boolean isUnderline = StyleConstants.isUnderline(styledAttributes);
					if (isUnderline)
					{
						Style ruleU = sheet.getRule(HTML.Tag.U, getElement());
						if (ruleU != null)
							styledAttributes = new AttributeSetPair(new AttributeSet[]{ruleU, styledAttributes});
					}
				}
				catch (Throwable ex)
				{
					// keep the attributes resolved so far
				}
				// The copy is refreshed even when styling threw part way, so a partly wrapped set
				// stays cached until the element's attributes change again.
				cachedAttributes = getElement().getAttributes().copyAttributes();
			}
			return styledAttributes;
		}


		/**
		 * Returns the explicit height of this view taken from the style rule,
		 * the CSS height or the element attribute, or -1 if none is set.
		 */

		public float getExplicitHeight() {

			StyleSheet sheet = getStyleSheet();
			// Three sources are tried in order, each -1 when absent: the style sheet's height for
			// this view, the CSS height parsed to pixels, then a string-named element attribute.
			float h = CssUtil.getCssHeightOfView(sheet, this);
			if (h != -1)
			{
				return h;
			}
			String heightValue;
			Object attr = CssUtil.getStyleAttribute(sheet, this.getAttributes(), CSS.Attribute.HEIGHT);
			if (attr != null)
			{
				heightValue = CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT).toString();
				h = CssUtil.parseLengthToPixels(heightValue);
				if (h != -1)
				{
					return h;
				}
			}
			heightValue = (String)getElement().getAttributes().getAttribute(unscramble(""));
			if ((heightValue != null) && (getElement().getAttributes().isDefined(unscramble(""))))
			{
				// The element value is scaled by the font size, so a parsed 1.5 with a 12 point
				// font gives 18.
				float size = CssUtil.parseNumericLength(heightValue);
				if (size != -1)
				{
					StyleSheet styleSheet = getStyleSheet();
					Font font = styleSheet.getFont(getAttributes());
					return (int)(font.getSize() * size);
				}
			}
			return -1;
		}

		/**
		 * Returns the explicit width of this view taken from the style rule
		 * or the width attribute, or -1 if none is set.
		 */

		public float getExplicitWidth() {
			
			StyleSheet sheet = getStyleSheet();
			// A style sheet width wins; otherwise a string-named width comes from the element,
			// then from the styled attributes.
			float w = CssUtil.getCssWidthOfView(sheet, this);
			if (w != -1)
			{
				return w;
			}

			String widthValue =  (String)getElement().getAttributes().getAttribute(unscramble(""));
			
			AttributeSet ats = this.getAttributes();
			if (widthValue == null)
				widthValue = (String) ats.getAttribute(unscramble(""));
			
			
			boolean isWidth = (widthValue != null);
			// The width is used only when a second string-named attribute is defined on the
			// element or, failing that, on the styled set.
			boolean isStyle = (getElement().getAttributes().isDefined(unscramble(""))) ? true : (ats.isDefined(unscramble(""))) ? true : false;

			if (isWidth & isStyle)
			{
				// As with height, the number is scaled by font size, e.g. 2 at 10 points gives 20.
				float size = CssUtil.parseNumericLength(widthValue);
				if (size != -1)
				{
					StyleSheet styleSheet = getStyleSheet();
					Font font = styleSheet.getFont(ats);
					return (int)(font.getSize() * size);
				}
				
			}
			
			return -1;
		}

		/**
		 * Returns the preferred span. This changes the superclass behavior
		 * to return the size attribute if specified. Note that this can
		 * suppress the size of the view if the size of the view is smaller
		 * than the explicit size and the view must be smaller.
		 *
		 * @param axis may be either <code>View.X_AXIS</code> or
		 * <code>View.Y_AXIS</code>
		 * @return  the span the view would like to be rendered into.
		 * Returns the explicit size if an explicit size has been set.
		 */

		
		public float getPreferredSpan(int axis)

		{
			
			// An explicit width or height is returned as is, with no padding, so it fixes the
			// span.
			if(axis == View.X_AXIS){

				float w = getExplicitWidth();

				if (w != -1)

					return w;

			} else if(axis == View.Y_AXIS){

				float h = getExplicitHeight();

				if(h != -1){

					return h;

				}

			}
 
			// With no explicit size, padding on the asked axis is added, e.g. a 40 pixel run with
			// 2 pixels each side gives 44.
			float v = super.getPreferredSpan(axis);
			if(axis == View.Y_AXIS){
				v = v + getPaddingTop() + getPaddingBottom();
			}
			if(axis == View.X_AXIS){
				v = v + getPaddingLeft() + getPaddingRight();
			}
			// A span that still totals 0 is replaced by the glyph painter's measure of the text:
			// its width on X, its line height on Y.
			if (getGlyphPainter() != null) {
				if (v == 0) {
					if (axis == View.X_AXIS) {
						v = getGlyphPainter().getSpan(this, getStartOffset(), getEndOffset(),getTabExpander(), 0);
					} else {
						v = getGlyphPainter().getHeight(this);
					}
				}
			}
			return v;
		}
		
		@Override
		public float getMinimumSpan(int axis) {
			// Minimum span ignores explicit size and padding and keeps only the zero-span glyph
			// fallback.
			float v = super.getMinimumSpan(axis);
			if (getGlyphPainter() != null) {
				if (v == 0) {
					if (axis == View.X_AXIS) {
						v = getGlyphPainter().getSpan(this, getStartOffset(), getEndOffset(),getTabExpander(), 0);
					} else {
						v = getGlyphPainter().getHeight(this);
					}
				}
			}
			return v;
		}
		
		

		@Override
		public float getMaximumSpan(int axis)
		{
			// Mirrors getPreferredSpan, so an explicit size also caps growth.
			if(axis == View.X_AXIS){

				float w = getExplicitWidth();

				if (w != -1)

					return w;

			} else if(axis == View.Y_AXIS){

				float h = getExplicitHeight();

				if(h != -1){

					return h;

				}

			}

			float v = super.getMaximumSpan(axis);
			if(axis == View.Y_AXIS){
				v = v + getPaddingTop() + getPaddingBottom();
			}
			if(axis == View.X_AXIS){
				v = v + getPaddingLeft() + getPaddingRight();
			}
			if (getGlyphPainter() != null) {
				if (v == 0) {
					if (axis == View.X_AXIS) {
						v = getGlyphPainter().getSpan(this, getStartOffset(), getEndOffset(),getTabExpander(), 0);
					} else {
						v = getGlyphPainter().getHeight(this);
					}
				}
			}
			return v;
		}
		
		public int getPaddingTop()
		{
			// Padding counts only when defined in the styled set itself, not through a resolve
			// parent; the pixel value is truncated to int.
			if (getAttributes().getAttribute(CSS.Attribute.PADDING_TOP) !=null && (getAttributes().isDefined(CSS.Attribute.PADDING_TOP)))
			{

				return     (int)CssUtil.parseLengthToPixels(getAttributes().getAttribute( CSS.Attribute.PADDING_TOP).toString());
				
			}
			return 0;
		}

		
		public int getPaddingBottom()
		{
			// Same rule as getPaddingTop for the bottom edge; undefined padding adds 0.
			if (getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM) !=null && (getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM)))
			{

				return     (int)CssUtil.parseLengthToPixels(getAttributes().getAttribute( CSS.Attribute.PADDING_BOTTOM).toString());
				
			}
			return 0;
		}

		
		public int getPaddingRight()
		{
			if (getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT) !=null && (getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT)))
			{

				return     (int)CssUtil.parseLengthToPixels(getAttributes().getAttribute( CSS.Attribute.PADDING_RIGHT).toString());
				
			}
			return 0;
		}

		
		public int getPaddingLeft()
		{
			if (getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT) !=null && (getAttributes().isDefined(CSS.Attribute.PADDING_LEFT)))
			{

				return     (int)CssUtil.parseLengthToPixels(getAttributes().getAttribute( CSS.Attribute.PADDING_LEFT).toString());
				
			}
			return 0;
		}
		
		
		@Override
			public void paint(Graphics g, Shape allocation) {
				// The text is painted first so the decoration line is drawn over it.
				super.paint(g, allocation);

				AttributeSet as = getAttributes();
				if (as == null) return;
				as = getAttributes();
				if (as == null ) return;
				// Without a text-decoration value nothing more is drawn.
				if (as.getAttribute(CSS.Attribute.TEXT_DECORATION) == null) return;
				String tdStyle = as.getAttribute(CSS.Attribute.TEXT_DECORATION).toString();
				// draws a line along the top edge of the allocation
				if (tdStyle.equalsIgnoreCase(unscramble(""))) {
					// The allocation must be a Rectangle, or this cast throws ClassCastException.
					Rectangle alloc = (Rectangle)allocation;
					g.setColor(StyleConstants.getForeground(getAttributes()));
					g.drawLine(alloc.x, alloc.y, alloc.x + alloc.width, alloc.y);
				}
			}


			public Color getForeground() {
				// A color set through setForeground takes precedence until it is set back to null.
				if (foreground != null) {
					return this.foreground;
				}
				return super.getForeground();
			}


			public void setForeground(Color foreground) {
				this.foreground = foreground;   
			}

}
