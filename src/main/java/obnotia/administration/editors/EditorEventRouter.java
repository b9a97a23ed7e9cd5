/*
 * A Swing dialog for choosing the font family, bold/italic style, size, color, text effects and
 * style class of HTML text. It previews the choice and returns it as an attribute set. The caller
 * sets editorPane and editor, calls setAttributes to load the controls from existing text, shows
 * the dialog, then calls buildAttributes, which returns null after a cancel. Control events reach
 * private handlers through listener objects and the static forwarders. Each handler writes into
 * the shared attributes set and refreshes the preview. The loadingAttributes flag keeps the list
 * handlers and the dirty marking quiet while controls are filled, and updatingControls stops
 * paired check boxes from clearing each other in a loop.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Also serves as the cell renderer for the font list, so it must hold Font values.
 */
public class EditorEventRouter extends JDialog implements ListCellRenderer{

    private JLabel fontHeaderLabel;
    private JScrollPane styleScrollPane;
    private JList styleList;
    private JScrollPane fontScrollPane;
    private JList fontList;
    private JScrollPane sizeScrollPane;
    private JList sizeList;
    private JLabel stylesHeaderLabel;
    private JLabel sizesHeaderLabel;
    private JLabel colorLabel;
    private JLabel colorSwatch;
    private JButton selectColorButton;
    private JSeparator effectsSeparator;
    private JLabel effectsLabel;
    private JCheckBox underlineBox;
    private JCheckBox strikeThroughBox;
    private JLabel previewLabel;
    private JSeparator previewSeparator;
    private JTextPane previewPane;
    private JButton OkButton;
    private JButton CancelButton;
    private JCheckBox superscriptBox;
    private JCheckBox subscriptBox;
    /**
     * Its document supplies the style sheet that parseColor uses, so it must hold an HTMLDocument
     * and be set before setAttributes runs.
     */
    JEditorPane editorPane;
    /**
     * One label reused for every font cell; each render call fully reconfigures its text and
     * colors, so no state leaks between rows.
     */
    JLabel rendererLabel = new JLabel();
    Font defaultFont;
    /**
     * The working set that the handlers edit and buildAttributes returns. It is null until
     * setAttributes creates a fresh SimpleAttributeSet, so that call must come before any control
     * change or build.
     */
    MutableAttributeSet attributes;
    private JComboBox styleClassComboBox;
    private JLabel classLabel;
    /**
     * Supplies the style class list, the class renderer and component refreshes; setAttributes
     * dereferences it, so it must be assigned first.
     */
    HTMLEditor editor;
    
