package obnotia.administration.editors;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

import obnotia.html.form.HtmlElement;

public class CssUtil {
    
    static HTML.Tag[] blockTags2 = {
        HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4,
        HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT
    };
    static float[] defaultFloatValues = {7.0F};
    
    public static boolean hasClearValue(AttributeSet attrs, StyleSheet styles) {
        Object attr = getStyleAttribute(styles, attrs, CSS.Attribute.CLEAR);
        if (attr == null) return false;
        attr = CssUtil.getStyleAttribute(styles, attrs, CSS.Attribute.CLEAR);
        int leftIndex = attr.toString().indexOf(unscrambleText(""));
        if (leftIndex != -1) return true;
        return false;
    }
    
    public static boolean isClearDefined(AttributeSet attrs, StyleSheet styles) {
        if (attrs.getAttribute(CSS.Attribute.CLEAR) == null) return false;
        boolean defined = attrs.isDefined(CSS.Attribute.CLEAR);      
        if (defined) {
            defined = attrs.getAttribute(CSS.Attribute.CLEAR).toString().indexOf(unscrambleText("")) != -1;
        }
        if (defined) return true;
        return false;
    }
    
    
    public static boolean hasDisplayTag(View aview, StyleSheet styles) {
        boolean hasLeftFloat = false;
        Style sstyle = styles.getRule((HTML.Tag) aview.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute), aview.getElement());
        if (sstyle != null) {
            hasLeftFloat = hasLeftFloat(sstyle,styles);
            if (hasLeftFloat) return true;
            hasLeftFloat = hasLeftFloat(aview.getElement().getAttributes(),styles);
        }
        else hasLeftFloat = hasLeftFloat(aview.getElement().getAttributes(),styles);
	
        if (hasLeftFloat) return true;
        hasLeftFloat = hasLeftFloat(aview.getAttributes(),styles);
                	
        if (hasLeftFloat) return true;
        
        return false;
    }
    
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
            leftAttr = getStyleAttribute(styles, attrs, CSS.Attribute.DISPLAY).toString();
            int leftIndex = leftAttr.toString().indexOf(unscrambleText(""));
            if (leftIndex != -1) return true;
            else leftAttr = getStyleAttribute(styles, attrs, CSS.Attribute.FLOAT);
        }
        else {
            leftAttr = getStyleAttribute(styles, attrs, CSS.Attribute.FLOAT);
        }
        if (leftAttr == null) return false;
        leftAttr = getStyleAttribute(styles, attrs, CSS.Attribute.FLOAT);
        int leftIndex = leftAttr.toString().indexOf(unscrambleText(""));
        if (leftIndex != -1) return true;
        return false;
    }
    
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
        int rightIndex = rightAttr.toString().toLowerCase().indexOf(unscrambleText(""));
        if (rightIndex != -1) return true;
        return false;
    }
    
    
    public static boolean isRightAlignedInView(View aview, StyleSheet styles) {
        boolean isDisplay = isBlockDisplay(aview.getElement().getAttributes(),styles);
        if (isDisplay) return true;
        isDisplay = isBlockDisplay(aview.getAttributes(),styles);
        if (isDisplay) return true;
        return false;
    }
    
    public static boolean isBlockDisplay(AttributeSet attrs, StyleSheet styles) {
        if (getStyleAttribute(styles, attrs, CSS.Attribute.DISPLAY)==null) return false;
        boolean display = attrs.isDefined(CSS.Attribute.DISPLAY) && getStyleAttribute(styles, attrs, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(unscrambleText(""));
        if (display) return true;
        return false;
    }
    
    public static boolean isBlockElement(Element element, StyleSheet styles) {
        boolean display = false;
        if (getElementStyle(element, CSS.Attribute.DISPLAY)==null) return false;
        display = element.getAttributes().isDefined(CSS.Attribute.DISPLAY) && getElementStyle(element, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(unscrambleText(""));
        if (display) return true;
        return false;
    }
    
    
    public static JComponent getComponentFor(HtmlElement el, HTMLEditor edit) {
        return getComponentOfElement(el.element, edit.getEditorPane());
    }
    
    public static JComponent getComponentForPane(HtmlElement el, JEditorPane ep) {
        return getComponentOfElement(el.element, ep);
    }
    
    public static JComponent getComponentOfElement(Element elem, JEditorPane ep) {
        View view = findView(elem, ep);
        if (!(view instanceof ComponentView)) return null;
        ComponentView cview = (ComponentView) view;
        return (JComponent) cview.getComponent();
    }
    
    public static Element getElementOfComponent(JComponent component, HTMLEditor edit) {
        return getElementOfComponentPane(component, edit.getEditorPane());
    }
    
    public static Element getElementOfComponentPane(JComponent component, JEditorPane ep) {
        View view = findViewOfComponent(component, ep);
        if (view==null) return null;
        return view.getElement();
    }
    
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
    
    public static String replaceFirstMatch(String source, String oldPart, String newPart, String restrictionRight) {
        if (oldPart.equals(newPart)) return source;
        if (oldPart.equals("")) return source;
        int location = 0;
        try {
            while (location != -1) {
                int match = source.indexOf(oldPart, location);
                if (match==-1) match = source.indexOf(oldPart.toLowerCase(), location);
                if (match==-1) match = source.indexOf(oldPart.toUpperCase(), location);
                if (match==-1) return source;
                if (restrictionRight!=null) {
                    int length = restrictionRight.length();
                    if (length <= source.length()) {
                        String s2 = source.substring(match + 1, match + 1 + length);
                        if (s2.equals(restrictionRight)) {
                            location = match + 1;
                            continue;
                        }
                    } 
                }
                String st1 = source.substring(0, match);
                String st2 = source.substring(match + oldPart.length());
                source = st1 + newPart + st2;
                location = st1.length() + newPart.length();
            }
        }
        catch (Throwable th) {
        }
        return source;
    }
    
    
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
                    location = st1.length() + newPart.length();
                }
            }
        }
        catch (Throwable th) {
            th.printStackTrace();
        }
        return source;
    }
    
}
