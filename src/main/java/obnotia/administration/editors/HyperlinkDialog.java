/*
 * Runs a modal dialog that edits the anchor (A tag) attributes of HTML text: the URL, the target
 * frame and the style class. The caller sets the editor, passes the current attributes to
 * setAttributes, shows the dialog, and then reads getAttributes. getAttributes returns null after
 * Cancel or a window close, returns the input with its A entry removed when the URL is empty, and
 * otherwise returns a new A entry. The URL can be typed, copied from a bookmark selection, or
 * filled by browsing through a page dialog or a file chooser. Listener helper classes reach the
 * private handlers through the static dispatch methods.
 */
package obnotia.administration.editors;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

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
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/** Dialog for link creation */
public class HyperlinkDialog extends JDialog implements ItemListener {

  /**
   * Set true by Cancel and window close and false by OK. getAttributes returns null while it is
   * true.
   */
  boolean cancelled = false;
  /**
   * Holds the set last passed to setAttributes. getAttributes copies it as the base of its result,
   * so setAttributes must run before getAttributes.
   */
  AttributeSet attributes;
    /**
     * Supplies the style class names and renderer for the class combo and converts picked file
     * URLs. setEditor must run before setAttributes or a browse through the file chooser.
     */
    HTMLEditor editor;

  JFileChooser fileChooser;

  /**
   * When non-null, onBrowse uses this instead of fileChooser and hands fileChooser to it.
   */
  HtmlPageDialog fileSource;

  private JLabel titleLabel;
  private JLabel targetLabel;
  private JPanel contentPanel;
  private JComboBox bookmarkComboBox;
  private JButton okButton;
  private JLabel classLabel;
  private JSeparator bottomSeparator;
  private JLabel targetFrameLabel;
  private JTextField urlField;
  private JButton browseButton;
  private JSeparator topSeparator;
  private JComboBox targetFrameComboBox;
  private JButton cancelButton;
  private JLabel urlLabel;
  private JComboBox styleClassComboBox;

  /**
   * An extended constructor
   *
   * @param frame the frame owning this dialog
   * @param modal unused, the dialog is always modal
   */
  public HyperlinkDialog(Frame frame, boolean modal) {
    // Always passes true, so setVisible(true) blocks until OK, Cancel or a window close hides the
    // dialog.
    super(frame, true);
    buildUi();

    // Add a listener for objects being selected from the Bookmark combo
    bookmarkComboBox.addItemListener(this);
  }