    /*
     * the code tracks whether each effect attribute was changed by the
     * user (underlineDirty etc.), because some controls cancel out
     * others (for example, underline cancels strikethrough)
     */
    boolean underlineDirty = false;
    boolean strikeDirty = false;
    boolean subscriptDirty = false;
    boolean superscriptDirty = false;
    /**
     * True only while setAttributes fills the controls; list handlers return early and check box
     * handlers skip dirty marking during that time.
     */
    boolean loadingAttributes = false;
    /**
     * Set while a handler unchecks the partner box, so the handler fired by that uncheck does not
     * clear the first box in turn.
     */
    boolean updatingControls = false;
    Font[] fontNames;
    /**
     * Set by Cancel or window closing and cleared by OK; buildAttributes returns null while it is
     * true.
     */
    boolean cancelled = false;
    /** Creates the font dialog. */
    public EditorEventRouter(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        
        initComponents();
        // Replaces the default renderer so each Font entry shows as its name rather than its
        // toString text.
        fontList.setCellRenderer(this);
        previewPane.setContentType(previewPane.getContentType());
        previewPane.setText(decryptString(""));
        // The layout uses absolute positions, so the size stays fixed; setVisible also forces it
        // each time the dialog is shown.
        setResizable(false);
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        fontHeaderLabel = new JLabel();
        styleScrollPane = new JScrollPane();
        styleList = new JList();
        fontScrollPane = new JScrollPane();
        fontList = new JList();
        sizeScrollPane = new JScrollPane();
        sizeList = new JList();
        stylesHeaderLabel = new JLabel();
        sizesHeaderLabel = new JLabel();
        colorLabel = new JLabel();
        colorSwatch = new JLabel();
        selectColorButton = new JButton();
        effectsSeparator = new JSeparator();
        effectsLabel = new JLabel();
        underlineBox = new JCheckBox();
        strikeThroughBox = new JCheckBox();
        previewLabel = new JLabel();
        previewSeparator = new JSeparator();
        previewPane = new JTextPane();
        OkButton = new JButton();
        CancelButton = new JButton();
        superscriptBox = new JCheckBox();
        subscriptBox = new JCheckBox();
        styleClassComboBox = new JComboBox();
        classLabel = new JLabel();

        // With no layout manager, every component below needs its own setBounds call or it will
        // not appear.
        getContentPane().setLayout(null);

        setTitle(decryptString(""));
        // Closing the window is routed to onWindowClosing, which counts as a cancel.
        addWindowListener(new EditorEventRouterWindowCloseAdapter(this));

        fontHeaderLabel.setText(decryptString(""));
        getContentPane().add(fontHeaderLabel);
        fontHeaderLabel.setBounds(10, 10, 150, 16);

        styleList.setModel(new FourItemListModel(this));
        styleList.addListSelectionListener(new SelectionRouterA(this));

        styleScrollPane.setViewportView(styleList);

        getContentPane().add(styleScrollPane);
        styleScrollPane.setBounds(180, 30, 110, 130);

        fontScrollPane.setEnabled(false);
        // Starts with every installed Font, each at size 1; setFontNames can replace this list
        // with Fonts built from names.
        fontList.setModel(new DefaultComboBoxModel(GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()));
        fontList.addListSelectionListener(new SelectionRouterB(this));

        fontScrollPane.setViewportView(fontList);

        getContentPane().add(fontScrollPane);
        fontScrollPane.setBounds(10, 30, 160, 130);

        sizeList.setModel(new EightItemListModel(this));
        sizeList.addListSelectionListener(new SelectionRouterC(this));

        sizeScrollPane.setViewportView(sizeList);

        getContentPane().add(sizeScrollPane);
        sizeScrollPane.setBounds(300, 30, 110, 130);

        stylesHeaderLabel.setText(decryptString(""));
        getContentPane().add(stylesHeaderLabel);
        stylesHeaderLabel.setBounds(180, 10, 110, 16);

        sizesHeaderLabel.setText(decryptString(""));
        getContentPane().add(sizesHeaderLabel);
        sizesHeaderLabel.setBounds(300, 10, 100, 16);

        colorLabel.setText(decryptString(""));
        getContentPane().add(colorLabel);
        colorLabel.setBounds(10, 180, 50, 16);

        // The swatch background also serves as the current color; chooseColor passes it to the
        // chooser as the initial choice.
        colorSwatch.setBackground(new java.awt.Color(0, 0, 0));
        colorSwatch.setOpaque(true);
        getContentPane().add(colorSwatch);
        colorSwatch.setBounds(70, 180, 20, 20);

        selectColorButton.setText(decryptString(""));
        selectColorButton.addActionListener(new ActionRouterA(this));

        getContentPane().add(selectColorButton);
        selectColorButton.setBounds(100, 180, 90, 26);

        getContentPane().add(effectsSeparator);
        effectsSeparator.setBounds(80, 210, 340, 2);

        effectsLabel.setText(decryptString(""));
        getContentPane().add(effectsLabel);
        effectsLabel.setBounds(10, 210, 70, 16);

        underlineBox.setText(decryptString(""));
        underlineBox.addItemListener(new ItemStateRouterA(this));

        getContentPane().add(underlineBox);
        underlineBox.setBounds(90, 230, 79, 24);

        strikeThroughBox.setText(decryptString(""));
        strikeThroughBox.addItemListener(new ItemStateRouterB(this));

        getContentPane().add(strikeThroughBox);
        strikeThroughBox.setBounds(90, 250, 100, 24);

        previewLabel.setText(decryptString(""));
        getContentPane().add(previewLabel);
        previewLabel.setBounds(10, 280, 60, 16);

        getContentPane().add(previewSeparator);
        previewSeparator.setBounds(80, 280, 340, 2);

        previewPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        previewPane.setEditable(false);
        previewPane.setText(decryptString(""));
        // updatePreview casts this document to HTMLDocument, so it must stay an HTML document.
        previewPane.setStyledDocument(new HTMLDocument());

        getContentPane().add(previewPane);
        previewPane.setBounds(40, 300, 350, 70);

        OkButton.setText(decryptString(""));
        OkButton.addActionListener(new ActionForwarder10(this));
        // The mouse listener only moves focus to OK on a press; the action listener does the
        // closing.
        OkButton.addMouseListener(new MousePressAdapter(this));

        getContentPane().add(OkButton);
        OkButton.setBounds(230, 420, 80, 26);

        CancelButton.setText(decryptString(""));
        CancelButton.addActionListener(new ActionForwarder11(this));

        getContentPane().add(CancelButton);
        CancelButton.setBounds(317, 420, 80, 26);

        superscriptBox.setText(decryptString(""));
        superscriptBox.addItemListener(new ItemStateRouterC(this));

        getContentPane().add(superscriptBox);
        superscriptBox.setBounds(230, 230, 92, 24);

        subscriptBox.setText(decryptString(""));
        subscriptBox.addItemListener(new ItemStateRouterD(this));

        getContentPane().add(subscriptBox);
        subscriptBox.setBounds(230, 250, 80, 24);

        // Editable, so the user can type a class that is not in the list; buildAttributes stores
        // whatever item is current.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        getContentPane().add(styleClassComboBox);
        styleClassComboBox.setBounds(60, 380, 160, 20);

        classLabel.setText(decryptString(""));
        getContentPane().add(classLabel);
        classLabel.setBounds(10, 380, 31, 16);

        pack();
    }//GEN-END:initComponents
    
    
    private void focusOkButton(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_focusOkButton
        OkButton.requestFocus();
    }//GEN-LAST:event_focusOkButton
    
