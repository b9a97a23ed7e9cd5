/*
 * Builds a Swing dialog with absolutely positioned fields for CSS margins, line height, text
 * indent, background and border color, border width and a style class, and turns the edited values
 * back into an attribute set. Callers set the editor, and the document that buildAttributes uses
 * for line height, then call loadAttributes to fill the fields from an AttributeSet. After the
 * dialog is shown and hidden, buildAttributes copies that same set and overrides or removes each
 * attribute according to the fields. The cancelled flag is set by the Cancel and window-close
 * paths and cleared by OK, and it decides whether buildAttributes returns null. Many steps in
 * loading, building, color choosing and showing are guarded by BuildConfig.mode and only take
 * effect when it is zero.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * A dialog for editing the margins, line height, text indent, background color,
 * border and style class of an HTML element.
 * Values are loaded from an existing AttributeSet and returned
 * as a new attribute set.
 */

public class CssStyleDialog extends JDialog {
  /**
   * Set to true by cancelEdit and onWindowClosing and to false by confirmEdit; buildAttributes
   * returns null while it is true. It starts false, so a dialog that is hidden by a plain
   * setVisible(false) still counts as confirmed.
   */
  boolean cancelled = false;

  /**
   * The set passed to loadAttributes. buildAttributes copies it into a new SimpleAttributeSet, so
   * any attributes this dialog does not edit are carried into the result. It is null until
   * loadAttributes runs.
   */
  AttributeSet   attributes;

  // Document whose style sheet is used to add the line height attribute.

  HTMLDocument document;

  // The containing HTML editor, used to read style classes and colors
  // and to add border attributes.
  HTMLEditor  editor;

  /** Creates new form edit style dialog of some parent (frame) */

  public CssStyleDialog(Frame parent, boolean modal) {
    super(parent, modal);
 
    // The widgets must exist before any loadAttributes call, because loadAttributes writes
    // straight into the fields built here.
    initComponents();

    // The panels use fixed pixel bounds and setVisible forces the size, so resizing would only
    // expose empty space.
    setResizable(false);
  }

  /** Creates new form edit style dialog of some parent (dialog) */

  public CssStyleDialog(Dialog parent, boolean modal) {
    super(parent, modal);
 
    initComponents();

    setResizable(false);
  }

