/*
 * Loads HTML into an EditorDocument by extending Swing's HTMLDocument reader, sending each tag to
 * an action chosen when the reader is built. The constructors register the actions, including ones
 * picked from the SettingsRegistry boolean settings. After that, the parser drives the reader
 * through handleStartTag, handleSimpleTag, handleText, handleEndTag and handleComment. Text inside
 * style tags becomes stylesheet rules, link elements can import an external stylesheet, and MAP
 * and AREA tags fill the owner's image-map registry. The flags inParagraph, pendingParagraph,
 * inStyleTag and inCommentTag carry state between callbacks, and the static accessors let the tag
 * action classes reach the inherited character-style stack, parse buffer and content methods.
 */
package obnotia.administration.editors;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class StyledHtmlReader extends HTMLDocument.HTMLReader {

    /**
     * Set false by addContent and addSpecialElement and set true only by finishUnknownTag, so it
     * is true only if finishUnknownTag ran after the last content or special element was added.
     */
    boolean contentAdded;
    AttributeSet pendingAttributes;
    /**
     * True from blockOpen of an IMPLIED or P block until blockClose of one; other blocks leave it
     * unchanged, so a block opened inside a paragraph keeps it true.
     */
    boolean inParagraph;
    /**
     * Only read in handleStartTag, where, when true, a DIV or H1 that starts outside a paragraph
     * queues an implied paragraph start.
     */
    boolean pendingParagraph;
    /**
     * Copy of the attributes of the last simple tag that reached the superclass; set together with
     * lastTag, so both are null or both set.
     */
    AttributeSet lastTagAttributes;
    HTML.Tag lastTag;
    /**
     * Both flags are set by the matching start tag and cleared by its end tag, and they change how
     * handleText treats the text in between.
     */
    boolean inStyleTag;
    boolean inCommentTag;
    private final EditorDocument owner;

    public StyledHtmlReader(EditorDocument owner, int offset) {
        // The qualified super call makes the document the enclosing instance of this inner reader;
        // depths of 0 and a null insert tag mean nothing is closed or opened before the text is
        // inserted at offset.
        owner.super(offset, 0, 0, null);
        this.owner = owner;
        inParagraph = false;
        pendingParagraph = false;
        inStyleTag = false;
        inCommentTag = false;
        registerTag(HTML.Tag.A, new TagActionHandler(this));
        // Without this setting U keeps whatever action the superclass constructor registered for
        // it.
        if (HTMLEditor.underlineEnabled) {
            registerTag(HTML.Tag.U, new UnderlineTagAction(this));
        }
        registerTag(HTML.Tag.B, new BoldTagAction(this));
        registerTag(HTML.Tag.I, new ItalicTagAction(this));
        registerTag(HTML.Tag.S, new StrikeTagAction(this));
        registerTag(HTML.Tag.SPAN, new FontResetTagAction(this));
        registerTag(HTML.Tag.FONT, new FontTagAction(this));
        // The base SpecialAction makes PARAM a leaf element with no text content.
        registerTag(HTML.Tag.PARAM, new HTMLDocument.HTMLReader.SpecialAction());
        registerTag(HTML.Tag.OBJECT, new SpecialTagAction(this));
        // Both tags are read as character tags: CharacterAction pushes a character style on start
        // and pops it on end.
        registerTag(DefaultTag.plainTag, new HTMLDocument.HTMLReader.CharacterAction());
        registerTag(DefaultTag.hiddenTag, new HTMLDocument.HTMLReader.CharacterAction());
        // Runs after the fixed registrations, so a custom tag with the same key replaces the
        // earlier action.
        registerCustomTags();
    }

    /**
     * Used for insertion into existing content: the pop and push depths and the insert tag are
     * passed on, so the reader closes and opens elements around the insertion point and starts
     * adding at oInsertTag.
     */
    public StyledHtmlReader(EditorDocument owner, int offset, int oPopDepth, int oPushDepth, HTML.Tag oInsertTag) {
        owner.super(offset, oPopDepth, oPushDepth, oInsertTag);
        this.owner = owner;
        inParagraph = false;
        pendingParagraph = false;
        inStyleTag = false;
        inCommentTag = false;
        registerTag(HTML.Tag.FONT, new FontTagAction(this));
        registerTag(HTML.Tag.A, new TagActionHandler(this));
        if (HTMLEditor.underlineEnabled) {
            registerTag(HTML.Tag.U, new UnderlineTagAction(this));
        }
        registerTag(HTML.Tag.B, new BoldTagAction(this));
        registerTag(HTML.Tag.I, new ItalicTagAction(this));
        registerTag(HTML.Tag.S, new StrikeTagAction(this));
        registerTag(HTML.Tag.SPAN, new FontResetTagAction(this));
        registerTag(HTML.Tag.PARAM, new HTMLDocument.HTMLReader.SpecialAction());
        registerTag(HTML.Tag.OBJECT, new SpecialTagAction(this));
        registerTag(DefaultTag.plainTag, new HTMLDocument.HTMLReader.CharacterAction());
        registerTag(DefaultTag.hiddenTag, new HTMLDocument.HTMLReader.CharacterAction());
        registerCustomTags();
    }

    /**
     * Picks one action per boolean setting key: a true value gives a SpecialAction leaf; a false
     * value gives BlockTagAction when the registry and the key's string setting are both enabled,
     * and otherwise depends on the key's string replacement.
     */
    void registerCustomTags() {
        Hashtable customTags = SettingsRegistry.getBooleanSettings();
        for (Enumeration e = customTags.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // A Hashtable cannot hold null values, so the lookup for a key taken from keys() is
            // never null; a value that is not a Boolean throws ClassCastException and stops all
            // later registrations.
            boolean value = ((Boolean) customTags.get(key)).booleanValue();
            if (key.equalsIgnoreCase(decodeString(""))) {
                continue;
            }
            if (value) {
                registerTag(new UnknownTagWrapper(this, key, false, false), new HTMLDocument.HTMLReader.SpecialAction());
                continue;
            }
            String replacement = (String) SettingsRegistry.getStringSettings().get(key);
            if (SettingsRegistry.isEnabled() && SettingsRegistry.isStringSettingEnabled(key)) {
                registerTag(new UnknownTagWrapper(this, key, false, false), new BlockTagAction(this));
                continue;
            }
            // A missing replacement falls back to whitespace handling; a replacement matching
            // neither constant below registers nothing, leaving the key to the reader's default
            // unknown-tag handling.
            if (replacement == null) {
                registerTag(new UnknownTagWrapper(this, key, false, false), new WhitespaceTagAction(this));
            } else if (replacement.equals(decodeString(""))) {
                registerTag(new UnknownTagWrapper(this, key, false, false), new BlockTagAction(this));
            } else if (replacement.equals(decodeString(""))) {
                registerTag(new UnknownTagWrapper(this, key, false, false), new WhitespaceTagAction(this));
            }
        }
    }

    /**
     * Goes through the three-argument addContent, which calls the four-argument form with
     * implied-paragraph generation on, so a space outside any paragraph may open one; it also
     * clears contentAdded.
     */
    void addSpace() {
        char[] data = {' '};
        addContent(data, 0, 1);
    }

    /**
     * Widens the inherited protected registerTag to public so code outside this class can add or
     * replace tag actions.
     */
    public void registerTag(HTML.Tag tag, HTMLDocument.HTMLReader.TagAction action) {
        super.registerTag(tag, action);
    }

    /**
     * Returns a new plain BlockAction for callers that cannot create the inner class themselves,
     * such as tag actions that handle custom tags as blocks.
     */
    public HTMLDocument.HTMLReader.BlockAction createBlockAction() {
        return new HTMLDocument.HTMLReader.BlockAction();
    }

    protected void blockOpen(HTML.Tag tag, MutableAttributeSet attr) {
        // The superclass pushes the block's start spec before the flag changes, so the spec is
        // queued even when the flag is already set.
        super.blockOpen(tag, attr);
        if (tag != HTML.Tag.IMPLIED && tag != HTML.Tag.P) {
            return;
        }
        inParagraph = true;
    }

    protected void blockClose(HTML.Tag tag) {
        // The empty-block filling below runs only when HTMLEditor.stylePrefix passes this prefix
        // check.
        boolean hasPrefix = !decodeString("").isEmpty() && HTMLEditor.stylePrefix.startsWith(decodeString(""));
        if (hasPrefix) {
            DefaultStyledDocument.ElementSpec lastSpec = null;
            // With an empty parse buffer there is no last spec and the block is closed without
            // filling.
            if (parseBuffer.size() > 0) {
                lastSpec = (DefaultStyledDocument.ElementSpec) parseBuffer.lastElement();
            }
            // the block being closed has no content yet
            if (lastSpec != null && lastSpec.getType() == DefaultStyledDocument.ElementSpec.StartTagType && !inParagraph) {
                // A block whose last queued spec is its own start tag has no content; opening and
                // closing an implied paragraph gives it one child. The nested blockOpen sets
                // inParagraph, so the recursive blockClose skips this branch and cannot loop.
                SimpleAttributeSet set = new SimpleAttributeSet();
                set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMPLIED);
                blockOpen(HTML.Tag.IMPLIED, set);
                blockClose(HTML.Tag.IMPLIED);
            }
        }
        // Cleared before the superclass close so that a later close of the enclosing block sees it
        // is no longer in a paragraph.
        if (tag == HTML.Tag.IMPLIED || tag == HTML.Tag.P) {
            inParagraph = false;
        }
        super.blockClose(tag);
    }

    public void handleEndTag(HTML.Tag t, int pos) {
        // Mirrors the start-tag check, so the end of an unknown tag dropped there is dropped here
        // too.
        if ((t instanceof HTML.UnknownTag) && t.toString().indexOf("") != -1 && owner.suppressOutput) {
            return;
        }
        if (t == HTML.Tag.STYLE) {
            inStyleTag = false;
        }
        if (t == HTML.Tag.COMMENT) {
            inCommentTag = false;
        }
        super.handleEndTag(t, pos);
    }

    /**
     * Looks an attribute up by name without regard to case, returning the first match or null. The
     * key is compared with each name's toString, so it matches both HTML.Attribute keys and plain
     * string keys; for example a key of TYPE matches HTML.Attribute.TYPE, whose text is type.
     */
    Object findAttributeValue(AttributeSet attr, String key) {
        for (Enumeration enumeration = attr.getAttributeNames(); enumeration.hasMoreElements();) {
            Object name = enumeration.nextElement();
            if (name.toString().equalsIgnoreCase(key)) {
                return attr.getAttribute(name);
            }
        }
        return null;
    }

    private void processLinkAttributes(AttributeSet attr) {
        // Every link's attributes are recorded before any filter, including links that import
        // nothing.
        owner.linkAttributes.addElement(attr.copyAttributes());
        String type = (String) attr.getAttribute(HTML.Attribute.TYPE);
        // A link without a type attribute is checked as if it had the default type text.
        if (type == null) {
            type = decodeString("");
        }
        if (!type.equals(decodeString(""))) {
            return;
        }
        String relType = (String) attr.getAttribute(HTML.Attribute.REL);
        String title = (String) attr.getAttribute(HTML.Attribute.TITLE);
        // The media attribute is found by name without regard to case because it may be stored
        // under a string key rather than an HTML.Attribute.
        String mediaType = (String) findAttributeValue(attr, decodeString(""));
        if (mediaType == null) {
            mediaType = decodeString("");
        } else {
            // Media and rel are lowercased, so the checks below ignore case on the attribute side.
            mediaType = mediaType.toLowerCase();
        }
        if (relType == null) {
            return;
        }
        relType = relType.toLowerCase();
        if (mediaType.indexOf(decodeString("")) == -1 && mediaType.indexOf(decodeString("")) == -1) {
            return;
        }
        if (!relType.equals(decodeString(""))) {
            return;
        }
        String ruleSet = (String) attr.getAttribute(HTML.Attribute.HREF);
        if (ruleSet != null) {
            URL url;
            // A relative href is resolved against owner.baseUrl when set, else the document base.
            // If that throws MalformedURLException, the href is tried as an absolute URL, and if
            // that fails as well no stylesheet is imported.
            try {
                if (owner.baseUrl != null) {
                    url = new URL(owner.baseUrl, ruleSet);
                } else {
                    url = new URL(owner.getBase(), ruleSet);
                }
            } catch (MalformedURLException malformedURLException) {
                try {
                    url = new URL(ruleSet);
                } catch (MalformedURLException e) {
                    url = null;
                }
            }
            if (url != null) {
                owner.getStyleSheet().importStyleSheet(url);
            }
        }
    }

    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet attr, int pos) {
        if (t == HTML.Tag.AREA) {
            // An AREA counts only after a MAP start has created the current area list; it is still
            // passed on to the superclass afterwards.
            if (owner.imageMapAreas != null) {
                owner.imageMapAreas.addArea((MutableAttributeSet) attr.copyAttributes());
            }
        }
        if (t == HTML.Tag.LINK) {
            processLinkAttributes(attr);
            // LINK is handled entirely here and never reaches the superclass, so it never becomes
            // lastTag.
            return;
        }
        // carry CSS width and height of the previous tag over as HTML attributes
        if (t != null && t.toString().equalsIgnoreCase(decodeString("")) && lastTagAttributes != null
                && lastTag.toString().equalsIgnoreCase(decodeString(""))) {
            // When this tag has no HTML width or height but the previous tag had the CSS one, that
            // length is converted to pixels and rounded; for example, a parsed value of 12.6 is
            // stored as the string 13. A parse failure is printed and the attribute stays unset.
            AttributeSet previous = lastTagAttributes;
            if (attr.getAttribute(HTML.Attribute.WIDTH) == null && previous.getAttribute(CSS.Attribute.WIDTH) != null
                    && previous.containsAttribute(CSS.Attribute.WIDTH, previous.getAttribute(CSS.Attribute.WIDTH))) {
                try {
                    attr.addAttribute(HTML.Attribute.WIDTH, new StringBuffer().append("").append(Math.round(CssUtil.parseLengthToPixels(previous.getAttribute(CSS.Attribute.WIDTH).toString()))).toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (attr.getAttribute(HTML.Attribute.HEIGHT) == null && previous.getAttribute(CSS.Attribute.HEIGHT) != null
                    && previous.containsAttribute(CSS.Attribute.HEIGHT, previous.getAttribute(CSS.Attribute.HEIGHT))) {
                try {
                    attr.addAttribute(HTML.Attribute.HEIGHT, new StringBuffer().append("").append(Math.round(CssUtil.parseLengthToPixels(previous.getAttribute(CSS.Attribute.HEIGHT).toString()))).toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // The source is rewritten as an absolute URL against owner.baseUrl before the superclass
        // stores it, so later loads do not depend on the document base.
        if (t != null && t.toString().equalsIgnoreCase(decodeString("")) && owner.baseUrl != null && attr.getAttribute(HTML.Attribute.SRC) != null) {
            String src = attr.getAttribute(HTML.Attribute.SRC).toString();
            try {
                URL url = new URL(owner.baseUrl, src);
                attr.addAttribute(HTML.Attribute.SRC, url.toString());
            } catch (Throwable e) {
                // the source is kept unchanged when it cannot be resolved
            }
        }
        // When output is suppressed, unknown tags that pass the name check are dropped and do not
        // replace lastTag.
        if (t instanceof HTML.UnknownTag && t.toString().indexOf("") != -1 && owner.suppressOutput) {
            return;
        }
        super.handleSimpleTag(t, attr, pos);
        // Recorded after the superclass call and from the attributes changed above, so the next
        // tag sees the final values.
        lastTagAttributes = attr.copyAttributes();
        lastTag = t;
    }

    public void handleText(char[] data, int pos) {
        // Style text is not added to the document: after CssUtil removes the delimited sections,
        // the rest is added to the owner's stylesheet as rules.
        if (inStyleTag) {
            String str = CssUtil.removeDelimitedSections(new String(data), "");
            owner.getStyleSheet().addRule(str);
            return;
        }
        // Text inside a comment tag is dropped only while output is suppressed; otherwise it is
        // added as normal.
        if (inCommentTag && owner.suppressOutput) {
            return;
        }
        super.handleText(data, pos);
    }

    public void handleComment(char[] data, int pos) {
        // While output is suppressed, no comment reaches the superclass, so none becomes part of
        // the document.
        if (owner.suppressOutput) {
            return;
        }
        super.handleComment(data, pos);
    }

    public void handleStartTag(HTML.Tag t, MutableAttributeSet attr, int pos) {
        if ((t instanceof HTML.UnknownTag) && t.toString().indexOf("") != -1 && owner.suppressOutput) {
            return;
        }
        if (t == HTML.Tag.MAP) {
            // Each MAP start replaces the current area list, so the AREA tags that follow go into
            // the newest map. The key is built with StringBuffer, so a missing NAME puts the text
            // null into the key.
            owner.imageMapAreas = new ImageMapAreas(owner, attr);
            owner.imageMaps.put(new StringBuffer().append("").append(attr.getAttribute(HTML.Attribute.NAME)).toString(), owner.imageMapAreas);
        }
        if (t == HTML.Tag.STYLE) {
            inStyleTag = true;
        }
        if (t == HTML.Tag.COMMENT) {
            inCommentTag = true;
        }
        // The superclass runs first, so for DIV and H1 the block's start spec is queued before any
        // implied paragraph added below.
        super.handleStartTag(t, attr, pos);
        if (t != HTML.Tag.H1 && t != HTML.Tag.DIV) {
            return;
        }
        if (inParagraph) {
            return;
        }
        // The implied start is appended straight to the parse buffer after the block's own start,
        // so the paragraph opens inside the new DIV or H1; blockOpen is not called, so inParagraph
        // stays false.
        if (pendingParagraph) {
            SimpleAttributeSet set = new SimpleAttributeSet();
            set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMPLIED);
            DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(set, DefaultStyledDocument.ElementSpec.StartTagType);
            parseBuffer.addElement(es);
        }
    }

    protected void addContent(char[] data, int offset, int length, boolean generateImpliedPIfNecessary) {
        // Cleared before the superclass call, so contentAdded is false while and after the content
        // is added until finishUnknownTag sets it.
        contentAdded = false;
        super.addContent(data, offset, length, generateImpliedPIfNecessary);
    }

    protected void addSpecialElement(HTML.Tag t, MutableAttributeSet attr) {
        contentAdded = false;
        super.addSpecialElement(t, attr);
    }

    void finishUnknownTag() {
        contentAdded = true;
    }

    /**
     * These static accessors let the tag action classes, which hold this reader, call the
     * protected HTMLReader members charAttr, parseBuffer, pushCharacterStyle, popCharacterStyle
     * and addContent. Accessors of one kind differ only in their numeric suffix.
     */
    static void popStyleAccessor01(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    /**
     * Returns the live character attribute set, so changes made through it apply to all text added
     * afterwards.
     */
    static MutableAttributeSet charAttrAccessor01(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static EditorDocument ownerAccessor(StyledHtmlReader x0) {
        return x0.owner;
    }

    /**
     * Returns the live queue of pending ElementSpec entries, so specs added through it are flushed
     * with the reader's own.
     */
    static Vector parseBufferAccessor01(StyledHtmlReader x0) {
        return x0.parseBuffer;
    }

    static Vector parseBufferAccessor02(StyledHtmlReader x0) {
        return x0.parseBuffer;
    }

    static MutableAttributeSet charAttrAccessor02(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static void popStyleAccessor02(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    /**
     * A push saves a copy of charAttr on the style stack, and a pop replaces charAttr with the
     * saved set, so a set taken from a charAttr accessor before a pop is no longer current
     * afterwards.
     */
    static void pushStyleAccessor01(StyledHtmlReader x0) {
        x0.pushCharacterStyle();
    }

    static MutableAttributeSet charAttrAccessor03(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    /**
     * Uses the three-argument form, so an implied paragraph is generated when the content would
     * otherwise fall outside one.
     */
    static void addContentAccessor(StyledHtmlReader x0, char[] x1, int x2, int x3) {
        x0.addContent(x1, x2, x3);
    }

    static void popStyleAccessor03(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void pushStyleAccessor02(StyledHtmlReader x0) {
        x0.pushCharacterStyle();
    }

    static MutableAttributeSet charAttrAccessor04(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor05(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static void popStyleAccessor04(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void popStyleAccessor05(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void pushStyleAccessor03(StyledHtmlReader x0) {
        x0.pushCharacterStyle();
    }

    static MutableAttributeSet charAttrAccessor06(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor07(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static void popStyleAccessor06(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void popStyleAccessor07(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void pushStyleAccessor04(StyledHtmlReader x0) {
        x0.pushCharacterStyle();
    }

    static MutableAttributeSet charAttrAccessor08(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor09(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static void popStyleAccessor08(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void popStyleAccessor09(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void pushStyleAccessor05(StyledHtmlReader x0) {
        x0.pushCharacterStyle();
    }

    static MutableAttributeSet charAttrAccessor10(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor11(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static void popStyleAccessor10(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void popStyleAccessor11(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void pushStyleAccessor06(StyledHtmlReader x0) {
        x0.pushCharacterStyle();
    }

    static MutableAttributeSet charAttrAccessor12(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor13(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static void popStyleAccessor12(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static MutableAttributeSet charAttrAccessor14(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static void popStyleAccessor13(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void pushStyleAccessor07(StyledHtmlReader x0) {
        x0.pushCharacterStyle();
    }

    static MutableAttributeSet charAttrAccessor15(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor16(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor17(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor18(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static void popStyleAccessor14(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void popStyleAccessor15(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    static void pushStyleAccessor08(StyledHtmlReader x0) {
        x0.pushCharacterStyle();
    }

    static MutableAttributeSet charAttrAccessor19(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor20(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor21(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor22(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor23(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor24(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor25(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static MutableAttributeSet charAttrAccessor26(StyledHtmlReader x0) {
        return x0.charAttr;
    }

    static void popStyleAccessor16(StyledHtmlReader x0) {
        x0.popCharacterStyle();
    }

    // reverses the character masking applied to the embedded strings
    private static String decodeString(String s) {
        // toCharArray gives a new array, so the argument is not changed.
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The key cycles with the index modulo 5: index 6 gives 6 % 5 = 1, key 37, so a
            // character code of 72 becomes 72 ^ 37 = 109. Because XOR is its own inverse, applying
            // the method twice returns the input.
            switch (index % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars);
    }
}
