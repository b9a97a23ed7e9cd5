/*
 * Turns a Swing HTMLDocument, whole or within a character range, into HTML text by overriding the
 * tag, attribute and text hooks of the standard HTMLWriter. The tree walk in writeElement calls
 * startTag, emptyTag and endTag for each element. Before start tags, end tags and void tags,
 * closeOutUnwantedEmbeddedTags reconciles the inline tags already opened with the element's
 * attributes, and writeEmbeddedTags opens the ones that are newly needed. Open inline tags live in
 * the parallel vectors openTagStack and openAttributes, so both must be pushed and removed at the
 * same index. The inPre flag, the noIndent flag and the editor's compact output setting decide
 * whether indentation and line separators are written, and write(char[], int, int) wraps long text
 * at whitespace when wrapping is allowed.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.Option;

import obnotia.administration.editors.d.TagComponentBase;

public class EditorHtmlWriter extends HTMLWriter {
    /**
     * Start offset of the range to write; writeElement treats both ends of the range as inclusive.
     */
    int rangeStart;
    /**
     * Length of the range; the last offset accepted is rangeStart plus this value.
     */
    int rangeLength;
    /**
     * Every tag opened by writeEmbeddedTags is added here, and closeOpenTags closes them in
     * reverse order and then empties the list.
     */
    Vector openTags = new Vector();
    /**
     * Converts element attributes before embedded tags and script attributes are written; both
     * constructors hand it the document.
     */
    HtmlAttributeConverter styleFilter = new HtmlAttributeConverter();
    /**
     * Attribute values of the open inline tags, at the same index as their tag in openTagStack;
     * closeOutUnwantedEmbeddedTags reads them to compare with new attributes and to reopen tags
     * with their original attributes.
     */
    private Vector openAttributes = new Vector(10);
    /**
     * Inline tags currently open in the output, innermost last; writeEmbeddedTags never opens a
     * tag that is already here.
     */
    private Vector openTagStack = new Vector(10);
    /**
     * Scratch list, refilled on each call to closeOutUnwantedEmbeddedTags with the tags that must
     * be dropped.
     */
    private Vector tagsToClose = new Vector(10);
    /**
     * When true, write(String) passes text with a certain prefix through CssUtil.replaceFirstMatch
     * before output.
     */
    public boolean trimSpaces = true;
    /**
     * Changed through setSuppressNewline, which the table, cell and paragraph handling in startTag
     * and endTag call.
     */
    boolean suppressNewline = false;
    boolean lineWrapping = true;
    boolean inComment = false;
    /**
     * True between the start and end of a pre element; while set, void tags and end tags add no
     * indentation or line separators, so preformatted text keeps its layout.
     */
    boolean inPre = false;
    /**
     * When true, indent() writes nothing, whatever the compact setting.
     */
    boolean noIndent = false;

    public EditorHtmlWriter(Writer writer, HTMLDocument document) {
        // Covers the whole document, from offset 0 to its length.
        this(writer, document, 0, document.getLength());
        this.styleFilter.document = document;
    }

    public EditorHtmlWriter(Writer writer, HTMLDocument document, int start, int length) {
        super(writer, document, start, length);
        this.rangeStart = start;
        this.rangeLength = length;
        this.styleFilter.document = document;
    }

    /**
     * Decides whether an unknown tag may be written as a self-closing tag: only when
     * SettingsRegistry holds a boolean setting named after the element and that setting is true; a
     * missing setting or any throwable gives false.
     */
    public boolean isWritableTag(Element element) {
        try {
            element.getAttributes();
            String name = element.getName();
            if (!SettingsRegistry.hasBooleanSetting(name)) {
                return false;
            }

            return SettingsRegistry.getBooleanValue(name);
        } catch (Throwable e) {
            return false;
        }
    }

    protected void emptyTag(Element element) throws BadLocationException, IOException {
        boolean isScript = false;
        AttributeSet attributes = element.getAttributes();
        // The class attribute picks the path: an input with a certain class and an attached
        // component is written as the component's text instead of as a tag.
        String className = (String)element.getAttributes().getAttribute(HTML.Attribute.CLASS);
        String value = (String)element.getAttributes().getAttribute(HTML.Attribute.VALUE);
        if (className == null) {
            isScript = this.matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
        } else if (className.equals(decode(""))) {
            if (this.matchNameAttribute(attributes, HTML.Tag.INPUT)) {
                // The component is stored as an attribute of the element; without it the input
                // falls through to the normal void tag handling below.
                TagComponentBase component = (TagComponentBase)attributes.getAttribute(decode(""));
                if (component != null) {
                    String componentValue = (String)element.getAttributes().getAttribute(decode(""));
                    if (component != null) {
                        // Records the component's current text under the element's value
                        // attribute, so the editor can look it up once writing is done.
                        HTMLEditor.componentValues.put(element.getAttributes().getAttribute(HTML.Attribute.VALUE), component.getText());
                    }

                    // Inline tags are reconciled first so that the component text lands inside the
                    // right formatting tags.
                    this.closeOutUnwantedEmbeddedTags(attributes);
                    this.writeEmbeddedTags(attributes);
                    this.write(component.getText());
                    return;
                }
            }

            isScript = this.matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
        } else {
            isScript = this.matchNameAttribute(element.getAttributes(), HTML.Tag.SCRIPT);
        }

        // Script tags are written by hand as a start or an end tag, depending on the end tag
        // marker, with their attributes passed through the converter.
        if (isScript) {
            AttributeSet scriptAttributes = element.getAttributes();
            Object endTag = scriptAttributes != null ? scriptAttributes.getAttribute(HTML.Attribute.ENDTAG) : null;
            this.write('<');
            if (endTag != null && endTag.equals(decode(""))) {
                this.write('/');
            }

            this.write(element.getName());
            this.writeAttributes(this.styleFilter.convertAttributes(scriptAttributes, this.styleFilter.attributes));
            this.write('>');
        } else {
            AttributeSet elementAttributes = element.getAttributes();
            Object name = elementAttributes.getAttribute(StyleConstants.NameAttribute);
            // An element whose name attribute is not an HTML.Tag produces no output at all.
            if (!(name instanceof HTML.Tag)) {
                return;
            }

            name = elementAttributes.getAttribute(StyleConstants.NameAttribute);
            boolean matched;
            // An unknown tag that is not an end tag is written as a self-closing tag only when
            // isWritableTag allows it; otherwise it matches none of the checks below and reaches
            // the base writer.
            if (name instanceof HTML.UnknownTag && elementAttributes.getAttribute(HTML.Attribute.ENDTAG) == null) {
                if (this.isWritableTag(element)) {
                    this.closeOutUnwantedEmbeddedTags(elementAttributes);
                    this.writeEmbeddedTags(elementAttributes);
                    this.write('<');
                    this.write(element.getName());
                    this.writeAttributes(elementAttributes);
                    this.write(' ');
                    this.write('/');
                    this.write('>');
                    return;
                }

                matched = this.matchNameAttribute(element.getAttributes(), HTML.Tag.IMG);
            } else {
                matched = this.matchNameAttribute(element.getAttributes(), HTML.Tag.IMG);
            }

            // Tries each void tag in turn: img, br, hr, link, meta, input, param and base;
            // anything else, including text content, goes to the base writer.
            if (!matched) {
                matched = this.matchNameAttribute(element.getAttributes(), HTML.Tag.BR);
                if (!matched) {
                    matched = this.matchNameAttribute(element.getAttributes(), HTML.Tag.HR);
                    if (!matched) {
                        matched = this.matchNameAttribute(element.getAttributes(), HTML.Tag.LINK);
                        if (!matched) {
                            matched = this.matchNameAttribute(element.getAttributes(), HTML.Tag.META);
                            if (!matched) {
                                matched = this.matchNameAttribute(element.getAttributes(), HTML.Tag.INPUT);
                                if (!matched) {
                                    matched = this.matchNameAttribute(element.getAttributes(), HTML.Tag.PARAM);
                                    if (!matched) {
                                        matched = this.matchNameAttribute(element.getAttributes(), HTML.Tag.BASE);
                                        if (!matched) {
                                            super.emptyTag(element);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Outside pre, each void tag starts on a new indented line; in compact mode both calls
            // write nothing.
            if (!this.inPre) {
                this.indent();
                this.writeLineSeparator();
            }

            this.closeOutUnwantedEmbeddedTags(elementAttributes);
            this.writeEmbeddedTags(elementAttributes);
            this.write('<');
            this.write(element.getName());
            // A br is written bare, without its attributes.
            if (!this.matchNameAttribute(element.getAttributes(), HTML.Tag.BR)) {
                this.writeAttributes(elementAttributes);
            }

            // Void tags are closed in XHTML style with a space and a slash.
            this.write(' ');
            this.write('/');
            this.write('>');
        }

    }

    /**
     * The base writer calls this to find synthesized elements and writes no tags for them: implied
     * elements, and any element that carries a certain marker attribute.
     */
    protected boolean synthesizedElement(Element element) {
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.IMPLIED)) {
            return true;
        } else {
            Object marker = element.getAttributes().getAttribute(decode(""));
            return marker != null;
        }
    }

    /**
     * Opens the inline tags that the converted attributes ask for and that are not open yet,
     * recording each in the open-tag vectors; font is held back and opened after the others, so it
     * nests innermost among the tags opened here.
     */
    public void writeEmbeddedTags(AttributeSet set) throws IOException {
        try {
            boolean hasFont = false;
            // Converted against the filter's own attribute set, so the tag keys found below come
            // from the converted form, not from the raw element attributes.
            AttributeSet converted = this.styleFilter.convertAttributes(set, this.styleFilter.attributes);
            Vector tags = new Vector();
            Enumeration names = converted.getAttributeNames();

            while(names.hasMoreElements()) {
                Object key = names.nextElement();
                // Only tag keys stand for inline tags; the implied tag and tags whose value is
                // null are skipped.
                if (key instanceof HTML.Tag) {
                    if (key == HTML.Tag.FONT) {
                        if (converted.getAttribute(key) != null) {
                            hasFont = true;
                        }
                    } else if (key != HTML.Tag.IMPLIED) {
                        AttributeSet tagAttributes = (AttributeSet)converted.getAttribute(key);
                        if (tagAttributes == null) {
                            continue;
                        }

                        Integer internalValue = (Integer)tagAttributes.getAttribute(EditorDocument.internalKey);
                        tags.addElement(key);
                    }
                }
            }

            if (hasFont) {
                tags.addElement(HTML.Tag.FONT);
            }

            int index = 0;

            while(index < tags.size()) {
                Object entry = tags.elementAt(index);
                if (entry instanceof HTML.Tag && entry != HTML.Tag.IMPLIED) {
                    HTML.Tag tag = (HTML.Tag)entry;
                    Object value = converted.getAttribute(tag);
                    // A tag whose attribute set carries a certain marker is not opened.
                    boolean skip = value != null && value instanceof AttributeSet && ((AttributeSet)value).getAttribute(decode("")) != null;
                    if (!skip) {
                        value = converted.getAttribute(tag);
                        // Form tags are never opened here, and a tag already on openTagStack is
                        // not opened twice.
                        if (tag != HTML.Tag.FORM && !this.openTagStack.contains(tag)) {
                            this.write('<');
                            this.write(tag.toString());
                            // Attributes are written only when the value is an attribute set
                            // without the end tag marker.
                            if (value != null && value instanceof AttributeSet && ((AttributeSet)value).getAttribute(HTML.Attribute.ENDTAG) == null) {
                                this.writeAttributes((AttributeSet)value);
                            }

                            this.write('>');
                            // The three vectors are pushed together, which keeps openTagStack and
                            // openAttributes aligned by index.
                            this.openTagStack.addElement(tag);
                            this.openAttributes.addElement(value);
                            this.openTags.addElement(tag);
                        }
                    }
                }

                ++index;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // Closes open embedded tags that the new attributes no longer contain and reopens the ones above them that stay.
    protected void closeOutUnwantedEmbeddedTags(AttributeSet set) throws IOException {
        this.tagsToClose.removeAllElements();
        int firstIndex = -1;
        // Attributes are converted once for the whole scan; a null result means every open tag is
        // closed.
        AttributeSet converted = this.styleFilter.convertAttributes(set, null);
        int size = this.openTagStack.size();

        // Scans from the innermost tag outwards; firstIndex ends as the outermost tag that must
        // go, and every tag above it has to be closed as well to keep the nesting valid.
        for(int i = size - 1; i >= 0; --i) {
            HTML.Tag tag = (HTML.Tag)this.openTagStack.elementAt(i);
            Object value = this.openAttributes.elementAt(i);
            boolean close = false;
            if (converted == null) {
                close = true;
            } else {
                close = this.shouldCloseTag(converted, tag, value);
            }

            if (close) {
                firstIndex = i;
                this.tagsToClose.addElement(tag);
            }
        }

        if (firstIndex != -1) {
            boolean closeAll = true;
            // When every tag from firstIndex up is unwanted, all are removed; otherwise only the
            // listed ones are removed, and the rest are closed here and reopened below.
            if (size - firstIndex != this.tagsToClose.size()) {
                closeAll = false;
            }

            int i;
            // Example: open stack b, i, u and new attributes that keep b and u but drop i;
            // firstIndex is 1 and tagsToClose holds only i, so this loop writes </u></i> and
            // removes i, and the next loop reopens u with its stored attributes, giving
            // </u></i><u>.
            for(i = size - 1; i >= firstIndex; --i) {
                HTML.Tag tag = (HTML.Tag)this.openTagStack.elementAt(i);
                if (closeAll || this.tagsToClose.contains(tag)) {
                    this.openTagStack.removeElementAt(i);
                    this.openAttributes.removeElementAt(i);
                }

                // Each tag from the top down to firstIndex is closed in the output, even one that
                // stays, because inner tags must be closed before outer ones.
                this.write('<');
                this.write('/');
                this.write(tag.toString());
                this.write('>');
            }

            size = this.openTagStack.size();

            // Reopens, from outermost to innermost, the surviving tags from firstIndex up, with
            // the attributes they were first opened with.
            for(i = firstIndex; i < size; ++i) {
                HTML.Tag tag = (HTML.Tag)this.openTagStack.elementAt(i);
                this.write('<');
                this.write(tag.toString());
                Object value = this.openAttributes.elementAt(i);
                if (value != null && value instanceof AttributeSet) {
                    this.writeAttributes((AttributeSet)value);
                }

                this.write('>');
            }
        }

    }

    /**
     * Closes every tag recorded in openTags, innermost first, and clears the list.
     */
    protected void closeOpenTags(AttributeSet set) throws IOException {
        int index = this.openTags.size() - 1;

        while(index > -1) {
            this.write('<');
            this.write('/');
            this.write(this.openTags.elementAt(index).toString());
            this.write('>');
            --index;
        }

        this.openTags.removeAllElements();
    }

    public void writeAttributes(AttributeSet set) throws IOException {
        // An attribute set marked as an end tag writes nothing.
        if (set.getAttribute(HTML.Attribute.ENDTAG) != null) {
            return;
        } else {
            AttributeSet copy = set.copyAttributes();
            MutableAttributeSet attributes = new SimpleAttributeSet(copy);
            // With style conversion on, style-related keys are folded into one style attribute by
            // copyStyleAttributes, and the remaining keys are written directly as key, separator
            // and value, bypassing the base writer.
            if (HTMLEditor.isStyleConversionEnabled()) {
                AttributeSet converted = new SimpleAttributeSet();
                copyStyleAttributes(set, (MutableAttributeSet)converted);
                Enumeration names = converted.getAttributeNames();

                while(names.hasMoreElements()) {
                    Object key = names.nextElement();
                    // Tag keys, StyleConstants keys, the end tag marker and the document's
                    // internal, class and id keys are never written as attributes.
                    if (key instanceof HTML.Tag) {
                        continue;
                    }

                    if (key instanceof StyleConstants) {
                        continue;
                    }

                    if (key == HTML.Attribute.ENDTAG) {
                        continue;
                    }

                    if (key == EditorDocument.internalKey) {
                        continue;
                    }

                    if (key == EditorDocument.classKey) {
                        continue;
                    }

                    if (key == EditorDocument.idKey) {
                        continue;
                    }

                    // The class and id attributes take their values from the document's classKey
                    // and idKey entries when those are present.
                    if (key == HTML.Attribute.CLASS && converted.getAttribute(EditorDocument.classKey) != null && converted.isDefined(EditorDocument.classKey)) {
                        this.write(" " + key + decode("") + converted.getAttribute(EditorDocument.classKey) + "");
                    } else if (key == HTML.Attribute.ID && converted.getAttribute(EditorDocument.idKey) != null && converted.isDefined(EditorDocument.idKey)) {
                        this.write(" " + key + decode("") + converted.getAttribute(EditorDocument.idKey) + "");
                    } else {
                        this.write(" " + key + decode("") + converted.getAttribute(key) + "");
                    }
                }

                // Returns here so the attributes are not written a second time by the base writer.
                return;
            } else {
                // Without conversion the internal key is removed and every string value is passed
                // through HTMLEditor.attributeValue before the base writer prints the set.
                attributes.removeAttribute(EditorDocument.internalKey);
                for (Enumeration names = copy.getAttributeNames(); names.hasMoreElements();) {
                    Object key = names.nextElement();
                    if (copy.getAttribute(key) instanceof String) {
                        attributes.addAttribute(key, HTMLEditor.attributeValue(copy.getAttribute(key)));
                    }
                }
                super.writeAttributes(attributes);
            }
        }
    }

    /**
     * Builds target from source, gathering every CSS key, every CssStyleKey and a fixed set of
     * named keys into one style string stored as the style attribute; other non-string keys are
     * copied as they are, and string keys are copied unless they match one of two names.
     */
    private static void copyStyleAttributes(AttributeSet source, MutableAttributeSet target) {
        Enumeration names = source.getAttributeNames();
        String style = "";

        while(names.hasMoreElements()) {
            Object key = names.nextElement();
            if (key instanceof CSS.Attribute || key instanceof CssStyleKey
                    || key.toString().equalsIgnoreCase(decode(""))
                    || key.toString().equalsIgnoreCase(decode(""))
                    || key.toString().equalsIgnoreCase(decode(""))
                    || key.toString().equalsIgnoreCase(decode(""))
                    || key.toString().equalsIgnoreCase(decode(""))
                    || key.toString().equalsIgnoreCase(decode(""))
                    || key.toString().equalsIgnoreCase(decode(""))
                    || key.toString().equalsIgnoreCase(decode(""))) {
                // style keys are collected into the style attribute
                if (key == CSS.Attribute.TEXT_ALIGN && source.isDefined(HTML.Attribute.ALIGN)) {
                    // Text alignment is left out of the style when an align attribute exists, so
                    // the alignment is not given twice.
                    continue;
                }

                // Keys with null values add nothing to the style.
                if (source.getAttribute(key) == null) {
                    continue;
                }

                if (source.getAttribute(key).toString() == null) {
                    continue;
                }

                style = style + key + "" + source.getAttribute(key) + "";
            } else if (!(key instanceof String)) {
                target.addAttribute(key, source.getAttribute(key));
            } else if (!key.toString().equalsIgnoreCase(decode("")) && !key.toString().equalsIgnoreCase(decode(""))) {
                target.addAttribute(key, source.getAttribute(key));
            }
        }

        // The style attribute is added only when at least one key was collected.
        if (style.length() > 0) {
            target.addAttribute(HTML.Attribute.STYLE, style);
        }
    }

    /**
     * Works like copyStyleAttributes for font and table attributes: size, face and color become
     * style text, with size turned into points through the document's style sheet, and the
     * matching CSS attribute is removed from target so it is not given twice; border and
     * cellspacing are copied under their own key and under a second key.
     */
    private void copyFontAttributes(AttributeSet source, MutableAttributeSet target) {
        Enumeration names = source.getAttributeNames();
        String style = "";

        while(names.hasMoreElements()) {
            Object key = names.nextElement();
            if (key instanceof CSS.Attribute) {
                style = style + " " + key + "" + source.getAttribute(key) + "";
                continue;
            }

            Object value = source.getAttribute(key);
            if (key == HTML.Attribute.SIZE) {
                target.removeAttribute(CSS.Attribute.FONT_SIZE);
                style = style + decode("") + ((HTMLDocument)(this.getDocument())).getStyleSheet().getPointSize("" + value) + decode("") + "";
            } else if (key == HTML.Attribute.FACE) {
                target.removeAttribute(CSS.Attribute.FONT_FAMILY);
                style = style + decode("") + value + "";
            } else if (key == HTML.Attribute.COLOR) {
                target.removeAttribute(CSS.Attribute.COLOR);
                style = style + decode("") + value + "";
            } else if (key == HTML.Attribute.BORDER) {
                target.removeAttribute(decode(""));
                target.addAttribute(decode(""), value);
                target.addAttribute(key, value);
            } else if (key == HTML.Attribute.CELLSPACING) {
                target.removeAttribute(decode(""));
                target.addAttribute(decode(""), value);
                target.addAttribute(key, value);
            } else if (!key.equals(decode("")) && !key.equals(decode("")) && !key.equals(decode("")) && !key.equals(decode(""))) {
                target.addAttribute(key, value);
            }
        }

        if (style.length() > 0) {
            target.addAttribute(HTML.Attribute.STYLE, style);
        }
    }

    public void setSuppressNewline(boolean suppressNewline) {
        this.suppressNewline = suppressNewline;
    }

    public boolean isCompactOutput() {
        // Compact output is read from a static field of HTMLEditor, so one setting applies to
        // every writer at once.
        return HTMLEditor.compactOutput;
    }

    protected boolean getCanWrapLines() {
        // Compact output disables line wrapping; otherwise the base writer's setting applies.
        return this.isCompactOutput() ? false : super.getCanWrapLines();
    }

    protected void writeLineSeparator() throws IOException {
        // In compact mode no line separators are written; any throwable from the base writer is
        // swallowed, so a failed separator is silently lost.
        try {
            if (this.isCompactOutput()) {
                return;
            }

            super.writeLineSeparator();
        } catch (Throwable e) {
            ;
        }

    }

    protected void indent() throws IOException {
        // No indentation is written when noIndent is set or output is compact, and exceptions from
        // the base writer are swallowed.
        if (!this.noIndent && !this.isCompactOutput()) {
            try {
                super.indent();
            } catch (Exception e) {
                ;
            }

        }
    }

    protected void startTag(Element element) throws IOException, BadLocationException {
        // A textarea is written entirely by hand: the start tag, its attributes and the text of
        // its model document through HTMLEditor.textContent; the base writer is not called, and
        // endTag writes the matching close.
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.TEXTAREA)) {
            String lineBreak = "";
            if (!this.isCompactOutput()) {
                lineBreak = "\n";
            }

            this.write(lineBreak + decode(""));
            this.writeAttributes(element.getAttributes());
            this.write("" + lineBreak);
            // The textarea's content lives in a separate document stored under the model
            // attribute; without one the textarea is written empty.
            Document document = (Document)element.getAttributes().getAttribute(StyleConstants.ModelAttribute);
            if (document != null) {
                this.write(HTMLEditor.textContent(document.getText(0, document.getLength())));
            }

            return;
        }

        // inPre stays true until endTag sees the matching pre.
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.PRE)) {
            this.inPre = true;
        }

        // Inline tags left open by earlier text are reconciled before a new element starts, so
        // formatting does not straddle the element boundary.
        this.closeOutUnwantedEmbeddedTags(element.getAttributes());
        // Tables clear the newline suppression; cells and paragraphs set it, and endTag clears it
        // again.
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.TABLE)) {
            this.setSuppressNewline(false);
        }

        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.TD)) {
            // Each table cell starts on an indented line.
            this.indent();
            this.setSuppressNewline(true);
        }

        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.P)) {
            this.setSuppressNewline(true);
        }

        // A document property is cleared while the base writer prints the body start tag and the
        // image map areas are written, and its old value is put back afterwards.
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.BODY)) {
            // the property is cleared while the body tag itself is written
            Object property = ((EditorDocument)this.getDocument()).getProperty(decode(""));
            ((EditorDocument)this.getDocument()).putProperty(decode(""), null);
            super.startTag(element);
            this.writePendingTags();
            ((EditorDocument)this.getDocument()).putProperty(decode(""), property);
        } else if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.HEAD)) {
            super.startTag(element);
            // After the head start tag, each pending link attribute set held by the document is
            // written as a tag, leaving out CssStyleKey keys and the internal, class and id keys.
            if (!((EditorDocument)this.getDocument()).linkAttributes.isEmpty()) {
                for(int i = 0; i < ((EditorDocument)this.getDocument()).linkAttributes.size(); ++i) {
                    this.write(decode(""));
                    AttributeSet pending = (AttributeSet)((EditorDocument)this.getDocument()).linkAttributes.elementAt(i);
                    Enumeration names = pending.getAttributeNames();

                    while(names.hasMoreElements()) {
                        Object key = names.nextElement();
                        if (!(key instanceof CssStyleKey) && key != EditorDocument.internalKey && key != EditorDocument.classKey && key != EditorDocument.idKey) {
                            this.write(" " + key + decode("") + pending.getAttribute(key) + "");
                        }
                    }

                    this.write(decode(""));
                }
            }
        } else {
            super.startTag(element);
        }

        this.matchNameAttribute(element.getAttributes(), HTML.Tag.BODY);
        // A paragraph of length zero or one holds no text besides its closing newline, and gets
        // extra text written right after its start tag.
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.P)) {
            int length = element.getEndOffset() - element.getStartOffset();
            if (length <= 1) {
                this.write(decode(""));
            }
        }

    }

    /**
     * Writes the text form of every image map area set held by the document, in hash table order;
     * an exception for one map is printed and the remaining maps are still written.
     */
    public void writePendingTags() {
        Hashtable imageMaps = ((EditorDocument)(this.getDocument())).imageMaps;
        Enumeration keys = imageMaps.keys();

        while(keys.hasMoreElements()) {
            ImageMapAreas areas = (ImageMapAreas)imageMaps.get(keys.nextElement());

            try {
                this.write(areas.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected void endTag(Element element) throws IOException {
        // The textarea close mirrors the hand-written open in startTag, with line breaks around it
        // unless output is compact.
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.TEXTAREA)) {
            String lineBreak = "";
            if (!this.isCompactOutput()) {
                lineBreak = "\n";
            }

            this.write(lineBreak + decode("") + lineBreak);
            return;
        }

        // Pre closes its inline tags, writes the end tag and clears inPre, with no line separator
        // so the preformatted text is not altered.
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.PRE)) {
            this.closeOutUnwantedEmbeddedTags(element.getAttributes());
            super.endTag(element);
            this.inPre = false;
            return;
        }

        this.closeOutUnwantedEmbeddedTags(element.getAttributes());
        // Outside pre, rows and tables indent their end tag through the base indent directly, so
        // the noIndent and compact checks of indent() are skipped here.
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.TR) || this.matchNameAttribute(element.getAttributes(), HTML.Tag.TABLE)) {
            if (!this.inPre) {
                this.setSuppressNewline(true);
                super.indent();
            }
        }

        // A paragraph end is followed by a line separator outside pre, and newline suppression
        // ends with it.
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.P)) {
            super.endTag(element);
            this.setSuppressNewline(false);
            if (!this.inPre) {
                this.writeLineSeparator();
            }

            return;
        }

        // Other elements get the base end tag, then a line separator unless inside pre.
        super.endTag(element);
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.TR) || this.matchNameAttribute(element.getAttributes(), HTML.Tag.TABLE)) {
            if (!this.inPre) {
                this.setSuppressNewline(false);
            }
        }

        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.TD)) {
            if (!this.inPre) {
                this.setSuppressNewline(false);
            }
        }

        if (this.inPre) {
            return;
        }

        this.writeLineSeparator();
    }

    public void write(String text) throws IOException {
        // In raw text mode one specific text is swapped for another and everything else passes
        // straight through; otherwise text with a certain prefix may be trimmed, and text with a
        // certain suffix is cut where that suffix first occurs.
        if (HTMLEditor.isRawTextMode()) {
            if (text.equalsIgnoreCase(decode(""))) {
                super.write(decode(""));
                return;
            }

            super.write(text);
            return;
        }

        if (text.startsWith(decode(""))) {
            if (this.trimSpaces) {
                text = CssUtil.replaceFirstMatch(text, "", decode(""), decode(""));
            }
        }

        if (decode("").length() > 0 && text.endsWith(decode(""))) {
            // indexOf finds the first occurrence, so text holding the suffix more than once loses
            // everything from the first one on.
            text = text.substring(0, text.indexOf(decode("")));
        }

        super.write(text);
    }

    protected void writeOption(Option option) throws IOException {
        // Writes one select option on its own indented line: its value, a selected marker, its
        // label and the closing text, then a line separator.
        this.indent();
        this.write('<');
        this.write(decode(""));
        Object value = option.getAttributes().getAttribute(HTML.Attribute.VALUE);
        if (value != null) {
            this.write(decode("") + value + "");
        }

        // A Boolean selected attribute decides the marker: a selected option is unmarked when the
        // attribute is Boolean.FALSE, an unselected one is marked when it is Boolean.TRUE; any
        // other non-null value leaves the option's own state in charge.
        if (option.isSelected()) {
            if (option.getAttributes().getAttribute(HTML.Attribute.SELECTED) != null) {
                if (!option.getAttributes().getAttribute(HTML.Attribute.SELECTED).equals(Boolean.FALSE)) {
                    this.write(decode(""));
                }
            } else {
                this.write(decode(""));
            }
        } else {
            Object selected = option.getAttributes().getAttribute(HTML.Attribute.SELECTED);
            if (selected != null && option.getAttributes().getAttribute(HTML.Attribute.SELECTED).equals(Boolean.TRUE)) {
                this.write(decode(""));
            }
        }

        this.write('>');
        // A null label writes nothing between the tags.
        if (option.getLabel() != null) {
            this.write(option.getLabel());
        }

        this.write(decode(""));
        this.writeLineSeparator();
    }

    private boolean shouldCloseTag(AttributeSet set, HTML.Tag tag, Object value) {
        // Returns false, keeping the tag open, only when the new set defines the tag with the same
        // value it had when opened, two nulls counting as the same; a missing set, an undefined
        // tag or a changed value gives true.
        if (set == null) {
            return true;
        } else {
            boolean defined = set.isDefined(tag);
            if (defined) {
                Object current = set.getAttribute(tag);
                if (value == null) {
                    if (current == null) {
                        return false;
                    }

                    return true;
                }

                if (current == null) {
                    return true;
                }

                defined = value.equals(current);
                if (defined) {
                    return false;
                }
            }

            return true;
        }
    }

    public void writeChildren(Element element) throws IOException, BadLocationException {
        // Writes the element's children without its own tags, and a leaf through emptyTag; turning
        // wrapping off first means write(char[], int, int) takes its direct path for everything
        // written below.
        this.setCanWrapLines(false);
        if (((AbstractDocument.AbstractElement)element).isLeaf()) {
            this.emptyTag(element);
        } else {
            int count = ((AbstractDocument.AbstractElement)element).getElementCount();

            for(int i = 0; i < count; ++i) {
                AbstractDocument.AbstractElement child = (AbstractDocument.AbstractElement)element.getElement(i);
                this.writeElement(child);
            }
        }

    }

    public void writeRange(Element element) throws IOException, BadLocationException {
        // Stricter than writeElement: the element's own tags are written only when it lies wholly
        // inside the range, and only children wholly inside the range are passed to writeElement.
        this.setCanWrapLines(false);
        if (((AbstractDocument.AbstractElement)element).isLeaf()) {
            this.emptyTag(element);
            return;
        }

        int start = element.getStartOffset();
        int end = element.getEndOffset();
        int count;
        // Example: rangeStart 10 with rangeLength 20 covers offsets 10 to 30; an element spanning
        // 12 to 25 gets its tags, while one spanning 5 to 25 does not, though its children lying
        // from 10 to 30 are still written.
        if (start >= this.rangeStart) {
            if (end <= this.rangeStart + this.rangeLength) {
                this.startTag(element);
            }

            count = ((AbstractDocument.AbstractElement)element).getElementCount();
        } else {
            count = ((AbstractDocument.AbstractElement)element).getElementCount();
        }

        for(int i = 0; i < count; ++i) {
            AbstractDocument.AbstractElement child = (AbstractDocument.AbstractElement)element.getElement(i);
            int childStart = child.getStartOffset();
            int childEnd = child.getEndOffset();
            if (childEnd <= this.rangeStart + this.rangeLength && childStart >= this.rangeStart) {
                this.writeElement(child);
            }
        }

        if (end <= this.rangeStart + this.rangeLength && start >= this.rangeStart) {
            this.endTag(element);
        }

    }

    protected void comment(Element element) throws BadLocationException, IOException {
        // Only elements named as comments are written; the text comes from the comment attribute,
        // and a non-string value writes nothing.
        AttributeSet attributes = element.getAttributes();
        if (!this.matchNameAttribute(attributes, HTML.Tag.COMMENT)) {
            return;
        } else {
            Object comment = attributes.getAttribute(HTML.Attribute.COMMENT);
            if (comment instanceof String) {
                this.writeComment((String)comment);
            } else {
                this.writeComment(null);
            }
        }
    }

    void writeComment(String comment) throws IOException {
        // The comment goes straight to the underlying writer, skipping the filtering in
        // write(String) and the line wrapping, and the line length is advanced by hand so later
        // wrapping still counts these characters.
        if (comment != null) {
            this.getWriter().write(comment.toCharArray(), 0, comment.toCharArray().length);
            this.setCurrentLineLength(this.getCurrentLineLength() + comment.toCharArray().length);
        }
    }

    // Writes the element when its start or end offset lies within the range given at construction.
    public void writeElement(Element element) throws IOException, BadLocationException {
        this.setCanWrapLines(false);
        // Textarea and select elements go only through startTag and endTag, with no range check
        // and no walk over their children.
        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.TEXTAREA)) {
            this.startTag(element);
            this.endTag(element);
            return;
        }

        if (this.matchNameAttribute(element.getAttributes(), HTML.Tag.SELECT)) {
            this.startTag(element);
            this.endTag(element);
            return;
        }

        // A leaf is written through emptyTag when either of its ends lies in the range, both range
        // ends inclusive.
        if (((AbstractDocument.AbstractElement)element).isLeaf()) {
            int start = element.getStartOffset();
            int end = element.getEndOffset();
            if ((start >= this.rangeStart && start <= this.rangeStart + this.rangeLength) || (end >= this.rangeStart && end <= this.rangeStart + this.rangeLength)) {
                this.emptyTag(element);
            }

            return;
        }

        int start = element.getStartOffset();
        int end = element.getEndOffset();
        // Example: with rangeStart 10 and rangeLength 20, an element spanning 25 to 40 starts
        // inside and gets its tags, while one spanning 0 to 50 has neither end inside and gets
        // none.
        if ((start >= this.rangeStart && start <= this.rangeStart + this.rangeLength) || (end >= this.rangeStart && end <= this.rangeStart + this.rangeLength)) {
            this.startTag(element);
        }

        // Children are visited even when this element's tags are left out, so each child makes its
        // own range check.
        int count = ((AbstractDocument.AbstractElement)element).getElementCount();

        for(int i = 0; i < count; ++i) {
            this.writeElement(element.getElement(i));
        }

        if ((start >= this.rangeStart && start <= this.rangeStart + this.rangeLength) || (end >= this.rangeStart && end <= this.rangeStart + this.rangeLength)) {
            this.endTag(element);
        }
    }

    private int indexOfChar(char[] chars, char target, int start, int end) {
        // Returns the index of the first target char in the half-open span from start to end, or
        // -1 when there is none.
        for(int i = start; i < end; ++i) {
            if (chars[i] == target) {
                return i;
            }
        }

        return -1;
    }

    protected void write(char[] chars, int start, int length) throws IOException {
        // With wrapping off the chars go straight to the base writer; otherwise the text is cut
        // into lines that fit the line length, breaking at newlines first and at whitespace
        // otherwise.
        if (!this.getCanWrapLines()) {
            super.write(chars, start, length);
            return;
        }

        int pos = start;
        int end = start + length;
        this.getCurrentLineLength();
        int maxLength = this.getLineLength();

        while(pos < end) {
            int newlineIndex = this.indexOfChar(chars, '\n', pos, end);
            boolean wrapped = false;
            boolean newlineWritten = false;
            int currentLength = this.getCurrentLineLength();
            // A newline that fits on the current line ends the chunk there; the newline itself is
            // dropped and replaced by the writeLineSeparator call below.
            if (newlineIndex != -1 && currentLength + (newlineIndex - pos) < maxLength) {
                if (newlineIndex > pos) {
                    this.output(chars, pos, newlineIndex - pos);
                }

                pos = newlineIndex + 1;
                newlineWritten = true;
            } else if (newlineIndex == -1 && currentLength + (end - pos) < maxLength) {
                if (end > pos) {
                    this.output(chars, pos, end - pos);
                }

                pos = end;
            } else {
                // break at the last whitespace that still fits, else at the first whitespace after it
                int breakIndex = -1;
                // fitLength is the room left before the limit, minus one; it can be negative when
                // the line is already full, and then this loop looks for no break.
                int fitLength = Math.min(end - pos, maxLength - currentLength - 1);

                // Example: line length 80, 70 chars already on the line and "hello world again"
                // left; fitLength is min(17, 9) = 9, the last whitespace among the first 9 chars
                // is at 5, so "hello " is written, a separator and indent follow, and "world
                // again" continues on the next line.
                for(int i = 0; i < fitLength; ++i) {
                    if (Character.isWhitespace(chars[i + pos])) {
                        breakIndex = i;
                    }
                }

                if (breakIndex != -1) {
                    breakIndex += pos + 1;
                    this.output(chars, pos, breakIndex - pos);
                    pos = breakIndex;
                    wrapped = true;
                } else {
                    int remaining = end - pos;

                    // No whitespace fits, so the first whitespace at or after the limit breaks the
                    // line; with none, the whole rest is written even though it runs past the line
                    // length.
                    for(int i = Math.max(0, fitLength); i < remaining; ++i) {
                        if (Character.isWhitespace(chars[i + pos])) {
                            breakIndex = i;
                            break;
                        }
                    }

                    if (breakIndex == -1) {
                        this.output(chars, pos, end - pos);
                        pos = end;
                    } else {
                        breakIndex += pos;
                        // A break on a newline drops that newline, which the separator below
                        // replaces; a break on other whitespace keeps it at the end of the written
                        // line.
                        if (chars[breakIndex] == '\n') {
                            this.output(chars, pos, breakIndex++ - pos);
                            newlineWritten = true;
                        } else {
                            ++breakIndex;
                            this.output(chars, pos, breakIndex - pos);
                            wrapped = true;
                        }

                        pos = breakIndex;
                    }
                }
            }

            // A separator follows each newline or wrap, and also whenever text remains;
            // indentation follows unless a newline ended the text.
            if (newlineWritten || wrapped || pos < end) {
                this.writeLineSeparator();
                if (pos < end || !newlineWritten) {
                    this.indent();
                }
            }
        }
    }

    public void setLineLength(int length) {
        super.setLineLength(length);
    }

    public void setNoIndent(boolean noIndent) {
        this.noIndent = noIndent;
    }

    protected void output(char[] chars, int start, int length) throws IOException {
        super.output(chars, start, length);
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        // Each char is XORed with one of five key chars chosen by its index modulo 5, and a new
        // string is returned.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = 0;

        // The early return keeps the do-while from reading index 0 of an empty array.
        if (chars.length == 0) return "";
        do {
            int key;
            switch(i % 5) {
                case 0:
                    key = '<';
                    break;
                case 1:
                    key = '\\';
                    break;
                case 2:
                    key = '+';
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = ';';
            }

            chars[i] = (char)(chars[i] ^ key);
            ++i;
        } while(i < length);

        return new String(chars);
    }
}