  /** Initialize GUI components */
  private void initComponents() {
    // Every widget is created before any of them is configured, so the later add and setBounds
    // calls never meet a null field.
    contentPanel = new JPanel();
    marginPanel = new JPanel();
    marginBottomLabel = new JLabel();
    marginBottomField = new JTextField();
    textIndentLabel = new JLabel();
    marginLeftField = new JTextField();
    marginRightLabel = new JLabel();
    marginRightField = new JTextField();
    marginTopLabel = new JLabel();
    marginTopField = new JTextField();
    marginLeftLabel = new JLabel();
    textIndentField = new JTextField();
    lineHeightLabel = new JLabel();
    lineHeightField = new JTextField();
    colorPanel = new JPanel();
    selectBackgroundColorButton = new JButton();
    automaticBackgroundColorButton = new JButton();
    backgroundColorCaption = new JLabel();
    backgroundColorLabel = new JLabel();
    borderColorCaption = new JLabel();
    borderColorLabel = new JLabel();
    selectBorderColorButton = new JButton();
    automaticBorderColorButton = new JButton();
    borderWidthLabel = new JLabel();
    borderWidthField = new JTextField();
    styleClassLabel = new JLabel();
    styleClassComboBox = new JComboBox();
    buttonPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();

    setTitle(decodeString(""));
    // The listener is bound to this dialog. The dialog's own close handling is onWindowClosing,
    // which marks the edit as cancelled and disposes the window.
    addWindowListener(new CssStyleDialogWindowCloseAdapter(
                        this
                      ));
    // With a null layout, each child is placed only by its explicit setBounds, relative to its own
    // panel. Moving a control means editing its coordinates by hand.
    contentPanel.setLayout(null);

    // In the margin panel, labels sit at x 10 and fields at x 120 in rows at y 20, 50, 80 and 110
    // for left, right, top and bottom. Line height and text indent take a second column at x 200
    // and 320, in rows 50 and 80.
    marginPanel.setLayout(null);

    marginPanel.setBorder(new TitledBorder(decodeString("")));
    marginBottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    marginBottomLabel.setText(decodeString(""));
    marginPanel.add(marginBottomLabel);

    // Labels are 16 pixels high and fields 20, so a label and its field share the same top y to
    // line up in a row.
    marginBottomLabel.setBounds(10, 110, 100, 16);

    marginBottomField.addActionListener(new CssStyleIgnoreChangesListener(
                                          this
                                        ));
    marginPanel.add(marginBottomField);

    marginBottomField.setBounds(120, 110, 60, 20);

    textIndentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    textIndentLabel.setText(decodeString(""));
    marginPanel.add(textIndentLabel);

    textIndentLabel.setBounds(200, 80, 110, 16);

    marginLeftField.addActionListener(new CssStyleChooseFontListener(
                                        this
                                      ));
    marginPanel.add(marginLeftField);

    marginLeftField.setBounds(120, 20, 60, 20);

    marginRightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    marginRightLabel.setText(decodeString(""));
    marginPanel.add(marginRightLabel);

    marginRightLabel.setBounds(10, 50, 100, 16);

    marginPanel.add(marginRightField);

    marginRightField.setBounds(120, 50, 60, 20);

    marginTopLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    marginTopLabel.setText(decodeString(""));
    marginPanel.add(marginTopLabel);

    marginTopLabel.setBounds(10, 80, 100, 16);

    marginPanel.add(marginTopField);

    marginTopField.setBounds(120, 80, 60, 20);

    marginLeftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    marginLeftLabel.setText(decodeString(""));
    marginPanel.add(marginLeftLabel);

    marginLeftLabel.setBounds(10, 20, 100, 16);

    marginPanel.add(textIndentField);

    textIndentField.setBounds(320, 80, 60, 20);

    lineHeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    lineHeightLabel.setText(decodeString(""));
    marginPanel.add(lineHeightLabel);

    lineHeightLabel.setBounds(200, 50, 110, 16);

    marginPanel.add(lineHeightField);

    lineHeightField.setBounds(320, 50, 60, 20);

    contentPanel.add(marginPanel);

    // The margin panel spans y 10 to 150, and the color panel below starts at exactly y 150.
    marginPanel.setBounds(10, 10, 410, 140);

    colorPanel.setLayout(null);

    colorPanel.setBorder(new TitledBorder(decodeString("")));
    selectBackgroundColorButton.setText(decodeString(""));
    // Zero insets let the text fit the 90 pixel button width. The preferred size has no effect
    // under the null layout because setBounds decides the real size.
    selectBackgroundColorButton.setMargin(new Insets(0, 0, 0, 0));
    selectBackgroundColorButton.setPreferredSize(new Dimension(80, 26));
    selectBackgroundColorButton.addActionListener(new CssStyleChooseBgListener(
                                                    this
                                                  ));
    colorPanel.add(selectBackgroundColorButton);

    selectBackgroundColorButton.setBounds(210, 30, 90, 26);

    automaticBackgroundColorButton.setText(decodeString(""));
    automaticBackgroundColorButton.setMargin(new Insets(0, 0, 0, 0));
    automaticBackgroundColorButton.setPreferredSize(new Dimension(80, 26));
    automaticBackgroundColorButton.addActionListener(new CssStyleClearBgListener(
                                                       this
                                                     ));
    colorPanel.add(automaticBackgroundColorButton);

    automaticBackgroundColorButton.setBounds(310, 30, 90, 26);

    backgroundColorCaption.setHorizontalAlignment(SwingConstants.RIGHT);
    backgroundColorCaption.setText(decodeString(""));
    colorPanel.add(backgroundColorCaption);

    // Color rows use a caption at x 10 (width 120), a swatch label at x 140 (width 60), then
    // Select and Automatic buttons at x 210 and 310.
    backgroundColorCaption.setBounds(10, 30, 120, 16);

    // The swatch holds the chosen color twice: its text is the color string and its background is
    // the Color. It is opaque only while a color is set.
    colorPanel.add(backgroundColorLabel);

    backgroundColorLabel.setBounds(140, 30, 60, 20);

    borderColorCaption.setHorizontalAlignment(SwingConstants.RIGHT);
    borderColorCaption.setText(decodeString(""));
    colorPanel.add(borderColorCaption);

    borderColorCaption.setBounds(10, 70, 120, 16);

    colorPanel.add(borderColorLabel);

    borderColorLabel.setBounds(140, 70, 60, 20);

    selectBorderColorButton.setText(decodeString(""));
    selectBorderColorButton.setMargin(new Insets(0, 0, 0, 0));
    selectBorderColorButton.setPreferredSize(new Dimension(80, 26));
    selectBorderColorButton.addActionListener(new CssStyleChooseBorderListener(
                                                this
                                              ));
    colorPanel.add(selectBorderColorButton);

    selectBorderColorButton.setBounds(210, 70, 90, 26);

    automaticBorderColorButton.setText(decodeString(""));
    automaticBorderColorButton.setMargin(new Insets(0, 0, 0, 0));
    automaticBorderColorButton.setPreferredSize(new Dimension(80, 26));
    automaticBorderColorButton.addActionListener(new CssStyleClearBorderListener(
                                                   this
                                                 ));
    colorPanel.add(automaticBorderColorButton);

    automaticBorderColorButton.setBounds(310, 70, 90, 26);

    borderWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    borderWidthLabel.setText(decodeString(""));
    colorPanel.add(borderWidthLabel);

    borderWidthLabel.setBounds(10, 110, 120, 16);

    borderWidthField.addActionListener(new CssStyleClearJustifyListener(
                                         this
                                       ));
    colorPanel.add(borderWidthField);

    // The width field is aligned with the Select buttons at x 210, not with the swatches at x 140.
    borderWidthField.setBounds(210, 110, 63, 20);

    contentPanel.add(colorPanel);

    colorPanel.setBounds(10, 150, 410, 150);

    styleClassLabel.setText(decodeString(""));
    contentPanel.add(styleClassLabel);

    styleClassLabel.setBounds(20, 310, 60, 16);

    // Editable, so the user can type a class name that is not in the model. buildAttributes reads
    // whatever getSelectedItem returns.
    styleClassComboBox.setEditable(true);
    // Moving focus into the combo does not first run the input verifier of the component that is
    // losing focus.
    styleClassComboBox.setVerifyInputWhenFocusTarget(false);
    contentPanel.add(styleClassComboBox);

    styleClassComboBox.setBounds(80, 310, 210, 20);

    // The content panel fills the CENTER of the BorderLayout. Its null layout gives it no
    // meaningful preferred size, so pack alone would not fit the positioned children.
    getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
    // The button panel uses a real layout, so here the 80 by 26 preferred sizes of OK and Cancel
    // do take effect, right-aligned.
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    okButton.setText(decodeString(""));
    okButton.setMargin(new Insets(0, 0, 0, 0));
    okButton.setPreferredSize(new Dimension(80, 26));
    okButton.addActionListener(new CssStyleOkListener(
                                 this
                               ));
    buttonPanel.add(okButton);

    cancelButton.setText(decodeString(""));
    cancelButton.setMargin(new Insets(0, 0, 0, 0));
    cancelButton.setPreferredSize(new Dimension(80, 26));
    cancelButton.addActionListener(new CssStyleCancelListener(
                                     this
                                   ));
    buttonPanel.add(cancelButton);

    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
    // pack sizes the dialog from preferred sizes. setVisible then overrides this with a fixed 440
    // by 440 on every call.
    pack();
  }