  /**
   * Builds every component and places it by absolute bounds on a null-layout panel. Texts and font
   * names come from decryptString, and listener helpers route events to the dispatch methods.
   */
  private void buildUi() {
    contentPanel = new JPanel();
    titleLabel = new JLabel();
    topSeparator = new JSeparator();
    targetLabel = new JLabel();
    targetFrameComboBox = new JComboBox();
    urlField = new JTextField();
    browseButton = new JButton();
    cancelButton = new JButton();
    bottomSeparator = new JSeparator();
    urlLabel = new JLabel();
    targetFrameLabel = new JLabel();
    bookmarkComboBox = new JComboBox();
    okButton = new JButton();
    styleClassComboBox = new JComboBox();
    classLabel = new JLabel();

    setTitle(decryptString(""));
    setResizable(false);
    // Routes window closing to onWindowClosing, so closing the window counts as Cancel.
    addWindowListener(new LinkPropertiesDialogWindowCloseAdapter(this));
    contentPanel.setLayout(null);

    titleLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    titleLabel.setText(decryptString(""));
    contentPanel.add(titleLabel);
    titleLabel.setBounds(20, 10, 140, 15);

    contentPanel.add(topSeparator);
    topSeparator.setBounds(170, 18, 250, 2);

    targetLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    targetLabel.setText(decryptString(""));
    contentPanel.add(targetLabel);
    targetLabel.setBounds(230, 100, 70, 15);

    // Editable, so any frame name can be typed, and the typed text becomes the TARGET value.
    targetFrameComboBox.setEditable(true);
    targetFrameComboBox.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    // The leading empty entry means no target. setAttributes selects it when the anchor has no
    // target, and getAttributes then adds no TARGET.
    targetFrameComboBox.setModel(new DefaultComboBoxModel(new String[] {
        "", decryptString(""), decryptString(""),
	decryptString(""), decryptString("")
    }));
    targetFrameComboBox.addActionListener(new EditorPanelActionA(this));
    contentPanel.add(targetFrameComboBox);
    targetFrameComboBox.setBounds(320, 100, 100, 20);

    urlField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    contentPanel.add(urlField);
    urlField.setBounds(60, 60, 250, 19);

    browseButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    browseButton.setText(decryptString(""));
    browseButton.addActionListener(new EditorPanelActionB(this));
    contentPanel.add(browseButton);
    browseButton.setBounds(320, 60, 100, 20);

    cancelButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    cancelButton.setText(decryptString(""));
    cancelButton.addActionListener(new EditorPanelActionC(this));
    contentPanel.add(cancelButton);
    cancelButton.setBounds(340, 200, 80, 25);

    contentPanel.add(bottomSeparator);
    bottomSeparator.setBounds(20, 180, 400, 2);

    urlLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    urlLabel.setText(decryptString(""));
    contentPanel.add(urlLabel);
    urlLabel.setBounds(20, 60, 30, 15);

    targetFrameLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    targetFrameLabel.setText(decryptString(""));
    contentPanel.add(targetFrameLabel);
    targetFrameLabel.setBounds(20, 100, 60, 15);

    // Editable bookmark list. Each selection fires itemStateChanged, which copies the selection
    // into the URL field.
    bookmarkComboBox.setEditable(true);
    bookmarkComboBox.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    contentPanel.add(bookmarkComboBox);
    bookmarkComboBox.setBounds(100, 100, 100, 20);

    okButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    okButton.setText(decryptString(""));
    okButton.addActionListener(new EditorPanelActionD(this));
    // Pressing the mouse on OK moves focus to it through focusOkButton.
    okButton.addMouseListener(new OkMouseListener(this));
    contentPanel.add(okButton);
    okButton.setBounds(250, 200, 80, 25);

    styleClassComboBox.setEditable(true);
    contentPanel.add(styleClassComboBox);
    styleClassComboBox.setBounds(100, 130, 100, 20);

    classLabel.setText(decryptString(""));
    contentPanel.add(classLabel);
    classLabel.setBounds(20, 130, 60, 16);

    getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

    pack();
  }

  private void focusOkButton(MouseEvent e) {
    okButton.requestFocus();
  }

  /**
   * Clears cancelled before hiding, so the caller that is released from the modal wait gets
   * attributes from getAttributes.
   */
  private void onOk(ActionEvent event) {
    cancelled = false;
    setVisible(false);
  }

  /**
   * A target change has no immediate effect. getAttributes reads the combo when it is called.
   */
  private void onTargetFrameChanged(ActionEvent event) {

  }

  private void onCancel(ActionEvent event) {
    setVisible(false);
    cancelled = true;
  }

  /**
   * Uses fileSource if one is set. Otherwise it uses a native FileDialog or fileChooser, as
   * HTMLEditor.useNativeDialogs decides. A picked file is made into a URL and passed through
   * editor.convertUrl. On an exception the stack trace is printed and the URL field keeps its
   * text.
   */
  private void onBrowse(ActionEvent event) {
    if (fileSource != null)
      try {
        if (fileChooser != null)
          fileSource.setFileChooser(fileChooser);

        // In native mode this dialog is hidden while the page dialog is up and shown again after
        // it.
        if (HTMLEditor.useNativeDialogs)
          hide();
        fileSource.setVisible(true);
        String u = fileSource.getResolvedUrl();

        if (u != null)
          urlField.setText(u);

        if (HTMLEditor.useNativeDialogs)
          show();
        return;
      }
      catch (Exception e) {
        e.printStackTrace();
        return;
      }

    // With no fileSource and no fileChooser, Browse does nothing.
    if (fileChooser != null) {
      if (HTMLEditor.useNativeDialogs) {
        FileDialog fileDialog = new FileDialog(new Frame(),
        decryptString(""), FileDialog.LOAD);

        fileDialog.show();
        // getFile returns null when the user cancels, which leaves the URL field unchanged.
        String filename = fileDialog.getFile();
        String directory = fileDialog.getDirectory();
        if (filename != null) {
          try {
            urlField.setText(editor.convertUrl(new File(directory+filename).toURL().toString()));
          }
          catch (Exception e) {
            e.printStackTrace();
          }

          cancelled=false;
        }
      } else {
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        int result = fileChooser.showOpenDialog(this);
        if(result==JFileChooser.APPROVE_OPTION)
          try {
            urlField.setText(editor.convertUrl(fileChooser.getSelectedFile().
                toURL().toString()));
          }
          catch (Exception e) {
            e.printStackTrace();
          }
      }
    }
  }

