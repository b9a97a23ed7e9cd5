/*
 * Converts the CSS entries of a Swing attribute set into HTML form, either as HTML tags and
 * attributes or as the style string of a span. convertAttributes clears the output set and then
 * picks one of two paths based on HTMLEditor.useSpanStyles(). The span path, addSpanStyle, uses
 * the document field's style sheet to size fonts. The tag path, convertToHtml, sends font family,
 * size and color through applyFontAttribute into a FONT set. It turns weight, style, decoration
 * and vertical alignment into tag markers through addOrMergeAttribute and gathers every other CSS
 * entry into one STYLE string. Every string these branches compare against or separate with is
 * produced by decode.
 */
package obnotia.administration.editors;

import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Converts the CSS attributes of an attribute set either into HTML attributes and tags (font, b, i, u, strike, sup, sub,
 * align) or collects them into the style of a span element.
 */
public class HtmlAttributeConverter {

	/**
	 * Only addSpanStyle reads this, to ask the style sheet for a computed font size, so it must be
	 * set before the span path meets a plain font size.
	 */
	HTMLDocument document;

	private boolean enabled = false;

	/**
	 * Used as the output when convertAttributes gets a null set; it is cleared at the start of
	 * every such call, so callers sharing one converter get back the same object.
	 */
	MutableAttributeSet defaultAttributes = new SimpleAttributeSet();
	MutableAttributeSet attributes = new SimpleAttributeSet();

	public AttributeSet convertAttributes(AttributeSet inputSet, MutableAttributeSet outputSet) {
		if (outputSet == null) outputSet = defaultAttributes;
		// Clearing the output first keeps entries from an earlier call, such as those left in the
		// reused defaultAttributes, out of this result.
		outputSet.removeAttributes(outputSet);
		if (HTMLEditor.useSpanStyles()) {
			addSpanStyle(inputSet, outputSet);
			return outputSet;
		}
		// In tag mode the result is built in whatever copyAttributes returns, and that set is
		// returned instead of outputSet itself.
		outputSet = convertToHtml(inputSet, (MutableAttributeSet) outputSet.copyAttributes());
		return outputSet;
	}

	/**
	 * Returns true when attrKey's current value in attrSet also appears, with the same value, in
	 * at least one nested set stored under the SPAN, plainTag or A keys. For example, COLOR=red
	 * plus SPAN->{COLOR=red} gives true. Each nested value must be an AttributeSet or the cast
	 * fails, and all three checks run even after a match.
	 */
	public static boolean containsInheritedAttribute(AttributeSet attrSet, Object attrKey) {
		boolean contains = false;
		if (attrSet.isDefined(HTML.Tag.SPAN)) {
			if (((AttributeSet) attrSet.getAttribute(HTML.Tag.SPAN)).containsAttribute(attrKey,
					attrSet.getAttribute(attrKey))) {
				contains = true;
			}
		}
		if (attrSet.isDefined(DefaultTag.plainTag)) {
			if (((AttributeSet) attrSet.getAttribute(DefaultTag.plainTag)).containsAttribute(attrKey,
					attrSet.getAttribute(attrKey))) {
				contains = true;
			}
		}
		if (attrSet.isDefined(HTML.Tag.A)) {
			if (((AttributeSet) attrSet.getAttribute(HTML.Tag.A)).containsAttribute(attrKey,
					attrSet.getAttribute(attrKey))) {
				contains = true;
			}
		}
		return contains;
	}

