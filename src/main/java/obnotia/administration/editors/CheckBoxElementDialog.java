/*
 * Modal Swing dialog that edits the NAME, VALUE, CHECKED and CLASS attributes of an HTML element
 * held in an AttributeSet. A caller hands the set to loadAttributes, then calls setVisible(true),
 * which blocks because the dialog is modal. The OK, Cancel and window-close handlers set the
 * cancelled flag and hide the dialog. getAttributes then returns an updated copy of the loaded
 * set, or null after a cancel. When BuildConfig.flag is nonzero, the dialog is never shown, the
 * widgets load empty and VALUE is removed from the result.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

public class CheckBoxElementDialog extends JDialog {
    
    /** Constructor for the CheckBoxElementDialog class
     *
     *@param frame  the window that is the owner of this window.
     */
    public CheckBoxElementDialog(Frame frame, boolean modal) {
        // Passes true to the superclass, so the dialog is always modal and owned by frame. The
        // components are built here, so every widget exists before loadAttributes touches it.
        super(frame, true);
        initComponents();
    }
    
    /** Builds and lays out the components of the dialog. */
    private void initComponents() {
        contentPanel = new JPanel();
        descriptionLabel = new JLabel();
        topSeparator = new JSeparator();
        typeLabel = new JLabel();
        fieldTypeComboBox = new JComboBox();
        valueField = new JTextField();
        nameField = new JTextField();
        valueLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        nameLabel = new JLabel();
        styleClassComboBox = new JComboBox();
        classLabel = new JLabel();
        setTitle(decodeString(""));
        setResizable(false);
        addWindowListener(new CheckBoxElementDialogWindowCloseAdapter(this));
        // With a null layout each child is placed only by its own setBounds call, so moving a
        // widget means editing its x, y, width and height by hand. Rows run name at y 40, value at
        // 70, type at 100, class at 130, separator at 170 and buttons at 190.
        contentPanel.setLayout(null);
        descriptionLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        descriptionLabel.setText(decodeString(""));
        contentPanel.add(descriptionLabel);
        descriptionLabel.setBounds(10, 10, 150, 15);
        contentPanel.add(topSeparator);
        topSeparator.setBounds(170, 18, 250, 2);
        typeLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        typeLabel.setText(decodeString(""));
        contentPanel.add(typeLabel);
        typeLabel.setBounds(20, 100, 100, 15);
        // Editable, so loadAttributes can display a value that matches neither listed item, and
        // the user can type any text.
        fieldTypeComboBox.setEditable(true);
        fieldTypeComboBox.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[] {decodeString(""), decodeString("")}));
        fieldTypeComboBox.addActionListener(new ActionForwarder6(this));
        contentPanel.add(fieldTypeComboBox);
        fieldTypeComboBox.setBounds(130, 100, 100, 20);
        valueField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        contentPanel.add(valueField);
        valueField.setBounds(130, 70, 290, 21);
        nameField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        contentPanel.add(nameField);
        nameField.setBounds(130, 40, 290, 21);
        valueLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        valueLabel.setText(decodeString(""));
        contentPanel.add(valueLabel);
        valueLabel.setBounds(20, 70, 100, 15);
        okButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        okButton.setText(decodeString(""));
        okButton.addActionListener(new ActionForwarder4(this));
        okButton.addMouseListener(new CheckBoxElementMousePressListener(this));
        contentPanel.add(okButton);
        okButton.setBounds(250, 190, 80, 25);
        cancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        cancelButton.setText(decodeString(""));
        cancelButton.addActionListener(new ActionForwarder5(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 190, 80, 25);
        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(20, 170, 400, 2);
        nameLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        nameLabel.setText(decodeString(""));
        contentPanel.add(nameLabel);
        nameLabel.setBounds(20, 40, 100, 15);
        styleClassComboBox.setEditable(true);
        // The class box is its own focus cycle root. With verifyInputWhenFocusTarget off, an
        // InputVerifier on the component that loses focus is not consulted when this box gains
        // focus.
        styleClassComboBox.setFocusCycleRoot(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(130, 130, 130, 20);
        classLabel.setText(decodeString(""));
        contentPanel.add(classLabel);
        classLabel.setBounds(20, 130, 60, 14);
        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        // pack gives the preferred size, but setVisible replaces it with a fixed 440 by 270 on
        // every call.
        pack();
    }
    
    /**
     * Moves keyboard focus to OK; being private, it is reached only through handleFocusOkButton.
     */
    private void focusOkButton(MouseEvent mouseEvent) {
        okButton.requestFocus();
    }

    private void onClearAction(ActionEvent actionEvent) {}
    
    /** Hides the dialog and marks it as cancelled. */
    private void onCancelAction(ActionEvent actionEvent) {
        // After this, getAttributes returns null until OK is pressed again.
        setVisible(false);
        cancelled = true;
    }
    
    /** Hides the dialog, keeping the entered values. */
    private void onOkAction(ActionEvent actionEvent) {
        // Reset before hiding, so a dialog reused after an earlier cancel returns edited values
        // again.
        cancelled = false;
        setVisible(false);
    }
    
    /**
     * Closing the window counts the same as Cancel, so getAttributes will return null.
     */
    private void onWindowClosing(WindowEvent windowEvent) {
        cancelled = true;
        setVisible(false);
    }

 
    /** 
     * This method should be called after adding the AttributeSet through 
     * the <code>loadAttributes</code> method, to show the associated dialog
     *
     *@param     flag  to set whether to trigger the dialog or not 
     */
    public void setVisible(boolean flag) {
        // Applied even when hiding. The centering below then uses 440 by 270 and not the packed
        // size.
        setSize(440, 270);
        // Only when BuildConfig.flag is 0 does the call reach JDialog.setVisible. Otherwise
        // neither showing nor hiding has any effect.
        if (BuildConfig.flag == 0) {     // to center the dialog on the parent window
            if (flag) {
                // Centers on the owner: x is the owner's screen x plus half its width minus 220.
                // Example: an owner at x 100 and 800 wide gives 100 + 400 − 220 = 280, and y is
                // found the same way from the heights. getLocationOnScreen requires the owner to
                // be showing.
                setLocation(
                    (int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth()/ 2.0 - getBounds().getWidth()/ 2.0),
                    (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight()/ 2.0 - getBounds().getHeight()/ 2.0)
                );
            }
            
            // Because the dialog is modal, showing it blocks the caller here until one of the
            // handlers hides it.
            super.setVisible(flag);
        }
    }

    /** This method is used to set the AttributeSet for this dialog.
     *
     *@param      attributeSet  The AttributeSet
     */
    public void loadAttributes(AttributeSet attributeSet) {
        // Read once, so all four attribute branches see the same value. If it is nonzero, every
        // widget is cleared whatever the set holds.
        int outerState = BuildConfig.flag;
        // Kept so getAttributes can copy it, carrying over attributes this dialog does not edit.
        attributes = attributeSet;
        
        // The cast expects a String value. The field is filled only when the value is non-null and
        // containsAttribute confirms the same name/value pair. Otherwise it is emptied, so text
        // from an earlier load never survives.
        String str = (String) attributeSet.getAttribute(HTML.Attribute.NAME);
        if (str != null) {
            if (outerState == 0) {
                if (!attributes.containsAttribute(HTML.Attribute.NAME, str)) {
                    nameField.setText("");
                } else {
                    nameField.setText(str);
                }
            } else {
                nameField.setText("");
            }
        } else {
            nameField.setText("");
        }
        
        str = (String) attributeSet.getAttribute(HTML.Attribute.VALUE);
        if (str != null) {
            if (outerState == 0) {
                if (!attributes.containsAttribute(HTML.Attribute.VALUE, str)) {
                    valueField.setText("");
                } else {
                    valueField.setText(str);
                }
            } else {
                valueField.setText("");
            }
        } else {
            valueField.setText("");
        }
        
        str = (String) attributeSet.getAttribute(HTML.Attribute.CHECKED);
        if (str != null) {
            if (outerState == 0) {
                if (!attributes.containsAttribute(HTML.Attribute.CHECKED, str)) {
                    fieldTypeComboBox.setSelectedItem(decodeString(""));
                } else {
                    // Lowercased on display, so a stored "ABC" appears as "abc". The editable box
                    // shows it even if it is not a list item.
                    fieldTypeComboBox.setSelectedItem(
                            str.toLowerCase());
                }
            } else {
                fieldTypeComboBox.setSelectedItem(decodeString(""));
            }
        } else {
            fieldTypeComboBox.setSelectedItem(decodeString(""));
        }
        // The class list is rebuilt from the editor on each load. The editor field must therefore
        // be assigned beforehand, or this line throws NullPointerException.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
        str = (String) attributeSet.getAttribute(HTML.Attribute.CLASS);
        if (str != null) {
            if (outerState == 0) {
                if (!attributes.containsAttribute(HTML.Attribute.CLASS, str)) {
                    // Index -1 clears the selection, so getSelectedItem returns null and
                    // getAttributes removes CLASS unless the user picks or types one.
                    styleClassComboBox.setSelectedIndex(-1);
                } else {
                    styleClassComboBox.setSelectedItem(str);
                }
            } else {
                styleClassComboBox.setSelectedIndex(-1);
            }
        } else {
            styleClassComboBox.setSelectedIndex(-1);
        }
        
    }

    /**
     * This method is used to get the updated AttributeSet
     *
     *@return    The Updated AttributeSet, NULL if user cancelled
     */
    public AttributeSet getAttributes() {
        int outerState = BuildConfig.flag;
        // cancelled starts false, so calling this before the dialog was ever closed still returns
        // the widget contents.
        if (cancelled) {
            return null;
        }
        // Works on a copy, so the caller's set is left as it was. loadAttributes must have run to
        // supply the source set.
        SimpleAttributeSet attributeSet =
            new SimpleAttributeSet(attributes);
        // CHECKED is always written, with one of two strings chosen by whether the selected item
        // equals the comparison string.
        attributeSet.addAttribute(HTML.Attribute.CHECKED,
                (fieldTypeComboBox.getSelectedItem().equals(decodeString("")) ? decodeString("") : ""));
        // NAME is always written; an empty field stores an empty string.
        attributeSet.addAttribute(HTML.Attribute.NAME, nameField.getText());
        // When the flag is nonzero, VALUE is removed and CLASS keeps whatever the loaded set had.
        if (outerState == 0) {
            attributeSet.addAttribute(HTML.Attribute.VALUE, valueField.getText());
            // A null selection removes CLASS instead of storing null.
            if (styleClassComboBox.getSelectedItem() != null) {
                attributeSet.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
            } else attributeSet.removeAttribute(HTML.Attribute.CLASS);
        } else attributeSet.removeAttribute(HTML.Attribute.VALUE);
        return attributeSet;
    }

    /** This method can be used to set a custom instance of JFileChooser.
     */
    public void setFileChooser(JFileChooser fileChooser) {
        // Only stores the reference; nothing else here changes.
        this.fileChooser = fileChooser;
    }
    
    // Static entry points used by the dialog's event listeners.
    static void handleWindowClosing(CheckBoxElementDialog dialog, WindowEvent event) {
        // Each handle method forwards to the matching private handler of the given dialog, so
        // listener objects in the package can trigger it.
        dialog.onWindowClosing(event);
    }
    
    static void handleClearAction(CheckBoxElementDialog dialog, ActionEvent event) {
        dialog.onClearAction(event);
    }
    
    static void handleOkAction(CheckBoxElementDialog dialog, ActionEvent event) {
        dialog.onOkAction(event);
    }
    
    static void handleFocusOkButton(CheckBoxElementDialog dialog, MouseEvent event) {
        dialog.focusOkButton(event);
    }
    
    static void handleCancelAction(CheckBoxElementDialog dialog, ActionEvent event) {
        dialog.onCancelAction(event);
    }
    
    private JPanel contentPanel;
    private JLabel descriptionLabel;
    private JSeparator topSeparator;
    private JLabel typeLabel;
    private JComboBox fieldTypeComboBox;
    private JTextField valueField;
    private JTextField nameField;
    private JLabel valueLabel;
    private JButton okButton;
    private JButton cancelButton;
    private JSeparator bottomSeparator;
    private JLabel nameLabel;
    JFileChooser fileChooser;
    /**
     * Set by loadAttributes and copied by getAttributes; null until the first load.
     */
    AttributeSet attributes;
    /**
     * True after Cancel or a window close, false after OK. It decides whether getAttributes
     * returns null.
     */
    boolean cancelled = false;
    /**
     * Not assigned in this class. Code in the package must set it before loadAttributes reads its
     * style classes.
     */
    HTMLEditor editor;
    private JComboBox styleClassComboBox;
    private JLabel classLabel;
    
    // XOR-decodes an embedded string with a five-character repeating key.
    private static String decodeString(String str) {
        char[] sl = str.toCharArray();
        int len = sl.length;
        int head = 0;
        // Returns early for empty input, since the do-while body would otherwise read sl[0] of an
        // empty array.
        if (sl.length == 0) return "";
        do {
            char c = sl[head];
            // Each char is XORed with the key character chosen by its index mod 5; index 7, for
            // example, uses key position 2. Applying the same key again restores the input, and
            // the length never changes.
            sl[head] = (char) (c ^ (
                    head % 5 == 0 ? 'R' :
                    head % 5 == 1 ? '>' :
                    head % 5 == 2 ? 'n' :
                    head % 5 == 3 ? 31 :
                    'd'));
            head++;
        } while (head < len);
        return new String(sl);
    }
}
