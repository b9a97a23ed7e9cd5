package obnotia.administration.editors;
import java.util.Enumeration;
import javax.swing.JEditorPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class CssUtil
{

    // Replaces the first occurrence of srcText, searching paragraph by paragraph from the start of the document.
    public static void replaceText(String srcText, String targetText, JTextComponent targetArea, boolean caseSensitive)
    {
        int position = -1;
        int startPoint = -1;
        try
        {
            while(position == -1)
            {
                int length = -1;
                if(startPoint == length)
                {
                    startPoint = 0;
                } else
                {
                    length = targetArea.getDocument().getEndPosition().getOffset();
                    if(startPoint >= length)
                        break;
                }
                int offset = Utilities.getParagraphElement(targetArea, startPoint).getStartOffset();
                int elementLength = Utilities.getParagraphElement(targetArea, startPoint).getEndOffset() - offset;
                String element = targetArea.getText(offset, elementLength);
                if(caseSensitive)
                {
                    position = element.indexOf(srcText, startPoint - offset);
                } else
                {
                    position = element.toLowerCase().indexOf(srcText.toLowerCase(), startPoint - offset);
                }
                if(position != -1)
                {
                    ((AbstractDocument)targetArea.getDocument()).replace(offset + position, srcText.length(), targetText, null);
                    startPoint = offset + position + srcText.length();
                } else
                {
                    startPoint++;
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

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

    public static boolean isParagraphElement(Element element)
    {
        for(int i = 0; i < paragraphTags.length; i++)
            if(paragraphTags[i] == (HTML.Tag)element.getAttributes().getAttribute(StyleConstants.NameAttribute))
                return true;

        return false;
    }

    public static String describeAttributes(AttributeSet as)
    {
        if(as == null)
            return "";
        String result = "";
        for(Enumeration vEnum = as.getAttributeNames(); vEnum.hasMoreElements();)
        {
            Object key = vEnum.nextElement();
            Object value = as.getAttribute(key);
            if(value instanceof AttributeSet)
            {
                result = result + key + decodeString("");
                result = result + decodeString("") + describeAttributes((MutableAttributeSet)value);
                result = result + decodeString("");
            } else
            {
                result = result + "\n" + key + "" + value + " ";
            }
        }

        return result;
    }

    public static View findView(Element element, JEditorPane editor)
    {
        View rootView = editor.getUI().getRootView(editor);
        for(int viewIndex = 0; viewIndex < rootView.getViewCount(); viewIndex++)
        {
            View view = rootView.getView(viewIndex);
            if(view.getElement() == element)
                return view;
            if(view.getViewCount() > 0)
            {
                View foundChild = findViewIn(view, element);
                if(foundChild != null)
                    return foundChild;
            }
        }

        return null;
    }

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

    public static boolean isDisplayMatch(AttributeSet styleRule, StyleSheet addedStyle)
    {
        if(getStyleAttribute(addedStyle, styleRule, CSS.Attribute.DISPLAY) != null)
        {
            if(!styleRule.isDefined(CSS.Attribute.DISPLAY))
                return false;
            if(getStyleAttribute(addedStyle, styleRule, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(decodeString("")))
                return true;
            else
                return false;
        } else
        {
            return false;
        }
    }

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

    public static boolean isCentered(AttributeSet testStyle, StyleSheet addedStyle)
    {
        Object alignment = testStyle.getAttribute(HTML.Attribute.ALIGN);
        if(alignment != null)
            if(testStyle.containsAttribute(HTML.Attribute.ALIGN, testStyle.getAttribute(HTML.Attribute.ALIGN)))
            {
                return testStyle.getAttribute(HTML.Attribute.ALIGN).toString().equalsIgnoreCase(decodeString(""));
            } else
            {
                alignment = testStyle.getAttribute(CSS.Attribute.TEXT_ALIGN);
            }
        else
            alignment = testStyle.getAttribute(CSS.Attribute.TEXT_ALIGN);
        if(alignment != null && testStyle.containsAttribute(CSS.Attribute.TEXT_ALIGN, testStyle.getAttribute(CSS.Attribute.TEXT_ALIGN)))
            return testStyle.getAttribute(CSS.Attribute.TEXT_ALIGN).toString().equalsIgnoreCase(decodeString(""));
        alignment = testStyle.getAttribute(CssStyleKey.ALIGNMENT);
        if(alignment != null)
        {
            if(testStyle.getAttribute(CssStyleKey.ALIGNMENT).equals(decodeString("")))
                return true;
        }
        if(isTag(testStyle, HTML.Tag.CENTER))
            return true;
        if(getStyleAttribute(addedStyle, testStyle, CSS.Attribute.FLOAT) == null)
            return false;
        if(getStyleAttribute(addedStyle, testStyle, CSS.Attribute.FLOAT).toString().equalsIgnoreCase(decodeString("")))
            return true;
        else
            return false;
    }

    public static boolean hasDisplayTag(View testView, StyleSheet addedStyle)
    {
        AttributeSet testStyle = testView.getElement().getAttributes();
        Object cssAttribute = getStyleAttribute(addedStyle, testStyle, CSS.Attribute.DISPLAY);
        if(cssAttribute != null)
        {
            if(testStyle.isDefined(CSS.Attribute.DISPLAY))
            {
                if(getStyleAttribute(addedStyle, testStyle, CSS.Attribute.DISPLAY).toString().indexOf(decodeString("")) != -1)
                    return true;
                cssAttribute = getStyleAttribute(addedStyle, testStyle, decodeString(""));
            } else
            {
                cssAttribute = getStyleAttribute(addedStyle, testStyle, decodeString(""));
            }
        } else
        {
            cssAttribute = getStyleAttribute(addedStyle, testStyle, decodeString(""));
        }
        if(cssAttribute != null)
        {
            if(testStyle.isDefined(decodeString("")))
            {
                if(getStyleAttribute(addedStyle, testStyle, decodeString("")).toString().indexOf(decodeString("")) != -1)
                    return true;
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
                if(getStyleAttribute(addedStyle, testStyle, CSS.Attribute.DISPLAY).toString().indexOf(decodeString("")) != -1)
                    return true;
                cssAttribute = getStyleAttribute(addedStyle, testStyle, decodeString(""));
            } else
            {
                cssAttribute = getStyleAttribute(addedStyle, testStyle, decodeString(""));
            }
        } else
        {
            cssAttribute = getStyleAttribute(addedStyle, testStyle, decodeString(""));
        }
        if(cssAttribute != null && testStyle.isDefined(decodeString("")) && getStyleAttribute(addedStyle, testStyle, decodeString("")).toString().indexOf(decodeString("")) != -1)
            return true;
        else
            return false;
    }

    public static boolean hasStyleValue(View testStyle, StyleSheet addedStyle)
    {
        AttributeSet testedStyle = testStyle.getElement().getAttributes();
        Object cssAttribute = getStyleAttribute(addedStyle, testedStyle, decodeString(""));
        if(cssAttribute != null)
        {
            if(testedStyle.isDefined(decodeString("")))
            {
                if(getStyleAttribute(addedStyle, testedStyle, decodeString("")).toString().indexOf(decodeString("")) != -1)
                    return true;
                testedStyle = testStyle.getAttributes();
                cssAttribute = getStyleAttribute(addedStyle, testedStyle, decodeString(""));
            } else
            {
                testedStyle = testStyle.getAttributes();
                cssAttribute = getStyleAttribute(addedStyle, testedStyle, decodeString(""));
            }
        } else
        {
            testedStyle = testStyle.getAttributes();
            cssAttribute = getStyleAttribute(addedStyle, testedStyle, decodeString(""));
        }
        if(cssAttribute != null && testedStyle.isDefined(decodeString("")) && getStyleAttribute(addedStyle, testedStyle, decodeString("")).toString().indexOf(decodeString("")) != -1)
            return true;
        else
            return false;
    }

    public static boolean hasAlternateStyleValue(View testStyle, StyleSheet addedStyle)
    {
        AttributeSet testedStyle = testStyle.getElement().getAttributes();
        Object cssAttribute = getStyleAttribute(addedStyle, testedStyle, decodeString(""));
        if(cssAttribute != null)
        {
            if(testedStyle.isDefined(decodeString("")))
            {
                if(getStyleAttribute(addedStyle, testedStyle, decodeString("")).toString().indexOf(decodeString("")) != -1)
                    return true;
                testedStyle = testStyle.getAttributes();
                cssAttribute = getStyleAttribute(addedStyle, testedStyle, decodeString(""));
            } else
            {
                testedStyle = testStyle.getAttributes();
                cssAttribute = getStyleAttribute(addedStyle, testedStyle, decodeString(""));
            }
        } else
        {
            testedStyle = testStyle.getAttributes();
            cssAttribute = getStyleAttribute(addedStyle, testedStyle, decodeString(""));
        }
        if(cssAttribute != null && testedStyle.isDefined(decodeString("")) && getStyleAttribute(addedStyle, testedStyle, decodeString("")).toString().indexOf(decodeString("")) != -1)
            return true;
        else
            return false;
    }

    public static boolean hasClearStyle(View View1, StyleSheet styleSheet1)
    {
        Style rule = styleSheet1.getRule((HTML.Tag)View1.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), View1.getElement());
        AttributeSet style = rule;
        if(style != null)
        {
            if(isCleared(rule, styleSheet1))
                return true;
            style = View1.getElement().getAttributes();
            if(isCleared(style, styleSheet1))
                return true;
        } else
        {
            style = View1.getElement().getAttributes();
            if(isCleared(style, styleSheet1))
                return true;
        }
        if(isCleared(View1.getAttributes(), styleSheet1))
            return true;
        return false;
    }

    public static boolean hasDisplayStyle(View View1, StyleSheet styleSheet1)
    {
        Style rule = styleSheet1.getRule((HTML.Tag)View1.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), View1.getElement());
        AttributeSet style = rule;
        if(style != null)
        {
            if(hasLeftFloat(rule, styleSheet1))
                return true;
            style = View1.getElement().getAttributes();
            if(hasLeftFloat(style, styleSheet1))
                return true;
        } else
        {
            style = View1.getElement().getAttributes();
            if(hasLeftFloat(style, styleSheet1))
                return true;
        }
        if(hasLeftFloat(View1.getAttributes(), styleSheet1))
            return true;
        return false;
    }

    public static boolean hasTextAlignStyle(View View1, StyleSheet styleSheet1)
    {
        Style rule = styleSheet1.getRule((HTML.Tag)View1.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), View1.getElement());
        AttributeSet style = rule;
        if(style != null)
        {
            if(hasRightFloat(rule, styleSheet1))
                return true;
            style = View1.getElement().getAttributes();
            if(hasRightFloat(style, styleSheet1))
                return true;
        } else
        {
            style = View1.getElement().getAttributes();
            if(hasRightFloat(style, styleSheet1))
                return true;
        }
        if(hasRightFloat(View1.getAttributes(), styleSheet1))
            return true;
        return false;
    }

    public static boolean isCleared(AttributeSet style, StyleSheet styleSheet1)
    {
        Object floatVal1 = getStyleAttribute(styleSheet1, style, CSS.Attribute.CLEAR);
        if(floatVal1 == null)
            return false;
        if(getStyleAttribute(styleSheet1, style, CSS.Attribute.CLEAR).toString().indexOf(decodeString("")) != -1)
            return true;
        else
            return false;
    }

    static HTML.Tag blockTags[] = {
        HTML.Tag.BLOCKQUOTE, HTML.Tag.BODY, HTML.Tag.CAPTION, HTML.Tag.CENTER, HTML.Tag.DD, HTML.Tag.DIR, HTML.Tag.DIV, HTML.Tag.DL, HTML.Tag.FORM, HTML.Tag.FRAMESET, 
        HTML.Tag.HTML, HTML.Tag.LI, HTML.Tag.OL, HTML.Tag.TABLE, HTML.Tag.TD, HTML.Tag.TR, HTML.Tag.UL
    };
    static HTML.Tag paragraphTags[] = {
        HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT
    };
    static float defaultIndent[] = {
        2F
    };
    static float dashedPattern[] = {
        7F
    };

}