  /**
   * Clearing the text is what removes the border color: buildAttributes treats empty swatch text
   * as no color. The old background Color stays on the label, hidden because the label is no
   * longer opaque, and the chooser starts from it next time.
   */
  void clearBorderColor(ActionEvent e) {
    borderColorLabel.setText("");
    borderColorLabel.setOpaque(false);
  }

  void ignoreEditAction(ActionEvent e) {

  }

  /**
   * The chooser is modal and starts from the swatch's current background. It is shown whatever
   * BuildConfig.mode is, but the choice is applied only when the mode is zero and the chooser was
   * not cancelled.
   */
  void chooseBorderColor(ActionEvent e) 
  {
    Color c = JColorChooser.showDialog(this, decodeString(""), borderColorLabel.getBackground());   
    
    if (BuildConfig.mode != 0) return;
    if (c == null) return;

    borderColorLabel.setBackground(c);
    borderColorLabel.setOpaque(true);
    // getRGB includes the alpha byte, so a fully opaque red (0xFFFF0000) becomes the text
    // "ffff0000". That is eight digits, and buildAttributes trims it to "ff0000".
    borderColorLabel.setText(Integer.toHexString(c.getRGB()));
  }

  void ignoreTextAction(ActionEvent e) {

  }

  void ignoreActionEvent(ActionEvent e) {

  }

