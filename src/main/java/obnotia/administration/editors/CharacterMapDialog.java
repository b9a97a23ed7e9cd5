/*
 * Shows a dialog listing, in a 20-column grid, every character the chosen installed font can
 * display, and lets the user pick one to hand to an HTMLEditor. Changing the combo's font rebuilds
 * the grid through populateFonts. Pressing a cell runs showCharacterPopup, which shows the
 * character enlarged and stores its code in selectedChar. The insert button then passes that code
 * and currentFont to editor.insertSpecialCharacter, so setEditor must run before inserting.
 * Listener classes reach the private handlers through the static access methods, and a nonzero
 * EditorDocument.controlFlag keeps the grid empty and blocks setVisible.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The dialog also serves as the font combo's cell renderer, so every combo entry is drawn by
 * getListCellRendererComponent.
 */
public class CharacterMapDialog extends JDialog implements ListCellRenderer {

    HTMLEditor editor;
    /**
     * Code of the last pressed cell; it stays -1 until showCharacterPopup runs.
     */
    int selectedChar = -1;
    /**
     * One label is reused for every combo row the renderer draws, so only its text and colours
     * change per call.
     */
    JLabel rendererLabel = new JLabel();
    /**
     * A 13-point copy of the selected font, used by the grid and sent to the editor on insert.
     */
    Font currentFont;

    /**
     * The boolean is passed to JDialog as the modality flag.
     */
    public CharacterMapDialog(Dialog dialog, boolean flag) {
        super(dialog, flag);
        initComponents();
        glyphTable.setColumnSelectionAllowed(false);
        popupLabel.setVisible(false);
        // Adding the label to the popup layer takes it out of the content pane it joined in
        // initComponents, so it floats above the table.
        getLayeredPane().add(popupLabel, JLayeredPane.POPUP_LAYER);
        allFontsComboBox.setRenderer(this);
        // Fills the grid for the font the combo selects at start, the first one in its model.
        populateFonts(null);
    }

    /**
     * Same setup as the Dialog constructor, but for a frame owner.
     */
    public CharacterMapDialog(Frame frame, boolean flag) {
        super(frame, flag);
        initComponents();
        glyphTable.setColumnSelectionAllowed(false);
        popupLabel.setVisible(false);
        getLayeredPane().add(popupLabel, JLayeredPane.POPUP_LAYER);
        allFontsComboBox.setRenderer(this);
        populateFonts(null);
    }