	public static MutableAttributeSet convertToHtml(AttributeSet inputSet, MutableAttributeSet newSet) {
		if (inputSet == null) return newSet;
		Enumeration elements = inputSet.getAttributeNames();
		String nestedCssAttributes = "";
		while (elements.hasMoreElements()) {
			Object key = elements.nextElement();
			if (key instanceof CSS.Attribute || key instanceof CssStyleKey) {
				if (key == CSS.Attribute.FONT_FAMILY
						|| key == CSS.Attribute.FONT_SIZE
						|| key == CSS.Attribute.COLOR) {
					// Font family, size and color are not converted for elements whose name is an
					// unknown tag.
					if (inputSet.getAttribute(StyleConstants.NameAttribute) instanceof HTML.UnknownTag) {
						continue;
					}
					// When the value comes from an enclosing span, plain or anchor set and the
					// input already has a FONT set, that set is reused as it is. This overwrites
					// any FONT entry built for newSet so far.
					if (containsInheritedAttribute(inputSet, key) && inputSet.getAttribute(HTML.Tag.FONT) != null) {
						newSet.addAttribute(HTML.Tag.FONT, inputSet.getAttribute(HTML.Tag.FONT));
					} else {
						applyFontAttribute((CSS.Attribute) key, inputSet, newSet);
					}
				} else if (key == CSS.Attribute.FONT_WEIGHT) {
					Object fontWeight = inputSet.getAttribute(CSS.Attribute.FONT_WEIGHT);

					// B is added only when a weight is present and its text differs from the
					// decoded reference value.
					if (fontWeight != null && !fontWeight.toString().equals(decode(""))) {
						addOrMergeAttribute(newSet, HTML.Tag.B, SimpleAttributeSet.EMPTY);
					}
				} else if (key == CSS.Attribute.FONT_STYLE) {
					String fontstyle = inputSet.getAttribute(key).toString();
					if (fontstyle.indexOf(decode("")) >= 0) {
						addOrMergeAttribute(newSet, HTML.Tag.I, SimpleAttributeSet.EMPTY);
					}
				} else if (key == CSS.Attribute.TEXT_DECORATION) {
					String textDecoration = inputSet.getAttribute(key).toString();
					if (!decode("").isEmpty() && textDecoration.indexOf(decode("")) >= 0) {
						addOrMergeAttribute(newSet, HTML.Tag.U, SimpleAttributeSet.EMPTY);
					}
					if (!decode("").isEmpty() && textDecoration.indexOf(decode("")) >= 0) {
						addOrMergeAttribute(newSet, HTML.Tag.STRIKE, SimpleAttributeSet.EMPTY);
					}
				} else if (key == CSS.Attribute.VERTICAL_ALIGN) {
					String vAlign = inputSet.getAttribute(key).toString();
					if (!decode("").isEmpty() && vAlign.indexOf(decode("")) >= 0) {
						addOrMergeAttribute(newSet, HTML.Tag.SUP, SimpleAttributeSet.EMPTY);
					}
					if (!decode("").isEmpty() && vAlign.indexOf(decode("")) >= 0) {
						addOrMergeAttribute(newSet, HTML.Tag.SUB, SimpleAttributeSet.EMPTY);
					}
				} else {
					// A CSS alignment becomes the HTML ALIGN attribute only when the input already
					// defines ALIGN. Because the value is a String, addOrMergeAttribute writes it
					// only if newSet has no ALIGN yet.
					if (key == CSS.Attribute.TEXT_ALIGN
							&& inputSet.isDefined(HTML.Attribute.ALIGN)) {
						addOrMergeAttribute(newSet, HTML.Attribute.ALIGN, inputSet.getAttribute(key).toString());
						continue;
					}
					// Any other CSS attribute goes into the inline style
					Object attributeValue = inputSet.getAttribute(key);
					if (attributeValue == null) {
						continue;
					}
					String attValStr = attributeValue.toString();
					if (attValStr == null) {
						continue;
					}
					// A separator goes in front of every entry after the first, so the style
					// string never starts with one.
					if (nestedCssAttributes.length() > 0) {
						nestedCssAttributes = new StringBuffer().append(nestedCssAttributes)
								.append(decode("")).toString();
					}
					if (inputSet.getAttribute(key) == null) {
						continue;
					}
					// Each entry is written as key, decoded separator, value, in the order the
					// enumeration yields the keys.
					nestedCssAttributes = new StringBuffer().append(nestedCssAttributes)
							.append(key)
							.append(decode(""))
							.append(inputSet.getAttribute(key))
							.toString();
				}
			} else if (key.toString().equalsIgnoreCase(decode(""))) {
				if (nestedCssAttributes.length() > 0) {
					nestedCssAttributes = new StringBuffer().append(nestedCssAttributes)
							.append(decode("")).toString();
				}
				if (inputSet.getAttribute(key) == null) {
					continue;
				}
				nestedCssAttributes = new StringBuffer().append(nestedCssAttributes)
						.append(key)
						.append(decode(""))
						.append(inputSet.getAttribute(key))
						.toString();
			} else if (key == HTML.Tag.FONT && inputSet.getAttribute(key) instanceof AttributeSet) {
				// FONT sets from script, comment or unknown-tag elements are not carried into the
				// result.
				Object tagName = inputSet.getAttribute(StyleConstants.NameAttribute);
				if (tagName == HTML.Tag.SCRIPT || tagName == HTML.Tag.COMMENT || tagName instanceof HTML.UnknownTag) {
					continue;
				}
				new SimpleAttributeSet();
				newSet.addAttribute(HTML.Tag.FONT, inputSet.getAttribute(key));
			} else if (inputSet.getAttribute(key) != null
					&& inputSet.getAttribute(key).toString() != null) {
				// Any remaining key with a non-null value is copied unchanged, so HTML attributes
				// and tags pass through.
				newSet.addAttribute(key, inputSet.getAttribute(key));
			}
		}
		if (nestedCssAttributes.length() <= 0) return newSet;
		// Elements nested in a script tag get no STYLE attribute, even though CSS entries were
		// collected.
		boolean scriptTagParent = CssUtil.isTag(inputSet, HTML.Tag.SCRIPT);
		if (scriptTagParent) {
			return newSet;
		}
		newSet.addAttribute(HTML.Attribute.STYLE, nestedCssAttributes);

		// A SPAN set already placed in newSet gets the same style string, but only if it can be
		// modified.
		if (newSet.getAttribute(HTML.Tag.SPAN) != null) {
			if (newSet.getAttribute(HTML.Tag.SPAN) instanceof MutableAttributeSet) {
				((MutableAttributeSet) newSet.getAttribute(HTML.Tag.SPAN)).addAttribute(HTML.Attribute.STYLE, nestedCssAttributes);
			}
		}
		return newSet;
	}

