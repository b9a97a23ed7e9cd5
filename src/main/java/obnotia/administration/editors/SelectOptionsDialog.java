/*
 * Edits the attributes and option list of an HTML select element in a modal Swing dialog. A caller
 * fills it with loadAttributes and shows it with setVisible(true), which blocks until OK, Cancel
 * or the close box hides it. The caller then calls buildAttributes, which returns null after a
 * cancel, or else a new attribute set built from the loaded one plus the form fields and table
 * rows. Table rows hold label, selected flag and value in columns 0 to 2, matching the Option
 * objects read and written. Button and window events reach the private handlers through small
 * listener objects and static forward methods, and tableChanged unchecks other rows when a row is
 * checked in single-select mode.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

/**
 * This dialog is used to set select properties and options of a HTML
 * SELECT Tag
 *
 */
public class SelectOptionsDialog extends JDialog implements TableModelListener {

    JFileChooser fileChooser;
    /**
     * Set by loadAttributes; buildAttributes copies it as the base of its result, so
     * buildAttributes needs a prior loadAttributes call.
     */
    AttributeSet attributes;
    /**
     * Starts false and is changed only by cancel, confirm and onWindowClosing; loadAttributes does
     * not reset it, so it reflects the most recent way the dialog was closed.
     */
    boolean cancelled = false;
    /**
     * Must be non-null before loadAttributes, which asks it for the style class list and the combo
     * renderer.
     */
    HTMLEditor editor;