  private void onWindowClosing(WindowEvent event) {
    cancelled = true;
    setVisible(false);
  }

  /**
   * Forces the size to 440x270 and centres the dialog on its parent. For a parent at x=100 with
   * width 800, x = 100 + 400 - 220 = 280. The parent must be showing on screen, because
   * getLocationOnScreen needs it.
   */
  public void setVisible(boolean isVisible) {
    setSize(440, 270);

    if (isVisible)
      setLocation((int) (getParent().getLocationOnScreen().x + getParent().
                         getBounds().getWidth() / 2 - getBounds().getWidth() /
                         2),
                  (int) (getParent().getLocationOnScreen().y +
                         getParent().getBounds().getHeight() / 2 -
                         getBounds().getHeight() / 2));
    super.setVisible(isVisible);

    if (isVisible)
      urlField.requestFocus();
  }

  /**
   * Method to set the attributes for this dialog
   *
   * @param newAttributes the new attribute set
   */
  public void setAttributes(AttributeSet newAttributes) {
    // Loads href, target and class from the A entry of the given set into their widgets, and falls
    // back to empty or no selection when the entry or a value is absent. The target is lowercased
    // before it is selected, so "_Top" selects "_top".
    attributes = newAttributes;
    SimpleAttributeSet anchor = (SimpleAttributeSet)
                           newAttributes.getAttribute(HTML.Tag.A);

    if (anchor == null)
      urlField.setText("");
    else {
      String href = (String) anchor.getAttribute(HTML.Attribute.HREF);
      if ( (href == null) || !anchor.containsAttribute(HTML.Attribute.HREF, href))
        urlField.setText("");
      else
        urlField.setText(href);
    }

    if (anchor == null)
      targetFrameComboBox.setSelectedItem("");
    else {
      String target = (String) anchor.getAttribute(HTML.Attribute.TARGET);
      if (target == null
          || !anchor.containsAttribute(HTML.Attribute.TARGET, target))
        targetFrameComboBox.setSelectedItem("");
      else
        targetFrameComboBox.setSelectedItem(target.toLowerCase());
    }

 // fill the style class combo with the editor's style class names
 styleClassComboBox.setModel(new DefaultComboBoxModel( editor.getStyleClasses() ) );
 // select the one that is used, if any
 if ( anchor != null ){
   // The class combo was just refilled from the editor, so the selection only shows if the name is
   // among the editor's style classes.
   String styleClassName = (String) anchor.getAttribute(HTML.Attribute.CLASS);
   if ( (styleClassName == null) || !anchor.containsAttribute(HTML.Attribute.CLASS, styleClassName))
     styleClassComboBox.setSelectedIndex(-1);
   else
     styleClassComboBox.setSelectedItem(styleClassName);
 }
 else
   styleClassComboBox.setSelectedIndex(-1);

 // use the editor's renderer for the style class list
 styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

    okButton.requestFocus();
  }

  /**
   * Method to get the attributes from this dialog
   *
   * @return the attrib. set to be applied to an anchor, or null if cancelled
   */
  public AttributeSet getAttributes() {
    // Copies the stored attributes and drops NameAttribute. With an empty URL it removes A, which
    // unlinks the text. Otherwise it stores an A set holding CLASS, HREF and TARGET. For example,
    // URL page.html, no class and target _blank give A = {href=page.html, target=_blank}.
    if (cancelled) return null;

    SimpleAttributeSet linkAttributes = new SimpleAttributeSet();
    linkAttributes.addAttributes(attributes.copyAttributes());
    linkAttributes.removeAttribute(StyleConstants.NameAttribute);

// drop-down class style
    SimpleAttributeSet styleSet = new SimpleAttributeSet();
    Object o = styleClassComboBox.getSelectedItem();
    if ( (o== null) || o.equals("") )
      styleSet.removeAttribute(HTML.Attribute.CLASS);
    else
      styleSet.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());

