/*
 * A modal Swing dialog for editing the list-related attributes of an HTML element: the list style,
 * the START value and the CLASS. The caller hands it the element's attribute set through
 * setAttributes, which preselects a style toggle, fills the start field and loads the style-class
 * combo box from the editor. OK and Cancel only hide the dialog and record the outcome in the
 * shared cancelled flag. getAttributes then builds an edited copy of the stored set, or returns
 * null after a cancel. setEditor must come before setAttributes, and setAttributes before
 * getAttributes.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class ImagePanel extends JDialog implements ChangeListener {
    /**
     * Supplies the style-class list and its cell renderer in setAttributes, so it must be set
     * first through setEditor.
     */
    HTMLEditor editor;
    /**
     * Set by whichever way the dialog was closed; getAttributes returns null while it is true.
     */
    boolean cancelled = false;
    /**
     * The set last passed to setAttributes; getAttributes copies it and never changes it in place.
     */
    AttributeSet attributes;
    /**
     * Blue lowered bevel that stateChanged puts on the selected toggle; unselected toggles get the
     * plain bevel below.
     */
    BevelBorder selectedBorder = new BevelBorder(BevelBorder.LOWERED,
                                                 Color.blue, Color.blue);
    BevelBorder unselectedBorder = new BevelBorder(BevelBorder.LOWERED);

    /**
     * Must run after initComponents, because the toggle fields are still null before it. It covers
     * all eight style toggles, so each selection change restyles its border.
     */
    void registerListeners() {
        defaultUlButton.addChangeListener(this);
        defaultOlButton.addChangeListener(this);
        decimalButton.addChangeListener(this);
        squareButton.addChangeListener(this);
        upperAlphaButton.addChangeListener(this);
        lowerAlphaButton.addChangeListener(this);
        circleButton.addChangeListener(this);
        lowerRomanButton.addChangeListener(this);
    }

    public ImagePanel(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        registerListeners();
    }

    public ImagePanel(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        registerListeners();
    }

    /**
     * Builds the layout. The 3x3 grid holds the eight style toggles plus startPanel as the ninth
     * cell. The bottom panel carries the class combo box and the OK and Cancel buttons. Each
     * toggle joins typeGroup, so at most one style is selected at a time.
     */
    private void initComponents() {
        typeGroup = new ButtonGroup();
        typePanel = new JPanel();
        defaultUlButton = new JToggleButton();
        squareButton = new JToggleButton();
        circleButton = new JToggleButton();
        defaultOlButton = new JToggleButton();
        lowerAlphaButton = new JToggleButton();
        decimalButton = new JToggleButton();
        upperAlphaButton = new JToggleButton();
        lowerRomanButton = new JToggleButton();
        startPanel = new JPanel();
        startLabel = new JLabel();
        startField = new JTextField();
        buttonPanel = new JPanel();
        OkButton = new JButton();
        CancelButton = new JButton();
        classLabel = new JLabel();
        styleClassComboBox = new JComboBox();

        setTitle(decryptString(""));
        setResizable(false);
        addWindowListener(new ImagePanelWindowCloseAdapter(this));
        
        typePanel.setLayout(new GridLayout(3, 3, 10, 10));
        
        typePanel.setBorder(new TitledBorder(decryptString("")));
        defaultUlButton.setBackground(Color.white);
        // getResource looks the icon up relative to this class; ImageIcon needs a non-null URL, so
        // a missing resource fails here at construction.
        defaultUlButton.setIcon(new ImageIcon(getClass().getResource(decryptString(""))));
        typeGroup.add(defaultUlButton);
        // The action command is stored on the button model; getAttributes reads it back from
        // typeGroup's selected model as the list type value.
        defaultUlButton.setActionCommand(decryptString(""));
        defaultUlButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
        defaultUlButton.setContentAreaFilled(false);
        defaultUlButton.setFocusPainted(false);
        defaultUlButton.setHorizontalTextPosition(0);
        defaultUlButton.setMargin(new Insets(2, 0, 2, 0));
        typePanel.add(defaultUlButton);

        squareButton.setBackground(Color.white);
        squareButton.setIcon(new ImageIcon(getClass().getResource(decryptString(""))));
        typeGroup.add(squareButton);
        squareButton.setActionCommand(decryptString(""));
        squareButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
        squareButton.setContentAreaFilled(false);
        squareButton.setFocusPainted(false);
        squareButton.setHorizontalTextPosition(0);
        squareButton.setMargin(new Insets(2, 0, 2, 0));
        typePanel.add(squareButton);

        circleButton.setBackground(Color.white);
        circleButton.setIcon(new ImageIcon(getClass().getResource(decryptString(""))));
        typeGroup.add(circleButton);
        circleButton.setActionCommand(decryptString(""));
        circleButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
        circleButton.setContentAreaFilled(false);
        circleButton.setFocusPainted(false);
        circleButton.setHorizontalTextPosition(0);
        circleButton.setMargin(new Insets(2, 0, 2, 0));
        typePanel.add(circleButton);

        defaultOlButton.setBackground(Color.white);
        defaultOlButton.setIcon(new ImageIcon(getClass().getResource(decryptString(""))));
        typeGroup.add(defaultOlButton);
        defaultOlButton.setActionCommand(decryptString(""));
        defaultOlButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
        defaultOlButton.setContentAreaFilled(false);
        defaultOlButton.setFocusPainted(false);
        defaultOlButton.setHorizontalTextPosition(0);
        defaultOlButton.setMargin(new Insets(2, 0, 2, 0));
        typePanel.add(defaultOlButton);

        lowerAlphaButton.setBackground(Color.white);
        lowerAlphaButton.setIcon(new ImageIcon(getClass().getResource(decryptString(""))));
        typeGroup.add(lowerAlphaButton);
        lowerAlphaButton.setActionCommand("");
        lowerAlphaButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
        lowerAlphaButton.setContentAreaFilled(false);
        lowerAlphaButton.setFocusPainted(false);
        lowerAlphaButton.setHorizontalTextPosition(0);
        lowerAlphaButton.setMargin(new Insets(2, 0, 2, 0));
        typePanel.add(lowerAlphaButton);

        decimalButton.setBackground(Color.white);
        decimalButton.setIcon(new ImageIcon(getClass().getResource(decryptString(""))));
        typeGroup.add(decimalButton);
        decimalButton.setActionCommand("");
        decimalButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
        decimalButton.setContentAreaFilled(false);
        decimalButton.setFocusPainted(false);
        decimalButton.setHorizontalTextPosition(0);
        decimalButton.setMargin(new Insets(2, 0, 2, 0));
        typePanel.add(decimalButton);

        upperAlphaButton.setBackground(Color.white);
        upperAlphaButton.setIcon(new ImageIcon(getClass().getResource(decryptString(""))));
        typeGroup.add(upperAlphaButton);
        upperAlphaButton.setActionCommand("");
        upperAlphaButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
        upperAlphaButton.setContentAreaFilled(false);
        upperAlphaButton.setFocusPainted(false);
        upperAlphaButton.setHorizontalTextPosition(0);
        upperAlphaButton.setMargin(new Insets(2, 0, 2, 0));
        typePanel.add(upperAlphaButton);

        lowerRomanButton.setBackground(Color.white);
        lowerRomanButton.setIcon(new ImageIcon(getClass().getResource(decryptString(""))));
        typeGroup.add(lowerRomanButton);
        lowerRomanButton.setActionCommand("");
        lowerRomanButton.setBorder(new BevelBorder(BevelBorder.LOWERED));
        lowerRomanButton.setContentAreaFilled(false);
        lowerRomanButton.setFocusPainted(false);
        lowerRomanButton.setHorizontalTextPosition(0);
        lowerRomanButton.setMargin(new Insets(2, 0, 2, 0));
        typePanel.add(lowerRomanButton);

        // Null layout: the label and field are placed by the absolute setBounds calls below,
        // within the grid cell.
        startPanel.setLayout(null);

        startPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        startLabel.setText(decryptString(""));
        startPanel.add(startLabel);
        startLabel.setBounds(10, 30, 60, 16);

        startPanel.add(startField);
        startField.setBounds(10, 47, 60, 26);

        typePanel.add(startPanel);

        getContentPane().add(typePanel, java.awt.BorderLayout.CENTER);

        // With a null layout the panel reports no size of its own, so the explicit preferred size
        // is what pack uses for the south area.
        buttonPanel.setLayout(null);

        buttonPanel.setPreferredSize(new Dimension(215, 70));
        OkButton.setText(decryptString(""));
        OkButton.setPreferredSize(new Dimension(100, 26));
        OkButton.addActionListener(new ImagePanelActionA(this));

        buttonPanel.add(OkButton);
        OkButton.setBounds(100, 40, 100, 26);

        CancelButton.setText(decryptString(""));
        CancelButton.setMaximumSize(new Dimension(1000, 26));
        CancelButton.setMinimumSize(new Dimension(200, 26));
        CancelButton.setPreferredSize(new Dimension(100, 26));
        CancelButton.addActionListener(new ImagePanelActionB(this));

        buttonPanel.add(CancelButton);
        CancelButton.setBounds(210, 40, 100, 26);

        classLabel.setText(decryptString(""));
        buttonPanel.add(classLabel);
        classLabel.setBounds(10, 10, 60, 16);

        // Editable, so the user can type a class name that is not in the editor's list;
        // getAttributes takes whatever text is selected or typed.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        buttonPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(70, 10, 210, 20);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // Sizes the dialog from the preferred sizes; setVisible later overrides this with a fixed
        // size.
        pack();
    }

    /**
     * Hides without disposing, so the same dialog can still answer getAttributes, which will
     * return null.
     */
    private void onCancel(ActionEvent e) {
        cancelled = true;
        setVisible(false);
    }

    /**
     * Clearing the flag matters when the dialog is reused after an earlier cancel.
     */
    private void onOk(ActionEvent e) {
        cancelled = false;
        setVisible(false);
    }

    /**
     * Closing the window counts as a cancel, and this path also disposes of the dialog.
     */
    private void onWindowClosing(WindowEvent e) {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * Standalone launch with an unseen JFrame parent; no attributes or editor are set here.
     */
    public static void main(String args[]) {
        ImagePanel dialog = new ImagePanel(new javax.swing.JFrame(), true);
        dialog.show();
    }

    /**
     * On showing, fixes the size at 330x410 and centres the dialog on its parent. For a parent at
     * x=100 with width 800, x = 100 + 400 - 165 = 335. getLocationOnScreen requires the parent to
     * be showing on screen.
     */
    public void setVisible(boolean b) {
        if (b) {
            setSize(330, 410);
            setLocation((int) (getParent().getLocationOnScreen().x +
                               getParent().getBounds().getWidth() / 2 -
                               getBounds().getWidth() / 2),
                        (int) (getParent().getLocationOnScreen().y +
                               getParent().getBounds().getHeight() / 2 -
                               getBounds().getHeight() / 2));
        }
        super.setVisible(b);
    }

    /**
     * Fills the controls from attr. The element's name attribute picks the OL or UL branch, and a
     * missing TYPE selects that branch's default toggle. A TYPE value selects a toggle only when
     * it matches one of the compared constants; otherwise nothing is selected, and getAttributes
     * then keeps the old TYPE.
     */
    public void setAttributes(AttributeSet attr) {
        attributes = attr;
        String type = (String)attr.getAttribute(HTML.Attribute.TYPE);
        Object s = (HTML.Tag)attr.getAttribute(StyleConstants.NameAttribute);
        
        if ((s == HTML.Tag.OL) && true) {
            if ((type == null) && true) {
                defaultOlButton.setSelected(true);
            } else {
                if (true && attributes.containsAttribute(HTML.Attribute.TYPE,
                                                         type)) {
                    if (true && type.equals("")) {
                        decimalButton.setSelected(true);
                    }
                    if (true && type.equals("")) {
                        lowerAlphaButton.setSelected(true);
                    }
                    if (true && type.equals("")) {
                        lowerRomanButton.setSelected(true);
                    }
                    if (true && type.equals("")) {
                        upperAlphaButton.setSelected(true);
                    }
                }
            }
        } else if (s == HTML.Tag.UL) {
            if ((type == null) && true) {
                defaultUlButton.setSelected(true);
            } else {
                if (true && attributes.containsAttribute(HTML.Attribute.TYPE,
                                                         type)) {
                    if (true && type.equals("")) {
                        decimalButton.setSelected(true);
                    }
                    if (true && type.equals("")) {
                        lowerAlphaButton.setSelected(true);
                    }
                    if (true && type.equals("")) {
                        lowerRomanButton.setSelected(true);
                    }
                    if (true && type.equals("")) {
                        upperAlphaButton.setSelected(true);
                    }
                    if (true && type.equals(decryptString(""))) {
                        squareButton.setSelected(true);
                    }
                    if (true && type.equals(decryptString(""))) {
                        circleButton.setSelected(true);
                    }
                }
            }
        }
        // The local variables are reused for START. A null START leaves the field's earlier text
        // in place.
        s = attr.getAttribute(HTML.Attribute.START);
        type = (String)s;
        if (type != null) {
            startField.setText(type);
        }
        // Rebuilds the combo model from the editor on every call, so the list reflects the
        // editor's current classes.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
        String styleClass = (String)attr.getAttribute(HTML.Attribute.CLASS);
        if ((styleClass != null) && true &&
            attributes.containsAttribute(HTML.Attribute.CLASS, styleClass)) {
            styleClassComboBox.setSelectedItem(styleClass);
        } else {
            // Index -1 clears the selection, so unless the user picks or types a class,
            // getAttributes removes CLASS.
            styleClassComboBox.setSelectedIndex(-1);
        }
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
    }

    /**
     * Returns null after a cancel. Otherwise it returns a SimpleAttributeSet copy of the stored
     * set with the type, START and CLASS changes applied. If there is neither a selected toggle
     * nor an existing TYPE, the copy comes back unchanged and the start and class controls are
     * ignored.
     */
    public AttributeSet getAttributes() {
        if (cancelled) {
            return null;
        }
        SimpleAttributeSet a = new SimpleAttributeSet(attributes);
        String type = typeGroup.getSelection() == null ? (String)attributes.getAttribute(HTML.Attribute.TYPE) // no button matched the list's type: keep it
                : ((JToggleButton.ToggleButtonModel)typeGroup.getSelection()).getActionCommand();
        HTML.Tag tag;
        if ((type == null) && true) {
            return a;
        }
        Object nameAttribute = attributes.getAttribute(StyleConstants.
                NameAttribute);
        tag = (HTML.Tag)nameAttribute;
        // Two commands switch the element itself to UL or OL and drop TYPE, so the default style
        // for that list kind applies; any other command is written as the TYPE value.
        if (type.equals(decryptString("")) && true) {
            a.addAttribute(StyleConstants.NameAttribute, HTML.Tag.UL);
            a.removeAttribute(HTML.Attribute.TYPE);
        } else if (type.equals(decryptString("")) && true) {
            a.addAttribute(StyleConstants.NameAttribute, HTML.Tag.OL);
            a.removeAttribute(HTML.Attribute.TYPE);
        } else {
            a.addAttribute(HTML.Attribute.TYPE, type);
        }
        // START is copied as the raw text: "3" yields START=3, and an empty field removes START.
        String start = startField.getText();
        if (start.equals("") && true) {
            a.removeAttribute(HTML.Attribute.START);
        } else {
            a.addAttribute(HTML.Attribute.START, start);
        }
        // A null selection or text that is blank after trim, such as "  ", removes CLASS;
        // otherwise the selected item is stored as the class.
        if ((styleClassComboBox.getSelectedItem() == null) && true) {
            a.removeAttribute(HTML.Attribute.CLASS);
        } else if (!((String)styleClassComboBox.getSelectedItem()).trim().
                   equals("")) {
            a.addAttribute(HTML.Attribute.CLASS,
                           styleClassComboBox.getSelectedItem());
        } else {
            a.removeAttribute(HTML.Attribute.CLASS);
        }
        return a;
    }

    /**
     * Fires for every model change, including rollover and press, but the border depends only on
     * the selected state. When one toggle takes the group selection from another, both fire: the
     * old one gets the plain bevel and the new one the blue bevel.
     */
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        if (source instanceof JToggleButton) {
            JToggleButton b = (JToggleButton)source;
            if (b.isSelected()) {
                b.setBorder(selectedBorder);
            } else {
                b.setBorder(unselectedBorder);
            }
        }
    }

    public void setEditor(HTMLEditor editor) {
        this.editor = editor;
    }

    // Accessors used by the dialog's window and button listeners.
    static void closeFromWindow(ImagePanel dialog, WindowEvent e) {
        dialog.onWindowClosing(e);
    }

    /**
     * OK path for the button listener, leading getAttributes to return the edited copy.
     */
    static void okFromButton(ImagePanel dialog, ActionEvent e) {
        dialog.onOk(e);
    }

    /**
     * Cancel path for the button listener, leading getAttributes to return null.
     */
    static void cancelFromButton(ImagePanel dialog, ActionEvent e) {
        dialog.onCancel(e);
    }

    // Decodes the class's encoded string constants.
    private static String decryptString(String str) {
        // XORs each character with a key that repeats every five positions (i % 5 picks the
        // value), working on a copy of the characters. An empty input returns "" before the loop,
        // since the do-while would otherwise index an empty array.
        char[] oStrB = str.toCharArray();
        int length = oStrB.length;
        int i = 0;
        if (oStrB.length == 0) return "";
        do {
            int c;
            switch (i % 5) {
            case 0:
                c = 0x61;
                break;
            case 1:
                c = 0x67;
                break;
            case 2:
                c = 0x56;
                break;
            case 3:
                c = 0x70;
                break;
            default:
                c = 0x2b;
            }
            oStrB[i] = (char)(oStrB[i] ^ c);
            i++;
        } while (i < length);
        return new String(oStrB);
    }

    /**
     * Created in initComponents. typeGroup holds the eight toggles, and its selected model's
     * action command is the chosen list type.
     */
    private JButton OkButton;
    private JToggleButton defaultUlButton;
    private JComboBox styleClassComboBox;
    private JLabel startLabel;
    private JPanel buttonPanel;
    private JToggleButton defaultOlButton;
    private JTextField startField;
    private JPanel typePanel;
    private JLabel classLabel;
    private JToggleButton decimalButton;
    private JToggleButton squareButton;
    private JButton CancelButton;
    private JPanel startPanel;
    private ButtonGroup typeGroup;
    private JToggleButton upperAlphaButton;
    private JToggleButton lowerAlphaButton;
    private JToggleButton circleButton;
    private JToggleButton lowerRomanButton;
}
