/*
 * Extends a Swing HTML style sheet for an HTML editor. It changes how HTML and CSS values become
 * style attributes, how each view's attributes are assembled, and how fonts and colors are
 * resolved. Attribute writes funnel through addCSSAttribute, which expands padding, margin and
 * list-style shorthands, turns lengths into plain pixel numbers and resolves background image
 * locations against currentUrl or the document base. Style text enters through addRule, addRawRule
 * and loadStyleSheet; loadStyleSheet sets currentUrl only for the length of one read so relative
 * images resolve against that sheet. Compatibility mode, noFontScaling and the editor's
 * fontSizeOffset steer font sizing, and most steps swallow exceptions and fall back to inherited
 * or default results.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/**
 * Holds per-sheet state shared by its methods: the accumulated rule text, the URLs it has loaded
 * and the URL currently being read, plus a link back to the owning editor.
 */
class EditorStyleSheet extends FontSizeStyleSheet {

	/**
	 * Grows only in addRule, which appends each rule text that passes its filters; getCssText
	 * returns the whole accumulation.
	 */
	String cssText;

	/**
	 * Read by getRule with the lowercase tag name as key; any set found there is merged into that
	 * tag's returned rule.
	 */
	Hashtable styleCache;

	/**
	 * Set to each URL that loadStyleSheet opens, before the read, so it holds the last attempted
	 * URL even when the read fails.
	 */
	URL lastLoadedUrl;

	/**
	 * Each URL passed to loadStyleSheet appears here once, in first-load order, because additions
	 * are guarded by a contains check.
	 */
	public Vector importedUrls;

	/**
	 * Non-null only while loadStyleSheet is reading; addCSSAttribute resolves background image
	 * locations against it, or against getBase() when it is null.
	 */
	URL currentUrl;

	/**
	 * When true, getFont uses a scale factor of 1.0 instead of 1.33, so a size of 12 stays 12
	 * rather than becoming 15.96.
	 */
	public boolean noFontScaling;

	/**
	 * Supplies text substitution, rule preparation, style reference handling and the
	 * fontSizeOffset added to computed font sizes.
	 */
	private final HTMLEditor editor;



	/**
	 * Starts with empty rule text, an empty cache and URL list, no URL being read and font scaling
	 * on.
	 */
	EditorStyleSheet(HTMLEditor editor) {
	    this.editor = editor;
        this.cssText = "";
        this.styleCache = new Hashtable();
        this.importedUrls = new Vector();
        this.currentUrl = null;
        this.noFontScaling = false;
	}

