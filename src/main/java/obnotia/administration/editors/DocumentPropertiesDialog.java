/*
 * Lets a user edit page-wide settings of an HTML document in a modal dialog with three tabs. The
 * first tab holds the title, base, background picture and a sound path, the second holds five body
 * colours, and the third holds a character encoding. A caller fills the dialog through loadTitle,
 * loadBodyAttributes and bindElement, shows it with setVisible, and then reads getBodyAttributes
 * and getHeadAttributes, which return null after a cancel or window close. Colour state lives in
 * the text of the swatch labels, so the pickers and clear buttons only edit those labels and the
 * getters turn that text back into attributes. The encoding table is a static Properties shared by
 * every instance, while encodingKeys keeps this instance's reverse lookup; many methods take their
 * normal path only when EditorDocument.guardFlag is zero.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

/**
 * Extends JDialog so that a modal setVisible(true) blocks whoever shows it until accept, cancel or
 * window closing hides it again; only at that point does the cancelled flag carry a result the
 * getters can act on.
 */
public class DocumentPropertiesDialog
        extends JDialog {
    /**
     * Optional chooser for the browse buttons. When it is null and no resourcePicker is set, both
     * browse handlers return before showing anything, and setFileChooser(null) disables both
     * buttons.
     */
    JFileChooser fileChooser;
    /**
     * Set by loadBodyAttributes. getBodyAttributes copies it so that body attributes this dialog
     * does not edit survive, which means it must be set before that getter runs.
     */
    AttributeSet bodyAttributes;
    /**
     * Head set from loadTitle, used only to read the title; getHeadAttributes builds a fresh set
     * instead of copying this one.
     */
    AttributeSet headAttributes;
    /**
     * True after cancel or window closing and false after OK; both getters return null while it is
     * true. Because it starts false, the getters return values even if the dialog was never shown.
     */
    boolean cancelled = false;
    /**
     * Supplies convertUrl for browsed files and parseColor for loaded colours, and owns the
     * documentEncoding field that applyEncoding writes. Must be set through setEditor before any
     * of those paths run.
     */
    HTMLEditor editor;
    /**
     * Element bound by bindElement, whose CONTENT attribute carries the encoding. applyEncoding
     * either rewrites that attribute or deletes the element's text; when this is null,
     * applyEncoding writes into the caller's set instead.
     */
    Element currentElement;
    /**
     * Static and shared by every instance: maps combo-box display keys to encoding names. It is
     * loaded by the first loadEncodings call and never reloaded, even if that first load failed.
     */
    static Properties encodings;
    /**
     * When set, both browse buttons use this picker in preference to fileChooser and the AWT file
     * dialog.
     */
    HtmlPageDialog resourcePicker;
    /**
     * Reverse of encodings for this instance, mapping an encoding name back to its display key so
     * bindElement can select the right combo entry. If two keys share a name, the key enumerated
     * last wins.
     */
    Hashtable encodingKeys = new Hashtable();

    /**
     * The modal argument is not consulted; super always receives true. The components must exist
     * before loadEncodings fills the combo box, which is why initComponents runs first.
     */
    public DocumentPropertiesDialog(Frame owner, boolean modal) {
        super(owner, true);
        initComponents();
        loadEncodings();
    }

    /**
     * Builds every component with absolute bounds inside panels that have a null layout, and wires
     * each button to a listener object that is given this dialog. Label texts, tab titles and font
     * names all come from decodeString.
     */
    private void initComponents() {
        this.alignGroup = new ButtonGroup();
        this.styleGroup = new ButtonGroup();
        this.tabbedPane = new JTabbedPane();
        this.pagePanel = new JPanel();
        this.backgroundSoundField = new JTextField();
        this.backgroundSoundLabel = new JLabel();
        this.pictureSrcField = new JTextField();
        this.pictureSrcBrowseButton = new JButton();
        this.pictureSrcLabel = new JLabel();
        this.baseField = new JTextField();
        this.baseLabel = new JLabel();
        this.backgroundSoundBrowseButton = new JButton();
        this.baseSeparator = new JSeparator();
        this.backgroundSoundSeparator = new JSeparator();
        this.spacerPanel = new JPanel();
        this.titleField = new JTextField();
        this.titleLabel = new JLabel();
        this.titleSeparator = new JSeparator();
        this.backgroundSeparator = new JSeparator();
        this.colorsPanel = new JPanel();
        this.visitedLabel = new JLabel();
        this.colorTopSeparator = new JSeparator();
        this.textColorLabel = new JLabel();
        this.colorsLabel = new JLabel();
        this.colorBottomSeparator = new JSeparator();
        this.hyperlinkLabel = new JLabel();
        this.backgroundColorLabel = new JLabel();
        this.activeLinkLabel = new JLabel();
        this.hyperlinkSwatch = new JLabel();
        this.selectHyperlinkColorButton = new JButton();
        this.textColorSwatch = new JLabel();
        this.selectTextColorButton = new JButton();
        this.activeLinkSwatch = new JLabel();
        this.selectActiveHyperlinkColorButton = new JButton();
        this.visitedSwatch = new JLabel();
        this.selectVisitedHyperlinkColorButton = new JButton();
        this.backgroundSwatch = new JLabel();
        this.selectBackgroundColorButton = new JButton();
        this.visitedHypColorAutomatic = new JButton();
        this.backgoundColorAutomatic = new JButton();
        this.hyperlinkColorAutomatic = new JButton();
        this.textColorAutomatic = new JButton();
        this.activeHypColorAutomatic = new JButton();
        this.encodingPanel = new JPanel();
        this.encodingLabel = new JLabel();
        this.encodingSeparator = new JSeparator();
        this.encodingsComboBox = new JComboBox();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        setTitle(decodeString(""));
        setResizable(false);
        // Closing the window from its frame is routed to onWindowClosing, which has the same
        // effect as pressing cancel.
        addWindowListener(new DocumentPropertiesDialogWindowCloseAdapter(this));
        this.tabbedPane.setFont(new Font(decodeString(""), Font.PLAIN, 12));
        // With a null layout, each component below is placed only by its own setBounds call, so
        // positions must be kept consistent by hand; setVisible later fixes the dialog at 400 by
        // 400.
        this.pagePanel.setLayout(null);
        this.backgroundSoundField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.backgroundSoundField.addActionListener(new DocumentPropertiesIgnoreChangesListener(
                this));
        this.pagePanel.add(this.backgroundSoundField);
        this.backgroundSoundField.setBounds(20, 220, 240, 20);
        this.backgroundSoundLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.backgroundSoundLabel.setText(decodeString(""));
        this.pagePanel.add(this.backgroundSoundLabel);
        this.backgroundSoundLabel.setBounds(20, 200, 100, 15);
        // pictureSrcField is the only field on this tab that getBodyAttributes reads, and it
        // becomes the BACKGROUND attribute.
        this.pictureSrcField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.pagePanel.add(this.pictureSrcField);
        this.pictureSrcField.setBounds(20, 160, 240, 20);
        this.pictureSrcBrowseButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.pictureSrcBrowseButton.setText(decodeString(""));
        this.pictureSrcBrowseButton.addActionListener(new DocumentPropertiesBrowsePictureListener(
                this));
        this.pagePanel.add(this.pictureSrcBrowseButton);
        this.pictureSrcBrowseButton.setBounds(270, 160, 90, 25);
        this.pictureSrcLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.pictureSrcLabel.setText(decodeString(""));
        this.pagePanel.add(this.pictureSrcLabel);
        this.pictureSrcLabel.setBounds(20, 140, 100, 15);
        // getHeadAttributes reads this field into HTML.Tag.BASE; loadTitle clears it when given a
        // null set but never fills it.
        this.baseField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.pagePanel.add(this.baseField);
        this.baseField.setBounds(20, 100, 340, 20);
        this.baseLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.baseLabel.setText(decodeString(""));
        this.pagePanel.add(this.baseLabel);
        this.baseLabel.setBounds(20, 70, 100, 15);
        this.backgroundSoundBrowseButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.backgroundSoundBrowseButton.setText(decodeString(""));
        this.backgroundSoundBrowseButton.addActionListener(new DocumentPropertiesBrowseSoundListener(
                this));
        this.pagePanel.add(this.backgroundSoundBrowseButton);
        this.backgroundSoundBrowseButton.setBounds(270, 220, 90, 25);
        this.pagePanel.add(this.baseSeparator);
        this.baseSeparator.setBounds(130, 77, 230, 2);
        this.pagePanel.add(this.backgroundSoundSeparator);
        this.backgroundSoundSeparator.setBounds(130, 205, 230, 2);
        this.pagePanel.add(this.spacerPanel);
        this.spacerPanel.setBounds(130, 240, 10, 10);
        // getHeadAttributes stores this text untrimmed, but leaves it out entirely when it is
        // blank after trimming.
        this.titleField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.pagePanel.add(this.titleField);
        this.titleField.setBounds(20, 40, 340, 20);
        this.titleLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.titleLabel.setText(decodeString(""));
        this.pagePanel.add(this.titleLabel);
        this.titleLabel.setBounds(20, 20, 100, 15);
        this.pagePanel.add(this.titleSeparator);
        this.titleSeparator.setBounds(130, 27, 230, 2);
        this.pagePanel.add(this.backgroundSeparator);
        this.backgroundSeparator.setBounds(130, 147, 230, 2);
        // Tabs are added in the order page, colours, encoding, so their indexes are 0, 1 and 2.
        this.tabbedPane.addTab(decodeString(""), this.pagePanel);
        this.colorsPanel.setLayout(null);
        this.visitedLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.visitedLabel.setText(decodeString(""));
        this.colorsPanel.add(this.visitedLabel);
        this.visitedLabel.setBounds(20, 160, 90, 16);
        this.colorsPanel.add(this.colorTopSeparator);
        this.colorTopSeparator.setBounds(80, 20, 290, 2);
        this.textColorLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.textColorLabel.setText(decodeString(""));
        this.colorsPanel.add(this.textColorLabel);
        this.textColorLabel.setBounds(20, 70, 100, 15);
        this.colorsLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.colorsLabel.setText(decodeString(""));
        this.colorsPanel.add(this.colorsLabel);
        this.colorsLabel.setBounds(30, 10, 31, 15);
        this.colorsPanel.add(this.colorBottomSeparator);
        this.colorBottomSeparator.setBounds(70, 200, 300, 2);
        this.hyperlinkLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.hyperlinkLabel.setText(decodeString(""));
        this.colorsPanel.add(this.hyperlinkLabel);
        this.hyperlinkLabel.setBounds(20, 100, 90, 16);
        this.backgroundColorLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.backgroundColorLabel.setText(decodeString(""));
        this.colorsPanel.add(this.backgroundColorLabel);
        this.backgroundColorLabel.setBounds(20, 40, 70, 15);
        this.activeLinkLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.activeLinkLabel.setText(decodeString(""));
        this.colorsPanel.add(this.activeLinkLabel);
        this.activeLinkLabel.setBounds(20, 130, 90, 15);
        // Each swatch label shows its colour as a painted background, which a JLabel draws only
        // when opaque. Its text is the colour value itself, and that text is all getBodyAttributes
        // reads.
        this.hyperlinkSwatch.setHorizontalAlignment(SwingConstants.CENTER);
        this.hyperlinkSwatch.setMinimumSize(new Dimension(30, 16));
        this.hyperlinkSwatch.setPreferredSize(new Dimension(30, 16));
        this.hyperlinkSwatch.setOpaque(true);
        this.colorsPanel.add(this.hyperlinkSwatch);
        this.hyperlinkSwatch.setBounds(130, 100, 50, 16);
        this.selectHyperlinkColorButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.selectHyperlinkColorButton.setText(decodeString(""));
        this.selectHyperlinkColorButton.addActionListener(
                new DocumentPropertiesChooseLinkListener(this));
        this.colorsPanel.add(this.selectHyperlinkColorButton);
        this.selectHyperlinkColorButton.setBounds(190, 100, 81, 20);
        this.textColorSwatch.setHorizontalAlignment(SwingConstants.CENTER);
        this.textColorSwatch.setMinimumSize(new Dimension(30, 16));
        this.textColorSwatch.setPreferredSize(new Dimension(30, 16));
        this.textColorSwatch.setOpaque(true);
        this.colorsPanel.add(this.textColorSwatch);
        this.textColorSwatch.setBounds(130, 70, 50, 16);
        this.selectTextColorButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.selectTextColorButton.setText(decodeString(""));
        this.selectTextColorButton.addActionListener(new DocumentPropertiesChooseTextListener(
                this));
        this.colorsPanel.add(this.selectTextColorButton);
        this.selectTextColorButton.setBounds(190, 70, 81, 20);
        this.activeLinkSwatch.setHorizontalAlignment(SwingConstants.CENTER);
        this.activeLinkSwatch.setMinimumSize(new Dimension(30, 16));
        this.activeLinkSwatch.setPreferredSize(new Dimension(30, 16));
        this.activeLinkSwatch.setOpaque(true);
        this.colorsPanel.add(this.activeLinkSwatch);
        this.activeLinkSwatch.setBounds(130, 130, 50, 16);
        this.selectActiveHyperlinkColorButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.selectActiveHyperlinkColorButton.setText(decodeString(""));
        this.selectActiveHyperlinkColorButton.addActionListener(
                new DocumentPropertiesChooseActiveListener(this));
        this.colorsPanel.add(this.selectActiveHyperlinkColorButton);
        this.selectActiveHyperlinkColorButton.setBounds(190, 130, 81, 20);
        this.visitedSwatch.setHorizontalAlignment(SwingConstants.CENTER);
        this.visitedSwatch.setMinimumSize(new Dimension(30, 16));
        this.visitedSwatch.setPreferredSize(new Dimension(30, 16));
        this.visitedSwatch.setOpaque(true);
        this.colorsPanel.add(this.visitedSwatch);
        this.visitedSwatch.setBounds(130, 160, 50, 16);
        this.selectVisitedHyperlinkColorButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.selectVisitedHyperlinkColorButton.setText(decodeString(""));
        this.selectVisitedHyperlinkColorButton.addActionListener(
                new DocumentPropertiesChooseVisitedListener(this));
        this.colorsPanel.add(this.selectVisitedHyperlinkColorButton);
        this.selectVisitedHyperlinkColorButton.setBounds(190, 160, 81, 20);
        // Initial grey preview, shown until loadBodyAttributes either sets a parsed colour or
        // resets it to the dialog background.
        this.backgroundSwatch.setBackground(new Color(204, 204, 204));
        this.backgroundSwatch.setHorizontalAlignment(SwingConstants.CENTER);
        this.backgroundSwatch.setMaximumSize(new Dimension(30, 16));
        this.backgroundSwatch.setMinimumSize(new Dimension(30, 16));
        this.backgroundSwatch.setPreferredSize(new Dimension(30, 16));
        this.backgroundSwatch.setOpaque(true);
        this.colorsPanel.add(this.backgroundSwatch);
        this.backgroundSwatch.setBounds(130, 40, 50, 16);
        this.selectBackgroundColorButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.selectBackgroundColorButton.setText(decodeString(""));
        this.selectBackgroundColorButton.addActionListener(
                new DocumentPropertiesChooseBackgroundListener(this));
        this.colorsPanel.add(this.selectBackgroundColorButton);
        this.selectBackgroundColorButton.setBounds(190, 40, 81, 20);
        this.visitedHypColorAutomatic.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.visitedHypColorAutomatic.setText(decodeString(""));
        this.visitedHypColorAutomatic.addActionListener(new SpellPanelActionA(
                this));
        this.colorsPanel.add(this.visitedHypColorAutomatic);
        this.visitedHypColorAutomatic.setBounds(280, 160, 90, 20);
        this.backgoundColorAutomatic.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.backgoundColorAutomatic.setText(decodeString(""));
        this.backgoundColorAutomatic.addActionListener(new SpellPanelActionB(
                this));
        this.colorsPanel.add(this.backgoundColorAutomatic);
        this.backgoundColorAutomatic.setBounds(280, 40, 90, 20);
        this.hyperlinkColorAutomatic.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.hyperlinkColorAutomatic.setText(decodeString(""));
        this.hyperlinkColorAutomatic.addActionListener(new DocumentPropertiesClearLinkListener(
                this));
        this.colorsPanel.add(this.hyperlinkColorAutomatic);
        this.hyperlinkColorAutomatic.setBounds(280, 100, 90, 20);
        this.textColorAutomatic.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.textColorAutomatic.setText(decodeString(""));
        this.textColorAutomatic.addActionListener(new DocumentPropertiesClearTextListener(this));
        this.colorsPanel.add(this.textColorAutomatic);
        this.textColorAutomatic.setBounds(280, 70, 90, 20);
        this.activeHypColorAutomatic.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.activeHypColorAutomatic.setText(decodeString(""));
        this.activeHypColorAutomatic.addActionListener(new DocumentPropertiesClearActiveListener(
                this));
        this.colorsPanel.add(this.activeHypColorAutomatic);
        this.activeHypColorAutomatic.setBounds(280, 130, 90, 20);
        this.tabbedPane.addTab(decodeString(""), this.colorsPanel);
        this.encodingPanel.setLayout(null);
        this.encodingLabel.setText(decodeString(""));
        this.encodingPanel.add(this.encodingLabel);
        this.encodingLabel.setBounds(10, 30, 110, 16);
        this.encodingPanel.add(this.encodingSeparator);
        this.encodingSeparator.setBounds(130, 36, 250, 2);
        this.encodingPanel.add(this.encodingsComboBox);
        this.encodingsComboBox.setBounds(40, 70, 320, 25);
        this.tabbedPane.addTab(decodeString(""), this.encodingPanel);
        // The tabs fill the centre of the content pane and the OK and cancel row sits to the
        // south, right-aligned by its FlowLayout.
        getContentPane().add(this.tabbedPane, java.awt.BorderLayout.CENTER);
        this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.okButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.okButton.setText(decodeString(""));
        this.okButton.setPreferredSize(new Dimension(80, 24));
        // OK only clears cancelled and hides the dialog; nothing is written to the document here,
        // because the values are read later through the getters.
        this.okButton.addActionListener(new DocumentPropertiesOkListener(this));
        this.buttonPanel.add(this.okButton);
        this.cancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.cancelButton.setText(decodeString(""));
        this.cancelButton.setPreferredSize(new Dimension(80, 24));
        this.cancelButton.addActionListener(new DocumentPropertiesCancelListener(this));
        this.buttonPanel.add(this.cancelButton);
        getContentPane().add(this.buttonPanel, java.awt.BorderLayout.SOUTH);
        // pack sizes the dialog from preferred sizes, but setVisible forces 400 by 400 on every
        // call, so the shown size does not depend on pack.
        pack();
    }

    /**
     * Empty swatch text is the no-colour state, which makes getBodyAttributes remove ALINK. The
     * preview is reset to the dialog's own background only for display.
     */
    private void clearActiveColor(ActionEvent evt) {
        this.activeLinkSwatch.setText("");
        this.activeLinkSwatch.setBackground(getBackground());
    }

    /**
     * Clears the LINK value the same way: getBodyAttributes removes the attribute when the text is
     * empty.
     */
    private void clearLinkColor(ActionEvent evt) {
        this.hyperlinkSwatch.setText("");
        this.hyperlinkSwatch.setBackground(getBackground());
    }

    /**
     * Clears the TEXT colour; the empty label text is what later removes the attribute.
     */
    private void clearTextColor(ActionEvent evt) {
        this.textColorSwatch.setText("");
        this.textColorSwatch.setBackground(getBackground());
    }

    /**
     * Clears BGCOLOR. The preview goes back to the dialog background rather than to the initial
     * grey.
     */
    private void clearBackgroundColor(ActionEvent evt) {
        this.backgroundSwatch.setText("");
        this.backgroundSwatch.setBackground(getBackground());
    }

    /**
     * Clears VLINK by emptying the swatch text that getBodyAttributes reads.
     */
    private void clearVisitedColor(ActionEvent evt) {
        this.visitedSwatch.setText("");
        this.visitedSwatch.setBackground(getBackground());
    }

    /**
     * Opens JColorChooser seeded with the swatch's current preview; a null result, from cancelling
     * the chooser, leaves the swatch unchanged. A chosen colour is written as
     * Integer.toHexString(getRGB()), which includes the alpha byte. For example, opaque red has
     * getRGB 0xFFFF0000 and becomes the text ffff0000, eight characters that getBodyAttributes
     * later cuts to ff0000.
     */
    private void chooseVisitedColor(ActionEvent evt) {
        int i = EditorDocument.guardFlag;
        DocumentPropertiesDialog local = this;
        // When AWT dialogs are in use, this dialog is hidden while the chooser is open and shown
        // again after the chooser returns.
        if ((i == 0) && (HTMLEditor.useAwtDialogs)) {
            hide();
        }
        Color clr = JColorChooser.showDialog(local,
                decodeString(""),
                this.visitedSwatch.getBackground());
        if ((i == 0) && (clr != null)) {
            this.visitedSwatch.setBackground(clr);
            this.visitedSwatch.setText(Integer.toHexString(clr.getRGB()));
        }
        if (HTMLEditor.useAwtDialogs) {
            local.show();
        }
    }

    /**
     * Same steps as chooseVisitedColor, for the active-link swatch that feeds ALINK.
     */
    private void chooseActiveColor(ActionEvent evt) {
        int i = EditorDocument.guardFlag;
        DocumentPropertiesDialog local = this;
        if ((i == 0) && (HTMLEditor.useAwtDialogs)) {
            hide();
        }
        Color clr = JColorChooser.showDialog(local,
                decodeString(""),
                this.activeLinkSwatch.getBackground());
        if ((i == 0) && (clr != null)) {
            this.activeLinkSwatch.setBackground(clr);
            this.activeLinkSwatch.setText(Integer.toHexString(clr.getRGB()));
        }
        if (HTMLEditor.useAwtDialogs) {
            local.show();
        }
    }

    /**
     * Same steps as chooseVisitedColor, for the hyperlink swatch that feeds LINK.
     */
    private void chooseLinkColor(ActionEvent evt) {
        int i = EditorDocument.guardFlag;
        DocumentPropertiesDialog local = this;
        if ((i == 0) && (HTMLEditor.useAwtDialogs)) {
            hide();
        }
        Color clr = JColorChooser.showDialog(local,
                decodeString(""),
                this.hyperlinkSwatch.getBackground());
        if ((i == 0) && (clr != null)) {
            this.hyperlinkSwatch.setBackground(clr);
            this.hyperlinkSwatch.setText(Integer.toHexString(clr.getRGB()));
        }
        if (HTMLEditor.useAwtDialogs) {
            local.show();
        }
    }

    /**
     * Same steps as chooseVisitedColor, for the text swatch that feeds TEXT.
     */
    private void chooseTextColor(ActionEvent evt) {
        int i = EditorDocument.guardFlag;
        DocumentPropertiesDialog local = this;
        if ((i == 0) && (HTMLEditor.useAwtDialogs)) {
            hide();
        }
        Color clr = JColorChooser.showDialog(local,
                decodeString(""),
                this.textColorSwatch.getBackground());
        if ((i == 0) && (clr != null)) {
            this.textColorSwatch.setBackground(clr);
            this.textColorSwatch.setText(Integer.toHexString(clr.getRGB()));
        }
        if (HTMLEditor.useAwtDialogs) {
            local.show();
        }
    }

    /**
     * Same steps as chooseVisitedColor, for the background swatch that feeds BGCOLOR.
     */
    private void chooseBackgroundColor(ActionEvent evt) {
        int i = EditorDocument.guardFlag;
        DocumentPropertiesDialog local = this;
        if ((i == 0) && (HTMLEditor.useAwtDialogs)) {
            hide();
        }
        Color clr = JColorChooser.showDialog(local,
                decodeString(""),
                this.backgroundSwatch.getBackground());
        if ((i == 0) && (clr != null)) {
            this.backgroundSwatch.setBackground(clr);
            this.backgroundSwatch.setText(Integer.toHexString(clr.getRGB()));
        }
        if (HTMLEditor.useAwtDialogs) {
            local.show();
        }
    }

    /**
     * Because the dialog is modal, hiding it returns control to the code that showed it; the flag
     * then makes both getters return null.
     */
    private void cancel(ActionEvent evt) {
        this.cancelled = true;
        setVisible(false);
    }

    /**
     * Marks the edit as confirmed before hiding, so the getters that run afterwards return the
     * built sets.
     */
    private void accept(ActionEvent evt) {
        this.cancelled = false;
        setVisible(false);
    }

    /**
     * Tries three sources in order: the resourcePicker if one is set, then a native FileDialog
     * when HTMLEditor.useAwtDialogs is true, then the JFileChooser. With neither a picker nor a
     * chooser it returns before showing anything, even on the AWT path.
     */
    private void browseBackgroundSound(ActionEvent e) {
        int i = EditorDocument.guardFlag;
        DocumentPropertiesDialog local = this;
        if (i == 0) {
            // The picker path always ends the call after one attempt. A null resolved URL keeps
            // the field as it was, and an exception is printed and also ends the call without
            // falling back to the file dialogs.
            if (local.resourcePicker != null) {
                try {
                    local = this;
                    if (i == 0) {
                        if (local.fileChooser != null) {
                            this.resourcePicker.setFileChooser(this.fileChooser);
                        }
                        this.resourcePicker.setVisible(true);
                        local = this;
                    }
                    String url = local.resourcePicker.getResolvedUrl();
                    if (url != null) {
                        this.backgroundSoundField.setText(url);
                    }
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (i == 0) {
                        return;
                    }
                }
            }
            local = this;
        }
        if (local.fileChooser == null) {
            return;
        }
        // returnVal doubles as a path selector, where 1 picks the AWT dialog. Its other starting
        // value, 0, equals APPROVE_OPTION, but on the normal path showOpenDialog overwrites it
        // before it is tested.
        int returnVal = HTMLEditor.useAwtDialogs ? 1 : 0;
        if (i == 0) {
            if (returnVal != 0) {
                // Mode 0 is FileDialog.LOAD, and a new Frame owns the dialog. getFile returns null
                // when the user cancels, and the field then stays unchanged.
                FileDialog fd = new FileDialog(new Frame(), decodeString(""), 0);
                fd.show();
                String filename = fd.getFile();
                String directory = fd.getDirectory();
                if (i == 0) {
                    if (filename != null) {
                        try {
                            // directory plus filename forms the full path. It is turned into a
                            // file URL and passed through editor.convertUrl before being shown; if
                            // conversion fails, the error is printed and the field keeps its old
                            // text.
                            this.backgroundSoundField.setText(
                                    this.editor.convertUrl(
                                    new File(directory + filename).toURL().
                                    toString()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Picking a file here also sets cancelled back to false.
                        this.cancelled = false;
                    }
                } else {
                    this.cancelled = false;
                }
                if (i == 0) {
                    return;
                }
            }
            this.fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            returnVal = this.fileChooser.showOpenDialog(this);
        }
        // Only APPROVE_OPTION fills the field; cancelling or an error in the chooser leaves it as
        // it was.
        if ((i == 0) &&
                (returnVal == JFileChooser.APPROVE_OPTION)) {
            try {
                this.backgroundSoundField.setText(this.editor.convertUrl(
                        this.fileChooser.getSelectedFile().toURL().toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same three-source lookup as browseBackgroundSound, writing into pictureSrcField, which
     * getBodyAttributes later stores as BACKGROUND.
     */
    private void browsePictureSrc(ActionEvent e) {
        int i = EditorDocument.guardFlag;
        DocumentPropertiesDialog local = this;
        if (i == 0) {
            if (local.resourcePicker != null) {
                try {
                    local = this;
                    if (i == 0) {
                        if (local.fileChooser != null) {
                            this.resourcePicker.setFileChooser(this.fileChooser);
                        }
                        this.resourcePicker.setVisible(true);
                        local = this;
                    }
                    String url = local.resourcePicker.getResolvedUrl();
                    if (url != null) {
                        this.pictureSrcField.setText(url);
                    }
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (i == 0) {
                        return;
                    }
                }
            }
            local = this;
        }
        if (local.fileChooser == null) {
            return;
        }
        int returnVal = HTMLEditor.useAwtDialogs ? 1 : 0;
        if (i == 0) {
            if (returnVal != 0) {
                FileDialog fd = new FileDialog(new Frame(), decodeString(""), 0);
                fd.show();
                String filename = fd.getFile();
                String directory = fd.getDirectory();
                if (i == 0) {
                    if (filename != null) {
                        try {
                            this.pictureSrcField.setText(this.editor.convertUrl(
                                    new File(directory + filename).toURL().
                                    toString()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        this.cancelled = false;
                    }
                } else {
                    this.cancelled = false;
                }
                if (i == 0) {
                    return;
                }
            }
            this.fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            returnVal = this.fileChooser.showOpenDialog(this);
        }
        if ((i == 0) &&
                (returnVal == JFileChooser.APPROVE_OPTION)) {
            try {
                this.pictureSrcField.setText(this.editor.convertUrl(
                        this.fileChooser.getSelectedFile().toURL().toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Has no effect; events routed here are dropped.
     */
    private void ignore(ActionEvent evt) {
    }

    /**
     * Treats closing the window exactly like cancel, so both getters return null afterwards.
     */
    private void onWindowClosing(WindowEvent evt) {
        this.cancelled = true;
        setVisible(false);
    }

    /**
     * Every call first fixes the size at 400 by 400. Showing centres the dialog on its parent:
     * with the parent at x 100 and 800 wide, x becomes 100 + 400 - 200 = 300, and y is computed
     * the same way. The parent must be showing on screen, since getLocationOnScreen throws
     * otherwise. When guardFlag is not zero, the dialog is neither shown nor hidden.
     */
    public void setVisible(boolean visible) {
        setSize(400, 400);
        if (EditorDocument.guardFlag == 0) {
            if (visible) {
                setLocation((int) (
                        getParent().getLocationOnScreen().x + getParent().
                        getBounds().getWidth() / 2.0D -
                        getBounds().getWidth() / 2.0D), (int) (getParent().
                        getLocationOnScreen().y + getParent().getBounds().
                        getHeight() / 2.0D - getBounds().getHeight() /
                        2.0D));
            }
            super.setVisible(visible);
        }
    }

    /**
     * Remembers the element for applyEncoding and selects the combo entry that matches the
     * encoding named in its CONTENT attribute. That attribute must be present and be a String,
     * because it is cast and lowercased. The name starts eight characters after the start of the
     * marker: a marker found at index 10 gives the substring from index 18 to the end. Since the
     * lookup text is lowercased and Hashtable keys are case-sensitive, only lowercase values in
     * the encodings table can match.
     */
    public void bindElement(Element e) {
        int i = EditorDocument.guardFlag;
        DocumentPropertiesDialog local = this;
        if (i == 0) {
            local.currentElement = e;
            if (e != null) {
                String content = ((String) e.getAttributes().getAttribute(

                        HTML.Attribute.CONTENT)).toLowerCase();
                int pos = content.indexOf(decodeString(""));
                if (pos != -1) {
                    String encoding = content.substring(pos + 8);
                    // Writes the extracted name to standard output as a trace.
                    System.out.println(decodeString("") +
                            encoding);
                    this.encodingsComboBox.setSelectedItem(this.encodingKeys.
                            get(encoding));
                }
                // A bound element returns here whether or not the marker was found, so only a null
                // element reaches the fallback selection below.
                if (i == 0) {
                    return;
                }
            }
            local = this;
        }
        // With no element bound, a fixed entry is selected instead.
        local.encodingsComboBox.setSelectedItem(

                decodeString(""));
    }

    /**
     * Turns the combo selection into an encoding declaration with one of three outcomes: the bound
     * element's text is deleted, the element's CONTENT is rewritten, or, with no bound element, an
     * attribute is added to att. Each of these outcomes also updates editor.documentEncoding. A
     * null selection, or a key missing from encodings, changes nothing.
     */
    public void applyEncoding(SimpleAttributeSet att) {
        int i = EditorDocument.guardFlag;
        String encoding = (String) this.encodingsComboBox.getSelectedItem();
        if (encoding == null) {
            return;
        }
        if (this.currentElement != null) {
            if (i == 0) {
                // When an element is bound, this one entry means the declaration is dropped: the
                // element's whole range, from start to end offset, is removed from its document
                // and the editor's encoding is cleared. A failed removal is swallowed, and the
                // encoding is cleared anyway.
                if (encoding.equals(decodeString(""))) {
                    try {
                        this.currentElement.getDocument().remove(

                                this.currentElement.getStartOffset(),
                                this.currentElement.getEndOffset() -
                                this.currentElement.getStartOffset());

                    } catch (Exception ex) {
                    }
                    this.editor.documentEncoding = null;

                    return;
                }
                // Maps the display key to its encoding name; a key not in the table yields null,
                // which ends the call below.
                encoding = encodings.getProperty(encoding);
            }
        } else {
            encoding = encodings.getProperty(encoding);
        }
        if (encoding == null) {
            return;
        }
        // The element's attribute set is cast to MutableAttributeSet and edited in place, so it
        // must be mutable. The new CONTENT is a fixed prefix followed by the encoding name.
        if ((i != 0) ||
                (this.currentElement != null)) {
            ((MutableAttributeSet) this.currentElement.getAttributes()).

                    addAttribute(HTML.Attribute.CONTENT, decodeString("") +
                    encoding);
            if (i == 0) {
                this.editor.documentEncoding = encoding;
                return;
            }
        }
        // Reached only when no element is bound. The declaration goes into the caller's set under
        // a string key rather than an HTML.Attribute constant.
        att.addAttribute(decodeString(""),
                decodeString("") +
                encoding);
        this.editor.documentEncoding = encoding;
    }

    /**
     * Fills titleField from the TITLE entry of the head set; a null set clears both the title and
     * the base field. Any TITLE value must be a String, because it is cast.
     */
    public void loadTitle(AttributeSet as) {
        int i = EditorDocument.guardFlag;
        this.headAttributes = as;
        Object value = this.headAttributes;
        if (i == 0) {
            if (value == null) {
                this.baseField.setText("");
                this.titleField.setText("");
                return;
            }
            value = this.headAttributes.getAttribute(HTML.Tag.TITLE);
        }
        String title = (String) value;
        // containsAttribute confirms that the set maps TITLE to the value just read before it is
        // shown; in every other case the title field ends up empty.
        if ((title != null) && (i == 0)) {
            if (this.headAttributes.containsAttribute(HTML.Tag.TITLE,
                    title)) {
                this.titleField.setText(title);
                return;
            }
        }
        this.titleField.setText("");
    }

    /**
     * Copies the body's BACKGROUND into pictureSrcField, and each of BGCOLOR, TEXT, LINK, ALINK
     * and VLINK into its swatch: the raw string as text and editor.parseColor's result as the
     * preview. The set must not be null, and each value must be a String. A missing attribute
     * empties the swatch text and resets its preview to the dialog background, matching what the
     * clear buttons do.
     */
    public void loadBodyAttributes(AttributeSet as) {
        String color;
        int i = EditorDocument.guardFlag;
        this.bodyAttributes = as;
        String background = (String) as.getAttribute(
                HTML.Attribute.BACKGROUND);
        if ((i == 0) && (background != null)
                && this.bodyAttributes.containsAttribute(
                HTML.Attribute.BACKGROUND, background)) {
            this.pictureSrcField.setText(background);
        } else {
            this.pictureSrcField.setText("");
        }
        color = (String) as.getAttribute(HTML.Attribute.BGCOLOR);
        if ((i == 0) && (color != null)
                && as.containsAttribute(HTML.Attribute.BGCOLOR, color)) {
            // If parseColor throws, the text has already been set, so getBodyAttributes still
            // writes the value back; only the preview keeps its previous colour.
            try {
                this.backgroundSwatch.setText(color);
                this.backgroundSwatch.setBackground(this.editor.parseColor(color));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (i == 0) {
                this.backgroundSwatch.setText("");
            }
            this.backgroundSwatch.setBackground(getBackground());
        }
        color = (String) as.getAttribute(HTML.Attribute.TEXT);
        if ((i == 0) && (color != null)
                && this.bodyAttributes.containsAttribute(HTML.Attribute.TEXT, color)) {
            try {
                this.textColorSwatch.setText(color);
                this.textColorSwatch.setBackground(this.editor.parseColor(color));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (i == 0) {
                this.textColorSwatch.setText("");
            }
            this.textColorSwatch.setBackground(getBackground());
        }
        color = (String) as.getAttribute(HTML.Attribute.LINK);
        if ((i == 0) && (color != null)
                && this.bodyAttributes.containsAttribute(HTML.Attribute.LINK, color)) {
            try {
                this.hyperlinkSwatch.setText(color);
                this.hyperlinkSwatch.setBackground(this.editor.parseColor(color));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (i == 0) {
                this.hyperlinkSwatch.setText("");
            }
            this.hyperlinkSwatch.setBackground(getBackground());
        }
        color = (String) as.getAttribute(HTML.Attribute.ALINK);
        if ((i == 0) && (color != null)
                && this.bodyAttributes.containsAttribute(HTML.Attribute.ALINK, color)) {
            try {
                this.activeLinkSwatch.setText(color);
                this.activeLinkSwatch.setBackground(this.editor.parseColor(color));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (i == 0) {
                this.activeLinkSwatch.setText("");
            }
            this.activeLinkSwatch.setBackground(getBackground());
        }
        color = (String) as.getAttribute(HTML.Attribute.VLINK);
        if ((i == 0) && (color != null)
                && this.bodyAttributes.containsAttribute(HTML.Attribute.VLINK, color)) {
            try {
                this.visitedSwatch.setText(color);
                this.visitedSwatch.setBackground(this.editor.parseColor(color));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (i == 0) {
                this.visitedSwatch.setText("");
            }
            this.visitedSwatch.setBackground(getBackground());
        }
    }

    /**
     * Starts from a copy of the loaded body set, so attributes this dialog does not edit are kept,
     * then sets or removes each colour and the background picture. Text loaded from the document
     * passes through unchanged, so a seven-character value such as #ff0000 is stored as is, while
     * any eight-character text loses its first two characters. Empty text removes the attribute.
     */
    public AttributeSet getBodyAttributes() {
        int i = EditorDocument.guardFlag;
        if (this.cancelled) {
            return null;
        }
        // Requires loadBodyAttributes to have run first, since the copy is made from
        // bodyAttributes.
        SimpleAttributeSet sas = new SimpleAttributeSet(this.bodyAttributes);
        String color = this.backgroundSwatch.getText();
        int len;
        // an eight-digit hex value carries an alpha byte in front
        if ((len = color.length()) == 8) {
            color = color.substring(2);
        }
        // len is reused here as a flag: 1 for empty text and 0 otherwise.
        if ((len = color.equals("") ? 1 : 0) == 0) {
            sas.addAttribute(HTML.Attribute.BGCOLOR, color);
            if (i != 0) {
                sas.removeAttribute(HTML.Attribute.BGCOLOR);
            }
        } else {
            sas.removeAttribute(HTML.Attribute.BGCOLOR);
        }
        color = this.textColorSwatch.getText();
        if ((len = color.length()) == 8) {
            color = color.substring(2);
        }
        // Same rule for TEXT: cut eight characters to six, and remove the attribute when the text
        // is empty.
        if ((len = color.equals("") ? 1 : 0) == 0) {
            sas.addAttribute(HTML.Attribute.TEXT, color);
            if (i != 0) {
                sas.removeAttribute(HTML.Attribute.TEXT);
            }
        } else {
            sas.removeAttribute(HTML.Attribute.TEXT);
        }
        color = this.hyperlinkSwatch.getText();
        if ((len = color.length()) == 8) {
            color = color.substring(2);
        }
        // Same rule for LINK.
        if ((len = color.equals("") ? 1 : 0) == 0) {
            sas.addAttribute(HTML.Attribute.LINK, color);
            if (i != 0) {
                sas.removeAttribute(HTML.Attribute.LINK);
            }
        } else {
            sas.removeAttribute(HTML.Attribute.LINK);
        }
        color = this.activeLinkSwatch.getText();
        if ((len = color.length()) == 8) {
            color = color.substring(2);
        }
        // Same rule for ALINK.
        if ((len = color.equals("") ? 1 : 0) == 0) {
            sas.addAttribute(HTML.Attribute.ALINK, color);
            if (i != 0) {
                sas.removeAttribute(HTML.Attribute.ALINK);
            }
        } else {
            sas.removeAttribute(HTML.Attribute.ALINK);
        }
        color = this.visitedSwatch.getText();
        if ((len = color.length()) == 8) {
            color = color.substring(2);
        }
        // Same rule for VLINK.
        if ((len = color.equals("") ? 1 : 0) == 0) {
            sas.addAttribute(HTML.Attribute.VLINK, color);
            if (i != 0) {
                sas.removeAttribute(HTML.Attribute.VLINK);
            }
        } else {
            sas.removeAttribute(HTML.Attribute.VLINK);
        }
        // An empty picture field removes BACKGROUND; any other text is stored exactly as typed,
        // without URL conversion.
        if ((i != 0) ||
                (this.pictureSrcField.getText().equals(""))) {
            sas.removeAttribute(HTML.Attribute.BACKGROUND);
        } else {
            sas.addAttribute(HTML.Attribute.BACKGROUND,
                    this.pictureSrcField.getText());
        }
        return sas;
    }

    /**
     * Builds a new set holding the encoding declaration, the title and the base. applyEncoding
     * runs inside this call and may edit or delete the bound element's text and change
     * editor.documentEncoding, so reading this getter changes the document and the editor state.
     */
    public AttributeSet getHeadAttributes() {
        int i = EditorDocument.guardFlag;
        if (this.cancelled) {
            return null;
        }
        SimpleAttributeSet sas = new SimpleAttributeSet();
        applyEncoding(sas);
        // A title that is blank after trimming is left out; otherwise the untrimmed text is
        // stored. removeAttribute on the fresh set has nothing to remove.
        if ((i != 0) ||
                (this.titleField.getText().trim().equals(""))) {
            sas.removeAttribute(HTML.Tag.TITLE);
        } else {
            sas.addAttribute(HTML.Tag.TITLE, this.titleField.getText());
        }
        // The base is stored only when its text is not empty, without trimming.
        if ((i != 0) ||
                (this.baseField.getText().equals(""))) {
            sas.removeAttribute(HTML.Tag.BASE);
        } else {
            sas.addAttribute(HTML.Tag.BASE, this.baseField.getText());
        }
        return sas;
    }

    /**
     * A null chooser disables both browse buttons and a non-null one enables them; the chooser is
     * stored either way. Calling setResourcePicker with a picker afterwards enables the buttons
     * again.
     */
    public void setFileChooser(JFileChooser fc) {
        int i = EditorDocument.guardFlag;
        if (fc == null) {
            this.pictureSrcBrowseButton.setEnabled(false);
            this.backgroundSoundBrowseButton.setEnabled(false);
            if (i != 0) {
                this.pictureSrcBrowseButton.setEnabled(true);
                this.backgroundSoundBrowseButton.setEnabled(true);
            }
        } else {
            this.pictureSrcBrowseButton.setEnabled(true);
            this.backgroundSoundBrowseButton.setEnabled(true);
        }
        this.fileChooser = fc;
    }

    /**
     * A picker enables both browse buttons. A null picker leaves them enabled only if a file
     * chooser is already stored, so the order of setFileChooser and setResourcePicker decides the
     * final state.
     */
    public void setResourcePicker(HtmlPageDialog dialog) {
        int i = EditorDocument.guardFlag;
        DocumentPropertiesDialog local = this;
        if (dialog == null) {
            if (i != 0) {
                local.backgroundSoundBrowseButton.setEnabled(true);
            } else if (local.fileChooser == null) {
                this.pictureSrcBrowseButton.setEnabled(false);
                this.backgroundSoundBrowseButton.setEnabled(false);
                if (i != 0) {
                    this.pictureSrcBrowseButton.setEnabled(true);
                    local = this;
                    local.backgroundSoundBrowseButton.setEnabled(true);
                }
            } else {
                this.pictureSrcBrowseButton.setEnabled(true);
                local = this;
                local.backgroundSoundBrowseButton.setEnabled(true);
            }
        } else {
            this.pictureSrcBrowseButton.setEnabled(true);
            local = this;
            local.backgroundSoundBrowseButton.setEnabled(true);
        }
        this.resourcePicker = dialog;
    }

    /**
     * Must be called before browsing, loading body colours or applying the encoding, since each of
     * those paths dereferences editor.
     */
    public void setEditor(HTMLEditor ed) {
        this.editor = ed;
    }

    /**
     * Loads the shared table on first use, then adds a fixed first entry and every key of the
     * table to this instance's combo box, recording value-to-key pairs in encodingKeys. Properties
     * enumerates in hash order, so the entries after the first are unsorted. The constructor calls
     * this once per dialog, and any further call would add the entries again.
     */
    public void loadEncodings() {
        int i = EditorDocument.guardFlag;
        try {
            if (i == 0) {
                // encodings is assigned before load runs, so if load throws, the printed error
                // leaves an empty table that later instances use instead of retrying.
                if (encodings == null) {
                    encodings = new Properties();
                    if (!decodeString("").isEmpty()) // an empty resource name loads nothing
                    encodings.load(getClass().getResourceAsStream(
                            decodeString("")));
                }
            }
            Enumeration encEnum = encodings.propertyNames();
            this.encodingsComboBox.
                    addItem(decodeString(""));
            while (encEnum.hasMoreElements()) {
                Object key = encEnum.nextElement();
                String value = encodings.getProperty((String) key);
                // Reverse mapping used by bindElement; a later key with the same value replaces
                // the earlier one.
                this.encodingKeys.put(value, key);
                this.encodingsComboBox.addItem(key);
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Package-level static bridges, one per private handler, so other code in this package can
     * invoke a handler by passing the dialog as the first argument.
     */
    static void dispatchWindowClosing(DocumentPropertiesDialog popup, WindowEvent e) {
        popup.onWindowClosing(e);
    }

    static void dispatchIgnore(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.ignore(e);
    }

    static void dispatchBrowsePictureSrc(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.browsePictureSrc(e);
    }

    static void dispatchBrowseBackgroundSound(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.browseBackgroundSound(e);
    }

    static void dispatchChooseLinkColor(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.chooseLinkColor(e);
    }

    static void dispatchChooseTextColor(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.chooseTextColor(e);
    }

    static void dispatchChooseActiveColor(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.chooseActiveColor(e);
    }

    static void dispatchChooseVisitedColor(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.chooseVisitedColor(e);
    }

    static void dispatchChooseBackgroundColor(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.chooseBackgroundColor(e);
    }

    static void dispatchClearVisitedColor(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.clearVisitedColor(e);
    }

    static void dispatchClearBackgroundColor(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.clearBackgroundColor(e);
    }

    static void dispatchClearLinkColor(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.clearLinkColor(e);
    }

    static void dispatchClearTextColor(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.clearTextColor(e);
    }

    static void dispatchClearActiveColor(DocumentPropertiesDialog popup,
            ActionEvent e) {
        popup.clearActiveColor(e);
    }

    /**
     * Reaches accept, which marks the dialog as confirmed and hides it.
     */
    static void dispatchAccept(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.accept(e);
    }

    /**
     * Reaches cancel, after which both getters return null.
     */
    static void dispatchCancel(DocumentPropertiesDialog popup, ActionEvent e) {
        popup.cancel(e);
    }

    /**
     * Private components. The swatch labels' text and the title, base and picture fields carry the
     * values the getters read; the remaining components lay out the panels or trigger handlers.
     */
    private JComboBox encodingsComboBox;
    private JButton selectHyperlinkColorButton;
    private JButton selectTextColorButton;
    private JLabel activeLinkLabel;
    private JButton okButton;
    private JTextField baseField;
    private JTextField pictureSrcField;
    private JLabel textColorLabel;
    private JPanel pagePanel;
    private JLabel encodingLabel;
    private JLabel colorsLabel;
    private JButton cancelButton;
    private JPanel spacerPanel;
    private ButtonGroup alignGroup;
    private JLabel baseLabel;
    private JButton activeHypColorAutomatic;
    private JPanel colorsPanel;
    private JLabel visitedLabel;
    private JLabel hyperlinkLabel;
    private JLabel pictureSrcLabel;
    private JTabbedPane tabbedPane;
    private JButton visitedHypColorAutomatic;
    private JButton hyperlinkColorAutomatic;
    private JPanel buttonPanel;
    /**
     * Its text maps to LINK. visitedSwatch maps to VLINK, activeLinkSwatch to ALINK,
     * textColorSwatch to TEXT and backgroundSwatch to BGCOLOR.
     */
    private JLabel hyperlinkSwatch;
    private JTextField titleField;
    private JSeparator encodingSeparator;
    private JSeparator backgroundSeparator;
    private JLabel backgroundSoundLabel;
    private JLabel backgroundColorLabel;
    private JButton pictureSrcBrowseButton;
    private JTextField backgroundSoundField;
    private JButton textColorAutomatic;
    private JButton selectBackgroundColorButton;
    private JLabel titleLabel;
    private JSeparator baseSeparator;
    private JLabel visitedSwatch;
    private JPanel encodingPanel;
    private JSeparator colorTopSeparator;
    private JLabel textColorSwatch;
    private JButton backgroundSoundBrowseButton;
    private JSeparator backgroundSoundSeparator;
    private JButton selectActiveHyperlinkColorButton;

    private JButton backgoundColorAutomatic;
    private JLabel backgroundSwatch;
    private ButtonGroup styleGroup;
    private JButton selectVisitedHyperlinkColorButton;
    private JSeparator titleSeparator;
    private JSeparator colorBottomSeparator;
    private JLabel activeLinkSwatch;

    // XOR-decodes a string literal with a repeating five-value key
    private static String decodeString(String input) {
        // Works on a char array copy of the input, so the argument string is unchanged, and each
        // character is XORed exactly once with the key value for its index. XOR is its own
        // inverse, so the same routine maps text both ways.
        char[] chars = input.toCharArray();
        int length = chars.length;
        // run starts false only for single-character input, which lets the first pass skip the
        // bound check. After that pass it is true, so index 1 meets length 1 and ends the loop;
        // longer inputs check bounds from the start.
        boolean run = length > 1;

        int index = 0;
        // Empty input returns at once, before the loop could index a zero-length array.
        if (chars.length == 0) return "";
        do {
            if (run) {
                if (index >= length) {
                    break;
                }
            }
            chars[index] = (char) (chars[index] ^ cKey(index));
            ++index;
            run = true;
        } while (true);

        return new String(chars);
    }

    /**
     * The key value repeats every five positions: index 7 gives 7 % 5 = 2, the same value as index
     * 2. Remainder 4 falls to the default branch.
     */
    private static int cKey(int i) {
        switch (i % 5) {
            case 0:
                return 29;
            case 1:
                return 104;
            case 2:
                return 76;
            case 3:
                return 115;
            default:
                return 76;
        }
    }
}
