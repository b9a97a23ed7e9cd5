package obnotia.administration.editors;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

// Helpers that resolve style attributes of elements through the document's style sheet
// and rewrite the HTML of the document's root elements.
public class CssUtil {

    static HTML.Tag[] blockTags2 = {HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT};


    public static Object getStyleAttribute(StyleSheet styles, AttributeSet aset, String sAttrName) {
        Object value = null;


        String attClass = (String) aset.getAttribute(HTML.Attribute.CLASS);
        String attId = (String) aset.getAttribute(HTML.Attribute.ID);

        if (attClass != null) {
            if (aset.containsAttribute(HTML.Attribute.CLASS, attClass)) {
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

        if (value != null) {
            if (aset.containsAttribute(sAttrName, value)) {
                return value;
            }
        }
        return null;
    }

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

        AttributeSet rule = styles.getRule(element.getAttributes().getAttribute(StyleConstants.NameAttribute).toString());

        if (rule != null ) {
            value = rule.getAttribute(sAttr);
            if (value != null) {
                return rule.getAttribute(sAttr);
            }
        }

        value = element.getAttributes().getAttribute(sAttr);

        if (value != null) {
            if (element.getAttributes().containsAttribute(sAttr, value)) {
                return value;
            } else {
                if (element.getName().equals(unscrambleText(""))) {
                    rule = styles.getRule((HTML.Tag) element.getAttributes().getAttribute(StyleConstants.NameAttribute), element);
                    if (rule != null) {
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

        if (((EditorDocument) jEditorPane.getDocument()).rootElements.isEmpty()) {
            return;
        }
        Element[] roots = new Element[((EditorDocument) jEditorPane.getDocument()).rootElements.size()];
        ((EditorDocument) jEditorPane.getDocument()).rootElements.copyInto(roots);
        EditorDocument document = ((EditorDocument) jEditorPane.getDocument());

        editor.updater.beginUpdate();

        for (int i = 0; i < roots.length; i++) {
            sText = editor.getHtmlOfElement(roots[i]);
            try {
                if (sText.indexOf(unscrambleText("")) == -1) {

                    if (sText.indexOf(unscrambleText("")) != -1) {
                        sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                        sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                    } else {
                        sText = unscrambleText("") + sText + unscrambleText("");
                    }
                    document.setInnerHTML(roots[i], "" + s + "" + sText + unscrambleText("") + s + "");

                } else {
                    sText = CssUtil.replaceWord(sText, unscrambleText(""), "");
                    sText = CssUtil.replaceWord(sText, unscrambleText(""), "");
                    sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                    sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), unscrambleText(""));
                    sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), "");

                    sText = CssUtil.replaceAllIgnoreCase(sText, unscrambleText(""), "");
                    document.setInnerHTML(roots[i], sText);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        editor.updater.endUpdate();
    }

    public static void rebuildElementsHtml(HTMLEditor editor, JEditorPane pane, String sCustomTag) {
        if (((EditorDocument) pane.getDocument()).rootElements.isEmpty()) {
            return;
        }
        Element[] roots = new Element[((EditorDocument) pane.getDocument()).rootElements.size()];
        ((EditorDocument) pane.getDocument()).rootElements.copyInto(roots);
        EditorDocument doc = (EditorDocument) pane.getDocument();
        boolean bOpenCustonTag = false;
        doc.beginUpdate();

        for (int i = 0; i < roots.length; i++) {
            String sNewHTML = "";
            for (int e = 0; e < roots[i].getElementCount(); e++) {
                Element element = roots[i].getElement(e);
                if (element != null) {
                    if (isTag(element, HTML.Tag.P)) {
                        if (!bOpenCustonTag) {
                            sNewHTML += "" + sCustomTag + "";
                            bOpenCustonTag = true;
                        }
                        String sText = editor.getHtml(element);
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
                        String sText = editor.getHtml(element);

                        sNewHTML += unscrambleText("") + sText + unscrambleText("");
                        continue;
                    }

                    if (isTag(element, HTML.Tag.UL) || isTag(element, HTML.Tag.OL)) {
                        if (bOpenCustonTag) {
                            sNewHTML += unscrambleText("") + sCustomTag + "";
                            bOpenCustonTag = false;
                        }
                        String sText = editor.getHtml(element);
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
                    String sText = editor.getHtml(element);
                    sNewHTML += sText;
                }
            }
            try {
                if (bOpenCustonTag) {
                    sNewHTML += unscrambleText("") + sCustomTag + "";
                    bOpenCustonTag = false;
                }
                doc.setInnerHTML(roots[i], sNewHTML);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        doc.endUpdate();
    }

}
