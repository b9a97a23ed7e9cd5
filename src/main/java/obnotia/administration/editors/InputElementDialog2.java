/*
 * Modal Swing dialog that edits the attributes of an HTML input element. loadAttributes copies
 * name, value, size, type and style class from an AttributeSet into absolutely positioned fields;
 * the user then confirms or cancels, and buildAttributes returns a modified copy of that set, or
 * null after a cancel. The stored set, the cancelled flag and the editor reference link these
 * calls. The caller therefore assigns editor, calls loadAttributes, shows the dialog, and only
 * then calls buildAttributes. EditorDocument.mode gates most behaviour: outside mode 0 the dialog
 * is not shown and most fields are cleared rather than filled.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

public class InputElementDialog2 extends JDialog
{
	/**
	 * Konstruktor obiektu pobierającego podstawowe dane dotyczące pola edycyjnego jednego wiersza.
	 */
	public InputElementDialog2(Frame owner, boolean modal)
	{
		// The dialog is always created modal, so once shown, setVisible(true) blocks the caller
		// until confirm, cancel or a window close hides it.
		super(owner, true);
		initComponents();
	}

	/**
	 * Inicjalizuje komponenty okna dialogu.
	 */
	private void initComponents()
	{
		contentPanel = new JPanel();
		titleLabel = new JLabel();
		topSeparator = new JSeparator();
		typeLabel = new JLabel();
		fieldTypeComboBox = new JComboBox();
		sizeField = new JTextField();
		nameField = new JTextField();
		sizeLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		bottomSeparator = new JSeparator();
		nameLabel = new JLabel();
		valueLabel = new JLabel();
		valueField = new JTextField();
		classLabel = new JLabel();
		styleClassComboBox = new JComboBox();

		// The window title, label texts and font family names all pass through decodeString rather
		// than being used as written.
		setTitle(decodeString(""));
		setResizable(false);
		// Window-close events from this listener reach closeAsCancel through forwardWindowClose,
		// so closing the frame counts as a cancel.
		addWindowListener(new WindowCloseForwarder7(this));

		//======== contentPanel ========
		{
			// With no layout manager, every component needs explicit bounds. Rows sit 30 pixels
			// apart, from the name at y 40 down to the class at y 160, with labels at x 20 and
			// inputs at x 130.
			contentPanel.setLayout(null);

			//---- titleLabel ----
			titleLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			titleLabel.setText(decodeString(""));
			contentPanel.add(titleLabel);
			titleLabel.setBounds(10, 10, 150, 15);
			contentPanel.add(topSeparator);
			topSeparator.setBounds(170, 18, 250, 2);

			//---- typeLabel ----
			typeLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			typeLabel.setText(decodeString(""));
			contentPanel.add(typeLabel);
			typeLabel.setBounds(20, 130, 100, 15);

			//---- fieldTypeComboBox ----
			fieldTypeComboBox.setEditable(true);
			fieldTypeComboBox.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[]
				{
					decodeString(""),
					decodeString("")
				}));
			fieldTypeComboBox.addActionListener(new ListActionForwarderA(this));
			contentPanel.add(fieldTypeComboBox);
			fieldTypeComboBox.setBounds(130, 130, 100, 20);

			//---- sizeField ----
			sizeField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			contentPanel.add(sizeField);
			sizeField.setBounds(130, 100, 100, 21);

			//---- nameField ----
			nameField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			contentPanel.add(nameField);
			nameField.setBounds(130, 40, 290, 21);

			//---- sizeLabel ----
			sizeLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			sizeLabel.setText(decodeString(""));
			contentPanel.add(sizeLabel);
			sizeLabel.setBounds(20, 100, 100, 15);

			//---- okButton ----
			okButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			okButton.setText(decodeString(""));
			okButton.addActionListener(new ListActionForwarderB(this));
			okButton.addMouseListener(new InputElementMousePressHandler(this));
			contentPanel.add(okButton);
			okButton.setBounds(250, 210, 80, 25);

			//---- cancelButton ----
			cancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			cancelButton.setText(decodeString(""));
			cancelButton.addActionListener(new ListActionForwarderC(this));
			contentPanel.add(cancelButton);
			cancelButton.setBounds(340, 210, 80, 25);
			contentPanel.add(bottomSeparator);
			bottomSeparator.setBounds(20, 190, 400, 2);

			//---- nameLabel ----
			nameLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			nameLabel.setText(decodeString(""));
			contentPanel.add(nameLabel);
			nameLabel.setBounds(20, 40, 100, 15);

			//---- valueLabel ----
			valueLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			valueLabel.setText(decodeString(""));
			contentPanel.add(valueLabel);
			valueLabel.setBounds(20, 70, 100, 15);

			//---- valueField ----
			valueField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			contentPanel.add(valueField);
			valueField.setBounds(130, 70, 290, 21);

			//---- classLabel ----
			classLabel.setText(decodeString(""));
			contentPanel.add(classLabel);
			classLabel.setBounds(20, 160, 60, 14);

			// The box is editable so a class name absent from the editor's list can be entered;
			// the list itself is filled later, in loadAttributes.
			styleClassComboBox.setEditable(true);
			contentPanel.add(styleClassComboBox);
			styleClassComboBox.setBounds(130, 160, 130, 20);
		}
		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
		// pack runs here, but the final 440 by 290 size is applied each time setVisible is called.
		pack();
	}

	/**
	 * Powoduje uzyskanie fokusu przez odpowiedni przycisk w dialogu.
	 */
	private void focusOkButton(MouseEvent thisEvent)
	{
		okButton.requestFocus();
	}

	/**
	 * Obsługuje zmianę typu pola edycyjnego; nie wykonuje żadnej akcji.
	 */
	private void onTypeChange(ActionEvent thisEvent)
	{
	}

	/**
	 * Powoduje zamknięcie okna dialogu, a także ustawienie wartości zmiennej <code>cancelled</code> na <code>true</code>,
	 * co pozwala na identyfikację tej sytuacji w innych klasach.
	 */
	private void cancel(ActionEvent thisEvent)
	{
		// buildAttributes checks the flag set here. It stays true until confirm clears it, so
		// after a cancel a confirm is needed before buildAttributes returns a set again.
		setVisible(false);
		cancelled = true;
	}

	/**
	 * Powoduje zamknięcie okna dialogu, a także ustawienie wartości zmiennej <code>cancelled</code> na <code>false</code>,
	 * co pozwala na identyfikację tej sytuacji w innych klasach.
	 */
	private void confirm(ActionEvent thisEvent)
	{
	    cancelled = false;
	    setVisible(false);
	}

	/**
	 * Obsługuje próbę zamknięcia okna dialogu i w rezultacie postępuje tak, jak w przypadku kliknięcia na przycisk <code>Cancel</code>.
	 */
	private void closeAsCancel(WindowEvent thisEvent)
	{
	    // A window close has the same outcome as the Cancel button: buildAttributes then returns
	    // null.
	    cancelled = true;
	    setVisible(false);
	}

	/**
	 * Nadpisuje metodę <code>javax.swing.JDialog.setVisible()</code>, ustawiając rozmiar okna i wyśrodkowując je względem okna nadrzędnego.
	 */
	public void setVisible(boolean visible)
	{
		// The size is forced on every call, in any mode, replacing what pack computed for the
		// absolutely laid out panel. A height of 290 leaves room below the buttons, whose bottom
		// edge is at y 235, plus the window decorations.
		setSize(440, 290);
		// Outside mode 0 neither the location nor the visibility changes; only the size is set.
		if (EditorDocument.mode == 0)
			{
				// The dialog is centred on its parent. With the parent at x 100 and 800 wide and
				// this dialog 440 wide, x = 100 + 400 - 220 = 280; y is computed the same way from
				// the heights. getLocationOnScreen requires the parent to be showing.
				if (visible)
					setLocation((int) (this.getParent().getLocationOnScreen().x + this.getParent().getBounds().getWidth() / 2 - this.getBounds().getWidth() / 2), (int) (this.getParent().getLocationOnScreen().y + this.getParent().getBounds().getHeight() / 2 - this.getBounds().getHeight() / 2));
				super.setVisible(visible);
			}
	}

	/**
	 * Wczytuje wartości atrybutów istotnych z punktu widzenia obiektów reprezentujących pola edycyjne okna strony WWW
	 * (znacznik <code>&lt;input /&gt;</code>).
	 *
	 * @param attributes Zbiór atrybutów, na którym operuje metoda.
	 */
	public void loadAttributes(AttributeSet attributes)
	{
		// Wczytaj najpierw nazwę i wartość.
		this.attributes = attributes;
		String sourceString;
        // The mode is read once, so every decision in this method uses the same value.
        int mode = EditorDocument.mode;

		// The name is copied only when present and in mode 0; otherwise nameField keeps its
		// previous text instead of being emptied.
		sourceString = (String) attributes.getAttribute(HTML.Attribute.NAME);
		if (mode == 0 && sourceString != null)
			nameField.setText(sourceString);
		// Value and size follow one pattern. The field gets the string only in mode 0 and only
		// when the set reports containing that exact key and value pair; in every other case it is
		// set to an empty string.
		sourceString = (String) attributes.getAttribute(HTML.Attribute.VALUE);
		if (sourceString != null)
			if (mode == 0 && this.attributes.containsAttribute(HTML.Attribute.VALUE, sourceString))
				valueField.setText(sourceString);
            else			
                valueField.setText("");		
		else
			valueField.setText("");		
		if ((sourceString = (String) attributes.getAttribute(HTML.Attribute.SIZE)) != null)
			if (mode == 0 && this.attributes.containsAttribute(HTML.Attribute.SIZE, sourceString))
				sizeField.setText(sourceString);
            else			
                sizeField.setText("");		
		else
			sizeField.setText("");
		// The type string is read before the mode test, so outside mode 0 it stays in sourceString
		// and reaches the class check below.
		sourceString = (String) attributes.getAttribute(HTML.Attribute.TYPE);
		if (mode == 0)
			{
				if (sourceString != null)
					if (this.attributes.containsAttribute(HTML.Attribute.TYPE, sourceString))
						fieldTypeComboBox.setSelectedItem(sourceString.toLowerCase());

				// In mode 0 the class list is rebuilt from the editor on every load, so editor
				// must be assigned before this call.
				styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
				sourceString = (String) attributes.getAttribute(HTML.Attribute.CLASS);
			}
		// In mode 0 this tests the class string; outside it, it tests the type string, but both
		// inner branches then clear the selection because the mode test fails.
		if (sourceString != null)
			if (mode == 0 && this.attributes.containsAttribute(HTML.Attribute.CLASS, sourceString))
				styleClassComboBox.setSelectedItem(sourceString);
			else
				styleClassComboBox.setSelectedIndex(-1);		
		else
			styleClassComboBox.setSelectedIndex(-1);
		// editor is used here in every mode, so it must be non-null even outside mode 0.
		styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
		okButton.requestFocus();
	}

	/**
	 * Buduje zbiór atrybutów pola edycyjnego na podstawie danych wybranych w oknie dialogu.
	 *
	 * @return Wygenerowany zbiór atrybutów pola edycyjnego albo <code>null</code>, jeśli dialog anulowano.
	 */
	public AttributeSet buildAttributes()
	{
	    int mode = EditorDocument.mode;
		// Any cancel, by button or by window close, yields null. Otherwise the result starts as a
		// copy of the set passed to loadAttributes, so that call must come first.
		if (this.cancelled == true)
			return null;
		SimpleAttributeSet retVal = new SimpleAttributeSet(attributes);

		// Type, name and value are written even when empty, so a blank name field gives NAME an
		// empty string rather than removing it.
		retVal.addAttribute(HTML.Attribute.TYPE, fieldTypeComboBox.getSelectedItem());
		retVal.addAttribute(HTML.Attribute.NAME, nameField.getText());
		retVal.addAttribute(HTML.Attribute.VALUE, valueField.getText());
		// Outside mode 0 the size attribute is dropped and the class is left as copied from the
		// original set.
		if (mode != 0)
			{
				retVal.removeAttribute(HTML.Attribute.SIZE);
				return retVal;
			}
		retVal.addAttribute(HTML.Attribute.SIZE, sizeField.getText());
		// A null or empty class selection removes CLASS. For example, clearing the editable class
		// box before pressing OK drops the attribute from the result.
		if (styleClassComboBox.getSelectedItem() != null && !styleClassComboBox.getSelectedItem().equals(""))
		    retVal.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        else
            retVal.removeAttribute(HTML.Attribute.CLASS);
		return retVal;
	}

	/**
	 * Ustala aktualnie używany obiekt wybierającego pliki.
	 *
	 * @param fileChooser Używany obiekt klasy <code>javax.swing.JFileChooser</code>
	 */
	public void setFileChooser(JFileChooser fileChooser)
	{
		this.fileChooser = fileChooser;
	}

	/**
	 * These static, package-visible bridges hand events to the private handlers, so other code in
	 * the package can trigger them given a dialog reference.
	 */
	static void forwardWindowClose(InputElementDialog2 dialog, WindowEvent thisEvent)
	{
		dialog.closeAsCancel(thisEvent);
	}

	/**
	 * Type changes end in onTypeChange, which has no body, so the combo box matters only when
	 * buildAttributes reads it.
	 */
	static void forwardTypeChange(InputElementDialog2 dialog, ActionEvent thisEvent)
	{
		dialog.onTypeChange(thisEvent);
	}

	static void forwardOk(InputElementDialog2 dialog, ActionEvent thisEvent)
	{
		dialog.confirm(thisEvent);
	}

	static void forwardFocusOk(InputElementDialog2 dialog, MouseEvent thisEvent)
	{
		dialog.focusOkButton(thisEvent);
	}

	static void forwardCancel(InputElementDialog2 dialog, ActionEvent thisEvent)
	{
		dialog.cancel(thisEvent);
	}

	private JPanel contentPanel;
	private JLabel titleLabel;
	private JSeparator topSeparator;
	private JLabel typeLabel;
	private JComboBox fieldTypeComboBox;
	private JTextField sizeField;
	private JTextField nameField;
	private JLabel sizeLabel;
	private JButton okButton;
	private JButton cancelButton;
	private JSeparator bottomSeparator;
	private JLabel nameLabel;
	private JLabel valueLabel;
	private JTextField valueField;
	private JLabel classLabel;
	private JComboBox styleClassComboBox;
	JFileChooser fileChooser;
	/**
	 * Set by loadAttributes and copied by buildAttributes; edits are applied to the copy, not to
	 * this set.
	 */
	AttributeSet attributes;
	/**
	 * Starts false, so buildAttributes returns a set even for a dialog that was never shown.
	 */
	boolean cancelled = false;
	/**
	 * Source of the style class list and its renderer. It has no setter here and must be assigned
	 * by code in the package before loadAttributes.
	 */
	HTMLEditor editor;

	/**
	 * XORs each character with one of five key values chosen by its index modulo 5; for example,
	 * the character at index 7 uses the case-2 key. Because XOR is its own inverse, a second call
	 * on the result restores the input.
	 */
	private static String decodeString(String message)
	{
		int messageLength, index;
		char[] messageCharArray;
		boolean equalZero = false;

		messageCharArray = message.toCharArray();
		messageLength = messageCharArray.length;
		if (messageLength <= 1)
			equalZero = true;
		index = 0;
		// equalZero alternates between transforming one character and checking for the end. An
		// empty input stops at the first check, while a single character is still transformed once
		// before the loop ends.
		while (true)
			{
				if (!equalZero)
					{
						int mod;

						switch ((mod = index % 5))
							{
							case 0:
								mod = 59;
								break;

							case 1:
								mod = 85;
								break;

							case 2:
								mod = 16;
								break;

							case 3:
								mod = 39;
								break;

							default:
								mod = 105;
								break;
							}
						messageCharArray[index] ^= mod;
						index++;
						if (messageLength != 0)
							equalZero = true;
					}
				else
					{
						if (index >= messageLength)
							break;
						equalZero = false;
					}
			}
		return new String(messageCharArray);
	}
}
