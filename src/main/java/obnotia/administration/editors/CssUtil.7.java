package obnotia.administration.editors;
import java.awt.Color;
import java.util.StringTokenizer;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class CssUtil {

    static HTML.Tag[] blockTags = {HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2,
                                    HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5,
                                    HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT};

    static float[] defaultIndent = {2};
    static float[] dashedPattern = {7.f};


    /**
    * parses the border CSS style and the more specific border color CSS style to return a border color
    */
    public static Color getBorderColor(Element element, AttributeSet attr) {
        Object cssObject = attr.getAttribute(CSS.Attribute.BORDER_COLOR);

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
            Color color = resolveBorderColor(element, attr, CSS.Attribute.BORDER_TOP);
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
    * parses the border-bottom CSS style and the more specific border color CSS style to return a border color
    */
    public static Color getBottomBorderColor(Element element, AttributeSet attr) {
        Object cssObject = attr.getAttribute(CSS.Attribute.BORDER_BOTTOM);
        if (cssObject != null) {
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
        Object cssObject = attr.getAttribute(cssAttribute);
        if (cssObject == null) {
            return Color.gray;
        }

        String value = attr.getAttribute(cssAttribute).toString();

        if (cssAttribute == CSS.Attribute.BORDER_COLOR) {
            return ((HTMLDocument)element.getDocument()).getStyleSheet().stringToColor(value);
        } else {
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

                return Color.gray;
            } else {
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
        if (cssObject == null) {
            return unscrambleText("");
        }

        String value = attr.getAttribute(cssAttribute).toString();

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
}
