/*
 * An HTML editor kit for a Swing editor pane that supplies its own parser, view factory, writer,
 * document type and style sheet, and decides which attributes carry over to newly typed text.
 * install records the pane, and later calls use it to find the enclosing HTMLEditor through
 * CssUtil for default fonts, line length and the document style sheet. getStyleSheet builds the
 * kit-wide sheet from a bundled resource on first use, and createDefaultDocument layers it under
 * the per-document sheet of a new EditorDocument. getInputAttributes and createInputAttributes
 * share the inputAttributes set and the three pending flags, and a set flag is cleared once it has
 * been applied. Most branches depend on the static EditorDocument.guard being zero.
 */
package obnotia.administration.editors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.MinimalHTMLWriter;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.editors.d.TagComponentBase;
import obnotia.administration.editors.parser.DtdParserDelegator;

public class StyledHtmlEditorKit extends HTMLEditorKit {
    /**
     * Kit-wide rules, built on first call to getStyleSheet unless setStyleSheet supplied a sheet
     * before that.
     */
    StyleSheet styleSheet;

    /**
     * Returned by getViewFactory whenever no custom factory class is configured or its instance
     * could not be created.
     */
    private ViewFactory defaultViewFactory = new HtmlViewFactory();

    /**
     * Both static, so setViewFactoryClass affects every kit instance at once.
     */
    static String viewFactoryClassName = null;
    static ViewFactory viewFactoryInstance = null;

    /**
     * Created once per kit by ensureInputAttributes and reused, so changes persist between calls.
     */
    MutableAttributeSet inputAttributes;
    HTMLEditor editor;
    boolean suppressed = false;
    String defaultStyle = null;
    int stateIndex = -1;
    /**
     * When true, the next createInputAttributes strips the matching font family, font size or
     * color attributes and resets the flag.
     */
    boolean fontFamilyPending = false;
    boolean fontSizePending = false;
    boolean colorPending = false;
    JEditorPane editorPane;
    /**
     * Cached after the first successful load so the class is looked up by name only once.
     */
    static Class resourceLoaderClass;

    public void insertHTML(HTMLDocument doc, int offset, String html, int popDepth, int pushDepth, HTML.Tag insertTag) throws BadLocationException, IOException {
        try {
            if (CssUtil.isRightToLeft(doc)) {
            }
        } catch (Throwable th) {
        }
        // Insertion itself is left entirely to HTMLEditorKit; any exception from the right-to-left
        // test is swallowed so it cannot block the insert.
        super.insertHTML(doc, offset, html, popDepth, pushDepth, insertTag);
    }

    /**
     * Resolves the resource relative to a class loaded by name; every failure, including a missing
     * class or an unset cache, yields null instead of an exception.
     */
    static InputStream openResource(String name) {
        try {
            Class loaderClass = resourceLoaderClass;
            if (EditorDocument.guard == 0) {
                if (loaderClass == null) {
                    resourceLoaderClass = loaderClass = loadClass(decodeString(""));
                } else {
                    loaderClass = resourceLoaderClass;
                }
            }
            return loaderClass.getResourceAsStream(name);
        } catch (Throwable th) {
            return null;
        }
    }

    public void setStyleSheet(StyleSheet ss) {
        styleSheet = ss;
    }

    public StyleSheet getStyleSheet() {
        StyleSheet ss = styleSheet;
        if (EditorDocument.guard == 0 && ss == null) {
            // The new sheet is assigned before loading, so if reading fails part-way its partial
            // rules stay and the JDK defaults are added on top.
            styleSheet = new StyleSheet();
            try {
                InputStream in = openResource(decodeString(""));
                // A null stream from openResource makes this constructor throw, which routes to
                // the fallback below.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                			styleSheet.loadRules(reader, null);
                reader.close();
            } catch (Throwable th) {
                // the kit's own rules can't be read: the JDK's default rules serve
                styleSheet.addStyleSheet(super.getStyleSheet());
            }
            ss = styleSheet;
        }
        return ss;
    }

