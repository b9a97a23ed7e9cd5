/*
 * Runs a dialog that collects one URL, typed in or picked by browsing. Enter in the field or OK
 * clears cancelled and hides the dialog, while Cancel or a window close sets cancelled. The caller
 * then reads getUrl, which returns null after a cancel and the field text otherwise. A successful
 * browse fills the field, clears cancelled and disposes the dialog, so it ends the wait without
 * OK. Modality follows the constructor argument, and clearUrl resets the field between uses.
 */
package obnotia.administration.editors;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Dialog for entering a URL */
public class UrlDialog extends JDialog {

  /**
   * getUrl returns null while this is true. Cancel and window close set it, and OK, Enter and a
   * successful browse clear it.
   */
  boolean cancelled = false;
  JFileChooser fileChooser;
  HtmlPageDialog fileSource;

  private JButton okButton;
  private JButton browseButton;
  private JTextField urlField;
  private JButton cancelButton;
  private JLabel urlLabel;

  /**
   * An extended constructor
   *
   * @param frame the frame owning this dialog
   * @param modal if true, the dialog is modal, else it is modeless
   */
  public UrlDialog(Frame frame, boolean modal) {
    super(frame, modal);
    buildUi();
  }

  /**
   * Places the components by absolute bounds on a null-layout content pane.
   */
  private void buildUi() {
    urlField = new JTextField();
    okButton = new JButton();
    cancelButton = new JButton();
    urlLabel = new JLabel();
    browseButton = new JButton();

    getContentPane().setLayout(null);

    setTitle(decryptString(""));
    addWindowListener(new FileSourceDialogWindowCloseAdapter(this));
    // Pressing Enter in the field goes to onUrlEntered, which accepts the URL like OK does.
    urlField.addActionListener(new FindPanelActionA(this));
    getContentPane().add(urlField);
    urlField.setBounds(70, 30, 360, 20);

    okButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    okButton.setText(decryptString(""));
    okButton.addActionListener(new FindPanelActionB(this));
    getContentPane().add(okButton);
    okButton.setBounds(140, 60, 90, 26);

    cancelButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    cancelButton.setText(decryptString(""));
    cancelButton.addActionListener(new FindPanelActionC(this));
    getContentPane().add(cancelButton);
    cancelButton.setBounds(240, 60, 90, 26);

    urlLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    urlLabel.setText(decryptString(""));
    getContentPane().add(urlLabel);
    urlLabel.setBounds(10, 30, 54, 16);

    browseButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    browseButton.setText(decryptString(""));
    browseButton.addActionListener(new FindPanelActionD(this));
    getContentPane().add(browseButton);
    browseButton.setBounds(340, 60, 90, 26);

    pack();
  }

  /**
   * A resolved URL from fileSource, or a picked file from FileDialog or fileChooser, is accepted
   * at once: cancelled is cleared and the dialog disposed. If the page dialog returns null, this
   * dialog is shown again in native mode and stays open. File URLs are not converted here.
   */
  private void onBrowse(ActionEvent event) {
    if (fileSource != null)
      try{


        if (fileChooser!=null)
          fileSource.setFileChooser(fileChooser);
        if (HTMLEditor.useNativeDialogs)
          hide();

        fileSource.setVisible(true);

        String url = fileSource.getResolvedUrl();

        if (url != null) {
          urlField.setText(url);
          cancelled=false;
          // Disposing hides the dialog, which releases a modal setVisible(true) so the caller can
          // read getUrl.
          dispose();
          return;
        }

        if (HTMLEditor.useNativeDialogs)
          show();

        return;
      }
      catch (Exception e){
        e.printStackTrace();
        return;
      }

    if (fileChooser != null) {

      if (HTMLEditor.useNativeDialogs) {
        FileDialog fileDialog = new FileDialog(new Frame(),
                                               decryptString(""), FileDialog.LOAD);

        fileDialog.show();
        String filename = fileDialog.getFile();
        String directory = fileDialog.getDirectory();
        if (filename != null) {
          try {
            urlField.setText(new File(directory+filename).toURL().toString());
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          // Runs even when the URL conversion threw. The field then keeps its earlier text, and
          // that text is accepted.
          cancelled=false;
          dispose();
        }
      } else {
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        int result = fileChooser.showOpenDialog(this);
        if(result==JFileChooser.APPROVE_OPTION) {
          try {
            urlField.setText(fileChooser.getSelectedFile().toURL().toString());
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          cancelled=false;
          dispose();
        }
      }
    }
  }

  private void onUrlEntered(ActionEvent event) {
    cancelled = false;
    setVisible(false);
  }

  private void onCancel(ActionEvent event) {
    setVisible(false);
    cancelled = true;
  }

  private void onOk(ActionEvent event) {
    cancelled = false;
    setVisible(false);
  }

  private void onWindowClosing(WindowEvent event) {
    cancelled = true;
    setVisible(false);
  }

  /**
   * Centres the dialog on its parent using the dialog's current size. The parent must be showing
   * on screen.
   */
  public void setVisible(boolean isVisible) {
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
   * The text may be empty, which is returned as is.
   */
  public String getUrl() {
    if (cancelled) return null;
    return urlField.getText();
  }

  public void clearUrl() {
    urlField.setText("");
  }

  /**
   * Sets the file chooser to be used from browse button.
   */
  public void setFileChooser(JFileChooser newFileChooser) {
    // A null chooser disables Browse even when a fileSource is set, so a later setFileSource call
    // is what re-enables it.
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
    // Browse stays enabled while either source is available.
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

  /**
   * Package-level entry points that let the listener helper classes reach the private handlers.
   */
  static void dispatchWindowClosing(UrlDialog target, WindowEvent e) {
    target.onWindowClosing(e);
  }

  static void dispatchUrlEntered(UrlDialog target, ActionEvent e) {
    target.onUrlEntered(e);
  }

  static void dispatchOk(UrlDialog target, ActionEvent e) {
    target.onOk(e);
  }

  static void dispatchCancel(UrlDialog target, ActionEvent e) {
    target.onCancel(e);
  }

  static void dispatchBrowse(UrlDialog target, ActionEvent e) {
    target.onBrowse(e);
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
      // The key repeats every five positions. Index 3 uses 0x13, and index 8 uses it again.
      // Applying the method twice restores the input.
      switch (i % 5)
      {
      case 0:
        key = 0x70;
        break;
      case 1:
        key = 0x4E;
        break;
      case 2:
        key = 0x46;
        break;
      case 3:
        key = 0x13;
        break;
      default:
        key = 0x16;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    while (i < n);
    return new String(chars);
  }
}