	/**
	 * Writes one font-related CSS value into the FONT set stored in outputSet, creating that set
	 * on first use. An existing FONT value must be a MutableAttributeSet. If it was copied from
	 * the input earlier in the same loop, the new entries are written into that same object.
	 */
	private static void applyFontAttribute(CSS.Attribute fontAttr, AttributeSet inputSet, MutableAttributeSet outputSet) {
		MutableAttributeSet fontAttributes = (MutableAttributeSet) outputSet.getAttribute(HTML.Tag.FONT);
		if (fontAttributes == null) {
			MutableAttributeSet htmlFontAttributes = new SimpleAttributeSet();
			outputSet.addAttribute(HTML.Tag.FONT, htmlFontAttributes);
			fontAttributes = htmlFontAttributes;
		}
		// The attribute must be defined in inputSet; callers pass only keys taken from its own
		// enumeration.
		String attrValue = inputSet.getAttribute(fontAttr).toString();
		if (fontAttr == CSS.Attribute.FONT_FAMILY) {
			fontAttributes.addAttribute(HTML.Attribute.FACE, attrValue);
		} else if (fontAttr == CSS.Attribute.FONT_SIZE) {
			// Only plain values are turned into a size attribute; the rest ends up in the style
			if ((decode("").isEmpty() || !attrValue.endsWith(decode("")))
					& (decode("").isEmpty() || !attrValue.endsWith(decode("")))
					&& (decode("").isEmpty() || !attrValue.endsWith(decode("")))
					&& ("".isEmpty() || !attrValue.endsWith(""))
					&& !attrValue.trim().equals(decode(""))
					&& !attrValue.trim().equals(decode(""))
					&& !attrValue.trim().equals(decode(""))
					&& !attrValue.trim().equals(decode(""))
					&& !attrValue.trim().equals(decode(""))
					&& !attrValue.trim().equals(decode(""))
					&& !attrValue.trim().equals(decode(""))) {
				try {
					// Values that pass the suffix and keyword checks are parsed as floats. For
					// example, "3" gives 3.0, which is below 8, so it becomes SIZE: a style-sheet
					// size index in one output mode, or "3" as is otherwise. "12" goes into the
					// FONT style string instead.
					if (Float.parseFloat(attrValue) < 8.0F) {
						if (!decode("").isEmpty() && HTMLEditor.outputMode.startsWith(decode(""))) {
							fontAttributes.addAttribute(HTML.Attribute.SIZE,
									new StringBuffer().append(FontSizeStyleSheet.findSizeIndex(Float.parseFloat(attrValue)))
									.append("").toString());
						} else {
							fontAttributes.addAttribute(HTML.Attribute.SIZE, attrValue);
						}
					} else if (fontAttributes.getAttribute(HTML.Attribute.STYLE) != null
							&& fontAttributes.isDefined(HTML.Attribute.STYLE)) {
						// An existing FONT style is extended rather than replaced, so a size added
						// after another style entry keeps both.
						String oldValue = fontAttributes.getAttribute(HTML.Attribute.STYLE).toString();
						String newValue = oldValue.trim().endsWith("")
								? new StringBuffer().append(oldValue)
								.append(decode(""))
								.append(attrValue)
								.append(decode(""))
								.toString()
								: new StringBuffer().append(oldValue)
								.append(decode(""))
								.append(attrValue)
								.append(decode(""))
								.toString();
						fontAttributes.addAttribute(HTML.Attribute.STYLE, newValue);
					} else {
						fontAttributes.addAttribute(HTML.Attribute.STYLE, new StringBuffer()
								.append(decode(""))
								.append(attrValue)
								.append(decode(""))
								.toString());
					}
				} catch (Throwable localThrowable) {
				}
			} else if (fontAttributes.getAttribute(HTML.Attribute.STYLE) != null
					&& fontAttributes.isDefined(HTML.Attribute.STYLE)) {
				String oldValue = fontAttributes.getAttribute(HTML.Attribute.STYLE).toString();
				String newValue = oldValue.trim().endsWith("")
						? new StringBuffer().append(oldValue)
						.append(decode(""))
						.append(attrValue)
						.toString()
						: new StringBuffer().append(oldValue)
						.append(decode(""))
						.append(attrValue)
						.toString();
				fontAttributes.addAttribute(HTML.Attribute.STYLE, newValue);
			} else {
				fontAttributes.addAttribute(HTML.Attribute.STYLE, new StringBuffer()
						.append(decode(""))
						.append(attrValue)
						.toString());
			}
		} else if (fontAttr == CSS.Attribute.COLOR) {
			fontAttributes.addAttribute(HTML.Attribute.COLOR, attrValue);
		} else if (fontAttr == CSS.Attribute.BACKGROUND_COLOR) {
			fontAttributes.addAttribute(CSS.Attribute.BACKGROUND_COLOR, attrValue);
		}
		// When the input has its own FONT set, its BuildConfig.fontAttributeKey entry is copied
		// into the new FONT set. The input's FONT value must be an AttributeSet for the cast to
		// succeed.
		if (inputSet.getAttribute(HTML.Tag.FONT) == null) return;
		Object fontsize = ((AttributeSet) inputSet.getAttribute(HTML.Tag.FONT)).getAttribute(BuildConfig.fontAttributeKey);
		if (fontsize != null) {
			fontAttributes.addAttribute(BuildConfig.fontAttributeKey,
					((AttributeSet) inputSet.getAttribute(HTML.Tag.FONT)).getAttribute(BuildConfig.fontAttributeKey));
		}
	}