  /**
   * As with the border swatch, the empty text makes buildAttributes drop the background color. The
   * old Color stays hidden on the label.
   */
  void clearBackgroundColor(ActionEvent e) {
    backgroundColorLabel.setText("");
    backgroundColorLabel.setOpaque(false);
  }

  /**
   * This works the same way as chooseBorderColor, but for the background swatch. A null result
   * from the chooser, or a nonzero mode, leaves the swatch as it was.
   */
  void chooseBackgroundColor(ActionEvent e) 
  {
    Color c = JColorChooser.showDialog(this, decodeString(""), backgroundColorLabel.getBackground());   
    
    if (BuildConfig.mode != 0) return;
    if (c == null) return;

    backgroundColorLabel.setBackground(c);
    backgroundColorLabel.setOpaque(true);
    backgroundColorLabel.setText(Integer.toHexString(c.getRGB()));
  }

  /**
   * Hides the dialog and marks it as cancelled, so that no attributes are built.
   */

  void cancelEdit(ActionEvent e) {
    // Hiding rather than disposing lets a caller's modal setVisible(true) return, and the flag
    // then makes buildAttributes yield null.
    cancelled = true;
    CssStyleDialog.this.setVisible(false);
  }

  /**
   * Hides the dialog and keeps the edited values.
   */

  void confirmEdit(ActionEvent e) {
    // Resetting the flag matters when the dialog is reused: an earlier cancel would otherwise
    // still make buildAttributes return null.
    cancelled = false;
    CssStyleDialog.this.setVisible(false);
  }

  /**
   * Closing the window counts as a cancel. Unlike cancelEdit, it also disposes the dialog.
   */
  void onWindowClosing(WindowEvent e) 
  {
    cancelled = true;
    setVisible(false);
    dispose();
  }

  /**
   * Opens the dialog in a new frame.
   */
  public static void main(String args[]) {
    // Runs the dialog on its own with a new parent frame. No editor or document is set, so
    // loadAttributes and buildAttributes must not be called on this instance.
    new CssStyleDialog(
      new JFrame(),
      true
    ).setVisible(true);
  }
  
  public void setVisible(boolean status) {
    // The size is forced on every call, hiding included, and before the mode check. When
    // BuildConfig.mode is nonzero, the dialog is neither shown nor hidden.
    setSize(440, 440);
    
    if (BuildConfig.mode != 0) return;
    
    // Centers the dialog on its owner. For example, an owner at screen x 100 with width 800 and a
    // dialog width of 440 gives x = 100 + 400 - 220 = 280. getLocationOnScreen only works on a
    // showing component, so an owner that is not shown, like the frame from main, leaves the
    // location unchanged.
    if (status == true && getParent().isShowing()) {
      setLocation( 
        (int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2),
        (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2)
      );
    }
    
    super.setVisible(status);
  } 

  /**
   * Copies passed attributes to internal structure, then loads values into
   * the appropriate fields.
   *
   * @param attrs An AttributeSet containing CSS attributes of tag or style class.
   */

