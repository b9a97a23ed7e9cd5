/*
 * A dialog that edits a Swing AttributeSet as a two-column table of keys and values. The caller
 * loads a copy with setAttributes, shows the dialog, then reads the result back with
 * getAttributes. getAttributes gives null when the cancelled flag is set; otherwise it returns the
 * copy with every table row laid over it. Buttons and the window listener reach the private
 * handlers through the static access methods. Much of the showing, removing and copying work runs
 * only while EditorDocument.controlFlag is zero.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class AttributeEditorDialog extends JDialog {
    /**
     * Builds the widgets, then turns off resizing; the window size is set afterwards by the
     * overridden setVisible.
     */
    public AttributeEditorDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setResizable(false);
    }
    
    private void initComponents() {
        
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        tablePanel = new JPanel();
        scrollPane = new JScrollPane();
        table = new JTable();
        rowButtonPanel = new JPanel();
        addRowButton = new JButton();
        removeRowButton = new JButton();
        setTitle(decodeString(""));
        // Closing the window goes through onWindowClosing, which sets cancelled so that
        // getAttributes returns null.
        addWindowListener(new AttributeEditorDialogWindowCloseAdapter(this));
        
        okButton.setText(decodeString(""));
        // OK and Cancel get the same 80x23 preferred size so they line up in the flow-laid-out
        // south panel.
        okButton.setPreferredSize(new Dimension(80, 23));
        okButton.addActionListener(new AttributeEditorOkListener(this));
        
        buttonPanel.add(okButton);
        
        cancelButton.setText(decodeString(""));
        cancelButton.setPreferredSize(new Dimension(80, 23));
        cancelButton.addActionListener(new AttributeEditorCancelListener(this));
        
        buttonPanel.add(cancelButton);
        
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        tablePanel.setLayout(new BorderLayout());
        
        tablePanel.setBorder(new TitledBorder(decodeString("")));
        // This starting model has no rows; setAttributes swaps it for a TwoColumnTableModel
        // through resetTable.
        table.setModel(new DefaultTableModel(
                new Object[][] {
                },
                new String[] {
                decodeString(""),
                decodeString("")
        }
        ));
        scrollPane.setViewportView(table);
        
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        
        rowButtonPanel.setLayout(new GridBagLayout());
        
        addRowButton.setText(decodeString(""));
        addRowButton.addActionListener(new AttributeEditorAddRowListener(this));
        
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // The add button fills its grid cell horizontally, and the remove button sits in row 1
        // below it.
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 0, 3, 0);
        rowButtonPanel.add(addRowButton, gridBagConstraints1);
        
        removeRowButton.setText(decodeString(""));
        removeRowButton.setMargin(new Insets(2, 2, 2, 2));
        removeRowButton.addActionListener(new AttributeEditorRemoveRowListener(this));
        
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        rowButtonPanel.add(removeRowButton, gridBagConstraints2);
        
        tablePanel.add(rowButtonPanel, BorderLayout.EAST);
        
        getContentPane().add(tablePanel, BorderLayout.CENTER);
        
        // pack only sets the first size; setVisible later forces 500x350.
        pack();
    }
    
    /**
     * Removes every selected row, one at a time, from both the table and the attributes copy, so
     * the removed keys also drop out of what getAttributes returns.
     */
    private void onRemoveRow(ActionEvent event) {
        // The button stays disabled while the loop runs and is enabled again when it finishes.
        removeRowButton.setEnabled(false);
        
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        int[] rows = table.getSelectedRows();
        while (rows != null) {
            if (EditorDocument.controlFlag == 0) {
                if (!(rows.length > 0)) {
                    break;
                }
                // Column 0 holds the key, so that key is also taken out of the attributes copy.
                attributes.removeAttribute(table.getValueAt(rows[0], 0));
                model.removeRow(rows[0]);
                // The selection is read again after each removal because the later row indices
                // shift down by one. For example, with rows {1, 3} selected, removing row 1 leaves
                // {2} for the next pass.
                rows = table.getSelectedRows();
            }
            // A nonzero EditorDocument.controlFlag ends the loop, whether or not the last removal
            // ran.
            if (EditorDocument.controlFlag != 0) {
                break;
            }
        }
        
        removeRowButton.setEnabled(true);
    }
    
    private void onAddRow(ActionEvent event) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        model.addRow(
                new Object[] {
            "",
                    ""
        }
        );
    }
    
    private void onOk(ActionEvent event) {
        setVisible(false);
        cancelled = true;
        this.dispose();
    }
    
    private void onCancel(ActionEvent event) {
        if (EditorDocument.controlFlag == 0) {
            // If a cell is still being edited, stopCellEditing commits the typed text to the
            // model, so getAttributes reads it and not the old value.
            if (table.isEditing()) {
                DefaultCellEditor dce = (DefaultCellEditor) table.
                        getCellEditor();
                dce.stopCellEditing();
            }
            cancelled = false;
            setVisible(false);
        }
        // dispose runs even when controlFlag is nonzero, in which case the hide step above is
        // skipped.
        dispose();
    }
    
    private void onWindowClosing(WindowEvent event) {
        cancelled = true;
        setVisible(false);
        dispose();
    }
    
    //--Testing: main method
    public static void main(String[] args) {
        AttributeEditorDialog dlg = new AttributeEditorDialog(new JFrame(),
                true);
        // show() does not go through the overridden setVisible, so this test window keeps its
        // packed size and is not centred.
        dlg.show();
    }
    
    public void setVisible(boolean visible) {
        // The size is set before the position is worked out so that the centring uses the final
        // size. For example, a parent at x=100 and 800 wide gives x = 100 + 400 - 250 = 250.
        setSize(500, 350);
        if (EditorDocument.controlFlag == 0) {
            if (visible) {
                // Centres the dialog over its parent's on-screen position. getParent must already
                // be showing, or getLocationOnScreen throws.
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
    }
    
    public AttributeSet getAttributes() {
        if (cancelled) {
            return null;
        }
        // Starts from the copy made in setAttributes, which still holds keys that are not listed
        // in the table, such as the name attribute.
        SimpleAttributeSet returnValue = new SimpleAttributeSet(attributes);
        int rows = 0;
        // Rows are applied in order, so when two rows share a key, the lower row's value wins. The
        // loop stops early if controlFlag becomes nonzero.
        while ((EditorDocument.controlFlag == 0) && (rows < table.getRowCount())) {
            Object key = table.getValueAt(rows, 0);
            Object value = table.getValueAt(rows, 1);
            returnValue.addAttribute(key, value);
            rows++;
        }
        return returnValue;
    }
    
    public void setAttributes(AttributeSet attributeSet) {
        // The table edits a private copy, so the caller's set is never changed in place.
        attributes = new SimpleAttributeSet(attributeSet);
        // The model is replaced before rows are added, so a second call does not keep rows from
        // the first.
        resetTable();
        Enumeration keys = attributes.getAttributeNames();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            // Keys are compared with != by identity, which works for the StyleConstants
            // singletons.
            Object value = attributes.getAttribute(key);
            // the name attribute is not listed
            if (key != StyleConstants.NameAttribute) {
                DefaultTableModel model = (DefaultTableModel) table.getModel();
                model.addRow(
                        new Object[] {
                    key,
                            value
                }
                );
            }
            // A nonzero controlFlag stops the listing early, leaving later attributes out of the
            // table but still present in the copy.
            if (EditorDocument.controlFlag != 0) {
                break;
            }
        }
    }
    
    /**
     * Installs a fresh, empty two-column model whose header uses the same two column titles.
     */
    private void resetTable() {
        table.setModel(new TwoColumnTableModel(this,
                new Object[][] {
        },
                new String[] {
                decodeString(""),
                decodeString("")
        }
        ));
        // Column reordering is turned off because getAttributes reads the key from column 0 and
        // the value from column 1 by index.
        table.getTableHeader().setReorderingAllowed(false);
    }

    // Entry points used by the dialog's listeners
    static void accessOnWindowClosing(AttributeEditorDialog dialog, WindowEvent event) {
        dialog.onWindowClosing(event);
    }

    static void accessOnCancel(AttributeEditorDialog dialog, ActionEvent event) {
        dialog.onCancel(event);
    }

    static void accessOnOk(AttributeEditorDialog dialog, ActionEvent event) {
        dialog.onOk(event);
    }

    static void accessOnAddRow(AttributeEditorDialog dialog, ActionEvent event) {
        dialog.onAddRow(event);
    }

    static void accessOnRemoveRow(AttributeEditorDialog dialog, ActionEvent event) {
        dialog.onRemoveRow(event);
    }

    private JButton okButton;
    /**
     * The working copy of the attributes; setAttributes sets it and onRemoveRow trims it. It is
     * null until setAttributes is called.
     */
    SimpleAttributeSet attributes;
    private JTable table;
    private JPanel rowButtonPanel;
    /**
     * When true, getAttributes returns null.
     */
    boolean cancelled = false;
    private JScrollPane scrollPane;
    private JButton cancelButton;
    private JPanel tablePanel;
    private JButton removeRowButton;
    private JPanel buttonPanel;
    private JButton addRowButton;

    
    static Class lookupClass;
    
    /**
     * Turns a class name into a Class. A name that cannot be found is thrown again as a
     * NoClassDefFoundError that carries the original message.
     */
    static Class loadClass(String className) {
        if (className.length() == 0) return Object.class; // hidden name: the table model's default column class
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    
    /**
     * XORs each character with one of five fixed values, chosen by its position modulo 5, and
     * returns the new string. Doing it twice gives back the input. For example, the character at
     * position 7 uses the case-2 value.
     */
    private static String decodeString(String src) {
        char[] chars = src.toCharArray();
        if (chars.length == 0) return "";
        int length = chars.length;
        // For inputs longer than one character, the loop starts in the end-check state. A
        // one-character input goes straight to the XOR step and returns on the next end check.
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
                        rep = 4;
                        break;
                    case 0:
                        rep = 42;
                        break;
                    case 1:
                        rep = 46;
                        break;
                    case 2:
                        rep = '|';
                        break;
                    case 3:
                        rep = 26;
                        break;
                }
                // After each character, index moves forward and control goes back to the end
                // check, so the loop handles one character per pass until index reaches length.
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