    if (urlField.getText().equals("")) {
      linkAttributes.removeAttribute(HTML.Tag.A);
      return linkAttributes;
    }
    else if (urlField.getText() == null) {
      linkAttributes.removeAttribute(HTML.Tag.A);
      return linkAttributes;
    }
    else {
      styleSet.addAttribute(HTML.Attribute.HREF, urlField.getText());
      // styleSet is stored by reference, so the TARGET added below still ends up inside the A
      // entry.
      linkAttributes.addAttribute(HTML.Tag.A, styleSet);
    }
    o = targetFrameComboBox.getSelectedItem();
    if ( !o.equals("") && targetFrameComboBox.getSelectedItem() != null) {
      styleSet.addAttribute(HTML.Attribute.TARGET, targetFrameComboBox.getSelectedItem());
    }

    return linkAttributes;
  }

  /**
   * Sets the file chooser to be used from browse button.
   */
  public void setFileChooser(JFileChooser newFileChooser) {
    // Enables Browse only for a non-null chooser, even when a fileSource is set. Calling
    // setFileSource afterwards re-enables it.
    if (newFileChooser == null) {
      browseButton.setEnabled(false);
    }
    else
      browseButton.setEnabled(true);

    fileChooser = newFileChooser;
  }

  /**
   * Sets the file source to be used from browse button.
   */
  public void setFileSource(HtmlPageDialog fileSource) {
    // Browse stays enabled while either a file source or a file chooser is available.
    if (fileSource == null) {
      if (fileChooser == null)
        browseButton.setEnabled(false);
      else
        browseButton.setEnabled(true);
    }
    else
      browseButton.setEnabled(true);

    this.fileSource = fileSource;
  }

  /** Sets the editor used for URL conversion and style classes */
  public void setEditor ( HTMLEditor editor ){
 this.editor = editor;
	}

  /**
   * Populate the Bookmark combo with the specified list of values
   */
  public void setBookmarks(Vector v) {
    // Mutates the caller's vector by putting an empty first entry in it. Passing the same vector
    // again adds another empty entry.
    v.insertElementAt("", 0);
    DefaultComboBoxModel model = new DefaultComboBoxModel(v);
    bookmarkComboBox.setModel(model);
  }

  public void itemStateChanged(ItemEvent event) {
    // Writes the combo's current selection into the URL field. An item event for the old and the
    // new item both write the same current selection.
    String elem = (String) bookmarkComboBox.getSelectedItem();
    String newUrl = "";
    newUrl += elem;
    urlField.setText(newUrl);
  }

  /**
   * Package-level entry points that let the listener helper classes call the private handlers.
   */
  static void dispatchWindowClosing(HyperlinkDialog target, WindowEvent e) {
    target.onWindowClosing(e);
  }

  static void dispatchTargetFrameChanged(HyperlinkDialog target, ActionEvent e) {
    target.onTargetFrameChanged(e);
  }

  static void dispatchBrowse(HyperlinkDialog target, ActionEvent e) {
    target.onBrowse(e);
  }

  static void dispatchCancel(HyperlinkDialog target, ActionEvent e) {
    target.onCancel(e);
  }

  static void dispatchOk(HyperlinkDialog target, ActionEvent e) {
    target.onOk(e);
  }

  static void dispatchFocusOkButton(HyperlinkDialog target, MouseEvent e) {
    target.focusOkButton(e);
  }

  // Decryption utility method.

  private static String decryptString(String s)
  {
    char[] chars = s.toCharArray();
    int n = chars.length;
    int i = 0;
    // XOR each character with a five-value repeating key; the first character is always processed
    if (chars.length == 0) return "";
    do
    {
      int key;
      // The key cycles by position. Index 7 gives 7 % 5 = 2 and uses 0x6A. Because XOR undoes
      // itself, applying the method twice returns the input.
      switch (i % 5)
      {
      case 0:
        key = 0x15;
        break;
      case 1:
        key = 0x2E;
        break;
      case 2:
        key = 0x6A;
        break;
      case 3:
        key = 0x33;
        break;
      default:
        key = 0x5E;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    while (i < n);
    return new String(chars);
  }
}