    /**
     * Creates new form SelectOptionsDialog
     */
    public SelectOptionsDialog(Frame parent, boolean modal) {
        // Created modal, so setVisible(true) blocks the caller until one of the handlers hides the
        // dialog.
        super(parent, true);
        initComponents();
        // Registering here lets tableChanged see checkbox edits; resetTable installs a new model
        // and has to register again.
        table.getModel().addTableModelListener(this);
        // Column order must stay fixed because buildAttributes and tableChanged address columns by
        // view index 0, 1 and 2.
        table.getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Creates and lays out the components of the dialog.
     */
    private void initComponents() {
        sizeUnitLabel = new JLabel();
        sizeField = new JTextField();
        tableScrollPane = new JScrollPane();
        table = new JTable();
        nameLabel = new JLabel();
        nameField = new JTextField();
        sizeLabel = new JLabel();
        multipleSelectionsComboBox = new JComboBox();
        downButton = new JButton();
        cancelButton = new JButton();
        modifyButton = new JButton();
        removeButton = new JButton();
        upButton = new JButton();
        separator = new JSeparator();
        addButton = new JButton();
        okButton = new JButton();
        styleClassComboBox = new JComboBox();
        styleLabel = new JLabel();

        // With no layout manager every component is placed by its own setBounds call; the window
        // size itself is forced later in setVisible.
        getContentPane().setLayout(null);

        // Each title, font name and label text passes through unscramble before use.
        setTitle(unscramble(""));
        setResizable(false);
        addWindowListener(new WindowCloseForwarder2(this));
        sizeUnitLabel.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        sizeUnitLabel.setText(unscramble(""));
        getContentPane().add(sizeUnitLabel);
        sizeUnitLabel.setBounds(120, 240, 120, 15);

        sizeField.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        sizeField.addActionListener(new SelectOptionsDoNothingListener(this));
        getContentPane().add(sizeField);
        sizeField.setBounds(60, 240, 40, 20);

        // Starts with no rows; the three columns follow the label, selected, value order that
        // addRow, loadAttributes and buildAttributes use.
        table.setModel(new ThreeColumnTableModel(this, new Object [][] {

            }, new String [] {
                unscramble(""), unscramble(""), unscramble("")
            }));
        tableScrollPane.setViewportView(table);

        getContentPane().add(tableScrollPane);
        tableScrollPane.setBounds(20, 60, 350, 150);

        nameLabel.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        nameLabel.setText(unscramble(""));
        getContentPane().add(nameLabel);
        nameLabel.setBounds(10, 30, 60, 15);

        nameField.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        getContentPane().add(nameField);
        nameField.setBounds(80, 30, 290, 20);

        sizeLabel.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        sizeLabel.setText(unscramble(""));
        getContentPane().add(sizeLabel);
        sizeLabel.setBounds(20, 240, 40, 15);

        // Editable, so the user may type a value; a typed entry has selected index -1, which makes
        // buildAttributes drop MULTIPLE and makes tableChanged stop enforcing a single checked
        // row.
        multipleSelectionsComboBox.setEditable(true);
        // Two entries: index 0 is the single-select mode checked in tableChanged, index 1 is the
        // one that makes buildAttributes write MULTIPLE.
        multipleSelectionsComboBox.setModel(new DefaultComboBoxModel(new String [] {
                unscramble(""), unscramble("")
            }));
        getContentPane().add(multipleSelectionsComboBox);
        multipleSelectionsComboBox.setBounds(250, 240, 50, 22);

        downButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        downButton.setText(unscramble(""));
        downButton.addActionListener(new SelectOptionsMoveDownListener(this));
        getContentPane().add(downButton);
        downButton.setBounds(390, 180, 81, 26);

        cancelButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        cancelButton.setText(unscramble(""));
        cancelButton.addActionListener(new SelectOptionsCancelListener(this));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(390, 310, 80, 25);

        modifyButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        modifyButton.setText(unscramble(""));
        modifyButton.addActionListener(new SelectOptionsEditTextListener(this));
        getContentPane().add(modifyButton);
        modifyButton.setBounds(390, 90, 81, 26);

        removeButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        removeButton.setText(unscramble(""));
        removeButton.addActionListener(new SelectOptionsRemoveRowListener(this));
        getContentPane().add(removeButton);
        removeButton.setBounds(390, 120, 81, 26);

        upButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        upButton.setText(unscramble(""));
        upButton.addActionListener(new SelectOptionsMoveUpListener(this));
        getContentPane().add(upButton);
        upButton.setBounds(390, 150, 81, 26);

        getContentPane().add(separator);
        separator.setBounds(20, 300, 450, 2);

        addButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        addButton.setText(unscramble(""));
        addButton.addActionListener(new SelectOptionsAddRowListener(this));
        getContentPane().add(addButton);
        addButton.setBounds(390, 60, 80, 25);

        okButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        okButton.setText(unscramble(""));
        okButton.addActionListener(new SelectOptionsOkListener(this));
        okButton.addMouseListener(new SplitMouseListener(this));
        getContentPane().add(okButton);
        okButton.setBounds(300, 310, 80, 25);

        // Editable; its list is rebuilt from the editor on each loadAttributes, and a null or
        // empty choice removes the CLASS attribute.
        styleClassComboBox.setEditable(true);
        getContentPane().add(styleClassComboBox);
        styleClassComboBox.setBounds(60, 270, 130, 20);

        styleLabel.setText(unscramble(""));
        getContentPane().add(styleLabel);
        styleLabel.setBounds(20, 270, 70, 14);

        pack();
    }

    /** Called by MouseListener (gives the OK button the focus) */
    private void focusOkButton(MouseEvent event) {
        okButton.requestFocus();
    }

    /** Called by ActionListener (hides the Window => OPTION CANCELLED) */
    private void cancel(ActionEvent event) {
        setVisible(false);
        cancelled = true;
    }

    /** Called by ActionListener (hides the Window => OPTION CONFIRMED) */
    private void confirm(ActionEvent event) {
        // Clears the cancel flag so a later buildAttributes returns a result instead of null.
        setVisible(false);
        cancelled = false;
    }

    /**
     * Moves the selected Row one Position downwards and sets the selection to that Row.
     * Already has the Limits covered (can't move the last Row further down)
     */
    private void moveRowDown(ActionEvent event) {
        // Only the first selected row moves; with selection [2] in a five-row table, row 2 goes to
        // index 3 and the selection follows to 3, while a selection of row 4 fails the bounds
        // check and nothing changes.
        int selectedRows[] = table.getSelectedRows();
        DefaultTableModel model = (DefaultTableModel) table.getModel();

        // An open editor is stopped first so its typed text is committed to the row being edited
        // before the rows shift.
        if (table.isEditing() == true) {
            DefaultCellEditor cellEditor = (DefaultCellEditor) table.getCellEditor();

            cellEditor.stopCellEditing();
        }

        if (selectedRows.length > 0 && selectedRows[0] + 1 < model.getRowCount()) {
            model.moveRow(selectedRows[0], selectedRows[0], selectedRows[0] + 1);
            table.setRowSelectionInterval(selectedRows[0] + 1, selectedRows[0] + 1);
        }
    }

    /**
     * Called by ActionListener (moves the selected Row one Position upwards) (+Selection)
     */
    private void moveRowUp(ActionEvent event) {
        // Mirror of moveRowDown: selection [0] fails the bounds check and leaves the table
        // unchanged, while [3] moves row 3 to index 2 and selects 2.
        int selectedRows[] = table.getSelectedRows();
        DefaultTableModel model = (DefaultTableModel) table.getModel();

        if (table.isEditing() == true) {
            DefaultCellEditor cellEditor = (DefaultCellEditor) table.getCellEditor();

            cellEditor.stopCellEditing();
        }

        if (selectedRows.length > 0 && selectedRows[0] - 1 >= 0) {
            model.moveRow(selectedRows[0], selectedRows[0], selectedRows[0] - 1);
            table.setRowSelectionInterval(selectedRows[0] - 1, selectedRows[0] - 1);
        }
    }

    /**
     * Called by ActionListener (Removes all selected Rows from the Table)
     * (iterative approach => multiple selections)
     */
    private void removeSelectedRows(ActionEvent event) {
        // The button is disabled while the rows are removed and enabled again afterwards.
        removeButton.setEnabled(false);
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        int selected[] = table.getSelectedRows();

        // Indexes shift after every removal, so the selection is re-read each time and its first
        // entry removed; with rows 1 and 3 selected, row 1 goes, the former row 3 is now row 2 and
        // still selected, and it goes next, after which the empty selection ends the loop.
        while (selected != null) {
            if (selected.length <= 0) {
                break;
            }
            model.removeRow(selected[0]);
            selected = table.getSelectedRows();
        }
        removeButton.setEnabled(true);
    }

    /** Called by ActionListener (Edits the Label of the selected Row) */
    private void editSelectedCell(ActionEvent event) {
        // Opens column 0, the label, of the first selected row; with nothing selected the row is
        // -1 and JTable starts no edit.
        table.editCellAt(table.getSelectedRow(), 0);
    }

    /** Called by ActionListener (Adds an empty Row to the Table) */
    private void addRow(ActionEvent event) {
        ((DefaultTableModel) table.getModel()).addRow(new Object[] {
                "",
                (new Boolean(false)),
                ""
            });
    }

    /** Called by ActionListener of the size field (does nothing) */
    private void doNothing(ActionEvent event) {
    }

    /** Called by WindowListener (for the X) (OPTION CANCELLED) */
    private void onWindowClosing(WindowEvent event) {
        // The close box counts as a cancel, so buildAttributes returns null afterwards.
        cancelled = true;
        setVisible(false);
    }

    /**
     * The setVisible Method is overriden to give the dialog its size
     * and to center it onto the parent window
     *
     * @param visible Value to show or hide (see javax.swing.JDialog)
     */
    public void setVisible(boolean visible) {
        // The size is forced on every call, hiding included, since the null layout leaves all
        // sizing to this method.
        this.setSize(490, 390);
        //centered onto the parent window
        if (visible == true) {
            // Centers on the parent: x is the parent's screen x plus half the parent width minus
            // half the dialog width, so a parent at x=100 that is 800 wide gives 100+400-245=255;
            // the parent must be showing for getLocationOnScreen.
            this.setLocation((int) ((getParent().getLocationOnScreen().x +
                    (getParent().getBounds().getWidth() / 2)) -
                    (getBounds().getWidth() / 2)),
                    (int) ((getParent().getLocationOnScreen().y +
                    (getParent().getBounds().getHeight() / 2)) -
                    (getBounds().getHeight() / 2)));
        }
        super.setVisible(visible);
    }

    /** Resets the Table (for Re-Usage) */
    private void resetTable() {
        // A fresh, empty model replaces the old one rather than clearing its rows, so the listener
        // and header setting are applied again below.
        table.setModel(new ThreeColumnEditableTableModel(this, new Object [][] {
            }, new String [] {
                    unscramble(""), unscramble(""), unscramble("")
                }));
        table.getModel().addTableModelListener(this);
        table.getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Prefills the Dialog with the existing Data of the (maybe)
     * existing Select-Tag
     */
    public void loadAttributes(AttributeSet attributes) {
        // Kept so buildAttributes can start from these attributes and carry over any the dialog
        // does not edit.
        this.attributes = attributes;
        Enumeration enumeration = attributes.getAttributeNames();

        //remove all Items from Table
        resetTable();

        // the attribute names are only walked through, not used
        while (enumeration.hasMoreElements()) {
            enumeration.nextElement();
        }

        //Model
        ListModel listmodel = (ListModel) attributes.getAttribute(StyleConstants.ModelAttribute);

        // Without a model attribute the table stays empty; otherwise each Option in list order
        // becomes one row of label, selected flag and value.
        if (listmodel != null) {
            int size = listmodel.getSize();

            for (int i = 0; i < size; i++) {
                Option option = (Option) listmodel.getElementAt(i);
                DefaultTableModel model = (DefaultTableModel) table.getModel();
                model.addRow(new Object[] {
                        option.getLabel(),
                        new Boolean(option.isSelected()),
                        option.getValue()
                    });
            }
        }

        // Each text attribute is cast to String and shown only when present; otherwise the field
        // is cleared so values from an earlier load do not remain.
        String name = (String) attributes.getAttribute(HTML.Attribute.NAME);

        if (name != null && this.attributes.containsAttribute(HTML.Attribute.NAME, name)) {
            nameField.setText(name);
        } else {
            nameField.setText("");
        }

        String size = (String) attributes.getAttribute(HTML.Attribute.SIZE);

        if (size != null && this.attributes.containsAttribute(HTML.Attribute.SIZE, size)) {
            sizeField.setText(size);
        } else {
            sizeField.setText("");
        }

        String multiple = (String) attributes.getAttribute(HTML.Attribute.MULTIPLE);

        // Presence of MULTIPLE picks one of the two combo entries and absence picks the other,
        // whatever the attribute's value.
        if (multiple != null && this.attributes.containsAttribute(HTML.Attribute.MULTIPLE, multiple)) {
            multipleSelectionsComboBox.setSelectedItem(unscramble(""));
        } else {
            multipleSelectionsComboBox.setSelectedItem(unscramble(""));
        }

        // The class list comes from the editor on every load; when the element has no class, index
        // -1 leaves the combo with no selection.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
        String styleClass = (String) attributes.getAttribute(HTML.Attribute.CLASS);

        if (styleClass != null && this.attributes.containsAttribute(HTML.Attribute.CLASS, styleClass)) {
            styleClassComboBox.setSelectedItem(styleClass);
        } else {
            styleClassComboBox.setSelectedIndex(-1);
        }
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

        okButton.requestFocus();
    }

    /**
     * Compiles a valid AttributeSet
     * @return AttributeSet with Select/Option options, or null if the dialog was cancelled
     */
    public AttributeSet buildAttributes() {
        // After a cancel no attribute set is built and the caller gets null.
        if (cancelled) {
            return null;
        }

        // An open cell edit is committed first so its text reaches the rows read below.
        if (table.isEditing() == true) {
            DefaultCellEditor cellEditor = (DefaultCellEditor) table.getCellEditor();

            cellEditor.stopCellEditing();
        }

        // Starts from a copy of the loaded set, so attributes the dialog does not touch carry over
        // into the result.
        SimpleAttributeSet result = new SimpleAttributeSet(attributes);

        // Only combo index 1 writes MULTIPLE, using the entry's text as its value; index 0 or a
        // typed entry removes it.
        if (multipleSelectionsComboBox.getSelectedIndex() != 1) {
            result.removeAttribute(HTML.Attribute.MULTIPLE);
        } else {
            result.addAttribute(HTML.Attribute.MULTIPLE, multipleSelectionsComboBox.getSelectedItem());
        }

        // The name is written even when the field is empty.
        result.addAttribute(HTML.Attribute.NAME, nameField.getText());

        // An empty size field removes SIZE rather than writing an empty value.
        if (!sizeField.getText().equals("")) {
            result.addAttribute(HTML.Attribute.SIZE, sizeField.getText());
        } else {
            result.removeAttribute(HTML.Attribute.SIZE);
        }

        Vector options = new Vector();

        // Rows are read in table order, so the up and down buttons set the option order; an
        // unchecked row gets only VALUE and no SELECTED attribute at all.
        for (int i = 0; i < table.getRowCount(); i++) {
            String label = (String) table.getValueAt(i, 0);
            boolean selected = ((Boolean) table.getValueAt(i, 1)).booleanValue();
            String value = (String) table.getValueAt(i, 2);

            SimpleAttributeSet attSet = new SimpleAttributeSet();
            attSet.addAttribute(HTML.Attribute.VALUE, value);

            if (selected) {
                attSet.addAttribute(HTML.Attribute.SELECTED, new Boolean(selected));
            }

            Option option = new Option(attSet);
            option.setLabel(label);
            options.addElement(option);
        }

        // The new Vector replaces the loaded list model under the same key.
        result.addAttribute(StyleConstants.ModelAttribute, options);

        if (styleClassComboBox.getSelectedItem() != null
                && !styleClassComboBox.getSelectedItem().equals("")) {
            result.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
            return result;
        }

        result.removeAttribute(HTML.Attribute.CLASS);
        return result;
    }

    public void setFileChooser(JFileChooser fchooser) {
        this.fileChooser = fchooser;
    }

    /**
     * Checks if only one Row has a "Selected" State, if in "Single Select Mode"
     */
    public void tableChanged(TableModelEvent e) {
        // Only combo index 0 enforces a single checked row; index 1 or a typed entry allows any
        // number.
        if (multipleSelectionsComboBox.getSelectedIndex() != 0) {
            return;
        }

        // Events fired by addRow, removeRow and moveRow cover all columns or are not updates, so
        // these checks skip them.
        if (e.getColumn() != 1) {
            return;
        }

        if (e.getType() != TableModelEvent.UPDATE) {
            return;
        }
        boolean checked = ((Boolean) table.getValueAt(e.getFirstRow(), e.getColumn())).booleanValue();

        // Unchecking needs nothing, and this test also ends the nested events that setValueAt
        // below fires for each row it clears.
        if (!checked) {
            return;
        }

        // Example: checking row 2 while row 0 is checked clears row 0; that change fires
        // tableChanged again, which stops at the unchecked test.
        for (int i = 0; i < table.getRowCount(); i++) {
            boolean rowChecked = ((Boolean) table.getValueAt(i, e.getColumn())).booleanValue();

            if (rowChecked && i != e.getFirstRow()) {
                table.setValueAt(new Boolean(false), i, e.getColumn());
            }
        }
    }

    private JSeparator separator;
    private JButton downButton;
    private JButton addButton;
    private JTable table;
    private JButton okButton;
    private JLabel styleLabel;
    private JButton upButton;
    private JTextField nameField;
    private JTextField sizeField;
    private JLabel sizeUnitLabel;
    private JScrollPane tableScrollPane;
    private JButton removeButton;
    private JComboBox multipleSelectionsComboBox;
    private JLabel nameLabel;
    private JLabel sizeLabel;
    private JButton modifyButton;
    private JButton cancelButton;
    private JComboBox styleClassComboBox;
    static Class legacyClassRef;
    static Class legacyClassRef2;

    // Entry points for the listener classes, which cannot reach the private handlers
    static void forwardWindowClosing(SelectOptionsDialog dialog, WindowEvent event) {
        dialog.onWindowClosing(event);
    }

    static void forwardDoNothing(SelectOptionsDialog dialog, ActionEvent event) {
        dialog.doNothing(event);
    }

    /**
     * Maps a class name to its Class: any non-empty name goes through Class.forName, and a name
     * that cannot be found is rethrown as NoClassDefFoundError carrying the same message.
     */
    static Class loadClass(String s) {
        if (s.length() == 0) return Object.class; // hidden name: the table model's default column class
        Class class1;

        try {
            class1 = Class.forName(s);
        } catch (ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
        return class1;
    }

    static void forwardMoveRowDown(SelectOptionsDialog dialog, ActionEvent event) {
        dialog.moveRowDown(event);
    }

    static void forwardCancel(SelectOptionsDialog dialog, ActionEvent event) {
        dialog.cancel(event);
    }

    static void forwardEditSelectedCell(SelectOptionsDialog dialog, ActionEvent event) {
        dialog.editSelectedCell(event);
    }

    static void forwardRemoveSelectedRows(SelectOptionsDialog dialog, ActionEvent event) {
        dialog.removeSelectedRows(event);
    }

    static void forwardMoveRowUp(SelectOptionsDialog dialog, ActionEvent event) {
        dialog.moveRowUp(event);
    }

    static void forwardAddRow(SelectOptionsDialog dialog, ActionEvent event) {
        dialog.addRow(event);
    }

    static void forwardConfirm(SelectOptionsDialog dialog, ActionEvent event) {
        dialog.confirm(event);
    }

    static void forwardFocusOkButton(SelectOptionsDialog dialog, MouseEvent event) {
        dialog.focusOkButton(event);
    }

    /**
     * Transforms a string character by character: position i is XORed with one of five fixed
     * characters picked by i mod 5, so index 7 uses the third one; XOR is its own inverse, so
     * applying the method twice returns the input.
     */
    private static String unscramble(String source) {
        char[] c = source.toCharArray();
        for (int i = 0; i < c.length; i++) {
            switch (i%5) {
                case 0:
                    c[i] = (char) (c[i]^'a');
                    break;
                case 1:
                    c[i] = (char) (c[i]^'W');
                    break;
                case 2:
                    c[i] = (char) (c[i]^'|');
                    break;
                case 3:
                    c[i] = (char) (c[i]^'V');
                    break;
                default:
                    c[i] = (char) (c[i]^'h');
            }
        }
        return new String(c);
    }
}