  public void loadAttributes(AttributeSet attrs) {

    Object buffer;

    // attributes and attrs are the same object from here on, and buildAttributes later copies this
    // set.
    attributes = attrs;

    // Each length field follows the same pattern. When the mode is zero and the attribute is
    // present, the field shows its toString; in every other case the field is cleared, so text
    // left from an earlier load never survives.
    if ((buffer = attrs.getAttribute(CSS.Attribute.MARGIN_LEFT)) != null) {
      if (BuildConfig.mode != 0) marginLeftField.setText("");
      else
        if (attributes.containsAttribute(CSS.Attribute.MARGIN_LEFT, buffer)) {
          marginLeftField.setText(buffer.toString());
          if (BuildConfig.mode != 0) marginLeftField.setText("");
        }
        else marginLeftField.setText("");
    }
    else marginLeftField.setText("");

    if ((buffer = attrs.getAttribute(CSS.Attribute.MARGIN_RIGHT)) != null) {
      if (BuildConfig.mode != 0) marginRightField.setText("");
      else
        if (attributes.containsAttribute(CSS.Attribute.MARGIN_RIGHT, buffer)) {
          marginRightField.setText(buffer.toString());
          if (BuildConfig.mode != 0) marginRightField.setText("");
        }
        else marginRightField.setText("");
    }
    else marginRightField.setText("");

    if ((buffer = attrs.getAttribute(CSS.Attribute.MARGIN_TOP)) != null) {
      if (BuildConfig.mode != 0) marginTopField.setText("");
      else
        if (attributes.containsAttribute(CSS.Attribute.MARGIN_TOP, buffer)) {
          marginTopField.setText(buffer.toString());
          if (BuildConfig.mode != 0) marginTopField.setText("");
        }
        else marginTopField.setText("");
    }
    else marginTopField.setText("");

    if ((buffer = attrs.getAttribute(CSS.Attribute.MARGIN_BOTTOM)) != null) {
      if (BuildConfig.mode != 0) marginBottomField.setText("");
      else
        if (attributes.containsAttribute(CSS.Attribute.MARGIN_BOTTOM, buffer)) {
          marginBottomField.setText(buffer.toString());
          if (BuildConfig.mode != 0) marginBottomField.setText("");
        }
        else marginBottomField.setText("");
    }
    else marginBottomField.setText("");

    if ((buffer = attrs.getAttribute(CSS.Attribute.LINE_HEIGHT)) != null) {
      if (BuildConfig.mode != 0) lineHeightField.setText("");
      else
        if (attributes.containsAttribute(CSS.Attribute.LINE_HEIGHT, buffer)) {
          lineHeightField.setText(buffer.toString());
          if (BuildConfig.mode != 0) lineHeightField.setText("");
        }
        else lineHeightField.setText("");
    }
    else lineHeightField.setText("");

    if ((buffer = attrs.getAttribute(CSS.Attribute.TEXT_INDENT)) != null) {
      if (BuildConfig.mode != 0) textIndentField.setText("");
      else
        if (attributes.containsAttribute(CSS.Attribute.TEXT_INDENT, buffer)) {
          textIndentField.setText(buffer.toString());
          if (BuildConfig.mode != 0) textIndentField.setText("");
        }
        else textIndentField.setText("");
    }
    else textIndentField.setText("");

    // Colors load only when the mode is zero and the attribute is present. The label text is the
    // raw CSS value, and editor.parseColor supplies the background, so editor must be set whenever
    // a color is present.
    if ((BuildConfig.mode == 0) && ((buffer = attrs.getAttribute(CSS.Attribute.BACKGROUND_COLOR)) != null) &&
        (attributes.containsAttribute(CSS.Attribute.BACKGROUND_COLOR, buffer))) {
      try {
        backgroundColorLabel.setText(buffer.toString());
        backgroundColorLabel.setBackground(editor.parseColor(buffer.toString()));
        backgroundColorLabel.setOpaque(true);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    else {
      if (BuildConfig.mode == 0) backgroundColorLabel.setText("");

      backgroundColorLabel.setOpaque(false);
    }

    // The border color is handled in the same way as the background color, including a parse
    // failure leaving the old swatch Color in place.
    if ((BuildConfig.mode == 0) && ((buffer = attrs.getAttribute(CSS.Attribute.BORDER_COLOR)) != null) &&
        (attributes.containsAttribute(CSS.Attribute.BORDER_COLOR, buffer)) ) {
      try {
        borderColorLabel.setText(buffer.toString());
        borderColorLabel.setBackground(editor.parseColor(buffer.toString()));
        borderColorLabel.setOpaque(true);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
      else {
        if (BuildConfig.mode == 0) borderColorLabel.setText("");

        borderColorLabel.setOpaque(false);
      }

    // The model is rebuilt from editor.getStyleClasses() on every load, so setEditor must already
    // have been called. Replacing the model drops any earlier selection.
    styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));

    // The class value is cast to String. Because the combo is editable, setSelectedItem still
    // shows a class that is missing from the model.
    if ((buffer = (String) attrs.getAttribute(HTML.Attribute.CLASS)) != null) {
      if (BuildConfig.mode != 0) styleClassComboBox.setSelectedIndex(-1);
      else
        if (attributes.containsAttribute(HTML.Attribute.CLASS, buffer)) {
          styleClassComboBox.setSelectedItem(buffer);
          if (BuildConfig.mode != 0) styleClassComboBox.setSelectedIndex(-1);
        }
        else styleClassComboBox.setSelectedIndex(-1);
    }
    else styleClassComboBox.setSelectedIndex(-1);

    // The renderer comes from the editor as well, so the items are drawn however the editor
    // chooses.
    styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

    // A width is shown only when the mode is zero and all four side widths exist; the other three
    // sides are only checked for presence. The bottom width is converted to pixels, and the int
    // cast drops any fraction, so 2.7 shows as 2.
    if ((BuildConfig.mode == 0) &&
        (attributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH) != null) &&
        (attributes.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH) != null) &&
        (attributes.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH) != null) &&
        (attributes.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH) != null) &&
        attributes.containsAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH,
                                attributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH))) {
      borderWidthField.setText((int)CssUtil.parseLengthToPixels(attrs.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH).toString()) + "");
    }
    else borderWidthField.setText("");

    okButton.requestFocus();
  }

  /**
   * Builds a new AttributeSet based on the fields contained in
   * this JDialog, or returns null if the dialog was cancelled.
   */

  public AttributeSet buildAttributes() {
    int borderWidth;

    Object buffer;

    if (cancelled) return null;

    // The copy keeps every attribute not edited here, and it leaves the loaded set unchanged.
    SimpleAttributeSet sas = new SimpleAttributeSet(attributes);

    if (BuildConfig.mode == 0) {
      // A non-empty margin first replaces any old value. Text that parses as a float is stored as
      // the float's string plus a suffix, so "12" becomes "12.0" plus the suffix. Text that does
      // not parse, such as "auto", is stored as typed.
      if (!marginLeftField.getText().equals("")) {
        sas.removeAttribute(CSS.Attribute.MARGIN_LEFT);
        try {
          sas.addAttribute(CSS.Attribute.MARGIN_LEFT, Float.parseFloat(marginLeftField.getText()) + 
            decodeString(""));
        }

        catch (Throwable t) 
        { 
          sas.addAttribute(CSS.Attribute.MARGIN_LEFT, marginLeftField.getText());
        } 
      }
      else sas.removeAttribute(CSS.Attribute.MARGIN_LEFT);
    }

    // Only the left margin is gated on the mode; the right, top and bottom blocks run in every
    // mode. The empty check does not trim, so a field with only spaces counts as set, fails to
    // parse, and is stored raw.
    if (!marginRightField.getText().equals("")) {
      sas.removeAttribute(CSS.Attribute.MARGIN_RIGHT);
      try {
        sas.addAttribute(CSS.Attribute.MARGIN_RIGHT, 
           Float.parseFloat(marginRightField.getText()) + 
           decodeString(""));
      }
      catch (Throwable t) {
        sas.addAttribute(CSS.Attribute.MARGIN_RIGHT, marginRightField.getText());
      }
    }
    else sas.removeAttribute(CSS.Attribute.MARGIN_RIGHT);

    if (!marginTopField.getText().equals("")) {
      sas.removeAttribute(CSS.Attribute.MARGIN_TOP);
      try {
        sas.addAttribute(CSS.Attribute.MARGIN_TOP, Float.parseFloat(marginTopField.getText()) +
          decodeString(""));
      }
      catch (Throwable t) {
        sas.addAttribute(CSS.Attribute.MARGIN_TOP, marginTopField.getText());
      }
    }
    else sas.removeAttribute(CSS.Attribute.MARGIN_TOP);

    if (!marginBottomField.getText().equals("")) {
      sas.removeAttribute(CSS.Attribute.MARGIN_BOTTOM);
      try {
        sas.addAttribute(CSS.Attribute.MARGIN_BOTTOM, Float.parseFloat(marginBottomField.getText()) +
          decodeString(""));
      }
      catch (Throwable t) {
        sas.addAttribute(CSS.Attribute.MARGIN_BOTTOM, marginBottomField.getText());
      }
    }
    else sas.removeAttribute(CSS.Attribute.MARGIN_BOTTOM);

    // The line height goes through the document's StyleSheet.addCSSAttribute, which turns the text
    // into a CSS value, so setDocument must have been called. With a nonzero mode the value is
    // added and then removed again, even when the field is blank.
    if ((BuildConfig.mode == 0) && lineHeightField.getText().trim().equals("")) sas.removeAttribute(CSS.Attribute.LINE_HEIGHT);         
    else {
      document.getStyleSheet().addCSSAttribute(sas, CSS.Attribute.LINE_HEIGHT, 
                             lineHeightField.getText());

      if (BuildConfig.mode != 0) sas.removeAttribute(CSS.Attribute.LINE_HEIGHT);
    }

    // Unlike the margins, the text indent is stored exactly as typed, with no float conversion.
    if (!textIndentField.getText().equals("")) {
      sas.removeAttribute(CSS.Attribute.TEXT_INDENT);
      sas.addAttribute(CSS.Attribute.TEXT_INDENT, textIndentField.getText());
      if (BuildConfig.mode != 0) sas.removeAttribute(CSS.Attribute.TEXT_INDENT);
    }
    else sas.removeAttribute(CSS.Attribute.TEXT_INDENT);
 
    // The text only decides whether a background is set. The color itself comes from the swatch's
    // background Color.
    String param = backgroundColorLabel.getText();

    // An eight digit value carries an alpha prefix that is dropped
    if ((BuildConfig.mode == 0) && param.length() == 8) param = param.substring(2);
    
    // With a zero mode the color is applied when the text is non-empty; with a nonzero mode the
    // condition is reversed. StyleConstants.setBackground stores the Color under
    // StyleConstants.Background, so the CSS background attribute is removed and does not come
    // back.
    if ((BuildConfig.mode != 0) ? param.equals("") : (param.equals("") == false)) {
      sas.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
      StyleConstants.setBackground(sas, backgroundColorLabel.getBackground());
      if (BuildConfig.mode != 0) sas.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
    }
    else sas.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);

    param = borderColorLabel.getText();
    borderWidth = param.length();

    if (BuildConfig.mode == 0) {
      // The alpha byte is trimmed just as for the background, so "ffff0000" becomes "ff0000".
      if (param.length() == 8) param = param.substring(2);
      if (!"".isEmpty() && param.startsWith("") == true) param = param.substring(1);
      // The width field is converted to pixels and truncated, and it replaces the text length that
      // was stored in borderWidth just above.
      borderWidth = (int)CssUtil.parseLengthToPixels(borderWidthField.getText());
    }

    if (BuildConfig.mode == 0) {
      // When a color is set, the color, the border style and, for widths of zero or more, the
      // width are added through the editor's document stylesheet, not the document field. For
      // example, color "ff0000" with width 3 adds a border-width of "3". A negative width instead
      // strips all width and style attributes.
      if (param.equals("") == false) {
        ((HTMLDocument) editor.getEditorPane().getDocument()).getStyleSheet()
          .addCSSAttribute(sas, CSS.Attribute.BORDER_COLOR, "" + param);
        ((HTMLDocument) editor.getEditorPane().getDocument()).getStyleSheet()
          .addCSSAttribute(sas, CSS.Attribute.BORDER_STYLE, 
									  decodeString(""));
        if (borderWidth >= 0) 
          ((HTMLDocument) editor.getEditorPane().getDocument()).getStyleSheet()
            .addCSSAttribute(sas, CSS.Attribute.BORDER_WIDTH, borderWidth + "");
        else {
          sas.removeAttribute(CSS.Attribute.BORDER_WIDTH);
          sas.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
          sas.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
          sas.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
          sas.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
          sas.removeAttribute(CSS.Attribute.BORDER_STYLE);
        }          
      }
      else {
        // Without a color, a width is kept only if it is strictly positive. A width of zero
        // removes the width and style attributes, whereas with a color present a zero width is
        // written out.
        sas.removeAttribute(CSS.Attribute.BORDER_COLOR);

        if (borderWidth > 0) {
          ((HTMLDocument) editor.getEditorPane().getDocument()).getStyleSheet()
            .addCSSAttribute(sas, CSS.Attribute.BORDER_WIDTH, borderWidth + "");
        }
        else {
          sas.removeAttribute(CSS.Attribute.BORDER_WIDTH);
          sas.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
          sas.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
          sas.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
          sas.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
          sas.removeAttribute(CSS.Attribute.BORDER_STYLE);
        }
      }
    }
    else if (param.equals("") == false) {
      // With a nonzero mode and non-empty color text, the width and style attributes are removed
      // and the border color is left as it was.
      sas.removeAttribute(CSS.Attribute.BORDER_WIDTH);
      sas.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
      sas.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
      sas.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
      sas.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
      sas.removeAttribute(CSS.Attribute.BORDER_STYLE);
    }

    buffer = styleClassComboBox.getSelectedItem();

    // The class is removed for a nonzero mode, a null selection or blank text. Otherwise the
    // selected item, typed or picked, is stored; it is cast to String for the blank check.
    if (((BuildConfig.mode != 0) || (buffer == null)) ||
        (((String)styleClassComboBox.getSelectedItem()).trim().equals("") == true)) 
         sas.removeAttribute(HTML.Attribute.CLASS);
    else sas.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());

    return sas;
  }

  /**
   * Used only by buildAttributes for the line height. It must be set before buildAttributes
   * reaches that step.
   */
  public void setDocument(HTMLDocument document) {
    this.document = document;
  }

  /**
   * Needed by loadAttributes for the style classes, the renderer and color parsing, and by
   * buildAttributes for the border attributes.
   */
  public void setEditor(HTMLEditor editor) {
    this.editor = editor;
  }

  /**
   * Widgets created in initComponents; loadAttributes writes them and buildAttributes reads them
   * back.
   */
  private JLabel borderWidthLabel;
  private JTextField borderWidthField;
  private JLabel textIndentLabel;
  private JButton selectBorderColorButton;
  private JComboBox styleClassComboBox;
  private JLabel marginBottomLabel;
  private JPanel buttonPanel;
  private JTextField marginLeftField;
  private JPanel colorPanel;
  private JPanel marginPanel;
  private JLabel backgroundColorCaption;
  private JButton okButton;
  private JLabel backgroundColorLabel;
  private JLabel marginTopLabel;
  private JPanel contentPanel;
  private JLabel styleClassLabel;
  private JButton automaticBorderColorButton;
  private JTextField lineHeightField;
  private JLabel marginLeftLabel;
  private JLabel borderColorLabel;
  private JButton selectBackgroundColorButton;
  private JTextField marginTopField;
  private JButton cancelButton;
  private JTextField marginBottomField;
  private JLabel lineHeightLabel;
  private JTextField marginRightField;
  private JTextField textIndentField;
  private JLabel borderColorCaption;
  private JButton automaticBackgroundColorButton;
  private JLabel marginRightLabel;   
  
  private static String decodeString(String s) {
    // toCharArray returns a new array, so the XOR runs in place on that copy and s itself is not
    // changed.
    char[] value = s.toCharArray();
    int len = value.length;
    char[] val = value;
    int i = 0;

    // Each character is XORed with a five-value repeating key;
    // the first character is always processed.
    if (value.length == 0) return "";
    // The early return above matters because this do-while touches val[0] before testing i, which
    // would throw on an empty array.
    do
    {
      // i % 5 cycles through the key, so position 6 uses the same entry as position 1, and so on.
      val[i] ^= 
        ((i % 5) == 0) ? (char) 79 :
        ((i % 5) == 1) ? (char) 19 :
        ((i % 5) == 2) ? (char) 74 :
        ((i % 5) == 3) ? (char) 79 :
                         (char) 42;

      i++;
    } while (i < len);

    // The result is built from the XORed array.
    return new String(val); 
  }  
}