	/**
	 * Span-mode conversion: non-CSS entries are copied as they are, while CSS entries are not
	 * copied but written into one style string. That string becomes the STYLE of a new SPAN set
	 * placed in newSet.
	 */
	private void addSpanStyle(AttributeSet inputSet, MutableAttributeSet newSet) {
		if (inputSet == null) return;
		Enumeration elements = inputSet.getAttributeNames();
		String htmlAttributes = "";
		while (elements.hasMoreElements()) {
			Object key = elements.nextElement();
			if (!(key instanceof CSS.Attribute)) {
				newSet.addAttribute(key, inputSet.getAttribute(key));
			} else if (key == CSS.Attribute.FONT_SIZE) {
				if (inputSet.getAttribute(key) == null) continue;
				String sizeStr = inputSet.getAttribute(key).toString();
				boolean endsWithFirst = sizeStr.endsWith(decode(""));
				boolean endsWithSecond = sizeStr.endsWith(decode(""));
				// A plain size value is replaced by the point size the document's style sheet
				// computes for the whole input set, so document must not be null here.
				if (!endsWithFirst
						& !endsWithSecond
						&& !sizeStr.endsWith(decode(""))
						&& !sizeStr.endsWith("")
						&& !sizeStr.trim().equals(decode(""))
						&& !sizeStr.trim().equals(decode(""))
						&& !sizeStr.trim().equals(decode(""))
						&& !sizeStr.trim().equals(decode(""))
						&& !sizeStr.trim().equals(decode(""))
						&& !sizeStr.trim().equals(decode(""))
						&& !sizeStr.trim().equals(decode(""))) {
					// Plain values are replaced by the size of the font computed from the style sheet
					if (HTMLEditor.outputMode.startsWith(decode(""))) {
						htmlAttributes = new StringBuffer().append(htmlAttributes)
								.append(decode(""))
								.append(document.getStyleSheet().getFont(inputSet).getSize())
								.append(decode(""))
								.append("")
								.toString();
					} else {
						htmlAttributes = new StringBuffer().append(htmlAttributes)
								.append(decode(""))
								.append(document.getStyleSheet().getFont(inputSet).getSize())
								.append(decode(""))
								.append("")
								.toString();
					}
				} else {
					// Sizes that fail the checks are written into the style string as given.
					htmlAttributes = new StringBuffer().append(htmlAttributes)
							.append(decode(""))
							.append(sizeStr)
							.append("")
							.toString();
				}
			} else {
				htmlAttributes = new StringBuffer().append(htmlAttributes)
						.append(" ")
						.append(key)
						.append("")
						.append(inputSet.getAttribute(key))
						.append("")
						.toString();
			}
		}
		// When no CSS entries were found, no SPAN entry is added.
		if (htmlAttributes.length() <= 0) return;
		SimpleAttributeSet spanSet = new SimpleAttributeSet();
		spanSet.addAttribute(HTML.Attribute.STYLE, htmlAttributes);
		newSet.addAttribute(HTML.Tag.SPAN, spanSet);
	}

	/**
	 * Adds the value when the key is absent or holds the EMPTY marker. For example, B set twice
	 * with EMPTY is simply written again. An existing mutable set is merged with an AttributeSet
	 * value; in every other case the existing value is kept and the new one dropped.
	 */
	private static void addOrMergeAttribute(MutableAttributeSet attrSet, Object attrKey, Object value) {
		Object attrValFromSet = attrSet.getAttribute(attrKey);
		if (attrValFromSet != null && attrValFromSet != SimpleAttributeSet.EMPTY) {
			if (!(attrValFromSet instanceof MutableAttributeSet)) return;
			if (!(value instanceof AttributeSet)) return;
			((MutableAttributeSet) attrValFromSet).addAttributes((AttributeSet) value);
		} else attrSet.addAttribute(attrKey, value);
	}

	/**
	 * Returns a new string in which each char is XORed with a key chosen by its position modulo 5.
	 * For example, index 7 gives 7 % 5 = 2, so the key is 126. Applying it twice restores the
	 * input.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		// The do-while would read chars[0] before testing the length, so input with no chars
		// returns before the loop.
		if (chars.length == 0) return "";
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < length);
		return new String(chars);
	}
}
