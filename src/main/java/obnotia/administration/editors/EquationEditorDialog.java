/*
 * A Swing dialog that embeds an EquationEditor component between a title-bordered editor panel and
 * an OK/Cancel button row. When the dialog has an HTMLEditor, OK goes through onOk, buildHtml,
 * writeImageFile and insertText, so the equation is saved as a picture and an HTML fragment
 * carrying the picture URL and the URL-encoded MathML is inserted. The constructors without an
 * HTMLEditor only edit MathML, and the caller reads it back through getMathMLContent. The
 * cancelled flag is shared by the button and window handlers and by the two getters, and
 * initComponents must run before createEditor, which adds to the panel it builds.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;

import obnotia.math.equationeditor.EquationEditor;

public class EquationEditorDialog extends JDialog
{

    Frame parent;


    JTextField fileNameField = new JTextField();
	JLabel label = new JLabel(decode(""));
	JPanel inputPanel = new JPanel();
	

    /**
     * Set by createEditor when the EquationEditor cannot be built, after which onOk returns at
     * once, so OK does nothing and the dialog stays open.
     */
    boolean editorFailed = false;
    /**
     * Holds the picture last written by writeImageFile, and buildHtml reads its URL immediately
     * afterwards.
     */
    File imageFile;
	/**
	 * Set by saveMathMLFile to a temporary file that the JVM deletes at exit.
	 */
	File mathFile;
	AttributeSet attributes;


    /** Creates the equation editor dialog. */
    public EquationEditorDialog(java.awt.Frame parent, boolean modal, HTMLEditor htmlEditor)
    {
        super(parent, modal);
        this.parent = parent;
        this.htmlEditor = htmlEditor;
        initComponents();
		// The file-name row goes to NORTH, above the editor panel in CENTER and the button row in
		// SOUTH, and only when the HTMLEditor enables file names.
		if (htmlEditor.fileNameEnabled){
			
			inputPanel.setLayout(new BorderLayout(10,10));
			inputPanel.add(label, BorderLayout.WEST);
			inputPanel.add(fileNameField, BorderLayout.CENTER);
			inputPanel.setBorder(new TitledBorder(decode("")));
			
			getContentPane().add(inputPanel, BorderLayout.NORTH);
		}	

		// Must follow initComponents, since createEditor adds the component to editorPanel, which
		// is null until then.
		createEditor();
    }

    /** Creates the dialog for editing MathML content only: OK inserts nothing into an editor. */
    public EquationEditorDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        this.parent = parent;
        initComponents();
        createEditor();
    }

    /** Creates the dialog for editing MathML content only: OK inserts nothing into an editor. */
    public EquationEditorDialog(Dialog parent, boolean modal)
    {
        // With a Dialog owner the parent field stays null, and with no HTMLEditor, OK only closes
        // the dialog.
        super(parent, modal);
        initComponents();
        createEditor();
    }


    /**
     * True after Cancel or a window close and false after OK, so a caller returning from a modal
     * show can tell a confirmation from an abort by a null result.
     */
    boolean cancelled = false;


    /**
     * Declared as Component but always created as an EquationEditor, so every accessor below casts
     * it back.
     */
    Component editor;
    HTMLEditor htmlEditor;


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        editorPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setTitle(decode(""));
        // Closing the window goes to onWindowClosing, which marks the dialog cancelled just as
        // Cancel does.
        addWindowListener(new EquationEditorDialogWindowCloseAdapter(this));

        editorPanel.setLayout(new java.awt.BorderLayout());

        editorPanel.setBorder(new javax.swing.border.TitledBorder(decode("")));



        this.getContentPane().add(editorPanel, BorderLayout.CENTER);

        okButton.setText(decode(""));
        okButton.setPreferredSize(new java.awt.Dimension(100, 26));
        okButton.addActionListener(new ActionForwarder8(this));




        buttonPanel.add(okButton);

        cancelButton.setText(decode(""));
        cancelButton.setPreferredSize(new java.awt.Dimension(100, 26));
        cancelButton.addActionListener(new ActionForwarder7(this));




        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // This packed size is temporary, because setVisible(true) resizes the dialog to 750x470
        // every time it is shown.
        pack();
    }

    private void onCancel(java.awt.event.ActionEvent evt)
    {
        cancelled = true;
        dispose();

        cancelled = true;
    }


    private void onOk(java.awt.event.ActionEvent evt)
    {
        // Cleared first so that a dialog cancelled earlier can build HTML again, since buildHtml
        // returns null while cancelled is true.
        cancelled = false;
        if (editorFailed){
            return;
        }
        // With no HTMLEditor, OK simply closes the dialog, leaving the MathML for
        // getMathMLContent.
        if (htmlEditor != null) {
            String html = buildHtml();
            // the picture could not be written: the dialog stays open with the equation
            if (html == null)
                return;
            insertText(html);
        }
        dispose();
    }


    /**
     * This method will be triggered when a window is closing.
     */
    private void onWindowClosing(java.awt.event.WindowEvent evt)
    {
        cancelled = true;
        // setVisible(false) passes through the override below, which does extra work only when
        // showing.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * These static bridges let code outside the instance reach the private handlers.
     */
    static void handleCancel(EquationEditorDialog dialog, java.awt.event.ActionEvent evt)
    {
        dialog.onCancel(evt);
    }

    static void handleOk(EquationEditorDialog dialog, java.awt.event.ActionEvent evt)
    {
        dialog.onOk(evt);
    }

    static void onWindowClosing(EquationEditorDialog dialog, java.awt.event.WindowEvent evt)
    {
        dialog.onWindowClosing(evt);
    }





    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
        EquationEditorDialog dialog = new EquationEditorDialog(null, true, null);
        dialog.setBounds(100, 100, 700, 400);
        dialog.show();
    }


    /**
     * Returns null when cancelled or when anything fails, after showing the error; otherwise it
     * writes the picture and joins each branch's constant pieces around the picture's URL and the
     * encoded MathML.
     */
    public String buildHtml()
    {

        if (cancelled)
        {
            return null;
        }
        try
        {

            // The MathML is read before the picture is written, so a failure in either step lands
            // in the catch and yields null.
            String mathML = ((EquationEditor) editor).getMathMLContent();

            writeImageFile();
            String imagePath = imageFile.toURL().toString();
			if (htmlEditor.fileNameEnabled){
				// URLEncoder turns markup characters into %XX and spaces into '+', so the MathML
				// fits in one attribute value, and loadAttributes reverses this with URLDecoder.
				return decode("") + imagePath + decode("") + URLEncoder.encode(mathML) + decode("");
				
			}
			else
			{
				return decode("") + imagePath + decode("") + URLEncoder.encode(mathML) + decode("");
			}
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            JOptionPane.showMessageDialog(this, t.toString(), null, JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }


    /**
     * Chooses the target file, then encodes the editor's current picture into it.
     */
    public void writeImageFile() throws Exception
    {

        Image img = ((EquationEditor) editor).getImage();


        // The size is used only to build the RGB copy in the JPEG branch.
        short width = (short) img.getWidth(null);
        short height = (short) img.getHeight(null);

		// The typed name is used only when file names are enabled and the field holds non-blank
		// text; otherwise a temporary file is used.
		if (htmlEditor.fileNameEnabled
				&& fileNameField.getText() != null
				&& !fileNameField.getText().trim().equals("")){
			// save under the name typed by the user
			String directory = System.getProperty(decode(""));
			// When the directory property is unset, the typed name resolves against the working
			// directory.
			if (directory == null){
				imageFile = new File(fileNameField.getText() + decode(""));
			}
			else
			{
				imageFile = new File(directory, fileNameField.getText() + decode(""));
			}
		}
		else
		{
			imageFile = java.nio.file.Files.createTempFile(decode(""), decode("")).toFile();
			// only the temporary picture goes at exit; the one the user named stays
			imageFile.deleteOnExit();
		}



        FileOutputStream fos = new FileOutputStream(imageFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        // A system property, with an empty default, picks the format: a matching prefix means an
        // RGB JPEG, anything else writes the image as it is.
        String strProp = System.getProperties().getProperty(decode(""), "");
		
		if (strProp != null){
			if (strProp.startsWith(decode(""))){
				// JPEG stores no alpha, so drawing onto a TYPE_INT_RGB canvas with a WHITE
				// background turns each transparent pixel into white 0xFFFFFF.
				BufferedImage rgbImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				rgbImage.getGraphics().drawImage(img, 0, 0, Color.WHITE, null);
				ImageIO.write(rgbImage, "jpg", bos);
				// Closing the buffered stream also closes the FileOutputStream it wraps, so the
				// early return leaves no stream open.
				bos.close();
				return;
			}
			// The cast works only if getImage returns a BufferedImage; otherwise the
			// ClassCastException reaches buildHtml's catch.
			ImageIO.write((BufferedImage) img, decode(""), bos);
		}
		else
		{
			ImageIO.write((BufferedImage) img, decode(""), bos);
		}

        bos.flush();
        fos.close();
    }


    /**
     * Writes the MathML as bytes in the platform default charset to a temporary file that is
     * deleted at exit.
     */
    public void saveMathMLFile() throws Exception
    {
        String mathMLContent = ((EquationEditor) editor).getMathMLContent();
        mathFile = File.createTempFile(decode(""), decode(""));
        mathFile.deleteOnExit();
        FileOutputStream fos = new FileOutputStream(mathFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        bos.write(mathMLContent.getBytes());
        bos.close();
    }




    public void insertText(String html)
    {
        htmlEditor.insertContent(html);
    }

    /**
     * Attaching an HTMLEditor to a dialog built without one makes OK insert HTML as well.
     */
    public void setHtmlEditor(HTMLEditor htmlEditor)
    {
        this.htmlEditor = htmlEditor;
    }

    public void setMathMLContent(String mathML)
    {
        ((EquationEditor) editor).setMathMLContent(mathML);
    }

    /** Returns the edited MathML, or null if the dialog was cancelled. */
    public String getMathMLContent()
    {
        if (cancelled)
        {
            return null;
        }
        return ((EquationEditor) editor).getMathMLContent();
    }

    /**
     * Renders the current equation, and unlike getMathMLContent it ignores the cancelled flag.
     */
    public Image getImage()
    {
        return ((EquationEditor) editor).getImage();
    }


    /**
     * Works as the reverse of buildHtml: the URL-decoded MathML from the element's attributes is
     * loaded into the editor, and with file names enabled the name field is cleared and a prefixed
     * attribute serves as a fallback source.
     */
    public void loadAttributes(AttributeSet attributes)
    {
        if (attributes.getAttribute(decode("")) != null)
        {
            ((EquationEditor) editor).setMathMLContent(URLDecoder.decode((String) attributes.getAttribute(decode(""))));
        }
		if (htmlEditor.fileNameEnabled){
			fileNameField.setText("");
			if (attributes.getAttribute(decode("")) == null){
				if (attributes.getAttribute(decode("")) != null){
					// The substring drops the prefix by its length, so with a 4-character prefix
					// the value "abcdXYZ" leaves "XYZ" to decode.
					if (attributes.getAttribute(decode("")).toString().startsWith(decode(""))){
						((EquationEditor) editor).setMathMLContent(URLDecoder.decode(((String) attributes.getAttribute(decode(""))).substring(decode("").length())));
					}
				}
			}
		}
    }




    public void createEditor()
    {
        try
        {
            editor = new EquationEditor();
            ((EquationEditor) editor).setMainMenuVisible(false);
            editorPanel.add(editor, BorderLayout.CENTER);
        }
        catch (Throwable t)
        {
            // Throwable is caught so that even a linkage error leaves the dialog open and marks it
            // failed, and the message has a null parent, so it is centred on the screen.
            t.printStackTrace();
            editorFailed = true;
            JOptionPane.showMessageDialog(null, decode("") + t.getMessage(), decode(""), JOptionPane.ERROR_MESSAGE);
        }
    }


    public void setVisible(boolean b)
    {
        if (b)
        {
            setSize(750, 470);
            Dimension wndSize = Toolkit.getDefaultToolkit().getScreenSize();
            // The dialog is centred each time it is shown, so on a 1920x1080 screen the 750x470
            // dialog lands at (585, 305).
            this.setLocation((int)((wndSize.width / 2) - (this.getBounds().getWidth() / 2)),
                             (int)( (wndSize.height / 2) - (this.getBounds().getHeight() / 2)));
        }
        super.setVisible(b);
    }


    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel editorPanel;

    //**************************************************************************

    // Strings are stored XOR-scrambled with a five-value key and unscrambled at run time
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int i = 0;
        // The do-while runs its body once before testing, so without this return it would read
        // chars[0] of an empty array.
        if (chars.length == 0) return "";
        do
        {
            int key;
            // The key cycles with the index, so position 7 uses the case 2 key.
            switch (i % 5)
            {
                case 0: key = 85; break;
                case 1: key = 51; break;
                case 2: key = 72; break;
                case 3: key = 39; break;
                default: key = 45; break;
            }
            // XOR is its own inverse, so running decode on its own output gives back the input.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars);
    }


}
