/*
 * Static helpers for a Swing HTML editor. They resolve CSS values by trying class rules, then id
 * rules, then the set's own entry, and build alignment, float, clear and display tests on that
 * lookup. Per-view predicates such as hasLeftFloatStyle try the style sheet rule for the element's
 * tag, then the element attributes, then the view attributes, and stop at the first true answer.
 * Other groups search view trees, rewrite HTML strings, restructure element trees while recording
 * undoable edits, paint borders, parse lengths to pixels and spread spans for layout. Many tests
 * compare against texts returned by unscrambleText.
 */
package obnotia.administration.editors;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SizeRequirements;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.TreeNode;
import javax.swing.undo.UndoableEdit;
import obnotia.html.form.HtmlElement;

public class CssUtil
{

    // Replaces the first occurrence of srcText, searching paragraph by paragraph from the start of the document.
    public static void replaceText(String srcText, String targetText, JTextComponent targetArea, boolean caseSensitive)
    {
        // position stays -1 until a match has been replaced, so the loop ends after the first
        // replacement or when startPoint runs past the document end. startPoint starts at -1 to
        // mark the first pass.
        int position = -1;
        int startPoint = -1;
        try
        {
            while(position == -1)
            {
                // length is reset to -1 on each pass, so the comparison below is true only on the
                // first pass, while startPoint is still -1. That pass starts at offset 0 without
                // reading the document end.
                int length = -1;
                if(startPoint == length)
                {
                    startPoint = 0;
                } else
                {
                    // On later passes the document end offset bounds the search; once startPoint
                    // reaches it the loop breaks and nothing is replaced.
                    length = targetArea.getDocument().getEndPosition().getOffset();
                    if(startPoint >= length)
                        break;
                }
                // The paragraph holding startPoint is fetched whole, and the search inside it
                // begins at startPoint's distance from the paragraph start. A paragraph starting
                // at offset 10, searched from startPoint 12, is searched from index 2 of its text.
                int offset = Utilities.getParagraphElement(targetArea, startPoint).getStartOffset();
                int elementLength = Utilities.getParagraphElement(targetArea, startPoint).getEndOffset() - offset;
                String element = targetArea.getText(offset, elementLength);
                if(caseSensitive)
                {
                    position = element.indexOf(srcText, startPoint - offset);
                } else
                {
                    // Both strings are lower-cased for a case-insensitive match, while the replace
                    // call below still removes srcText.length() characters at the match.
                    position = element.toLowerCase().indexOf(srcText.toLowerCase(), startPoint - offset);
                }
                // position is relative to the paragraph text, so the paragraph offset is added to
                // reach the document offset; replace removes the matched span and inserts
                // targetText in one call.
                if(position != -1)
                {
                    ((AbstractDocument)targetArea.getDocument()).replace(offset + position, srcText.length(), targetText, null);
                    // Moving startPoint past the match has no further effect, because position is
                    // no longer -1 and the loop ends here.
                    startPoint = offset + position + srcText.length();
                } else
                {
                    // With no match in this paragraph startPoint moves on by one character only,
                    // so the same paragraph is fetched and searched again from the next offset
                    // until startPoint crosses into the next paragraph.
                    startPoint++;
                }
            }
        }
        catch(Exception exception)
        {
            // A failure such as a BadLocationException from getText is printed and the method
            // returns, leaving the document as it was at that moment.
            exception.printStackTrace();
        }
    }

    /**
     * Tags are compared by identity with the shared HTML.Tag constants in blockTags. The
     * SettingsRegistry test sits inside the loop, so it runs in the first iteration whose tag
     * doesn't match; when it holds, the element counts as a block whatever its tag. A name
     * attribute that is not an HTML.Tag makes the cast throw ClassCastException.
     */
    public static boolean isBlockElement(Element element)
    {
        for(int i = 0; i < blockTags.length; i++)
            if(blockTags[i] == (HTML.Tag)element.getAttributes().getAttribute(StyleConstants.NameAttribute))
                return true;
            else
            if(SettingsRegistry.hasBooleanSetting(element.getName()) && SettingsRegistry.isStringSettingEnabled(element.getName()))
                return true;

        return false;
    }

    /**
     * Identity test of the element's tag against paragraphTags; a name attribute that is not an
     * HTML.Tag makes the cast throw, as in isBlockElement.
     */
    public static boolean isParagraphElement(Element element)
    {
        for(int i = 0; i < paragraphTags.length; i++)
            if(paragraphTags[i] == (HTML.Tag)element.getAttributes().getAttribute(StyleConstants.NameAttribute))
                return true;

        return false;
    }

    /**
     * Builds a readable dump of attribute names and values for tracing; a null set gives the empty
     * string.
     */
    public static String describeAttributes(AttributeSet as)
    {
        if(as == null)
            return "";
        String result = "";
        for(Enumeration vEnum = as.getAttributeNames(); vEnum.hasMoreElements();)
        {
            Object key = vEnum.nextElement();
            Object value = as.getAttribute(key);
            // A value that is itself an attribute set is described recursively between separator
            // texts. The cast requires a MutableAttributeSet, so another AttributeSet
            // implementation there throws ClassCastException.
            if(value instanceof AttributeSet)
            {
                result = result + key + unscrambleText("");
                result = result + unscrambleText("") + describeAttributes((MutableAttributeSet)value);
                result = result + unscrambleText("");
            } else
            {
                // Plain values go on a new line as key, then value, then a space.
                result = result + "\n" + key + "" + value + " ";
            }
        }

        return result;
    }

    /**
     * Depth-first search of the editor's view tree for the view whose element is the very same
     * object. The root view itself is never compared, only its descendants, and the first match in
     * child order is returned, or null.
     */
    public static View findView(Element element, JEditorPane editor)
    {
        View rootView = editor.getUI().getRootView(editor);
        for(int viewIndex = 0; viewIndex < rootView.getViewCount(); viewIndex++)
        {
            View view = rootView.getView(viewIndex);
            if(view.getElement() == element)
                return view;
            // Only views with children are searched further; findViewIn applies the same test one
            // level down.
            if(view.getViewCount() > 0)
            {
                View foundChild = findViewIn(view, element);
                if(foundChild != null)
                    return foundChild;
            }
        }

        return null;
    }

    /**
     * Recursive step of findView. Each child is tested before its subtree is entered, so a parent
     * view is returned ahead of any child view that shares its element.
     */
    protected static View findViewIn(View parent, Element searchedElement)
    {
        for(int i = 0; i < parent.getViewCount(); i++)
        {
            View child = parent.getView(i);
            if(child.getElement() == searchedElement)
                return child;
            if(child.getViewCount() > 0)
            {
                View foundInChild = findViewIn(child, searchedElement);
                if(foundInChild != null)
                    return foundInChild;
            }
        }

        return null;
    }

