/*
 * Modal Swing dialog that edits the attributes of an HTML textarea element. loadAttributes fills
 * name, content, cols, rows and style class from an AttributeSet; the user confirms or cancels,
 * and buildAttributes returns a modified copy of that set, or null after a cancel. The content is
 * read from the Document stored under StyleConstants.ModelAttribute and written back as the VALUE
 * attribute. The stored set, the cancelled flag and the editor reference tie the calls together,
 * so editor is assigned before loadAttributes, and buildAttributes is called after the dialog
 * closes. EditorDocument.mode gates most steps.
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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class TextAreaDialog extends JDialog
{
	/**
	 * Konstruktor obiektu pobierającego podstawowe dane dotyczące obszaru tekstu.
	 */
	public TextAreaDialog(Frame owner, boolean modal)
	{
		// The dialog is always created modal, so once shown it blocks its caller until confirm,
		// cancel or a window close hides it.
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
		headerSeparator = new JSeparator();
		rowsLabel = new JLabel();
		rowsField = new JTextField();
		nameField = new JTextField();
		colsLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		titleSeparator = new JSeparator();
		nameLabel = new JLabel();
		valueLabel = new JLabel();
		colsField = new JTextField();
		scrollPane = new JScrollPane();
		textArea = new JTextArea();
		classLabel = new JLabel();
		styleClassComboBox = new JComboBox();

		// The title, label texts and font family names pass through decodeString instead of being
		// used as written.
		setTitle(decodeString(""));
		setResizable(false);
		// This listener's window-close events reach closeAsCancel through forwardWindowClose, so
		// closing the frame acts as Cancel.
		addWindowListener(new WindowCloseForwarder6(this));

		//======== contentPanel ========
		{
			// With no layout manager, every component gets explicit bounds: the content area spans
			// y 70 to 140, cols sit at y 150, rows at 180, class at 210 and the buttons at 260.
			contentPanel.setLayout(null);

			//---- titleLabel ----
			titleLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			titleLabel.setText(decodeString(""));
			contentPanel.add(titleLabel);
			titleLabel.setBounds(10, 10, 150, 15);
			contentPanel.add(headerSeparator);
			headerSeparator.setBounds(170, 18, 250, 2);

			//---- rowsLabel ----
			rowsLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			rowsLabel.setText(decodeString(""));
			contentPanel.add(rowsLabel);
			rowsLabel.setBounds(20, 180, 100, 15);

			//---- rowsField ----
			rowsField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			contentPanel.add(rowsField);
			rowsField.setBounds(130, 180, 100, 21);

			//---- nameField ----
			nameField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			contentPanel.add(nameField);
			nameField.setBounds(130, 40, 290, 21);

			//---- colsLabel ----
			colsLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			colsLabel.setText(decodeString(""));
			contentPanel.add(colsLabel);
			colsLabel.setBounds(20, 150, 100, 15);

			//---- okButton ----
			okButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			okButton.setText(decodeString(""));
			okButton.addActionListener(new TableActionForwarderA(this));
			okButton.addMouseListener(new TextAreaMousePressHandler(this));
			contentPanel.add(okButton);
			okButton.setBounds(250, 260, 80, 25);

			//---- cancelButton ----
			cancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			cancelButton.setText(decodeString(""));
			cancelButton.addActionListener(new TableActionForwarderB(this));
			contentPanel.add(cancelButton);
			cancelButton.setBounds(340, 260, 80, 25);
			contentPanel.add(titleSeparator);
			titleSeparator.setBounds(20, 250, 400, 2);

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

			//---- colsField ----
			colsField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
			contentPanel.add(colsField);
			colsField.setBounds(130, 150, 100, 21);

			//======== scrollPane ========
			{

				//---- textArea ----
				scrollPane.setViewportView(textArea);
			}
			// Only the scroll pane receives bounds; the text area inside it scrolls when its
			// content exceeds the 290 by 70 box.
			contentPanel.add(scrollPane);
			scrollPane.setBounds(130, 70, 290, 70);

			//---- classLabel ----
			classLabel.setText(decodeString(""));
			contentPanel.add(classLabel);
			classLabel.setBounds(20, 210, 60, 14);

			// The box is editable so a class missing from the editor's list can be typed; the list
			// itself is loaded in loadAttributes.
			styleClassComboBox.setEditable(true);
			contentPanel.add(styleClassComboBox);
			styleClassComboBox.setBounds(130, 210, 130, 20);
		}
		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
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
	 * Powoduje zamknięcie okna dialogu, a także ustawienie wartości zmiennej <code>cancelled</code> na <code>true</code>,
	 * co pozwala na identyfikację tej sytuacji w innych klasach.
	 */
	private void cancel(ActionEvent thisEvent)
	{
		// buildAttributes reads the flag set here, and it stays true until confirm clears it.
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
	    // A window close therefore behaves like Cancel, and buildAttributes returns null.
	    cancelled = true;
	    setVisible(false);
	}

	/**
	 * Nadpisuje metodę <code>javax.swing.JDialog.setVisible()</code>, ustawiając rozmiar okna i wyśrodkowując je względem okna nadrzędnego.
	 */
	public void setVisible(boolean visible)
	{
		// A height of 340 covers the buttons, whose bottom edge is at y 285, plus the window
		// decorations. The size is set on every call, in any mode.
		setSize(440, 340);
		// In a mode other than 0 the call stops after resizing, leaving visibility and location
		// unchanged.
		if (EditorDocument.mode == 0)
			{
				// Centring example: with the parent at y 50 and 600 high and the dialog 340 high,
				// y = 50 + 300 - 170 = 180. The parent must be showing for getLocationOnScreen to
				// succeed.
				if (visible)
					setLocation((int) (this.getParent().getLocationOnScreen().x + this.getParent().getBounds().getWidth() / 2 - this.getBounds().getWidth() / 2), (int) (this.getParent().getLocationOnScreen().y + this.getParent().getBounds().getHeight() / 2 - this.getBounds().getHeight() / 2));
				super.setVisible(visible);
			}
	}

	/**
	 * Wczytuje wartości atrybutów istotnych z punktu widzenia obiektów reprezentujących obszary tekstu (znacznik <code>&lt;textarea /&gt;</code>).
	 *
	 * @param attributes Zbiór atrybutów, na którym operuje metoda.
	 */
	public void loadAttributes(AttributeSet attributes)
	{
		// Wczytaj najpierw nazwę i wartość.
		this.attributes = attributes;
		String sourceString;
		Document doc;
        int mode = EditorDocument.mode;

		// Each text field follows the same rule. It receives the attribute string only in mode 0
		// and only when the set reports that exact key and value; otherwise it is emptied, so no
		// text from a previous load survives.
		if ((sourceString = (String) attributes.getAttribute(HTML.Attribute.NAME)) != null)
			if (mode == 0 && this.attributes.containsAttribute(HTML.Attribute.NAME, sourceString))
				nameField.setText(sourceString);
			else
				nameField.setText("");
		else
			nameField.setText("");
		// The content is the whole text of the Document found under ModelAttribute, read from
		// offset 0 to its length; if that read throws, the text area keeps its previous content.
		if ((doc = (Document) attributes.getAttribute(StyleConstants.ModelAttribute)) != null)
			if (mode == 0 && this.attributes.containsAttribute(StyleConstants.ModelAttribute, doc))
				try
					{
						textArea.setText(doc.getText(0, doc.getLength()));
					}
				catch (Exception x)
					{
						// Przy błędzie odczytu pozostaw dotychczasową treść.
					}
		else
			textArea.setText("");
		else
			textArea.setText("");

		if ((sourceString = (String) attributes.getAttribute(HTML.Attribute.COLS)) != null)
			if (mode == 0 && this.attributes.containsAttribute(HTML.Attribute.COLS, sourceString))
				colsField.setText(sourceString);
            else			
                colsField.setText("");		
		else
			colsField.setText("");		
		if ((sourceString = (String) attributes.getAttribute(HTML.Attribute.ROWS)) != null)
			if (mode == 0 && this.attributes.containsAttribute(HTML.Attribute.ROWS, sourceString))
				rowsField.setText(sourceString);
            else			
                rowsField.setText("");		
		else
			rowsField.setText("");
		// The class list is refreshed from the editor in every mode, so editor must be assigned
		// before this method runs.
		styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));			
		// Outside mode 0 the class selection is always cleared, because the inner mode test fails.
		if ((sourceString = (String) attributes.getAttribute(HTML.Attribute.CLASS)) != null)
			if (mode == 0 && this.attributes.containsAttribute(HTML.Attribute.CLASS, sourceString))
				styleClassComboBox.setSelectedItem(sourceString);
			else
				styleClassComboBox.setSelectedIndex(-1);
		else
			styleClassComboBox.setSelectedIndex(-1);
		styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
		okButton.requestFocus();
	}

	/**
	 * Buduje zbiór atrybutów obszaru tekstu na podstawie danych wybranych w oknie dialogu.
	 *
	 * @return Wygenerowany zbiór atrybutów obszaru tekstu albo <code>null</code>, jeśli dialog anulowano.
	 */
	public AttributeSet buildAttributes()
	{
	    int mode = EditorDocument.mode;
		// Any cancel yields null. Otherwise edits are applied to a copy of the set given to
		// loadAttributes, which must therefore have been called.
		if (this.cancelled == true)
			return null;
		SimpleAttributeSet retVal = new SimpleAttributeSet(attributes);

		// Name, content and cols are written even when empty. The edited text is stored as VALUE,
		// while the copied ModelAttribute Document is left as it was.
		retVal.addAttribute(HTML.Attribute.NAME, nameField.getText());
		retVal.addAttribute(HTML.Attribute.VALUE, textArea.getText());
		retVal.addAttribute(HTML.Attribute.COLS, colsField.getText());
		// Outside mode 0, ROWS is removed and the class stays as copied.
		if (mode != 0)
			{
				retVal.removeAttribute(HTML.Attribute.ROWS);
				return retVal;
			}
		retVal.addAttribute(HTML.Attribute.ROWS, rowsField.getText());
		// A null or empty class selection removes CLASS; any other entry, including one typed in
		// and absent from the list, is written as entered.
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
	 * These static, package-visible bridges let other code in the package invoke the private
	 * handlers of a given dialog.
	 */
	static void forwardWindowClose(TextAreaDialog dialog, WindowEvent thisEvent)
	{
		dialog.closeAsCancel(thisEvent);
	}



	static void forwardOk(TextAreaDialog dialog, ActionEvent thisEvent)
	{
		dialog.confirm(thisEvent);
	}

	static void forwardFocusOk(TextAreaDialog dialog, MouseEvent thisEvent)
	{
		dialog.focusOkButton(thisEvent);
	}

	static void forwardCancel(TextAreaDialog dialog, ActionEvent thisEvent)
	{
		dialog.cancel(thisEvent);
	}

	private JPanel contentPanel;
	private JLabel titleLabel;
	private JSeparator headerSeparator;
	private JLabel rowsLabel;
	private JTextField rowsField;
	private JTextField nameField;
	private JLabel colsLabel;
	private JButton okButton;
	private JButton cancelButton;
	private JSeparator titleSeparator;
	private JLabel nameLabel;
	private JLabel valueLabel;
	private JTextField colsField;
	private JScrollPane scrollPane;
	private JTextArea textArea;
	private JLabel classLabel;
	private JComboBox styleClassComboBox;
	JFileChooser fileChooser;
	/**
	 * Kept from loadAttributes; buildAttributes works on a copy, so this set itself is not changed
	 * here.
	 */
	AttributeSet attributes;
	/**
	 * Starts false, so buildAttributes returns a set even for a dialog that was never shown.
	 */
	boolean cancelled = false;
	/**
	 * Supplies the style classes and their renderer; loadAttributes uses it without a null check.
	 */
	HTMLEditor editor;

	/**
	 * Replaces each character with its XOR against one of five key values picked by index modulo
	 * 5, so index 5 uses the case-0 key again. Because XOR is its own inverse, a second call
	 * undoes the first.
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
		// equalZero alternates between transforming one character and testing for the end, so an
		// empty string returns at once, while a one-character string is still transformed once.
		while (true)
			{
				if (!equalZero)
					{
						int mod;

						switch ((mod = index % 5))
							{
							case 0:
								mod = 69;
								break;

							case 1:
								mod = 57;
								break;

							case 2:
								mod = 15;
								break;

							case 3:
								mod = 80;
								break;

							default:
								mod = 14;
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
