/*
 * A modal Swing dialog that collects two integers and a set of style settings: alignment, prefix,
 * suffix, spacing and a style class. Every control is placed at fixed pixel positions. The buttons
 * and the window-close event reach private handlers through static entry points. Those handlers
 * set the shared cancelled flag and hide the dialog. The caller fills the style-class choices with
 * setStyleClasses, shows the dialog, and once it is hidden reads getValues and getStyleText.
 */
package obnotia.administration.editors;

import java.util.Vector;

public class StyleEditorDialog extends javax.swing.JDialog {

    /**
     * Set by cancel and window close, cleared by OK; getValues returns null while it is true, so a
     * dismissed dialog yields no numbers.
     */
    boolean cancelled = false;

    /** Creates new form StyleEditorDialog */
    public StyleEditorDialog(java.awt.Frame parent, boolean modal) {
        // The dialog is always created modal, whatever the modal argument says, so
        // setVisible(true) blocks the caller until the dialog is hidden.
        super(parent, true);
        initComponents();
    }

    public StyleEditorDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, true);
        initComponents();
    }

    // Decodes an obfuscated string constant with a repeating five-step XOR key.
    private static String decodeString(String data) {
        // XOR with the same key undoes itself, so applying this method twice returns the input;
        // the output always has the same length as the input.
        int MIX_CONSTANT = 100;

        char[] chars = data.toCharArray();
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            int key = MIX_CONSTANT;
            // The key depends only on position: index 0, 5, 10… use 100, and for example index 7
            // gives 7 % 5 = 2 and key 59.
            switch (i % 5) {
                case 1: key = 75; break;
                case 2: key = 59; break;
                case 3: key = 113; break;
                case 4: key = 75; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars);
    }

    private void initComponents() {
        sectionLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        secondValueLabel = new javax.swing.JLabel();
        firstValueLabel = new javax.swing.JLabel();
        secondValueField = new javax.swing.JTextField();
        bottomSeparator = new javax.swing.JSeparator();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        firstValueField = new javax.swing.JTextField();
        prefixLabel = new javax.swing.JLabel();
        suffixLabel = new javax.swing.JLabel();
        spacingField = new javax.swing.JTextField();
        spacingLabel = new javax.swing.JLabel();
        alignmentCombo = new javax.swing.JComboBox();
        alignmentLabel = new javax.swing.JLabel();
        prefixField = new javax.swing.JTextField();
        suffixField = new javax.swing.JTextField();
        titleLabel = new javax.swing.JLabel();
        middleSeparator = new javax.swing.JSeparator();
        styleClassComboBox = new javax.swing.JComboBox();
        styleLabel = new javax.swing.JLabel();

        
        // With no layout manager, every component below appears only where its setBounds call
        // places it, and setVisible then forces the final window size.
        getContentPane().setLayout(null);

        setTitle(decodeString(""));
        setResizable(false);
        // Closing the window through its frame is routed to onWindowClose via the listener object,
        // so it counts as cancelling.
        addWindowListener(new StyleEditorDialogWindowCloseAdapter(this));
        sectionLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        sectionLabel.setText(decodeString(""));
        getContentPane().add(sectionLabel);
        sectionLabel.setBounds(20, 90, 50, 15);

        getContentPane().add(topSeparator);
        topSeparator.setBounds(50, 28, 300, 2);

        secondValueLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        secondValueLabel.setText(decodeString(""));
        getContentPane().add(secondValueLabel);
        secondValueLabel.setBounds(210, 50, 70, 16);

        firstValueLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        firstValueLabel.setText(decodeString(""));
        getContentPane().add(firstValueLabel);
        firstValueLabel.setBounds(50, 50, 50, 15);

        secondValueField.setText("");
        getContentPane().add(secondValueField);
        secondValueField.setBounds(280, 50, 70, 20);

        getContentPane().add(bottomSeparator);
        bottomSeparator.setBounds(30, 220, 320, 2);

        cancelButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        cancelButton.setText(decodeString(""));
        // The listener object receives this dialog so that it can reach the private cancel handler
        // through handleCancel.
        cancelButton.addActionListener(new TablePanelActionA(this));

        getContentPane().add(cancelButton);
        cancelButton.setBounds(270, 230, 81, 26);

        okButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        okButton.setText(decodeString(""));
        okButton.addActionListener(new TablePanelActionB(this));

        getContentPane().add(okButton);
        okButton.setBounds(180, 230, 80, 25);

        firstValueField.setText("");
        getContentPane().add(firstValueField);
        firstValueField.setBounds(100, 50, 70, 20);

        prefixLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        prefixLabel.setText(decodeString(""));
        getContentPane().add(prefixLabel);
        prefixLabel.setBounds(20, 150, 110, 15);

        suffixLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        suffixLabel.setText(decodeString(""));
        getContentPane().add(suffixLabel);
        suffixLabel.setBounds(20, 180, 110, 15);

        spacingField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        spacingField.setText(decodeString(""));
        getContentPane().add(spacingField);
        spacingField.setBounds(290, 120, 60, 19);

        spacingLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        spacingLabel.setText(decodeString(""));
        getContentPane().add(spacingLabel);
        spacingLabel.setBounds(210, 120, 70, 15);

        // Being editable, the alignment box also returns text the user typed, not just one of the
        // four listed entries.
        alignmentCombo.setEditable(true);
        alignmentCombo.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        alignmentCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { decodeString(""), decodeString(""), decodeString(""), decodeString("") }));
        getContentPane().add(alignmentCombo);
        alignmentCombo.setBounds(100, 120, 100, 20);

        alignmentLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        alignmentLabel.setText(decodeString(""));
        getContentPane().add(alignmentLabel);
        alignmentLabel.setBounds(20, 120, 80, 15);

        prefixField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        prefixField.setText("");
        getContentPane().add(prefixField);
        prefixField.setBounds(130, 150, 70, 19);

        suffixField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        suffixField.setText("");
        getContentPane().add(suffixField);
        suffixField.setBounds(130, 180, 70, 19);

        titleLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        titleLabel.setText(decodeString(""));
        getContentPane().add(titleLabel);
        titleLabel.setBounds(20, 20, 30, 15);

        getContentPane().add(middleSeparator);
        middleSeparator.setBounds(60, 97, 290, 2);

        // Starts with an empty model until setStyleClasses supplies entries; editable, so a typed
        // class name is accepted as well.
        styleClassComboBox.setEditable(true);
        getContentPane().add(styleClassComboBox);
        styleClassComboBox.setBounds(210, 180, 140, 20);

        styleLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        styleLabel.setText(decodeString(""));
        getContentPane().add(styleLabel);
        styleLabel.setBounds(210, 160, 70, 15);

        // pack sizes the window here, but setVisible later overrides it with a fixed size.
        pack();
    }

    private void onCancel(java.awt.event.ActionEvent evt) {
        cancelled = true;
        setVisible(false);
    }

    private void onOk(java.awt.event.ActionEvent evt) {
        // Cleared first so that getValues actually parses the fields instead of returning null
        // from an earlier cancel.
        cancelled = false;
        // If either field is not a valid integer, the error is shown and the dialog stays open;
        // for example "12" and "abc" fails on the second parse.
        if (getValues() == null) {
            javax.swing.JOptionPane.showMessageDialog( null, decodeString(""), decodeString(""), javax.swing.JOptionPane.ERROR_MESSAGE );
            return;
        }
        setVisible(false);
    }

    private void onWindowClose(java.awt.event.WindowEvent evt) {
        cancelled = true;
        setVisible(false);
    }

    public void setVisible(boolean isVisible) {

        // Fixed at 370×300 on every call, hiding included, which replaces whatever size pack
        // chose.
        this.setSize(370, 300);
        if (isVisible) {
            // Centers the dialog over its parent. For example, a parent at x=100 with width 800
            // and a dialog 370 wide gives 100 + 400 − 185 = 315. The parent must be showing on
            // screen, since getLocationOnScreen requires it.
            this.setLocation(
                    (int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2.0 - getBounds().getWidth() / 2.0),
                    (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2.0 - getBounds().getHeight() / 2.0)
            );
        }
        super.setVisible(isVisible);
        if (isVisible)
            firstValueField.requestFocus();
    }

    public int[] getValues() {
        // Null signals either a dismissed dialog or invalid input; callers must check for it
        // before indexing.
        if (cancelled)
            return null;
        
        int[] returnValue = new int[2];
        try {
            // Integer.parseInt accepts no surrounding spaces or out-of-range values, so " 5" or
            // "99999999999" also lands in the catch and yields null.
            returnValue[0] = Integer.parseInt(firstValueField.getText());
            returnValue[1] = Integer.parseInt(secondValueField.getText());
            return returnValue;
        }
        catch (Exception e) {
            return null;
        }
    } 

    public void setStyleClasses(Vector styleClasses) {
        // Replaces the whole model, so any previous list and selection are dropped; the selected
        // item later feeds getStyleText.
        styleClassComboBox.setModel(new javax.swing.DefaultComboBoxModel(styleClasses));
    }

    public String getStyleText() {
        String returnValue = "";
        // getSelectedItem on the editable box may be typed text or null when nothing is chosen;
        // both are checked below.
        Object alignment = alignmentCombo.getSelectedItem();
        if ((alignment != null) && (!alignment.equals(decodeString(""))))
            returnValue += decodeString("") + alignment.toString() + decodeString("");

        // The pieces are appended in a fixed order: alignment, prefix, suffix, spacing, style
        // class. Each is wrapped in its own decoded delimiters, and blank entries are left out
        // entirely.
        String prefix = prefixField.getText();
        String suffix = suffixField.getText();
        String padding = spacingField.getText();
        Object style = styleClassComboBox.getSelectedItem();

        // Blankness is tested on the trimmed text, but the untrimmed text is what gets appended,
        // so inner and outer spaces are kept.
        if (!prefix.trim().equals(""))
            returnValue += decodeString("") + prefix + decodeString("");
        if (!suffix.trim().equals(""))
            returnValue += decodeString("") + suffix + decodeString("");
        if (!padding.trim().equals(""))
            returnValue += decodeString("") + padding + decodeString("");
        // The style class is skipped when null, when equal to a particular decoded value, or when
        // its text is blank after trimming.
        if ((style != null) && (!style.equals(decodeString(""))) && (!style.toString().trim().equals("")))
            returnValue += decodeString("") + style.toString() + decodeString("");

        // Returns the empty string when every setting is blank or excluded.
        return returnValue;
    } 

    // Entry points used by the dialog's separate listener classes.
    static void handleWindowClose(StyleEditorDialog dialog, java.awt.event.WindowEvent evt) {
        // Static so that listener classes outside this class can trigger the private handler for
        // the given dialog instance.
        dialog.onWindowClose(evt);
    }

    static void handleCancel(StyleEditorDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.onCancel(evt);
    }

    static void handleOk(StyleEditorDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.onOk(evt);
    }
      
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JComboBox styleClassComboBox;
    private javax.swing.JTextField prefixField;
    private javax.swing.JLabel prefixLabel;
    private javax.swing.JTextField firstValueField;
    private javax.swing.JTextField spacingField;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JSeparator middleSeparator;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel sectionLabel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JComboBox alignmentCombo;
    private javax.swing.JLabel styleLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JTextField suffixField;
    private javax.swing.JLabel spacingLabel;
    private javax.swing.JLabel alignmentLabel;
    private javax.swing.JLabel suffixLabel;
    private javax.swing.JTextField secondValueField;
    private javax.swing.JLabel firstValueLabel;
    private javax.swing.JLabel secondValueLabel;
}
