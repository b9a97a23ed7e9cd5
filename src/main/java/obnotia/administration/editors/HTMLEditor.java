/*
 * An HTML editor applet that holds one document in a styled WYSIWYG pane and shows its markup in a
 * second tab, moving between the two by writing the document out and parsing the text back in.
 * Menu and tool bar commands open dialogs on the element at the caret, then write the result back
 * either as new element attributes or as start-tag markup inserted or swapped in. Markup leaves
 * the document through a piped writer whose reader runs on its own thread. Saves and uploads post
 * the encoded HTML over HTTP, uploads as one multipart request with local pictures attached.
 * `updater` is the current document that nearly every method reads; in this class only
 * installDocument replaces it, and calls from other threads reach the pane through onEdt.
 */
package obnotia.administration.editors;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.print.PrinterJob;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.Option;
import obnotia.administration.editors.filechooser.PreviewFileChooser;
import obnotia.administration.events.FindDialog;
import obnotia.administration.find.FindReplaceDialog;
import obnotia.administration.printing.PrintOwner;
import obnotia.html.form.InspectorHolder;
import obnotia.html.form.PageInspector;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PipedOutputStream;
import java.io.StringReader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.EditorKit;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.UndoableEdit;

/**
 * The editor panel: a WYSIWYG pane and its HTML source, with menus, a tool bar and a status bar.
 */
public class HTMLEditor extends JApplet {

    // switches read by the kits, readers, writers and views
    static boolean enabled;
    static boolean useAwtDialogs;
    static boolean useNativeDialogs;
    static boolean useAwtFileDialog;
    static boolean hideDialogForColorChooser;
    static boolean useCssStyles;
    static boolean compactOutput;
    static boolean skipDefaultFont;
    static boolean skipElementFonts;
    static boolean underlineEnabled;
    static boolean customViewsEnabled;
    static boolean ignoreCharset;
    static boolean fileNameEnabled;
    /**
     * The string switches start as empty strings rather than null, so code comparing them needs no
     * null check.
     */
    static String compatibilityMode = "";
    public static String editingMode = "";
    static String editionId = "";
    static String editionInfo = "";
    static String outputMode = "";
    static String platform = "";
    static String renderMode = "";
    static String stylePrefix = "";
    static String versionString = "";
    static String wordPrefix = "";
    public static int stateCounter;
    public static int stateFlag;
    public static int guardCounter;
    public static int editCount;
    /**
     * Static maps, so one set of values is shared by every editor instance loaded by the same
     * class loader.
     */
    static Map componentValues = new HashMap();
    static Map inputComponentValues = new HashMap();
    /**
     * Public and static: any code can put content here, and every editor instance sees the same
     * map.
     */
    public static Map mathMLContents = new HashMap();

    JApplet hostApplet;
    Boolean cI;
    String el;
    boolean dE;
    String dG;
    String dA;

    /**
     * The pane itself stays fixed; installDocument swaps the document it shows, and the caret
     * listener added in the constructor follows every swap.
     */
    private final WatermarkEditorPane editorPane = new WatermarkEditorPane();
    /**
     * switchTab gives this pane a new MarkupDocument each time the HTML tab is entered.
     */
    private final JTextPane sourcePane = new JTextPane();
    private final JMenuBar menuBar = new JMenuBar();
    private final AutoSizeToolBar toolBar = new AutoSizeToolBar(this);
    private final JLabel statusBar = new JLabel(" ");
    private final JTabbedPane tabs = new JTabbedPane();
    private final UndoRecorder undoRecorder = new UndoRecorder(this);
    private final InspectorHolder inspectorHolder = new InspectorHolder(this);
    /**
     * The markup last put into the HTML tab. switchTab sets it on entering that tab and sets it
     * back to null on leaving, so it is non-null while the tab is shown; applySourceEdits also
     * refreshes it. Comparing the tab's text against it tells whether the source was edited.
     */
    private String sourceShown;
    /**
     * Built on first use by fileChooser() and then handed to every dialog, so the chooser keeps
     * its current folder from one dialog to the next.
     */
    private JFileChooser fileChooser;
    private String saveLocation;
    private String queryParameters;
    private String translationPath;
    /**
     * Holds the data of the running uploadMultipartContent call, because the task is built with
     * only the flag; evaluate reads it back.
     */
    private String pendingUpload;
    /**
     * The blank first entry means no change: setParagraphTag returns on an empty tag, so picking
     * it leaves the paragraph alone.
     */
    private final JComboBox paragraphFormats = new JComboBox(new String[] {"", "p", "h1", "h2", "h3", "h4", "h5", "h6", "pre"});
    private final JComboBox styleClasses = new JComboBox();

    /**
     * The document shown in the pane; installDocument assigns it and moves the undo listener over
     * to it.
     */
    EditorDocument updater;
    EditorUndoManager undoManager = new EditorUndoManager(this);
    UndoAction undoAction = new UndoAction(this);
    RedoAction redoAction = new RedoAction(this);
    boolean suppressUndo;
    /**
     * Set when Ctrl+Z queues an undo; while it is true, further presses of the key queue nothing
     * more.
     */
    boolean undoPending;
    UndoableEdit lastEdit;

    int fontSizeOffset;
    String styleSheetUrl;
    String styleSheetPath;
    String defaultFontFamily;
    int defaultFontSize = -1;
    JComboBox fontsList = new JComboBox();
    JComboBox fontSizes = new JComboBox();
    /**
     * Element 0 is the blank "no change" entry and the font families follow it; editCharacter
     * skips element 0 with subList(1, ...).
     */
    Vector fontNameItems = new Vector();
    Vector fontSizeItems = new Vector();
    boolean fallbackFonts;
    Map labelMap;
    Properties properties;
    Properties loadedProperties;
    Properties alternateProperties;
    /**
     * Charset used to read opened locations when no META tag declares one, and to encode saved and
     * uploaded markup; setDefaultCharset replaces it.
     */
    String characterEncoding = "UTF-8";
    String documentEncoding;
    Vector bookmarks = new Vector();
    int lineLength;
    int maxLength;

