/*
 * Table model for the CharacterMapDialog grid. It keeps DefaultTableModel's row and column storage
 * and adds a fixed class for each column and an editable flag for each column. The constructor
 * fills twenty column classes from the class cached in CharacterMapDialog.loadedClass, and loads
 * that class through CharacterMapDialog.loadClass when the cache is empty. It also marks every
 * column read-only. JTable then calls getColumnClass to choose renderers and isCellEditable to
 * allow or block edits, and both answers depend on the column index alone.
 */
package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
class GlyphTableModel
extends DefaultTableModel {
    /**
     * Indexed by column and holds twenty entries, so asking for any column index of twenty or more
     * throws ArrayIndexOutOfBoundsException.
     */
    Class[] columnClasses;
    /**
     * Holds one flag per column, and every flag is false. Rows play no part, so the whole grid is
     * read-only.
     */
    boolean[] cellEditable;
    private final CharacterMapDialog owner;

    GlyphTableModel(CharacterMapDialog characterMapDialog, Object[][] objectArray, Object[] objectArray2) {
        super(objectArray, objectArray2);
        // When BuildConfig.FLAG is nonzero, every element of the array below takes
        // CharacterMapDialog.loadedClass as it stands, and nothing is loaded.
        int n = BuildConfig.FLAG;
        this.owner = characterMapDialog;
        // Each element repeats the same lazy lookup. The first element that finds the cache null
        // loads the class and stores it. Once a non-null class is stored, the remaining elements
        // reuse it, so all twenty columns normally report the same class.
        this.columnClasses = new Class[]{n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass, n == 0 && CharacterMapDialog.loadedClass == null ? (CharacterMapDialog.loadedClass = CharacterMapDialog.loadClass(GlyphTableModel.decodeString(""))) : CharacterMapDialog.loadedClass};
        this.cellEditable = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    }

    /**
     * Returns the declared class for column n and ignores the values the column actually holds.
     */
    public Class getColumnClass(int n) {
        return this.columnClasses[n];
    }

    /**
     * Ignores the row index n and looks up column n2, so editability is decided per column.
     * Example: cell (7, 3) reads cellEditable[3], which is false.
     */
    public boolean isCellEditable(int n, int n2) {
        return this.cellEditable[n2];
    }

    /*
     * Undoes the XOR masking of an embedded string.
     */
    private static String decodeString(String string) {
        char[] cArray = string.toCharArray();
        // Empty input returns at once, before the loop, so no index is read.
        if (cArray.length == 0) return "";
        int n = cArray.length;
        int n2 = 0;
        // bl switches between the bounds check and masking one character. It starts true for
        // strings longer than one character, so index 0 is checked before it is masked. A
        // one-character string masks its character first and then hits the check with n2 equal to
        // 1.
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
                // The key cycles by position through five values: positions 0, 5, 10 and so on use
                // 9, then 16, 77, 75 and 121 for the next four. Example: position 7 gives 7 % 5 =
                // 2, so the key is 77.
                int n4 = n5 != 0 ? (n5 != 1 ? (n5 != 2 ? (n5 != 3 ? 121 : 75) : 77) : 16) : 9;
                // XOR is its own inverse, so applying the same key at the same position again
                // gives back the input character.
                cArray2[n3] = (char)(c ^ n4);
                ++n2;
                // n is the length and is already known to be nonzero, so the inner loop exits
                // after one character and control returns to the bounds check.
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
