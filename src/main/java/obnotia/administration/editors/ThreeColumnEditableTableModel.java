/*
 * Table model for SelectOptionsDialog with three columns. Their classes come from two class
 * references cached on SelectOptionsDialog, and each is loaded through
 * SelectOptionsDialog.loadClass the first time it is needed. Columns 0 and 2 share legacyClassRef,
 * and column 1 uses legacyClassRef2. getColumnClass can replace a column declared as Object with
 * the runtime class of that column's value in row 0, so JTable picks a renderer that matches the
 * data. Cell editability is left to DefaultTableModel.
 */
package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
class ThreeColumnEditableTableModel
extends DefaultTableModel {
    Class[] columnClasses;
    private final SelectOptionsDialog owner;

    ThreeColumnEditableTableModel(SelectOptionsDialog selectOptionsDialog, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        // A nonzero BuildConfig.FLAG makes every element below read the cached fields as they are,
        // with no loading.
        int n = BuildConfig.FLAG;
        this.owner = selectOptionsDialog;
        // The first and third elements read the same cache field, so the third reuses whatever the
        // first one stored.
        this.columnClasses = new Class[]{n == 0 && SelectOptionsDialog.legacyClassRef == null ? (SelectOptionsDialog.legacyClassRef = SelectOptionsDialog.loadClass(ThreeColumnEditableTableModel.decodeString(""))) : SelectOptionsDialog.legacyClassRef, n == 0 && SelectOptionsDialog.legacyClassRef2 == null ? (SelectOptionsDialog.legacyClassRef2 = SelectOptionsDialog.loadClass(ThreeColumnEditableTableModel.decodeString(""))) : SelectOptionsDialog.legacyClassRef2, n == 0 && SelectOptionsDialog.legacyClassRef == null ? (SelectOptionsDialog.legacyClassRef = SelectOptionsDialog.loadClass(ThreeColumnEditableTableModel.decodeString(""))) : SelectOptionsDialog.legacyClassRef};
    }

    public Class getColumnClass(int columnIndex) {
        // Only row 0 is sampled. An empty model gives null here, so the declared class is used.
        Object value = getRowCount() > 0 ? getValueAt(0, columnIndex) : null;
        if (this.columnClasses[columnIndex] == Object.class && value != null) return value.getClass(); // hidden class name: the class of the values held
        // The declared class is returned when it is not Object or when row 0 holds null in this
        // column. Example: a column declared Object with an Integer in row 0 reports
        // Integer.class.
        return this.columnClasses[columnIndex];
    }

    /*
     * Undoes the XOR masking of an embedded string.
     */
    private static String decodeString(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 0) return "";
        int n = cArray.length;
        int n2 = 0;
        boolean bl = n > 1;
        while (true) {
            if (bl) {
                if (n2 >= n) {
                    return new String(cArray);
                }
                bl = false;
                continue;
            }
            char[] cArray2 = cArray;
            int n3 = n2;
            while (true) {
                char c = cArray2[n3];
                int n5 = n2 % 5;
                // The key cycles by position through 68, 98, 113, 71 and 85. Example: position 6
                // gives 6 % 5 = 1, so the key is 98.
                int n4 = n5 != 0 ? (n5 != 1 ? (n5 != 2 ? (n5 != 3 ? 85 : 71) : 113) : 98) : 68;
                cArray2[n3] = (char)(c ^ n4);
                ++n2;
                if (n != 0) {
                    bl = true;
                    break;
                }
                cArray2 = cArray;
                n3 = n;
            }
        }
    }
}