    /**
     * Builds the panel. The font combos are built before the menus, so they stand first on the
     * tool bar, ahead of the kit's buttons and the paragraph, class and undo controls that
     * buildMenus adds.
     */
    public HTMLEditor() {
        editorPane.setEditorKit(new StyledHtmlEditorKit());
        editorPane.setCaret(new SafeCaret(this));
        editorPane.setHighlighter(new SelectionHighlighter());
        editorPane.addContainerListener(new ComponentStyler(this));
        editorPane.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                // Each caret move rewrites the status bar with the element path at the new caret
                // position.
                showElementPath(e.getDot());
            }
        });

        // Starts empty; switchTab installs a fresh document holding the written markup each time
        // the HTML tab is selected.
        sourcePane.setDocument(new MarkupDocument());
        tabs.addTab("WYSIWYG", new JScrollPane(editorPane));
        tabs.addTab("HTML", new JScrollPane(sourcePane));
        // Tab 0 is the WYSIWYG pane and tab 1 the HTML source; switchTab depends on that order.
        tabs.addChangeListener(e -> switchTab());

        setJMenuBar(menuBar);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        buildFontCombos();
        buildMenus();

        // Gives the pane an empty document through the same path page calls use, so undo history
        // and listeners begin in their normal state.
        setContent("");
        // getAncestorOfClass returns null when no Frame encloses the panel, which is the case at
        // construction, before the panel has a parent.
        new ToolbarController((java.awt.Frame) SwingUtilities.getAncestorOfClass(java.awt.Frame.class, this), this);
    }

    /** Null while no applet host runs this panel itself (it then sits in a frame with hostApplet). */
    public URL getCodeBase() {
        // isActive is true only while an applet host has started this applet; otherwise null is
        // returned instead of asking the superclass.
        return isActive() ? super.getCodeBase() : null;
    }

    public AppletContext getAppletContext() {
        return isActive() ? super.getAppletContext() : null;
    }

    public JEditorPane getEditorPane() {
        return editorPane;
    }

    /** The document's forms and page data, for a page's scripts. */
    public PageInspector getInspector() {
        // Delegates to the holder, which was created with this editor.
        return inspectorHolder.getInspector();
    }

    boolean isEditorEnabled() {
        return editorPane.isEditable();
    }

    // ---- the document

    private EditorDocument readDocument(String html) {
        // Parses markup into a new document made by the pane's kit. IgnoreCharsetDirective is set
        // because the text is already characters, so a META charset in it must not make the kit
        // throw and ask for a re-read. Null gives an empty document; a parse failure is printed
        // and the document, filled as far as the kit got, is still returned.
        EditorKit kit = editorPane.getEditorKit();
        EditorDocument doc = (EditorDocument) kit.createDefaultDocument();
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        try {
            kit.read(new StringReader(html == null ? "" : html), doc, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Moves the undo recorder from the old document to the new one, so edits to the discarded
     * document are no longer recorded.
     */
    private void installDocument(EditorDocument doc) {
        if (updater != null) {
            updater.removeUndoableEditListener(undoRecorder);
        }
        updater = doc;
        editorPane.setDocument(doc);
        doc.addUndoableEditListener(undoRecorder);
        // Old edits refer to the replaced document, so the history is cleared and the undo and
        // redo actions refresh their enabled state.
        undoManager.discardAllEdits();
        undoAction.refresh();
        redoAction.refresh();
        // The caret reset is queued to run later on the event thread, after the pane has finished
        // taking the new document.
        SwingUtilities.invokeLater(new CaretResetTask(this));
    }

    void setContent(String html) {
        // onEdt runs the task at once on the event thread, or waits for it from any other thread,
        // so the content is set when this returns.
        onEdt(new EditorStringTaskA(this, html));
    }

    /** Writes a range of the document through a pipe into the given reader (a Pipe*Reader), on a thread of its own. */
    private void write(PipedOutputStream out, Runnable reader, String charset, int offset, int length) {
        // The reader thread starts before writing because a PipedOutputStream blocks once the
        // pipe's buffer is full until something reads it; writing here with no reader running
        // would stall. Closing the writer flushes it and ends the stream, which lets the reader
        // finish, and join then waits until the reader holds all the text. A null charset writes
        // in the platform default.
        Thread thread = new Thread(reader);
        thread.start();
        try {
            Writer w = charset == null ? new OutputStreamWriter(out) : new OutputStreamWriter(out, charset);
            editorPane.getEditorKit().write(w, editorPane.getDocument(), offset, length);
            w.close();
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getContent() {
        // With the HTML tab selected its text is returned as it stands, edits not yet applied
        // included; otherwise the document is written out fresh.
        return tabs.getSelectedIndex() == 1 ? sourcePane.getText() : writeContent();
    }

    private String writeContent() {
        // Writes the whole document, from offset 0 for its full length, in the platform charset.
        PipedOutputStream out = new PipedOutputStream();
        PipeStreamReader reader = new PipeStreamReader(this);
        reader.connect(out);
        write(out, reader, null, 0, updater.getLength());
        return reader.getText().toString();
    }

    /** The document in its character encoding, as it is saved. */
    private String getEncodedContent() {
        // Same as writeContent, but written in characterEncoding through a reader that decodes the
        // bytes in that encoding.
        PipedOutputStream out = new PipedOutputStream();
        PipeEncodingReader reader = new PipeEncodingReader(this);
        reader.connect(out);
        write(out, reader, characterEncoding, 0, updater.getLength());
        return reader.getText().toString();
    }

    String getBodyContent() {
        // A document with no body element gives an empty string rather than failing.
        Element body = updater.getBodyElement();
        return body == null ? "" : CssUtil.toHtml2(body);
    }

    String getPlainText() {
        try {
            // The document's characters only, without markup; an offset error gives an empty
            // string.
            return editorPane.getDocument().getText(0, editorPane.getDocument().getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }

    String getSelectedContent() {
        String s = editorPane.getSelectedText();
        return s == null ? "" : s;
    }

    String getSelectedHTMLContent() {
        // Returns early on an empty selection; otherwise the range is written with a length of end
        // minus start, so a selection from 5 to 12 writes 7 characters.
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        if (start == end) {
            return "";
        }
        PipedOutputStream out = new PipedOutputStream();
        PipeLineReader reader = new PipeLineReader(this);
        reader.connect(out);
        write(out, reader, null, start, end - start);
        return reader.getText().toString();
    }

    public void insertContent(String html) {
        onEdt(new EditorStringTaskB(this, html));
    }

    void insertText(String text) {
        // Replaces the selection, or inserts at the caret when nothing is selected, on the event
        // thread.
        onEdt(() -> editorPane.replaceSelection(text));
    }

    void insertImage(String src) {
        // Builds an IMG start tag whose src value is escaped by startTag, then inserts it as HTML.
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        attrs.addAttribute(HTML.Attribute.SRC, src);
        insertContent(startTag(HTML.Tag.IMG, attrs));
    }

    void insertLink(String href) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        attrs.addAttribute(HTML.Attribute.HREF, href);
        // The selected text becomes the link text; with no selection the href itself is shown as
        // the text.
        String text = editorPane.getSelectedText();
        insertContent(startTag(HTML.Tag.A, attrs) + (text == null ? href : text) + "</a>");
    }

    /** The start tag of the given element name with the given attributes. */
    static String startTag(HTML.Tag tag, javax.swing.text.AttributeSet attrs) {
        // Names come from toString of the tag and of each attribute key, in the set's enumeration
        // order; each value is escaped. An IMG tag with SRC a.png gives <img src="a.png">.
        StringBuffer sb = new StringBuffer("<").append(tag);
        for (java.util.Enumeration e = attrs.getAttributeNames(); e.hasMoreElements();) {
            Object name = e.nextElement();
            sb.append(' ').append(name).append("=\"").append(attributeValue(attrs.getAttribute(name))).append('"');
        }
        return sb.append('>').toString();
    }

    /** An attribute value as it stands between double quotes. */
    static String attributeValue(Object value) {
        // The ampersand is replaced first so the entities added by the quote replacement are not
        // escaped again: say "hi" & go becomes say &quot;hi&quot; &amp; go.
        return String.valueOf(value).replace("&", "&amp;").replace("\"", "&quot;");
    }

    /** Text as element content: its ampersands and angle brackets written as entities. */
    static String textContent(String text) {
        // Ampersands go first for the same reason as in attributeValue: a<b & c becomes a&lt;b
        // &amp; c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    void insertSpecialCharacter(int ch, Font f) {
        // A value of -1 is taken as no character, and nothing is inserted.
        if (ch == -1) {
            return;
        }
        // The cast keeps a single UTF-16 unit, so the value is expected to lie in 0 to 0xFFFF.
        insertText(String.valueOf((char) ch));
        // insertText has finished when it returns, leaving the caret just past the new character,
        // so one back is the character itself.
        int pos = editorPane.getCaretPosition() - 1;
        // The chosen font family is applied to that one character only when it differs from the
        // family the document already gives it there.
        if (f != null && !f.getFamily().equals(updater.getFont(updater.getCharacterElement(pos).getAttributes()).getFamily())) {
            SimpleAttributeSet a = new SimpleAttributeSet();
            StyleConstants.setFontFamily(a, f.getFamily());
            updater.setCharacterAttributes(pos, 1, a, false);
        }
    }

    void openLocation(String location) {
        try {
            // MalformedURLException is an IOException, so a bad address also ends in the error
            // dialog.
            openLocation(new URL(location));
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.toString(), null, JOptionPane.ERROR_MESSAGE);
        }
    }

    void openLocation(URL url) throws IOException {
        // The bytes are read completely first, so the page can be parsed a second time if its META
        // tag names another charset.
        URLConnection connection = url.openConnection();
        byte[] page;
        try {
            // The stream is opened inside doPrivileged, so the check runs against this code's own
            // permissions and not those of the code that called in.
            InputStream in = (InputStream) AccessController.doPrivileged(new OpenInputStreamAction(this, connection));
            page = in.readAllBytes();
            in.close();
        } catch (PrivilegedActionException e) {
            throw (IOException) e.getException();
        }
        installDocument(readDocument(url, page, characterEncoding, false));
    }

    /** Reads a page in the given charset, or again in the one its META tag declares. */
    private EditorDocument readDocument(URL url, byte[] page, String charset, boolean declared) throws IOException {
        // The first pass uses the default charset and lets the kit throw ChangedCharSetException
        // on a META charset; the retry passes declared as true, so the second pass ignores the
        // directive and cannot loop. When the exception's spec is not the charset itself it is a
        // content type such as text/html; charset=ISO-8859-1, and the text after "charset=", 8
        // characters long, is taken and trimmed.
        EditorKit kit = editorPane.getEditorKit();
        EditorDocument doc = (EditorDocument) kit.createDefaultDocument();
        doc.putProperty("IgnoreCharsetDirective", declared);
        // The base resolves relative image and link URLs, and pageDialog and convertUrl read it
        // later; baseUrl keeps the same URL on the document.
        doc.setBase(url);
        doc.baseUrl = url;
        try {
            kit.read(new java.io.InputStreamReader(new java.io.ByteArrayInputStream(page), charset), doc, 0);
        } catch (javax.swing.text.ChangedCharSetException e) {
            String spec = e.getCharSetSpec();
            return readDocument(url, page, e.keyEqualsCharSet() ? spec : spec.substring(spec.indexOf("charset=") + 8).trim(), true);
        } catch (BadLocationException e) {
            // Turned into an IOException so openLocation deals with one exception type.
            throw new IOException(e.getMessage());
        }
        return doc;
    }

    void setDefaultCharset(String charset) {
        // Applies to locations opened and content saved after this call; the document already
        // shown is not read again.
        characterEncoding = charset;
    }

    // ---- tabs, menus, tool bar, status bar

    private void switchTab() {
        // Entering the HTML tab writes the document and shows it in a new MarkupDocument. Leaving
        // reparses the text only when sourceShown is set and the text differs from it, so looking
        // at the source without editing it leaves the document and its undo history as they were.
        if (tabs.getSelectedIndex() == 1) {
            sourceShown = writeContent();
            MarkupDocument source = new MarkupDocument();
            try {
                source.insertString(0, sourceShown, null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
            sourcePane.setDocument(source);
        } else if (sourceShown != null) {
            String text = sourcePane.getText();
            if (!text.equals(sourceShown)) {
                setContent(text);
            }
            sourceShown = null;
        }
    }

    /**
     * Climbs from the parent of the character run to the root, putting each name in front: a run
     * in a paragraph gives p, then body > p, then html > body > p. Starting at the parent keeps
     * the run's own content name out of the path.
     */
    private void showElementPath(int pos) {
        StringBuffer path = new StringBuffer();
        for (Element e = updater.getCharacterElement(pos).getParentElement(); e != null; e = e.getParentElement()) {
            path.insert(0, path.length() == 0 ? e.getName() : e.getName() + " > ");
        }
        statusBar.setText(path.toString());
    }

    /**
     * The blank first entries in both lists mean no change; the listeners below ignore empty or
     * null picks.
     */
    private void buildFontCombos() {
        fontNameItems.addElement("");
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < families.length; i++) {
            fontNameItems.addElement(families[i]);
        }
        String[] sizes = {"", "8", "10", "12", "14", "18", "24", "36"};
        for (int i = 0; i < sizes.length; i++) {
            fontSizeItems.addElement(sizes[i]);
        }
        fontsList.setRenderer(new FontListCellRenderer(this));
        fontSizes.setRenderer(new TextListCellRenderer(this));
        new FontListModelUpdater(this).run();
        new FontSizeModelUpdater(this).run();
        fontsList.addActionListener(e -> {
            String family = (String) fontsList.getSelectedItem();
            if (family != null && family.length() > 0) {
                // The event's source is the pane, so the kit's styled action works on the pane
                // even though the combo box is what fired.
                new HTMLEditorKit.FontFamilyAction(family, family).actionPerformed(new ActionEvent(editorPane, 0, family));
            }
        });
        fontSizes.addActionListener(e -> {
            String size = (String) fontSizes.getSelectedItem();
            if (size != null && size.length() > 0) {
                // The size items are all numeric apart from the blank one, which is skipped, so
                // parsing only meets digits.
                new HTMLEditorKit.FontSizeAction(size, Integer.parseInt(size)).actionPerformed(new ActionEvent(editorPane, 0, size));
            }
        });
        toolBar.add(fontsList);
        toolBar.add(fontSizes);
    }

    private void buildMenus() {
        JMenu file = menu("File");
        command(file, "Open location", this::openLocationCommand);
        command(file, "Save", this::saveToDefaultLocation);
        command(file, "Print", this::print);
        command(file, "Document properties", this::editDocumentProperties);

        JMenu edit = menu("Edit");
        // The same action objects go on the menu and the tool bar, so a single refresh updates the
        // enabled state of both.
        edit.add(undoAction).setText("Undo");
        edit.add(redoAction).setText("Redo");
        command(edit, "Cut", editorPane::cut);
        command(edit, "Copy", editorPane::copy);
        command(edit, "Paste", this::paste);
        // Find and Replace open non-modal, so editing can go on while they are shown.
        command(edit, "Find", () -> { FindDialog d = new FindDialog(frame(), false); d.setEditor(editorPane); d.setVisible(true); });
        command(edit, "Replace", () -> { FindReplaceDialog d = new FindReplaceDialog(frame(), false); d.setTarget(editorPane); d.setVisible(true); });

        JMenu format = menu("Format");
        toolCommand(format, "Bold", new StyledEditorKit.BoldAction());
        toolCommand(format, "Italic", new StyledEditorKit.ItalicAction());
        toolCommand(format, "Underline", new StyledEditorKit.UnderlineAction());
        command(format, "Strike", () -> {
            SimpleAttributeSet a = new SimpleAttributeSet();
            // Toggles strike-through from the input attributes, the ones typed text would get, not
            // from the selected text.
            StyleConstants.setStrikeThrough(a, !StyleConstants.isStrikeThrough(inputAttributes()));
            setCharacterAttributes(a);
        });
        command(format, "Text colour", () -> {
            // The chooser returns null when cancelled, and then nothing changes.
            Color c = JColorChooser.showDialog(this, null, StyleConstants.getForeground(inputAttributes()));
            if (c != null) {
                SimpleAttributeSet a = new SimpleAttributeSet();
                StyleConstants.setForeground(a, c);
                setCharacterAttributes(a);
            }
        });
        command(format, "Character", this::editCharacter);
        // A null result from the dialog is ignored by setCharacterAttributes.
        command(format, "Font", () -> setCharacterAttributes(OptionsDialog.chooseAttributes(this, inputAttributes())));
        toolCommand(format, "Left", new StyledEditorKit.AlignmentAction("Left", StyleConstants.ALIGN_LEFT));
        toolCommand(format, "Center", new StyledEditorKit.AlignmentAction("Center", StyleConstants.ALIGN_CENTER));
        toolCommand(format, "Right", new StyledEditorKit.AlignmentAction("Right", StyleConstants.ALIGN_RIGHT));
        command(format, "Block style", this::editBlockStyle);
        command(format, "Attributes", this::editAttributes);

        JMenu insert = menu("Insert");
        command(insert, "Link", this::editLink);
        command(insert, "Bookmark", this::editBookmark);
        command(insert, "Image", this::editImage);
        command(insert, "List", this::editList);
        command(insert, "Table", this::insertTable);
        command(insert, "Table properties", this::editTable);
        command(insert, "Cell properties", this::editCell);
        command(insert, "Form", this::editForm);
        // Each INPUT command pairs a dialog with the type a new element gets; an INPUT already at
        // the caret keeps its own type.
        command(insert, "Text field", () -> editInput(new InputElementDialog2(frame(), true), "text"));
        command(insert, "Button", () -> editInput(new InputElementDialog(frame(), true), "submit"));
        command(insert, "Checkbox", () -> editInput(new CheckBoxElementDialog(frame(), true), "checkbox"));
        command(insert, "Radio button", () -> editInput(new ResizeHandler(frame(), true), "radio"));
        command(insert, "Select list", this::editSelect);
        command(insert, "Text area", this::editTextArea);
        command(insert, "Equation", () -> new EquationEditorDialog(frame(), true, this).setVisible(true));
        command(insert, "Special character", () -> {
            CharacterMapDialog d = new CharacterMapDialog(frame(), true);
            d.setEditor(this);
            d.setVisible(true);
        });

        paragraphFormats.setRenderer(new LabelListCellRenderer(this));
        paragraphFormats.addActionListener(e -> setParagraphTag((String) paragraphFormats.getSelectedItem()));
        styleClasses.setRenderer(getStyleClassRenderer());
        // The list of style classes is rebuilt from the current style sheet each time the popup
        // opens, so classes added since the last opening appear.
        styleClasses.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
                styleClasses.setModel(new DefaultComboBoxModel(getStyleClasses()));
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
            }
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
            }
        });
        styleClasses.addActionListener(e -> setStyleClass((String) styleClasses.getSelectedItem()));
        toolBar.add(paragraphFormats);
        toolBar.add(styleClasses);
        toolBar.add(undoAction).setText("Undo");
        toolBar.add(redoAction).setText("Redo");

        // the keys: undo is queued once however often the key repeats, redo is the menu's
        editorPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
        // invokeLater runs tasks in the order queued, so the refresh below runs only after the
        // undo task has changed the document.
        editorPane.getActionMap().put("undo", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (!undoPending && undoManager.canUndo()) {
                    undoPending = true;
                    SwingUtilities.invokeLater(new UndoTask(HTMLEditor.this));
                    SwingUtilities.invokeLater(() -> {
                        undoAction.refresh();
                        redoAction.refresh();
                    });
                }
            }
        });
        editorPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
        // Ctrl+Y runs the shared redo action directly, with no queueing.
        editorPane.getActionMap().put("redo", redoAction);

        // A single tracker serves press, release and motion listeners, so all three work on the
        // same mouse state.
        MouseTracker tracker = new MouseTracker(this);
        editorPane.addMouseListener(new ViewMouseForwarder(tracker));
        editorPane.addMouseListener(new MouseTrackerReleaseListener(tracker));
        editorPane.addMouseMotionListener(new MouseMoveHandler(tracker));
    }

    private JMenu menu(String name) {
        JMenu menu = new JMenu(name);
        menuBar.add(menu);
        return menu;
    }

    /**
     * Wraps a Runnable as a menu item; the action event is ignored.
     */
    private void command(JMenu menu, String name, Runnable run) {
        menu.add(new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                run.run();
            }
        });
    }

    /** A command of the kit that goes on the menu and on the tool bar; it acts on the pane, wherever the focus is. */
    private void toolCommand(JMenu menu, String name, Action action) {
        // The event is rebuilt with the pane as its source, since the kit's styled actions look
        // first at the event source to find the editor they act on.
        Action onPane = new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                action.actionPerformed(new ActionEvent(editorPane, e.getID(), e.getActionCommand()));
            }
        };
        menu.add(onPane);
        // The button shares the menu item's action, so both enable and disable together.
        JButton button = toolBar.add(onPane);
        button.setBorderPainted(false);
        button.addMouseListener(new ButtonBorderMouseListener(this));
    }

    Frame frame() {
        // Null when no Frame encloses the panel; the dialogs are then made without an owner frame.
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }

    private MutableAttributeSet inputAttributes() {
        // The cast depends on the kit the constructor installs.
        return ((StyledHtmlEditorKit) editorPane.getEditorKit()).getInputAttributes();
    }

    /** Applies character attributes to the selection, or to what is typed next. */
    private void setCharacterAttributes(AttributeSet attrs) {
        // A null from a cancelled dialog leaves everything as it was. The attributes are merged
        // into the selection, not replacing what it has, and also added to the input attributes so
        // text typed next carries them.
        if (attrs == null) {
            return;
        }
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        if (start != end) {
            updater.setCharacterAttributes(start, end - start, attrs, false);
        }
        inputAttributes().addAttributes(attrs);
    }

    /** The innermost element of the tag that holds the start of the selection. */
    private Element elementAtCaret(HTML.Tag tag) {
        // Climbs from the run at the selection start, so the nearest match wins: in a table cell,
        // TD is found before TABLE.
        for (Element e = updater.getCharacterElement(editorPane.getSelectionStart()); e != null; e = e.getParentElement()) {
            if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag) {
                return e;
            }
        }
        return null;
    }

    /**
     * A set holding only the element name, used to open a dialog on an element not yet in the
     * document.
     */
    private static SimpleAttributeSet attributes(HTML.Tag tag) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        attrs.addAttribute(StyleConstants.NameAttribute, tag);
        return attrs;
    }

    /** Replaces a leaf element (an image or form control) by new HTML, as one edit. */
    private void replaceElement(Element e, String html) {
        // The removal and the insertion form one compound edit, so one undo restores the old
        // element. The caret is put at the old start so insertContent writes the new markup in the
        // same place; onEdt runs insertContent before it returns, so the insertion also falls
        // inside the compound edit.
        int start = e.getStartOffset();
        undoRecorder.beginCompound();
        try {
            updater.remove(start, e.getEndOffset() - start);
            editorPane.setCaretPosition(start);
            insertContent(html);
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        } finally {
            undoRecorder.endCompound();
        }
    }

    /** Writes a leaf element's new attributes: over the old element, or as a new one at the caret. */
    private void putElement(Element old, HTML.Tag tag, AttributeSet attrs, String content) {
        // Null means the dialog was cancelled. NameAttribute and ModelAttribute are removed
        // because startTag would otherwise write them out as attributes; for a SELECT,
        // ModelAttribute holds the option list.
        if (attrs == null) {
            return;
        }
        SimpleAttributeSet a = new SimpleAttributeSet(attrs);
        a.removeAttribute(StyleConstants.NameAttribute);
        a.removeAttribute(StyleConstants.ModelAttribute);
        // Null content writes the start tag alone, as for IMG and INPUT; otherwise the content and
        // an end tag follow, so a TEXTAREA holding a&lt;b is written as <textarea
        // ...>a&lt;b</textarea>.
        String html = startTag(tag, a) + (content == null ? "" : content + "</" + tag + ">");
        if (old == null) {
            insertContent(html);
        } else {
            replaceElement(old, html);
        }
    }

    /**
     * Returns on the blank entry and when the paragraph already has that tag, such as choosing p
     * while in a p.
     */
    private void setParagraphTag(String tag) {
        Element par = updater.getParagraphElement(editorPane.getCaretPosition());
        if (tag == null || tag.length() == 0 || par.getName().equals(tag)) {
            return;
        }
        // the HTML attributes, and the CSS ones as the style, as the writer writes them; one edit
        SimpleAttributeSet a = new SimpleAttributeSet();
        StringBuffer style = new StringBuffer();
        for (java.util.Enumeration e = par.getAttributes().getAttributeNames(); e.hasMoreElements();) {
            Object name = e.nextElement();
            if (name instanceof HTML.Attribute) {
                a.addAttribute(name, par.getAttributes().getAttribute(name));
            } else if (name instanceof javax.swing.text.html.CSS.Attribute) {
                // A paragraph whose CSS gives text-align center ends up with style="text-align:
                // center;", the trailing space removed by the trim below.
                style.append(name).append(": ").append(par.getAttributes().getAttribute(name)).append("; ");
            }
        }
        if (style.length() > 0) {
            a.addAttribute(HTML.Attribute.STYLE, style.toString().trim());
        }
        undoRecorder.beginCompound();
        try {
            // HTML.getTag returns a constant only for known names; the combo box offers only known
            // ones.
            updater.setOuterHTML(par, startTag(HTML.getTag(tag), a) + CssUtil.toHtml2(par) + "</" + tag + ">");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            undoRecorder.endCompound();
        }
    }

    /**
     * Works on the paragraph at the caret, keeping all its attributes except the class.
     */
    private void setStyleClass(String name) {
        Element par = updater.getParagraphElement(editorPane.getCaretPosition());
        if (name == null) {
            return;
        }
        SimpleAttributeSet a = new SimpleAttributeSet(par.getAttributes());
        // The blank entry from getStyleClasses removes the class; any other name replaces it.
        if (name.length() == 0) {
            a.removeAttribute(HTML.Attribute.CLASS);
        } else {
            a.addAttribute(HTML.Attribute.CLASS, name);
        }
        updater.setElementAttributes(par, a);
    }

    /**
     * Fills the dialog from the run at the selection start and applies its result to the selection
     * once setVisible returns.
     */
    private void editCharacter() {
        EditorEventRouter d = new EditorEventRouter(frame(), true);
        d.editor = this;
        d.setEditorPane(editorPane);
        // subList(1, ...) skips the blank entry at index 0.
        d.setFontNames((String[]) fontNameItems.subList(1, fontNameItems.size()).toArray(new String[0]));
        d.setAttributes(updater.getCharacterElement(editorPane.getSelectionStart()).getAttributes());
        d.setVisible(true);
        setCharacterAttributes(d.buildAttributes());
    }

    private void editBlockStyle() {
        Element par = updater.getParagraphElement(editorPane.getCaretPosition());
        CssStyleDialog d = new CssStyleDialog(frame(), true);
        d.setEditor(this);
        d.setDocument(updater);
        d.loadAttributes(par.getAttributes());
        d.setVisible(true);
        AttributeSet a = d.buildAttributes();
        if (a != null) {
            // The dialog's CSS values are turned into the style sheet's forms before being set on
            // the paragraph.
            updater.setElementAttributes(par, cssValues(a));
        }
    }

    /** The set with the dialog's CSS values, given as text, turned into the style sheet's values. */
    private AttributeSet cssValues(AttributeSet a) {
        // StyleSheet.addCSSAttribute parses a text value into the form the style sheet uses, so
        // font-size with 12pt becomes a parsed size. Keys that are not CSS attributes, or whose
        // values are not text, are copied as they are.
        SimpleAttributeSet values = new SimpleAttributeSet();
        for (java.util.Enumeration e = a.getAttributeNames(); e.hasMoreElements();) {
            Object key = e.nextElement();
            if (key instanceof javax.swing.text.html.CSS.Attribute && a.getAttribute(key) instanceof String) {
                updater.getStyleSheet().addCSSAttribute(values, (javax.swing.text.html.CSS.Attribute) key, (String) a.getAttribute(key));
            } else {
                values.addAttribute(key, a.getAttribute(key));
            }
        }
        return values;
    }

    private void editAttributes() {
        Element e = updater.getCharacterElement(editorPane.getSelectionStart());
        // A text run is not an element worth editing, so its parent is taken instead: text in a
        // paragraph opens the p. A leaf with a tag of its own, such as IMG, is kept.
        if (!(e.getAttributes().getAttribute(StyleConstants.NameAttribute) instanceof HTML.Tag)
                || e.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.CONTENT) {
            e = e.getParentElement();
        }
        AttributeEditorDialog d = new AttributeEditorDialog(frame(), true);
        d.setAttributes(e.getAttributes());
        d.setVisible(true);
        AttributeSet a = d.getAttributes();
        if (a != null) {
            updater.setElementAttributes(e, a);
        }
    }

    /** The run of text the link at the caret covers, or the selection. */
    private int[] linkRange() {
        // A selection is returned as it is. A bare caret inside a link widens to the whole link:
        // backwards one character at a time, forwards run by run, while the A attribute is the
        // same object, compared by identity. A link over 10 to 20 with the caret at 14 gives {10,
        // 20}.
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        Object link = updater.getCharacterElement(start).getAttributes().getAttribute(HTML.Tag.A);
        if (start == end && link != null) {
            while (start > 0 && updater.getCharacterElement(start - 1).getAttributes().getAttribute(HTML.Tag.A) == link) {
                start--;
            }
            while (end < updater.getLength() && updater.getCharacterElement(end).getAttributes().getAttribute(HTML.Tag.A) == link) {
                end = updater.getCharacterElement(end).getEndOffset();
            }
        }
        return new int[] {start, end};
    }

    /** Writes the anchor of a link or bookmark dialog's result over a range, or inserts it. */
    private void putAnchor(int[] range, AttributeSet result, String text) {
        // A null result means cancelled. With an empty range a new anchor holding the text is
        // inserted only when the result has one.
        if (result == null) {
            return;
        }
        Object anchor = result.getAttribute(HTML.Tag.A);
        if (range[0] == range[1]) {
            if (anchor != null) {
                insertContent(startTag(HTML.Tag.A, (AttributeSet) anchor) + text + "</a>");
            }
            return;
        }
        // Walks the range run by run, clipping the last run, and swaps each run's A attribute, or
        // drops it when the result has none. A range from 5 to 15 over runs 0 to 8 and 8 to 20
        // sets 5 to 8, then 8 to 15.
        for (int pos = range[0]; pos < range[1];) {
            Element run = updater.getCharacterElement(pos);
            int end = Math.min(run.getEndOffset(), range[1]);
            SimpleAttributeSet a = new SimpleAttributeSet(run.getAttributes());
            a.removeAttribute(HTML.Tag.A);
            if (anchor != null) {
                a.addAttribute(HTML.Tag.A, anchor);
            }
            updater.setCharacterAttributes(pos, end - pos, a, true);
            pos = end;
        }
    }

    private void editLink() {
        int[] range = linkRange();
        HyperlinkDialog d = new HyperlinkDialog(frame(), true);
        d.setEditor(this);
        d.setFileChooser(fileChooser());
        d.setFileSource(pageDialog());
        d.setBookmarks(anchorNames());
        d.setAttributes(updater.getCharacterElement(range[0]).getAttributes());
        d.setVisible(true);
        AttributeSet a = d.getAttributes();
        // A link inserted at an empty range shows its own href as text.
        putAnchor(range, a, a == null || a.getAttribute(HTML.Tag.A) == null ? ""
                : (String) ((AttributeSet) a.getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.HREF));
    }

    /** The names of the document's named anchors. */
    private Vector anchorNames() {
        // Distinct anchor names, in the order they first appear in the document.
        Vector names = new Vector();
        javax.swing.text.ElementIterator it = new javax.swing.text.ElementIterator(updater);
        for (Element e = it.first(); e != null; e = it.next()) {
            Object a = e.getAttributes().getAttribute(HTML.Tag.A);
            Object name = a instanceof AttributeSet ? ((AttributeSet) a).getAttribute(HTML.Attribute.NAME) : null;
            if (name != null && !names.contains(name)) {
                names.addElement(name);
            }
        }
        return names;
    }

    private void editBookmark() {
        int[] range = linkRange();
        BookmarkPropertiesDialog d = new BookmarkPropertiesDialog(frame(), true);
        d.setEditor(this);
        d.setBookmarks(bookmarks);
        d.setAttributes(updater.getCharacterElement(range[0]).getAttributes());
        d.setVisible(true);
        // Bookmark text is empty, so one placed at an empty range is an empty anchor.
        putAnchor(range, d.getAttributes(), "");
    }

    private void editImage() {
        // With no IMG at the caret, the dialog opens on a bare IMG set and its result is inserted
        // as a new element.
        Element img = elementAtCaret(HTML.Tag.IMG);
        ImagePropertiesDialog d = new ImagePropertiesDialog(frame(), true);
        d.setEditor(this);
        d.setFileChooser(fileChooser());
        d.setImageSource(pageDialog());
        d.loadAttributes(img == null ? attributes(HTML.Tag.IMG) : img.getAttributes());
        d.setVisible(true);
        putElement(img, HTML.Tag.IMG, d.buildAttributes(), null);
    }

    private void editList() {
        // The list is the parent of the LI at the caret, or null outside any list.
        Element list = elementAtCaret(HTML.Tag.LI) == null ? null : elementAtCaret(HTML.Tag.LI).getParentElement();
        ImagePanel d = new ImagePanel(frame(), true);
        d.setEditor(this);
        d.setAttributes(list == null ? attributes(HTML.Tag.UL) : list.getAttributes());
        d.setVisible(true);
        AttributeSet a = d.getAttributes();
        if (a == null) {
            return;
        }
        HTML.Tag tag = (HTML.Tag) a.getAttribute(StyleConstants.NameAttribute);
        // When the list type stays the same, only the attributes change; a change of type, such as
        // UL to OL, rewraps the list's markup in the new tag.
        if (list != null && tag == list.getAttributes().getAttribute(StyleConstants.NameAttribute)) {
            updater.setElementAttributes(list, a);
            return;
        }
        try {
            if (list == null) {
                // Outside a list, the paragraph at the caret becomes the one item of a new list.
                Element par = updater.getParagraphElement(editorPane.getCaretPosition());
                updater.setOuterHTML(par, startTag(tag, withoutName(a)) + "<li>" + CssUtil.toHtml2(par) + "</li></" + tag + ">");
            } else {
                updater.setOuterHTML(list, startTag(tag, withoutName(a)) + CssUtil.toHtml2(list) + "</" + tag + ">");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the set without its element name, so startTag does not write the name out as an
     * attribute.
     */
    private static AttributeSet withoutName(AttributeSet a) {
        SimpleAttributeSet copy = new SimpleAttributeSet(a);
        copy.removeAttribute(StyleConstants.NameAttribute);
        return copy;
    }

    private void insertTable() {
        // getValues gives rows and then columns, or null when cancelled; {2, 3} makes two rows of
        // three empty cells each.
        StyleEditorDialog d = new StyleEditorDialog(frame(), true);
        d.setStyleClasses(getStyleClasses());
        d.setVisible(true);
        int[] size = d.getValues();
        if (size == null) {
            return;
        }
        StringBuffer html = new StringBuffer("<table>");
        for (int r = 0; r < size[0]; r++) {
            html.append("<tr>");
            for (int c = 0; c < size[1]; c++) {
                html.append("<td></td>");
            }
            html.append("</tr>");
        }
        insertContent(html.append("</table>").toString());
    }

    /**
     * Does nothing when the caret is not inside a table.
     */
    private void editTable() {
        Element table = elementAtCaret(HTML.Tag.TABLE);
        if (table == null) {
            return;
        }
        DragController d = new DragController(frame(), true);
        d.setEditor(this);
        d.setFileChooser(fileChooser());
        d.setImageChooserDialog(pageDialog());
        d.loadAttributes(table.getAttributes());
        d.setVisible(true);
        AttributeSet a = d.buildAttributes();
        if (a != null) {
            updater.setElementAttributes(table, a);
        }
    }

    /** Edits the cell at the caret, or every selected cell. */
    private void editCell() {
        // Does nothing outside a cell. The dialog starts from the cell at the caret, but its
        // result goes to every cell the document lists as selected, or to that cell alone when
        // none are.
        Element cell = elementAtCaret(HTML.Tag.TD);
        if (cell == null) {
            return;
        }
        TableCellDialog d = new TableCellDialog(frame(), true);
        d.setEditor(this);
        d.setFileChooser(fileChooser());
        d.setImageBrowser(pageDialog());
        d.populateFromAttributes(cell.getAttributes());
        d.setVisible(true);
        AttributeSet a = d.buildAttributes();
        if (a == null) {
            return;
        }
        Vector cells = updater.selectedElements.isEmpty() ? new Vector(java.util.List.of(cell)) : updater.selectedElements;
        for (int i = 0; i < cells.size(); i++) {
            updater.setElementAttributes((Element) cells.elementAt(i), a);
        }
    }

    /**
     * With no FORM at the caret the result becomes a new form; otherwise it replaces the form's
     * attributes.
     */
    private void editForm() {
        Element form = elementAtCaret(HTML.Tag.FORM);
        FormAttributesDialog d = new FormAttributesDialog(frame(), true);
        d.setFileChooser(fileChooser());
        d.setAttributes(form == null ? attributes(HTML.Tag.FORM) : form.getAttributes());
        d.setVisible(true);
        AttributeSet a = d.getAttributes();
        if (a == null) {
            return;
        }
        if (form == null) {
            // a form is a block, though HTML.Tag.FORM does not say so: it goes after the paragraph
            try {
                // The new form holds one empty paragraph.
                updater.insertAfterEnd(updater.getParagraphElement(editorPane.getCaretPosition()),
                        startTag(HTML.Tag.FORM, withoutName(a)) + "<p></p></form>");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            updater.setElementAttributes(form, a);
        }
    }

    /** Opens one of the INPUT dialogs on the INPUT at the caret, or on a new one of the given type. */
    private void editInput(JDialog dialog, String type) {
        Element input = elementAtCaret(HTML.Tag.INPUT);
        SimpleAttributeSet initial = attributes(HTML.Tag.INPUT);
        initial.addAttribute(HTML.Attribute.TYPE, type);
        AttributeSet attrs = input == null ? initial : input.getAttributes();
        AttributeSet result;
        if (dialog instanceof InputElementDialog2) {
            InputElementDialog2 d = (InputElementDialog2) dialog;
            d.editor = this;
            d.setFileChooser(fileChooser());
            d.loadAttributes(attrs);
            d.setVisible(true);
            result = d.buildAttributes();
        } else if (dialog instanceof InputElementDialog) {
            InputElementDialog d = (InputElementDialog) dialog;
            d.editor = this;
            d.setFileChooser(fileChooser());
            d.loadAttributes(attrs);
            d.setVisible(true);
            result = d.getAttributes();
        } else if (dialog instanceof CheckBoxElementDialog) {
            CheckBoxElementDialog d = (CheckBoxElementDialog) dialog;
            d.editor = this;
            d.setFileChooser(fileChooser());
            d.loadAttributes(attrs);
            d.setVisible(true);
            result = d.getAttributes();
        } else {
            ResizeHandler d = (ResizeHandler) dialog;
            d.editor = this;
            d.setFileChooser(fileChooser());
            d.setAttributes(attrs);
            d.setVisible(true);
            result = d.getAttributes();
        }
        putElement(input, HTML.Tag.INPUT, result, null);
    }

    /**
     * The dialog's result keeps the options as a Vector of Option in ModelAttribute; each is
     * written as an option element with its label, then putElement strips ModelAttribute from the
     * SELECT itself.
     */
    private void editSelect() {
        Element select = elementAtCaret(HTML.Tag.SELECT);
        SelectOptionsDialog d = new SelectOptionsDialog(frame(), true);
        d.editor = this;
        d.setFileChooser(fileChooser());
        d.loadAttributes(select == null ? attributes(HTML.Tag.SELECT) : select.getAttributes());
        d.setVisible(true);
        AttributeSet a = d.buildAttributes();
        if (a == null) {
            return;
        }
        StringBuffer options = new StringBuffer();
        Vector list = (Vector) a.getAttribute(StyleConstants.ModelAttribute);
        for (int i = 0; i < list.size(); i++) {
            Option option = (Option) list.elementAt(i);
            options.append(startTag(HTML.Tag.OPTION, option.getAttributes())).append(option.getLabel()).append("</option>");
        }
        putElement(select, HTML.Tag.SELECT, a, options.toString());
    }

    private void editTextArea() {
        Element area = elementAtCaret(HTML.Tag.TEXTAREA);
        TextAreaDialog d = new TextAreaDialog(frame(), true);
        d.editor = this;
        d.setFileChooser(fileChooser());
        d.loadAttributes(area == null ? attributes(HTML.Tag.TEXTAREA) : area.getAttributes());
        d.setVisible(true);
        AttributeSet a = d.buildAttributes();
        if (a == null) {
            return;
        }
        // the dialog hands the text back as the VALUE; it is the content of the element
        SimpleAttributeSet attrs = new SimpleAttributeSet(a);
        attrs.removeAttribute(HTML.Attribute.VALUE);
        String text = (String) a.getAttribute(HTML.Attribute.VALUE);
        putElement(area, HTML.Tag.TEXTAREA, attrs, text == null ? null : textContent(text));
    }

    /**
     * A null body result means cancelled, and then neither the body nor the head changes.
     */
    private void editDocumentProperties() {
        Element body = updater.getBodyElement();
        DocumentPropertiesDialog d = new DocumentPropertiesDialog(frame(), true);
        d.setEditor(this);
        d.setFileChooser(fileChooser());
        d.setResourcePicker(pageDialog());
        d.bindElement(null);
        SimpleAttributeSet head = new SimpleAttributeSet();
        // The title comes from the document's title property, which the dialog is given as a TITLE
        // entry.
        if (updater.getProperty(javax.swing.text.Document.TitleProperty) != null) {
            head.addAttribute(HTML.Tag.TITLE, updater.getProperty(javax.swing.text.Document.TitleProperty));
        }
        d.loadTitle(head);
        d.loadBodyAttributes(body.getAttributes());
        d.setVisible(true);
        AttributeSet bodyAttrs = d.getBodyAttributes();
        AttributeSet headAttrs = d.getHeadAttributes();
        if (bodyAttrs == null) {
            return;
        }
        updater.setElementAttributes(body, bodyAttrs);
        // the writer writes the title property (never null) into the document's TITLE element: make one where there is
        // none, and a HEAD for it where a typed document has none; the base goes in as a BASE, which the reader applies
        Object title = headAttrs.getAttribute(HTML.Tag.TITLE);
        Object base = headAttrs.getAttribute(HTML.Tag.BASE);
        Element headElement = updater.getElement(updater.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.HEAD);
        // A head with no TITLE gets an empty one inserted at its start; with no HEAD at all, a
        // head holding the needed markup goes before the body.
        boolean needsTitle = title != null && (headElement == null
                || updater.getElement(headElement, StyleConstants.NameAttribute, HTML.Tag.TITLE) == null);
        String headMarkup = (needsTitle ? "<title></title>" : "") + (base == null ? "" : "<base href=\"" + attributeValue(base) + "\">");
        if (headMarkup.length() > 0) {
            try {
                if (headElement == null) {
                    updater.insertBeforeStart(body, "<head>" + headMarkup + "</head>");
                } else {
                    updater.insertAfterStart(headElement, headMarkup);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updater.putProperty(javax.swing.text.Document.TitleProperty, title == null ? "" : title);
    }

    /**
     * A picture on the clipboard is saved with privileges through ImageToTempFileAction and
     * inserted as an IMG, its src the path string that action returns; anything else goes to the
     * pane's own paste.
     */
    private void paste() {
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
        try {
            if (t.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                insertImage((String) AccessController.doPrivileged(
                        new ImageToTempFileAction(this, (Image) t.getTransferData(DataFlavor.imageFlavor))));
            } else {
                editorPane.paste();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null URL means cancelled, and nothing is opened.
     */
    private void openLocationCommand() {
        UrlDialog d = new UrlDialog(frame(), true);
        d.setFileChooser(fileChooser());
        d.setFileSource(pageDialog());
        d.clearUrl();
        d.setSize(450, 125);
        d.setVisible(true);
        if (d.getUrl() != null) {
            openLocation(d.getUrl());
        }
    }

    /**
     * Created on first call and reused after that.
     */
    private JFileChooser fileChooser() {
        if (fileChooser == null) {
            fileChooser = new PreviewFileChooser();
        }
        return fileChooser;
    }

    /** The browser of the server folder the document came from, or null for a local document. */
    private HtmlPageDialog pageDialog() {
        // Resolving "." against the base gives its folder, so a base ending in docs/page.html
        // yields the same URL ending in docs/.
        URL base = updater.getBase();
        if (base == null || base.getProtocol().equals("file")) {
            return null;
        }
        try {
            String folder = new URL(base, ".").toString();
            HtmlPageDialog d = new HtmlPageDialog(frame(), true);
            d.setBaseUrl(folder);
            d.setFileChooser(fileChooser());
            d.showUrl(folder);
            return d;
        } catch (java.net.MalformedURLException e) {
            return null;
        }
    }

    private void print() {
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            // The pane is printed on the printer's default page, scaled by fitToPage; any failure
            // is shown in a dialog.
            ComponentPrinter printer = new ComponentPrinter(editorPane, job.defaultPage());
            printer.fitToPage();
            new PrintOwner(printer).print();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.toString(), null, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Each of these setters goes through onEdt, so a caller on another thread waits until the
     * change is made.
     */
    void setMenuBarVisible(boolean b) {
        onEdt(new BooleanEditorTaskA(this, b));
    }

    void setToolBarVisible(boolean b) {
        onEdt(new BooleanEditorTaskB(this, b));
    }

    void setStatusBarVisible(boolean b) {
        onEdt(new BooleanEditorTaskC(this, b));
    }

    void setTabsVisible(boolean b) {
        onEdt(new BooleanEditorTaskD(this, b));
    }

    /**
     * The string argument is not used; the pane is only repainted.
     */
    void afterUndoRedo(String s) {
        editorPane.repaint();
    }

    // ---- styles

    Vector getStyleClasses() {
        // Only class selectors count, without their dot: .note gives note, while p and other names
        // are skipped. The blank first entry stands for no class.
        Vector classes = new Vector();
        classes.addElement("");
        StyleSheet styles = updater.getStyleSheet();
        for (java.util.Enumeration e = styles.getStyleNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (name.startsWith(".")) {
                classes.addElement(name.substring(1));
            }
        }
        return classes;
    }

    ListCellRenderer getStyleClassRenderer() {
        return new StyledListCellRenderer(this);
    }

    /**
     * A new style sheet on each call; the external sheet is imported into it only when a location
     * is set.
     */
    StyleSheet getDocumentStyleSheet() {
        EditorStyleSheet styles = new EditorStyleSheet(this);
        if (styleSheetUrl != null) {
            new StyleSheetImporter(this, styles).run();
        }
        return styles;
    }

    /**
     * Returns the rules unchanged.
     */
    String prepareStyleRules(String s, EditorStyleSheet ss) {
        return s;
    }

    /** Imports a style sheet that a loaded one refers to, relative to that one. */
    void processStyleReference(String rel, URL base) {
        try {
            styleSheetPath = new URL(base, rel).toString();
            new StyleSheetRunnable(this, updater.getStyleSheet()).run();
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        }
    }

    String substituteText(String s, String from, String to) {
        // The match ignores case.
        return CssUtil.replaceAllIgnoreCase(s, from, to);
    }

    Color parseColor(String s) {
        // StyleSheet.stringToColor reads color names and hex values; null input gives null without
        // asking the style sheet.
        return s == null ? null : updater.getStyleSheet().stringToColor(s);
    }

    /**
     * A null location clears the setting and imports nothing; otherwise the sheet is imported into
     * the current document's style sheet at once.
     */
    void setExternalStyleSheetLocation(String location) {
        styleSheetUrl = location;
        if (location != null) {
            new StyleSheetImporter(this, updater.getStyleSheet()).run();
        }
    }

    void refreshComponent(Object o) {
        ((javax.swing.JList) o).setCellRenderer(new ObjectListCellRenderer(this));
    }

    /**
     * Null until a language file has been loaded, and for keys it lacks.
     */
    String translate(String key) {
        return properties == null ? null : properties.getProperty(key);
    }

    boolean usesAlternateSuffix() {
        return false;
    }

    /**
     * Reads the file with privileges. Afterwards both properties and labelMap point to
     * loadedProperties, so if loading fails they take whatever that field held before.
     */
    void loadInterfaceLanguageFile(String location) {
        try {
            AccessController.doPrivileged(new PropertiesLoader(this, location));
        } catch (PrivilegedActionException e) {
            e.printStackTrace();
        }
        properties = loadedProperties;
        labelMap = loadedProperties;
    }

    // the writers' switches
    static boolean useSpanStyles() {
        return useCssStyles;
    }

    static boolean isStyleWriting() {
        return useCssStyles;
    }

    static boolean isStyleConversionEnabled() {
        return enabled;
    }

    static boolean isRawTextMode() {
        return compactOutput;
    }

    /** The source text as EditorHost parses it. */
    String preprocess(String s) {
        return s;
    }

    // ---- server

    void setSaveLocation(String location) {
        saveLocation = location;
    }

    void setAdditionalQueryParameters(String parameters) {
        queryParameters = parameters;
    }

    void setUploadedObjectsTranslationPath(String path) {
        translationPath = path;
    }

    /** The location with the additional query parameters and those of the document's own URL, as asked. */
    private URL withQuery(String location, boolean customQuery, boolean documentQuery) throws IOException {
        // A location of save.jsp?id=1 with parameters a=1 and a document query of b=2 gives
        // save.jsp?id=1&a=1&b=2; without a question mark in the location the first separator is a
        // question mark. Null parameters are skipped, and with no query at all the location is
        // used unchanged.
        String query = customQuery ? queryParameters : null;
        URL base = updater.getBase();
        if (documentQuery && base != null && base.getQuery() != null) {
            query = query == null ? base.getQuery() : query + "&" + base.getQuery();
        }
        return new URL(query == null ? location : location + (location.indexOf('?') < 0 ? "?" : "&") + query);
    }

    /** Posts a body to the server and reads its answer; true when it took it. */
    private boolean post(URL url, String contentType, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        OutputStream out = (OutputStream) AccessController.doPrivileged(new HttpOutputStreamAction(this, connection));
        out.write(body);
        out.close();
        InputStream in = (InputStream) AccessController.doPrivileged(new HttpInputStreamAction(this, connection));
        in.readAllBytes();
        in.close();
        return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    /**
     * A privileged failure is unwrapped, so the dialog shows the exception underneath.
     */
    private void reportError(Exception e) {
        Exception cause = e instanceof PrivilegedActionException ? ((PrivilegedActionException) e).getException() : e;
        JOptionPane.showMessageDialog(this, cause.toString(), null, JOptionPane.ERROR_MESSAGE);
    }

    /** Takes edits made in the HTML tab into the document while that tab is still shown. */
    private void applySourceEdits() {
        if (tabs.getSelectedIndex() == 1 && !sourcePane.getText().equals(sourceShown)) {
            // sourceShown takes the applied text, so leaving the tab later does not parse the same
            // text again.
            sourceShown = sourcePane.getText();
            setContent(sourceShown);
        }
    }

    /**
     * The answer's status is not looked at here; only exceptions are reported to the user.
     */
    void saveToLocation(String location, boolean useCurrentDocumentQueryParameters) {
        applySourceEdits();
        try {
            post(withQuery(location, true, useCurrentDocumentQueryParameters), "text/html; charset=" + characterEncoding,
                    getEncodedContent().getBytes(characterEncoding));
        } catch (Exception e) {
            reportError(e);
        }
    }

    void saveToDefaultLocation() {
        // The default save adds both the custom parameters and the document's own query.
        saveToLocation(saveLocation, true);
    }

    /**
     * Posts the given HTML (the document when null) with the local pictures it shows, as one multipart
     * request to the save location. The pictures' references are renamed under the translation path.
     */
    boolean uploadMultipartContent(String data, boolean includeCustomQueryParameters) {
        // The data is stored before the task runs so evaluate can reach it; onEdt waits for the
        // task, so its result is set when it is read.
        pendingUpload = data;
        BooleanResultTask task = new BooleanResultTask(this, includeCustomQueryParameters);
        onEdt(task);
        return task.result;
    }

    /**
     * Null data writes the document in characterEncoding, after applying any edits still in the
     * HTML tab.
     */
    private boolean upload(String data, boolean includeCustomQueryParameters) {
        try {
            String html = data;
            if (html == null) {
                applySourceEdits();
                PipedOutputStream out = new PipedOutputStream();
                PipeEncodingLineReader reader = new PipeEncodingLineReader(this);
                reader.connect(out);
                write(out, reader, characterEncoding, 0, updater.getLength());
                html = reader.getText().toString();
            }
            // The boundary is made from the current time in milliseconds.
            String boundary = "----" + System.currentTimeMillis();
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            javax.swing.text.ElementIterator it = new javax.swing.text.ElementIterator(updater);
            // The pictures are always taken from the document's IMG elements, even when the markup
            // was passed in. Each src is resolved against the base; only file URLs are attached,
            // and their src text is replaced, ignoring case, by the translation path plus the file
            // name, so img/a.png under path uploads/ becomes uploads/a.png.
            for (Element e = it.first(); e != null; e = it.next()) {
                String src = (String) e.getAttributes().getAttribute(HTML.Attribute.SRC);
                if (e.getName().equals(HTML.Tag.IMG.toString()) && src != null) {
                    URL picture = updater.getBase() == null ? new URL(src) : new URL(updater.getBase(), src);
                    if (picture.getProtocol().equals("file")) {
                        java.io.File file = localFile(picture);
                        String name = (translationPath == null ? "" : translationPath) + file.getName();
                        html = CssUtil.replaceAllIgnoreCase(html, src, name);
                        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(characterEncoding));
                        body.write(java.nio.file.Files.readAllBytes(file.toPath()));
                        body.write("\r\n".getBytes(characterEncoding));
                    }
                }
            }
            // The HTML goes last, as a part named content, followed by the closing boundary with
            // its trailing dashes.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"content\"\r\nContent-Type: text/html; charset="
                    + characterEncoding + "\r\n\r\n" + html + "\r\n--" + boundary + "--\r\n").getBytes(characterEncoding));
            // Only the custom parameters can be added here, never the document's own query.
            return post(withQuery(saveLocation, includeCustomQueryParameters, false), "multipart/form-data; boundary=" + boundary, body.toByteArray());
        } catch (Exception e) {
            reportError(e);
            return false;
        }
    }

    /** The local file a file URL names, its path decoded where it is a valid URI. */
    private static java.io.File localFile(URL url) {
        try {
            return new java.io.File(url.toURI());
        } catch (Exception e) {
            return new java.io.File(url.getPath());
        }
    }

    /** A tool bar button that inserts its (URL-encoded) content path; the mouse-over paths are its icons. */
    void addJavascriptButton(String text, String path, String onmouseover, String onmouseout) {
        // The path travels as the action command; the mouse-out image is the normal icon and the
        // mouse-over image the rollover icon.
        JButton button = new JButton(text);
        button.setActionCommand(path);
        if (onmouseout != null) {
            button.setIcon(new ImageIcon(onmouseout));
        }
        if (onmouseover != null) {
            button.setRolloverIcon(new ImageIcon(onmouseover));
        }
        button.setBorderPainted(false);
        button.addActionListener(new ButtonInsertListener(this, button));
        button.addMouseListener(new ButtonBorderMouseListener(this));
        toolBar.add(button);
        // Revalidated so a button added after the tool bar is shown gets laid out.
        toolBar.revalidate();
    }

    /** The text to put in a URL field: relative to the document's folder where the URL lies under it. */
    String convertUrl(String url) {
        // Null url or null base returns the input as given. A URL under the document's folder
        // drops that prefix, so docs/img/a.png against docs/page.html becomes img/a.png; the
        // prefix test is exact and case-sensitive.
        URL base = updater.getBase();
        if (url == null || base == null) {
            return url;
        }
        try {
            String folder = new URL(base, ".").toString();
            return url.startsWith(folder) ? url.substring(folder.length()) : url;
        } catch (java.net.MalformedURLException e) {
            return url;
        }
    }

    // ---- calls from the page's thread, run on the event thread

    private void onEdt(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void applyDeferredFlag(boolean b) {
        menuBar.setVisible(b);
    }

    void applyDeferredOption(boolean b) {
        toolBar.setVisible(b);
    }

    void applyDeferredMode(boolean b) {
        statusBar.setVisible(b);
    }

    void applyDeferredSetting(boolean b) {
        // The pane's grandparent is its JScrollPane, the viewport sitting between them. Adding a
        // component to a new container takes it out of its old one, so false moves the scroll pane
        // out of the tabs into the center, leaving the HTML tab unreachable; true puts it back as
        // tab 0 and the tabs in the center.
        getContentPane().remove(b ? editorPane.getParent().getParent() : tabs);
        if (b) {
            tabs.insertTab("WYSIWYG", null, editorPane.getParent().getParent(), null, 0);
            tabs.setSelectedIndex(0);
        }
        getContentPane().add(b ? tabs : editorPane.getParent().getParent(), BorderLayout.CENTER);
        // Revalidated so the swapped center component is laid out again.
        revalidate();
    }

    void applyDeferredState(boolean b) {
        editorPane.setEditable(b);
    }

    void applyDeferredText(String html) {
        // Replaces the document, which also clears the undo history.
        installDocument(readDocument(html));
    }

    /**
     * Inserts an HTML fragment at the caret: a block after the paragraph at the caret, inline
     * content into that paragraph, before the text run at the caret (split there first).
     */
    void applyDeferredValue(String html) {
        if (html == null) {
            return;
        }
        try {
            // The selection is deleted first, so the fragment takes its place.
            editorPane.replaceSelection("");
            int pos = editorPane.getCaretPosition();
            // The tag name is the text after the opening bracket up to whitespace, a slash or a
            // closing bracket: <table border=1> gives table and <br/> gives br. Text not starting
            // with a bracket gives an empty name, for which getTag returns null, and it is
            // inserted inline.
            String first = html.startsWith("<") ? html.substring(1).split("[\\s/>]", 2)[0] : "";
            HTML.Tag tag = HTML.getTag(first.toLowerCase());
            if (tag != null && tag.isBlock()) {
                updater.insertAfterEnd(updater.getParagraphElement(pos), html);
            } else {
                Element run = updater.getCharacterElement(pos);
                // Setting the run's own attributes again on its part before the caret makes the
                // document split the run there: a run from 10 to 20 with the caret at 14 becomes
                // one starting at 14, before which the fragment goes.
                if (run.getStartOffset() < pos) {
                    updater.setCharacterAttributes(run.getStartOffset(), pos - run.getStartOffset(), run.getAttributes().copyAttributes(), true);
                    run = updater.getCharacterElement(pos);
                }
                updater.insertBeforeStart(run, html);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Queued to run after the insertion, on the event thread.
        SwingUtilities.invokeLater(new DocumentEndFixer(this));
    }

    /** Applies the settings the applet parameters gave. */
    void runDeferredUpdate() {
        // Refills the font name and size lists.
        new FontListModelUpdater(this).run();
        new FontSizeModelUpdater(this).run();
    }

    boolean evaluate(boolean includeCustomQueryParameters) {
        // Uploads the data that uploadMultipartContent left in pendingUpload.
        return upload(pendingUpload, includeCustomQueryParameters);
    }

    // ---- applet parameters whose meaning is hidden: accepted, not applied
    void S(boolean b) { }
    void S(String s) { }
    void c(int n) { }
    void c(boolean b) { }
    void I(String s) { }
    void I(boolean b) { }
    void bp(String s) { }
    void bo(String s) { }
    void bq(String s) { }
    void br(String s) { }
    void bs(String s) { }
    void bt(String s) { }
    void bu(String s) { }
    void bw(String s) { }
    void bx(String s) { }
    void by(String s) { }
    void e(boolean b) { }
    void i(boolean b) { }
    void j(boolean b) { }
    void a(boolean b) { }
    void a(String key, String value) { }
    void O(boolean b) { }
    void O(String s) { }
    void P(boolean b) { }
    void P(String s) { }
    void y(boolean b) { }
    void N(boolean b) { }
    void N(String s) { }
    void bn(String s) { }
    void bm(String s) { }
    void bh(String s) { }
    void bi(String s) { }
    void bk(String s) { }
    void bf(String s) { }
    void be(String s) { }
    void bb(String s) { }
    void g(boolean b) { }
    void ba(String s) { }
    void D(boolean b) { }
    void E(boolean b) { }
    static void m(boolean b) { }
    void Y(String s) { }
    void Z(String s) { }
    void X(String s) { }
    void W(String s) { }
    void V(String s) { }
    void l(boolean b) { }
    void U(String s) { }
    void T(String s) { }
    void J(boolean b) { }
    void K(boolean b) { }
    void bA(String s) { }
    void bc(String s) { }
    void L(String s) { }
    static void L(boolean b) { }
    void x(boolean b) { }
    void bl(String s) { }
    void v(boolean b) { }
    void cR() { }
    void H(boolean b) { }
    void G(boolean b) { }
    void B(boolean b) { }
    void w(boolean b) { }
    void R(String s) { }
    void Q(String s) { }
    void s(boolean b) { }
    void cU() {
        // Runs EditorCallTask through onEdt and waits for it to finish.
        onEdt(new EditorCallTask(this));
    }
}