    /**
     * Writes the strikethrough state into the working set and unchecks underline. For example,
     * checking strike while underline is on sets the guard, unchecks underline, and so fires
     * applyUnderline. That nested call sees the guard, skips its own uncheck, resets the flag,
     * marks underline dirty and writes underline false.
     */
    private void applyStrikeThrough(ItemEvent evt) {//GEN-FIRST:event_applyStrikeThrough
        boolean selected = strikeThroughBox.isSelected();
        
        // Changes made by setAttributes are not marked dirty, so buildAttributes writes back only
        // the effects the user touched.
        if(!loadingAttributes)
            strikeDirty = true;
        
        if(selected) {
            StyleConstants.setStrikeThrough(attributes,true);
        } else
            StyleConstants.setStrikeThrough(attributes,false);
        
        //if a cancelling control was set, set it to unset
        if(!updatingControls) {
            // The flag stays raised across the setSelected call, because that call runs the
            // partner handler at once.
            updatingControls = true;
            if(underlineBox.isSelected())
                underlineBox.setSelected(false);
            updatingControls = false;
        }  else
            updatingControls = false;
        updatePreview();
    }//GEN-LAST:event_applyStrikeThrough
    
    /**
     * Same pattern as strikethrough, with superscript as the partner that gets unchecked.
     */
    private void applySubscript(ItemEvent evt) {//GEN-FIRST:event_applySubscript
        boolean selected = subscriptBox.isSelected();
        
        if(!loadingAttributes)
            subscriptDirty = true;
        
        if(selected) {
            StyleConstants.setSubscript(attributes,true);
        } else
            StyleConstants.setSubscript(attributes,false);
        //if a cancelling control was set, set it to unset
        if(!updatingControls) {
            updatingControls = true;
            if(superscriptBox.isSelected()) {
                superscriptBox.setSelected(false);
            }
            updatingControls = false;
        }  else
            updatingControls = false;
        
        updatePreview();
    }//GEN-LAST:event_applySubscript
    
    /**
     * Same pattern as strikethrough, with subscript as the partner that gets unchecked.
     */
    private void applySuperscript(ItemEvent evt) {//GEN-FIRST:event_applySuperscript
        boolean selected = superscriptBox.isSelected();
        
        if(!loadingAttributes)
            superscriptDirty = true;
        
        if(selected) {
            StyleConstants.setSuperscript(attributes,true);
        } else
            StyleConstants.setSuperscript(attributes,false);
        
        //if a cancelling control was set, set it to unset
        if(!updatingControls) {
            updatingControls = true;
            if(subscriptBox.isSelected()) {
                subscriptBox.setSelected(false);
            }
            updatingControls = false;
        }  else
            updatingControls = false;
        updatePreview();
    }//GEN-LAST:event_applySuperscript
    
