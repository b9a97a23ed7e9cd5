/*
 * A modal Swing dialog that edits the name, value, checked state and style class of an HTML
 * element's attribute set. A caller passes the current attributes to setAttributes, which fills
 * the controls, and then shows the dialog. The button and window listeners are each handed this
 * dialog, and through the static dispatch methods they set the cancelled flag and hide the window.
 * Afterwards getAttributes copies the original set and overwrites it from the controls, or returns
 * null if the dialog was cancelled. When the shared BuildConfig.mode value is nonzero, the
 * controls are cleared, value and class are not written back, and setVisible leaves the window's
 * visibility unchanged.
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

public class ResizeHandler extends JDialog{
    private JPanel contentPanel;
    private JTextField valueField;
    private JButton okButton;
    private JLabel classLabel;

    private JTextField nameField;
    private JLabel headerLabel;
    private JSeparator bottomSeparator;
    private JLabel valueLabel;
    private JSeparator headerSeparator;
    private JLabel typeLabel;
    private JComboBox fieldTypeComboBox;
    private JLabel nameLabel;
    private JButton cancelButton;
    private JComboBox styleClassComboBox;
    JFileChooser fileChooser;

    AttributeSet attributes;
    /**
     * Read by getAttributes. OK clears it, while Cancel and closing the window set it, so it
     * records how the dialog was last dismissed.
     */
    boolean cancelled = false;
    /**
     * Supplies the style class list and renderer. setAttributes dereferences it, so it must be
     * assigned before that call.
     */
    HTMLEditor editor;

    public ResizeHandler(Frame parent, boolean modal){
        // the dialog is always modal
        super(parent,true);
        initComponents();
    }

    private void initComponents(){
        contentPanel = new JPanel();
        headerLabel = new JLabel();
        headerSeparator = new JSeparator();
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

        setTitle(decodeText(""));
        setResizable(false);
        // Each listener gets this dialog, and the static dispatch methods are the package-visible
        // route to the private handlers.
        addWindowListener(new ResizeHandlerWindowCloseAdapter(this));
    
                // With a null layout, each component is placed only by the setBounds call after
                // its add, so moving one means editing those pixel values. Label and field rows
                // sit at y = 40, 70, 100 and 130.
                contentPanel.setLayout(null);
    
                headerLabel.setFont(new Font(decodeText(""), Font.PLAIN, 11));
                headerLabel.setText(decodeText(""));
                contentPanel.add(headerLabel);
                headerLabel.setBounds(10, 10, 150, 15);
                contentPanel.add(headerSeparator);
                headerSeparator.setBounds(170, 18, 250, 2);
    
                typeLabel.setFont(new Font(decodeText(""), Font.PLAIN, 11));
                typeLabel.setText(decodeText(""));
                contentPanel.add(typeLabel);
                typeLabel.setBounds(20, 100, 100, 15);
    
                // Because the combo box is editable, the selected item may be typed text that is
                // not in the model, and getAttributes compares that text with equals.
                fieldTypeComboBox.setEditable(true);
                fieldTypeComboBox.setFont(new Font(decodeText(""), Font.PLAIN, 11));
                fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[] {decodeText(""), decodeText("")}));
                fieldTypeComboBox.addActionListener(new ResizeHandlerAlignListener(this));
                contentPanel.add(fieldTypeComboBox);
                fieldTypeComboBox.setBounds(130, 100, 100, 20);
    
                valueField.setFont(new Font(decodeText(""), Font.PLAIN, 11));
                contentPanel.add(valueField);
                valueField.setBounds(130, 70, 290, 21);
    
                nameField.setFont(new Font(decodeText(""), Font.PLAIN, 11));
                contentPanel.add(nameField);
                nameField.setBounds(130, 40, 290, 21);
    
                valueLabel.setFont(new Font(decodeText(""), Font.PLAIN, 11));
                valueLabel.setText(decodeText(""));
                contentPanel.add(valueLabel);
                valueLabel.setBounds(20, 70, 100, 15);
    
                okButton.setFont(new Font(decodeText(""), Font.PLAIN, 11));
                okButton.setText(decodeText(""));
                okButton.addActionListener(new ResizeHandlerHAlignListener(this));
                okButton.addMouseListener(new ResizeMouseListener(this));
                contentPanel.add(okButton);
                okButton.setBounds(250, 190, 80, 25);
    
                cancelButton.setFont(new Font(decodeText(""), Font.PLAIN, 11));
                cancelButton.setText(decodeText(""));
                cancelButton.addActionListener(new ResizeHandlerVAlignListener(this));
                contentPanel.add(cancelButton);
                cancelButton.setBounds(340, 190, 80, 25);
                contentPanel.add(bottomSeparator);
                bottomSeparator.setBounds(20, 170, 400, 2);
    
                nameLabel.setFont(new Font(decodeText(""), Font.PLAIN, 11));
                nameLabel.setText(decodeText(""));
                contentPanel.add(nameLabel);
                nameLabel.setBounds(20, 40, 100, 15);
                contentPanel.add(styleClassComboBox);
                styleClassComboBox.setBounds(130, 130, 130, 20);
                // Typed or chosen text becomes the class, and getAttributes treats an empty string
                // the same as no selection.
                styleClassComboBox.setEditable(true);
                
                        classLabel.setText(decodeText(""));
                
                        contentPanel.add(classLabel);
                        classLabel.setBounds(20, 130, 60, 14);
    
                getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        // pack has no layout to measure here, so setVisible forces the real size.
        pack();
    }


	private void requestOkFocus(MouseEvent event){
		okButton.requestFocus();
	}

	private void onTypeChanged(ActionEvent event){
    }

    private void onCancel(ActionEvent e){
       setVisible(false);
       cancelled = true;
		}

    private void onOk(ActionEvent e){
        cancelled = false;
        setVisible(false);
    }

    private void onWindowClosing(WindowEvent event){
        cancelled = true;
        setVisible(false);
    }

    /**
     * Every call resizes to 440x270 first, and a nonzero mode returns before super.setVisible, so
     * the window is neither shown nor hidden. The parent must be showing, because
     * getLocationOnScreen is called on it.
     */
    public void setVisible(boolean visible){
        setSize(440, 270);
        if(BuildConfig.mode != 0){
        return;
    }
        if(visible){
            // Centers over the parent as its left edge plus half its width minus half the dialog
            // width. For example, a parent at x = 100 and 800 wide with this 440-wide dialog gives
            // 100 + 400 - 220 = 280, and y is computed the same way.
            setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth()/2 - getBounds().getWidth()/2), (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight()/2 - getBounds().getHeight()/2));
        }
        super.setVisible(visible);
    }

    /**
     * Keeps the set for getAttributes to copy. Each control is filled only when its attribute is
     * present, mode is 0 and containsAttribute confirms the pair; otherwise it is reset. A
     * non-String value under any of these keys fails the cast with ClassCastException.
     */
    public void setAttributes(AttributeSet attributes){
        String value;
        int mode = BuildConfig.mode;
        this.attributes = attributes;
        value = (String)attributes.getAttribute(HTML.Attribute.NAME);
        if (value != null && mode == 0 && this.attributes.containsAttribute(HTML.Attribute.NAME, value)) {
            nameField.setText(value);
        } else {
            nameField.setText("");
        }
        value = (String)attributes.getAttribute(HTML.Attribute.VALUE);
        if (value != null && mode == 0 && this.attributes.containsAttribute(HTML.Attribute.VALUE, value)) {
            valueField.setText(value);
        } else {
            valueField.setText("");
        }
        value = (String)attributes.getAttribute(HTML.Attribute.CHECKED);
        if (value != null && mode == 0 && this.attributes.containsAttribute(HTML.Attribute.CHECKED, value)) {
            // The value is lowercased first, so mixed-case markup can still match the lowercase
            // choice text.
            fieldTypeComboBox.setSelectedItem(value.toLowerCase());
        } else {
            fieldTypeComboBox.setSelectedItem(decodeText(""));
        }
        // The class list is rebuilt from the editor on every call, replacing the previous model.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses() ) );
        value = (String)attributes.getAttribute(HTML.Attribute.CLASS);
        if (value != null && mode == 0 && this.attributes.containsAttribute(HTML.Attribute.CLASS, value)) {
            styleClassComboBox.setSelectedItem(value);
        } else {
            // Index -1 clears the selection, so getAttributes sees null and removes CLASS.
            styleClassComboBox.setSelectedIndex(-1);
        }
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
        okButton.requestFocus();
    }

    /**
     * Call this once the dialog has been dismissed. The result starts as a copy of the set given
     * to setAttributes, so attributes this dialog does not edit are carried through unchanged.
     */
    public AttributeSet getAttributes(){
        int mode = BuildConfig.mode;
        SimpleAttributeSet retval;
        if (cancelled) {
            return null;
        }
        retval = new SimpleAttributeSet(attributes);
        Object type = fieldTypeComboBox.getSelectedItem();
        // CHECKED is set only when mode is 0 and the selection equals one specific literal. Any
        // other choice, including typed text, drops the attribute.
        if (mode == 0 && type.equals(decodeText(""))) {
            retval.addAttribute(HTML.Attribute.CHECKED, decodeText(""));
        } else {
            retval.removeAttribute(HTML.Attribute.CHECKED);
        }
        // NAME is always written, even when the field is empty.
        retval.addAttribute(HTML.Attribute.NAME, nameField.getText());
        // In a nonzero mode the method returns early with VALUE stripped and CLASS left as it was
        // in the copied set.
        if (mode != 0) {
            retval.removeAttribute(HTML.Attribute.VALUE);
            return retval;
        }
        retval.addAttribute(HTML.Attribute.VALUE, valueField.getText());
        // A null or empty selection removes CLASS rather than writing an empty attribute.
        if (styleClassComboBox.getSelectedItem() != null && !styleClassComboBox.getSelectedItem().equals("")) {
            retval.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        } else {
            retval.removeAttribute(HTML.Attribute.CLASS);
        }
        return retval;
    }

    public void setFileChooser(JFileChooser fileChooser){

        this.fileChooser = fileChooser;
    }

    // Entry points used by the dialog's listener classes
    static void dispatchWindowClosing(ResizeHandler dialog, WindowEvent event){
        dialog.onWindowClosing(event);
    }

    static void dispatchTypeChanged(ResizeHandler dialog, ActionEvent event){
        dialog.onTypeChanged(event);
    }

    static void dispatchOk(ResizeHandler dialog, ActionEvent event){
        dialog.onOk(event);
    }

    static void dispatchRequestOkFocus(ResizeHandler dialog, MouseEvent event){
        dialog.requestOkFocus(event);
    }

    static void dispatchCancel(ResizeHandler dialog, ActionEvent event){
        dialog.onCancel(event);
    }
    
    // XOR-decodes an obfuscated string literal
    private static String decodeText(String str){
        char[] chars = str.toCharArray();
    
        for(int i=0; i<chars.length;i++){
        // The key character cycles through five values chosen by i modulo 5, so indexes 0, 5, 10
        // and so on share a key. Because XOR is its own inverse, applying this twice restores the
        // input, and the length never changes.
        chars[i] = (char) (chars[i] ^ ((i%5 == 0) ? ']' : (i%5 == 1) ? 'w' : (i%5 == 2) ? 'Z' : (i%5 == 3) ? '{' : 'O'));
    }
        return new String(chars);
    }
}
