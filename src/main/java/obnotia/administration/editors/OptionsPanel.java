/*
 * Builds a dialog with four exclusive radio options, a check box that enables a file field and its
 * browse button, and OK and Cancel buttons. Listener objects created in initComponents are each
 * given the dialog; the static methods at the end forward to the private handlers or set
 * selectedOption directly. OK, Enter in the file field, Cancel and closing the window all hide the
 * dialog rather than dispose it, so the opener can still read the getters afterwards. The
 * cancelled flag overrides both results: getSelectedOption gives -1 and getFile gives null.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

/**
 * A plain options dialog: four exclusive options, a file that a check box
 * switches on (typed, or picked with the browse button), OK and Cancel.
 * The opener labels the options and the check box (the fields are package
 * visible) and reads getSelectedOption() and getFile() after it returns.
 */
public class OptionsPanel extends JDialog {

    JRadioButton firstOption = new JRadioButton();
    JRadioButton secondOption = new JRadioButton();
    JRadioButton thirdOption = new JRadioButton();
    JRadioButton fourthOption = new JRadioButton();
    JCheckBox fileCheckBox = new JCheckBox();
    JTextField fileField = new JTextField(30);
    JButton browseButton = new JButton(UIManager.getString("FileChooser.openButtonText"));
    JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    /**
     * Starts at 0 to agree with firstOption, which initComponents selects; setSelected fires no
     * action event, so only a click changes this value.
     */
    int selectedOption = 0;
    /**
     * Set by Cancel and by closing the window, cleared by OK; both getters check it before
     * anything else.
     */
    boolean cancelled = false;

    public OptionsPanel(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Placed after initComponents because centering uses the dialog's size, which is only
        // known once pack has run.
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        // Closing the window from its title bar counts as Cancel.
        addWindowListener(new OptionsPanelWindowCloseAdapter(this));

        // The group lets only one option be selected at a time.
        ButtonGroup optionGroup = new ButtonGroup();
        optionGroup.add(firstOption);
        optionGroup.add(secondOption);
        optionGroup.add(thirdOption);
        optionGroup.add(fourthOption);
        firstOption.setSelected(true);
        firstOption.addActionListener(new OptionsPanelActionC(this));
        secondOption.addActionListener(new OptionsPanelActionD(this));
        thirdOption.addActionListener(new OptionsPanelActionE(this));
        fourthOption.addActionListener(new OptionsPanelActionF(this));

        fileCheckBox.addChangeListener(new OptionsPanelChangeListener(this));
        fileField.addActionListener(new OptionsPanelActionA(this));
        browseButton.addActionListener(new OptionsPanelActionB(this));
        // Both start disabled to match the unchecked box; onFileToggled keeps them in step with it
        // afterwards.
        fileField.setEnabled(false);
        browseButton.setEnabled(false);

        JPanel filePanel = new JPanel(new BorderLayout(5, 5));
        filePanel.add(fileField, BorderLayout.CENTER);
        filePanel.add(browseButton, BorderLayout.EAST);

        JPanel optionPanel = new JPanel(new GridLayout(0, 1));
        optionPanel.add(firstOption);
        optionPanel.add(secondOption);
        optionPanel.add(thirdOption);
        optionPanel.add(fourthOption);
        optionPanel.add(fileCheckBox);
        optionPanel.add(filePanel);
        getContentPane().add(optionPanel, BorderLayout.CENTER);

        cancelButton.addActionListener(new OptionsPanelActionG(this));
        okButton.addActionListener(new OptionsPanelActionH(this));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    /** The chosen option, 0 to 3, or -1 if the dialog was cancelled. */
    public int getSelectedOption() {
        // Cancel wins over a choice: picking the third option and then pressing Cancel gives -1,
        // not 2.
        if (cancelled) return -1;
        return selectedOption;
    }

    /** The file, or null if the dialog was cancelled or the check box is off. */
    public String getFile() {
        // The text is returned as typed, with no check that the file exists.
        if (cancelled || !fileCheckBox.isSelected()) return null;
        return fileField.getText();
    }

    private void onFileEntered(ActionEvent event) {
        // Pressing Enter in the file field closes the dialog as OK does.
        onOk(event);
    }

    private void onBrowse(ActionEvent event) {
        // The chooser opens at the path currently typed in the field.
        JFileChooser chooser = new JFileChooser(fileField.getText());
        // Only an approved choice replaces the field's text; cancelling the chooser leaves it as
        // it was.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            fileField.setText(chooser.getSelectedFile().getPath());
    }

    private void onFileToggled(ChangeEvent event) {
        // A ChangeListener fires on any change of the button model, such as rollover or press, not
        // just on selection, but setting the same state again does no harm.
        fileField.setEnabled(fileCheckBox.isSelected());
        browseButton.setEnabled(fileCheckBox.isSelected());
    }

    private void onCancel(ActionEvent event) {
        cancelled = true;
        // Hiding a modal dialog returns control to the caller of setVisible(true), where the
        // getters are read.
        setVisible(false);
    }

    private void onOk(ActionEvent event) {
        // Clearing the flag lets a dialog that was cancelled once be shown and confirmed again.
        cancelled = false;
        setVisible(false);
    }

    private void onWindowClosing(WindowEvent event) {
        cancelled = true;
        setVisible(false);
    }

    // Entry points used by the dialog's listener classes
    static void dispatchFileEntered(OptionsPanel dialog, ActionEvent event) {
        dialog.onFileEntered(event);
    }

    static void dispatchBrowse(OptionsPanel dialog, ActionEvent event) {
        dialog.onBrowse(event);
    }

    static void dispatchFirstOption(OptionsPanel dialog, ActionEvent event) {
        // Each option sets its index, 0 to 3 in the order the options are shown.
        dialog.selectedOption = 0;
    }

    static void dispatchSecondOption(OptionsPanel dialog, ActionEvent event) {
        dialog.selectedOption = 1;
    }

    static void dispatchThirdOption(OptionsPanel dialog, ActionEvent event) {
        dialog.selectedOption = 2;
    }

    static void dispatchFourthOption(OptionsPanel dialog, ActionEvent event) {
        dialog.selectedOption = 3;
    }

    static void dispatchCancel(OptionsPanel dialog, ActionEvent event) {
        dialog.onCancel(event);
    }

    static void dispatchOk(OptionsPanel dialog, ActionEvent event) {
        dialog.onOk(event);
    }

    static void dispatchFileToggled(OptionsPanel dialog, ChangeEvent event) {
        dialog.onFileToggled(event);
    }

    static void onWindowClosing(OptionsPanel dialog, WindowEvent event) {
        dialog.onWindowClosing(event);
    }
}