    private void onCancelPressed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancelPressed
        this.cancelled = true;
        // Hides rather than disposes, so the caller can still read cancelled and call
        // buildAttributes afterward.
        setVisible(false);
    }//GEN-LAST:event_onCancelPressed
            
    private void onOkPressed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOkPressed
        this.cancelled = false;
        setVisible(false);
    }//GEN-LAST:event_onOkPressed
    
    
    /**
     * Same pattern as strikethrough, with strikethrough as the partner that gets unchecked.
     */
    private void applyUnderline(ItemEvent evt) {//GEN-FIRST:event_applyUnderline
        boolean selected = underlineBox.isSelected();
        
        if(!loadingAttributes)
            underlineDirty = true;
        
        if(selected) {
            StyleConstants.setUnderline(attributes,true);
        } else
            StyleConstants.setUnderline(attributes,false);
        
        //if a cancelling control was set, set it to unset
        if(!updatingControls) {
            updatingControls = true;
            if(strikeThroughBox.isSelected())
                strikeThroughBox.setSelected(false);
            updatingControls = false;
        } else
            updatingControls = false;
        updatePreview();
    }//GEN-LAST:event_applyUnderline
    
    /**
     * Maps the selected list index to a point size; index 5 gives 18. No selection (-1), index 0
     * and any unknown index fall to the default of 12.
     */
    private void applyFontSize(ListSelectionEvent evt) {//GEN-FIRST:event_applyFontSize
        // Returns early while setAttributes selects a size, so loading does not write a size into
        // the working set.
        if(loadingAttributes)
            return;
        
        int value = 0;
        switch(sizeList.getSelectedIndex()) {
            default:
                value = 12;
                break;
            case 1:
                value = 8;
                break;
            case 2:
                value = 10;
                break;
            case 3:
                value = 12;
                break;
            case 4:
                value = 14;
                break;
            case 5:
                value = 18;
                break;
            case 6:
                value = 24;
                break;
            case 7:
                value = 36;
                break;
        }
        
        StyleConstants.setFontSize(attributes,value);
        updatePreview();
    }//GEN-LAST:event_applyFontSize
    
    /**
     * Compares the selected label with decoded names. The first two branches update the preview
     * and return; the other two fall through to the shared update at the end. Bold and italic are
     * always written as a pair, so an explicit false overrides any earlier value.
     */
    private void applyBoldItalic(ListSelectionEvent evt) {//GEN-FIRST:event_applyBoldItalic
        if(loadingAttributes)
            return;
        
        String selectedValue = (String)styleList.getSelectedValue();
        
        if(selectedValue.equals(decryptString("")))  {
            StyleConstants.setBold(attributes,true);
            StyleConstants.setItalic(attributes,false);
            updatePreview();
            return;
        } else if(selectedValue.equals(decryptString(""))) {
            StyleConstants.setItalic(attributes,true);
            StyleConstants.setBold(attributes,false);
            updatePreview();
            return;
        } else if(selectedValue.equals(decryptString(""))) {
            StyleConstants.setItalic(attributes,true);
            StyleConstants.setBold(attributes,true);
        } else  {
            StyleConstants.setBold(attributes,false);
            StyleConstants.setItalic(attributes,false);
        }
        
        updatePreview();
    }//GEN-LAST:event_applyBoldItalic
    
    private void applyFontFamily(ListSelectionEvent evt) {//GEN-FIRST:event_applyFontFamily
        if(loadingAttributes)
            return;
        
        Font selectedValue = (Font)fontList.getSelectedValue();
        // Uses the font's face name as the family, while the renderer displays the font's logical
        // name.
        StyleConstants.setFontFamily(attributes,selectedValue.getFontName());
        updatePreview();
    }//GEN-LAST:event_applyFontFamily
    
    private void chooseColor(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chooseColor
        // When the editor's static flag is set, this dialog is hidden while the chooser is open
        // and shown again afterward.
        if(HTMLEditor.hideDialogForColorChooser)
            hide();
        Color selected = JColorChooser.showDialog(this,decryptString(""),colorSwatch.getBackground());
        // A cancelled chooser returns null, leaving the working set, the swatch and the preview
        // unchanged.
        if(selected != null) {
            StyleConstants.setForeground(attributes,selected);
            colorSwatch.setBackground(selected);
            updatePreview();
        }
        if(HTMLEditor.hideDialogForColorChooser)
            show();
    }//GEN-LAST:event_chooseColor
    
    private void onWindowClosing(WindowEvent evt) {//GEN-FIRST:event_onWindowClosing
        this.cancelled = true;
        setVisible(false);
    }//GEN-LAST:event_onWindowClosing
    
    /**
     * Highlights a selected row with the system text highlight and white text; other rows use the
     * list background and black text.
     */
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        Font font = (Font)value;
        
        rendererLabel.setText(font.getName());
        rendererLabel.setOpaque(true);
        rendererLabel.setBackground(isSelected ? SystemColor.textHighlight :
            list.getBackground());
        rendererLabel.setForeground(isSelected ? Color.white : Color.black);
        
        return rendererLabel;
    }
    
    /**
     * Builds plain size-1 Fonts from the names. That matches the Font that setAttributes builds,
     * and Font equality includes size and style, so setSelectedValue can find the entry.
     */
    public void setFontNames(String[] s) {
        try {
            fontNames = new Font[s.length];
            for(int i=0; i < fontNames.length; i++) {
                fontNames[i] = new Font(s[i],Font.PLAIN, 1);
            }
            fontList.setModel(new DefaultComboBoxModel(this.fontNames));
        } catch(Exception e) {
            
        }
    }
    
    /**
     * Loads the controls from an existing attribute set. The list handlers return early while
     * loading, so the fresh working set receives only what the check box handlers write. Family,
     * size, style and color enter it only when the user changes them afterward.
     */
    public void setAttributes(AttributeSet a) {
        loadingAttributes = true;
        underlineDirty = false;
        strikeDirty = false;
        subscriptDirty = false;
        superscriptDirty = false;
        try {
            Enumeration e = a.getAttributeNames();
            boolean underline = false;
            boolean strikeThrough = false;
            boolean subscript = false;
            boolean superscript = false;
            Color color = Color.black;
            boolean bold = false;
            boolean italic = false;
            int fontSize = -1;
            String fontName = null;
            // Index 0 is the fallback size selection when no size attribute parses.
            sizeList.setSelectedIndex(0);
            // A new set each time, so edits from an earlier use of the dialog do not carry over.
            attributes = new SimpleAttributeSet();
            
            while (e.hasMoreElements()) {
                Object key =  e.nextElement();
                Object value = a.getAttribute(key);
                String keyString = key.toString();
                String valueString = value.toString();
                
                // Each key and value is compared as a string against a decoded name; a size value
                // that fails to parse leaves fontSize at -1.
                if(keyString.equals(decryptString(""))) {
                    try {
                        fontSize = Integer.parseInt(valueString);
                    } catch(Exception e1) {
                        
                        
                    }
                }  else if(keyString.equals(decryptString("")))
                    fontName =  valueString;
                else if(keyString.equals(decryptString(""))  &&
                valueString.equals(decryptString(""))) {
                    bold = true;
                } else if(keyString.equals(decryptString("")) &&
                valueString.equals(decryptString(""))) {
                    italic = true;
                } else if(keyString.equals(decryptString(""))) {
                    color = parseColor(valueString);
                } else if(keyString.equals(decryptString(""))) {
                    if(valueString.equals(decryptString(""))) {
                        strikeThrough = true;
                        // Checking this box fires applyStrikeThrough, which writes into the new
                        // set and unchecks underline.
                        strikeThroughBox.setSelected(true);
                    } else if(valueString.equals(decryptString(""))) {
                        underline = true;
                        underlineBox.setSelected(true);
                    }
                } else if(keyString.equals(decryptString(""))) {
                    if(valueString.equals(decryptString(""))) {
                        subscript = true;
                        subscriptBox.setSelected(true);
                    } else if(valueString.equals(decryptString(""))) {
                        superscript = true;
                        superscriptBox.setSelected(true);
                    }
                }
            }
            
            // A null name makes Font fall back to a default name, which most likely matches no
            // list entry.
            Font font = new Font(fontName,Font.PLAIN,1);
            colorSwatch.setBackground(color);
            fontList.setSelectedValue(font,true);
            
            // The parsed size is used directly as a list index after clamping; a parsed 3 selects
            // index 3, and a parsed 14 selects index 6.
            if(fontSize != -1)
                sizeList.setSelectedIndex(clampFontSize(fontSize));
            
            
            
            if(italic & bold) {
                styleList.setSelectedValue(decryptString(""), true);
            } else if(italic) {
                styleList.setSelectedValue(decryptString(""), true);
            } else if(bold) {
            styleList.setSelectedValue(decryptString(""), true);
            } else
                styleList.setSelectedValue(decryptString(""), true);
            
            // Boxes the source did not mention are cleared here; their handlers may write false
            // into the set, but buildAttributes removes those keys again unless they are dirty.
            if(!subscript) {
                subscriptBox.setSelected(false);
            }
            
            if(!superscript) {
                superscriptBox.setSelected(false);
            }
            
            if(!strikeThrough) {
                strikeThroughBox.setSelected(false);
            }
            
            if(!underline) {
                underlineBox.setSelected(false);
            }
            updatePreview();
            styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
            // Reads the class from a nested set stored under the FONT tag and selects it only if
            // that set holds it; otherwise no class is selected.
            AttributeSet styleSet = (AttributeSet)a.getAttribute(HTML.Tag.FONT);
            
            if(styleSet == null) {
                styleClassComboBox.setSelectedIndex(-1);
            } else {
                String attrValue = (String)styleSet.getAttribute(HTML.Attribute.CLASS);
                if(attrValue != null &&
                        styleSet.containsAttribute(HTML.Attribute.CLASS, attrValue)) {
                    styleClassComboBox.setSelectedItem(attrValue);
                } else
                    styleClassComboBox.setSelectedIndex(-1);
            }
            styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
            OkButton.requestFocus();
        } catch(Exception e) {
            e.printStackTrace();
        }
        loadingAttributes = false;
        
        editor.refreshComponent(styleList);
        editor.refreshComponent(sizeList);
    }
    
    public void updatePreview() {
        HTMLDocument doc = (HTMLDocument) previewPane.getDocument();
        // The false argument merges rather than replaces, so keys absent from the working set keep
        // their previous values in the preview; only explicit values change them.
        doc.setCharacterAttributes(0,doc.getLength(),attributes,false);
    }
    
    /**
     * Limits the value to the range -1 to 6; for example 10 becomes 6, -5 becomes -1 and 3 stays
     * 3.
     */
    public int clampFontSize(int i) {
        if(i < -1) i = -1;
        if(i > 6) i = 6;
        return i;
    }
    
    /**
     * Returns the working set itself after rewriting the effect keys, or null if cancelled.
     */
    public AttributeSet buildAttributes() {
        if(cancelled) return null;
        // The four effect keys are removed so only dirty ones are written back, and untouched
        // effects in the target text are left alone.
        attributes.removeAttribute(StyleConstants.Underline);
        attributes.removeAttribute(StyleConstants.StrikeThrough);
        attributes.removeAttribute(StyleConstants.Superscript);
        attributes.removeAttribute(StyleConstants.Subscript);
        
        
        boolean underline = underlineBox.isSelected();
        boolean strikeThrough = strikeThroughBox.isSelected();
        boolean superscript = superscriptBox.isSelected();
        boolean subscript = subscriptBox.isSelected();
        
        // only changed effects are written; a selected control takes precedence over the one it cancels
        if(underline) {
            if(underlineDirty)
                StyleConstants.setUnderline(attributes,underline);
        } else if(strikeThrough) {
            if(strikeDirty)
                StyleConstants.setStrikeThrough(attributes,strikeThrough);
        } else {
            if(underlineDirty)
                StyleConstants.setUnderline(attributes,underline);
            if(strikeDirty)
                StyleConstants.setStrikeThrough(attributes,strikeThrough);
        }
        
        // Same rule for subscript and superscript, with subscript taking precedence.
        if(subscript) {
            if(subscriptDirty)
                StyleConstants.setSubscript(attributes,subscript);
        } else if(superscript) {
            if(superscriptDirty)
                StyleConstants.setSuperscript(attributes,superscript);
        } else {
            if(subscriptDirty)
                StyleConstants.setSubscript(attributes,subscript);
            if(superscriptDirty)
                StyleConstants.setSuperscript(attributes,superscript);
        }
        
        // A selected or typed class is stored under the HTML class attribute; with no selection,
        // any class key is removed.
        if(styleClassComboBox.getSelectedItem() != null) {
            attributes.addAttribute(HTML.Attribute.CLASS,
                styleClassComboBox.getSelectedItem());
        } else
            attributes.removeAttribute(HTML.Attribute.CLASS);
        return attributes;
    }
    
    public Color parseColor(String input) {
        // Parses the string with the editor document's style sheet, so it accepts whatever color
        // forms that style sheet supports.
        StyleSheet styleSheet = ((HTMLDocument)editorPane.getDocument()).getStyleSheet();
        return styleSheet.stringToColor(input);
    }
    
    public void setEditorPane(JEditorPane editorPane) {
        this.editorPane = editorPane;
    }
    
    /**
     * When showing, forces the 430 by 490 size and centers the dialog on its parent. For a parent
     * at x 100 and 800 wide, x is 100 + 400 - 215 = 285. Hiding passes straight through.
     */
    public void setVisible(boolean visible) {
        if(visible) {
            setSize(430,490);
            // getLocationOnScreen requires the parent to be showing on screen.
            setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth()/2d -
                getBounds().getWidth()/2d),
                (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight()/2d -
                getBounds().getHeight()/2d));
        }
        super.setVisible(visible);
    }
    
    public static void main(String[] args) {
        // Runs the dialog standalone, with a new frame as its owner, in modal mode.
        new EditorEventRouter(new JFrame(), true).show();
    }
    
    // entry points for the listener classes, which cannot reach the private handlers
    static void forwardWindowClosing(EditorEventRouter dialog, WindowEvent event) {
        // Each forwarder only calls the matching private handler, so all behavior lives in the
        // handlers above.
        dialog.onWindowClosing(event);
    }
    
    static void forwardStyleSelection(EditorEventRouter dialog, ListSelectionEvent event) {
        dialog.applyBoldItalic(event);
    }
    
    static void forwardFontSelection(EditorEventRouter dialog, ListSelectionEvent event) {
        dialog.applyFontFamily(event);
    }
    
    static void forwardSizeSelection(EditorEventRouter dialog, ListSelectionEvent event) {
        dialog.applyFontSize(event);
    }
    
    static void forwardChooseColor(EditorEventRouter dialog, ActionEvent event) {
        dialog.chooseColor(event);
    }
    
    static void forwardUnderlineChange(EditorEventRouter dialog, ItemEvent event) {
        dialog.applyUnderline(event);
    }
    
    static void forwardStrikeThroughChange(EditorEventRouter dialog, ItemEvent event) {
        dialog.applyStrikeThrough(event);
    }
    
    static void forwardOkPressed(EditorEventRouter dialog, ActionEvent event) {
        dialog.onOkPressed(event);
    }
    
    static void forwardOkButtonMouse(EditorEventRouter dialog, MouseEvent event) {
        dialog.focusOkButton(event);
    }
    
    static void forwardCancelPressed(EditorEventRouter dialog, ActionEvent event) {
        dialog.onCancelPressed(event);
    }
    
    static void forwardSuperscriptChange(EditorEventRouter dialog, ItemEvent event) {
        dialog.applySuperscript(event);
    }
    
    static void forwardSubscriptChange(EditorEventRouter dialog, ItemEvent event) {
        dialog.applySubscript(event);
    }
    
    /**
     * XORs each character with one of five constants, chosen by its index modulo 5, and returns a
     * new string of the same length. Applying it twice restores the input.
     */
    private static String decryptString(String string) {
        char[] c=string.toCharArray();
        for(int j=0, max = c.length; j<max ; j++) {
            switch(j%5) {
                case 0:
                c[j]^=121;
                break;
                case 1:
                c[j]^=15;
                break;
                case 2:
                c[j]^=125;
                break;
                case 3:
                c[j]^=66;
                break;
                default:
                c[j]^=47;
                
            }
        }
        return new String(c);
    }
}
