/*
 * Runs a modal, fixed-size tabbed dialog for editing the attributes of an HTML image element. A
 * caller sets the editor and, optionally, a file chooser and an image-source dialog, then calls
 * loadAttributes to copy SRC, NAME, ALT, ALIGN, BORDER, WIDTH, HEIGHT, VSPACE, HSPACE and CLASS
 * from an AttributeSet into the fields. Showing the dialog blocks the caller until OK, Cancel or
 * closing the window hides it. buildAttributes then returns null after a cancel, or else a copy of
 * the loaded set with each field written back or removed. The cancelled flag is the state shared
 * between the button handlers and buildAttributes, and the editor must be set before
 * loadAttributes or browsing, because both call into it.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

/**
 * Layout uses absolute bounds on three tabs, and all captions, the title and font names come from
 * unscramble, so none of them appear as plain literals here.
 */
public class ImagePropertiesDialog extends JDialog {
	
    /**
     * Supplies URL conversion for browsed images and the style class list and renderer; it is null
     * until setEditor is called, and loadAttributes dereferences it unconditionally.
     */
    HTMLEditor editor;    
	/**
	 * Holds the set last given to loadAttributes; buildAttributes starts from a copy of it so
	 * attributes the dialog has no field for survive the edit.
	 */
	AttributeSet attributes;
    /**
     * Starts false, is set true by Cancel and by closing the window, and false by OK;
     * buildAttributes reads it to decide whether to return anything at all.
     */
    boolean cancelled = false;    
    /**
     * When non-null, the Browse button opens this dialog instead of the plain file chooser.
     */
    HtmlPageDialog imageSource;        
    /**
     * Also handed to imageSource before it is shown, so both browse paths share one chooser and
     * its last directory.
     */
    JFileChooser fileChooser;
    
    // Variables declaration - do not modify
    private javax.swing.JPanel appearancePanel;
    private javax.swing.JLabel alignLabel;
    private javax.swing.JComboBox alignmentCombo;
    private javax.swing.JPanel generalPanel;
    private javax.swing.JLabel altLabel;
    private javax.swing.JTextField altText;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel heightLabel;
    private javax.swing.JRadioButton widthPixelRadio;
    private javax.swing.JLabel borderLabel;
    private javax.swing.JTextField heightText;
    private javax.swing.JTextField hspaceText;
    private javax.swing.JLabel hspaceLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel picturePanel;
    private javax.swing.JLabel widthLabel;
    private javax.swing.JTextField vspaceText;
    private javax.swing.JSeparator spacingSeparator;
    private javax.swing.JRadioButton heightPercentRadio;
    private javax.swing.JTextField srcText;
    private javax.swing.JRadioButton widthPercentRadio;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JCheckBox sizeCheckBox;
    private javax.swing.JLabel srcLabel;
    private javax.swing.JTextField borderText;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JTextField widthText;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameText;
    private javax.swing.JLabel sizeHeadingLabel;
    private javax.swing.JPanel spacerPanel;
    private javax.swing.ButtonGroup widthUnitGroup;
    private javax.swing.JLabel spacingLabel;
    private javax.swing.JRadioButton heightPixelRadio;
    private javax.swing.JButton pictureSrcBrowseButton;
    private javax.swing.JSeparator picturePanelSeparator;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox styleClassComboBox;
    private javax.swing.JLabel classLabel;
    private javax.swing.JLabel vspaceLabel;
    private javax.swing.ButtonGroup heightUnitGroup;
    // End of variables declaration
	
    public ImagePropertiesDialog(Frame frame, boolean modal) {
        super(frame, true);
        initComponents();
        
        // The size fields start disabled, so giving them the dialog background makes them read as
        // inactive; onSizeCheckChanged switches them between this colour and white.
        heightText.setBackground(getBackground());
        widthText.setBackground(getBackground());
    }

