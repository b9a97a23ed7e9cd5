/*
 * Table model for AttributeEditorDialog with two columns. Both columns report the class cached in
 * AttributeEditorDialog.lookupClass, which is loaded through AttributeEditorDialog.loadClass the
 * first time the cache is found null. JTable reads that fixed class through getColumnClass to
 * choose renderers and editors. Row storage and editability come unchanged from DefaultTableModel.
 */
package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
class TwoColumnTableModel
extends DefaultTableModel {
    Class[] columnClasses;
    private final AttributeEditorDialog owner;

    TwoColumnTableModel(AttributeEditorDialog attributeEditorDialog, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        // A nonzero BuildConfig.FLAG makes both elements read lookupClass as it stands, with no
        // loading.
        int n = BuildConfig.FLAG;
        this.owner = attributeEditorDialog;
        // The second element reuses what the first stored, so both columns report the same class.
        this.columnClasses = new Class[]{n == 0 && AttributeEditorDialog.lookupClass == null ? (AttributeEditorDialog.lookupClass = AttributeEditorDialog.loadClass(TwoColumnTableModel.decodeString(""))) : AttributeEditorDialog.lookupClass, n == 0 && AttributeEditorDialog.lookupClass == null ? (AttributeEditorDialog.lookupClass = AttributeEditorDialog.loadClass(TwoColumnTableModel.decodeString(""))) : AttributeEditorDialog.lookupClass};
    }

    /**
     * Returns the declared class for column n. An index of two or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public Class getColumnClass(int n) {
        return this.columnClasses[n];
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
                // The key cycles by position through 40, 57, 49, 29 and 13. Example: position 5
                // gives 5 % 5 = 0, so the key is 40.
                int n4 = n5 != 0 ? (n5 != 1 ? (n5 != 2 ? (n5 != 3 ? 13 : 29) : 49) : 57) : 40;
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