    /**
     * For TD, TH and TABLE, captures the four border widths the incoming set defines, runs the
     * inherited translation, then keeps only those captured sides in the result. Cells also look
     * two levels up for the table's HTML border attribute. Other tags get the inherited
     * translation unchanged.
     */
    public AttributeSet translateHTMLToCSS(AttributeSet attrs) {

		// Stays null for tags other than TD, TH and TABLE, which makes the final merge step skip.
		SimpleAttributeSet borderAttributes = null;

		boolean addBottom = false;
		boolean addTop = false;
		boolean addLeft = false;
		boolean addRight = false;

		if (attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TD
			|| attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TH
			|| attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TABLE) {

			borderAttributes = new SimpleAttributeSet();

			// True only when getAttribute finds a bottom width and containsAttribute confirms that
			// same value. The flag later decides whether the translated result may keep a bottom
			// width.
			addBottom = (attrs.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH) != null
				&& attrs.containsAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH,
					attrs.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH)));

			if (addBottom) {
				borderAttributes.addAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH,
					attrs.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH));
			}

			addTop = (attrs.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH) != null
				&& attrs.containsAttribute(CSS.Attribute.BORDER_TOP_WIDTH,
					attrs.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH)));

			if (addTop) {
				borderAttributes.addAttribute(CSS.Attribute.BORDER_TOP_WIDTH,
					attrs.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH));
			}

			addLeft = (attrs.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH) != null
				&& attrs.containsAttribute(CSS.Attribute.BORDER_LEFT_WIDTH,
					attrs.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH)));

			if (addLeft) {
				borderAttributes.addAttribute(CSS.Attribute.BORDER_LEFT_WIDTH,
					attrs.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH));
			}

			addRight = (attrs.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH) != null
				&& attrs.containsAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH,
					attrs.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH)));

			if (addRight) {
				borderAttributes.addAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH,
					attrs.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH));
			}

		}

		// If the inherited translation throws, an empty set is used so the border handling below
		// still runs.
		AttributeSet mset;
		try {
			mset = super.translateHTMLToCSS(attrs);
		} catch (Throwable e) {
			mset = new SimpleAttributeSet();
		}

		// The attribute set is used as the element itself so the code can walk to its ancestors.
		Element element = (Element) attrs;

		if (attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TD
			|| attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TH) {

			// Two levels up from a cell is the element that holds its row, normally the table
			// carrying the HTML border attribute.
			AttributeSet attributes = element.getParentElement()
				.getParentElement().getAttributes();
			
			if (attributes.getAttribute(HTML.Attribute.BORDER) != null) {
				String tmp = attributes.getAttribute(HTML.Attribute.BORDER)
					.toString();

				// The border text is cut at the first occurrence of a fixed marker so only the
				// part before it is parsed.
				if (tmp.indexOf(decodeString("")) != -1) {
					tmp = tmp.substring(0, tmp.indexOf(decodeString("")));
				}

				try {
					int border = Integer.parseInt(tmp);
					// A border of 3 or more adds all four side widths with a fixed value; a border
					// of 1 or 2 adds nothing. A value that does not parse as an integer lands in
					// the catch below and adds the same four widths.
					if (border > 2) {
						addCSSAttribute((MutableAttributeSet) mset, CSS.Attribute.BORDER_BOTTOM_WIDTH, "");
						addCSSAttribute((MutableAttributeSet) mset, CSS.Attribute.BORDER_TOP_WIDTH, "");
						addCSSAttribute((MutableAttributeSet) mset, CSS.Attribute.BORDER_LEFT_WIDTH, "");
						addCSSAttribute((MutableAttributeSet) mset, CSS.Attribute.BORDER_RIGHT_WIDTH, "");
					}
				}
				catch (Throwable excep) {
					addCSSAttribute((MutableAttributeSet) mset, CSS.Attribute.BORDER_BOTTOM_WIDTH, "");
					addCSSAttribute((MutableAttributeSet) mset, CSS.Attribute.BORDER_TOP_WIDTH, "");
					addCSSAttribute((MutableAttributeSet) mset, CSS.Attribute.BORDER_LEFT_WIDTH, "");
					addCSSAttribute((MutableAttributeSet) mset, CSS.Attribute.BORDER_RIGHT_WIDTH, "");
				}
			}
		}

		// Any side width the caller's set did not carry is removed from the result. The widths
		// captured at the start are then merged back, overwriting whatever translation produced
		// for those sides.
		if (attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TD
			|| attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TH
			|| attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TABLE) {

			if (addTop == false) {
				((MutableAttributeSet) mset).removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
			}

			if (addBottom == false) {
				((MutableAttributeSet) mset).removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
			}

			if (addLeft == false) {
				((MutableAttributeSet) mset).removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
			}

			if (addRight == false) {
				((MutableAttributeSet) mset).removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
			}

			if (borderAttributes != null) {
				((MutableAttributeSet) mset).addAttributes(borderAttributes);
			}
		}

		return mset;
	}



	/**
	 * Builds a set of overrides for the view from four sources: multi-class styles,
	 * pixel-normalized box lengths, computed font sizes, and the element's own font and color.
	 * When any override exists, it is placed first and the base rule second in an
	 * AttributeSetPair. Otherwise the inherited attributes are returned unchanged.
	 */
	public AttributeSet getViewAttributes(View view) {
      
		AttributeSet rule = super.getViewAttributes(view);
		Style simpleRule = getRule((HTML.Tag) view.getElement().getAttributes()
			.getAttribute(StyleConstants.NameAttribute), view.getElement());
		getStyle("");
        
		if (simpleRule != null) {

			SimpleAttributeSet classSimpleRule = new SimpleAttributeSet();

			Object clazz = view.getElement().getAttributes().getAttribute(
				HTML.Attribute.CLASS);

			// Only a class value containing a space is handled here. Each space-separated name's
			// style is merged in turn, so later names overwrite earlier ones on shared keys. For
			// class="a b", style a is merged first and then style b.
			if (clazz != null) {
				if (view.getElement().getAttributes().containsAttribute(
					HTML.Attribute.CLASS, clazz)) {

					String classNames = clazz.toString();
					if (classNames.indexOf(" ") != -1) {
						StringTokenizer st = new StringTokenizer(classNames, " ");
						while (st.hasMoreTokens()) {
							String tmpClass = st.nextToken();
							AttributeSet classRule = getStyle(""+tmpClass);
							if (classRule != null) {
								classSimpleRule.addAttributes(classRule);
							}
						}
					}
				}
			}

			// Each box property the base rule defines (background position, height, paddings,
			// margins, width) is read through CssUtil.getStyleAttribute and converted by
			// parseLengthToPixels. It is stored as a plain float string when the result is not -1;
			// a converted 12 is stored as "12.0". Otherwise the base rule's value is left to
			// apply.
			if (rule.isDefined(CSS.Attribute.BACKGROUND_POSITION)) {
				if (rule.getAttribute(CSS.Attribute.BACKGROUND_POSITION) != null) {
					String position = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.BACKGROUND_POSITION).toString();
					float px = CssUtil.parseLengthToPixels(position);
					if (px != -1) {
						addCSSAttribute(classSimpleRule,
							CSS.Attribute.BACKGROUND_POSITION,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.HEIGHT)) {
				if (rule.getAttribute(CSS.Attribute.HEIGHT) != null) {
					String height = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.HEIGHT).toString();
					float px = CssUtil.parseLengthToPixels(height);
					if (px != -1) {
						addCSSAttribute(classSimpleRule, CSS.Attribute.HEIGHT,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.PADDING_TOP)) {

				if (rule.getAttribute(CSS.Attribute.PADDING_TOP) != null) {
					String tmp = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.PADDING_TOP).toString();

					float px = CssUtil.parseLengthToPixels(tmp);
					if (px != -1) {
						addCSSAttribute(classSimpleRule, CSS.Attribute.PADDING_TOP,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.PADDING_BOTTOM)) {

				if (rule.getAttribute(CSS.Attribute.PADDING_BOTTOM) != null) {
					String tmp = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.PADDING_BOTTOM).toString();

					float px = CssUtil.parseLengthToPixels(tmp);
					if (px != -1) {
						addCSSAttribute(classSimpleRule,
							CSS.Attribute.PADDING_BOTTOM,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.PADDING_RIGHT)) {

				if (rule.getAttribute(CSS.Attribute.PADDING_RIGHT) != null) {
					String tmp = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.PADDING_RIGHT).toString();

					float px = CssUtil.parseLengthToPixels(tmp);
					if (px != -1) {
						addCSSAttribute(classSimpleRule,
							CSS.Attribute.PADDING_RIGHT,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.PADDING_LEFT)) {

				if (rule.getAttribute(CSS.Attribute.PADDING_LEFT) != null) {
					String tmp = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.PADDING_LEFT).toString();

					float px = CssUtil.parseLengthToPixels(tmp);
					if (px != -1) {
						addCSSAttribute(classSimpleRule,
							CSS.Attribute.PADDING_LEFT,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.MARGIN_TOP)) {

				if (rule.getAttribute(CSS.Attribute.MARGIN_TOP) != null) {
					String tmp = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.MARGIN_TOP).toString();

					float px = CssUtil.parseLengthToPixels(tmp);
					if (px != -1) {
						addCSSAttribute(classSimpleRule,
							CSS.Attribute.MARGIN_TOP,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.MARGIN_BOTTOM)) {

				if (rule.getAttribute(CSS.Attribute.MARGIN_BOTTOM) != null) {
					String tmp = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.MARGIN_BOTTOM).toString();

					float px = CssUtil.parseLengthToPixels(tmp);
					if (px != -1) {
						addCSSAttribute(classSimpleRule,
							CSS.Attribute.MARGIN_BOTTOM,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.MARGIN_RIGHT)) {

				if (rule.getAttribute(CSS.Attribute.MARGIN_RIGHT) != null) {
					String tmp = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.MARGIN_RIGHT).toString();

					float px = CssUtil.parseLengthToPixels(tmp);
					if (px != -1) {
						addCSSAttribute(classSimpleRule,
							CSS.Attribute.MARGIN_RIGHT,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.MARGIN_LEFT)) {

				if (rule.getAttribute(CSS.Attribute.MARGIN_LEFT) != null) {
					String tmp = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.MARGIN_LEFT).toString();

					float px = CssUtil.parseLengthToPixels(tmp);
					if (px != -1) {
						addCSSAttribute(classSimpleRule,
							CSS.Attribute.MARGIN_LEFT,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.WIDTH)) {

				if (rule.getAttribute(CSS.Attribute.WIDTH) != null) {
					String tmp = CssUtil.getStyleAttribute(this, rule,
						CSS.Attribute.WIDTH).toString();

					float px = CssUtil.parseLengthToPixels(tmp);
					if (px != -1) {
						addCSSAttribute(classSimpleRule, CSS.Attribute.WIDTH,
							px + "");
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.FONT_FAMILY)) {

				if (rule.getAttribute(CSS.Attribute.FONT_FAMILY) != null) {

					// The family list is cut before the first occurrence of a fixed separator, and
					// the override is added only when that separator is present.
					String f = rule.getAttribute(CSS.Attribute.FONT_FAMILY)
						.toString();

					if (f.indexOf("") != -1) {
						f = f.substring(0, f.indexOf(""));
						addCSSAttribute(classSimpleRule, CSS.Attribute.FONT_FAMILY,
							f);
					}
				}
			}

			if (rule.isDefined(CSS.Attribute.FONT_SIZE)) {

				if (rule.getAttribute(CSS.Attribute.FONT_SIZE) != null) {
               
					String fontSize = rule.getAttribute(CSS.Attribute.FONT_SIZE).toString();

					if (fontSize != null) {
                        
						// Two suffix forms are handled. With a one-character suffix, the number is
						// a factor in hundredths of a base size. With a two-character suffix, the
						// number multiplies the base directly.
						fontSize = fontSize.trim();

						if (!"".isEmpty() && fontSize.endsWith("")) {
                            
							View parent = view.getParent();

							// A view with no parent, or an element whose name matches one of two
							// fixed names, uses a base of 16. A value of 150 gives
							// (int)(16*150/100) = 24, which scaleFontSize raises to 32 in the
							// matching compatibility mode.
							if (parent == null
								|| view.getElement().getName().equals(
									decodeString(""))
								|| view.getElement().getName().equals(
									decodeString(""))) {

								int parentBase = 16;

								float f = Float.parseFloat(fontSize.trim().
									substring(0, fontSize.trim().length() - 1));

								if (HTMLEditor.compatibilityMode.startsWith(decodeString(""))) {
									addCSSAttribute(classSimpleRule,
										CSS.Attribute.FONT_SIZE,
										scaleFontSize((int) (parentBase *
										f / 100))
										+ decodeString(""));
								}
								else {
									addCSSAttribute(classSimpleRule,
										CSS.Attribute.FONT_SIZE,
										(int) (parentBase * f /
										100)
										+ decodeString(""));
								}
							}
							else {
								// Nested views take the parent view's font size, recomputed
								// through this same method so the parent's overrides count. A
								// parent size of 12 with 150 gives 18, or round(18*1.33) = 24 in
								// the matching compatibility mode.
								float size = (int) (getFont(
									getViewAttributes(view.getParent())).getSize()
									* Float.parseFloat(fontSize.trim().
									substring(0, fontSize.trim().length() - 1)) / 100);

								if (HTMLEditor.compatibilityMode.startsWith(decodeString(""))) {
									addCSSAttribute(classSimpleRule,
										CSS.Attribute.FONT_SIZE,
										Math.round(size * 1.33F)
										+ decodeString(""));
								}
								else {
									addCSSAttribute(classSimpleRule,
										CSS.Attribute.FONT_SIZE,
										size + decodeString(""));
								}
							}
						}

						else if (!decodeString("").isEmpty() && fontSize.endsWith(decodeString(""))) {

							View parent = view.getParent();

							if (parent == null
								|| view.getElement().getName().equals(
									decodeString(""))
								|| view.getElement().getName().equals(
									decodeString(""))) {

								// At the top level, the number times 16 is truncated, so 1.5 gives
								// 24. If parsing fails, the exception is swallowed and no size
								// override is added.
								try {
									addCSSAttribute(classSimpleRule,
										CSS.Attribute.FONT_SIZE,
										(int) (16 *
										Float.parseFloat(
											fontSize.trim().substring(0,fontSize.trim().length() - 2))) +
									 decodeString(""));
								}
								catch (Throwable e) {}
							}

							else {
								// Nested views multiply the parent's font size without truncating,
								// so a parent size of 12 with 1.5 gives 18.0.
								float parentBase = getFont(
									view.getParent().getAttributes()).getSize();
								addCSSAttribute(classSimpleRule,
									CSS.Attribute.FONT_SIZE,
									parentBase * Float.parseFloat(
										fontSize.trim().substring(0,fontSize.trim().length() - 2)) +
								 decodeString(""));
							}
						}

					}
				}
			}

			AttributeSet elementAttributes = view.getElement().getAttributes();

			// The whole element-level step is skipped when HTMLEditor.skipElementFonts is set.
			// Values added here overwrite any class or computed value for the same key because
			// they are added later.
			if (!HTMLEditor.skipElementFonts && elementAttributes != null) {

				// Values from a FONT tag take precedence over plain CSS values
				if(elementAttributes.getAttribute(HTML.Tag.FONT)!= null
					&& elementAttributes.isDefined(CSS.Attribute.FONT_FAMILY)
					&& elementAttributes.getAttribute(CSS.Attribute.FONT_FAMILY) != null){

					addCSSAttribute(classSimpleRule,
								CSS.Attribute.FONT_FAMILY,
								elementAttributes.getAttribute(CSS.Attribute.FONT_FAMILY)
								.toString());
				}

				else if (elementAttributes.isDefined(CSS.Attribute.FONT_FAMILY)){

						if (elementAttributes.getAttribute(CSS.Attribute.FONT_FAMILY)
							!= null){

							addCSSAttribute(classSimpleRule,
										CSS.Attribute.FONT_FAMILY,
										elementAttributes.getAttribute(CSS.Attribute.FONT_FAMILY)
										.toString());
						}
				}

				// A FONT tag's HTML size attribute is preferred over a plain CSS font size. Either
				// one goes through addCSSAttributeFromHTML so HTML sizes 1 to 7 can be mapped.
				if(elementAttributes.getAttribute(HTML.Tag.FONT)!= null
					&& ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.FONT))
						.getAttribute(HTML.Attribute.SIZE) != null){

					addCSSAttributeFromHTML(classSimpleRule,
						CSS.Attribute.FONT_SIZE,
						((AttributeSet)
							elementAttributes.getAttribute(HTML.Tag.FONT))
								.getAttribute(HTML.Attribute.SIZE)
									.toString());
				}

				else if (elementAttributes.isDefined(CSS.Attribute.FONT_SIZE)){

					if (elementAttributes.getAttribute(CSS.Attribute.FONT_SIZE)
						!= null){

						addCSSAttributeFromHTML(classSimpleRule,
												CSS.Attribute.FONT_SIZE,
												elementAttributes.getAttribute(
													CSS.Attribute.FONT_SIZE)
													.toString());
					}
				}

				if(elementAttributes.getAttribute(HTML.Tag.FONT)!= null
					&& elementAttributes.isDefined(CSS.Attribute.COLOR)
					&& elementAttributes.getAttribute(CSS.Attribute.COLOR) != null){

					addCSSAttribute(classSimpleRule,
								CSS.Attribute.COLOR,
								elementAttributes.getAttribute(CSS.Attribute.COLOR)
								.toString());
				}

				else if (elementAttributes.isDefined(CSS.Attribute.COLOR)){

						if (elementAttributes.getAttribute(CSS.Attribute.COLOR)
							!= null){

							addCSSAttribute(classSimpleRule,
										CSS.Attribute.COLOR,
										elementAttributes.getAttribute(CSS.Attribute.COLOR)
										.toString());
						}
				}
			}

			// An empty override set returns the base rule itself rather than a pair holding
			// nothing extra.
			rule = classSimpleRule.isEmpty() ? rule : new AttributeSetPair(new AttributeSet[]{classSimpleRule,rule});

		}

		return rule;
	}


    /**
     * In the matching compatibility mode, font sizes are handled here instead of by the inherited
     * method. Values that pass the prefix checks, or parse to at most 7, are mapped through
     * getPointSize and stored as a plain integer under the CSS key and StyleConstants.FontSize.
     * Larger integers such as 9 are stored as given. Anything that throws falls back to the
     * inherited handling.
     */
    public boolean addCSSAttributeFromHTML(MutableAttributeSet attr,
		CSS.Attribute key, String value) {

		if (!decodeString("").isEmpty() && HTMLEditor.compatibilityMode.startsWith(decodeString(""))
			&& key == CSS.Attribute.FONT_SIZE) {
			try {
				if (value.startsWith("")
					|| value.startsWith("")
					|| Integer.parseInt(value) <= 7) {

					int fontSize = (int) getPointSize(value);
					attr.addAttribute(key, fontSize + "");
					attr.addAttribute(StyleConstants.FontSize, fontSize + "");
					addCSSAttribute(attr, key, fontSize + "");
					return true;
				}

				attr.addAttribute(key, value);
				attr.addAttribute(StyleConstants.FontSize, value);
				return true;
			}
			catch (Throwable e) {
				return super.addCSSAttributeFromHTML(attr, key, value);
			}
		}
        return super.addCSSAttributeFromHTML(attr, key, value);
    }

	/**
	 * Central write path for CSS values: special cases return early, shorthands are split into
	 * their longhands by recursive calls, and everything else reaches the inherited method. Any
	 * exception in the main block is swallowed, so a bad value silently adds nothing.
	 */
	public void addCSSAttribute(MutableAttributeSet attr, CSS.Attribute key,
		String value) {

		// A fixed width keyword is replaced by a fixed value before storing.
		if (value.trim().equalsIgnoreCase(
			decodeString(""))
			&& key == CSS.Attribute.WIDTH) {
               
			super.addCSSAttribute(attr, key, decodeString(""));
			return;
		}

		boolean matches;

		if (key == CSS.Attribute.WIDTH) {
			// A width that parseLengthToPixels converts is stored as a plain number, so a
			// converted 240 is stored as "240.0".
			float px = CssUtil.parseLengthToPixels(value);
			if (px != -1) {
				super.addCSSAttribute(attr, key, px + "");
				return;
			}
			else {
				matches = value.trim().equalsIgnoreCase(
					decodeString(""));
			}
		}
		else {
			matches = value.trim().equalsIgnoreCase(
				decodeString(""));
		}

		// Margin-left or margin-right values equal to a fixed keyword are stored raw under a
		// CssStyleKey key, bypassing CSS translation.
		if (matches) {
			if (key == CSS.Attribute.MARGIN_LEFT
				|| key == CSS.Attribute.MARGIN_RIGHT) {

				attr.addAttribute(CssStyleKey.fromAttribute(key), value);
				return;
			}
		}

		// Horizontal margin and padding values containing a fixed marker are likewise stored raw
		// under their CssStyleKey key.
		if ((!"".isEmpty() && value.trim().indexOf("") != -1)
			|| (!decodeString("").isEmpty() && value.trim().indexOf(decodeString("")) != -1)) {

			if (key == CSS.Attribute.MARGIN_LEFT
				|| key == CSS.Attribute.MARGIN_RIGHT
				|| key == CSS.Attribute.PADDING_RIGHT
				|| key == CSS.Attribute.PADDING_LEFT) {

				attr.addAttribute(CssStyleKey.fromAttribute(key), value);
				return;
			}
		}

		try {

			// A fixed color keyword is replaced with one fixed value for background color and
			// another for text color.
			if (value.equalsIgnoreCase(decodeString(""))) {
				if (key == CSS.Attribute.BACKGROUND_COLOR) {
					value = decodeString("");
				}
				else if (key == CSS.Attribute.COLOR) {
					value = decodeString("");
				}
			}

			// The list-style shorthand is split on spaces. Tokens starting with a fixed prefix
			// become list-style-image, and tokens equal to one of eleven fixed names become
			// list-style-type. Other tokens are dropped, and the shorthand itself is never stored.
			if (key == CSS.Attribute.LIST_STYLE)
			{
              	StringTokenizer st = new StringTokenizer(value, " ");

				while(st.hasMoreTokens()){
					String parameter = st.nextToken();
                    if(parameter.toLowerCase().startsWith(decodeString(""))){
                    	super.addCSSAttribute(attr,
                    		CSS.Attribute.LIST_STYLE_IMAGE, parameter);
                    }else if(parameter.toLowerCase().equals(decodeString("")) ||
                             parameter.toLowerCase().equals(decodeString("")) ||
                             parameter.toLowerCase().equals(decodeString("")) ||
                             parameter.toLowerCase().equals(decodeString("")) ||
                             parameter.toLowerCase().equals(decodeString("")) ||
                             parameter.toLowerCase().equals(decodeString("")) ||
                             parameter.toLowerCase().equals(decodeString("")) ||
                             parameter.toLowerCase().equals(decodeString("")) ||
                             parameter.toLowerCase().equals(decodeString("")) ||
                             parameter.toLowerCase().equals(decodeString("")) ||
                             parameter.toLowerCase().equals(decodeString(""))){
                        super.addCSSAttribute(attr,
                    		CSS.Attribute.LIST_STYLE_TYPE, parameter);
					}
				}
				return;
			}

			else if (key == CSS.Attribute.PADDING) {

				String str = value.trim();

				// The text is cut at the first occurrence of a fixed suffix before tokenizing.
				if (str.endsWith(decodeString(""))) {
					str = str.substring(0, str.indexOf(decodeString("")));
				}

				StringTokenizer st = new StringTokenizer(str, " ");

				CSS.Attribute[] keys = {CSS.Attribute.PADDING_TOP,
					CSS.Attribute.PADDING_RIGHT, CSS.Attribute.PADDING_BOTTOM,
					CSS.Attribute.PADDING_LEFT};

				boolean hasTokens = st.hasMoreTokens();

				// More than four tokens are capped at four, so a fifth value is ignored. With no
				// tokens the loop does not run and nothing is added.
				int paramQuantity = st.countTokens() > 4 ? 4 : st.countTokens();
               
				// One value sets all four sides; two give top/bottom then right/left; three give
				// top, right/left, bottom; four go in top, right, bottom, left order. For "1 2 3":
				// top 1, right 2, left 2, bottom 3. Each side re-enters this method, so the
				// keyword and marker rules above apply per side.
				for (int i = 0; hasTokens && i < keys.length; i++) {
					String val = st.nextToken().trim();
					if (paramQuantity == 4) {
						addCSSAttribute(attr, keys[i], val);
					}
					else if (paramQuantity == 2) {

						addCSSAttribute(attr, keys[0], val);
						addCSSAttribute(attr, keys[2], val);

						val = st.nextToken();

						addCSSAttribute(attr, keys[1], val);
						addCSSAttribute(attr, keys[3], val);
						break;
					}
					else if (paramQuantity == 1) {

						addCSSAttribute(attr, keys[0], val);
						addCSSAttribute(attr, keys[1], val);
						addCSSAttribute(attr, keys[2], val);
						addCSSAttribute(attr, keys[3], val);
						break;
					}
					else if (paramQuantity == 3) {

						addCSSAttribute(attr, keys[0], val);

						val = st.nextToken();

						addCSSAttribute(attr, keys[1], val);
						addCSSAttribute(attr, keys[3], val);

						val = st.nextToken();

						addCSSAttribute(attr, keys[2], val);

						break;
					}

				}
				return;
			}

			else if (key == CSS.Attribute.MARGIN) {

				String str = value.trim();

				// Same trimming, capping and one-to-four mapping as padding, applied to the margin
				// sides.
				if (str.endsWith(decodeString(""))) {
					str = str.substring(0, str.indexOf(decodeString("")));
				}

				StringTokenizer st = new StringTokenizer(str, " ");

				CSS.Attribute[] keys = {CSS.Attribute.MARGIN_TOP,
					CSS.Attribute.MARGIN_RIGHT, CSS.Attribute.MARGIN_BOTTOM,
					CSS.Attribute.MARGIN_LEFT};

				boolean hasTokens = st.hasMoreTokens();

				int paramQuantity = st.countTokens() > 4 ? 4 : st.countTokens();

				for (int i = 0; hasTokens && i < keys.length; i++) {
					String val = st.nextToken();
					if (paramQuantity == 4) {
						addCSSAttribute(attr, keys[i], val);
					}
					else if (paramQuantity == 2) {

						addCSSAttribute(attr, keys[0], val);
						addCSSAttribute(attr, keys[2], val);

						val = st.nextToken();

						addCSSAttribute(attr, keys[1], val);
						addCSSAttribute(attr, keys[3], val);
						break;
					}
					else if (paramQuantity == 1) {

						addCSSAttribute(attr, keys[0], val);
						addCSSAttribute(attr, keys[1], val);
						addCSSAttribute(attr, keys[2], val);
						addCSSAttribute(attr, keys[3], val);
						break;
					}
					else if (paramQuantity == 3) {

						addCSSAttribute(attr, keys[0], val);

						val = st.nextToken();

						addCSSAttribute(attr, keys[1], val);
						addCSSAttribute(attr, keys[3], val);

						val = st.nextToken();

						addCSSAttribute(attr, keys[2], val);

						break;
					}

				}
				return;
			}

			else if ((key == CSS.Attribute.BACKGROUND_IMAGE
				|| key == CSS.Attribute.BACKGROUND)
				&& value.toLowerCase().indexOf(decodeString("")) != -1) {

				// Make the referenced image location absolute
				String location = CssUtil.extractLowercaseValue(value);

				// Relative locations resolve against the sheet being loaded, so an image named in
				// a sheet resolves next to that sheet. A location that cannot form a URL throws,
				// and the outer catch drops the attribute.
				if (currentUrl != null) {

					URL url = new URL(currentUrl, location);
					value = CssUtil.replaceAllIgnoreCase(value, location, url.toString());
					super.addCSSAttribute(attr, key, value);
				}

				else {
					URL url = new URL(getBase(), location);
					value = CssUtil.replaceAllIgnoreCase(value, location, url.toString());
					super.addCSSAttribute(attr, key, value);
				}

			}
			else {
				super.addCSSAttribute(attr, key, value);
			}
		}
        catch(Throwable e){}
	}


	/**
	 * Multiplies by 1.33 and rounds, so 12 becomes 16 and 24 becomes 32.
	 */
	int scaleFontSize(int size) {
		return Math.round(size * 1.33F);
	}


	/**
	 * Copies the inherited rule into a NamedStyleAttributes named after the tag, then merges the
	 * cached set for the tag. For BODY it also merges the HTML rule, so values set on HTML
	 * override body values on shared keys.
	 */
	public Style getRule(HTML.Tag t, Element e) {

		Style rule = super.getRule(t, e);

		NamedStyleAttributes simpleRule = new NamedStyleAttributes(this, t.toString());
		simpleRule.addAttributes(rule);

		AttributeSet set = (AttributeSet) styleCache.get(t.toString()
			.toLowerCase());

		if (set != null) {
			simpleRule.addAttributes(set);
		}

		if (t == HTML.Tag.BODY) {
			Style htmlRule = super.getRule(HTML.Tag.HTML, e);
			if (htmlRule != null) {
				simpleRule.addAttributes(htmlRule);
			}
		}

		return simpleRule;
	}

    /**
     * Before inherited parsing, a fixed token in the declaration is replaced through the editor.
     * The lowercased text is then split into declarations, and each into key and value. Parts with
     * fewer than two pieces are skipped. A trimmed key equal to one of ten fixed names is stored
     * under that plain string key with its trimmed value, beside the parsed CSS keys.
     */
    public AttributeSet getDeclaration(String property)
	{
		String dcl = property;
		if(dcl.indexOf( decodeString("")) != -1){
			dcl = editor.substituteText(dcl, decodeString(""),
				decodeString(""));

		}

        try{
			AttributeSet cssRule = super.getDeclaration(dcl);


			try{
				String str = dcl.toLowerCase();

				String decKeys [] = {decodeString(""),
							decodeString(""),
							decodeString(""),
							decodeString(""),
							decodeString(""),
							decodeString(""),
							decodeString(""),
							decodeString(""),
							decodeString(""),
							decodeString("") };

				StringTokenizer baseSt = new StringTokenizer(str,
					"");
				while (baseSt.hasMoreTokens()) {
					String current = baseSt.nextToken();
					StringTokenizer miniSt = new StringTokenizer(current,
						"");

					if (miniSt.countTokens() < 2) {continue; }

					String tmpKey = miniSt.nextToken();
					String tmpVal = miniSt.nextToken();

					for (int i = 0; i < decKeys.length; i++) {
						tmpKey = tmpKey.trim();
						if (tmpKey.equals(decKeys[i])) {
							((MutableAttributeSet) cssRule).addAttribute(tmpKey, tmpVal.trim());
						}

					}
				}
			}
			catch(Throwable err){}

			Object bgPos = cssRule.getAttribute(
					CSS.Attribute.BACKGROUND_POSITION);

					if (bgPos != null)
					{
						if (cssRule.getAttribute(CSS.Attribute.BACKGROUND_POSITION)
							.toString() == null)
							{
								((MutableAttributeSet) cssRule).removeAttribute(CSS.Attribute.BACKGROUND_POSITION);
							}
					}

			return cssRule;
		}
		catch(Throwable err){return new SimpleAttributeSet();}
	}

	/**
	 * Resolves a font from the CSS font-size text through a sequence of cases. Suffixed sizes go
	 * to the inherited method, seven keywords map to DPI-scaled point sizes, and one keyword gets
	 * a minimum. A two-character suffix is taken as a direct size, and compatibility-mode and
	 * plain numbers are mapped. Otherwise the inherited size is scaled. Any failure falls into the
	 * outer catch.
	 */
	public Font getFont(AttributeSet attr) {

		try {

			Object fontSize = attr.getAttribute(CSS.Attribute.FONT_SIZE);
			String fontSizeText = decodeString("");

			if (fontSize != null) {
				fontSizeText = fontSize.toString();
			}

			try {
				String dcl = fontSizeText;

				// A fixed substring is removed from the size text before any comparison.
				if (dcl.indexOf(decodeString("")) != -1) {
					fontSizeText = CssUtil.replaceAllIgnoreCase(dcl, decodeString(""), "");
				}

				if (fontSizeText != null && (fontSizeText.trim().endsWith("")
					|| fontSizeText.trim().endsWith(decodeString("")))) {

					return super.getFont(attr);
				}

				if (fontSizeText != null && fontSizeText.trim()
					.endsWith(decodeString(""))) {}

				// The seven keywords map to 7, 8, 10, 12, 14, 17 and 21 points times screen
				// DPI/72, truncated. At 96 DPI the factor is about 1.333, so 12 becomes 16.
				if (fontSizeText != null
					&& (fontSizeText.trim().equals(decodeString(""))
						|| fontSizeText.trim().equals(decodeString(""))
						|| fontSizeText.trim().equals(decodeString(""))
						|| fontSizeText.trim().equals(decodeString(""))
						|| fontSizeText.trim().equals(decodeString(""))
						|| fontSizeText.trim().equals(decodeString(""))
						|| fontSizeText.trim().equals(decodeString("")))) {

					String fontFamily = StyleConstants.getFontFamily(attr);

					boolean bold = StyleConstants.isBold(attr);
					boolean italic = StyleConstants.isItalic(attr);
					int style = bold ? Font.BOLD : 0;
					style |= italic ? Font.ITALIC : 0;
					int size = Toolkit.getDefaultToolkit().getScreenResolution();
					float imageScaleFactor = size / 72f;

					if (fontSizeText.trim().equals(decodeString(""))) {
						return new Font( (fontFamily == null ? decodeString("")
							: fontFamily), style,
							(int) (7.00f * imageScaleFactor));
					}
					else if (fontSizeText.trim().equals(decodeString(""))) {
						return new Font( (fontFamily == null ? decodeString("")
							: fontFamily), style,
							(int) (8.00f * imageScaleFactor));
					}
					else if (fontSizeText.trim().equals(decodeString(""))) {
						return new Font( (fontFamily == null ? decodeString("")
							: fontFamily), style,
							(int) (10.00f * imageScaleFactor));
					}
					else if (fontSizeText.trim().equals(decodeString(""))) {
						return new Font( (fontFamily == null ? decodeString("")
							: fontFamily), style,
							(int) (12.00f * imageScaleFactor));
					}
					else if (fontSizeText.trim().equals(decodeString(""))) {
						return new Font( (fontFamily == null ? decodeString("")
							: fontFamily), style,
							(int) (14.00f * imageScaleFactor));
					}
					else if (fontSizeText.trim().equals(decodeString(""))) {
						return new Font( (fontFamily == null ? decodeString("")
							: fontFamily), style,
							(int) (17.00f * imageScaleFactor));
					}
					else if (fontSizeText.trim().equals(decodeString(""))) {
						return new Font( (fontFamily == null ? decodeString("")
							: fontFamily), style,
							(int) (21.00f * imageScaleFactor));
					}
				}

				// For one fixed keyword whose resolve parent has a font size below 10, a size of
				// 12 is returned.
				if (fontSizeText != null
					&& fontSizeText.trim().equals(decodeString(""))) {

					AttributeSet parent = attr.getResolveParent();

					if (parent != null) {

						if (StyleConstants.getFontSize(parent) < 10) {

							String fontFamily = StyleConstants.getFontFamily(attr);
							boolean bold = StyleConstants.isBold(attr);
							boolean italic = StyleConstants.isItalic(attr);
							int style = bold ? Font.BOLD : 0;
							style |= italic ? Font.ITALIC : 0;
							return new Font(fontFamily == null ? decodeString("")
								: fontFamily, style, 12);
						}
					}
				}
			}
			catch (Throwable errFont) {}

			float factorScale = 1.33F;
			if (noFontScaling) {
				factorScale = 1.0F;
			}

			if (fontSizeText != null && (fontSizeText.trim()
				.endsWith(decodeString("")))) {

				Toolkit.getDefaultToolkit().getScreenResolution();

				if (noFontScaling) {
					factorScale = 1.0F;
				}
			}
			else if (fontSizeText != null && (fontSizeText.trim()
				.endsWith(decodeString("")))) {

				int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
				float imageScaleFactor = 72f / Toolkit.getDefaultToolkit().getScreenResolution();
				Font baseFont = super.getFont(attr);

				float fontInPixels = Float.parseFloat(fontSizeText
					.substring(0, fontSizeText.length() - 2));
				fontInPixels += editor.fontSizeOffset;

				return baseFont.deriveFont(fontInPixels);
			}
			else if (HTMLEditor.compatibilityMode.startsWith(decodeString(""))
				&& attr.getAttribute(CSS.Attribute.FONT_SIZE) != null) {
				try {

					int fontSizeVal = Integer.parseInt(fontSizeText);

					float retValSize = getPointSize(fontSizeVal);

					if (fontSizeVal > 7) {
						retValSize = fontSizeVal;
					}

					retValSize += editor.fontSizeOffset;
					retValSize *= factorScale;
					return super.getFont(attr).deriveFont(retValSize);
				}
				catch (Throwable err1) {
					Font font = super.getFont(attr);
					float fontSize1 = (float) font.getSize()
						+ editor.fontSizeOffset;
					fontSize1 = fontSize1 * factorScale;
					return font.deriveFont(fontSize1);
				}
			}

			try {
				// Outside compatibility mode, a plain number above 7 is used directly plus offset,
				// unscaled. Smaller numbers fall through to the scaled default.
				if (fontSizeText != null
					&& attr.getAttribute(CSS.Attribute.FONT_SIZE) != null
					&& !fontSizeText.trim().endsWith(decodeString(""))) {
					Font f = super.getFont(attr);
					float Size = Float.parseFloat(fontSizeText);

					if (Size > 7) {
						return f.deriveFont(Size + editor.fontSizeOffset);
					}
				}
			}
			catch (Throwable err2) {}

			// The default is the inherited size plus offset, times the factor; 12 with offset 0
			// gives 15.96.
			Font font = super.getFont(attr);
			return font.deriveFont((font.getSize() + editor.fontSizeOffset) * factorScale);
		}
		catch (Throwable err) {

			String fontSizeText = null;

			if (attr != null && attr.getAttribute(CSS.Attribute.FONT_SIZE) != null) {
				fontSizeText = attr.getAttribute(CSS.Attribute.FONT_SIZE).toString();
			}

			// After a failure, a one-character-suffix value is read as hundredths of 12 with a
			// floor of 10. A value of 150 gives 18, and 50 gives 6, raised to 10.
			if (fontSizeText != null && fontSizeText.trim().endsWith("")) {
				try {
					String s = fontSizeText.trim().substring(0,
						fontSizeText.trim().length() - 1);

					float Size = 12 * (Float.parseFloat(s) / 100);

					if (Size < 10) {
						Size = 10;
					}

					String fontFamily = StyleConstants.getFontFamily(attr);

					boolean bold = StyleConstants.isBold(attr);
					boolean italic = StyleConstants.isItalic(attr);
					int style = bold ? Font.BOLD : 0;
					style |= italic ? Font.ITALIC : 0;

					return new Font(fontFamily == null ? decodeString("")
						: fontFamily, style, (int) Size);
				}
				catch (Throwable err1) {
				}
			}

			// Last resort when nothing else yields a font: a fixed family, plain, size 10.
			return new Font(decodeString(""), Font.PLAIN, 10);
		}
	}

	public String getCssText() {
		return cssText;
	}


	/**
	 * Filters a rule text, keeps non-trivial text in cssText, prepares it through the editor, and
	 * registers it with CssUtil and the inherited parser. Trivial texts skip cssText and
	 * preparation but still reach loadStyleRules and addRule.
	 */
	public void addRule(String rule) {

		String str = rule;

		// Delimited sections and three fixed substrings are removed first, so the trivial-value
		// check sees only the remaining rule text.
		str = CssUtil.removeDelimitedSections(str, "");
		str = CssUtil.replaceAllIgnoreCase(str, decodeString(""), "");
		str = CssUtil.replaceAllIgnoreCase(str, decodeString(""), "");
		str = CssUtil.replaceAllIgnoreCase(str, decodeString(""), "");

		if (!str.trim().equals(decodeString(""))
			&& !str.trim().equals(decodeString(""))
			&& !str.trim().equals(decodeString(""))) {

			cssText = cssText + str;
			str = editor.prepareStyleRules(str, this);
		}

		CssUtil.loadStyleRules(str, this);

		// Text beginning with a fixed four-character prefix is stripped of it, along with trailing
		// fixed suffixes, before parsing.
		if (!decodeString("").isEmpty() && (str.startsWith(decodeString(""))
			|| str.startsWith(decodeString("")))) {
			str = decodeString("")
				+ str.substring(4);
		}
		str = str.trim();

		if (!decodeString("").isEmpty() && str.startsWith(decodeString(""))) {

			str = str.substring(4);

			if (str.endsWith(decodeString(""))) {
				str = str.substring(0,str.lastIndexOf(decodeString("")));
			}
			if (str.endsWith(decodeString(""))) {
				str = str.substring(0,str.lastIndexOf(decodeString("")));
			}
		}

		try{
			// In two compatibility modes the rule is lowercased for the inherited parser, while
			// CssUtil.loadStyleSheetRules still receives the original case. Failures are
			// swallowed.
			if (HTMLEditor.compatibilityMode.startsWith(decodeString(""))
			|| HTMLEditor.compatibilityMode.startsWith(decodeString("")))
			{
				super.addRule(str.toLowerCase());
			}
			else
			{
				super.addRule(str);
			}

			CssUtil.loadStyleSheetRules(str, this);
		}
		catch(Throwable err) {}
	}


	/**
	 * Unlike addRule, it skips filtering and does not append to cssText; the text only passes
	 * through the editor's preparation before being parsed and loaded.
	 */
	public void addRawRule(String rule) {

		String str = rule;

		str = editor.prepareStyleRules(str, this);

		try{super.addRule(str);
		CssUtil.loadStyleSheetRules(str, this);}
		catch(Throwable err){}
	}

	/**
	 * A four-character value is expanded to six digits by doubling each of its last three
	 * characters, so digits 1, 2, f become 1122ff. One fixed color name is mapped to another
	 * before the inherited conversion.
	 */
	public Color stringToColor(String str) {

		if(str != null &&
			str.trim().startsWith("") &&
			str.trim().length() == 4) {

			char c2 = str.charAt(1);
			char c3 = str.charAt(2);
			char c4 = str.charAt(3);
			str = "" + c2 + c2 + c3 + c3 + c4 + c4;
		}

		if (str.equalsIgnoreCase(decodeString("")))
		{
			return super.stringToColor(decodeString(""));
		}

		return super.stringToColor(str);
	}

	/**
	 * Converts a CSS color through this class's stringToColor so shorthand forms are expanded;
	 * without one it uses the inherited foreground.
	 */
	public Color getForeground(AttributeSet attr) {
		Object fgColor = attr.getAttribute(CSS.Attribute.COLOR);

		Color color = null;
		if (fgColor != null) {
			color = stringToColor(fgColor.toString());
		}
		else {
			color = super.getForeground(attr);
		}

		return color;
	}

	/**
	 * Looks up the CSS background color first and the HTML bgcolor second. A usable value is
	 * converted; a value that fails the first check or equals a fixed keyword returns null.
	 */
	public Color getBackground(AttributeSet attr) {

		Object bgColorCSS = CssUtil.getStyleAttribute(this, attr,
			CSS.Attribute.BACKGROUND_COLOR);

		if (bgColorCSS == null) {
			bgColorCSS = attr.getAttribute(HTML.Attribute.BGCOLOR);
		}

		if (bgColorCSS != null && !bgColorCSS.toString().trim().equals("")) {
			return stringToColor(bgColorCSS.toString());
		}
		else if (bgColorCSS != null && (bgColorCSS.toString().trim().equals("")
			|| bgColorCSS.toString().toLowerCase().trim().equals(
				decodeString("")))) {

			return null;
		}
		else {
			// An inherited color is returned as-is unless its text has the four-character
			// shorthand shape, in which case it is converted again.
			Color color = super.getBackground(attr);
			String val = color == null ? null : color.toString();
			if (val == null || !val.trim().startsWith("")
				|| val.trim().length() != 4) {

				return color;
			}
			else {
				return stringToColor(val);
			}
		}
	}

	/**
	 * Any failure while importing is swallowed so one bad sheet does not stop the caller.
	 */
	public void importStyleSheet(URL url) {
		try{loadStyleSheet(url);}
        catch(Throwable e){}
	}

	/**
	 * Reads the sheet line by line, hands reference lines to the editor, rewrites some line
	 * prefixes and a marker, and passes the whole text to addRawRule. Loaded text therefore does
	 * not accumulate in cssText. A read failure discards the partial buffer.
	 */
	public void loadStyleSheet(URL url) {

		currentUrl = url;
		StringBuffer styleBuffer = new StringBuffer();

		try {

			if (!importedUrls.contains(url)) {
				importedUrls.addElement(url);
			}

			lastLoadedUrl = url;
			InputStreamReader reader = new InputStreamReader(url.openStream());
			BufferedReader bufReader = new BufferedReader(reader);
			try (bufReader) {

				String line;

				while ((line = bufReader.readLine()) != null) {

					// A line containing a fixed reference marker is cut from the marker to the
					// next terminator. That piece goes to the editor with this sheet's URL, and
					// the line is left out of the text.
					if (!decodeString("").isEmpty() && line.indexOf(decodeString("")) != -1) {
						String rel = line.substring(line.indexOf(decodeString("")),
							line.indexOf("", line.indexOf(decodeString(""))));

						editor.processStyleReference(rel, url);
						continue;
					}

					if (!decodeString("").isEmpty() && (line.trim().startsWith(decodeString(""))
						|| line.trim().startsWith(decodeString("")))) {

						line = decodeString(
							"")
							+
							line
							.trim().substring(1);
					}

					// The first occurrence of a fixed five-character marker is cut out of the
					// line.
					int commentInside = line.indexOf(
						decodeString(""));

					if (commentInside != -1 && !decodeString("").isEmpty()) {
						commentInside = line.indexOf(decodeString(""));
						line = line.substring(0, commentInside) +
							line.substring(commentInside + 5);
					}

					styleBuffer.append(line + "\n");
				}
			}

			String styleText = CssUtil.removeDelimitedSections(styleBuffer.toString(), "");

			if (HTMLEditor.compatibilityMode.startsWith(decodeString(""))
			|| HTMLEditor.compatibilityMode.startsWith(decodeString("")))
			{
				addRawRule(styleText.toLowerCase());
			}
			else
			{
				addRawRule(styleText);
			}

		}
		catch (Exception e) {}

		// Cleared after the load so later attribute additions resolve images against the document
		// base again.
		currentUrl = null;

	}

	// Decodes the obfuscated string constants with a rotating XOR key
	private static String decodeString(String encoded)
		{
		  // Works on a copy of the characters. Each one is XORed with one of five fixed masks
		  // chosen by its position modulo 5; position 7 uses the third mask. Because XOR undoes
		  // itself, applying this twice returns the input, and the length never changes.
		  char[] array = encoded.toCharArray();
		  for(int i = 0; i < array.length; i++)
		  {
			switch(i % 5)
			{
				case 0: array[i] = (char)(array[i] ^ 0x0D);break;
				case 1: array[i] = (char)(array[i] ^ 0x56);break;
				case 2: array[i] = (char)(array[i] ^ 0x1F);break;
				case 3: array[i] = (char)(array[i] ^ 0x5A);break;
				default: array[i] = (char)(array[i] ^ 0x76);break;
			}
		  }
		  return new String(array);
		}
}