    /**
     * Builds the component tree in a fixed order: create every widget, fill the general, picture
     * and appearance tabs, add the tab pane at the centre and the OK and Cancel row at the bottom,
     * then pack.
     */
    private void initComponents() {
        widthUnitGroup = new javax.swing.ButtonGroup();
        heightUnitGroup = new javax.swing.ButtonGroup();
        tabbedPane = new javax.swing.JTabbedPane();
        generalPanel = new javax.swing.JPanel();
        nameText = new javax.swing.JTextField();
        nameLabel = new javax.swing.JLabel();
        picturePanel = new javax.swing.JPanel();
        srcText = new javax.swing.JTextField();
        pictureSrcBrowseButton = new javax.swing.JButton();
        srcLabel = new javax.swing.JLabel();
        altText = new javax.swing.JTextField();
        altLabel = new javax.swing.JLabel();
        picturePanelSeparator = new javax.swing.JSeparator();
        spacerPanel = new javax.swing.JPanel();
        styleClassComboBox = new javax.swing.JComboBox();
        classLabel = new javax.swing.JLabel();
        appearancePanel = new javax.swing.JPanel();
        spacingLabel = new javax.swing.JLabel();
        spacingSeparator = new javax.swing.JSeparator();
        topSeparator = new javax.swing.JSeparator();
        borderLabel = new javax.swing.JLabel();
        sizeHeadingLabel = new javax.swing.JLabel();
        vspaceLabel = new javax.swing.JLabel();
        alignmentCombo = new javax.swing.JComboBox();
        vspaceText = new javax.swing.JTextField();
        alignLabel = new javax.swing.JLabel();
        hspaceLabel = new javax.swing.JLabel();
        borderText = new javax.swing.JTextField();
        hspaceText = new javax.swing.JTextField();
        sizeCheckBox = new javax.swing.JCheckBox();
        heightText = new javax.swing.JTextField();
        widthText = new javax.swing.JTextField();
        heightLabel = new javax.swing.JLabel();
        widthLabel = new javax.swing.JLabel();
        widthPixelRadio = new javax.swing.JRadioButton();
        heightPixelRadio = new javax.swing.JRadioButton();
        widthPercentRadio = new javax.swing.JRadioButton();
        heightPercentRadio = new javax.swing.JRadioButton();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setTitle(unscramble(""));
        setResizable(false);
        // Routes the window close button through onWindowClosing, which counts it as a cancel.
        addWindowListener(new ImagePropertiesDialogWindowCloseAdapter(this));

        tabbedPane.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 12));
        // With a null layout nothing is sized automatically, so each child added below needs its
        // own setBounds call or it stays zero-sized and invisible.
        generalPanel.setLayout(null);

        nameText.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        generalPanel.add(nameText);
        nameText.setBounds(110, 80, 240, 21);

        nameLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        nameLabel.setText(unscramble(""));
        generalPanel.add(nameLabel);
        nameLabel.setBounds(51, 80, 60, 15);

        tabbedPane.addTab(unscramble(""), generalPanel);

        picturePanel.setLayout(null);

        srcText.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        picturePanel.add(srcText);
        srcText.setBounds(20, 40, 240, 20);

        pictureSrcBrowseButton.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        pictureSrcBrowseButton.setText(unscramble(""));
        // Each listener object built below receives this dialog so it can reach a private handler
        // through one of the static dispatch methods.
        pictureSrcBrowseButton.addActionListener(new ToolbarPanelActionA(this));
        picturePanel.add(pictureSrcBrowseButton);
        pictureSrcBrowseButton.setBounds(270, 40, 90, 25);

        srcLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        srcLabel.setText(unscramble(""));
        picturePanel.add(srcLabel);
        srcLabel.setBounds(20, 20, 140, 15);

        altText.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        picturePanel.add(altText);
        altText.setBounds(20, 120, 340, 20);

        altLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        altLabel.setText(unscramble(""));
        picturePanel.add(altLabel);
        altLabel.setBounds(20, 100, 140, 15);
        picturePanel.add(picturePanelSeparator);
        picturePanelSeparator.setBounds(130, 110, 230, 2);
        picturePanel.add(spacerPanel);
        spacerPanel.setBounds(130, 240, 10, 10);

        // Editable so a class name not in the editor's list can be typed; buildAttributes writes
        // whatever item is selected or typed.
        styleClassComboBox.setEditable(true);
        picturePanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(70, 170, 130, 20);

        classLabel.setText(unscramble(""));
        picturePanel.add(classLabel);
        classLabel.setBounds(20, 170, 60, 14);

        tabbedPane.addTab(unscramble(""), picturePanel);

        appearancePanel.setLayout(null);

        spacingLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        spacingLabel.setText(unscramble(""));
        appearancePanel.add(spacingLabel);
        spacingLabel.setBounds(30, 110, 130, 16);
        appearancePanel.add(spacingSeparator);
        spacingSeparator.setBounds(80, 120, 250, 2);
        appearancePanel.add(topSeparator);
        topSeparator.setBounds(80, 20, 250, 2);

        borderLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        borderLabel.setText(unscramble(""));
        appearancePanel.add(borderLabel);
        borderLabel.setBounds(20, 70, 100, 15);

        sizeHeadingLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        sizeHeadingLabel.setText(unscramble(""));
        appearancePanel.add(sizeHeadingLabel);
        sizeHeadingLabel.setBounds(30, 10, 133, 15);

        vspaceLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        vspaceLabel.setText(unscramble(""));
        appearancePanel.add(vspaceLabel);
        vspaceLabel.setBounds(220, 70, 100, 16);

        alignmentCombo.setEditable(true);
        alignmentCombo.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        // The ten alignment entries are placeholders that loadAttributes selects against; because
        // the combo is editable, an attribute value outside this list is still shown as typed.
        alignmentCombo.setModel(new DefaultComboBoxModel<String>(new String[] { unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble("") }));
        appearancePanel.add(alignmentCombo);
        alignmentCombo.setBounds(100, 40, 100, 20);

        vspaceText.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        vspaceText.addActionListener(new ToolbarPanelActionB(this));
        appearancePanel.add(vspaceText);
        vspaceText.setBounds(330, 70, 20, 21);

        alignLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        alignLabel.setText(unscramble(""));
        appearancePanel.add(alignLabel);
        alignLabel.setBounds(20, 40, 60, 15);

        hspaceLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        hspaceLabel.setText(unscramble(""));
        appearancePanel.add(hspaceLabel);
        hspaceLabel.setBounds(220, 40, 110, 15);

        borderText.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        borderText.setText("");
        appearancePanel.add(borderText);
        borderText.setBounds(130, 70, 70, 21);

        hspaceText.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        appearancePanel.add(hspaceText);
        hspaceText.setBounds(330, 40, 20, 21);

        sizeCheckBox.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        sizeCheckBox.setText(unscramble(""));
        sizeCheckBox.addActionListener(new ToolbarPanelActionC(this));
        // The change listener, not the action listener, keeps the size fields and unit radios
        // enabled in step with the check box, including when loadAttributes sets it
        // programmatically.
        sizeCheckBox.addChangeListener(new ToolbarPanelChangeListener(this));
        appearancePanel.add(sizeCheckBox);
        sizeCheckBox.setBounds(30, 150, 120, 24);

        heightText.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        // Width, height and all four unit radios start disabled to match the initially unchecked
        // size box.
        heightText.setEnabled(false);
        appearancePanel.add(heightText);
        heightText.setBounds(290, 150, 70, 21);

        widthText.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        widthText.setEnabled(false);
        appearancePanel.add(widthText);
        widthText.setBounds(190, 150, 70, 21);

        heightLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        heightLabel.setText(unscramble(""));
        appearancePanel.add(heightLabel);
        heightLabel.setBounds(290, 130, 41, 16);

        widthLabel.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        widthLabel.setText(unscramble(""));
        appearancePanel.add(widthLabel);
        widthLabel.setBounds(190, 130, 130, 15);

        heightPercentRadio.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        heightPercentRadio.setText(unscramble(""));
        heightUnitGroup.add(heightPercentRadio);
        heightPercentRadio.setEnabled(false);
        heightPercentRadio.addActionListener(new ToolbarPanelActionD(this));
        appearancePanel.add(heightPercentRadio);
        heightPercentRadio.setBounds(290, 190, 104, 24);

        widthPixelRadio.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        // Pixels are preselected in both unit groups so each group always has exactly one
        // selection once the user enables them.
        widthPixelRadio.setSelected(true);
        widthPixelRadio.setText(unscramble(""));
        widthUnitGroup.add(widthPixelRadio);
        widthPixelRadio.setEnabled(false);
        appearancePanel.add(widthPixelRadio);
        widthPixelRadio.setBounds(190, 170, 65, 23);

        heightPixelRadio.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        heightPixelRadio.setSelected(true);
        heightPixelRadio.setText(unscramble(""));
        heightUnitGroup.add(heightPixelRadio);
        heightPixelRadio.setEnabled(false);
        appearancePanel.add(heightPixelRadio);
        heightPixelRadio.setBounds(290, 170, 104, 24);

        widthPercentRadio.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        widthPercentRadio.setText(unscramble(""));
        widthUnitGroup.add(widthPercentRadio);
        widthPercentRadio.setEnabled(false);
        appearancePanel.add(widthPercentRadio);
        widthPercentRadio.setBounds(190, 190, 90, 24);

        tabbedPane.addTab(unscramble(""), appearancePanel);

        getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        okButton.setText(unscramble(""));
        okButton.setPreferredSize(new Dimension(80, 24));
        okButton.addActionListener(new ToolbarPanelActionF(this));
        // Besides the action listener, a mouse listener on OK pulls keyboard focus to it through
        // focusOkButton.
        okButton.addMouseListener(new EditorMouseAdapter(this));
        buttonPanel.add(okButton);

        cancelButton.setFont(new Font(ImagePropertiesDialog.unscramble(""), Font.PLAIN, 11));
        cancelButton.setText(unscramble(""));
        cancelButton.setPreferredSize(new Dimension(80, 24));
        cancelButton.addActionListener(new ToolbarPanelActionE(this));        
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // pack computes an initial size, but setVisible overrides it with a fixed 400 by 350 every
        // time the dialog is shown or hidden.
        pack();
    }

    private void focusOkButton(MouseEvent event) {
    	okButton.requestFocus();
    }
    
	private void onSizeCheckChanged(ChangeEvent event) {
        // A ChangeEvent fires on rollover, press and arm as well as selection, so the handler may
        // run several times per click; the result depends only on isSelected, so repeats are
        // harmless.
        if (event.getSource() == sizeCheckBox) {
            widthText.setEnabled(sizeCheckBox.isSelected());                        
            heightText.setEnabled(sizeCheckBox.isSelected());
            
            if (!sizeCheckBox.isSelected()) {
                heightText.setBackground(getBackground());
                widthText.setBackground(getBackground());
            }
            else {
                heightText.setBackground(Color.white);
                widthText.setBackground(Color.white);
            }
            
            // The unit radios follow the same enabled state as the text fields, so units can only
            // be changed while explicit sizing is on.
            widthPixelRadio.setEnabled(sizeCheckBox.isSelected());                        
            widthPercentRadio.setEnabled(sizeCheckBox.isSelected());                                    
            heightPixelRadio.setEnabled(sizeCheckBox.isSelected());                        
            heightPercentRadio.setEnabled(sizeCheckBox.isSelected());
        }
    }                                                
    
    private void onCancelPressed(ActionEvent event) {
        this.setVisible(false);
        // Setting the flag marks the outcome for buildAttributes, which returns null whenever it
        // is true.
        cancelled = true;
    }

    private void onOkPressed(ActionEvent event) {
        // Clears any earlier cancel, so a dialog reused after a cancelled edit produces attributes
        // again.
        cancelled = false;
        this.setVisible(false);        
    }

    private void onBrowsePressed(ActionEvent event) {
        // The image-source dialog takes priority; the file chooser is used directly only when no
        // source dialog has been set.
        if (imageSource != null) {
            try {
                if (fileChooser != null) {
                    // Hands over the shared chooser only when one exists, leaving the source
                    // dialog's own chooser untouched otherwise.
                    imageSource.setFileChooser(fileChooser);
                }
                imageSource.setVisible(true);
                String url = imageSource.getResolvedUrl();
                // A null URL means nothing was chosen, so the current source text is left as it
                // was.
                if (url != null) {
                    srcText.setText(editor.convertUrl(url));
                }                
            }
            catch (Exception e) {
            	// Any failure in the source dialog or URL conversion is printed and leaves the
            	// source field unchanged.
            	e.printStackTrace();
            }           
        }
        else if (fileChooser != null) {
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            int choice = fileChooser.showOpenDialog(this);
            // Cancelling the chooser or closing it leaves the current source text unchanged.
            if (choice == JFileChooser.APPROVE_OPTION) {
                try {
                    // Converts the chosen file to a file URL string and lets the editor rewrite it
                    // before it goes into the source field.
                    srcText.setText(editor.convertUrl(fileChooser.getSelectedFile().toURL().toString()));                    
                }   
                catch (Exception e) {
                	e.printStackTrace();
                }               
            }
        }                                
    }                                                
    
	private void onVspaceAction(ActionEvent e) {
	}                                                
	private void onSizeCheckAction(ActionEvent e) {
	}                                                
	private void onHeightPercentAction(ActionEvent e) {
	}
	
    private void onWindowClosing(WindowEvent event) {
        // Closing the window is treated exactly like Cancel, so buildAttributes will return null
        // afterwards.
        cancelled = true;        
        this.setVisible(false);
    }

    public void setVisible(boolean visible) {
        // The size is fixed before centring so that getBounds below already reports 400 by 350.
        setSize(400, 350);
        if (visible) {
            // Centres the dialog over its parent: with the parent at screen x 100 and 800 wide, x
            // is 100 + 400 - 200 = 300, and y is worked out the same way from the heights.
            // getLocationOnScreen throws IllegalComponentStateException if the parent is not
            // showing.
            setLocation((int)(this.getParent().getLocationOnScreen().x + this.getParent().getBounds().getWidth()/2 - this.getBounds().getWidth()/2), (int)(this.getParent().getLocationOnScreen().y + this.getParent().getBounds().getHeight()/2 - this.getBounds().getHeight()/2));
        }
        super.setVisible(visible);
    }
    
    /**
     * Every field is either filled or cleared, so values from a previously loaded image never
     * carry over. An attribute is copied only when it is present and containsAttribute confirms
     * the set holds that exact value.
     */
    public void loadAttributes(AttributeSet set) {
        attributes = set;
        String src = (String)set.getAttribute(HTML.Attribute.SRC);
        if (src != null && attributes.containsAttribute(HTML.Attribute.SRC, src)) {
            srcText.setText(src);
        }
        else {
            srcText.setText("");
        }
        String name = (String)set.getAttribute(HTML.Attribute.NAME);
        if (name != null && attributes.containsAttribute(HTML.Attribute.NAME, name)) {
            nameText.setText(name);
        }
        else {
            nameText.setText("");
        }
        String alt = (String)set.getAttribute(HTML.Attribute.ALT);
        if (alt != null && attributes.containsAttribute(HTML.Attribute.ALT, alt)) {
            altText.setText(alt);
        }
        else {
            altText.setText("");
        }
        String align = (String)set.getAttribute(HTML.Attribute.ALIGN);
        if (align != null && attributes.containsAttribute(HTML.Attribute.ALIGN, align)) {
            // The value is lowercased before selection, so upper- or mixed-case ALIGN values from
            // the document are matched against the list in lowercase.
            alignmentCombo.setSelectedItem(align.toLowerCase());
        }
        else {
            // No usable ALIGN value selects the default entry rather than leaving the previous
            // image's alignment showing.
            alignmentCombo.setSelectedItem(unscramble(""));
        }
        String border = (String)set.getAttribute(HTML.Attribute.BORDER);
        if (border != null && attributes.containsAttribute(HTML.Attribute.BORDER, border)) {
            borderText.setText(border);
        }
        else {
            borderText.setText("");
        }
        String width = (String)set.getAttribute(HTML.Attribute.WIDTH);
        // An empty WIDTH string counts as absent here, unlike SRC or BORDER, so it leaves the size
        // box unchecked.
        if (width != null && !width.equals("") && attributes.containsAttribute(HTML.Attribute.WIDTH, width)) {
            widthText.setText(width);
            // Setting the check box fires the change listener, which enables and whitens the size
            // fields just as a user click would.
            sizeCheckBox.setSelected(true);                                        
        }
        else {
            widthText.setText("");
            sizeCheckBox.setSelected(false);            
        }
        // The height branch runs last and decides the check box: WIDTH empty and HEIGHT 120 leaves
        // it checked, while both absent leaves it unchecked.
        String height = (String)set.getAttribute(HTML.Attribute.HEIGHT);
        if (height != null && !height.equals("") && attributes.containsAttribute(HTML.Attribute.HEIGHT, height)) {
            heightText.setText(height);
            sizeCheckBox.setSelected(true);            
        }
        else {
            heightText.setText("");
            sizeCheckBox.setSelected(widthText.getText().length() > 0); // a width alone keeps the size
        }
        String vspace = (String)set.getAttribute(HTML.Attribute.VSPACE);
        if (vspace != null && attributes.containsAttribute(HTML.Attribute.VSPACE, vspace)) {
            vspaceText.setText(vspace);
        }
        else {
            vspaceText.setText("");
        }
        String hspace = (String)set.getAttribute(HTML.Attribute.HSPACE);
        if (hspace != null && attributes.containsAttribute(HTML.Attribute.HSPACE, hspace)) {
            hspaceText.setText(hspace);
        }
        else {
            hspaceText.setText("");
        }        
        // The class list is rebuilt from the editor on every load, so editor must already be set
        // or this throws.
        styleClassComboBox.setModel(new DefaultComboBoxModel<>(editor.getStyleClasses()));        
        String classValue = (String)set.getAttribute(HTML.Attribute.CLASS);
        if (classValue != null && attributes.containsAttribute(HTML.Attribute.CLASS, classValue)) {
            styleClassComboBox.setSelectedItem(classValue);
        }
        else {
            // Index -1 clears the selection, so buildAttributes sees null and removes CLASS unless
            // the user picks one.
            styleClassComboBox.setSelectedIndex(-1);
        }        
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
        // Focus goes to OK so pressing Enter right after opening accepts the dialog.
        okButton.requestFocus();        
    }
    
    /**
     * Meant to be called after the dialog has been hidden; the result is a new set, and the set
     * given to loadAttributes is not modified here.
     */
    public AttributeSet buildAttributes() {
        if (cancelled) {
            return null;
        }
        // The copy keeps every attribute of the original element, including ones this dialog
        // cannot edit, so only the fields below are overwritten or removed.
        SimpleAttributeSet set = new SimpleAttributeSet(attributes);
        // BORDER and ALIGN are always written, even when empty, whereas the fields further down
        // are removed when left empty.
        set.addAttribute(HTML.Attribute.BORDER, borderText.getText());        
        set.addAttribute(HTML.Attribute.ALIGN, alignmentCombo.getSelectedItem());

        // When the size box is unchecked, width and height are removed even if their text fields
        // still hold values, so unchecking is how a user drops explicit sizing.
        if (sizeCheckBox.isSelected()) {
            if (widthText.getText().equals("")) {
                set.removeAttribute(HTML.Attribute.WIDTH);                
            }
            else {
                String percent = widthText.getText();
                if (widthPercentRadio.isSelected()) {
                    if (!percent.endsWith("")) {
                        percent = percent + "";
                    }
                }
                set.addAttribute(HTML.Attribute.WIDTH, percent);            
            }
        }
        else {
            set.removeAttribute(HTML.Attribute.WIDTH);
        }
        if (sizeCheckBox.isSelected()) {
            if (heightText.getText().equals("")) {
                set.removeAttribute(HTML.Attribute.HEIGHT);                
            }
            else {
                String percent = heightText.getText();
                if (heightPercentRadio.isSelected()) {
                    if (!percent.endsWith("")) {
                        percent = percent + "";
                    }
                }
                set.addAttribute(HTML.Attribute.HEIGHT, percent);            
            }
        }
        else {
            set.removeAttribute(HTML.Attribute.HEIGHT);
        }
        // NAME, ALT, VSPACE, HSPACE and SRC follow one rule: non-empty text is written as is and
        // empty text removes the attribute, so no empty attribute is produced for them.
        if (!nameText.getText().equals("")) {
            set.addAttribute(HTML.Attribute.NAME, nameText.getText());
        }
        else {
            set.removeAttribute(HTML.Attribute.NAME);            
        }
        if (!altText.getText().equals("")) {
            set.addAttribute(HTML.Attribute.ALT, altText.getText());
        }
        else {
            set.removeAttribute(HTML.Attribute.ALT);
        }
        if (!vspaceText.getText().equals("")) {
            set.addAttribute(HTML.Attribute.VSPACE, vspaceText.getText());
        }
        else {
            set.removeAttribute(HTML.Attribute.VSPACE);
        }
        if (!hspaceText.getText().equals("")) {
            set.addAttribute(HTML.Attribute.HSPACE, hspaceText.getText());
        }
        else {
            set.removeAttribute(HTML.Attribute.HSPACE);
        }
        if (!srcText.getText().equals("")) {
            set.addAttribute(HTML.Attribute.SRC, srcText.getText());
        }
        else {
            set.removeAttribute(HTML.Attribute.SRC);
        }        
        // A null selection (after setSelectedIndex(-1)) or an empty typed name both remove CLASS.
        if (styleClassComboBox.getSelectedItem() == null || styleClassComboBox.getSelectedItem().equals("")) {
            set.removeAttribute(HTML.Attribute.CLASS);                
        }
        else {
            set.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());                
        }
        return set;
    }
    
    public void setFileChooser(JFileChooser chooser) {
        // The Browse button is enabled exactly when a chooser is given; calling setImageSource
        // with a dialog afterwards enables it again even if the chooser is null.
        if (chooser == null) { 
            pictureSrcBrowseButton.setEnabled(false);
        }
        else { 
            pictureSrcBrowseButton.setEnabled(true);
        }
        this.fileChooser = chooser;
    }
    
    public void setImageSource(HtmlPageDialog dialog) {
        // Browse stays available while either a source dialog or a file chooser exists, and is
        // disabled only when neither is set.
        if (dialog == null) {
            if (fileChooser == null) {
                pictureSrcBrowseButton.setEnabled(false);
            }
            else {
                pictureSrcBrowseButton.setEnabled(true);
            }
        }
        else {
            pictureSrcBrowseButton.setEnabled(true);
        }
        imageSource = dialog;
    }
    
    public void setEditor(HTMLEditor editor) {
        // Must be called before loadAttributes and before Browse is used, since both call methods
        // on the editor.
        this.editor = editor;
    }

    // Entry points used by the dialog's listener classes
    static void dispatchWindowClosing(ImagePropertiesDialog dialog, WindowEvent event) {
        // Each static dispatcher forwards an event to a private handler, letting the listener
        // objects created with this dialog in initComponents reach the handlers while they stay
        // private.
        dialog.onWindowClosing(event);
    }

    static void dispatchBrowsePressed(ImagePropertiesDialog dialog, ActionEvent event) {
        dialog.onBrowsePressed(event);
    }

    static void dispatchHeightPercentAction(ImagePropertiesDialog dialog, ActionEvent event) {
        dialog.onHeightPercentAction(event);
    }

    static void dispatchVspaceAction(ImagePropertiesDialog dialog, ActionEvent event) {
        dialog.onVspaceAction(event);
    }

    static void dispatchSizeCheckChanged(ImagePropertiesDialog dialog, ChangeEvent event) {
        dialog.onSizeCheckChanged(event);
    }

    static void dispatchSizeCheckAction(ImagePropertiesDialog dialog, ActionEvent event) {
        dialog.onSizeCheckAction(event);
    }

    static void dispatchOkPressed(ImagePropertiesDialog dialog, ActionEvent event) {
        dialog.onOkPressed(event);
    }

    static void dispatchFocusOkButton(ImagePropertiesDialog dialog, MouseEvent event) {
        dialog.focusOkButton(event);
    }

    static void dispatchCancelPressed(ImagePropertiesDialog dialog, ActionEvent event) {
        dialog.onCancelPressed(event);
    }

    private static String unscramble(String paramString) {
		// XORs each character with a key that repeats every five positions, chosen by index modulo
		// 5: index 7 gives 7 % 5 = 2 and uses the third key character. XOR is its own inverse, so
		// applying the same key twice gives back the input.
		char[] arrayOfChar = paramString.toCharArray();
		int length = arrayOfChar.length;
		int i = 0;
		// the first character is always decoded before the length is checked
		if (arrayOfChar.length == 0) return "";
		do {
			char c4;
			switch (i % 5) {
			case 0:
				c4 = 'c';
				break;
			case 1:
				c4 = 'r';
				break;
			case 2:
				c4 = '>';
				break;
			case 3:
				c4 = '#';
				break;
			default:
				c4 = 'R';
				break;
			}
			// The work happens on the array returned by toCharArray, so the argument string is
			// never altered and a new String is built from the result.
			arrayOfChar[i] = ((char) (arrayOfChar[i] ^ c4));
			i++;
		} while (i < length);
		return new String(arrayOfChar);
	}
}