    /**
     * Tries three sources with isDisplayMatch: the rule getRule computes for the element's tag in
     * its context, the element's own attributes, and the view's attributes. Both branches test the
     * element attributes; a non-null rule only adds an earlier chance of a match.
     */
    public static boolean hasDisplayMatch(View view, StyleSheet editorStyle)
    {
        Style rule = editorStyle.getRule((HTML.Tag)view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), view.getElement());
        AttributeSet elementStyle = rule;
        if(elementStyle != null)
        {
            if(isDisplayMatch(rule, editorStyle))
                return true;
            elementStyle = view.getElement().getAttributes();
            if(isDisplayMatch(elementStyle, editorStyle))
                return true;
        } else
        {
            elementStyle = view.getElement().getAttributes();
            if(isDisplayMatch(elementStyle, editorStyle))
                return true;
        }
        if(isDisplayMatch(view.getAttributes(), editorStyle))
            return true;
        return false;
    }

    /**
     * The display value is resolved through class and id rules by getStyleAttribute, yet it counts
     * only when the set also defines DISPLAY itself, because isDefined reports only the set's own
     * entries. The resolved text is then compared with the checked value, ignoring case.
     */
    public static boolean isDisplayMatch(AttributeSet styleRule, StyleSheet addedStyle)
    {
        if(getStyleAttribute(addedStyle, styleRule, CSS.Attribute.DISPLAY) != null)
        {
            if(!styleRule.isDefined(CSS.Attribute.DISPLAY))
                return false;
            if(getStyleAttribute(addedStyle, styleRule, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(unscrambleText("")))
                return true;
            else
                return false;
        } else
        {
            return false;
        }
    }

    /**
     * True for an implied paragraph view whose first child view is also implied and whose first
     * grandchild view belongs to an IMG element, that is, a paragraph that opens with an image.
     */
    public static boolean isImageParagraph(View element)
    {
        if(isTag(element.getElement(), HTML.Tag.IMPLIED))
        {
            View child = element.getView(0);
            if(isTag(child.getElement(), HTML.Tag.IMPLIED) && child.getViewCount() > 0 && isTag(child.getView(0).getElement(), HTML.Tag.IMG))
                return true;
        }
        return false;
    }

    /**
     * Alignment sources are tested in a fixed order and the first one present decides: HTML align,
     * CSS text-align, CssStyleKey.ALIGNMENT, a CENTER tag, then the resolved CSS float. An align
     * attribute holding another value returns false at once, even if text-align would have
     * matched.
     */
    public static boolean isCentered(AttributeSet testStyle, StyleSheet addedStyle)
    {
        Object alignment = testStyle.getAttribute(HTML.Attribute.ALIGN);
        if(alignment != null)
            if(testStyle.containsAttribute(HTML.Attribute.ALIGN, testStyle.getAttribute(HTML.Attribute.ALIGN)))
            {
                // A contained align attribute decides alone, compared ignoring case.
                return testStyle.getAttribute(HTML.Attribute.ALIGN).toString().equalsIgnoreCase(unscrambleText(""));
            } else
            {
                // When align is present but the containment test fails, text-align is read as if
                // align were absent.
                alignment = testStyle.getAttribute(CSS.Attribute.TEXT_ALIGN);
            }
        else
            alignment = testStyle.getAttribute(CSS.Attribute.TEXT_ALIGN);
        // text-align is read from the set directly, not through class or id rules;
        // containsAttribute with the set's own value confirms the entry before it decides the
        // result.
        if(alignment != null && testStyle.containsAttribute(CSS.Attribute.TEXT_ALIGN, testStyle.getAttribute(CSS.Attribute.TEXT_ALIGN)))
            return testStyle.getAttribute(CSS.Attribute.TEXT_ALIGN).toString().equalsIgnoreCase(unscrambleText(""));
        // CssStyleKey.ALIGNMENT is compared with equals, so its value must match in case; a
        // non-matching value falls through to the later tests instead of returning false.
        alignment = testStyle.getAttribute(CssStyleKey.ALIGNMENT);
        if(alignment != null)
        {
            if(testStyle.getAttribute(CssStyleKey.ALIGNMENT).equals(unscrambleText("")))
                return true;
        }
        // A CENTER element counts as centered by its tag alone.
        if(isTag(testStyle, HTML.Tag.CENTER))
            return true;
        // The float value is the only source here resolved through class and id rules via
        // getStyleAttribute; no float means not centered.
        if(getStyleAttribute(addedStyle, testStyle, CSS.Attribute.FLOAT) == null)
            return false;
        if(getStyleAttribute(addedStyle, testStyle, CSS.Attribute.FLOAT).toString().equalsIgnoreCase(unscrambleText("")))
            return true;
        else
            return false;
    }

    /**
     * Three stages, returning true at the first hit: DISPLAY on the element's attributes, a second
     * attribute named by a string key on the element's attributes, then both again on the view's
     * attributes. Each stage needs a resolved value, a local definition in the set checked with
     * isDefined, and the checked substring in the resolved text.
     */
    public static boolean hasDisplayTag(View testView, StyleSheet addedStyle)
    {
        AttributeSet testStyle = testView.getElement().getAttributes();
        Object cssAttribute = getStyleAttribute(addedStyle, testStyle, CSS.Attribute.DISPLAY);
        if(cssAttribute != null)
        {
            if(testStyle.isDefined(CSS.Attribute.DISPLAY))
            {
                if(getStyleAttribute(addedStyle, testStyle, CSS.Attribute.DISPLAY).toString().indexOf(unscrambleText("")) != -1)
                    return true;
                // When the element's DISPLAY text lacks the checked substring, the string-named
                // attribute is resolved next through the String overload of getStyleAttribute.
                cssAttribute = getStyleAttribute(addedStyle, testStyle, unscrambleText(""));
            } else
            {
                cssAttribute = getStyleAttribute(addedStyle, testStyle, unscrambleText(""));
            }
        } else
        {
            cssAttribute = getStyleAttribute(addedStyle, testStyle, unscrambleText(""));
        }
        if(cssAttribute != null)
        {
            if(testStyle.isDefined(unscrambleText("")))
            {
                if(getStyleAttribute(addedStyle, testStyle, unscrambleText("")).toString().indexOf(unscrambleText("")) != -1)
                    return true;
                // Every path out of the element stages switches testStyle to the view's
                // attributes, so the remaining stages look only at the view.
                testStyle = testView.getAttributes();
                cssAttribute = getStyleAttribute(addedStyle, testStyle, CSS.Attribute.DISPLAY);
            } else
            {
                testStyle = testView.getAttributes();
                cssAttribute = getStyleAttribute(addedStyle, testStyle, CSS.Attribute.DISPLAY);
            }
        } else
        {
            testStyle = testView.getAttributes();
            cssAttribute = getStyleAttribute(addedStyle, testStyle, CSS.Attribute.DISPLAY);
        }
        if(cssAttribute != null)
        {
            if(testStyle.isDefined(CSS.Attribute.DISPLAY))
            {
                if(getStyleAttribute(addedStyle, testStyle, CSS.Attribute.DISPLAY).toString().indexOf(unscrambleText("")) != -1)
                    return true;
                cssAttribute = getStyleAttribute(addedStyle, testStyle, unscrambleText(""));
            } else
            {
                cssAttribute = getStyleAttribute(addedStyle, testStyle, unscrambleText(""));
            }
        } else
        {
            cssAttribute = getStyleAttribute(addedStyle, testStyle, unscrambleText(""));
        }
        // Final stage on the view attributes: all three conditions must hold for true, otherwise
        // the method answers false.
        if(cssAttribute != null && testStyle.isDefined(unscrambleText("")) && getStyleAttribute(addedStyle, testStyle, unscrambleText("")).toString().indexOf(unscrambleText("")) != -1)
            return true;
        else
            return false;
    }

    /**
     * Two stages with one string-named attribute: first the element's attributes, then the view's.
     * A stage matches when the value resolves, the set defines the attribute locally and the
     * resolved text contains the checked substring.
     */
    public static boolean hasStyleValue(View testStyle, StyleSheet addedStyle)
    {
        AttributeSet testedStyle = testStyle.getElement().getAttributes();
        Object cssAttribute = getStyleAttribute(addedStyle, testedStyle, unscrambleText(""));
        if(cssAttribute != null)
        {
            if(testedStyle.isDefined(unscrambleText("")))
            {
                if(getStyleAttribute(addedStyle, testedStyle, unscrambleText("")).toString().indexOf(unscrambleText("")) != -1)
                    return true;
                // After the element stage fails, testedStyle moves to the view's attributes for
                // the second stage.
                testedStyle = testStyle.getAttributes();
                cssAttribute = getStyleAttribute(addedStyle, testedStyle, unscrambleText(""));
            } else
            {
                testedStyle = testStyle.getAttributes();
                cssAttribute = getStyleAttribute(addedStyle, testedStyle, unscrambleText(""));
            }
        } else
        {
            testedStyle = testStyle.getAttributes();
            cssAttribute = getStyleAttribute(addedStyle, testedStyle, unscrambleText(""));
        }
        if(cssAttribute != null && testedStyle.isDefined(unscrambleText("")) && getStyleAttribute(addedStyle, testedStyle, unscrambleText("")).toString().indexOf(unscrambleText("")) != -1)
            return true;
        else
            return false;
    }

    /**
     * Same two-stage search as hasStyleValue, element attributes first and view attributes second,
     * with its own attribute name and checked substring.
     */
    public static boolean hasAlternateStyleValue(View testStyle, StyleSheet addedStyle)
    {
        AttributeSet testedStyle = testStyle.getElement().getAttributes();
        Object cssAttribute = getStyleAttribute(addedStyle, testedStyle, unscrambleText(""));
        if(cssAttribute != null)
        {
            if(testedStyle.isDefined(unscrambleText("")))
            {
                if(getStyleAttribute(addedStyle, testedStyle, unscrambleText("")).toString().indexOf(unscrambleText("")) != -1)
                    return true;
                testedStyle = testStyle.getAttributes();
                cssAttribute = getStyleAttribute(addedStyle, testedStyle, unscrambleText(""));
            } else
            {
                testedStyle = testStyle.getAttributes();
                cssAttribute = getStyleAttribute(addedStyle, testedStyle, unscrambleText(""));
            }
        } else
        {
            testedStyle = testStyle.getAttributes();
            cssAttribute = getStyleAttribute(addedStyle, testedStyle, unscrambleText(""));
        }
        if(cssAttribute != null && testedStyle.isDefined(unscrambleText("")) && getStyleAttribute(addedStyle, testedStyle, unscrambleText("")).toString().indexOf(unscrambleText("")) != -1)
            return true;
        else
            return false;
    }

    /**
     * Applies isCleared to the tag's style sheet rule, then to the element attributes, then to the
     * view attributes, returning true at the first match. hasLeftFloatStyle and hasRightFloatStyle
     * use the same order with their own tests.
     */
    public static boolean hasClearStyle(View view, StyleSheet styleSheet)
    {
        Style rule = styleSheet.getRule((HTML.Tag)view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), view.getElement());
        AttributeSet style = rule;
        if(style != null)
        {
            if(isCleared(rule, styleSheet))
                return true;
            style = view.getElement().getAttributes();
            if(isCleared(style, styleSheet))
                return true;
        } else
        {
            style = view.getElement().getAttributes();
            if(isCleared(style, styleSheet))
                return true;
        }
        if(isCleared(view.getAttributes(), styleSheet))
            return true;
        return false;
    }

    /**
     * Same three-source order as hasClearStyle, testing each source with hasLeftFloat.
     */
    public static boolean hasLeftFloatStyle(View view, StyleSheet styleSheet)
    {
        Style rule = styleSheet.getRule((HTML.Tag)view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), view.getElement());
        AttributeSet style = rule;
        if(style != null)
        {
            if(hasLeftFloat(rule, styleSheet))
                return true;
            style = view.getElement().getAttributes();
            if(hasLeftFloat(style, styleSheet))
                return true;
        } else
        {
            style = view.getElement().getAttributes();
            if(hasLeftFloat(style, styleSheet))
                return true;
        }
        if(hasLeftFloat(view.getAttributes(), styleSheet))
            return true;
        return false;
    }

    /**
     * Same three-source order, testing each source with hasRightFloat; isRightAligned repeats
     * exactly this sequence.
     */
    public static boolean hasRightFloatStyle(View view, StyleSheet styleSheet)
    {
        Style rule = styleSheet.getRule((HTML.Tag)view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), view.getElement());
        AttributeSet style = rule;
        if(style != null)
        {
            if(hasRightFloat(rule, styleSheet))
                return true;
            style = view.getElement().getAttributes();
            if(hasRightFloat(style, styleSheet))
                return true;
        } else
        {
            style = view.getElement().getAttributes();
            if(hasRightFloat(style, styleSheet))
                return true;
        }
        if(hasRightFloat(view.getAttributes(), styleSheet))
            return true;
        return false;
    }

    /**
     * The CLEAR value is resolved through class rules, id rules and the set's own entries; true
     * when its text contains the checked substring, false when no value resolves at all.
     */
    public static boolean isCleared(AttributeSet style, StyleSheet styleSheet)
    {
        Object clearValue = getStyleAttribute(styleSheet, style, CSS.Attribute.CLEAR);
        if(clearValue == null)
            return false;
        if(getStyleAttribute(styleSheet, style, CSS.Attribute.CLEAR).toString().indexOf(unscrambleText("")) != -1)
            return true;
        else
            return false;
    }

    /**
     * Tags isBlockElement treats as blocks; entries are compared by identity, so only the HTML.Tag
     * constants themselves match.
     */
    static HTML.Tag blockTags[] = {
        HTML.Tag.BLOCKQUOTE, HTML.Tag.BODY, HTML.Tag.CAPTION, HTML.Tag.CENTER, HTML.Tag.DD, HTML.Tag.DIR, HTML.Tag.DIV, HTML.Tag.DL, HTML.Tag.FORM, HTML.Tag.FRAMESET, 
        HTML.Tag.HTML, HTML.Tag.LI, HTML.Tag.OL, HTML.Tag.TABLE, HTML.Tag.TD, HTML.Tag.TR, HTML.Tag.UL
    };
    /**
     * Tags isParagraphElement treats as paragraphs, including IMPLIED, the tag Swing's HTML parser
     * gives to paragraphs it creates around loose content.
     */
    static HTML.Tag paragraphTags[] = {
        HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT
    };
    /**
     * Dash array createBorderStroke uses for its second patterned style; a single entry gives
     * dashes and gaps of equal length, here 2 units each.
     */
    static float defaultIndent[] = {
        2F
    };
    /**
     * Dash array for createBorderStroke's first patterned style: 7-unit dashes separated by 7-unit
     * gaps.
     */
    static float dashedPattern[] = {
        7F
    };

    
    static float[] defaultFloatValues = {7.0F};
    
    /**
     * Gives the same answer as isCleared: CLEAR is resolved through getStyleAttribute, resolved
     * again, and tested for the checked substring; false when nothing resolves.
     */
    public static boolean hasClearValue(AttributeSet attrs, StyleSheet styles) {
        Object attr = getStyleAttribute(styles, attrs, CSS.Attribute.CLEAR);
        if (attr == null) return false;
        attr = CssUtil.getStyleAttribute(styles, attrs, CSS.Attribute.CLEAR);
        int leftIndex = attr.toString().indexOf(unscrambleText(""));
        if (leftIndex != -1) return true;
        return false;
    }
    
    /**
     * Unlike hasClearValue this reads CLEAR straight from the set, without class or id rules, and
     * needs a local definition before the substring test.
     */
    public static boolean isClearDefined(AttributeSet attrs, StyleSheet styles) {
        if (attrs.getAttribute(CSS.Attribute.CLEAR) == null) return false;
        boolean defined = attrs.isDefined(CSS.Attribute.CLEAR);      
        if (defined) {
            defined = attrs.getAttribute(CSS.Attribute.CLEAR).toString().indexOf(unscrambleText("")) != -1;
        }
        if (defined) return true;
        return false;
    }
    
    
    
    /**
     * The style sheet rule first, then the element attributes, then the view attributes, each
     * tested with hasRightFloat; the first true answer wins, and false means none of the three
     * matched.
     */
    public static boolean isRightAligned(View aview, StyleSheet styles) {
        boolean isRightAligned = false;
        Style sstyle = styles.getRule((HTML.Tag) aview.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), aview.getElement());
        if (sstyle != null) {
            isRightAligned = hasRightFloat(sstyle,styles);
            if (isRightAligned) return true;
            isRightAligned = hasRightFloat(aview.getElement().getAttributes(),styles);
        }
        else isRightAligned = hasRightFloat(aview.getElement().getAttributes(),styles);
	
        if (isRightAligned) return true;
				
        isRightAligned = hasRightFloat(aview.getAttributes(),styles);
                	
        if (isRightAligned) return true;
        
        return false;
    }
    
    /**
     * Same order as isRightAligned, testing each source with isCentered, so any alignment source
     * isCentered knows can make the view centered.
     */
    public static boolean isCenterAligned(View aview, StyleSheet styles) {
        boolean isCenterAligned = false;
        Style sstyle = styles.getRule((HTML.Tag) aview.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), aview.getElement());
        if (sstyle != null) {
		isCenterAligned = isCentered(sstyle,styles);
		if (isCenterAligned) return true;
		isCenterAligned = isCentered(aview.getElement().getAttributes(),styles);
	}
	else isCenterAligned = isCentered(aview.getElement().getAttributes(),styles);
	
	if (isCenterAligned) return true;
				
	isCenterAligned = isCentered(aview.getAttributes(),styles);
                	
        if (isCenterAligned) return true;
        
        return false;
    }
    
    /**
     * For TABLE and IMG sets a contained HTML align attribute decides alone. Otherwise the
     * resolved DISPLAY text is tested for the checked substring, and only after that the resolved
     * FLOAT text; both values go through class and id rules.
     */
    public static boolean hasLeftFloat(AttributeSet attrs, StyleSheet styles) {
        Object leftAttr = null;
        if (isTag(attrs, HTML.Tag.TABLE) || isTag(attrs, HTML.Tag.IMG)) {
            leftAttr = attrs.getAttribute(HTML.Attribute.ALIGN);
            if (leftAttr != null && attrs.containsAttribute(HTML.Attribute.ALIGN, attrs.getAttribute(HTML.Attribute.ALIGN)))
                return attrs.getAttribute(HTML.Attribute.ALIGN).toString().indexOf(unscrambleText("")) != -1;
            leftAttr = getStyleAttribute(styles, attrs, CSS.Attribute.DISPLAY);
        }
        else leftAttr = getStyleAttribute(styles, attrs, CSS.Attribute.DISPLAY);
        if (leftAttr != null) {
            // DISPLAY is turned into text before the substring test, which is case-sensitive here.
            leftAttr = getStyleAttribute(styles, attrs, CSS.Attribute.DISPLAY).toString();
            int leftIndex = leftAttr.toString().indexOf(unscrambleText(""));
            if (leftIndex != -1) return true;
            else leftAttr = getStyleAttribute(styles, attrs, CSS.Attribute.FLOAT);
        }
        else {
            leftAttr = getStyleAttribute(styles, attrs, CSS.Attribute.FLOAT);
        }
        // No FLOAT value resolved, so the set is not floated this way.
        if (leftAttr == null) return false;
        leftAttr = getStyleAttribute(styles, attrs, CSS.Attribute.FLOAT);
        int leftIndex = leftAttr.toString().indexOf(unscrambleText(""));
        if (leftIndex != -1) return true;
        return false;
    }
    
    /**
     * Only TABLE sets consult the HTML align attribute; IMG and every other tag go straight to the
     * resolved FLOAT value.
     */
    public static boolean hasRightFloat(AttributeSet attrs, StyleSheet styles) {
        Object rightAttr = null;
        if (isTag(attrs, HTML.Tag.TABLE)) {
            rightAttr = attrs.getAttribute(HTML.Attribute.ALIGN);
            if (rightAttr != null && attrs.containsAttribute(HTML.Attribute.ALIGN, attrs.getAttribute(HTML.Attribute.ALIGN)))
                return attrs.getAttribute(HTML.Attribute.ALIGN).toString().indexOf(unscrambleText("")) != -1;
            rightAttr = getStyleAttribute(styles, attrs, CSS.Attribute.FLOAT);
        }
        else
            rightAttr = getStyleAttribute(styles, attrs, CSS.Attribute.FLOAT);
        if (rightAttr == null) return false;
        rightAttr = getStyleAttribute(styles, attrs, CSS.Attribute.FLOAT);
        // The float text is lower-cased before the substring search, unlike in hasLeftFloat.
        int rightIndex = rightAttr.toString().toLowerCase().indexOf(unscrambleText(""));
        if (rightIndex != -1) return true;
        return false;
    }
    
    
    /**
     * Tests only the display value: element attributes first, then the view's attributes, each
     * with isBlockDisplay.
     */
    public static boolean isRightAlignedInView(View aview, StyleSheet styles) {
        boolean isDisplay = isBlockDisplay(aview.getElement().getAttributes(),styles);
        if (isDisplay) return true;
        isDisplay = isBlockDisplay(aview.getAttributes(),styles);
        if (isDisplay) return true;
        return false;
    }
    
    /**
     * True when DISPLAY resolves, the set defines it locally and its text equals the checked
     * value, ignoring case.
     */
    public static boolean isBlockDisplay(AttributeSet attrs, StyleSheet styles) {
        if (getStyleAttribute(styles, attrs, CSS.Attribute.DISPLAY)==null) return false;
        boolean display = attrs.isDefined(CSS.Attribute.DISPLAY) && getStyleAttribute(styles, attrs, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(unscrambleText(""));
        if (display) return true;
        return false;
    }
    
    /**
     * DISPLAY is resolved through the element's own document style sheet with getElementStyle; the
     * element must also define DISPLAY locally and the value must equal the checked text, ignoring
     * case.
     */
    public static boolean isBlockElement(Element element, StyleSheet styles) {
        boolean display = false;
        if (getElementStyle(element, CSS.Attribute.DISPLAY)==null) return false;
        display = element.getAttributes().isDefined(CSS.Attribute.DISPLAY) && getElementStyle(element, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(unscrambleText(""));
        if (display) return true;
        return false;
    }
    
    
    /**
     * Looks up the Swing component rendered for the element held by the HtmlElement, through the
     * editor's pane.
     */
    public static JComponent getComponentFor(HtmlElement el, HTMLEditor edit) {
        return getComponentOfElement(el.element, edit.getEditorPane());
    }
    
    public static JComponent getComponentForPane(HtmlElement el, JEditorPane ep) {
        return getComponentOfElement(el.element, ep);
    }
    
    /**
     * Returns null when no view is found or the view is not a ComponentView, since instanceof is
     * false for null. A hosted component that is not a JComponent makes the cast throw
     * ClassCastException.
     */
    public static JComponent getComponentOfElement(Element elem, JEditorPane ep) {
        View view = findView(elem, ep);
        if (!(view instanceof ComponentView)) return null;
        ComponentView cview = (ComponentView) view;
        return (JComponent) cview.getComponent();
    }
    
    public static Element getElementOfComponent(JComponent component, HTMLEditor edit) {
        return getElementOfComponentPane(component, edit.getEditorPane());
    }
    
    /**
     * Reverse of getComponentOfElement: the element of the view hosting the component, or null
     * when no such view exists.
     */
    public static Element getElementOfComponentPane(JComponent component, JEditorPane ep) {
        View view = findViewOfComponent(component, ep);
        if (view==null) return null;
        return view.getElement();
    }
    
    /**
     * Searches the view tree for the ComponentView hosting component, either directly or as the
     * view inside a JScrollPane's viewport, so a scrolled component is found through its scroll
     * pane. Any Throwable, including one raised inside findViewInTree, gives null.
     */
    public static View findViewOfComponent(JComponent component, JEditorPane ep) {
        // Search through component's viewtree.
        try {
            View rootview = ep.getUI().getRootView(ep);
            for (int i = 0; i < rootview.getViewCount(); i++) {
                View aview = rootview.getView(i);
                if (aview instanceof ComponentView) {
                    JComponent jcomp = (JComponent ) ((ComponentView) aview).getComponent();
                    if (jcomp == component) return aview;
                    // if component's component is a scrollpane check that's child for being our component:
                    if (jcomp instanceof JScrollPane) {
                        if (((JScrollPane) jcomp).getViewport().getView() == component) return aview;
                    }
                }
                int nc = (aview.getViewCount());
                if (nc > 0) {
                    View comp = findViewInTree(aview, component);
                    if (comp != null) return comp;
                }
            }
        }
        catch (Throwable t) {
            return null;
        }
        return null;
    }
    
    /**
     * Recursive step of findViewOfComponent with the same two tests. It has no catch of its own,
     * so failures surface in the caller's handler.
     */
    protected static View findViewInTree(View aview, JComponent component) {
        for (int i = 0; i < aview.getViewCount(); i++) {
            View ccview = aview.getView(i);
            if (ccview instanceof ComponentView) {
                JComponent jcomp = (JComponent ) ((ComponentView) ccview).getComponent();
                if (jcomp == component) return ccview;
                // if component's component is a scrollpane check that's child for being our component:
                if (jcomp instanceof JScrollPane) {
                    if (((JScrollPane) jcomp).getViewport().getView() == component) return ccview;
                }
            }
            int nc = (ccview.getViewCount());
            if (nc > 0) {
                View comp = findViewInTree(ccview, component);
                if (comp != null) return comp;
            }
        }
        return null;
    }
    
    /**
     * Walks up the AWT parent chain to the nearest HTMLEditor; null when the view has no container
     * or no ancestor is an HTMLEditor.
     */
    public static HTMLEditor findEditorOfView(View aview) {
        Container container = aview.getContainer();
        if (container == null) return null;
        // the search starts with the parent; the view's own container is not checked
        container = container.getParent();
        while (container != null) {
            if (container instanceof HTMLEditor) {
                HTMLEditor editor = (HTMLEditor) container;
                return editor;
            }
            else container = container.getParent();
        }
        return null;
    }
    
    /**
     * Same parent-chain walk as findEditorOfView, starting from a container instead of a view.
     */
    public static HTMLEditor findEditorAncestor(Container container) {
        if (container == null) return null;
        // the search starts with the parent; the given container itself is not checked
        container = container.getParent();
        while (container != null) {
            if (container instanceof HTMLEditor) {
                HTMLEditor editor = (HTMLEditor) container;
                return editor;
            }
            else container = container.getParent();
        }
        return null;
    }
    
    /**
     * The loop goes on after a replacement, so later matches are replaced too, except those
     * directly followed by restrictionRight. Each search tries oldPart as given, then lower case,
     * then upper case, and takes the first form found from location. Example: source "Ab ab",
     * oldPart "Ab", newPart "c" gives "c ab" and then "c c".
     */
    public static String replaceFirstMatch(String source, String oldPart, String newPart, String restrictionRight) {
        if (oldPart.equals(newPart)) return source;
        // An empty oldPart is found at every index, so without this return the loop would keep
        // inserting newPart without end.
        if (oldPart.equals("")) return source;
        int location = 0;
        try {
            while (location != -1) {
                int match = source.indexOf(oldPart, location);
                if (match==-1) match = source.indexOf(oldPart.toLowerCase(), location);
                if (match==-1) match = source.indexOf(oldPart.toUpperCase(), location);
                if (match==-1) return source;
                // A match directly followed by restrictionRight is skipped by moving location one
                // past its start. The length guard compares against the whole source, so a
                // restriction reaching past the end of the text makes substring throw, and the
                // empty catch returns the text as rewritten so far.
                if (restrictionRight!=null) {
                    int length = restrictionRight.length();
                    if (length <= source.length()) {
                        String s2 = source.substring(match + oldPart.length(), match + oldPart.length() + length);
                        if (s2.equals(restrictionRight)) {
                            location = match + 1;
                            continue;
                        }
                    } 
                }
                String st1 = source.substring(0, match);
                String st2 = source.substring(match + oldPart.length());
                source = st1 + newPart + st2;
                // Searching resumes after the inserted text, so a newPart containing oldPart is
                // not matched again: replacing "a" with "aa" in "a" ends with "aa".
                location = st1.length() + newPart.length();
            }
        }
        catch (Throwable th) {
        }
        return source;
    }
    
    
    /**
     * foundMismatchingRight becomes true when the text right after a match equals one of
     * restrictionsRight; the first equal restriction stops the scan. A null array skips the test,
     * and oldPart is searched in its given, lower and upper case forms as in replaceFirstMatch.
     */
    public static String replaceFirstMatchAny(String source, String oldPart, String newPart, String[] restrictionsRight) {
        if (oldPart.equals(newPart)) return source;
        if (oldPart.equals("")) return source;
        int location = 0;
        try {
            while (location != -1) {
                int match = source.indexOf(oldPart, location);
                if (match==-1) match = source.indexOf(oldPart.toLowerCase(), location);
                if (match==-1) match = source.indexOf(oldPart.toUpperCase(), location);
                if (match==-1) return source;
                boolean foundMismatchingRight = false;
                if (restrictionsRight!=null) {
                    for (int i=0; i<restrictionsRight.length; i++) {
                        String restrictionRight = restrictionsRight[i];
                        int length = restrictionRight.length();
                        if (length <= source.length()) {
                            // As in replaceFirstMatch, a restriction reaching past the end of the
                            // text makes substring throw; here the catch prints the trace and the
                            // partial result is returned.
                            String s2 = source.substring(match + oldPart.length(), match + oldPart.length() + length);
                            if (s2.equals(restrictionsRight[i])) {
                                foundMismatchingRight = true;
                                break;
                            }
                        }
                    }
                    
                }
                // with restrictions given, only matches followed by one of them are replaced
                if (restrictionsRight!=null && !foundMismatchingRight) location = match + 1;
                else {
                    String st1 = source.substring(0, match);
                    String st2 = source.substring(match + oldPart.length());
                    source = st1 + newPart + st2;
                    // Resuming after newPart keeps the replacement from being matched again.
                    location = st1.length() + newPart.length();
                }
            }
        }
        catch (Throwable th) {
            th.printStackTrace();
        }
        return source;
    }
    

    /**
    * Static helpers for HTML strings, elements and views.
    */



   static float secondaryIndent[]= new float[] {
      
      7.0f
   };

   /**
    * Replaces all occurrences of replaceWhat in stringToModify with replacementString.
    * Each occurrence is searched as given, then in lower case, then in upper case.
    * If the strings are the same, or replaceWhat is empty, no action is taken.
    * @param stringToModify The string to do replacements on
    * @param replaceWhat The substring within the main string to replace
    * @param replacementString The text string that will replace replaceWhat
    * @return The modified string containing all replacements (if there are any)
    */
   public static String replaceAllIgnoreCase(String stringToModify, String replaceWhat, String replacementString) {
      if( replaceWhat.equals(replacementString) )
         return stringToModify;
      
      
      if(replaceWhat.equals(""))
          return stringToModify;
      
         
      // curIndex marks where the next search starts; -1 ends the loop.
      int curIndex= 0;
      
      
       // The first of the three casings that occurs at or after curIndex is taken, not the
       // earliest position among them. In "xA a" with replaceWhat "a", the match at index 3 is
       // replaced first, and the "A" at index 1 then lies behind curIndex and stays.
       while(curIndex != -1){
         int c = stringToModify.indexOf(replaceWhat, curIndex);
         
         if(c == -1)
            c = stringToModify.indexOf(replaceWhat.toLowerCase(), curIndex);
         
         if(c == -1)   
            c = stringToModify.indexOf(replaceWhat.toUpperCase(), curIndex);
         
         if( c == -1 )
            curIndex= -1;
         else{
            String s1 = stringToModify.substring(0, c);
            // The cut length is replaceWhat's length whichever casing matched.
            String s2 = stringToModify.substring(c+replaceWhat.length());
            
            stringToModify = s1 + replacementString + s2;
            
            // Resuming after the replacement keeps a replacement that contains replaceWhat from
            // being matched again: replacing "b" with "bb" in "abc" gives "abbc" in one pass.
            curIndex= s1.length() + replacementString.length();
         }
         
      }
      
      return stringToModify;
   }

   /**
    * Replaces every section that starts with a start marker and ends two characters
    * after the following end marker with replacementString, then replaces the
    * remaining markers.
    * 
    * @param stringToModify String to modify
    * @param replacementString Replacement String
    * @return Modified string
    */
   public static String removeDelimitedSections(String stringToModify, String replacementString) {
      
      int curIndex= 0;
      String startMarker = unscrambleText(""); 
      if (startMarker.length() == 0) curIndex = -1; // an empty marker marks no section
      
      while(curIndex != -1){
         // Start markers are searched as given, then lower-cased, then upper-cased, in that order
         // of preference.
         int c= stringToModify.indexOf(startMarker, curIndex);
         
         if(c == -1)
            c = stringToModify.indexOf(startMarker.toLowerCase(), curIndex);
         
         if(c == -1)
            c = stringToModify.indexOf(startMarker.toUpperCase(), curIndex);

      
      
         if( c == -1 ){
            curIndex= -1;
         }
         else{
            String s1 = stringToModify.substring(0, c);
            
            int indexOfEndingTag = stringToModify.indexOf(unscrambleText(""), c);
            // The removed span runs from the start marker to one character past the start of the
            // end marker: with the start at 5 and the end marker at 12, length is 9 and the text
            // resumes at index 14.
            int length = indexOfEndingTag - c + 2;
            
            String s2 = stringToModify.substring(c+length);
            
            stringToModify = s1 + replacementString + s2;
            
            // Searching resumes after the inserted replacement.
            curIndex= s1.length() + replacementString.length();
         }
         
      }
      
      // Once all sections are replaced, a remaining marker text is replaced throughout with
      // replaceAllIgnoreCase.
      stringToModify= replaceAllIgnoreCase(stringToModify, unscrambleText(""), unscrambleText(""));
      
      return stringToModify;
   }

   
   
   
   /**  
    * Replaces replaceWhat with replacementString using replaceAllIgnoreCase, then
    * replaces replaceWhat followed by a space using replaceAllOccurrences.
    * If the strings are the same, or replaceWhat is empty, no action is taken.
    * @param stringToModify The string to do replacements on
    * @param replaceWhat The substring within the main string to replace
    * @param replacementString The text string that will replace replaceWhat
    * @return The modified string containing all replacements (if there are any)
    */
   public static String replaceWord(String stringToModify, String replaceWhat, String replacementString) {
      
      if( replaceWhat.equals(replacementString) )
         return stringToModify;
      
      // Despite the Regexp in these variable names no regular expression is used; both passes
      // match plain text with indexOf.
      String middlePointingIsRegexp = replaceWhat;
      
      String middlePointingIsRegexp2 = "";
      String middlePointingIsRegexp3 = "";
      
      // An empty replaceWhat leaves the text unchanged, as does a replaceWhat equal to
      // replacementString.
      if(!middlePointingIsRegexp.equals(""))
      {
          middlePointingIsRegexp2 = (new StringBuffer()).append("").append(replaceWhat).append("").toString();
          middlePointingIsRegexp3 = replaceWhat + " " ; 
          middlePointingIsRegexp = middlePointingIsRegexp2;
          
          // First pass: the built pattern through replaceAllIgnoreCase. Second pass: replaceWhat
          // followed by a space through replaceAllOccurrences, whose cut length depends on where
          // its end text is found.
          String s2 = replaceAllIgnoreCase(stringToModify, middlePointingIsRegexp, replacementString);
          return replaceAllOccurrences(s2, middlePointingIsRegexp3, replacementString);
      }
      
      return stringToModify;
   }

   /**
    * Replaces occurrences of replaceWhat in stringToModify with replacementString.
    * Each occurrence is searched as given, then in lower case, then in upper case;
    * the cut text ends one character after the position of the end string found
    * from the match on.
    * If the strings are the same, or replaceWhat is empty, no action is taken.
    * @param stringToModify The string to do replacements on
    * @param replaceWhat The substring within the main string to replace
    * @param replacementString The text string that will replace replaceWhat
    * @return The modified string containing all replacements (if there are any)
    */
   static String replaceAllOccurrences(String stringToModify, String replaceWhat, String replacementString) {
      if( replaceWhat.equals(replacementString) )
         return stringToModify;
      
      if(replaceWhat.equals(""))
          return stringToModify;
      
      int curIndex= 0;
      
      //the loop ends when curIndex becomes -1
      while(curIndex != -1){
         // The search text is rebuilt from replaceWhat on each try; the three tries use it as
         // given, lower-cased and upper-cased.
         int c= stringToModify.indexOf(new StringBuffer().append("").append(replaceWhat).toString(), curIndex);
         
         if(c == -1)
            c = stringToModify.indexOf(new StringBuffer().append("").append(replaceWhat).toString().toLowerCase(), curIndex);
         
         if(c == -1)
            c = stringToModify.indexOf(new StringBuffer().append("").append(replaceWhat).toString().toUpperCase(), curIndex);

         
         if( c == -1 ){
            curIndex= -1;
         }
         else{
            String s1 = stringToModify.substring(0, c);
            
            String EndingOfTag = "";
            int indexOfEndingTag = stringToModify.indexOf(EndingOfTag, c);
            int length = indexOfEndingTag - c + 1;
            
            String s2 = stringToModify.substring(c+length);
            
            stringToModify = s1 + replacementString + s2;
            
            // Resuming after the replacement keeps it from being matched again.
            curIndex= s1.length() + replacementString.length();
         }

      }
      
      return stringToModify;
   }
    
    /**
     * Returns the given html unchanged.
     * 
     * @param allParagraphsHtml Html text
     * @return The same html text
     */
   public static String passThrough(String allParagraphsHtml) {
      int i = 0;
      return allParagraphsHtml;
   }

   /** 
    * Output the <code>Element</code> as HTML text.
    * 
    * @param e Start element
    * @return String containing html of Element
    */
   public static String toHtml(Element e) {

        // The element's document must be an HTMLDocument; the cast throws otherwise.
        HTMLDocument htmlDoc = (HTMLDocument) e.getDocument();
        
        int startOffset = e.getStartOffset();
                       
        int endOffset = e.getEndOffset();
        
        //create tmp writer
        StringWriter str = new StringWriter();
        
        // The writer is limited to the element's own offsets, passed as start and length: an
        // element from 20 to 45 gives 20 and 25.
        EditorHtmlWriter writer = new EditorHtmlWriter(str, htmlDoc, startOffset, endOffset - startOffset);
        
        try{
            // A write failure is printed and whatever reached the buffer before it is returned.
            writer.writeElement(e);
        }catch ( Exception exc ){ exc.printStackTrace(); }
        
        return str.toString();
    
   }

   /**
    * Returns true if the element, or else the style sheet rule for its tag,
    * has the checked attribute with the checked value.
    * @param el Element
    * @return True if element has the checked rule
    */
   public static boolean hasAlignedRule(Element el)
   {
      AttributeSet as;
      
      // The element's own entry under the string key is checked first; a match there skips the
      // style sheet lookup.
      if(el.getAttributes().getAttribute(unscrambleText(""))!=null && el.getAttributes().getAttribute(unscrambleText("")).equals(unscrambleText("")) )
         return true;

      // getRule computes the style sheet rule for the element's tag in its context; a null rule or
      // a missing entry in it means false.
      as= ((HTMLDocument)el.getDocument()).getStyleSheet().getRule((HTML.Tag)el.getAttributes().getAttribute(StyleConstants.NameAttribute), el);
      
      if(as == null)
         return false;
      else if(as.getAttribute(unscrambleText("")) == null)
          return false;
      else if( as.getAttribute(unscrambleText("")).equals(unscrambleText("")) )
          return true;
      else
         return false;
   }
    
   

   /**
    * Print in system output a string array for debug purposes
    * @param arr Array to print
    */
   public static void printArray(String[] arr) {
      
      if( arr == null )
         return;
      
      for(int i= 0; i < arr.length; i++){
         // Each printed line holds the index, a separator text and the element.
         System.out.println((new StringBuffer()).append("").append(i).append(unscrambleText("")).append(arr[i]).toString());
      }
   }
    
    /**
     * Returns true if the bidi level at position 0 of the editor is 1 (right-to-left).
     * @param editor Editor to test
     * @return True if editor has at beginning RTL
     */
    public static boolean isRightToLeft(JEditorPane editor) {
        // Only level 1 counts: an even level such as 2, used for left-to-right text embedded in
        // right-to-left text, gives false, and so does level 3.
        if(getBidiLevel(0, editor) == 1)
            return true;
        return false;
    }

    /**
     * Returns true if the bidi level at position 0 of the document is 1 (right-to-left).
     * @param doc Editor document to test
     * @return True if editor has at beginning RTL
     */
    public static boolean isRightToLeft(HTMLDocument doc) {
      if( getBidiLevel(0, doc) == 1)
         return true;

        return false;
    }
    
    public static int getBidiLevel(int offset, HTMLDocument doc) {
      // The bidi root's children are runs of equal bidi level; the child covering offset carries
      // that level in its attributes, which StyleConstants.getBidiLevel reads.
      Element bidiRoot= doc.getBidiRootElement();
      int index= bidiRoot.getElementIndex(offset);
      Element element= bidiRoot.getElement(index);
      AttributeSet attributes= element.getAttributes();

      return StyleConstants.getBidiLevel(attributes);
    }

    public static int getBidiLevel(int offset, JEditorPane editor) {
      // The editor's document must be an HTMLDocument for this cast.
      return getBidiLevel(offset, (HTMLDocument) editor.getDocument());
    }

   /**
    * Returns true if the view's align attribute, or else its float style, has the checked value.
    * @param v View
    * @return true if the view is aligned as checked
    */
   public static boolean isAlignedView(View v) {
      
      try
      {
         // The HTML align attribute is preferred; the element's CSS float, found through
         // getElementStyle, is used only when align is absent.
         Object oBefore= v.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
         
         Object oName= v.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
         
         //true when the value was taken from the float style
         boolean fromFloatStyle = false;
         
         Object o= oBefore;
         
         if(o == null)
         {
            Object oTemp = getElementStyle(v.getElement(), CSS.Attribute.FLOAT);
            if(oTemp != null)
            {
               o= getElementStyle(v.getElement(), CSS.Attribute.FLOAT).toString();
               fromFloatStyle = true;
            }
         }
         
         // The value is cast to String, so an align attribute of another type throws
         // ClassCastException, which the catch below turns into false.
         if(o != null && ((String)o).equalsIgnoreCase(unscrambleText("")) )
         {
            // Besides the case-insensitive match, the element's attributes must contain align with
            // the checked value exactly as given.
            if(v.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN, unscrambleText("")))
               return true;
         }
         
         // A float value counts only when it equals the checked text exactly, case included.
         if(o != null && fromFloatStyle && o.equals(unscrambleText("")) )
            return true;
         
         return false;
      }
      //any failure counts as not aligned
      catch(Throwable t)
      {
      }
      
      return false;
   }

   /**
    * Same check as isAlignedView.
    * @param v View
    * @return true if the view is aligned as checked
    */
   public static boolean isAlignedViewStrict(View v) {
      
      try
      {
         Object oBefore= v.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);

         Object oName= v.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
         
         //true when the value was taken from the float style
         boolean fromFloatStyle = false;
         
         Object o= oBefore;
         
         if(o == null)
         {
            Object oTemp = getElementStyle(v.getElement(), CSS.Attribute.FLOAT);
            if(oTemp != null)
            {
               o= getElementStyle(v.getElement(), CSS.Attribute.FLOAT).toString();
               fromFloatStyle = true;
            }
         }
         
         if(o != null && ((String)o).equalsIgnoreCase(unscrambleText("")) )
         {
            if(v.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN, unscrambleText("")))
               return true;
         }
         
         if(o != null && fromFloatStyle && o.equals(unscrambleText("")) )
            return true;
         
         return false;
      }
      //any failure counts as not aligned
      catch(Throwable t)
      {
      }
      
      return false;
      

   }

   /**
    * Returns true if the view is an implied tag whose first child is an implied tag
    * holding an image as its second child, and the image's align attribute, or else
    * its float style, has the checked value.
    * @param v View to test
    * @return True if the second child view is an image aligned as checked
    */
   public static boolean isSecondChildFloatImage(View v) {
      
      if(v == null)
         return false;
      
      // The document must be an HTMLDocument; its style sheet resolves the image's float. This
      // cast sits before the try, so a failure here is not caught.
      StyleSheet css = ((HTMLDocument)v.getElement().getDocument()).getStyleSheet();
       
      try
      {
         //we have implied tag
         if( isTag(v.getElement(), HTML.Tag.IMPLIED) == false)
            return false;
         
         //there is no children
         if(v.getViewCount() <= 0)
            return false;
         
         if(isTag(v.getView(0).getElement(), HTML.Tag.IMPLIED) == false)
            return false;
         
         // The first child needs at least two views so that index 1 exists.
         if(v.getView(0).getViewCount() <= 1)
           return false;         
          
         if(isTag(v.getView(0).getView(1).getElement(), HTML.Tag.IMG) == false)
            return false;
         
         Object oBefore;
         
         if(isTag(v.getView(0).getView(1).getElement().getAttributes(), HTML.Tag.IMG) == false)
         {
              oBefore = getStyleAttribute(css, v.getView(0).getView(1).getAttributes(), CSS.Attribute.FLOAT);
         }
         else
         {
            // The image element's align attribute is read first; without one, the float resolved
            // from the image view's attributes is used.
            oBefore = v.getView(0).getView(1).getElement().
                 getAttributes().getAttribute(HTML.Attribute.ALIGN);
            
            if(oBefore == null)
            {
               oBefore = getStyleAttribute(css, v.getView(0).getView(1).getAttributes(), CSS.Attribute.FLOAT);
            }
            else if( v.getView(0).getView(1).getElement().
                    getAttributes().containsAttribute(HTML.Attribute.ALIGN
                    , v.getView(0).getView(1).getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN)) )
            {
               // A contained align attribute decides alone, compared ignoring case.
               return v.getView(0).getView(1).getElement().
                 getAttributes().getAttribute(HTML.Attribute.ALIGN).toString().equalsIgnoreCase(unscrambleText(""));
            }
            else
            {
               oBefore = getStyleAttribute(css, v.getView(0).getView(1).getAttributes(), CSS.Attribute.FLOAT);
            }
         }

         if(oBefore == null)
         {
             return false;
         }
         
         // The float is resolved once more from the image view's attributes and compared, ignoring
         // case, whichever branch above produced a non-null value.
         oBefore = getStyleAttribute(css, v.getView(0).getView(1).getAttributes(), CSS.Attribute.FLOAT);
         
         return oBefore.toString().equalsIgnoreCase(unscrambleText(""));
      }
      catch(Throwable t)
      {
         // Any failure, such as an index past a view count, is printed and gives false.
         t.printStackTrace();
      }
      
      return false;

   }
   
   /**
    * Returns true if the view is an implied tag whose first child is an implied tag
    * starting with an image, and the image's align attribute, or else its float
    * style, has the checked value.
    * @param v View to test
    * @return True if the first child view is an image aligned as checked
    */
   public static boolean isFirstChildFloatImage(View v) {
      
      if(v == null)
         return false;
      
      StyleSheet css = ((HTMLDocument)v.getElement().getDocument()).getStyleSheet();
       
      try
      {
         //we have implied tag
         if( isTag(v.getElement(), HTML.Tag.IMPLIED) == false)
            return false;
         
         //there is no children
         if(v.getViewCount() <= 0)
            return false;
         
         // Also guards against a null first view; here the image sits at index 0 of the first
         // child, where isSecondChildFloatImage looks at index 1.
         if(v.getView(0) == null)
            return false;
         
         if(isTag(v.getView(0).getElement(), HTML.Tag.IMPLIED) == false)
            return false;
          
         if(v.getView(0).getViewCount() <= 0)
           return false;         
          
         if(isTag(v.getView(0).getView(0).getElement(), HTML.Tag.IMG) == false)
            return false;
        
         
         
         Object oBefore;
         
         if(isTag(v.getView(0).getView(0).getElement().getAttributes(), HTML.Tag.IMG) == false)
         {
              oBefore = getStyleAttribute(css, v.getView(0).getView(0).getAttributes(), CSS.Attribute.FLOAT);
         }
         else
         {
            oBefore = v.getView(0).getView(0).getElement().
                 getAttributes().getAttribute(HTML.Attribute.ALIGN);
            
            if(oBefore == null)
            {
               oBefore = getStyleAttribute(css, v.getView(0).getView(0).getAttributes(), CSS.Attribute.FLOAT);
            }
            else if( v.getView(0).getView(0).getElement().
                    getAttributes().containsAttribute(HTML.Attribute.ALIGN
                    , v.getView(0).getView(0).getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN)) )
            {
               // A contained align attribute on the image decides alone, ignoring case.
               return v.getView(0).getView(0).getElement().
                 getAttributes().getAttribute(HTML.Attribute.ALIGN).toString().equalsIgnoreCase(unscrambleText(""));
            }
            else
            {
               oBefore = getStyleAttribute(css, v.getView(0).getView(0).getAttributes(), CSS.Attribute.FLOAT);
            }
         }

         if(oBefore == null)
         {
             return false;
         }

         // The float is resolved again from the image view's attributes for the final comparison.
         oBefore = getStyleAttribute(css, v.getView(0).getView(0).getAttributes(), CSS.Attribute.FLOAT);
         
         return oBefore.toString().equalsIgnoreCase(unscrambleText(""));
         
 
      }
      catch(Throwable t)
      {
         t.printStackTrace();
      }
      
      return false;
   }
   
    /**
     * Returns true if the view is an implied tag whose first child is an implied
     * tag starting with a comment.
     * @param v View to test
     * @return true if the view starts with a comment
     */
   public static boolean startsWithComment(View v) {
         if(v == null)
             return false;

         boolean result = isTag(v.getElement(), HTML.Tag.IMPLIED);

         // The paragraph view and its first child must both be implied views before the first
         // grandchild is tested for a COMMENT element.
         if(result)
            result= isTag(v.getView(0).getElement(), HTML.Tag.IMPLIED);
         else
            return false;

         if(result){
            int viewsCount= v.getView(0).getViewCount();
            // A first child with no views gives false rather than indexing past its end.
            if(viewsCount > 0)
            {
              result = isTag(v.getView(0).getView(0).getElement(), HTML.Tag.COMMENT);
            }
            else
               return false;
         }

         return result;
   }
   



  /**
   * Returns true if the element e has as its HTML.Tag attribute the tag t
   * @param e Element to get a HTML tag and check its type
   * @param t HTML.Tag to check for in the element
   * @return true if the Attribute TAG of the element is of the type of tag given
   */
   public static boolean isTag(Element e, HTML.Tag t){
      AttributeSet tagID= e.getAttributes();
      Object ob= tagID.getAttribute(StyleConstants.NameAttribute);

      // The instanceof test makes a missing or non-tag name, such as a String, give false instead
      // of throwing.
      return ob instanceof HTML.Tag && ((HTML.Tag)ob).equals(t);
   }
   
   /**
   * Returns true if the attribute set has as its HTML.Tag attribute the tag t
   * @param attribs Attribute set to get a HTML tag from
   * @param t HTML.Tag to check for in the attribute set
   * @return true if the Attribute TAG of the set is of the type of tag given
   */
   public static boolean isTag(AttributeSet attribs, HTML.Tag t){
      
      Object ob= attribs.getAttribute(StyleConstants.NameAttribute);

      return ob instanceof HTML.Tag && ((HTML.Tag)ob).equals(t);
   }
   
   
    /**
     * Returns the html of the element between startOffset and endOffset.
     * @param startElement Element to write
     * @param startOffset The starting position from where the text is taken
     * @param endOffset Ending position of the offset text returned
     * @return The text as html from start to end
     */
    public static String getHtmlRange(Element startElement, int startOffset, int endOffset) {
        // The end offset is turned into a length for toHtmlRange: 10 to 25 becomes start 10,
        // length 15.
        String html = "";
        
        //this method takes LENGTH in as a parameter
        html = toHtmlRange((Element)startElement, startOffset, endOffset - startOffset);
        
        return html;
    }

  /**
     * Returns the joined html of all child elements between start and end.
     * @param rootElement Element whose children are written
     * @param start The starting position from where the text is taken
     * @param end Ending position of the offset text returned
     * @return The text as html from start to end
     */
   public static String getChildrenHtmlRange(Element rootElement, int start, int end) {
      String html = "";
      int i;
      
      for(i=0; i < rootElement.getElementCount(); i++){
           Element e = rootElement.getElement(i);
           
           // Every child is written with the same start and length, and the pieces are joined in
           // child order.
           html +=  toHtmlRange((Element)rootElement.getElement(i), start, end - start);
        }//for
      
      return html;
   }

  public static String toHtmlRange(Element e, int start, int length) {

       HTMLDocument htmlDoc = (HTMLDocument) e.getDocument();
       
       //create tmp writer
       StringWriter str = new StringWriter();
       
       // HtmlElementWriter writes e's children within the given range; a write failure is printed
       // and the partial text is returned.
       HtmlElementWriter writer = new HtmlElementWriter(str, htmlDoc, start, length);
       
       try{
           writer.writeChildren(e);
       }catch ( Exception exc ){ exc.printStackTrace(); }
       
       return str.toString();
   
  }

    // Helpers for element-tree editing (inserting, removing and re-reading child elements),
    // sibling and block-view lookups, attribute and style-sheet queries, and the parsing
    // of CSS lengths.
	
	
	public static String getInnerHtml(Element el) {
		String s= "";
		// Joins toHtml2 of each child in order; an element without children gives the empty
		// string.
		for (int i= 0; i < el.getElementCount(); ++i)
			s+= toHtml2(el.getElement(i));
			
		return s;
	}
	public static String toHtml2(Element el) {
		final HTMLDocument doc= (HTMLDocument) el.getDocument();
					
		final int start = el.getStartOffset();
		final int end = el.getEndOffset();
		final int len = end - start;
		
		final StringWriter w = new StringWriter();
		// Same writing as toHtmlRange, over the element's own full range from start to end offset.
		final HtmlElementWriter ew= new HtmlElementWriter(w, doc, start, len);
		try {
			ew.writeChildren(el);
		}
		catch (final Exception localBadLocationException) {
			localBadLocationException.printStackTrace();
		}
		return w.toString();
	}
	
	public static void insertChild(Element el, Element child, int index) {
		try {
			// The new child array gets one extra slot. child goes in at index, or is appended when
			// index is at or past the end, in which case index becomes the old count so the
			// recorded edit names the real position: with 3 children and index 7, child lands at
			// 3.
			int len= el.getElementCount();
			Element newChildren[]= new Element[len+1];
			Element oldChildren[]= new Element[len];
			
	        // Update the element structure.
	        Vector v= new Vector();
	        for (int i=0; i < len; i++) {
	            v.addElement(el.getElement(i));
	            // oldChildren keeps the previous children for the undo record.
	            oldChildren[i]= el.getElement(i);
	        }
	        if( index >= v.size()) {
	        	v.addElement(child);
	        	index= len;
	        }
	        else
	        	v.insertElementAt(child, index);
	        	
	        // newChildren has exactly len+1 slots, so toArray fills that array.
	        Element[] added= (Element[]) v.toArray(newChildren);
	
	        // Update the element structure.
	        EditorDocument doc= (EditorDocument)el.getDocument();
	        // The insert event gathers the content change and the element change, so both are
	        // undone together.
	        AbstractDocument.DefaultDocumentEvent ev= doc.createInsertEvent(el);
	        // Text from unscrambleText is inserted into the content one past the element's end
	        // offset; its undoable edit joins the event when not null. Then replace swaps all len
	        // old children for the new array, which needs el to be a BranchElement.
	        UndoableEdit u= ((EditorDocument)el.getDocument()).getDocumentContent().insertString( el.getEndOffset()+1, unscrambleText("") );
	        ((javax.swing.text.AbstractDocument.BranchElement)el).replace(0, len, added);
	
	        // Record the edit.
	        ev.addEdit(new AbstractDocument.ElementEdit(el, index, oldChildren, added));
			if( u != null )
			{
				ev.addEdit( u );
			}

			// end closes the compound event, so every edit must be added before this call; a
			// closed compound edit accepts no more.
			ev.end();
			// The undoable-edit event is fired only when the content insert produced an edit;
			// failures anywhere in the method are printed and not rethrown.
			if( u != null )
			{
				( (EditorDocument)el.getDocument() ).fireUndoableEditUpdate( new UndoableEditEvent( (EditorDocument)el.getDocument(), ev ) );
			}
	    } catch (Throwable t) {t.printStackTrace();}
	}	   
	
	
	public static void removeChild(Element parent, Element child) {
		try {
			// The child's index comes from the TreeNode view of the element tree, which
			// AbstractDocument elements implement.
			int index= ((TreeNode)parent).getIndex((TreeNode)child);
			
			int startOffset = child.getStartOffset();
			int endOffset= child.getEndOffset();
			
			// Removes the child together with its own text range. removeElementRange does nothing
			// when index + 1 reaches the child count, so with 3 children, removing the one at
			// index 2 changes nothing.
			CssUtil.removeElementRange(parent, index, 1, startOffset, endOffset);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	
	public static void removeChildCleanly(Element parent, Element child) {
		// A TABLE left with a single child is removed as a whole: if the table is its parent's
		// only child, that parent's inner HTML is replaced by the checked text; otherwise the
		// table is removed from its parent by a recursive call.
		if( parent.getElementCount() == 1 && CssUtil.isTag(parent, HTML.Tag.TABLE ))
		{
			EditorDocument doc= (EditorDocument)parent.getDocument();
			
			try {
				if (parent.getParentElement().getElementCount() <= 1)
					doc.setInnerHTML(parent.getParentElement(), unscrambleText(""));
				else
					removeChildCleanly(
						parent.getParentElement(),
						parent);
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
			
			return ;
		}
		else
		if( parent.getElementCount() == 1 && CssUtil.isTag(parent, HTML.Tag.TR ))
		{
			// A row holding only this child is removed from its table instead; that call may
			// cascade into the single-child TABLE case above.
			removeChildCleanly(
				parent.getParentElement(),
				parent);
				
			return ;
		}

		try {
			int index= ((TreeNode)parent).getIndex((TreeNode)child);
			
			int startOffset = child.getStartOffset();
			int endOffset= child.getEndOffset();
			
			// Other cases remove just the child, by index, through removeChildElements, which also
			// removes its text.
			CssUtil.removeChildElements(parent, index, 1);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	
	// Block-like views whose style sheet reports a display tag are skipped.
	public static View findPreviousBlockView(int y, View parent) {
		// Scans backwards from the view just before index y; views that are not CssSizedView are
		// accepted without the display test. Null when nothing qualifies.
		for (int i= y-1; i >= 0; --i) {
			View v= parent.getView(i);
			if( v instanceof BlockView || v instanceof FloatRightView ) {
				if( !(v instanceof CssSizedView) || !hasDisplayTag(v, ((CssSizedView)v).getStyleSheet()) )
					return v;
			}
		}
		
		return null;
	}
	public static View findNextBlockView(int y, View parent) {
		// Scans forward from y+1; unlike findNextContentView, HtmlParagraphView qualifies as well
		// as BlockView and FloatRightView. Null when nothing qualifies.
		for (int i= y+1; i < parent.getViewCount(); ++i) {
			View v= parent.getView(i);
			if( v instanceof HtmlParagraphView || v instanceof BlockView || v instanceof FloatRightView ) {
				if( !(v instanceof CssSizedView) || !hasDisplayTag(v, ((CssSizedView)v).getStyleSheet()) )
					return v;
			}
		}
		
		return null;
	}
	
	public static View findNextContentView(int y, View parent) {
		// Forward scan that accepts only BlockView and FloatRightView, with the same display-tag
		// filter for CssSizedView.
		for (int i= y+1; i < parent.getViewCount(); ++i) {
			View v= parent.getView(i);
			if( v instanceof BlockView || v instanceof FloatRightView ) {
				if( !(v instanceof CssSizedView) || !hasDisplayTag(v, ((CssSizedView)v).getStyleSheet()) )
					return v;
			}
		}
		
		return null;
	}
	
	public static Element getPreviousSibling(Element el) {
		int index= indexInParent(el);
		Element parent= el.getParentElement();
		// The first child has no previous sibling.
		if( index == 0 )
			return null;
		else
			return parent.getElement(index-1);
	}
	
	public static Element getNextSibling(Element el) {
		int index= indexInParent(el);
		Element parent= el.getParentElement();
		// The last child has no next sibling.
		if( index == parent.getElementCount() - 1 )
			return null;
		else
			return parent.getElement(index+1);
	}
	
	public static boolean isOddPosition(Element el) {
		int index= indexInParent(el);
		// The test is whether el is its parent's last child: with 4 children only index 3 gives
		// true.
		if( index == el.getParentElement().getElementCount()-1 )
			return true;
			
		return false;
	}
	
	public static int indexInParent(Element el) {
		Element parent= el.getParentElement();
		// TreeNode.getIndex returns -1 when el is not among the parent's children.
		return ((TreeNode)parent).getIndex((TreeNode)el);
	}
	
	public static boolean isLastOfTag(Element el, HTML.Tag tag) {
		Element parent = el.getParentElement();
		int count = parent.getElementCount();
		int pos = indexInParent(el);
		// The last child is trivially the last of its tag; otherwise any later sibling with the
		// tag gives false. For tag P and children P, DIV, P, the first P gives false and the last
		// P true.
		if( pos == count-1 )
			return true;
			
		for (int i= pos + 1; i < count; ++i) {
			Element e= parent.getElement(i);
			if( isTag(e, tag) )
				return false;
		}
		
		return true;
	}
	

    public static void removeChildrenRange(Element el, int index, int len) throws BadLocationException
    {
        EditorDocument doc = (EditorDocument)el.getDocument();
        
        CssUtil.removeChildElements(el, index, len);
    }
    
    
    public static void removeChildElements(Element el, int index, int len) throws BadLocationException
    {
        // A negative index, as indexInParent gives for a non-child, returns without change. len
        // must be at least 1, since l[0] is read below.
        if( index < 0 )
            return;
        Element l[] = new Element[len];
        for (int k = 0; k < len; k++)
            l[k] = el.getElement(k+index);

        Element dummy[] = new Element[0];

        int startOffset= l[0].getStartOffset();
        int endOffset= 0;
        // Removal stops before the document's end position, whose offset is one past the document
        // length and so covers the final newline that AbstractDocument content keeps. For a
        // 50-character document the end position is 51, and a last child ending at 51 is cut at
        // 50.
        if( l[l.length-1].getEndOffset() >= ( (EditorDocument)el.getDocument() ).getEndPosition().getOffset() )
            endOffset= ( (EditorDocument)el.getDocument() ).getEndPosition().getOffset() - 1;
        else
            endOffset= l[l.length-1].getEndOffset();
        
        // The element tree changes first: replace with an empty array drops the len children, and
        // the ElementEdit records them for undo.
        javax.swing.text.AbstractDocument.DefaultDocumentEvent ev= ( (EditorDocument)el.getDocument() ).createRemoveEvent(el);
        ( (javax.swing.text.AbstractDocument.BranchElement)el ).replace(index, l.length, dummy);
        ev.addEdit(new javax.swing.text.AbstractDocument.ElementEdit(el, index, l, dummy));

        // Then the text is removed from the content; its undoable edit joins the event when not
        // null.
        UndoableEdit u = ((EditorDocument)el.getDocument()).getDocumentContent().remove(startOffset, endOffset-startOffset);
        if( u != null )
        {
            ev.addEdit( u );
        }

        ( (EditorDocument)el.getDocument() ).postRemoveUpdate( ev );
        
        // end closes the event after postRemoveUpdate and before notifyRemoveUpdate; edits added
        // after end would be refused.
        ev.end();
        
        ( (EditorDocument)el.getDocument() ).notifyRemoveUpdate(ev);
        
        // No undoable-edit event is fired when the content removal produced no edit.
        if( u == null )
            return;

        ( (EditorDocument)el.getDocument() ).fireUndoableEditUpdate( new UndoableEditEvent( (EditorDocument)el.getDocument(), ev ) );        
    }
    
   
    public static void removeElementRange(Element el, int ei, int len, int start, int end) throws BadLocationException
    {
        // The range must end before the last child: when ei + len reaches the child count, nothing
        // is removed. With 5 children, ei 2 and len 2 proceed, while ei 3 and len 2 return.
        if( ei + len >= el.getElementCount() )
            return;
        Element l[] = new Element[len];
        for (int k = 0; k < len; k++)
            l[k] = el.getElement(k+ei);

        Element dummy[] = new Element[0];

        javax.swing.text.AbstractDocument.DefaultDocumentEvent ev= ( (EditorDocument)el.getDocument() ).createRemoveEvent(el);
        ( (javax.swing.text.AbstractDocument.BranchElement)el ).replace(ei, l.length, dummy);
        ev.addEdit(new javax.swing.text.AbstractDocument.ElementEdit(el, ei, l, dummy));

        // Unlike removeChildElements, the text range comes from the caller and is not clipped to
        // the document end.
        UndoableEdit u = ((EditorDocument)el.getDocument()).getDocumentContent().remove(start, end-start);
        if( u != null )
        {
            ev.addEdit( u );
        }

        ( (EditorDocument)el.getDocument() ).postRemoveUpdate( ev );
        
        ev.end();
        
        ( (EditorDocument)el.getDocument() ).notifyRemoveUpdate(ev);
        
        if( u == null )
            return;

        ( (EditorDocument)el.getDocument() ).fireUndoableEditUpdate( new UndoableEditEvent( (EditorDocument)el.getDocument(), ev ) );        
    }	
   	   	   	
	public static int indexOfView(View lineView) {
		View parent= lineView.getParent();
		if( parent == null )
			return -1;
		// Identity search among the parent's views; -1 when lineView has no parent or is not found
		// there.
		for (int i= 0, len= parent.getViewCount(); i < len; ++i) {
			View v= parent.getView(i);
			if( v == lineView )
				return i;
		}
		return -1;
	}
	
	public static Object getAttributeIgnoreCase(String name, AttributeSet from) {
		for (Enumeration e= from.getAttributeNames(); e.hasMoreElements();) {
			Object at= e.nextElement();
			// Only String keys are compared, so CSS.Attribute and HTML.Attribute keys never match.
			// The first matching name in enumeration order wins, and null means none matched.
			if( at instanceof String && ((String)at).equalsIgnoreCase(name) )
				return from.getAttribute(at);
		}
		
		return null;
	}
	
	// Strips leading whitespace and control characters.
	public static String trimLeading(String s) {
		int len= s.length();
		int st= 0;
		char[] chars= s.toCharArray();
		// Every char up to the space code is skipped, control characters included: " \tab" becomes
		// "ab".
		while( st < len && chars[st] <= ' ' )
			st++;
			
		// The original string object comes back when nothing was skipped.
		return st > 0 ? s.substring(st, len) : s;
	}
	
	/**
	 * Merges into one new set the attributes of every style whose name passes one of three tests
	 * against selector; a later style overwrites keys set by an earlier one.
	 */
	public static AttributeSet getStylesForSelector(String selector, StyleSheet styleSheet) {
		SimpleAttributeSet result= new SimpleAttributeSet();
		for (Enumeration ee = styleSheet.getStyleNames(); ee.hasMoreElements();) {
			// Style names are cast to String.
			String styleName= (String) ee.nextElement();
			Style style= styleSheet.getStyle(styleName);
		
			if( style.getName().indexOf(""+selector+" ") != -1 ) {
				result.addAttributes(style);
				// continue keeps a style that passed an earlier test from being added again.
				continue;
			}
			
			if( style.getName().indexOf(""+selector +"") != -1 ) {
				result.addAttributes(style);
				continue;
			}
			
			if( style.getName().endsWith(""+selector) )
				result.addAttributes(style);
				
		}
		
		return result;
	}
	
	public static float getCssWidth(StyleSheet styleSheet, AttributeSet set) {
		try {
			// WIDTH is resolved through class and id rules and parsed to pixels; -1 means no
			// width, including any failure.
			Object oWidth= getStyleAttribute(
				styleSheet,
				set,
				CSS.Attribute.WIDTH);
			if( oWidth != null )
				return parseLengthToPixels(oWidth.toString());
			else
				return -1;
		}
		catch(Throwable t) {
			return -1;
		}
	}
	
	
	public static float getCssWidthOfView(StyleSheet styleSheet, View view) {
		 float v= getCssWidth(styleSheet, view.getElement().getAttributes());
		 // Only -1 triggers the fallback to the view's attributes, so an element width of 0 is
		 // kept.
		 if( v == -1 )
		 	v= getCssWidth(styleSheet, view.getAttributes());
		 	
		 return v;
	}
	

	public static float getCssHeightOfView(StyleSheet styleSheet, View view) {
		 float v= getCssHeight(styleSheet, view.getElement().getAttributes());
		 // Element attributes first; the view's attributes only when the element gives -1.
		 if( v == -1 )
		 	v= getCssHeight(styleSheet, view.getAttributes());
		 	
		 return v;
	}
			
	public static float getCssHeight(StyleSheet styleSheet, AttributeSet set) {
		try {
			Object oWidth= getStyleAttribute(
				styleSheet,
				set,
				CSS.Attribute.HEIGHT);
			if( oWidth != null )
				return parseLengthToPixels(oWidth.toString());
			else
				return -1;
		}
		catch(Throwable t) {
			// Unlike getCssWidth, failures are printed before -1 is returned.
			t.printStackTrace();
			return -1;
		}
	}
	
	
	public static boolean isLengthValue(String len) {
		if( len.indexOf("") != -1 || 
			len.indexOf( unscrambleText("") ) != -1 )
				return true;
		else
				return false;
	}
	
	
	public static float parseLengthToPixels(String len) {
		try {
		// Branches are tried in order and the first unit marker found decides, so a value holding
		// two markers takes the earlier branch.
		if( len.indexOf( unscrambleText("") ) != -1 ) {
			// The first branch strips trailing letters with the regular expression and parses the
			// rest unscaled: 12 followed by letters gives 12.
			String numericPart=
				len.substring(
					0,
					len.replaceAll("\\p{Alpha}+$", "").length() );
			
			double scale= Toolkit.getDefaultToolkit().getScreenResolution() / 72f;
			return Float.parseFloat(numericPart);
		}
		else
		if( len.indexOf( unscrambleText("") ) != -1 ) {
			String numericPart=
				len.substring(
					0,
					len.indexOf( unscrambleText("") ) );
			
			// Scaled by screen resolution divided by 72: at 96 dots per inch, 10 gives 96 / 72 *
			// 10, about 13.33.
			return
				(float)(
				(double)( Toolkit.getDefaultToolkit().getScreenResolution() / 72f ) *
				Float.parseFloat(numericPart)
				);
		}
		else		
		if( len.indexOf( unscrambleText("") ) != -1 ) {
			String numericPart=
				len.substring(
					0,
					len.indexOf( unscrambleText("") ) );
					
			// Scaled by the full screen resolution: 2 at 96 dots per inch gives 192.
			return
				Toolkit.getDefaultToolkit().getScreenResolution() *
				Float.parseFloat(numericPart);
		}
		else
		if( len.indexOf( unscrambleText("") ) != -1 ) {
			String numericPart=
				len.substring(
					0,
					len.indexOf( unscrambleText("") ) );
			
			// Resolution times the value divided by 2.54: 2.54 at 96 dots per inch gives 96.
			return (float) (Toolkit.getDefaultToolkit().getScreenResolution() * (
				Float.parseFloat(numericPart) / 2.54)); 

		}
		else
		if( len.indexOf("") != -1 )
		{
			// Two further markers give -1, meaning no pixel value.
			return -1;
		}
		else
		if( len.indexOf( unscrambleText("") ) != -1 )
		{
			return -1;
		}
		else
		{
			// Without any marker the text must be a plain number.
			return Float.parseFloat(len);
		}
		}
		catch(Throwable t) {
			// Parse errors, and a HeadlessException from Toolkit.getScreenResolution when no
			// display is available, give -1.
			return -1;
		}
	}
	
	
	public static float parseNumericLength(String len) {
		// The trimmed text must end with a non-empty marker; the number is the part before the
		// marker's first occurrence, and anything else gives -1. Float.parseFloat errors are not
		// caught here and reach the caller.
		len= len.trim();
		if( !unscrambleText("").isEmpty() && len.endsWith( unscrambleText("") ) )
			len= len.substring(0, len.indexOf( unscrambleText("") ));
		else
			return -1f;
			
		return Float.parseFloat(len);
	}
	


    // Helpers that resolve style attributes of elements through the document's style sheet
    // and rewrite the HTML of the document's root elements.



    public static Object getStyleAttribute(StyleSheet styles, AttributeSet aset, String sAttrName) {
        Object value = null;


        // Class and id values are cast to String. The lookup order is class rules, id rules, then
        // the set's own entry, and the first non-null value is returned.
        String attClass = (String) aset.getAttribute(HTML.Attribute.CLASS);
        String attId = (String) aset.getAttribute(HTML.Attribute.ID);

        if (attClass != null) {
            if (aset.containsAttribute(HTML.Attribute.CLASS, attClass)) {
                // First the rule named from the tag and the class, then the rule named from the
                // class and the tag with a space between them.
                AttributeSet rule = styles.getRule(aset.getAttribute(StyleConstants.NameAttribute) + "" + attClass);
                if (rule != null && rule.getAttribute(sAttrName) != null) {
                    return rule.getAttribute(sAttrName);
                }
                rule = styles.getRule("" + attClass + " " + aset.getAttribute(StyleConstants.NameAttribute));
                if (rule != null) {
                    value = rule.getAttribute(sAttrName);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }

        if (attId != null) {
            if (aset.containsAttribute(HTML.Attribute.ID, attId)) {

                // The id rule counts only when the rule defines the attribute itself; otherwise
                // the rule named from the tag and the id is tried.
                AttributeSet rule = styles.getRule("" + attId);
                if (rule != null && rule.getAttribute(sAttrName) != null && rule.isDefined(sAttrName)) {
                    return rule.getAttribute(sAttrName);
                }
                rule = styles.getRule(aset.getAttribute(StyleConstants.NameAttribute) + "" + attId);
                if (rule != null) {
                    value = rule.getAttribute(sAttrName);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }

        if (value == null) {
            value = aset.getAttribute(sAttrName);
        }

        // The set's own value is returned only when containsAttribute confirms it; null means no
        // source had a value.
        if (value != null) {
            if (aset.containsAttribute(sAttrName, value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Same order as the String overload, keyed by a CSS.Attribute; isDisplayMatch, isCleared,
     * hasLeftFloat and the other CSS tests above resolve their values through it.
     */
    public static Object getStyleAttribute(StyleSheet styles, AttributeSet aset, CSS.Attribute sAttr) {
        Object value = null;


        String attClass = (String) aset.getAttribute(HTML.Attribute.CLASS);
        String attId = (String) aset.getAttribute(HTML.Attribute.ID);

        if (attClass != null) {
            if (aset.containsAttribute(HTML.Attribute.CLASS, attClass)) {
                AttributeSet rule = styles.getRule(aset.getAttribute(StyleConstants.NameAttribute) + "" + attClass);
                if (rule != null && rule.getAttribute(sAttr) != null) {
                    return rule.getAttribute(sAttr);
                }
                rule = styles.getRule("" + attClass + " " + aset.getAttribute(StyleConstants.NameAttribute));
                if (rule != null) {
                    value = rule.getAttribute(sAttr);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }

        if (attId != null) {
            if (aset.containsAttribute(HTML.Attribute.ID, attId)) {

                AttributeSet rule = styles.getRule("" + attId);
                if (rule != null && rule.getAttribute(sAttr) != null && rule.isDefined(sAttr)) {
                    return rule.getAttribute(sAttr);
                }
                rule = styles.getRule(aset.getAttribute(StyleConstants.NameAttribute) + "" + attId);
                if (rule != null) {
                    value = rule.getAttribute(sAttr);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }

        if (value == null) {
            value = aset.getAttribute(sAttr);
        }

        if (value != null) {
            if (aset.containsAttribute(sAttr, value)) {
                return value;
            }
        }
        return null;
    }

    public static Object getElementStyle(Element element, CSS.Attribute sAttr) {

        // Resolves through the element's own document style sheet. Order: class rules as in
        // getStyleAttribute, the id rule without an isDefined check, the rule named by the tag
        // name alone, the element's own contained value, and last, for elements whose name equals
        // the checked text, the rule getRule computes for the tag.
        StyleSheet styles = ((HTMLDocument) element.getDocument()).getStyleSheet();
        String attClass = (String) element.getAttributes().getAttribute(HTML.Attribute.CLASS);
        String attId = (String) element.getAttributes().getAttribute(HTML.Attribute.ID);

        Object value = null;

        if (attClass != null) {
            if (element.getAttributes().containsAttribute(HTML.Attribute.CLASS, attClass)) {
                AttributeSet rule = styles.getRule(element.getAttributes().getAttribute(StyleConstants.NameAttribute) + "" + attClass);
                if (rule != null && rule.getAttribute(sAttr) != null) {
                    return rule.getAttribute(sAttr);
                }
                rule = styles.getRule("" + attClass + " " + element.getAttributes().getAttribute(StyleConstants.NameAttribute));
                if (rule != null) {
                    value = rule.getAttribute(sAttr);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }

        if (attId != null) {
            if (element.getAttributes().containsAttribute(HTML.Attribute.ID, attId)) {
                AttributeSet rule = styles.getRule("" + attId);
                if (rule != null) {
                    value = rule.getAttribute(sAttr);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }

        if (attClass == null) {
            value = element.getAttributes().getAttribute(StyleConstants.NameAttribute).toString();
            value = (String) value;
        }

        // getRule with a plain string looks up the rule for that selector text, here the bare tag
        // name.
        AttributeSet rule = styles.getRule(element.getAttributes().getAttribute(StyleConstants.NameAttribute).toString());

        if (rule != null ) {
            value = rule.getAttribute(sAttr);
            if (value != null) {
                return rule.getAttribute(sAttr);
            }
        }

        // The element's own value is returned when contained; otherwise, for the named elements,
        // the computed tag rule is consulted.
        value = element.getAttributes().getAttribute(sAttr);

        if (value != null) {
            if (element.getAttributes().containsAttribute(sAttr, value)) {
                return value;
            } else {
                if (element.getName().equals(unscrambleText(""))) {
                    rule = styles.getRule((HTML.Tag) element.getAttributes().getAttribute(StyleConstants.NameAttribute), element);
                    if (rule != null) {
                        // This returns the rule's value even when it is null.
                        return rule.getAttribute(sAttr);
                    }
                }
            }
        } else {
            if (element.getName().equals(unscrambleText(""))) {
                rule = styles.getRule((HTML.Tag) element.getAttributes().getAttribute(StyleConstants.NameAttribute), element);

                if (rule != null) {
                    return rule.getAttribute(sAttr);
                }
            }
        }
        return null;
    }

    public static Object getElementAttribute(Element element, String sAttr) {
        // String-keyed form of the lookup: class rules, the id rule, then the element's own
        // contained value, with no tag-only rule step.
        StyleSheet styles = ((HTMLDocument) element.getDocument()).getStyleSheet();
        Object value = null;
        String attClass = (String) element.getAttributes().getAttribute(HTML.Attribute.CLASS);
        String attId = (String) element.getAttributes().getAttribute(HTML.Attribute.ID);

        if (attClass != null) {
            if (element.getAttributes().containsAttribute(HTML.Attribute.CLASS, attClass)) {
                AttributeSet rule = styles.getRule(element.getAttributes().getAttribute(StyleConstants.NameAttribute) + "" + attClass);
                if (rule != null && rule.getAttribute(sAttr) != null) {
                    return rule.getAttribute(sAttr);
                }
                rule = styles.getRule("" + attClass + " " + element.getAttributes().getAttribute(StyleConstants.NameAttribute));
                if (rule != null) {
                    value = rule.getAttribute(sAttr);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }

        if (attId != null) {
            if (element.getAttributes().containsAttribute(HTML.Attribute.ID, attId)) {
                AttributeSet rule = styles.getRule("" + attId);
                if (rule != null) {
                    value = rule.getAttribute(sAttr);
                    if (value != null) {
                        return rule.getAttribute(sAttr);
                    }
                }
            }
        }

        if (value == null) {
            value = element.getAttributes().getAttribute(sAttr);
        }

        if (value != null) {
            if (element.getAttributes().containsAttribute(sAttr, value)) {
                return value;
            }
        }
        return null;
    }

    public static void wrapElementContents(HTMLEditor editor, JEditorPane jEditorPane, String s) {
        String sText = "";

        // Nothing is done without selected elements in the document.
        if (((EditorDocument) jEditorPane.getDocument()).selectedElements.isEmpty()) {
            return;
        }
        // The selection is copied into an array so the loop works on a fixed list while
        // setInnerHTML rebuilds elements.
        Element[] roots = new Element[((EditorDocument) jEditorPane.getDocument()).selectedElements.size()];
        ((EditorDocument) jEditorPane.getDocument()).selectedElements.copyInto(roots);
        EditorDocument document = ((EditorDocument) jEditorPane.getDocument());

        // editor.updater brackets all rewrites; since every failure is caught inside the loop,
        // endUpdate is reached however many elements fail.
        editor.updater.beginUpdate();

        for (int i = 0; i < roots.length; i++) {
            sText = getInnerHtml(roots[i]);
            try {
                // Contents without the first checked text are wrapped: two inner markers are
                // replaced when present, otherwise the contents get opening and closing texts, and
                // the result is placed inside markup built around s.
                if (sText.indexOf(unscrambleText("")) == -1) {

                    if (sText.indexOf(unscrambleText("")) != -1) {
                        sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                        sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                    } else {
                        sText = unscrambleText("") + sText + unscrambleText("");
                    }
                    document.setInnerHTML(roots[i], "" + s + "" + sText + unscrambleText("") + s + "");

                } else {
                    // Contents that already hold the checked text are unwrapped instead, by
                    // removing several marker texts before the inner HTML is replaced.
                    sText = CssUtil.replaceWord(sText, unscrambleText(""), "");
                    sText = CssUtil.replaceWord(sText, unscrambleText(""), "");
                    sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                    sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                    sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), "");

                    sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), "");
                    document.setInnerHTML(roots[i], sText);
                }
            } catch (Throwable e) {
                // A failure is printed and the loop moves on to the next element.
                e.printStackTrace();
            }
        }
        editor.updater.endUpdate();
    }

    public static void rebuildElementsHtml(HTMLEditor editor, JEditorPane pane, String sCustomTag) {
        if (((EditorDocument) pane.getDocument()).selectedElements.isEmpty()) {
            return;
        }
        Element[] roots = new Element[((EditorDocument) pane.getDocument()).selectedElements.size()];
        ((EditorDocument) pane.getDocument()).selectedElements.copyInto(roots);
        EditorDocument doc = (EditorDocument) pane.getDocument();
        // Tracks whether the custom tag is open in sNewHTML; it is closed at the end of each root,
        // so the next root starts with it closed.
        boolean bOpenCustonTag = false;
        doc.beginUpdate();

        for (int i = 0; i < roots.length; i++) {
            String sNewHTML = "";
            // Only direct children are examined. P and IMPLIED children open the custom tag once,
            // so consecutive paragraphs share it; lists and any other child close it first.
            for (int e = 0; e < roots[i].getElementCount(); e++) {
                Element element = roots[i].getElement(e);
                if (element != null) {
                    if (isTag(element, HTML.Tag.P)) {
                        if (!bOpenCustonTag) {
                            sNewHTML += "" + sCustomTag + "";
                            bOpenCustonTag = true;
                        }
                        String sText = getInnerHtml(element);
                        // Paragraph contents have two marker texts replaced before they join the
                        // output.
                        sText = replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                        sText = replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                        sNewHTML += sText;
                        continue;
                    }

                    if (isTag(element, HTML.Tag.IMPLIED)) {
                        if (!bOpenCustonTag) {
                            sNewHTML += "" + sCustomTag + "";
                            bOpenCustonTag = true;
                        }
                        String sText = getInnerHtml(element);

                        // Implied-paragraph contents are wrapped in texts from unscrambleText
                        // instead.
                        sNewHTML += unscrambleText("") + sText + unscrambleText("");
                        continue;
                    }

                    if (isTag(element, HTML.Tag.UL) || isTag(element, HTML.Tag.OL)) {
                        if (bOpenCustonTag) {
                            sNewHTML += unscrambleText("") + sCustomTag + "";
                            bOpenCustonTag = false;
                        }
                        // List contents lose marker texts through replaceWord and one more
                        // replaceAllIgnoreCase pass.
                        String sText = getInnerHtml(element);
                        sText = replaceWord(sText, unscrambleText(""), "");
                        sText = replaceWord(sText, unscrambleText(""), "");
                        sText = replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                        sNewHTML += sText;
                        continue;
                    }
                    if (bOpenCustonTag) {
                        sNewHTML += unscrambleText("") + sCustomTag + "";
                        bOpenCustonTag = false;
                    }
                    String sText = getInnerHtml(element);
                    sNewHTML += sText;
                }
            }
            try {
                // A tag still open after the last child is closed before the root's inner HTML is
                // replaced.
                if (bOpenCustonTag) {
                    sNewHTML += unscrambleText("") + sCustomTag + "";
                    bOpenCustonTag = false;
                }
                // Each root is rewritten by its own setInnerHTML call, all inside the one
                // beginUpdate and endUpdate pair.
                doc.setInnerHTML(roots[i], sNewHTML);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        doc.endUpdate();
    }

  public static void rewriteDocument(HTMLEditor editor, JEditorPane editorPane, String plainText){

    if (((EditorDocument)editorPane.getDocument()).selectedElements.isEmpty()) {
      return;
    }
    Element[] elements = new Element[((EditorDocument)editorPane.getDocument()).selectedElements.size()];
    ((EditorDocument)editorPane.getDocument()).selectedElements.copyInto(elements);
	  EditorDocument document = (EditorDocument) editorPane.getDocument();
    document.beginUpdate();
    for(int i = 0; i < elements.length; i++){
      // ElementIterator visits the root and all its descendants depth first, parents before their
      // children.
      ElementIterator it = new ElementIterator(elements[i]);
      new Vector<>();
      String html = "";
      for (Element ex = it.next(); ex != null; ex = it.next()) {
        // Paragraphs and implied paragraphs add their inner HTML in document order.
        if (isTag(ex, HTML.Tag.P) || isTag(ex, HTML.Tag.IMPLIED)) {
          Element parent = ex.getParentElement();
          if (parent == null || isTag(parent, HTML.Tag.LI)) {
            continue; // paragraphs inside list items come with their list
          }
          // get inner text
          String l = getInnerHtml(ex);
          // Whether markers in a paragraph are replaced depends on the HTML collected so far, not
          // on the paragraph itself.
          if (html.indexOf(unscrambleText("")) != -1) {
            l = replaceAllIgnoreCase(replaceAllIgnoreCase(l, unscrambleText(""), unscrambleText("")), unscrambleText(""), unscrambleText(""));
          }
          html = new StringBuffer().append(html).append(l).toString();
        }
        else if (isTag(ex, HTML.Tag.UL) || isTag(ex, HTML.Tag.OL)) {
          // Lists add their inner HTML with marker texts removed; paragraphs inside their items
          // are skipped above, so item text enters through this branch.
          String l2 = replaceAllIgnoreCase(replaceWord(replaceWord(getInnerHtml(ex), unscrambleText(""), ""), unscrambleText(""), ""), unscrambleText(""), unscrambleText(""));
          html = new StringBuffer().append(html).append(l2).toString();
        }
      }
      try {
        // The collected HTML replaces each selected element's contents; failures are printed per
        // element.
        document.setInnerHTML(elements[i], html);
      }
      catch (Throwable tt) {
        tt.printStackTrace();
      }
    }
    document.endUpdate();
  }

  public static String trimTrailing(String str) {
  int len = str.length();
  char[] val = str.toCharArray();
  int off = 0;
  // Chars up to the space code are dropped from the end: "ab \n" becomes "ab"; the same string
  // object comes back when nothing is dropped.
  while ((len > 0) && (val[off + len - 1] <= ' ')) {
    len--;
  }
  return ((len < str.length()) ? str.substring(0,len): str);
}

  public static View findEditorView(Element el, JEditorPane editorPane){
    JEditorPane jep = editorPane;
    // Like findView, but only a TableBorderView counts; a view of another type for the element is
    // passed over and its subtree searched.
    View v0 = jep.getUI().getRootView(jep);
    for(int i = 0; i < v0.getViewCount(); i++) {
      View v = v0.getView(i);
      if (v.getElement() == el && v instanceof TableBorderView) {
        return v;
      }
      if(v.getViewCount() > 0){
        v = findNestedView(v, el);
        if(v != null && v instanceof TableBorderView)
          return v;
      }
    }
    return null;
  }

  /**
   * Recursive step of findEditorView with the same TableBorderView condition.
   */
  public static View findNestedView(View v0, Element el){
    for(int i = 0; i < v0.getViewCount(); i++){
      View v = v0.getView(i);
      if(v.getElement() == el && v instanceof TableBorderView)
        return v;
      if(v.getViewCount() > 0){
        v = findNestedView(v, el);
        if(v != null && v instanceof TableBorderView)
          return v;
      }
    }
    return null;

  }
  /**
   * Paints sides in the order bottom, top, right, left. A side with a positive CSS width gets a
   * line in its own color and style, drawn twice for one style; without it, SelectableBlockView
   * and FloatRightView fall back to the HTML border attribute in light gray. The stroke is
   * restored after each line, but the graphics color keeps the last color set.
   */
  public static void paintBorders(View v, Rectangle b, Graphics g){
    int offsetY = 0;
    int xTrim = 0;
    int bottomInset = (int)((HTMLDocument)v.getElement().getDocument()).getStyleSheet().
      getBoxPainter(v.getElement().getAttributes()).getInset(View.BOTTOM, v);
    int topInset = (int)((HTMLDocument)v.getElement().getDocument()).getStyleSheet().
      getBoxPainter(v.getElement().getAttributes()).getInset(View.TOP, v);
    boolean trippleFlag = v instanceof HtmlParagraphView;

    // b is changed in place, so the caller's rectangle keeps the shifted y and reduced height: top
    // margin 4 and bottom margin 6 on a rectangle at y 10, height 50 give y 14 and height 40.
    if(trippleFlag){
      // leave out the paragraph's vertical margins
      HtmlParagraphView hpv = (HtmlParagraphView)v;
      int mb = hpv.getMarginBottomPx();
      int tmb = hpv.getMarginTopPx();
      (b).y += tmb;
      b.height = b.height - mb - tmb;
    }

    // Bottom side: the line runs along y + height. g must be a Graphics2D for the casts below.
    int borderTemp = CssUtil.getBorderBottomWidth(v.getAttributes(), v.getElement());
    if (borderTemp > 0) {
      Stroke stroke = ((Graphics2D) g).getStroke();
      g.setColor(CssUtil.getBottomBorderColor(v.getElement(), v.getAttributes()));
      String borderStyle = CssUtil.getBottomBorderStyle(v.getAttributes());
      Stroke bStroke = createBorderStroke(stroke, borderTemp, borderStyle);
      ((Graphics2D)g).setStroke(bStroke);
      ((Graphics2D)g).drawLine(b.x, b.y - offsetY + b.height, b.x + b.width, b.y - offsetY + b.height);
      // For one border style a second line is drawn 2 widths further out: width 3 with the bottom
      // at y 30 adds a line at y 36.
      if(borderStyle.equals(unscrambleText("")))
        ((Graphics2D)g).drawLine(b.x, b.y - offsetY + b.height + 2 * borderTemp, b.x + b.width, b.y - offsetY + b.height + 2 * borderTemp);
      ((Graphics2D)g).setStroke(stroke);
    }else if(v instanceof SelectableBlockView || v instanceof FloatRightView){
      // no CSS border: fall back to the HTML border attribute
      Object objTemp = (v instanceof SelectableBlockView) ?
                (v.getParent().getParent().getElement().getAttributes().getAttribute(HTML.Attribute.BORDER)) :
                (v.getElement().getAttributes().getAttribute(HTML.Attribute.BORDER));
      // objTemp came from the grandparent view's element for SelectableBlockView, else from the
      // view's own element; a missing attribute draws nothing on this side.
      if(objTemp != null){
        // The attribute is parsed as a length; the -1 of an unparsable value fails the positive
        // test.
        float f = parseLengthToPixels(objTemp.toString());
        if (f > 0) {
          // cell borders are drawn at most 2 pixels wide
          if (v instanceof SelectableBlockView && f > 2)
            f = 2;
          Stroke stroke = ((Graphics2D) g).getStroke();
          // Fallback borders use a lighter gray and the style text from unscrambleText.
          g.setColor(Color.gray.brighter());
          String borderStyle = (unscrambleText(""));
          Stroke bStroke = createBorderStroke(stroke, (int) f, borderStyle);
          ((Graphics2D) g).setStroke(bStroke);
          ((Graphics2D) g).drawLine(b.x, b.y - offsetY + b.height, b.x + b.width, b.y - offsetY + b.height);
          ((Graphics2D) g).setStroke(stroke);
        }
      }
    }

    // Top side: the line runs along b.y, and the doubled line sits 2 widths above it.
    borderTemp = CssUtil.getTopBorderWidth(v.getAttributes(), v.getElement());
    if (borderTemp > 0) {
      Stroke stroke = ((Graphics2D) g).getStroke();
      g.setColor(CssUtil.getTopBorderColor(v.getElement(), v.getAttributes()));
      String borderStyle = CssUtil.getTopBorderStyle(v.getAttributes());
      Stroke bStroke = createBorderStroke(stroke, borderTemp, borderStyle);
      ((Graphics2D)g).setStroke(bStroke);
      ((Graphics2D)g).drawLine(b.x, b.y - offsetY , b.x + b.width, b.y - offsetY );
      if(borderStyle.equals(unscrambleText("")))
        ((Graphics2D)g).drawLine(b.x, b.y - offsetY - 2 * borderTemp, b.x + b.width, b.y - offsetY - 2 * borderTemp);
      ((Graphics2D)g).setStroke(stroke);
    }else if(v instanceof SelectableBlockView || v instanceof FloatRightView){
      Object objTemp = (v instanceof SelectableBlockView) ?
                (v.getParent().getParent().getElement().getAttributes().getAttribute(HTML.Attribute.BORDER)) :
                (v.getElement().getAttributes().getAttribute(HTML.Attribute.BORDER));
      if(objTemp != null){
        float f = parseLengthToPixels(objTemp.toString());
        if (f > 0) {
          if (v instanceof SelectableBlockView && f > 2)
            f = 2;
          Stroke stroke = ((Graphics2D) g).getStroke();
          g.setColor(Color.gray.brighter());
          String borderStyle = (unscrambleText(""));
          Stroke bStroke = createBorderStroke(stroke, (int) f, borderStyle);
          ((Graphics2D) g).setStroke(bStroke);
          ((Graphics2D) g).drawLine(b.x, b.y - offsetY, b.x + b.width, b.y - offsetY);
          ((Graphics2D) g).setStroke(stroke);
        }
      }
    }

    // Right side: the line runs down b.x + width; the doubled line is 2 widths further right.
    borderTemp = CssUtil.getBorderRightWidth(v.getAttributes(), v.getElement());
    if (borderTemp > 0) {
      Stroke stroke = ((Graphics2D) g).getStroke();
      g.setColor(CssUtil.getRightBorderColor(v.getElement(), v.getAttributes()));
      String borderStyle = CssUtil.getRightBorderStyle(v.getAttributes());
      Stroke bStroke = createBorderStroke(stroke, borderTemp, borderStyle);
      ((Graphics2D)g).setStroke(bStroke);
      ((Graphics2D)g).drawLine(b.x + b.width, b.y - offsetY , b.x + b.width, b.y - offsetY + b.height);
      if(borderStyle.equals(unscrambleText("")))
        ((Graphics2D)g).drawLine(b.x + b.width + 2 * borderTemp, b.y - offsetY, b.x + b.width + 2 * borderTemp, b.y - offsetY + b.height);
      ((Graphics2D)g).setStroke(stroke);
    }else if(v instanceof SelectableBlockView || v instanceof FloatRightView){
      Object objTemp = (v instanceof SelectableBlockView) ?
                (v.getParent().getParent().getElement().getAttributes().getAttribute(HTML.Attribute.BORDER)) :
                (v.getElement().getAttributes().getAttribute(HTML.Attribute.BORDER));
      if(objTemp != null){
        float f = parseLengthToPixels(objTemp.toString());
        if (f > 0) {
          if (v instanceof SelectableBlockView && f > 2)
            f = 2;
          Stroke stroke = ((Graphics2D) g).getStroke();
          g.setColor(Color.gray.brighter());
          String borderStyle = (unscrambleText(""));
          Stroke bStroke = createBorderStroke(stroke, (int) f, borderStyle);
          ((Graphics2D) g).setStroke(bStroke);
          ((Graphics2D) g).drawLine(b.x + b.width, b.y - offsetY, b.x + b.width, b.y - offsetY + b.height);
          ((Graphics2D) g).setStroke(stroke);
        }
      }
    }

    // Left side: the line runs down b.x; the doubled line is 2 widths further left.
    borderTemp = CssUtil.getBorderLeftWidth(v.getAttributes(), v.getElement());
    if (borderTemp > 0) {
      String borderStyle = CssUtil.getLeftBorderStyle(v.getAttributes());
      Stroke stroke = ((Graphics2D) g).getStroke();
      g.setColor(CssUtil.getLeftBorderColor(v.getElement(), v.getAttributes()));
      Stroke bStroke = createBorderStroke(stroke, borderTemp, borderStyle);
      ((Graphics2D)g).setStroke(bStroke);
      ((Graphics2D)g).drawLine(b.x, b.y - offsetY, b.x, b.y - offsetY + b.height);
      if(borderStyle.equals(unscrambleText("")))
        ((Graphics2D)g).drawLine(b.x - 2 * borderTemp, b.y - offsetY, b.x - 2 * borderTemp, b.y - offsetY + b.height);
      ((Graphics2D)g).setStroke(stroke);
    }else if(v instanceof SelectableBlockView || v instanceof FloatRightView){
      Object objTemp = (v instanceof SelectableBlockView) ?
                (v.getParent().getParent().getElement().getAttributes().getAttribute(HTML.Attribute.BORDER)) :
                (v.getElement().getAttributes().getAttribute(HTML.Attribute.BORDER));
      // The left side is painted last, so returning here skips no other side.
      if(objTemp == null){
        return;
      }

      float f = parseLengthToPixels(objTemp.toString());
      if (f > 0) {
        if (v instanceof SelectableBlockView && f > 2)
          f = 2;
        Stroke stroke = ((Graphics2D) g).getStroke();
        g.setColor(Color.gray.brighter());
        String borderStyle = (unscrambleText(""));
        Stroke bStroke = createBorderStroke(stroke, (int) f, borderStyle);
        ((Graphics2D) g).setStroke(bStroke);
        ((Graphics2D) g).drawLine(b.x, b.y - offsetY, b.x, b.y - offsetY + b.height);
        ((Graphics2D) g).setStroke(stroke);
      }
    }
  }
  public static Stroke createBorderStroke(Stroke stroke, int borderTemp, String borderStyle){
    // Two style texts pick dash patterns, dashedPattern with 7-unit dashes and gaps or
    // defaultIndent with 2-unit ones; any other style gets a solid stroke. The patterned strokes
    // use butt caps and miter joins, while the solid one takes BasicStroke's defaults, all at the
    // given width.
    BasicStroke bStroke = borderStyle.equals(unscrambleText("")) ?
      new BasicStroke(borderTemp, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dashedPattern, 0) :
      borderStyle.equals(unscrambleText("")) ?
      new BasicStroke(borderTemp, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, defaultIndent, 0) :
      new BasicStroke(borderTemp);
    return bStroke;
  }





    /**
    * parses the border CSS style and the more specific border color CSS style to return a border color
    */
    public static Color getBorderColor(Element element, AttributeSet attr) {
        Object cssObject = attr.getAttribute(CSS.Attribute.BORDER_COLOR);

        // border-color is used unless its text equals the checked value; then the color comes from
        // the border shorthand.
        if (cssObject != null && !attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(unscrambleText(""))) {
            return resolveBorderColor(element, attr, CSS.Attribute.BORDER_COLOR);
        }

        return resolveBorderColor(element, attr, CSS.Attribute.BORDER);
    }

    /**
    * parses the border-top CSS style and the more specific border color CSS style to return a border color
    */
    public static Color getTopBorderColor(Element element, AttributeSet attr) {
        Object cssObject = attr.getAttribute(CSS.Attribute.BORDER_TOP);
        if (cssObject != null) {
            // A color from the border-top shorthand wins unless it is the Color.gray object
            // resolveBorderColor returns when it finds nothing; the test compares references.
            Color color = resolveBorderColor(element, attr, CSS.Attribute.BORDER_TOP);
            if (color != Color.gray) {
                return color;
            }
            cssObject = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
        } else {
            cssObject = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
        }

        // Next border-color, unless its text equals the checked value, and last the border
        // shorthand.
        if (cssObject != null && !attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(unscrambleText(""))) {
            return resolveBorderColor(element, attr, CSS.Attribute.BORDER_COLOR);
        }

        return resolveBorderColor(element, attr, CSS.Attribute.BORDER);
    }

    /**
    * parses the border-bottom CSS style and the more specific border color CSS style to return a border color
    */
    public static Color getBottomBorderColor(Element element, AttributeSet attr) {
        Object cssObject = attr.getAttribute(CSS.Attribute.BORDER_BOTTOM);
        if (cssObject != null) {
            // Same order as getTopBorderColor, for the bottom side.
            Color color = resolveBorderColor(element, attr, CSS.Attribute.BORDER_BOTTOM);
            if (color != Color.gray) {
    	        return color;
            }
            cssObject = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
        } else {
            cssObject = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
        }

        if (cssObject != null && !attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(unscrambleText(""))) {
            return resolveBorderColor(element, attr, CSS.Attribute.BORDER_COLOR);
        }

        return resolveBorderColor(element, attr, CSS.Attribute.BORDER);
    }

    /**
    * parses the border-right CSS style and the more specific border color CSS style to return a border color
    */
    public static Color getRightBorderColor(Element element, AttributeSet attr) {
        Object cssObject = attr.getAttribute(CSS.Attribute.BORDER_RIGHT);
        if (cssObject != null) {
            // Same order as getTopBorderColor, for the right side.
            Color color = resolveBorderColor(element, attr, CSS.Attribute.BORDER_RIGHT);
            if (color != Color.gray) {
                return color;
            }
            cssObject = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
        } else {
            cssObject = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
        }

        if (cssObject != null && !attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(unscrambleText(""))) {
            return resolveBorderColor(element, attr, CSS.Attribute.BORDER_COLOR);
        }

        return resolveBorderColor(element, attr, CSS.Attribute.BORDER);
    }

    /**
    * parses the border-left CSS style and the more specific border color CSS style to return a border color
    */
    public static Color getLeftBorderColor(Element element, AttributeSet attr) {
        Object cssObject = attr.getAttribute(CSS.Attribute.BORDER_LEFT);
        if (cssObject != null) {
            // Same order as getTopBorderColor, for the left side.
            Color color = resolveBorderColor(element, attr, CSS.Attribute.BORDER_LEFT);
            if (color != Color.gray) {
    	        return color;
            }
            cssObject = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
        } else {
            cssObject = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
        }

        if (cssObject != null && !attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().equalsIgnoreCase(unscrambleText(""))) {
            return resolveBorderColor(element, attr, CSS.Attribute.BORDER_COLOR);
        }

        return resolveBorderColor(element, attr, CSS.Attribute.BORDER);
    }

    /**
    * reads a color from the given attribute, falling back to gray when none is found
    */
    public static Color resolveBorderColor(Element element, AttributeSet attr, Object cssAttribute) {
        // Color.gray is the fallback the side getters compare against by reference.
        Object cssObject = attr.getAttribute(cssAttribute);
        if (cssObject == null) {
            return Color.gray;
        }

        String value = attr.getAttribute(cssAttribute).toString();

        if (cssAttribute == CSS.Attribute.BORDER_COLOR) {
            // A border-color value is handed whole to the style sheet's stringToColor.
            return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(value);
        } else {
            // For shorthand values without the checked marker, whitespace tokens are tried in
            // order; the first that starts with the prefix or equals one of the listed names,
            // ignoring case, becomes the color.
            int start = value.indexOf(unscrambleText(""));
            if (start == -1) {
                StringTokenizer toks = new StringTokenizer(value);
                while(toks.hasMoreTokens()) {
                    String tok = toks.nextToken();
                    if (tok.startsWith(""))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(tok);
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                    else if (tok.equalsIgnoreCase(unscrambleText("")))
                        return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(unscrambleText(""));
                }

                // No token qualified, so the gray fallback is returned.
                return Color.gray;
            } else {
                // With the marker present, the color text runs from the marker through the next
                // end text, inclusive.
                start = value.indexOf(unscrambleText(""));
                int end = value.indexOf("", start);
                return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(value.substring(start, end+1));
            }
        }
    }


    /**
    * checks a more specific style attribute first, then the border-top CSS style, and returns a border style
    */
    public static String getTopBorderStyle(AttributeSet attr) {
        // A side-specific string key is checked first; otherwise border-top, or the border
        // shorthand without it, is scanned by getBorderValue.
        Object cssObject = attr.getAttribute(unscrambleText(""));

        if (cssObject != null) {
            return getBorderValue(attr, unscrambleText(""));
        }

        cssObject = attr.getAttribute(CSS.Attribute.BORDER_TOP);

        String topBorderStyle = getBorderValue(attr, (cssObject != null) ? CSS.Attribute.BORDER_TOP : CSS.Attribute.BORDER);

        return topBorderStyle;
    }

    /**
    * checks a more specific style attribute first, then the border-bottom CSS style, and returns a border style
    */
    public static String getBottomBorderStyle(AttributeSet attr) {
        // Same order as getTopBorderStyle, with border-bottom as the side shorthand.
        Object cssObject = attr.getAttribute(unscrambleText(""));

        if (cssObject != null) {
            return getBorderValue(attr, unscrambleText(""));
        }

        cssObject = attr.getAttribute(CSS.Attribute.BORDER_BOTTOM);

        String bottomBorderStyle = getBorderValue(attr, (cssObject != null) ? CSS.Attribute.BORDER_BOTTOM : CSS.Attribute.BORDER);

        return bottomBorderStyle;
    }

    /**
    * checks a more specific style attribute first, then the border-left CSS style, and returns a border style
    */
    public static String getLeftBorderStyle(AttributeSet attr) {
        // Same order as getTopBorderStyle, with border-left as the side shorthand.
        Object cssObject = attr.getAttribute(unscrambleText(""));

        if (cssObject != null) {
            return getBorderValue(attr, unscrambleText(""));
        }

        cssObject = attr.getAttribute(CSS.Attribute.BORDER_LEFT);

        String leftBorderStyle = getBorderValue(attr, (cssObject != null) ? CSS.Attribute.BORDER_LEFT : CSS.Attribute.BORDER);

        return leftBorderStyle;
    }

    /**
    * checks a more specific style attribute first, then the border-right CSS style, and returns a border style
    */
    public static String getRightBorderStyle(AttributeSet attr) {
        // Same order as getTopBorderStyle, with border-right as the side shorthand.
        Object cssObject = attr.getAttribute(unscrambleText(""));

        if (cssObject != null) {
            return getBorderValue(attr, unscrambleText(""));
        }

        cssObject = attr.getAttribute(CSS.Attribute.BORDER_RIGHT);

        String rightBorderStyle = getBorderValue(attr, (cssObject != null) ? CSS.Attribute.BORDER_RIGHT : CSS.Attribute.BORDER);

        return rightBorderStyle;
    }

    /**
    * returns the style belonging to the first known keyword found in the attribute value
    */
    public static String getBorderValue(AttributeSet attr, Object cssAttribute) {
        Object cssObject = attr.getAttribute(cssAttribute);
        // A missing value gives the default style text.
        if (cssObject == null) {
            return unscrambleText("");
        }

        String value = attr.getAttribute(cssAttribute).toString();

        // Keywords are tested as substrings in this order and the first found wins, so a value
        // holding two keywords gets the earlier one.
        if (value.indexOf(unscrambleText("")) != -1) {
            return unscrambleText("");
        } else if (value.indexOf(unscrambleText("")) != -1) {
            return unscrambleText("");
        } else if (value.indexOf(unscrambleText("")) != -1) {
            return unscrambleText("");
        } else if (value.indexOf(unscrambleText("")) != -1) {
            return unscrambleText("");
        } else if (value.indexOf(unscrambleText("")) != -1) {
            return unscrambleText("");
        } else if (value.indexOf(unscrambleText("")) != -1) {
            return unscrambleText("");
        } else if (value.indexOf(unscrambleText("")) != -1) {
            return unscrambleText("");
        } else if (value.indexOf(unscrambleText("")) != -1) {
            return unscrambleText("");
        } else if (value.indexOf(unscrambleText("")) != -1) {
            return unscrambleText("");
        } else if (value.indexOf(unscrambleText("")) != -1) {
            return unscrambleText("");
        } else {
            return unscrambleText("");
        }
    }

    /**
    * parses the CSS border-top-width and border-top attributes and returns
    * the more specific value
    */
    public static int getTopBorderWidth(AttributeSet attr, Element element) {
        // border-top-width is preferred, then the border-top shorthand, then the border shorthand.
        // A side-specific value that yields 0 or less falls back to the border shorthand:
        // border-top-width parsing to 0 with border at 3 gives 3.
        Object cssObject = attr.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
        CSS.Attribute att;

        if (cssObject != null) {
            att = CSS.Attribute.BORDER_TOP_WIDTH;
        } else {
            cssObject = attr.getAttribute(CSS.Attribute.BORDER_TOP);
            att = (cssObject != null) ? CSS.Attribute.BORDER_TOP : CSS.Attribute.BORDER;
        }

        int value = getPixelValue(attr, att, element);
        if (value <= 0) {
            if (att == CSS.Attribute.BORDER_TOP_WIDTH ||
                att == CSS.Attribute.BORDER_TOP) {
                return getPixelValue(attr, CSS.Attribute.BORDER, element);
            } else {
                return value;
            }
        }

        return value;
    }
	

	static float[] largeIndent={7};

	/**
	* Get right border width in pixels
	*/
	public static int getBorderRightWidth(AttributeSet attrs, Element elem)
	{
		// Same preference and fallback as getTopBorderWidth, for the right side.
		CSS.Attribute width=CSS.Attribute.BORDER;
		Object value=attrs.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
		if (value!=null) width=CSS.Attribute.BORDER_RIGHT_WIDTH;
		else
		{
			value=attrs.getAttribute(CSS.Attribute.BORDER_RIGHT);
			if (value!=null) width=CSS.Attribute.BORDER_RIGHT;
		}
		int result=getPixelValue(attrs, width, elem);
		if (result>0) return result;
		else if ((width==CSS.Attribute.BORDER_RIGHT_WIDTH) || (width==CSS.Attribute.BORDER_RIGHT))
			return getPixelValue(attrs, CSS.Attribute.BORDER, elem);
		return result;
	}
	
	/**
	* Get left border width in pixels
	*/
	public static int getBorderLeftWidth(AttributeSet attrs, Element elem)
	{
		// Same preference and fallback as getTopBorderWidth, for the left side.
		CSS.Attribute width=CSS.Attribute.BORDER;
		Object value=attrs.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
		if (value!=null) width=CSS.Attribute.BORDER_LEFT_WIDTH;
		else
		{
			value=attrs.getAttribute(CSS.Attribute.BORDER_LEFT);
			if (value!=null) width=CSS.Attribute.BORDER_LEFT;
		}
		int result=getPixelValue(attrs, width, elem);
		if (result>0) return result;
		else if ((width==CSS.Attribute.BORDER_LEFT_WIDTH) || (width==CSS.Attribute.BORDER_LEFT))
			return getPixelValue(attrs, CSS.Attribute.BORDER, elem);
		return result;
	}
	
	/**
	* Get CSS attribute value in pixels
	*/
	public static int getPixelValue(AttributeSet attrs, Object key, Element elem)
	{
		// Gives 0 for a null set or key, a missing value, or a value the set does not confirm with
		// containsAttribute.
		if (attrs==null) return 0;
		if (key==null) return 0;
		
		Object result=null;
		
		if (attrs!=null)
		{
			if (attrs.getAttribute(key)==null) return 0;
		}

		if (key!=null)
		{
			if (!attrs.containsAttribute(key, attrs.getAttribute(key))) return 0;
			// The value is resolved through getElementStyle, which consults the style sheet before
			// the element's own entry; key must be a CSS.Attribute, since this cast sits outside
			// the try.
			result=getElementStyle(elem, (CSS.Attribute)key);
		}
		
		// Try direct style
		if (result==null) result=attrs.getAttribute(key);
		
		if (result==null) return 0;
		
		String value=result.toString();
		// Before either of two unit markers only the preceding text is kept, and of several words
		// only the last is parsed: "dotted 3" followed by the marker gives 3.
		if (value.indexOf(unscrambleText(""))!=-1)
		{
			value=value.substring(0, value.indexOf(unscrambleText(""))).trim();
			
			// If this value has more than one word, take only the last word
			if (value.indexOf(" ")!=-1) value=value.substring(value.lastIndexOf(" ")).trim();
		}
		else if (value.indexOf(unscrambleText(""))!=-1)
		{
			value=value.substring(0, value.indexOf(unscrambleText(""))).trim();
			
			// If this value has more than one word, take only the last word
			if (value.indexOf(" ")!=-1) value=value.substring(value.lastIndexOf(" ")).trim();
		}
		else if (value.indexOf(unscrambleText(""))!=-1)
			return 2;
		else if (value.indexOf(unscrambleText(""))!=-1)
			return 5;
		else if (value.indexOf(unscrambleText(""))!=-1)
			return 10;
		else if (value.indexOf(unscrambleText(""))!=-1)
			return 4;
		
		// Parse pixel value
		try
		{
			// Four keyword texts instead map straight to the widths 2, 5, 10 and 4. Remaining text
			// is parsed and rounded, so 2.6 gives 3, and a parse failure gives 0.
			return Math.round(Float.parseFloat(value));
		}
		catch (Throwable t) { return 0; }
	}
	
	/**
	* Get bottom border width in pixels
	*/
	public static int getBorderBottomWidth(AttributeSet attrs, Element elem)
	{
		// Same preference and fallback as getTopBorderWidth, for the bottom side.
		CSS.Attribute width=CSS.Attribute.BORDER;
		Object value=attrs.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
		if (value!=null) width=CSS.Attribute.BORDER_BOTTOM_WIDTH;
		else
		{
			value=attrs.getAttribute(CSS.Attribute.BORDER_BOTTOM);
			if (value!=null) width=CSS.Attribute.BORDER_BOTTOM;
		}
		int result=getPixelValue(attrs, width, elem);
		if (result>0) return result;
		else if ((width==CSS.Attribute.BORDER_BOTTOM_WIDTH) || (width==CSS.Attribute.BORDER_BOTTOM))
			return getPixelValue(attrs, CSS.Attribute.BORDER, elem);
		return result;
	}
	
	/**
	* Extract the part of the string that starts at a marker (searched case-insensitively)
	* 
	* @param s String to extract from
	* @return Extracted part, or the string itself if the marker is not found
	*/
	public static String extractLowercaseValue(String s)
	{
		// Null comes back unchanged.
		if (s==null) return s;
		String result=s.toLowerCase();
		// The marker is searched in a lower-cased copy, but the returned part is cut from the
		// original string, from the marker through the next end text, inclusive.
		if (result.indexOf(unscrambleText(""))!=-1)
		{
			int pos=s.toLowerCase().indexOf(unscrambleText(""));
			result=s.substring(pos, s.indexOf("", pos)+1);
			return result;
		}
		return s;
	}
	
	/**
	* Extract the inner part of the string between its markers
	* (the string itself if it cannot be extracted)
	*/
	public static String extractInnerHtml(String s)
	{
		if (s.indexOf(unscrambleText(""))!=-1)
		{
			// Any substring failure leaves s as it was.
			try
			{
				if (s.indexOf("")!=-1)
					s=s.substring(s.indexOf(""), s.lastIndexOf(""));
				else if (s.indexOf("")!=-1)
					s=s.substring(s.indexOf(""), s.lastIndexOf(""));
				else
					s=s.substring(s.indexOf(unscrambleText(""))+4, s.lastIndexOf(""));
			}
			catch (Throwable t) { }
		}
		return s;
	}

	/**
	* Get innermost element's parent table element
	*/
	public static Element findEnclosingBlock(Vector selectedElements)
	{
		// Only the first selected element matters: the document's table element at its start
		// offset is returned, or null for an empty selection.
		if (selectedElements.isEmpty()) return null;
		Element elem=(Element)selectedElements.elementAt(0);
		EditorDocument doc=(EditorDocument)elem.getDocument();
		return doc.getTableElement(elem.getStartOffset());
	}
	
	/**
	* Build markup for the table holding the selected cells,
	* containing only the rows that have selected cells.
	*/
	public static String describeSelectedRows(Vector selectedElements)
	{
		String result="";
		
		// Get table element
		Element tableElem=findEnclosingBlock(selectedElements);
		
		if (tableElem==null) return result;
		try
		{
			// Used to track whether tag has been added;
			// if it's false, it means no cells from this row are selected
			boolean tagAdded=false;
			
			// Only TR children of the table are examined; other children add nothing.
			for (int i=0; i<tableElem.getElementCount(); i++)
			{
				Element elem=tableElem.getElement(i);	// Row
				AttributeSet rowAttrs=elem.getAttributes();
				if (rowAttrs.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR))
				{
					tagAdded=false;	// Track whether tag has been added (for empty rows)
					for (int j=0; j<elem.getElementCount(); j++)
					{
						Element elem1=elem.getElement(j);	// Cell
						// Vector.contains compares with equals, so a cell matches when it equals
						// one of the selected elements.
						if (selectedElements.contains(elem1))
						{
							if (!tagAdded)
							{
								result+=unscrambleText("");
								tagAdded=true;
							}
							result+=toHtml(elem1);
						}
					}
					// A row's closing text is added only when its opening text was.
					if (tagAdded) result+=unscrambleText("");
				}
			}
		}
		catch (Throwable t) { }
		
		// The table's attributes are converted and written as name, separator, value, whatever
		// happened while collecting rows; failures there are swallowed and the rows gathered so
		// far are kept.
		AttributeSet tableAttrs=tableElem.getAttributes();
		
		HtmlAttributeConverter converter=new HtmlAttributeConverter();
		AttributeSet converted=converter.convertAttributes(tableAttrs, converter.attributes);
	
		// Create html tag
		String tableHTML="";
		Enumeration attrs=converted.getAttributeNames();
		while (attrs.hasMoreElements())
		{
			Object attr=attrs.nextElement();
			tableHTML+=" "+attr+unscrambleText("")+converted.getAttribute(attr)+"";
		}
		
		// Wrap rows with table tag
		tableHTML=unscrambleText("")+tableHTML+""+result+unscrambleText("");
		return tableHTML;
	}
	
	/**
	* Describe the element as a tag string with its converted attributes,
	* NOT containing inner elements.
	*/
	public static String describeElement(Element elem)
	{
		AttributeSet elemAttrs=elem.getAttributes();
		
		HtmlAttributeConverter converter=new HtmlAttributeConverter();
		AttributeSet converted=converter.convertAttributes(elemAttrs, converter.attributes);
		
		// Create html tag
		String html="";
		Enumeration attrs=converted.getAttributeNames();
		while (attrs.hasMoreElements())
		{
			Object attr=attrs.nextElement();
			// The tag-name entry is skipped, because the element name is written at the front.
			if (attr==StyleConstants.NameAttribute) continue;
			html+=" "+attr+unscrambleText("")+converted.getAttribute(attr)+"";
		}
		html=""+elem.getName()+" "+html+"";
		return html;
	}

	/**
	* Get table nesting level in position (0 if not in table)
	* 
	* @param position Caret position
	* @param doc Current document
	* 
	* @return Table nesting level (0 if not in table)
	*/
	public static int getTableNestingLevel(int position, EditorDocument doc)
	{
		// The table at position counts as 1. The loop steps up once before its first test, so the
		// table's parent is skipped and only ancestors from the grandparent up are tested: for a
		// table inside a cell of another table, TD is skipped, TR no, TABLE yes, giving 2.
		Element elem=doc.getTableElement(position);
		if (elem==null) return 0;
		int result=1;
		elem=elem.getParentElement();
		while (true)
		{
			elem=elem.getParentElement();
			if (elem==null) break;
			if (isTag(elem, HTML.Tag.TABLE)) result++;
		}
		return result;
	}

	/**
	* Get div tag nesting level in position (0 if not in div)
	* 
	* @param position Caret position
	* @param doc Current document
	* 
	* @return Div nesting level (0 if not in div)
	*/
	public static int getDivNestingLevel(int position, EditorDocument doc)
	{
		// The block element at position counts as 1 whatever its tag; its parent and every
		// ancestor above add 1 per DIV. A P inside a DIV inside BODY gives 2.
		Element elem=doc.getBlockElement(position);
		if (elem==null) return 0;
		int result=1;
		elem=elem.getParentElement();
		if (isTag(elem, HTML.Tag.DIV)) result++;
		
		while (true)
		{
			elem=elem.getParentElement();
			if (elem==null) break;
			if (isTag(elem, HTML.Tag.DIV)) result++;
		}
		return result;
	}

	/**
	* Return the part of the string between its opening and closing markers
	*/
	public static String extractTagContent(String html)
	{
		try
		{
			// index1 is the first opening marker in either of two forms, index2 a position found
			// after it, index3 the closing marker in either of two forms; the result is the text
			// between index2 and index3.
			int index1=html.indexOf(unscrambleText(""));
			if (index1==-1) index1=html.indexOf(unscrambleText(""));
			int index2=(index1==-1?-1:html.indexOf("", index1));
			int index3=html.indexOf(unscrambleText(""));
			if (index3==-1) index3=html.indexOf(unscrambleText(""));
			
			// Nothing found - just return argument
			if (index2==-1) return html;
			
			// Without a closing marker the text comes back whole; a closing marker before index2
			// makes substring throw, and the catch returns the text unchanged.
			if (index3!=-1) html=html.substring(index2+1, index3);
		}
		catch (Exception e) { }
		return html;
	}

	/**
	* Strip the outer wrapping from the string once for every
	* table nesting level at the given position.
	* 
	* @param html String to unwrap
	* @param position Caret position (used to determine nesting level)
	* @param doc Current document
	* @return Resulting unwrapped string
	*/
	public static String unwrapNestedBlocks(String html, int position, EditorDocument doc)
	{
		// The number of layers comes from getTableNestingLevel; 0 returns the text unchanged.
		int nestingLevel=getTableNestingLevel(position, doc);
		if (nestingLevel==0) return html;
		
		for (int i=0; i<nestingLevel; i++)
		{
			// Each round removes one layer: the text becomes what lies after the end of the first
			// opening marker and before the last closing marker. The loop stops early when no
			// opening marker remains.
			int pos=html.indexOf(unscrambleText(""));
			if (pos==-1) break;
			
			if (html.lastIndexOf(unscrambleText(""))!=-1)
				html=html.substring(html.indexOf("", pos)+1, html.lastIndexOf(unscrambleText("")));
		}
		return html;
	}
	
	/**
	* Parse CSS rule and add its allowed attributes to the named style
	*/
	static void parseStyleRule(String s, StyleSheet styleSheet, String className)
	{
		try
		{
			// The whole rule is lower-cased first, so names and values are stored in lower case.
			s=s.toLowerCase();
			
			// Allowed CSS attributes which will be added
			String[] allowedAttributes={unscrambleText(""), unscrambleText(""), unscrambleText(""), unscrambleText(""),
					unscrambleText(""), unscrambleText(""), unscrambleText(""),
					unscrambleText(""), unscrambleText(""), unscrambleText("")};

			// An existing style of that name is reused, so repeated rules for one class add to the
			// same style.
			Style style=styleSheet.getStyle(className);
			if (style==null) style=styleSheet.addStyle(className, null);
			
			StringTokenizer st1=new StringTokenizer(s, "");
			while (st1.hasMoreTokens())
			{
				String attrString=st1.nextToken();
				StringTokenizer st2=new StringTokenizer(attrString, "");
				
				// Declarations with fewer than two parts are skipped; with more, only the first
				// two are used, so a value containing the separator is cut there.
				if (st2.countTokens()<2) continue;
				String name=st2.nextToken();
				String value=st2.nextToken();
				
				// Check if string [name] is in array of allowed attributes
				for (int i=0; i<allowedAttributes.length; i++)
				{
					name=name.trim();	// To cut left or right spaces
					// Names are stored as plain string keys, with their values untrimmed.
					if (name.equals(allowedAttributes[i]))
					style.addAttribute(name, value);
				}
			}
		}
		catch (Throwable t) { t.printStackTrace(); }
	}

	/**
	* Load CSS rules into style sheet
	* 
	* @param content CSS text
	*/
	public static void loadStyleSheetRules(String content, StyleSheet styleSheet)
	{
		// Delimiters come back as tokens, so the loop can switch between selector mode and body
		// mode.
		StringTokenizer st=new StringTokenizer(content, unscrambleText(""), true);
		String className="";
		String ruleBody="";
		boolean ignore=false;
		while (st.hasMoreTokens())
		{
			String token=st.nextToken();			
			if (token.equals(""))
			{
				// An opening token starts body mode and a closing token ends it.
				ignore=true;
				continue;
			}
			if (token.equals("")) { ignore=false; continue; }
			// Outside a body the trimmed token becomes the current class name; inside, each token
			// is parsed as a rule for that name by parseStyleRule.
			if (!ignore) className=token.trim();
			if (ignore) ruleBody=token;
			if (ignore)
			{
				try
				{
					parseStyleRule(ruleBody, styleSheet, className);
				}
				catch (Throwable t) { t.printStackTrace(); }
			}
		}
	}



    /**
     * Walks the tokens of the given text and loads the collected style rules
     * into the style sheet.
     */
    public static void loadStyleRules(String s,StyleSheet stylesheet){
        // A nonzero EditorDocument.flowFlag stops the loop before the first token is used, so
        // nothing is loaded.
        int i0 = EditorDocument.flowFlag;
        StringTokenizer tokenizer = new StringTokenizer(s, unscrambleText(""), true);
        boolean flag = false;
        boolean flag1 = false;
        String s1 = "";
        while(tokenizer.hasMoreTokens()){
            String s2 = tokenizer.nextToken();
            if(i0 != 0)
                break;
            if(s2.equals("")){
                flag = true;
                continue;
            }
            if(s2.equals("")){
                flag = false;
                continue;
            }
            if(!flag){
                // A selector token marks the following body for loading only when its trimmed text
                // starts with the prefix; otherwise that body is ignored.
                if(s2.trim().startsWith("")){
                    flag1 = true;
                    s1 = s2.trim();
                }else{
                    flag1 = false;
                }
            }else{
                if(flag1){
                    String s3 = s2;
                    // Bodies are wrapped into rule text and parsed by StyleSheet.loadRules against
                    // the sheet's base URL; for a selector starting with the prefix, its first
                    // character is dropped and the rest lower-cased. Parse failures are ignored.
                    if(s1.equals("")){
                        try{
                            stylesheet.loadRules(new StringReader(unscrambleText("") + s3 + ""), stylesheet.getBase());
                        }
                        catch(Throwable _ex) { }
                    }else if(s1.startsWith("")){
                        String s5 = s1.substring(1);
                        try{
                            stylesheet.loadRules(new StringReader(s5.toLowerCase() + "" + s3 + ""), stylesheet.getBase());
                        }
                        catch(Throwable _ex){}
                    }
                }
                // A marked selector applies to one body token only.
                flag1 = false;
            }
        }
    }
    /**
     * Copies into attr those of the tag attributes that the style sheet rule
     * for the tag does not define; without such a rule all of them are copied.
     */
    public static AttributeSet mergeTagStyle(MutableAttributeSet tagAttributes,MutableAttributeSet attr,StyleSheet styles,HTML.Tag htmlTag){
        // With a nonzero flowFlag the tag attributes go into the tag's own style in the sheet and
        // attr is returned untouched; a null tag also leaves attr untouched. Otherwise attr itself
        // is filled and returned.
        int i0 = EditorDocument.flowFlag;
        if(htmlTag != null){
            Style tagSelector = styles.getStyle(htmlTag.toString());
            if(i0 != 0){
                tagSelector.addAttributes(tagAttributes);
            }else if(tagSelector != null){
                for(Enumeration enumeration = tagAttributes.getAttributeNames(); enumeration.hasMoreElements();){
                    Object obj = enumeration.nextElement();
                    if(!tagSelector.isDefined(obj))
                        attr.addAttribute(obj, tagAttributes.getAttribute(obj));
                }
            }else{
                attr.addAttributes(tagAttributes);
            }
        }
        return attr;
    }

    /**
     * Strips enclosing markup from the text once for every nesting level that
     * both offsets share.
     */
    public static String trimRangeText(String line,int start,int end,EditorDocument textpane){
        int i0 = EditorDocument.flowFlag;
        int startLevel = getDivNestingLevel(start, textpane);
        int endLevel = getDivNestingLevel(end, textpane);
        int i3 = 0;
        Element left = textpane.getCharacterElement(start);
        Object right = textpane.getCharacterElement(end);

        int sharedLevels = Math.min(startLevel, endLevel);
        // When the two offsets sit at different depths in different character elements, one fewer
        // layer is shared: start depth 3 and end depth 2 give 1 layer.
        if(i0 == 0 && startLevel != endLevel && left != right)
            sharedLevels--;
        if(i0 != 0 || sharedLevels <= 0)
            return line;
        for(int i5 = 0; i5 < sharedLevels; i5++){
            int i6 = line.indexOf(unscrambleText(""));
            // A layer is removed only when an opening marker comes before the last closing marker;
            // the kept text runs from after the opening tag's end text to before that last closing
            // marker.
            if(i6 != -1 && line.lastIndexOf(unscrambleText("")) != -1 && i6 < line.lastIndexOf(unscrambleText(""))){
                int i7 = line.indexOf("",i6);
                int i8 = line.lastIndexOf(unscrambleText(""));
                line = line.substring(i7 + 1, i8);
            }
        }
        return line;
    }

    static AxisSpanLayout newBoxLayout(FloatRightView view){
        return new AxisSpanLayout(view);
    }

    static CssWidthSpanLayout newFlowLayout(FloatRightView view){
        return new CssWidthSpanLayout(view);
    }

    /**
     * Spreads the given total span over the spans, growing or shrinking them
     * between their minimum and maximum sizes, and sets their offsets.
     */
    static void distributeSpace(SpanLayoutBase spans,int i){
        // Each span first gets an offset from the gap before it and its preferred size; then the
        // space left over or missing is spread by flag level, 0 before 1. Flags index two-element
        // arrays, so getFlag must return 0 or 1. A nonzero flowFlag ends the loops at once.
        int i0 = EditorDocument.flowFlag;
        long l = 0L;
        long l1 = 0L;
        int j = 0;
        int i2 = 0;
        int k = spans.getCount();
        long al[] = new long[2];
        long al1[] = new long[2];
        for(int i3 = 0; i3 < 2; i3++){
            if(i0 != 0)
                break;
            al1[i3] = 0L;
            al[i3] = 0L;
        }

        for(int i4 = 0; i4 < k; i4++){
            if(i0 != 0)
                break;
            spans.setIndex(i4);
            // The gap before a span is the larger of the previous span's padding and this span's
            // spacing, less that padding: padding 4 and spacing 10 give 6. j sums the gaps.
            spans.setOffset(Math.max(i2, (int)spans.getSpacing()));
            if(spans.getOffset() != 0){
                spans.setOffset(spans.getOffset() - i2);
                j += spans.getOffset();
            }
            long l2 = (long)spans.getPreferred(i);
            spans.setSize((int)l2);
            l += l2;
            // al collects the room to grow, maximum minus preferred, and al1 the room to shrink,
            // preferred minus minimum, per flag level.
            al[spans.getFlag()] += (long)spans.getMaximum(i) - l2;
            al1[spans.getFlag()] += l2 - (long)spans.getMinimum(i);
            i2 = (int)spans.getPadding();
        }

        for(int j1 = 1; j1 < 2; j1++){
            if(i0 != 0)
                break;
            // Running sums: index 1 now holds the room of levels 0 and 1 together.
            al[j1] = al[j1 - 1] + al[j1];
            al1[j1] = al1[j1 - 1] + al1[j1];
        }

        // l3 is the target span minus the gaps minus the preferred total; positive means spans
        // grow, otherwise they shrink using al1.
        long l3 = (i - j) - l;
        long al2[] = l3 > 0L ? al : al1;
        long l4 = Math.abs(l3);
        int k1 = 0;
        // k1 becomes the first level whose running room covers the difference; 2 means even all
        // the room is too little.
        for(; k1 <= 1; k1++){
            if(i0 != 0)
                break;
            if(al2[k1] >= l4)
                break;
        }

        float f = 0.0F;
        int l5;
        if(k1 <= 1){
            // f is the share of level k1's own room that is needed. Two level-0 spans with
            // preferred 50, maximum 100 and target 160 give l3 60 and room 100, so f is 0.6 and
            // each grows by floor(0.6 * 50) = 30 to 80.
            long l6 = l4 - (k1 > 0 ? al2[k1 - 1] : 0L);
            l5 = l6 != 0L ? 1 : 0 ;
            if(l5 != 0){
                long l7 = al2[k1] - (k1 > 0 ? al2[k1 - 1] : 0L);
                f = (float)l6 / (float)l7 ;
            }
            l5 = 0;
        } else {
            l5 = 0;
        }
        int i6 = l5;

        // Offsets accumulate: each span's offset adds the end of the previous span, starting from
        // 0, so in the example the second span starts at 80.
        for(int j6 = 0; j6 < k; j6++){
            if(i0 != 0)
                break;
            spans.setIndex(j6);
            spans.setOffset(spans.getOffset() + i6);
            int i7 = spans.getFlag();
            // Spans below level k1 go fully to their maximum or minimum, spans at k1 move by their
            // share f of their own room, and spans above keep their preferred size.
            if(i7 < k1){
                spans.setSize((int)(l3 > 0L ? Math.floor(spans.getMaximum(i)) : Math.ceil(spans.getMinimum(i))));
            }else if(i7 == k1){
                if(l3 > 0L){
                    i7 = (int)spans.getMaximum(i) - spans.getSize();
                } else {
                    i7 = spans.getSize() - (int)spans.getMinimum(i);
                }
                int l8 = i7;
                int k7 = (int)Math.floor(f * l8);
                spans.setSize(spans.getSize() + (l3 > 0L ? k7 : -k7));
            }
            // The span's end is clamped to Integer.MAX_VALUE in long arithmetic before it becomes
            // the next base.
            int k3 = (int)Math.min((long)spans.getOffset() + (long)spans.getSize(), Integer.MAX_VALUE);
            i6 = k3;
        }

    }

    /**
     * Returns A SizeRequirements object containing the necessary
     * information to lay out the array of spans. If the parameter is not null
     * the results will be placed into that instance, otherwise a new object
     * will be created.
     */
    static SizeRequirements computeSizeRequirements(SpanLayoutBase spans,SizeRequirements outputSizeRequirements){
        // A nonzero flowFlag skips the loop, leaving minimum, preferred and maximum at 0.
        int i0 = EditorDocument.flowFlag;
        long l = 0L;
        long l1 = 0L;
        long l2 = 0L;
        int i = 0;
        int j = 0;
        int k = spans.getCount();
        int l5 = 0;
        for(; l5 < k; l5++){
            if(i0 != 0)
                break;
            spans.setIndex(l5);
            // Gaps are counted as in distributeSpace: the larger of the previous padding and this
            // spacing, less that padding.
            int i2 = Math.max(i, (int)spans.getSpacing());
            if(i2 != 0)
                j += i2 - i;
            l2 += (long)(int)spans.getPreferred(0.0F);
            l += spans.getMinimum(0.0F);
            l1 += spans.getMaximum(0.0F);
            i = (int)spans.getPadding();
        }
        // The summed gaps are added to all three totals.
        l += (long)j;
        l2 += (long)j;
        l1 += (long)j;

        SizeRequirements sizerequirements = outputSizeRequirements;
        // A null argument gets a fresh SizeRequirements.
        if(sizerequirements == null)
            outputSizeRequirements = new SizeRequirements();
        // Totals summed as long are clamped to Integer.MAX_VALUE before being stored.
        outputSizeRequirements.minimum = (int)(l <= Integer.MAX_VALUE ? l : Integer.MAX_VALUE);
        outputSizeRequirements.preferred = (int)(l2 <= Integer.MAX_VALUE ? l2 : Integer.MAX_VALUE);
        outputSizeRequirements.maximum = (int)(l1 <= Integer.MAX_VALUE ? l1 : Integer.MAX_VALUE);
        return outputSizeRequirements;
    }

    /**
     * Turns a stored text into the string callers compare against. Each character is XORed with a
     * key chosen by its index modulo 5, so indexes 0 and 5 share a key; since XOR undoes itself,
     * running the result through again restores the input.
     */
    private static String unscrambleText(String s){
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        // XOR every character with a key that repeats every five characters
        if (chars.length == 0) return "";
        do{
            int key;
            switch(i % 5){
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }while(i < length);
        return new String(chars);
    }

}