    /**
     * The class needs a public no-argument constructor; once an instance exists, later calls only
     * record the new name and keep the existing instance. Errors are printed, not thrown.
     */
    public static void setViewFactoryClass(String className) {
        try {
            if (EditorDocument.guard == 0) {
                viewFactoryClassName = className;
                if (viewFactoryInstance != null) {
                    return;
                } else {
                    className = viewFactoryClassName;
                }
            }
            viewFactoryInstance = (ViewFactory) Class.forName(className).newInstance();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public ViewFactory getViewFactory() {
        if (viewFactoryClassName == null) {
            return defaultViewFactory;
        } else if (EditorDocument.guard != 0 || viewFactoryInstance != null) {
            return viewFactoryInstance;
        } else {
            return defaultViewFactory;
        }
    }

    /**
     * With guard zero, HTML documents go through EditorHtmlWriter; other styled documents get
     * MinimalHTMLWriter; everything else uses the superclass writer.
     */
    public void write(Writer out, Document doc, int offset, int len) throws IOException, BadLocationException {
        int guard = EditorDocument.guard;
        if (guard == 0 && doc instanceof HTMLDocument) {
            EditorHtmlWriter writer = new EditorHtmlWriter(out, (HTMLDocument) doc, offset, len);
            HTMLEditor editor = CssUtil.findEditorAncestor(editorPane);
            // Requires the HTML document to be an EditorDocument and an enclosing editor to exist;
            // a positive depth switches to unindented output wrapped at one more than the editor's
            // lineLength, e.g. 80 becomes 81.
            if (doc != null && ((EditorDocument) doc).depth > 0) {
                writer.setLineLength(editor.lineLength + 1);
                writer.setNoIndent(true);
            }
            writer.write();
        } else if (guard == 0 ? doc instanceof StyledDocument : doc instanceof HTMLDocument) {
            new MinimalHTMLWriter(out, (StyledDocument) doc, offset, len).write();
            if (guard != 0) {
                super.write(out, doc, offset, len);
            }
        } else {
            super.write(out, doc, offset, len);
        }
    }

    /**
     * The set is an unnamed style of the kit's sheet, so resolving it may trigger the sheet's lazy
     * load.
     */
    public MutableAttributeSet ensureInputAttributes() {
        MutableAttributeSet attrs = inputAttributes;
        if (EditorDocument.guard == 0 && attrs == null) {
            inputAttributes = getStyleSheet().addStyle(null, null);
            attrs = inputAttributes;
        }
        return attrs;
    }

    public MutableAttributeSet getInputAttributes() {
        int guard = EditorDocument.guard;
        inputAttributes = ensureInputAttributes();
        // If either marker attribute is present, the whole set is emptied and reset to plain
        // content before defaults are reapplied.
        if (guard == 0 && inputAttributes != null &&
                (inputAttributes.getAttribute(decodeString("")) != null ||
                        inputAttributes.getAttribute(decodeString("")) != null)) {
            inputAttributes.removeAttributes(inputAttributes);
            inputAttributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
        }
        // Composed input-method text must never leak into the attributes of new input.
        inputAttributes.removeAttribute(StyleConstants.ComposedTextAttribute);
        if (guard == 0) {
            // A static switch that skips the editor lookup and the default fonts entirely.
            if (HTMLEditor.skipDefaultFont) {
                return inputAttributes;
            }
            try {
                editor = CssUtil.findEditorAncestor(editorPane);
            } catch (Throwable th) {
            }
            // Apply the editor's default font only where none is set yet.
            if (editor != null && editor.defaultFontFamily != null) {
                if (inputAttributes.getAttribute(StyleConstants.FontFamily) == null) {
                    StyleConstants.setFontFamily(inputAttributes, editor.defaultFontFamily);
                }
            }
            // Fills only missing values: with defaultFontSize 12 and no size set, the input gets
            // 12; an existing 14 is left alone; -1 means no default.
            if (editor != null && editor.defaultFontSize != -1) {
                if (inputAttributes.getAttribute(StyleConstants.FontSize) == null) {
                    StyleConstants.setFontSize(inputAttributes, editor.defaultFontSize);
                }
            }
        }
        if (defaultStyle != null) {
        }
        if (stateIndex != -1) {
        }
        return inputAttributes;
    }

    public void setDefaultStyle(String ds) {
        defaultStyle = ds;
    }

    public void setStateIndex(int index) {
        stateIndex = index;
    }

    /**
     * A new parser on every call; createDefaultDocument installs one per document.
     */
    protected HTMLEditorKit.Parser getParser() {
        return new DtdParserDelegator();
    }

    /**
     * Refills set for text typed at elem: possibly the preceding run's attributes, then elem's
     * own, then removals that keep new text plain.
     */
    protected void createInputAttributes(Element elem, MutableAttributeSet set) {
        int guard = EditorDocument.guard;
        set.removeAttributes(set);
        EditorDocument doc = (EditorDocument) elem.getDocument();
        try {
            Element run = null;
            if (guard != 0) {
                run = elem;
            } else if (elem.getStartOffset() > 0) {
                Element current = doc.getCharacterElement(elem.getStartOffset() - 1);
                // The preceding run is inherited only next to a line break.
                if ((current.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BR
                        || elem.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BR)
                        && current.getStartOffset() > 1) {
                    run = current;
                }
            }
            if (run != null) {
                AttributeSet old = run.getAttributes().copyAttributes();
                MutableAttributeSet newset = new SimpleAttributeSet();
                newset.addAttributes(old);
                // The name is dropped so inherited attributes don't turn new text into a break or
                // other element.
                newset.removeAttribute(StyleConstants.NameAttribute);
                set.addAttributes(newset);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        TagComponentBase comp = (TagComponentBase) elem.getAttributes().getAttribute(decodeString(""));
        String tId = (String) elem.getAttributes().getAttribute(decodeString(""));
        Object name = comp;
        if (guard == 0) {
            // When comp is present its tag id must be non-null; a matching id stores the
            // component's content in componentValues under the element's VALUE attribute.
            if (comp != null && tId.equals(decodeString(""))) {
                HTMLEditor.componentValues.put(elem.getAttributes().getAttribute(HTML.Attribute.VALUE), comp.getContent2());
            }
            // Added after the inherited run, so the element's own values win for any shared key.
            set.addAttributes(elem.getAttributes());
            set.removeAttribute(StyleConstants.ComposedTextAttribute);
            name = set.getAttribute(StyleConstants.NameAttribute);
        }
        boolean removeColor = name instanceof HTML.Tag;
        if (guard == 0) {
            if (removeColor) {
                HTML.Tag tag = (HTML.Tag) name;
                // Images, rules, breaks, comments, form controls and unknown tags become plain
                // content so typing next to them creates text, not another such element; image
                // source and size are dropped so no image is recreated.
                if (tag == HTML.Tag.IMG) {
                    set.removeAttribute(HTML.Attribute.SRC);
                    set.removeAttribute(HTML.Attribute.HEIGHT);
                    set.removeAttribute(HTML.Attribute.WIDTH);
                    set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                } else if ((tag == HTML.Tag.HR) || (tag == HTML.Tag.BR)) {
                    set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                } else if (tag == HTML.Tag.COMMENT) {
                    set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                    set.removeAttribute(HTML.Attribute.COMMENT);
                } else {
                    if (tag == HTML.Tag.INPUT) {
                        set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                        set.removeAttribute(HTML.Tag.INPUT);
                    } else if (tag == HTML.Tag.TEXTAREA) {
                        set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                        set.removeAttribute(HTML.Tag.TEXTAREA);
                    } else if (tag == HTML.Tag.SELECT) {
                        set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                        set.removeAttribute(HTML.Tag.SELECT);
                    } else if (tag instanceof HTML.UnknownTag) {
                        set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                        set.removeAttribute(HTML.Attribute.ENDTAG);
                    }
                }
            }
            // Each flag is cleared right after use, so the strip happens for one rebuild only.
            if (fontFamilyPending) {
                set.removeAttribute(StyleConstants.FontFamily);
                set.removeAttribute(CSS.Attribute.FONT_FAMILY);
                fontFamilyPending = false;
            }
            if (fontSizePending) {
                set.removeAttribute(StyleConstants.FontSize);
                set.removeAttribute(CSS.Attribute.FONT_SIZE);
                fontSizePending = false;
            }
            removeColor = colorPending;
        }
        // With guard zero, color is removed only while colorPending is set.
        if (!removeColor) {
            return;
        }
        set.removeAttribute(StyleConstants.Foreground);
        set.removeAttribute(CSS.Attribute.COLOR);
        colorPending = false;
    }

    public void install(JEditorPane c) {
        // Stored before super.install, since later document, writer and attribute calls look up
        // the editor through this pane.
        editorPane = c;
        super.install(c);
    }

    public Document createDefaultDocument() {
        int guard = EditorDocument.guard;
        StyleSheet styles = getStyleSheet();
        StyleSheet s = null;
        // The document sheet comes from the enclosing editor when one is found; otherwise a fresh
        // empty sheet is used.
        if (guard == 0 && editorPane != null) {
            HTMLEditor ed = CssUtil.findEditorAncestor(editorPane);
            if (ed != null) {
                ed = CssUtil.findEditorAncestor(editorPane);
                s = ed.getDocumentStyleSheet();
            } else {
                s = new StyleSheet();
            }
        } else {
            if (guard != 0) {
                CssUtil.findEditorAncestor(editorPane).getDocumentStyleSheet();
            }
            s = new StyleSheet();
        }
        // Linked rather than merged, so both document rules and the kit-wide rules apply.
        s.addStyleSheet(styles);
        HTMLDocument doc = new EditorDocument(s);
        doc.putProperty(decodeString(""), new Boolean(true));
        doc.setParser(getParser());
        // Asynchronous loading runs at priority 4, and the parser passes content to the document
        // in batches of 100 tokens.
        doc.setAsynchronousLoadPriority(4);
        doc.setTokenThreshold(100);
        return doc;
    }

    /**
     * Turns the checked lookup failure into an Error; openResource still catches it and returns
     * null.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // XORs every character with a repeating five-value key.
    private static String decodeString(String str) {
        char[] chr = str.toCharArray();
        int len = chr.length;
        int i = 0;
        // The early return is needed because the do-while would otherwise read chr[0] of an empty
        // array.
        if (chr.length == 0) return "";
        do {
            int mask = 0;
            // Position i uses key entry i mod 5; XOR is its own inverse, so applying the method
            // twice returns the input.
            switch (i % 5) {
                case 0:
                    mask = (int) 6;
                    break;
                case 1:
                    mask = (int) 19;
                    break;
                case 2:
                    mask = (int) 50;
                    break;
                case 3:
                    mask = (int) 86;
                    break;
                default:
                    mask = (int) 18;
            }
            chr[i] = (char) (chr[i] ^ mask);
            i++;
        } while (i < len);
        return new String(chr);
    }
}
