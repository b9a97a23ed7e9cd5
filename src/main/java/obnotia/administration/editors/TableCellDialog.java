/*
 * Edits the attributes of one HTML table cell in a fixed-size modal dialog. A caller passes the
 * cell's attribute set to populateFromAttributes, which copies each value into the dialog's fields
 * and swatches. The caller then shows the dialog, and OK, Cancel or closing the window hides it
 * and records whether it was cancelled. buildAttributes then returns an edited copy of the stored
 * set, or null after a cancel. Listener objects made in initComponents reach the private handlers
 * through the static handle methods. setEditor must be called before populating, building or using
 * the browse and colour buttons, and the static EditorDocument.mode is read again on every call.
 */
package obnotia.administration.editors;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class TableCellDialog extends javax.swing.JDialog {
	private javax.swing.JLabel borderWidthLabel;
	private javax.swing.JTextField borderWidthField;
	private javax.swing.JLabel heightLabel;
	private javax.swing.JSeparator topSeparator;
	private javax.swing.ButtonGroup widthUnitGroup;
	private javax.swing.JTextField backgroundPictureField;
	private javax.swing.JLabel backgroundSectionLabel;
	private javax.swing.JButton backgroundColorAutomatic;
	private javax.swing.JButton selectBorderColorButton;
	private javax.swing.JComboBox styleClassComboBox;
	private javax.swing.JComboBox verticalAlignmentCombo;
	private javax.swing.JTextField rowSpanField;
	private javax.swing.JButton browseBackgroundPictureButton;
	private javax.swing.JSeparator borderSeparator;
	private javax.swing.JLabel horizontalAlignmentLabel;
	private javax.swing.JTextField widthField;
	private javax.swing.JCheckBox useBackgroundCheckBox;
	private javax.swing.JButton okButton;
	private javax.swing.JRadioButton heightPercentRadio;
	private javax.swing.JLabel sizeSectionLabel;
	private javax.swing.JLabel colSpanLabel;
	private javax.swing.JRadioButton widthPixelRadio;
	private javax.swing.JLabel styleClassLabel;
	private javax.swing.JButton selectBackgroundColorButton;
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel backgroundColorLabel;
	private javax.swing.JButton borderColorAutomatic;
	private javax.swing.JLabel borderSectionLabel;
	private javax.swing.JLabel rowSpanLabel;
	private javax.swing.JRadioButton heightPixelRadio;
	private javax.swing.JLabel verticalAlignmentLabel;
	private javax.swing.JSeparator bottomSeparator;
	private javax.swing.JPanel contentPanel;
	private javax.swing.ButtonGroup heightUnitGroup;
	private javax.swing.JComboBox horizontalAlignmentCombo;
	private javax.swing.JLabel widthLabel;
	private javax.swing.JLabel backgroundColorSwatch;
	private javax.swing.JTextField colSpanField;
	private javax.swing.JTextField heightField;
	private javax.swing.JLabel borderColorLabel;
	private javax.swing.JRadioButton widthPercentRadio;
	private javax.swing.JSeparator backgroundSeparator;
	private javax.swing.JLabel borderColorSwatch;
	/**
	 * Set by setFileChooser and may be null; in that case the browse action stops once the image
	 * browser has been tried.
	 */
	JFileChooser fileChooser;
	/**
	 * The set last passed to populateFromAttributes. buildAttributes copies it as its starting
	 * point, so populate must run before any build.
	 */
	javax.swing.text.AttributeSet currentAttributes;
	/**
	 * Cancel and window closing set this to true and OK sets it to false. While it is true,
	 * buildAttributes returns null.
	 */
	boolean cancelled=false;
	/**
	 * Supplies URL conversion, colour parsing, style classes, the style-class renderer, the
	 * useAwtDialogs switch and the editor pane whose stylesheet writes the CSS border values.
	 */
	HTMLEditor editor;
	/**
	 * Tried first by the browse button; a null value sends the browse action straight to the file
	 * dialogs.
	 */
	HtmlPageDialog imageBrowser;
	
	/**
	 * The modal argument is not read; the superclass always receives true.
	 */
	public TableCellDialog(java.awt.Frame parent, boolean modal) {
		super(parent, true);
		initComponents();
		// The picture field starts out disabled, so it takes the dialog's background to look
		// inactive until the background checkbox is ticked.
		backgroundPictureField.setBackground(getBackground());
		
	}
	
	// <editor-fold defaultstate="collapsed"> 
	private void initComponents() {
		// Builds every control on a panel with no layout manager, so each setBounds call is the
		// control's final position. setVisible later forces a 430 by 500 size so the OK and Cancel
		// row near y 420 fits.
		widthUnitGroup=new javax.swing.ButtonGroup();
		heightUnitGroup=new javax.swing.ButtonGroup();
		contentPanel=new javax.swing.JPanel();
		sizeSectionLabel=new javax.swing.JLabel();
		topSeparator=new javax.swing.JSeparator();
		verticalAlignmentLabel=new javax.swing.JLabel();
		verticalAlignmentCombo=new javax.swing.JComboBox();
		borderColorLabel=new javax.swing.JLabel();
		backgroundSectionLabel=new javax.swing.JLabel();
		backgroundSeparator=new javax.swing.JSeparator();
		widthField=new javax.swing.JTextField();
		widthLabel=new javax.swing.JLabel();
		heightLabel=new javax.swing.JLabel();
		heightField=new javax.swing.JTextField();
		widthPixelRadio=new javax.swing.JRadioButton();
		widthPercentRadio=new javax.swing.JRadioButton();
		heightPercentRadio=new javax.swing.JRadioButton();
		heightPixelRadio=new javax.swing.JRadioButton();
		useBackgroundCheckBox=new javax.swing.JCheckBox();
		rowSpanField=new javax.swing.JTextField();
		rowSpanLabel=new javax.swing.JLabel();
		colSpanField=new javax.swing.JTextField();
		colSpanLabel=new javax.swing.JLabel();
		borderSeparator=new javax.swing.JSeparator();
		borderSectionLabel=new javax.swing.JLabel();
		selectBorderColorButton=new javax.swing.JButton();
		borderColorSwatch=new javax.swing.JLabel();
		backgroundPictureField=new javax.swing.JTextField();
		browseBackgroundPictureButton=new javax.swing.JButton();
		backgroundColorLabel=new javax.swing.JLabel();
		backgroundColorSwatch=new javax.swing.JLabel();
		selectBackgroundColorButton=new javax.swing.JButton();
		okButton=new javax.swing.JButton();
		cancelButton=new javax.swing.JButton();
		bottomSeparator=new javax.swing.JSeparator();
		horizontalAlignmentLabel=new javax.swing.JLabel();
		horizontalAlignmentCombo=new javax.swing.JComboBox();
		backgroundColorAutomatic=new javax.swing.JButton();
		styleClassLabel=new javax.swing.JLabel();
		styleClassComboBox=new javax.swing.JComboBox();
		borderColorAutomatic=new javax.swing.JButton();
		borderWidthField=new javax.swing.JTextField();
		borderWidthLabel=new javax.swing.JLabel();
		setTitle(unscramble(""));
		setResizable(false);
		// Closing the window is routed to onWindowClosing, so it counts as a cancel rather than a
		// confirm.
		addWindowListener(new WindowCloseForwarder4(this));
		contentPanel.setLayout(null);
		sizeSectionLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		sizeSectionLabel.setText(unscramble(""));
		contentPanel.add(sizeSectionLabel);
		sizeSectionLabel.setBounds(10, 10, 60, 15);
		contentPanel.add(topSeparator);
		topSeparator.setBounds(70, 20, 340, 2);
		verticalAlignmentLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		verticalAlignmentLabel.setText(unscramble(""));
		contentPanel.add(verticalAlignmentLabel);
		verticalAlignmentLabel.setBounds(20, 70, 110, 15);
		// Editable, so the user can type an alignment that is not in the list, and buildAttributes
		// stores whatever item is selected.
		verticalAlignmentCombo.setEditable(true);
		verticalAlignmentCombo.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		verticalAlignmentCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{unscramble(""),unscramble(""),unscramble(""),unscramble(""),unscramble("")}));
		contentPanel.add(verticalAlignmentCombo);
		verticalAlignmentCombo.setBounds(130, 70, 100, 20);
		borderColorLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		borderColorLabel.setText(unscramble(""));
		contentPanel.add(borderColorLabel);
		borderColorLabel.setBounds(50, 190, 60, 15);
		backgroundSectionLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		backgroundSectionLabel.setText(unscramble(""));
		contentPanel.add(backgroundSectionLabel);
		backgroundSectionLabel.setBounds(10, 240, 70, 16);
		contentPanel.add(backgroundSeparator);
		backgroundSeparator.setBounds(80, 250, 330, 2);
		widthField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		contentPanel.add(widthField);
		widthField.setBounds(270, 50, 60, 19);
		widthLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		widthLabel.setText(unscramble(""));
		contentPanel.add(widthLabel);
		widthLabel.setBounds(270, 30, 60, 15);
		heightLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		heightLabel.setText(unscramble(""));
		contentPanel.add(heightLabel);
		heightLabel.setBounds(271, 80, 60, 16);
		heightField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		contentPanel.add(heightField);
		heightField.setBounds(270, 100, 60, 19);
		widthPixelRadio.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		// Each ButtonGroup makes the pixel and percent choices exclusive for its dimension, and
		// pixel is the default. Only the percent radios change what buildAttributes writes.
		widthPixelRadio.setSelected(true);
		widthPixelRadio.setText(unscramble(""));
		widthUnitGroup.add(widthPixelRadio);
		contentPanel.add(widthPixelRadio);
		widthPixelRadio.setBounds(340, 30, 100, 23);
		widthPercentRadio.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		widthPercentRadio.setText(unscramble(""));
		widthUnitGroup.add(widthPercentRadio);
		contentPanel.add(widthPercentRadio);
		widthPercentRadio.setBounds(340, 50, 100, 24);
		heightPercentRadio.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		heightPercentRadio.setText(unscramble(""));
		heightUnitGroup.add(heightPercentRadio);
		contentPanel.add(heightPercentRadio);
		heightPercentRadio.setBounds(340, 100, 100, 24);
		heightPixelRadio.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		heightPixelRadio.setSelected(true);
		heightPixelRadio.setText(unscramble(""));
		heightUnitGroup.add(heightPixelRadio);
		contentPanel.add(heightPixelRadio);
		heightPixelRadio.setBounds(340, 80, 100, 24);
		useBackgroundCheckBox.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		useBackgroundCheckBox.setText(unscramble(""));
		// This listener keeps the picture field's enabled state and colour in step with the
		// checkbox. It also fires for the programmatic doClick calls used elsewhere in the class.
		useBackgroundCheckBox.addChangeListener(new EditorChangeForwarderA(this));
		contentPanel.add(useBackgroundCheckBox);
		useBackgroundCheckBox.setBounds(10, 300, 230, 24);
		rowSpanField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		contentPanel.add(rowSpanField);
		rowSpanField.setBounds(130, 100, 70, 19);
		rowSpanLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		rowSpanLabel.setText(unscramble(""));
		contentPanel.add(rowSpanLabel);
		rowSpanLabel.setBounds(20, 100, 100, 15);
		colSpanField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		contentPanel.add(colSpanField);
		colSpanField.setBounds(130, 130, 70, 19);
		colSpanLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		colSpanLabel.setText(unscramble(""));
		contentPanel.add(colSpanLabel);
		colSpanLabel.setBounds(20, 130, 100, 15);
		contentPanel.add(borderSeparator);
		borderSeparator.setBounds(70, 170, 340, 2);
		borderSectionLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		borderSectionLabel.setText(unscramble(""));
		contentPanel.add(borderSectionLabel);
		borderSectionLabel.setBounds(10, 160, 60, 16);
		selectBorderColorButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		selectBorderColorButton.setText(unscramble(""));
		selectBorderColorButton.addActionListener(new EditorActionForwarderA(this));
		contentPanel.add(selectBorderColorButton);
		selectBorderColorButton.setBounds(190, 190, 100, 25);
		borderColorSwatch.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		contentPanel.add(borderColorSwatch);
		borderColorSwatch.setBounds(130, 190, 50, 20);
		backgroundPictureField.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		backgroundPictureField.setEnabled(false);
		contentPanel.add(backgroundPictureField);
		backgroundPictureField.setBounds(10, 330, 280, 19);
		browseBackgroundPictureButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		browseBackgroundPictureButton.setText(unscramble(""));
		browseBackgroundPictureButton.addActionListener(new EditorActionForwarderB(this));
		contentPanel.add(browseBackgroundPictureButton);
		browseBackgroundPictureButton.setBounds(300, 330, 100, 25);
		backgroundColorLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		backgroundColorLabel.setText(unscramble(""));
		contentPanel.add(backgroundColorLabel);
		backgroundColorLabel.setBounds(10, 270, 50, 15);
		backgroundColorSwatch.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		// Opaque from the start so its background shows the chosen colour. The border swatch
		// instead switches opacity on and off to show or hide its colour.
		backgroundColorSwatch.setOpaque(true);
		contentPanel.add(backgroundColorSwatch);
		backgroundColorSwatch.setBounds(60, 270, 70, 15);
		selectBackgroundColorButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		selectBackgroundColorButton.setText(unscramble(""));
		selectBackgroundColorButton.addActionListener(new EditorActionForwarderC(this));
		contentPanel.add(selectBackgroundColorButton);
		selectBackgroundColorButton.setBounds(140, 270, 100, 25);
		okButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		okButton.setText(unscramble(""));
		okButton.addActionListener(new EditorActionForwarderD(this));
		// A press on OK arrives before its action event, so focus moves to OK before confirm runs.
		okButton.addMouseListener(new MousePressHandler(this));
		contentPanel.add(okButton);
		okButton.setBounds(240, 420, 80, 25);
		cancelButton.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		cancelButton.setText(unscramble(""));
		cancelButton.addActionListener(new EditorActionForwarderE(this));
		contentPanel.add(cancelButton);
		cancelButton.setBounds(330, 420, 80, 25);
		contentPanel.add(bottomSeparator);
		bottomSeparator.setBounds(10, 410, 400, 2);
		horizontalAlignmentLabel.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		horizontalAlignmentLabel.setText(unscramble(""));
		contentPanel.add(horizontalAlignmentLabel);
		horizontalAlignmentLabel.setBounds(20, 40, 110, 15);
		horizontalAlignmentCombo.setEditable(true);
		horizontalAlignmentCombo.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		horizontalAlignmentCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{unscramble(""),unscramble(""),unscramble(""),unscramble(""),unscramble("")}));
		contentPanel.add(horizontalAlignmentCombo);
		horizontalAlignmentCombo.setBounds(130, 40, 100, 20);
		backgroundColorAutomatic.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		backgroundColorAutomatic.setLabel(unscramble(""));
		backgroundColorAutomatic.addActionListener(new EditorActionForwarderF(this));
		contentPanel.add(backgroundColorAutomatic);
		backgroundColorAutomatic.setBounds(250, 270, 110, 25);
		styleClassLabel.setText(unscramble(""));
		contentPanel.add(styleClassLabel);
		styleClassLabel.setBounds(10, 370, 60, 16);
		styleClassComboBox.setEditable(true);
		// With this off, focus can reach the style-class combo without the current focus owner's
		// input verifier being run first.
		styleClassComboBox.setVerifyInputWhenFocusTarget(false);
		contentPanel.add(styleClassComboBox);
		styleClassComboBox.setBounds(70, 370, 200, 20);
		borderColorAutomatic.setFont(new java.awt.Font(unscramble(""), java.awt.Font.PLAIN, 11));
		borderColorAutomatic.setLabel(unscramble(""));
		borderColorAutomatic.addActionListener(new EditorActionForwarderG(this));
		contentPanel.add(borderColorAutomatic);
		borderColorAutomatic.setBounds(300, 190, 110, 25);
		contentPanel.add(borderWidthField);
		borderWidthField.setBounds(150, 220, 30, 20);
		borderWidthLabel.setText(unscramble(""));
		contentPanel.add(borderWidthLabel);
		borderWidthLabel.setBounds(50, 220, 80, 16);
		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
		// Packs to the preferred size of a null-layout panel; setVisible overrides the result with
		// a fixed size.
		pack();
	}
	// </editor-fold> 
	
	private void clearBorderColor(java.awt.event.ActionEvent evt) {
		// Empty swatch text is what makes buildAttributes remove the CSS border colour. Turning
		// off opacity hides any colour left on the swatch.
		borderColorSwatch.setText("");
		borderColorSwatch.setOpaque(false);
	}
	
	/**
	 * Runs on mouse press, so focus leaves the field being edited before the OK action fires.
	 */
	private void focusOkButton(java.awt.event.MouseEvent evt) {
		okButton.requestFocus();
	}
	
	/**
	 * Empty text makes buildAttributes remove both the HTML and the CSS background colour. The
	 * swatch goes back to the dialog's own background.
	 */
	private void clearBackgroundColor (java.awt.event.ActionEvent evt) {
		backgroundColorSwatch.setText("");
		backgroundColorSwatch.setBackground(getBackground());
	}
	
	/**
	 * In mode 0 the image browser is tried first. Its resolved URL is passed through
	 * editor.convertUrl into the field, and the method returns even when that URL is null. If the
	 * browser throws, the method falls back to an AWT FileDialog when editor.useAwtDialogs is set,
	 * or otherwise to the JFileChooser. Either fallback needs a non-null fileChooser.
	 */
	private void browseBackgroundPicture(java.awt.event.ActionEvent evt) {
		int i=EditorDocument.mode;
		if(i==0) {
			if(imageBrowser!=null) try {
				if(i==0) if(fileChooser!=null) imageBrowser.setFileChooser(fileChooser);;
				imageBrowser.setVisible(true);
				String res=imageBrowser.getResolvedUrl();
				if(res!=null) backgroundPictureField.setText(editor.convertUrl(res));
				// doClick toggles the checkbox, so the isSelected guard makes this only ever tick
				// it. Ticking it also enables the field through onUseBackgroundChanged.
				if(res!=null && !useBackgroundCheckBox.isSelected()) useBackgroundCheckBox.doClick();
				return;
			} catch(Exception ex) { ex.printStackTrace(); if(i==0) return; }
			// This check also applies to the AWT branch, even though that branch never uses
			// fileChooser.
			if(fileChooser==null) return;
			if(editor.useAwtDialogs) {
				FileDialog fd=new FileDialog(new Frame(),unscramble(""),FileDialog.LOAD);
				fd.show();
				String fileName=fd.getFile();
				if(fileName!=null) {
					try {
						String path=fd.getDirectory();
						// The chosen directory and file name are joined into a File and turned
						// into a URL string before conversion. A failure is printed, and the
						// checkbox below is still ticked.
						backgroundPictureField.setText(editor.convertUrl(new File(path+fileName).toURL().toString()));
					} catch (Exception ex) { ex.printStackTrace(); }
					if(!useBackgroundCheckBox.isSelected()) useBackgroundCheckBox.doClick();
				}
				return;
			}
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			if(fileChooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {
				try {
					backgroundPictureField.setText(editor.convertUrl(fileChooser.getSelectedFile().toURL().toString()));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			} else return;
		}
		// Reached after an approved JFileChooser choice in mode 0, and it ticks the checkbox even
		// if the conversion above threw. In any other mode this line toggles the checkbox on every
		// call.
		if(i!=0 || !useBackgroundCheckBox.isSelected()) useBackgroundCheckBox.doClick();
	}
	
	/**
	 * The ChangeListener fires on every button-model change, including rollover and press, not
	 * just on selection. The method therefore reads isSelected each time and sets the state
	 * outright instead of toggling it.
	 */
	private void onUseBackgroundChanged(javax.swing.event.ChangeEvent evt) {
		int i=EditorDocument.mode;
		if(i==0) {
			if(useBackgroundCheckBox.isSelected()) {
				backgroundPictureField.setEnabled(true);
				backgroundPictureField.setBackground(java.awt.Color.white);
				return;
			}
			backgroundPictureField.setEnabled(false);
		}
		backgroundPictureField.setBackground(getBackground());
	}
	
	/**
	 * With AWT dialogs the cell dialog is hidden while the colour chooser is open and shown again
	 * afterwards. The chooser starts from the swatch's current background, and a null result
	 * (cancel) leaves the swatch unchanged.
	 */
	private void chooseBackgroundColor(java.awt.event.ActionEvent evt) {
		int i=EditorDocument.mode;
		if(i==0 && editor.useAwtDialogs) this.hide();
		java.awt.Color color = JColorChooser.showDialog(this, unscramble(""), backgroundColorSwatch.getBackground());
		if(i==0) {
			if(color!=null) {
				backgroundColorSwatch.setBackground(color);
				// toHexString of getRGB includes the alpha byte: opaque red 0xFFFF0000 gives
				// "ffff0000". buildAttributes drops the first two characters of such an
				// 8-character text.
				backgroundColorSwatch.setText(Integer.toHexString(color.getRGB()));
			}
		}
		// This runs whatever the mode, so with AWT dialogs the dialog is shown again even when the
		// hide above was skipped.
		if(editor.useAwtDialogs) this.show();
	}
	
	/**
	 * Works like chooseBackgroundColor, but it also makes the swatch opaque because
	 * clearBorderColor and populate can leave it transparent.
	 */
	private void chooseBorderColor(java.awt.event.ActionEvent evt) {
		int i=EditorDocument.mode;
		if(i==0 && editor.useAwtDialogs) this.hide();
		java.awt.Color color = JColorChooser.showDialog(this, unscramble(""), borderColorSwatch.getBackground());
		if(i==0) {
			if(color!=null) {
				borderColorSwatch.setBackground(color);
				borderColorSwatch.setOpaque(true);
				borderColorSwatch.setText(Integer.toHexString(color.getRGB()));
			}
		}
		if(editor.useAwtDialogs) this.show();
	}

	/**
	 * Only hides the dialog and marks it cancelled; the fields keep their edits until the next
	 * populate.
	 */
	private void cancel(java.awt.event.ActionEvent evt) {
		setVisible(false);
		cancelled=true;
	}
	
	/**
	 * Resetting the flag first lets a dialog reused after a cancel produce attributes again.
	 */
	private void confirm(java.awt.event.ActionEvent evt) {
		cancelled=false;
		setVisible(false);
	}
	
	private void onWindowClosing(java.awt.event.WindowEvent evt) {
		cancelled=true;
		setVisible(false);
	}
	
	/**
	 * Showing the dialog forces a 430 by 500 size and centres it on the parent. With the parent at
	 * screen x 100 and 800 wide, x = 100 + 400 - 215 = 285. The size is set first so getBounds
	 * already reports 430. getLocationOnScreen throws IllegalComponentStateException unless the
	 * parent is showing.
	 */
	public void setVisible(boolean vis) {
		if(vis) {
			this.setSize(430, 500);
			this.setLocation(
					(int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth()/2.0 - getBounds().getWidth()/2.0),
					(int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight()/2.0 - getBounds().getHeight()/2.0));
		}
		super.setVisible(vis);
	}

	/**
	 * Each attribute follows the same rule. A value that getAttribute returns and that
	 * containsAttribute confirms goes into its control; otherwise the control is cleared or reset.
	 * The values are cast to String, so a stored non-String value throws ClassCastException. In
	 * any mode other than 0, most controls are filled and then cleared again.
	 */
	public void populateFromAttributes(javax.swing.text.AttributeSet attr) {
		int i=EditorDocument.mode;
		currentAttributes = attr;
		String background = (String)attr.getAttribute(HTML.Attribute.BACKGROUND);
		if(i!=0 || (background!=null && currentAttributes.containsAttribute(HTML.Attribute.BACKGROUND, background))) {
			backgroundPictureField.setText(background);
			// Ticks the checkbox through doClick so the change listener also enables the picture
			// field; the line below unticks it the same way.
			if(i==0) if(!useBackgroundCheckBox.isSelected()) useBackgroundCheckBox.doClick();;
		} else {
			backgroundPictureField.setText("");
			if(useBackgroundCheckBox.isSelected()) useBackgroundCheckBox.doClick();
		}
		String color = (String)attr.getAttribute(HTML.Attribute.BGCOLOR);
		if(i!=0 || (color!=null && currentAttributes.containsAttribute(HTML.Attribute.BGCOLOR, color))) {
			try {
				// The text is set before parsing, so if parseColor throws, the swatch shows the
				// raw value with its old colour.
				backgroundColorSwatch.setText(color);
				backgroundColorSwatch.setBackground(editor.parseColor(color));
			} catch (Exception ex) { ex.printStackTrace(); }
		} else {
			backgroundColorSwatch.setText("");
			backgroundColorSwatch.setBackground(getBackground());
		}
		// Border colour is read as a CSS attribute object and handled through toString, unlike the
		// HTML attributes above it.
		Object borderColor = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
		if(i!=0 || (borderColor!=null && currentAttributes.containsAttribute(CSS.Attribute.BORDER_COLOR,borderColor))) {
			try {
				borderColorSwatch.setText(borderColor.toString());
				borderColorSwatch.setBackground(editor.parseColor(borderColor.toString())); 
				borderColorSwatch.setOpaque(true);
				
			} catch (Exception ex) { ex.printStackTrace(); }
		} else {
			borderColorSwatch.setText("");
			borderColorSwatch.setOpaque(false);
		}
		String align = (String)attr.getAttribute(HTML.Attribute.ALIGN);
		if(i!=0 || (align!=null && currentAttributes.containsAttribute(HTML.Attribute.ALIGN, align))) {
			// Lowercased so that a value such as "CENTER" matches a list item. Because the combo
			// is editable, JComboBox selects a value that is not in the list too.
			horizontalAlignmentCombo.setSelectedItem(align.toLowerCase());
			if(i!=0) horizontalAlignmentCombo.setSelectedItem(unscramble(""));
		} else {
			horizontalAlignmentCombo.setSelectedItem(unscramble(""));
		}
		String valign = (String)attr.getAttribute(HTML.Attribute.VALIGN);
		if(i!=0 || (valign!=null && currentAttributes.containsAttribute(HTML.Attribute.VALIGN, valign))) {
			verticalAlignmentCombo.setSelectedItem(valign.toLowerCase());
			if(i!=0) verticalAlignmentCombo.setSelectedItem(unscramble(""));;
		} else {
			verticalAlignmentCombo.setSelectedItem(unscramble(""));
		}
		String width = (String)attr.getAttribute(HTML.Attribute.WIDTH);
		String height = (String)attr.getAttribute(HTML.Attribute.HEIGHT);
		// An empty width counts as absent, so the field is cleared instead of showing nothing from
		// a present but empty attribute.
		if(i!=0 || (width!=null && !width.equals("") && currentAttributes.containsAttribute(HTML.Attribute.WIDTH, width))) {
			widthField.setText(width);;
			if(i!=0) widthField.setText("");
		} else {
			widthField.setText("");
		}
		if(i!=0 || (height!=null && !height.equals("") && currentAttributes.containsAttribute(HTML.Attribute.HEIGHT, height))) {
			heightField.setText(height);
			if(i!=0) heightField.setText("");
		} else {
			heightField.setText("");
		}
		String rowspan = (String)attr.getAttribute(HTML.Attribute.ROWSPAN);
		if(i!=0 || (rowspan!=null && currentAttributes.containsAttribute(HTML.Attribute.ROWSPAN, rowspan))) {
			rowSpanField.setText(rowspan);
			if(i!=0) rowSpanField.setText("");
		} else {
			rowSpanField.setText("");
		}
		String colspan = (String)attr.getAttribute(HTML.Attribute.COLSPAN);
		if(i!=0 || (colspan!=null && currentAttributes.containsAttribute(HTML.Attribute.COLSPAN, colspan))) {
			colSpanField.setText(colspan);
			if(i!=0) colSpanField.setText("");
		} else {
			colSpanField.setText("");
		}
		// The style-class list is rebuilt from the editor on every populate. An index of -1 means
		// no selection, which buildAttributes turns into removing CLASS.
		styleClassComboBox.setModel(new javax.swing.DefaultComboBoxModel(editor.getStyleClasses()));
		String className = (String)attr.getAttribute(HTML.Attribute.CLASS);
		if(i!=0 || (className!=null && currentAttributes.containsAttribute(HTML.Attribute.CLASS,className))) {
			styleClassComboBox.setSelectedItem(className);
			if(i!=0) styleClassComboBox.setSelectedIndex(-1);
		} else {
			styleClassComboBox.setSelectedIndex(-1);
		}
		styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
		// the border width is only shown when all four sides carry a width
		if(i==0 && currentAttributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH)!=null &&
			currentAttributes.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH)!=null &&
			currentAttributes.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH)!=null &&
			currentAttributes.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH)!=null) {
			// Only the bottom width is displayed. It is converted to pixels by
			// CssUtil.parseLengthToPixels and truncated by the int cast, so 2.7 would show as 2.
			if(currentAttributes.containsAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH, currentAttributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH))) {
				borderWidthField.setText(""+(int)CssUtil.parseLengthToPixels(currentAttributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH).toString()));
			} else {
				borderWidthField.setText("");
			}
		} else {
			borderWidthField.setText("");
		}
		// Focus goes to OK so that Enter or a click confirms straight away.
		okButton.requestFocus();
	}
	
	/**
	 * Returns null after a cancel. Otherwise it copies currentAttributes into a new
	 * SimpleAttributeSet and adds or removes each attribute on the copy, so the set given to
	 * populate is not modified.
	 */
	public javax.swing.text.AttributeSet buildAttributes() {
		int i=EditorDocument.mode;
		if(cancelled) return null;
		SimpleAttributeSet attr = new SimpleAttributeSet(currentAttributes);
		// Matching a particular list item means "no alignment", so ALIGN is removed. Any other
		// selection, typed or chosen, is stored as the selected object.
		if(horizontalAlignmentCombo.getSelectedItem().equals(unscramble(""))) attr.removeAttribute(HTML.Attribute.ALIGN);
		else {
			attr.addAttribute(HTML.Attribute.ALIGN, horizontalAlignmentCombo.getSelectedItem());
			if(i!=0) attr.removeAttribute(HTML.Attribute.ALIGN);
		}
		if(verticalAlignmentCombo.getSelectedItem().equals(unscramble(""))) attr.removeAttribute(HTML.Attribute.VALIGN);
		else {
			attr.addAttribute(HTML.Attribute.VALIGN, verticalAlignmentCombo.getSelectedItem());
			if(i!=0) attr.removeAttribute(HTML.Attribute.VALIGN);;
		}
		// An empty width field removes WIDTH. When percent is selected and the text lacks the
		// suffix, the suffix is appended before storing; pixel text is stored as typed.
		if(i!=0 || !widthField.getText().equals("")) {
			String width = widthField.getText();
			if(i!=0 || widthPercentRadio.isSelected()) if(i!=0 || !width.endsWith("")) width += "";
			attr.addAttribute(HTML.Attribute.WIDTH, width);
			if(i!=0) attr.removeAttribute(HTML.Attribute.WIDTH);
		} else {
			attr.removeAttribute(HTML.Attribute.WIDTH);
		}
		if(i!=0 || !heightField.getText().equals("")) {
			String height = heightField.getText();
			if(i!=0 || heightPercentRadio.isSelected()) if(i!=0 || !height.endsWith("")) height += "";
			attr.addAttribute(HTML.Attribute.HEIGHT, height);
			if(i!=0) attr.removeAttribute(HTML.Attribute.HEIGHT);
		} else {
			attr.removeAttribute(HTML.Attribute.HEIGHT);
		}
		// Swatch text comes from toHexString or from the attribute read in populate. An
		// 8-character value such as "ffff0000" loses its alpha pair and becomes "ff0000" before
		// the prefix check on the next line.
		String bgColor = backgroundColorSwatch.getText();
		boolean isTransparent = bgColor.length()==8;
		if(i!=0 || isTransparent) bgColor = bgColor.substring(2);
		if(i!=0 || bgColor.equals("")) {
			attr.removeAttribute(HTML.Attribute.BGCOLOR);
			attr.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
		} else {
			if(i!=0 || !bgColor.startsWith("")) bgColor = ""+bgColor;
			attr.addAttribute(HTML.Attribute.BGCOLOR, bgColor);
			// The CSS background colour is updated only when the copy already has one, so the two
			// stay equal without a CSS value being added.
			if(attr.getAttribute(CSS.Attribute.BACKGROUND_COLOR)!=null) attr.addAttribute(CSS.Attribute.BACKGROUND_COLOR, bgColor);
			if(i!=0) attr.removeAttribute(HTML.Attribute.BGCOLOR);;
			if(i!=0) attr.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
		}
		// The border colour gets the same 8-character alpha strip as the background colour.
		String borderColor = borderColorSwatch.getText();
		isTransparent = borderColor.length()==8;
		if(i!=0 || isTransparent) borderColor = borderColor.substring(2);
		isTransparent = !"".isEmpty() && borderColor.startsWith("");
		if(i!=0 || isTransparent) borderColor = borderColor.substring(1);
		// The width is parsed once and decides between the branches. With no colour, only a width
		// above 0 is written. With a colour, a width of 0 or more is written along with the colour
		// and style, and a negative width clears every border width and the style.
		int borderWidth = (int)CssUtil.parseLengthToPixels(borderWidthField.getText());
		if(borderColor.equals("")) {
			attr.removeAttribute(CSS.Attribute.BORDER_COLOR);
			if(borderWidth>0) {
				((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.BORDER_WIDTH, borderWidth+"");
			} else {
				attr.removeAttribute(CSS.Attribute.BORDER_WIDTH);
				attr.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
				attr.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
				attr.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
				attr.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
				attr.removeAttribute(CSS.Attribute.BORDER_STYLE);
			}
		} else {
			((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.BORDER_COLOR, ""+borderColor);
			((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.BORDER_STYLE, unscramble(""));
			if(borderWidth>=0) {
				((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.BORDER_WIDTH, borderWidth+"");
			} else {
				attr.removeAttribute(CSS.Attribute.BORDER_WIDTH);
				attr.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
				attr.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
				attr.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
				attr.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
				attr.removeAttribute(CSS.Attribute.BORDER_STYLE);
			}
		}
		// Span texts are stored exactly as typed, with no numeric check; an empty field removes
		// the attribute.
		if(i!=0 || !colSpanField.getText().equals("")) {
			attr.addAttribute(HTML.Attribute.COLSPAN, colSpanField.getText());
			if(i!=0) attr.removeAttribute(HTML.Attribute.COLSPAN);;
		} else {
			attr.removeAttribute(HTML.Attribute.COLSPAN);
		}
		if(i!=0 || !rowSpanField.getText().equals("")) {
			attr.addAttribute(HTML.Attribute.ROWSPAN, rowSpanField.getText());
			if(i!=0) attr.removeAttribute(HTML.Attribute.ROWSPAN);;
		} else {
			attr.removeAttribute(HTML.Attribute.ROWSPAN);
		}
		// A non-empty picture path is written only while the checkbox is ticked; unticking it
		// drops BACKGROUND but keeps the path in the field.
		if(i!=0 || backgroundPictureField.getText().equals("")) {
			attr.removeAttribute(HTML.Attribute.BACKGROUND);
		} else {
			if(i!=0 || useBackgroundCheckBox.isSelected()) {
				attr.addAttribute(HTML.Attribute.BACKGROUND, backgroundPictureField.getText());
				if(i!=0) attr.removeAttribute(HTML.Attribute.BACKGROUND);;
			} else {
				attr.removeAttribute(HTML.Attribute.BACKGROUND);
			}
		}
		// Because the combo is editable, the selected item can be typed text that is not one of
		// the editor's style classes.
		if(styleClassComboBox.getSelectedItem()!=null) {
			attr.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
		} else {
			attr.removeAttribute(HTML.Attribute.CLASS);
		}
		return attr;
	}
	
	/**
	 * In mode 0 a null chooser disables the browse button. setImageBrowser also sets the button,
	 * so whichever of the two runs last decides its state.
	 */
	public void setFileChooser(JFileChooser chooser) {
		if(chooser==null) { 
			browseBackgroundPictureButton.setEnabled(false);
			if(EditorDocument.mode!=0) browseBackgroundPictureButton.setEnabled(true);
		} else {
			browseBackgroundPictureButton.setEnabled(true);
		}
		fileChooser=chooser; 
	}
	
	/**
	 * With no image browser in mode 0, the button stays enabled only if a file chooser is already
	 * set. Calling setFileChooser first therefore matters.
	 */
	public void setImageBrowser(HtmlPageDialog imageBrowser) {
		int i=EditorDocument.mode;
		if(imageBrowser==null) { 
			if(i!=0) browseBackgroundPictureButton.setEnabled(true);
			else if(fileChooser==null) { browseBackgroundPictureButton.setEnabled(false); if(i!=0) browseBackgroundPictureButton.setEnabled(true); } 
			else browseBackgroundPictureButton.setEnabled(true);
		} else {
			browseBackgroundPictureButton.setEnabled(true);
		}
		this.imageBrowser=imageBrowser; 
	}
	
	/**
	 * Must be called before populateFromAttributes, buildAttributes or the browse and colour
	 * buttons, because they all call the editor.
	 */
	public void setEditor(HTMLEditor editor) { this.editor=editor; }

	/**
	 * These static methods are the only path from the listener objects made in initComponents to
	 * the private handlers; each one passes its event through unchanged.
	 */
	static void handleWindowClosing(TableCellDialog dialog, WindowEvent evt) {
		dialog.onWindowClosing(evt);
	}

	static void handleUseBackgroundChanged(TableCellDialog dialog, ChangeEvent evt) {
		dialog.onUseBackgroundChanged(evt);
	}

	static void handleChooseBorderColor(TableCellDialog dialog, ActionEvent evt) {
		dialog.chooseBorderColor(evt);
	}

	static void handleBrowseBackgroundPicture(TableCellDialog dialog, ActionEvent evt) {
		dialog.browseBackgroundPicture(evt);
	}

	static void handleChooseBackgroundColor(TableCellDialog dialog, ActionEvent evt) {
		dialog.chooseBackgroundColor(evt);
	}

	static void handleConfirm(TableCellDialog dialog, ActionEvent evt) {
		dialog.confirm(evt);
	}

	static void handleFocusOkButton(TableCellDialog dialog, MouseEvent evt) {
		dialog.focusOkButton(evt);
	}

	static void handleCancel(TableCellDialog dialog, ActionEvent evt) {
		dialog.cancel(evt);
	}

	static void handleClearBackgroundColor(TableCellDialog dialog, ActionEvent evt) {
		dialog.clearBackgroundColor(evt);
	}

	static void handleClearBorderColor(TableCellDialog dialog, ActionEvent evt) {
		dialog.clearBorderColor(evt);
	}

    // Decodes a string literal by XOR with a repeating five-value key.
    private static String unscramble(String s) {
        char[] s_arr=s.toCharArray();
        // An empty input returns at once, so the loop below never runs on an empty array.
        if (s_arr.length == 0) return "";
        final int l=s_arr.length;
        boolean cond=(l>1);
        // For a one-character input, cond starts false, so the first test assigns true and yields
        // true and index 0 is still processed. The next test, 1 < 1, ends the loop. Longer inputs
        // use the plain bound.
        for(int i=0; (cond)?i<l:(cond=true); i++)
            s_arr[i] ^= (((i%5==0)?9:((i%5==1)?73:((i%5==2)?90:((i%5==3)?60:63)))));
        return new String(s_arr);
    }	
}
