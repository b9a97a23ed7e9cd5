/*
 * A modal Swing dialog for editing the layout attributes of an HTML element held in an
 * AttributeSet: alignment, width, height, cellpadding, cellspacing, border width and color,
 * background color or picture, and style class. The caller sets the editor with setEditor and, if
 * it wants, the choosers. It then calls loadAttributes to fill the controls, shows the dialog with
 * setVisible(true), and afterwards calls buildAttributes to get the edited set. The two color
 * swatch labels hold the chosen colors as their text, and buildAttributes reads that text back.
 * OK, cancel and window closing only hide the dialog and set the cancelled flag, which decides
 * whether buildAttributes returns a set or null.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class DragController extends JDialog {

    private JLabel heightLabel;
    private JSeparator headerSeparator;
    private JTextField backgroundPictureField;
    private JLabel backgroundSectionLabel;
    private JButton backgroundColorAutomatic;
    private JButton selectBorderColorButton;
    private JComboBox styleClassComboBox;
    private JLabel borderWidthLabel;
    private ButtonGroup widthUnitGroup;
    private JLabel cellpaddingLabel;
    private JTextField cellpaddingField;
    private JButton browseBackgroundPictureButton;
    private JSeparator borderSeparator;
    private JTextField widthField;
    private JCheckBox useBackgroundPictureCheckBox;
    private JButton okButton;
    private JRadioButton heightPercentRadio;
    private JLabel headerLabel;
    private JRadioButton widthPixelRadio;
    private JComboBox alignmentCombo;
    private JLabel styleClassLabel;
    private JButton selectBackgroundColorButton;
    private JButton cancelButton;
    private JLabel backgroundColorLabel;
    private JButton borderColorAutomatic;
    private JLabel borderSectionLabel;
    private JRadioButton heightPixelRadio;
    private JTextField cellspacingField;
    private ButtonGroup heightUnitGroup;
    private JSeparator bottomSeparator;
    private JPanel contentPanel;
    private JLabel widthLabel;
    private JTextField borderWidthField;
    /**
     * The text of this label is the background color value, either a hex string from the color
     * chooser or the raw BGCOLOR text from loadAttributes. buildAttributes reads only this text,
     * never the painted background, so an empty text means no background color.
     */
    private JLabel backgroundColorSwatch;
    private JLabel cellspacingLabel;
    private JLabel alignmentLabel;
    private JTextField heightField;
    private JLabel borderWidthUnitLabel;
    private JRadioButton widthPercentRadio;
    private JSeparator backgroundSeparator;
    /**
     * The text of this label holds the border color in the same way as backgroundColorSwatch. Its
     * opacity is switched on and off so that the chosen color is painted only while a color is
     * set.
     */
    private JLabel borderColorSwatch;
    /**
     * When null, and no image chooser dialog is set either, the browse button stays disabled and
     * browseBackgroundPicture does nothing.
     */
    JFileChooser fileChooser;
    /**
     * The set last given to loadAttributes. buildAttributes starts from it, so loadAttributes must
     * run before buildAttributes.
     */
    AttributeSet attributes;
    /**
     * Set true by cancel and window closing and false by OK. It starts false, so calling
     * buildAttributes before the dialog was ever shown still returns a set.
     */
    boolean cancelled = false;
    /**
     * Must be set through setEditor before loadAttributes, buildAttributes or browsing. Those
     * methods call it for style classes, color parsing, URL conversion and the document style
     * sheet without a null check.
     */
    HTMLEditor htmlEditor;
    /**
     * When set, it takes priority over the file chooser in browseBackgroundPicture.
     */
    HtmlPageDialog imageChooserDialog;


    public DragController(Frame parent, boolean modal) {
        // Passing true makes the dialog modal, so a caller's setVisible(true) returns only after
        // OK, cancel or closing has hidden it.
        super(parent, true);
        initComponents();
        // Gives the picture field the dimmed look that onBackgroundPictureToggled uses for the
        // unchecked box. The checkbox starts unchecked, and its listener handles the look after
        // that.
        backgroundPictureField.setBackground(getBackground());
    }

    private void initComponents() {
        widthUnitGroup = new ButtonGroup();
        heightUnitGroup = new ButtonGroup();
        contentPanel = new JPanel();
        headerLabel = new JLabel();
        headerSeparator = new JSeparator();
        alignmentLabel = new JLabel();
        alignmentCombo = new JComboBox<>();
        borderWidthUnitLabel = new JLabel();
        borderWidthField = new JTextField();
        backgroundSectionLabel = new JLabel();
        backgroundSeparator = new JSeparator();
        widthField = new JTextField();
        widthLabel = new JLabel();
        heightLabel = new JLabel();
        heightField = new JTextField();
        widthPixelRadio = new JRadioButton();
        widthPercentRadio = new JRadioButton();
        heightPercentRadio = new JRadioButton();
        heightPixelRadio = new JRadioButton();
        useBackgroundPictureCheckBox = new JCheckBox();
        cellpaddingField = new JTextField();
        cellpaddingLabel = new JLabel();
        cellspacingField = new JTextField();
        cellspacingLabel = new JLabel();
        borderSeparator = new JSeparator();
        borderSectionLabel = new JLabel();
        borderWidthLabel = new JLabel();
        selectBorderColorButton = new JButton();
        borderColorSwatch = new JLabel();
        backgroundPictureField = new JTextField();
        browseBackgroundPictureButton = new JButton();
        backgroundColorLabel = new JLabel();
        backgroundColorSwatch = new JLabel();
        selectBackgroundColorButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        backgroundColorAutomatic = new JButton();
        styleClassLabel = new JLabel();
        styleClassComboBox = new JComboBox<>();
        borderColorAutomatic = new JButton();

        setTitle(decryptString(""));
        setResizable(false);
        addWindowListener(new WindowCloseForwarder5(this));

        // With no layout manager, every control below is placed by hand with setBounds in dialog
        // pixels, so moving or adding a control means adjusting the coordinates of its neighbours.
        contentPanel.setLayout(null);

        headerLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        headerLabel.setText(decryptString(""));
        contentPanel.add(headerLabel);
        headerLabel.setBounds(10, 10, 60, 15);

        contentPanel.add(headerSeparator);
        headerSeparator.setBounds(70, 20, 350, 2);

        alignmentLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        alignmentLabel.setText(decryptString(""));
        contentPanel.add(alignmentLabel);
        alignmentLabel.setBounds(20, 40, 80, 15);

        // Editable, so the user may type an alignment beyond the five preset entries, and
        // buildAttributes writes whatever item is selected or typed.
        alignmentCombo.setEditable(true);
        alignmentCombo.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        alignmentCombo.setModel(new DefaultComboBoxModel<>(new String[] {decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString("")}));
        contentPanel.add(alignmentCombo);
        alignmentCombo.setBounds(100, 40, 100, 20);

        borderWidthUnitLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        borderWidthUnitLabel.setText(decryptString(""));
        contentPanel.add(borderWidthUnitLabel);
        borderWidthUnitLabel.setBounds(140, 160, 50, 15);

        borderWidthField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        borderWidthField.addActionListener(new FormatActionForwarderA(this));
        contentPanel.add(borderWidthField);
        borderWidthField.setBounds(110, 160, 20, 19);

        backgroundSectionLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        backgroundSectionLabel.setText(decryptString(""));
        contentPanel.add(backgroundSectionLabel);
        backgroundSectionLabel.setBounds(10, 190, 70, 16);

        contentPanel.add(backgroundSeparator);
        backgroundSeparator.setBounds(80, 200, 340, 2);

        widthField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        contentPanel.add(widthField);
        widthField.setBounds(230, 50, 60, 19);

        widthLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        widthLabel.setText(decryptString(""));
        contentPanel.add(widthLabel);
        widthLabel.setBounds(230, 30, 60, 15);

        heightLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        heightLabel.setText(decryptString(""));
        contentPanel.add(heightLabel);
        heightLabel.setBounds(230, 80, 60, 16);

        heightField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        contentPanel.add(heightField);
        heightField.setBounds(230, 100, 60, 19);

        widthPixelRadio.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        // Pixels is the default unit for width and height. Each ButtonGroup keeps its two radios
        // exclusive, and loadAttributes never changes them, so they keep their state between uses
        // of the dialog.
        widthPixelRadio.setSelected(true);
        widthPixelRadio.setText(decryptString(""));
        widthUnitGroup.add(widthPixelRadio);
        contentPanel.add(widthPixelRadio);
        widthPixelRadio.setBounds(300, 30, 110, 23);

        widthPercentRadio.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        widthPercentRadio.setText(decryptString(""));
        widthUnitGroup.add(widthPercentRadio);
        contentPanel.add(widthPercentRadio);
        widthPercentRadio.setBounds(300, 50, 110, 24);

        heightPercentRadio.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        heightPercentRadio.setText(decryptString(""));
        heightUnitGroup.add(heightPercentRadio);
        contentPanel.add(heightPercentRadio);
        heightPercentRadio.setBounds(300, 100, 110, 24);

        heightPixelRadio.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        heightPixelRadio.setSelected(true);
        heightPixelRadio.setText(decryptString(""));
        heightUnitGroup.add(heightPixelRadio);
        contentPanel.add(heightPixelRadio);
        heightPixelRadio.setBounds(300, 80, 110, 24);

        useBackgroundPictureCheckBox.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        useBackgroundPictureCheckBox.setText(decryptString(""));
        // A change listener runs on every model change of the checkbox, such as pressing or
        // rollover, not only on selection. The handler reads isSelected each time, so repeated
        // calls give the same result.
        useBackgroundPictureCheckBox.addChangeListener(new FormatChangeForwarderA(this));
        contentPanel.add(useBackgroundPictureCheckBox);
        useBackgroundPictureCheckBox.setBounds(10, 250, 240, 24);

        cellpaddingField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        contentPanel.add(cellpaddingField);
        cellpaddingField.setBounds(130, 70, 70, 19);

        cellpaddingLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        cellpaddingLabel.setText(decryptString(""));
        contentPanel.add(cellpaddingLabel);
        cellpaddingLabel.setBounds(20, 70, 110, 15);

        cellspacingField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        contentPanel.add(cellspacingField);
        cellspacingField.setBounds(130, 100, 70, 19);

        cellspacingLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        cellspacingLabel.setText(decryptString(""));
        contentPanel.add(cellspacingLabel);
        cellspacingLabel.setBounds(20, 100, 110, 15);

        contentPanel.add(borderSeparator);
        borderSeparator.setBounds(70, 140, 350, 2);

        borderSectionLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        borderSectionLabel.setText(decryptString(""));
        contentPanel.add(borderSectionLabel);
        borderSectionLabel.setBounds(10, 130, 50, 16);

        borderWidthLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        borderWidthLabel.setText(decryptString(""));
        contentPanel.add(borderWidthLabel);
        borderWidthLabel.setBounds(10, 160, 100, 15);

        selectBorderColorButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        selectBorderColorButton.setText(decryptString(""));
        selectBorderColorButton.addActionListener(new FormatActionForwarderB(this));
        contentPanel.add(selectBorderColorButton);
        selectBorderColorButton.setBounds(240, 160, 81, 25);

        // Left non-opaque so that no color is painted until chooseBorderColor or loadAttributes
        // supplies one.
        borderColorSwatch.setHorizontalAlignment(SwingConstants.CENTER);
        contentPanel.add(borderColorSwatch);
        borderColorSwatch.setBounds(190, 160, 40, 20);

        backgroundPictureField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        contentPanel.add(backgroundPictureField);
        backgroundPictureField.setBounds(10, 280, 270, 19);

        browseBackgroundPictureButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        browseBackgroundPictureButton.setText(decryptString(""));
        browseBackgroundPictureButton.addActionListener(new FormatActionForwarderC(this));
        contentPanel.add(browseBackgroundPictureButton);
        browseBackgroundPictureButton.setBounds(290, 280, 90, 25);

        backgroundColorLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        backgroundColorLabel.setText(decryptString(""));
        contentPanel.add(backgroundColorLabel);
        backgroundColorLabel.setBounds(40, 220, 50, 15);

        backgroundColorSwatch.setHorizontalAlignment(SwingConstants.CENTER);
        backgroundColorSwatch.setText(decryptString(""));
        // Opaque from the start, unlike the border swatch. clearBackgroundColor therefore blanks
        // it by resetting its background rather than its opacity.
        backgroundColorSwatch.setOpaque(true);
        contentPanel.add(backgroundColorSwatch);
        backgroundColorSwatch.setBounds(90, 220, 70, 16);

        selectBackgroundColorButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        selectBackgroundColorButton.setText(decryptString(""));
        selectBackgroundColorButton.addActionListener(new FormatActionForwarderD(this));
        contentPanel.add(selectBackgroundColorButton);
        selectBackgroundColorButton.setBounds(180, 220, 100, 25);

        okButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        okButton.setText(decryptString(""));
        okButton.addActionListener(new FormatActionForwarderE(this));
        okButton.addMouseListener(new MousePressReleaseHandler(this));
        contentPanel.add(okButton);
        okButton.setBounds(250, 370, 80, 25);

        cancelButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        cancelButton.setText(decryptString(""));
        cancelButton.addActionListener(new FormatActionForwarderF(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 370, 80, 25);

        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(10, 360, 410, 2);

        backgroundColorAutomatic.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        backgroundColorAutomatic.setText(decryptString(""));
        backgroundColorAutomatic.addActionListener(new FormatActionForwarderG(this));
        contentPanel.add(backgroundColorAutomatic);
        backgroundColorAutomatic.setBounds(290, 220, 110, 25);

        styleClassLabel.setText(decryptString(""));
        contentPanel.add(styleClassLabel);
        styleClassLabel.setBounds(10, 320, 70, 16);

        styleClassComboBox.setEditable(true);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(80, 320, 150, 20);

        borderColorAutomatic.setFont(new Font(decryptString(""), Font.PLAIN, 11));
        borderColorAutomatic.setText(decryptString(""));
        borderColorAutomatic.addActionListener(new FormatActionForwarderH(this));
        contentPanel.add(borderColorAutomatic);
        borderColorAutomatic.setBounds(330, 160, 90, 25);

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        // The visible size is fixed later, because setVisible forces 450 by 450 every time it is
        // called.
        pack();
    }

    /**
     * Has no effect, so events routed here are dropped.
     */
    private void ignoreAction(ActionEvent event) {
    }

    /**
     * An empty text is what buildAttributes reads as having no border color, so every CSS border
     * attribute is removed on the next build.
     */
    private void clearBorderColor(ActionEvent event) {
        borderColorSwatch.setText("");
        borderColorSwatch.setOpaque(false);
    }

    /**
     * Has no effect, so mouse events routed here are dropped.
     */
    private void ignoreMouse(MouseEvent event) {
    }

    /**
     * Moves keyboard focus to the OK button when this mouse handler is reached.
     */
    private void focusOkButton(MouseEvent event) {
        okButton.requestFocus();
    }

    /**
     * Emptying the text makes buildAttributes remove both BGCOLOR and the CSS background-color.
     * The background is reset to the dialog's own color, so the swatch looks blank even though it
     * stays opaque.
     */
    private void clearBackgroundColor(ActionEvent event) {
        backgroundColorSwatch.setText("");
        backgroundColorSwatch.setBackground(getBackground());
    }

    private void browseBackgroundPicture(ActionEvent event) {
        // The image chooser dialog comes first. When it is set, this branch always returns, even
        // after an exception, so the file chooser is then never used as a fallback.
        if (imageChooserDialog != null) {
            try {
                // Lets the image dialog reuse the same JFileChooser, when one is set, for its own
                // browsing.
                if (fileChooser != null)
                    imageChooserDialog.setFileChooser(fileChooser);
                imageChooserDialog.setVisible(true);
                // The result is read right after setVisible returns. A null result means nothing
                // was chosen, and the field is left unchanged.
                String imageSrc = imageChooserDialog.getResolvedUrl();
                if (imageSrc != null) backgroundPictureField.setText(htmlEditor.convertUrl(imageSrc));
                // doClick ticks the box through its normal click path, so the change listener runs
                // and enables the field. The check first keeps an already ticked box from being
                // unticked.
                if (imageSrc != null && !useBackgroundPictureCheckBox.isSelected()) useBackgroundPictureCheckBox.doClick();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // This check guards both the native FileDialog branch and the JFileChooser branch, so
        // neither runs without a file chooser set.
        if (fileChooser != null) {
            if (HTMLEditor.useNativeDialogs) {
                // A new hidden Frame serves as owner for the platform file dialog. show blocks
                // until the user picks a file or cancels.
                final FileDialog fd = new FileDialog(new Frame(), decryptString(""), FileDialog.LOAD);
                fd.show();
                String fileName = fd.getFile();
                String directory = fd.getDirectory();
                // getFile returns null when the user cancels, and then the field and checkbox are
                // left untouched.
                if (fileName != null) {
                    try {
                        // The directory and file name are joined by plain string concatenation
                        // into a File. That File becomes a URL string, and htmlEditor.convertUrl
                        // rewrites it before it goes into the field.
                        backgroundPictureField.setText(htmlEditor.convertUrl(new File(directory + fileName).toURL().toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The box is ticked even if the conversion above threw, because this step sits
                    // outside the try block.
                    if (!useBackgroundPictureCheckBox.isSelected()) useBackgroundPictureCheckBox.doClick();
                }
                return;
            }
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            int answer = fileChooser.showOpenDialog(this);
            // Any answer other than approve, such as cancel or error, leaves the field and
            // checkbox unchanged.
            if (answer == JFileChooser.APPROVE_OPTION) {
                try {
                    backgroundPictureField.setText(htmlEditor.convertUrl(fileChooser.getSelectedFile().toURL().toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!useBackgroundPictureCheckBox.isSelected()) useBackgroundPictureCheckBox.doClick();
            }
        }
    }

    private void onBackgroundPictureToggled(ChangeEvent event) {
        // Only the enabled, white state lets the user edit the path. buildAttributes writes
        // BACKGROUND only while this box is ticked, whatever the field contains.
        if (useBackgroundPictureCheckBox.isSelected()) {
            backgroundPictureField.setEnabled(true);
            backgroundPictureField.setBackground(Color.white);
        } else {
            backgroundPictureField.setEnabled(false);
            backgroundPictureField.setBackground(getBackground());
        }
    }

    private void chooseBackgroundColor(ActionEvent event) {
        // With native dialogs, this dialog is hidden while the color chooser is open and shown
        // again afterwards.
        if (HTMLEditor.useNativeDialogs) hide();
        // The chooser starts from the swatch's current background. After a clear, that is the
        // dialog's own background color.
        Color color = JColorChooser.showDialog(this, decryptString(""), backgroundColorSwatch.getBackground());
        if (color != null) {
            backgroundColorSwatch.setBackground(color);
            // getRGB includes the alpha byte, so opaque red gives 0xFFFF0000 and the text
            // "ffff0000". buildAttributes later drops the first two characters of an
            // eight-character value, leaving "ff0000".
            backgroundColorSwatch.setText(Integer.toHexString(color.getRGB()));
        }
        if (HTMLEditor.useNativeDialogs) show();
    }

    private void chooseBorderColor(ActionEvent event) {
        if (HTMLEditor.useNativeDialogs) hide();
        Color color = JColorChooser.showDialog(this, decryptString(""), borderColorSwatch.getBackground());
        if (color != null) {
            borderColorSwatch.setBackground(color);
            // Needed because the border swatch starts non-opaque and clearBorderColor turns
            // opacity off again.
            borderColorSwatch.setOpaque(true);
            borderColorSwatch.setText(Integer.toHexString(color.getRGB()));
        }
        if (HTMLEditor.useNativeDialogs) show();
    }

    /**
     * Hides the dialog and marks it cancelled, so buildAttributes returns null.
     */
    private void onCancel(ActionEvent event) {
        setVisible(false);
        cancelled = true;
    }

    /**
     * Clears the flag so that buildAttributes builds a set from the current controls.
     */
    private void onOk(ActionEvent event) {
        cancelled = false;
        setVisible(false);
    }

    /**
     * Closing the window counts as cancel.
     */
    private void onWindowClosing(WindowEvent event) {
        cancelled = true;
        setVisible(false);
    }

    public void setVisible(boolean b) {
        // The size is forced on both show and hide, which overrides whatever pack computed.
        setSize(450, 450);
        if (b) {
            // Centers the dialog on its parent. For example, a parent at screen x 100 with width
            // 800 gives 100 + 400 - 225 = 275 for the 450-wide dialog. getLocationOnScreen throws
            // if the parent is not showing, so the parent must be on screen when the dialog is
            // shown.
            setLocation(
                    (int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2),
                    (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2)
            );
        }
        super.setVisible(b);
    }

    public void loadAttributes(AttributeSet attributes) {
        this.attributes = attributes;
        // This cast, like the other HTML attribute casts below, expects a String value. Any other
        // value type would throw ClassCastException here.
        String source = (String) attributes.getAttribute(HTML.Attribute.BACKGROUND);
        if (source != null && attributes.containsAttribute(HTML.Attribute.BACKGROUND, source)) {
            backgroundPictureField.setText(source);
            // A present BACKGROUND ticks the picture checkbox and a missing one unticks it, each
            // through doClick so the field's enabled state follows. Each check keeps an already
            // correct box as it is.
            if (!useBackgroundPictureCheckBox.isSelected()) useBackgroundPictureCheckBox.doClick();
        } else {
            backgroundPictureField.setText("");
            if (useBackgroundPictureCheckBox.isSelected()) useBackgroundPictureCheckBox.doClick();
        }
        String color = (String) attributes.getAttribute(HTML.Attribute.BGCOLOR);
        if (color != null && this.attributes.containsAttribute(HTML.Attribute.BGCOLOR, color)) {
            try {
                backgroundColorSwatch.setText(color);
                // The text is set before parsing. A color that parseColor rejects is therefore
                // printed, still shown as text, and written back by buildAttributes, while the
                // swatch keeps its previous background.
                backgroundColorSwatch.setBackground(htmlEditor.parseColor(color));
                backgroundColorSwatch.setOpaque(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            backgroundColorSwatch.setText("");
            backgroundColorSwatch.setOpaque(false);
        }
        // Read as an Object and turned into text with toString rather than cast, because the value
        // of a CSS attribute need not be a String.
        Object bColor = attributes.getAttribute(CSS.Attribute.BORDER_COLOR);
        if (bColor != null && this.attributes.containsAttribute(CSS.Attribute.BORDER_COLOR, bColor)) {
            try {
                borderColorSwatch.setText(bColor.toString());
                borderColorSwatch.setBackground(htmlEditor.parseColor(bColor.toString()));
                borderColorSwatch.setOpaque(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            borderColorSwatch.setText("");
            borderColorSwatch.setOpaque(false);
        }
        String align = (String) attributes.getAttribute(HTML.Attribute.ALIGN);
        if (align != null && this.attributes.containsAttribute(HTML.Attribute.ALIGN, align)) {
            // Lowercased so that, for example, "CENTER" matches a lowercase preset entry. An
            // unmatched value still shows, because the combo is editable.
            alignmentCombo.setSelectedItem(align.toLowerCase());
        } else {
            // This entry stands for a missing alignment, and buildAttributes removes ALIGN when
            // the same entry is selected.
            alignmentCombo.setSelectedItem(decryptString(""));
        }
        String border = (String) attributes.getAttribute(HTML.Attribute.BORDER);
        if (border == null) borderWidthField.setText("");
        else borderWidthField.setText(border);
        // An empty BORDER is the marker that buildAttributes writes when the border width went
        // into CSS. In that case the field shows the CSS top border width, converted to whole
        // pixels.
        if (border != null && border.equals("")) {
            Object topWidth = attributes.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
            if (topWidth != null) {
                borderWidthField.setText(((int) CssUtil.parseLengthToPixels(topWidth.toString())) + "");
            }
            // Both branches read WIDTH into the reused variable border. From here on it holds the
            // width, not the border.
            border = (String) attributes.getAttribute(HTML.Attribute.WIDTH);
        } else border = (String) attributes.getAttribute(HTML.Attribute.WIDTH);
        String temp = border;
        if (temp == null) widthField.setText("");
        else if (temp.equals("")) widthField.setText("");
        else if (this.attributes.containsAttribute(HTML.Attribute.WIDTH, temp)) {
            // A width that is present and matched is shown. Anything else leaves the field empty,
            // so buildAttributes would remove WIDTH.
            widthField.setText(temp);
        } else widthField.setText("");
        temp = (String) attributes.getAttribute(HTML.Attribute.HEIGHT);
        if (temp == null) heightField.setText("");
        else if (temp.equals("")) heightField.setText("");
        else if (this.attributes.containsAttribute(HTML.Attribute.HEIGHT, temp)) {
            heightField.setText(temp);
        } else heightField.setText(temp);
        temp = (String) attributes.getAttribute(HTML.Attribute.CELLSPACING);
        if (temp != null && this.attributes.containsAttribute(HTML.Attribute.CELLSPACING, temp)) {
            cellspacingField.setText(temp);
        } else cellspacingField.setText("");
        temp = (String) attributes.getAttribute(HTML.Attribute.CELLPADDING);
        if (temp != null && this.attributes.containsAttribute(HTML.Attribute.CELLPADDING, temp)) {
            cellpaddingField.setText(temp);
        } else cellpaddingField.setText("");

        String styleClass;

        // The combo model is rebuilt from the editor's current style classes on every load, so any
        // entry typed during an earlier use is dropped.
        styleClassComboBox.setModel(new DefaultComboBoxModel(htmlEditor.getStyleClasses()));
        styleClass = (String) attributes.getAttribute(HTML.Attribute.CLASS);
        if (styleClass != null && this.attributes.containsAttribute(HTML.Attribute.CLASS, styleClass)) {
            styleClassComboBox.setSelectedItem(styleClass);
        } else styleClassComboBox.setSelectedIndex(-1);
        styleClassComboBox.setRenderer(htmlEditor.getStyleClassRenderer());
        okButton.requestFocus();
    }

    // Returns null when the dialog was cancelled or closed.
    public AttributeSet buildAttributes() {
        // Null tells the caller to keep its original attributes.
        if (cancelled) return null;
        // Edits go into a new SimpleAttributeSet built from the loaded set. Attributes that the
        // dialog does not handle therefore pass through as they were.
        SimpleAttributeSet attributes = new SimpleAttributeSet(this.attributes);
        // When the selected entry is the same one loadAttributes picks for a missing alignment,
        // ALIGN is removed. Any other entry, including typed text, is written as is.
        if (alignmentCombo.getSelectedItem().equals(decryptString("")))
            attributes.removeAttribute(HTML.Attribute.ALIGN);
        else attributes.addAttribute(HTML.Attribute.ALIGN, alignmentCombo.getSelectedItem());
        // An empty width or height field removes that attribute, and otherwise the typed text is
        // written.
        if (widthField.getText().equals("")) {
            attributes.removeAttribute(HTML.Attribute.WIDTH);
        } else {
            String width = widthField.getText();
            if (widthPercentRadio.isSelected() && !width.endsWith(""))
                width += "";
            attributes.addAttribute(HTML.Attribute.WIDTH, width);
        }
        if (heightField.getText().equals("")) {
            attributes.removeAttribute(HTML.Attribute.HEIGHT);
        } else {
            String height = heightField.getText();
            if (heightPercentRadio.isSelected() && !height.endsWith(""))
                height += "";
            attributes.addAttribute(HTML.Attribute.HEIGHT, height);
        }
        boolean backgroundColorRemoved = false;

        String backgroundColor = backgroundColorSwatch.getText();
        // An eight-character value from the color chooser, for example "ffff0000", loses its
        // leading alpha pair and becomes "ff0000". Raw text from loadAttributes of another length
        // is kept as it is.
        if (backgroundColor.length() == 8) backgroundColor = backgroundColor.substring(2);
        // An empty swatch text removes both the HTML and the CSS background color.
        if (backgroundColor.equals("")) backgroundColorRemoved = true;
        if (backgroundColorRemoved) {
            attributes.removeAttribute(HTML.Attribute.BGCOLOR);
            attributes.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
        } else {
            if (!backgroundColor.startsWith("")) backgroundColor = "" + backgroundColor;
            attributes.addAttribute(HTML.Attribute.BGCOLOR, backgroundColor);
            // The CSS background-color is only updated when the set already has one, so a set that
            // used only BGCOLOR does not gain a CSS value.
            if (attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null) {
                attributes.addAttribute(CSS.Attribute.BACKGROUND_COLOR, backgroundColor);
            }
        }

        boolean borderColorRemoved = false;

        String borderColor = borderColorSwatch.getText();
        if (borderColor.length() == 8) borderColor = borderColor.substring(2);
        if (!"".isEmpty() && borderColor.startsWith("")) borderColor = borderColor.substring(1);
        // An empty border width field always removes the HTML BORDER attribute. With a border
        // color set, BORDER is removed as well, so that the CSS properties below carry the border.
        if (borderWidthField.getText().equals("")) borderColorRemoved = true;
        if (borderColorRemoved) attributes.removeAttribute(HTML.Attribute.BORDER);
        else if (borderColor.equals("")) {
            // With a width but no border color, the border is expressed only through the HTML
            // BORDER attribute.
            attributes.addAttribute(HTML.Attribute.BORDER, borderWidthField.getText());
            attributes.removeAttribute(decryptString(""));
        } else attributes.removeAttribute(HTML.Attribute.BORDER);
        // Without a color, all CSS border properties are removed, leaving only the HTML BORDER
        // decided above. With a color, the color, style and width go through the document's style
        // sheet, which requires the editor pane's document to be an HTMLDocument.
        if (borderColor.equals("")) {
            attributes.removeAttribute(CSS.Attribute.BORDER_COLOR);
            attributes.removeAttribute(CSS.Attribute.BORDER_WIDTH);
            attributes.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
            attributes.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
            attributes.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
            attributes.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
            attributes.removeAttribute(CSS.Attribute.BORDER_STYLE);
        } else {
            ((HTMLDocument) htmlEditor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(
                    attributes, CSS.Attribute.BORDER_COLOR,
                    "" + borderColor);
            ((HTMLDocument) htmlEditor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(
                    attributes, CSS.Attribute.BORDER_STYLE,
                    decryptString(""));
            // An empty width field gets a fixed CSS width. Otherwise the typed number is used with
            // a unit suffix appended.
            if (borderWidthField.getText().equals("")) {
                ((HTMLDocument) htmlEditor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(
                        attributes, CSS.Attribute.BORDER_WIDTH,
                        decryptString(""));
            } else {
                ((HTMLDocument) htmlEditor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(
                        attributes, CSS.Attribute.BORDER_WIDTH,
                        borderWidthField.getText() + decryptString(""));
                // An empty BORDER is kept next to the CSS width as the marker that loadAttributes
                // uses to read the width back from the CSS top border width.
                attributes.addAttribute(HTML.Attribute.BORDER, "");
            }
        }
        // An empty cellpadding or cellspacing field removes that attribute, and otherwise the text
        // is written unchecked.
        if (!cellpaddingField.getText().equals("")) {
            attributes.addAttribute(HTML.Attribute.CELLPADDING, cellpaddingField.getText());
        } else attributes.removeAttribute(HTML.Attribute.CELLPADDING);
        if (!cellspacingField.getText().equals("")) {
            attributes.addAttribute(HTML.Attribute.CELLSPACING, cellspacingField.getText());
        } else attributes.removeAttribute(HTML.Attribute.CELLSPACING);
        // The picture is written only when the field has text and the box is ticked. Unticking
        // removes BACKGROUND but keeps the path in the field.
        if (backgroundPictureField.getText().equals("")) {
            attributes.removeAttribute(HTML.Attribute.BACKGROUND);
        } else if (useBackgroundPictureCheckBox.isSelected()) {
            attributes.addAttribute(HTML.Attribute.BACKGROUND, backgroundPictureField.getText());
        } else attributes.removeAttribute(HTML.Attribute.BACKGROUND);
        // A null selection, which follows setSelectedIndex(-1) in loadAttributes, removes CLASS.
        if (styleClassComboBox.getSelectedItem() != null)
            attributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        else
            attributes.removeAttribute(HTML.Attribute.CLASS);
        return attributes;
    }

    public void setFileChooser(final JFileChooser fileChooser) {
        // The button state here looks only at the file chooser. A later setImageChooserDialog call
        // is what takes both choosers into account.
        if (fileChooser == null) {
            browseBackgroundPictureButton.setEnabled(false);
        } else browseBackgroundPictureButton.setEnabled(true);
        this.fileChooser = fileChooser;
    }

    public void setImageChooserDialog(HtmlPageDialog imageChooserDialog) {
        // The browse button is enabled when either chooser is available, which matches the order
        // browseBackgroundPicture tries them in.
        if (imageChooserDialog == null) {
            if (fileChooser == null) {
                browseBackgroundPictureButton.setEnabled(false);
            } else browseBackgroundPictureButton.setEnabled(true);
        } else browseBackgroundPictureButton.setEnabled(true);
        this.imageChooserDialog = imageChooserDialog;
    }

    public void setEditor(HTMLEditor editor) {
        // Must be called before loadAttributes, buildAttributes or browsing, since all of them
        // call the editor.
        this.htmlEditor = editor;
    }

    /**
     * These static package-level methods forward an event to a private handler of the given
     * dialog. They let code outside the class, within the package, invoke those handlers.
     */
    static void dispatchWindowClosing(DragController dialog, WindowEvent event) {
        dialog.onWindowClosing(event);
    }

    static void dispatchIgnoreAction(DragController dialog, ActionEvent event) {
        dialog.ignoreAction(event);
    }

    static void dispatchBackgroundPictureToggled(DragController dialog, ChangeEvent event) {
        dialog.onBackgroundPictureToggled(event);
    }

    static void dispatchChooseBorderColor(DragController dialog, ActionEvent event) {
        dialog.chooseBorderColor(event);
    }

    static void dispatchBrowseBackgroundPicture(DragController dialog, ActionEvent event) {
        dialog.browseBackgroundPicture(event);
    }

    static void dispatchChooseBackgroundColor(DragController dialog, ActionEvent event) {
        dialog.chooseBackgroundColor(event);
    }

    static void dispatchOk(DragController dialog, ActionEvent event) {
        dialog.onOk(event);
    }

    static void dispatchFocusOkButton(DragController dialog, MouseEvent event) {
        dialog.focusOkButton(event);
    }

    static void dispatchIgnoreMouse(DragController dialog, MouseEvent event) {
        dialog.ignoreMouse(event);
    }

    static void dispatchCancel(DragController dialog, ActionEvent event) {
        dialog.onCancel(event);
    }

    static void dispatchClearBackgroundColor(DragController dialog, ActionEvent event) {
        dialog.clearBackgroundColor(event);
    }

    static void dispatchClearBorderColor(DragController dialog, ActionEvent event) {
        dialog.clearBorderColor(event);
    }

    // XORs each character with a five-value repeating key.
    private static String decryptString(final String s) {
        // The conversion works on a copy of the characters, so the input string is not changed.
        char[] chars = s.toCharArray();
        int count = chars.length;
        // For two or more characters, the ternary in the loop condition returns true for the first
        // pass by setting exit. After that it checks i against count, so every character is
        // visited.
        boolean exit = count <= 1;
        for (int i = 0; exit ? i < count : (exit = true); i++) {
            // The key character is chosen by i modulo 5. Because XOR undoes itself, applying the
            // method twice gives back its input.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '_' : (i % 5 == 1) ? '\r' : (i % 5 == 2) ? '\u0019' : (i % 5 == 3) ? '\u0012' : 'N'));
        }
        return new String(chars);
    }
}