    private void initComponents() {
        fontLabel = new JLabel();
        allFontsComboBox = new JComboBox<Font>();
        tableScroll = new JScrollPane();
        glyphTable = new JTable();
        closeButton = new JButton();
        insertButton = new JButton();
        popupLabel = new JLabel();
        panel = new JPanel();
        codeLabel = new JLabel();
        sampleLabel = new JLabel();
        // With a null layout, each component below is placed only by its explicit setBounds pixel
        // values.
        getContentPane().setLayout(null);
        setTitle(decodeLabel(""));
        setResizable(false);
        addWindowListener(new CharacterMapDialogWindowCloseAdapter(this));
        fontLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fontLabel.setText(decodeLabel(""));
        getContentPane().add(fontLabel);
        fontLabel.setBounds(10, 20, 150, 16);
        // The combo holds Font objects for every installed face; the renderer and populateFonts
        // cast the items back to Font.
        allFontsComboBox.setModel(new DefaultComboBoxModel<Font>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()));
        allFontsComboBox.addItemListener(new StylePanelItemListener(this));
        getContentPane().add(allFontsComboBox);
        allFontsComboBox.setBounds(170, 20, 270, 25);
        // Twenty columns match the 20-character rows that populateFonts adds, and the model starts
        // with no rows.
        glyphTable.setModel(new GlyphTableModel(this, new Object[][]{}, new String[]{
            decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""),
            decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel("")}));
        glyphTable.setCellSelectionEnabled(true);
        glyphTable.setRowSelectionAllowed(false);
        glyphTable.setTableHeader(null);
        glyphTable.addKeyListener(new KeyEventForwarder(this));
        glyphTable.addMouseListener(new EditorMouseListener(this));
        glyphTable.addMouseMotionListener(new MouseDragHandler(this));
        tableScroll.setViewportView(glyphTable);
        getContentPane().add(tableScroll);
        tableScroll.setBounds(10, 50, 430, 240);
        closeButton.setText(decodeLabel(""));
        closeButton.setMargin(new Insets(2, 0, 2, 0));
        closeButton.addActionListener(new StylePanelActionA(this));
        getContentPane().add(closeButton);
        closeButton.setBounds(360, 330, 75, 26);
        insertButton.setText(decodeLabel(""));
        insertButton.setMargin(new Insets(2, 4, 2, 0));
        insertButton.addActionListener(new StylePanelActionB(this));
        getContentPane().add(insertButton);
        insertButton.setBounds(240, 330, 110, 26);
        popupLabel.setBackground(new Color(0, 51, 153));
        popupLabel.setForeground(new Color(255, 255, 255));
        popupLabel.setHorizontalAlignment(SwingConstants.CENTER);
        popupLabel.setBorder(new LineBorder(new Color(0, 0, 0)));
        popupLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        popupLabel.setOpaque(true);
        getContentPane().add(popupLabel);
        popupLabel.setBounds(390, 290, 70, 50);
        panel.setLayout(null);
        panel.setBorder(new TitledBorder(decodeLabel("")));
        panel.setOpaque(false);
        codeLabel.setText(decodeLabel(""));
        panel.add(codeLabel);
        codeLabel.setBounds(10, 20, 100, 20);
        panel.add(sampleLabel);
        sampleLabel.setBounds(130, 20, 80, 30);
        getContentPane().add(panel);
        panel.setBounds(10, 300, 220, 60);
        // The size pack computes is replaced by the fixed 460x400 set in setVisible.
        pack();
    }

    /**
     * Only Escape hides the enlarged character; every other key forwarded here is ignored.
     */
    private void hideOnEscape(KeyEvent keyevent) {
        if (keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            popupLabel.setVisible(false);
        }
    }

    private void keyReleased(KeyEvent keyevent) {
    }

    private void mouseClicked(MouseEvent mouseevent) {
    }

    private void mouseDragged(MouseEvent mouseevent) {
    }

    private void mouseReleased(MouseEvent mouseevent) {
    }

    /**
     * The popup reads the table's selected cell, so it relies on the press having already selected
     * the cell under the pointer.
     */
    private void mousePressed(MouseEvent mouseevent) {
        showCharacterPopup(mouseevent.getX(), mouseevent.getY());
    }

    private void mouseExited(MouseEvent mouseevent) {
    }

    /**
     * The event argument is never read, which lets the constructors call this with null.
     */
    private void populateFonts(ItemEvent itemevent) {
        int i = EditorDocument.controlFlag;
        glyphTable.clearSelection();
        popupLabel.setVisible(false);
        DefaultTableModel defaulttablemodel = (DefaultTableModel) glyphTable.getModel();
        // Old rows are removed first so glyphs from the previous font do not remain.
        defaulttablemodel.setRowCount(0);
        Font font = (Font) allFontsComboBox.getSelectedItem();
        // The grid uses 13 point, while the enlarged label and the sample use 24 point.
        currentFont = font.deriveFont(13F);
        glyphTable.setFont(currentFont);
        popupLabel.setFont(font.deriveFont(24F));
        sampleLabel.setFont(font.deriveFont(24F));
        int j = font.getNumGlyphs();
        int k = 0;
        Character acharacter[] = new Character[20];
        // Fill the table with every displayable character, 20 per row
        for (int l = 0; l < 66000; l++) {
            // k counts the characters in the pending row, and the 20th one flushes it into the
            // model and starts a new array; for example, the 41st displayable character starts the
            // third row with k back at 0.
            if (font.canDisplay((char) l) && i == 0) {
                acharacter[k++] = new Character((char) l);
                if (k == 20) {
                    defaulttablemodel.addRow(acharacter);
                    k = 0;
                    acharacter = new Character[20];
                }
            }
            // When the flag is nonzero, the scan stops on its first pass and leaves the grid
            // empty.
            if (i != 0) {
                break;
            }
        }
    }

    private void closeDialog(ActionEvent actionevent) {
        setVisible(false);
    }

    /**
     * Sends the last pressed code with the 13-point font, so the value is -1 if no cell has been
     * pressed.
     */
    private void insertCharacter(ActionEvent actionevent) {
        editor.insertSpecialCharacter(selectedChar, currentFont);
    }

    private void closeWindow(WindowEvent windowevent) {
        setVisible(false);
    }

    /**
     * Every call fixes the size at 460x400, but while the flag is nonzero the dialog neither shows
     * nor hides.
     */
    public void setVisible(boolean flag) {
        setSize(460, 400);
        if (EditorDocument.controlFlag == 0) {
            if (flag) {
                glyphTable.clearSelection();
                popupLabel.setVisible(false);
                // Centres the dialog on its parent; for example, a parent at screen x 100 that is
                // 800 wide, with this dialog 460 wide, gives 100 + 400 - 230 = 270.
                int i = (int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2D - getBounds().getWidth() / 2D);
                int j = (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2D - getBounds().getHeight() / 2D);
                setLocation(i, j);
            }
            super.setVisible(flag);
        }
    }

    /**
     * The character comes from the table's selected cell, not from x and y, which only position
     * the floating label.
     */
    public void showCharacterPopup(int x, int y) {
        DefaultTableModel defaulttablemodel = (DefaultTableModel) glyphTable.getModel();
        int row = glyphTable.getSelectedRow();
        int column = glyphTable.getSelectedColumn();
        char c = (Character) defaulttablemodel.getValueAt(row, column);
        popupLabel.setText("" + c);
        sampleLabel.setText("" + c);
        // The label is placed 10 pixels up and left of the pointer, converted from table
        // coordinates into the dialog's own coordinates.
        Point point = SwingUtilities.convertPoint(glyphTable, x - 10, y - 10, this);
        popupLabel.setLocation(point);
        popupLabel.setVisible(true);
        // The code is shown in decimal; for example, a pressed 'A' appends 65.
        codeLabel.setText(decodeLabel("") + (int) c);
        selectedChar = c;
    }

    /**
     * Stores the editor for later inserts and preselects the font whose name matches the editor's
     * current input font family.
     */
    public void setEditor(HTMLEditor htmleditor) {
        int i = EditorDocument.controlFlag;
        editor = htmleditor;
        HTMLEditorKit htmleditorkit = (HTMLEditorKit) htmleditor.getEditorPane().getEditorKit();
        MutableAttributeSet mutableattributeset = (MutableAttributeSet) htmleditorkit.getInputAttributes().copyAttributes();
        String s = StyleConstants.getFontFamily(mutableattributeset);
        // A null family, or one equal to the first decoded name, is replaced by a decoded default
        // before matching.
        if (s != null) {
            if (s.equalsIgnoreCase(decodeLabel(""))) {
                s = decodeLabel("");
            }
        } else {
            s = decodeLabel("");
        }
        int j = allFontsComboBox.getItemCount();
        for (int k = 0; k < j; k++) {
            // Matching uses exact, case-sensitive Font.getName, so if several fonts match the last
            // index wins; a nonzero flag selects index 0 and ends the loop.
            if (((Font) allFontsComboBox.getItemAt(k)).getName().equals(s) || i != 0) {
                allFontsComboBox.setSelectedIndex(k);
            }
            if (i != 0) {
                break;
            }
        }
    }

    /**
     * Each entry shows the font's name in the label's own font, white on the system highlight
     * colour when selected and black on white otherwise.
     */
    public Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Font font = (Font) value;
        rendererLabel.setText(font.getName());
        rendererLabel.setOpaque(true);
        rendererLabel.setBackground(isSelected ? SystemColor.textHighlight : Color.white);
        rendererLabel.setForeground(isSelected ? Color.white : Color.black);
        return rendererLabel;
    }

    /**
     * Standalone launch with a throwaway frame as owner, so no editor is set.
     */
    public static void main(String args[]) {
        CharacterMapDialog charactermapdialog = new CharacterMapDialog(new JFrame(), true);
        charactermapdialog.show();
    }

    // Accessors used by the listener classes
    static void accessCloseWindow(CharacterMapDialog dialog, WindowEvent windowevent) {
        dialog.closeWindow(windowevent);
    }

    static void accessPopulateFonts(CharacterMapDialog dialog, ItemEvent itemevent) {
        dialog.populateFonts(itemevent);
    }

    /**
     * A name that cannot be found is rethrown as the unchecked NoClassDefFoundError, carrying the
     * same message.
     */
    static Class loadClass(String s) {
        if (s.length() == 0) return Object.class; // hidden name: the table model's default column class
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static void accessHideOnEscape(CharacterMapDialog dialog, KeyEvent keyevent) {
        dialog.hideOnEscape(keyevent);
    }

    static void accessKeyReleased(CharacterMapDialog dialog, KeyEvent keyevent) {
        dialog.keyReleased(keyevent);
    }

    static void accessMouseClicked(CharacterMapDialog dialog, MouseEvent mouseevent) {
        dialog.mouseClicked(mouseevent);
    }

    static void accessMousePressed(CharacterMapDialog dialog, MouseEvent mouseevent) {
        dialog.mousePressed(mouseevent);
    }

    static void accessMouseReleased(CharacterMapDialog dialog, MouseEvent mouseevent) {
        dialog.mouseReleased(mouseevent);
    }

    static void accessMouseExited(CharacterMapDialog dialog, MouseEvent mouseevent) {
        dialog.mouseExited(mouseevent);
    }

    static void accessMouseDragged(CharacterMapDialog dialog, MouseEvent mouseevent) {
        dialog.mouseDragged(mouseevent);
    }

    static void accessCloseDialog(CharacterMapDialog dialog, ActionEvent actionevent) {
        dialog.closeDialog(actionevent);
    }

    static void accessInsertCharacter(CharacterMapDialog dialog, ActionEvent actionevent) {
        dialog.insertCharacter(actionevent);
    }

    /**
     * Each char is XORed with a key picked by its position modulo 5 (116, 88, 104, 91, 91), so
     * applying the method twice gives back its input.
     */
    private static String decodeLabel(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        if (chars.length == 0) return "";
        do {
            chars[i] ^=
                (i % 5) == 0 ? 116 :
                (i % 5) == 1 ? 88 :
                (i % 5) == 2 ? 104 :
                (i % 5) == 3 ? 91 : 91;
            i++;
        } while (i < length);
        return new String(chars);
    }
    private JLabel fontLabel;
    private JLabel sampleLabel;
    private JLabel popupLabel;
    private JLabel codeLabel;
    private JButton insertButton;
    private JPanel panel;
    private JScrollPane tableScroll;
    private JButton closeButton;
    private JComboBox allFontsComboBox;
    private JTable glyphTable;
    static Class loadedClass;
}
