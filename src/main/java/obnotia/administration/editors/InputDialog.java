/*
 * A small fixed-layout dialog that asks for one line of text. The OK paths and the window-close
 * path set the cancelled flag, hide the dialog, and leave the text in the field. getInput then
 * returns null if the dialog was cancelled. Otherwise it returns the trimmed text, adding a fixed
 * prefix when the text starts with none of four known prefixes. Sizing, centring and showing
 * follow EditorDocument.controlFlag, as in the attribute editor.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class InputDialog extends JDialog {
    //--Constructor
    public InputDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    //--Ui Creation Code
    private void initComponents() {
        
        inputField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        label = new JLabel();
        // With the null layout, each component is placed by the absolute bounds set just after it
        // is added.
        getContentPane().setLayout(null);
        setTitle(decodeString(""));
        addWindowListener(new InputDialogWindowCloseAdapter(this));
        
        // Pressing Enter in the field fires an ActionEvent, so the dialog can be answered without
        // clicking a button.
        inputField.addActionListener(new LinkPanelActionA(this));
        getContentPane().add(inputField);
        inputField.setBounds(60, 30, 370, 20);
        
        okButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        okButton.setText(decodeString(""));
        okButton.addActionListener(new LinkPanelActionB(this));
        getContentPane().add(okButton);
        okButton.setBounds(241, 60, 90, 26);
        
        cancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        cancelButton.setText(decodeString(""));
        cancelButton.addActionListener(new LinkPanelActionC(this));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(340, 60, 90, 25);
        
        label.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        label.setText(decodeString(""));
        getContentPane().add(label);
        label.setBounds(20, 30, 30, 16);
        
        pack();
    }
    
    /**
     * Clears cancelled, so getInput returns the text.
     */
    private void onOk(ActionEvent event) {
        cancelled = false;
        setVisible(false);
    }
    
    private void onCancel(ActionEvent event) {
        setVisible(false);
        cancelled = true;
    }
    
    /**
     * Does the same as onOk; it is a separate entry for a separate listener.
     */
    private void onOkPressed(ActionEvent event) {
        cancelled = false;
        setVisible(false);
    }
    
    /**
     * Closing the window counts as a cancel, so getInput returns null.
     */
    private void onWindowClosing(WindowEvent event) {
        cancelled = true;
        setVisible(false);
    }
    
    public void setVisible(boolean visible) {
        // The fixed 450x125 size overrides the packed size before the dialog is centred over its
        // parent, as in the attribute editor.
        setSize(450, 125);
        if (EditorDocument.controlFlag == 0) {
            if (visible) {
                setLocation
                        ((int) (getParent().getLocationOnScreen().x +
                        getParent().getBounds().getWidth() / 2.0 -
                        getBounds().getWidth() / 2.0),
                        (int) (getParent().getLocationOnScreen().y +
                        getParent().getBounds().getHeight() / 2.0 -
                        getBounds().getHeight() / 2.0));
            }
            super.setVisible(visible);
        }
        // Focus moves to the input field only when the dialog is shown, not when it is hidden.
        if (!visible)
            return;
        inputField.requestFocus();
    }
    
    /**
     * The cancel check applies only while controlFlag is zero. If the flag is nonzero, the
     * trimmed, lower-cased text is returned whatever cancelled holds.
     */
    public String getInput() {
        if (EditorDocument.controlFlag == 0) {
            if (cancelled)
                return null;
        }
        // Surrounding whitespace is removed before the prefix tests, so leading spaces do not stop
        // a match.
        String value = inputField.getText().trim();
        String lower = value.toLowerCase();
        // Each nested test runs only if every earlier prefix has failed. The comparison uses the
        // lower-cased text, so a match ignores case.
        if (EditorDocument.controlFlag == 0) {
            if (!lower.startsWith(decodeString(""))) {
                lower = value.toLowerCase();
                if (EditorDocument.controlFlag == 0) {
                    if (!lower.startsWith(decodeString(""))) {
                        lower = value.toLowerCase();
                        if (EditorDocument.controlFlag == 0) {
                            if (!lower.startsWith(decodeString(""))) {
                                lower = value.toLowerCase();
                                if (EditorDocument.controlFlag == 0) {
                                    if (!lower.startsWith(decodeString(""))) {
                                        // Only when none of the four prefixes matches, the fixed
                                        // prefix is put before the trimmed text, which keeps its
                                        // original case.
                                        value = decodeString("") + value;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // While controlFlag is zero, the result is the original-case value (with a prefix if
            // one was added), not the lower-cased copy.
            lower = value;
        }
        return lower;
    }

    // Entry points used by the dialog's listeners
    static void accessOnWindowClosing(InputDialog dialog, WindowEvent event) {
        dialog.onWindowClosing(event);
    }

    static void accessOnOk(InputDialog dialog, ActionEvent event) {
        dialog.onOk(event);
    }

    static void accessOnOkPressed(InputDialog dialog, ActionEvent event) {
        dialog.onOkPressed(event);
    }

    static void accessOnCancel(InputDialog dialog, ActionEvent event) {
        dialog.onCancel(event);
    }
    
    //--Code for member variables
    private JButton okButton;
    private JTextField inputField;
    private JButton cancelButton;
    private JLabel label;
    /**
     * Read by getInput: when true, and controlFlag is zero, getInput returns null.
     */
    boolean cancelled = false;
    
    /**
     * Same character transform as in the attribute editor, but with its own five XOR values chosen
     * by position modulo 5.
     */
    private static String decodeString(String src) {
        char[] chars = src.toCharArray();
        if (chars.length == 0) return "";
        int length = chars.length;
        boolean checkEnd = length > 1;
        int index = 0;
        while (true) {
            if (checkEnd) {
                if (index >= length)
                    return new String(chars);
                checkEnd = false;
                continue;
            }
            char[] cArr = chars;
            int i = index;
            while (true) {
                char c = cArr[i];
                char rep = ' ';
                switch (index % 5) {
                    default:
                        rep = 'n';
                        break;
                    case 0:
                        rep = ']';
                        break;
                    case 1:
                        rep = 'a';
                        break;
                    case 2:
                        rep = 'f';
                        break;
                    case 3:
                        rep = '*';
                        break;
                }
                cArr[i] = (char) (c ^ rep);
                index++;
                if (length != 0) {
                    checkEnd = true;
                    break;
                }
                cArr = chars;
                i = length;
            }
        }
    }
}
