/*
 * Provides a modal Swing dialog for editing an HTML form element's name, action, method and
 * enctype attributes. A caller passes an AttributeSet to setAttributes, which fills the fields. It
 * then calls setVisible(true), which sizes the dialog, centres it over its parent and blocks,
 * because the dialog is modal. OK, Cancel or closing the window hides the dialog and records how
 * it ended in the shared cancelled flag. getAttributes then returns null after a cancel, or else a
 * copy of the original set with the edited values added. The title, label texts, font family names
 * and combo items all pass through decodeString.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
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

public class FormAttributesDialog extends JDialog
{
    private JPanel contentPanel;
    private JLabel titleLabel;
    private JSeparator topSeparator;
    private JLabel methodLabel;
    private JComboBox methodComboBox;
    private JTextField actionField;
    private JLabel actionLabel;
    private JTextField enctypeField;
    private JLabel enctypeLabel;
    private JTextField nameField;
    private JLabel nameLabel;
    private JSeparator middleSeparator;
    private JLabel infoLabel;
    private JButton okButton;
    private JButton cancelButton;
    private JSeparator bottomSeparator;
    
    /**
     * Creates new form
     */
    public FormAttributesDialog( Frame father, boolean modal )
    {
        // The second argument is the literal true, so the dialog is modal whatever the modal
        // parameter holds, and setVisible(true) does not return until a handler hides it.
        super( father, true );
        this.initComponents();
    }
    
    JFileChooser        fileChooser;
    /**
     * Holds the set last passed to setAttributes; getAttributes copies it as the base of its
     * result, so setAttributes must be called first.
     */
    AttributeSet        attributes;
    /**
     * Stays false until Cancel or a window close sets it; OK resets it, so a reused dialog reports
     * edits again after a later OK.
     */
    boolean             cancelled         = false;
  
    /** 
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        this.contentPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.topSeparator = new JSeparator();
        this.methodLabel = new JLabel();
        this.methodComboBox = new JComboBox();
        this.enctypeField = new JTextField();
        this.actionField = new JTextField();
        this.enctypeLabel = new JLabel();
        this.nameField = new JTextField();
        this.nameLabel = new JLabel();
        this.middleSeparator = new JSeparator();
        this.infoLabel = new JLabel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.bottomSeparator = new JSeparator();
        this.actionLabel = new JLabel();
    
        this.setTitle( decodeString("") );
        this.setResizable( false );
        this.addWindowListener( new FormAttributesDialogWindowCloseAdapter(this) );
        // With a null layout every component is placed by setBounds; setVisible later fixes the
        // size at 440 by 340, so the furthest extents here (bottom separator to x 420, buttons
        // down to y 295) must stay inside that.
        this.contentPanel.setLayout(null);
    
        this.titleLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.titleLabel.setText(decodeString(""));
        this.contentPanel.add( this.titleLabel );
        this.titleLabel.setBounds(10, 10, 150, 15);
    
        this.contentPanel.add( this.topSeparator );
        this.topSeparator.setBounds(170, 18, 250, 2);
    
        this.methodLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.methodLabel.setText(decodeString(""));
        this.contentPanel.add( this.methodLabel );
        this.methodLabel.setBounds(20, 70, 100, 15);
    
        // The combo is editable, so getAttributes may return a method the user typed rather than
        // one of the two listed items.
        this.methodComboBox.setEditable(true);
        this.methodComboBox.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.methodComboBox.setModel( new DefaultComboBoxModel( new String[] { decodeString(""), decodeString("") } ));
        this.contentPanel.add( this.methodComboBox );
        this.methodComboBox.setBounds(130, 70, 100, 20);
    
        this.enctypeField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.contentPanel.add( this.enctypeField );
        this.enctypeField.setBounds(130, 100, 290, 21);
    
        this.actionField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.contentPanel.add( this.actionField );
        this.actionField.setBounds(130, 40, 290, 21);
    
        this.enctypeLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.enctypeLabel.setText(decodeString(""));
        this.contentPanel.add( this.enctypeLabel );
        this.enctypeLabel.setBounds(20, 100, 100, 15);
    
        this.nameField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.contentPanel.add( this.nameField );
        this.nameField.setBounds(130, 200, 290, 21);
    
        this.nameLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.nameLabel.setText(decodeString(""));
        this.contentPanel.add( this.nameLabel );
        this.nameLabel.setBounds(20, 200, 100, 15);
    
        this.contentPanel.add( this.middleSeparator );
        this.middleSeparator.setBounds(100, 170, 320, 2);
    
        this.infoLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.infoLabel.setText(decodeString(""));
        this.contentPanel.add( this.infoLabel );
        this.infoLabel.setBounds(10, 160, 80, 16);
    
        this.okButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.okButton.setText(decodeString(""));
        this.okButton.addActionListener( new ActionRouterE( this ));
        this.contentPanel.add( this.okButton );
        this.okButton.setBounds(250, 270, 80, 25);
    
        this.cancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.cancelButton.setText(decodeString(""));
        this.cancelButton.addActionListener( new ActionRouterF( this ));
        this.contentPanel.add( this.cancelButton );
        this.cancelButton.setBounds(340, 270, 80, 25);
    
        this.contentPanel.add( this.bottomSeparator );
        this.bottomSeparator.setBounds(20, 250, 400, 2);
    
        this.actionLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        this.actionLabel.setText(decodeString(""));
        this.contentPanel.add( this.actionLabel );
        this.actionLabel.setBounds(20, 40, 100, 15);
    
        this.getContentPane().add( this.contentPanel, java.awt.BorderLayout.CENTER);
    
        this.pack();
    }
    
    
    private void onCancel( ActionEvent e )
    {
        this.setVisible( false );
        this.cancelled = true;
    }
    
    /**
     * The flag is cleared before hiding, so a dialog that an earlier use left cancelled now
     * reports success.
     */
    private void onOk( ActionEvent e )
    {
        this.cancelled = false;
        this.setVisible( false );
    }
    
    /**
     * Closing the window counts as a cancel, so getAttributes returns null afterwards.
     */
    private void onWindowClosing( WindowEvent e )
    {
        this.cancelled = true;
        this.setVisible( false );
    }
    
    /**
     * Overrides JDialog.setVisible so that each show or hide first forces the fixed size; when
     * BuildConfig.controlFlag is nonzero it returns before the superclass call, so the dialog
     * neither appears nor hides.
     */
    public void setVisible( boolean b )
    {
        this.setSize( 440, 340 );
        if ( ! (BuildConfig.controlFlag ==0 ) )
        {
            return;
        }
        
        
        if ( b )
        {
            // Centres on the parent: for a parent at screen x 100 that is 800 wide and a dialog
            // 440 wide, x is 100 + 400 - 220 = 280; getLocationOnScreen needs the parent to be
            // showing.
            int x = ( int )( this.getParent().getLocationOnScreen().x + this.getParent().
                    getBounds().getWidth() / 2 - this.getBounds().getWidth()/2 );
            int y = ( int )( this.getParent().getLocationOnScreen().y + this.getParent().
                    getBounds().getHeight() / 2 - this.getBounds().getHeight()/2 );
            this.setLocation( x, y );
        }
        super.setVisible( b );
        
    }
    
    /**
     * Fills each field from attr and leaves it empty when the attribute is absent; a value is used
     * only when BuildConfig.controlFlag is zero and containsAttribute confirms it, and otherwise
     * the field is cleared.
     */
    public void setAttributes( AttributeSet attr )
    {
        this.attributes = attr;
        
        
        String t = ( String )( attr.getAttribute( HTML.Attribute.NAME ) );
        String tt = t;
        if ( tt != null )
            if ( BuildConfig.controlFlag == 0 && this.attributes.containsAttribute( HTML.Attribute.NAME, t ) )
                this.nameField.setText( t );
            else
                this.nameField.setText("");
        else
            this.nameField.setText("");
        
        t = ( String )( attr.getAttribute( HTML.Attribute.ACTION ) );
        tt = t;
        if ( tt != null )
            if ( BuildConfig.controlFlag == 0 && this.attributes.containsAttribute( HTML.Attribute.ACTION, t ) )
                this.actionField.setText( t );
            else
                this.actionField.setText("");
        else
            this.actionField.setText("");
        
        tt = t = ( String )( attr.getAttribute( HTML.Attribute.METHOD ) );
        if ( BuildConfig.controlFlag == 0 )
        {
            // The method is lowercased before selection, so POST selects post; when the attribute
            // is absent the combo keeps its previous selection.
            if ( tt != null && this.attributes.containsAttribute( HTML.Attribute.METHOD, t ) )
                this.methodComboBox.setSelectedItem( t.toLowerCase() );
            // The enctype lookup sits inside the same flag check, so with a nonzero flag t still
            // holds the method, and the check below then clears the enctype field.
            t = (String)attr.getAttribute( HTML.Attribute.ENCTYPE );
        }
        
        tt = t;
        if ( tt != null )
            if ( BuildConfig.controlFlag == 0 && this.attributes.containsAttribute( HTML.Attribute.ENCTYPE, t ) )
                this.enctypeField.setText( t );
            else
                this.enctypeField.setText("");
        else
            this.enctypeField.setText("");
        
    }
    
    
    /**
     * Returns null after a cancel; otherwise it builds on a copy of the set from setAttributes, so
     * a blank field adds nothing and any value the original set held stays in place, while the
     * method is added every time.
     */
    public AttributeSet getAttributes()
    {
        if ( this.cancelled )
            return null;
        
        SimpleAttributeSet attr = new SimpleAttributeSet( this.attributes );
        attr.addAttribute( HTML.Attribute.METHOD, this.methodComboBox.getSelectedItem() );
        
        // One empty flag is reused: each block first tests it for the previous field and then
        // recomputes it for the next, ending with the enctype test at the bottom.
        boolean empty = (this.actionField.getText().equals( "" ));
        if ( BuildConfig.controlFlag == 0 )
        {
            if ( ! empty )
            {
                attr.addAttribute( HTML.Attribute.ACTION, this.actionField.getText() );
            }
            empty = (this.nameField.getText().equals( "" ));
        }
        
        if ( BuildConfig.controlFlag == 0 )
        {
            if ( ! empty )
            {
                attr.addAttribute( HTML.Attribute.NAME, this.nameField.getText() );
            }
            empty = (this.enctypeField.getText().equals( "" ));
        }
        
        if ( ! empty )
        {
            attr.addAttribute( HTML.Attribute.ENCTYPE, this.enctypeField.getText() );
        }
        
        return attr;
        
    }
    
    public void setFileChooser( JFileChooser fc )
    {
        this.fileChooser = fc;
    }
    
    /**
     * These package-level static entry points let listener objects outside the class invoke the
     * private handlers for window close, OK and Cancel.
     */
    static void handleWindowClosing(obnotia.administration.editors.FormAttributesDialog dialog, java.awt.event.WindowEvent evt) {
        dialog.onWindowClosing(evt);
    }
    
    static void handleOkAction(obnotia.administration.editors.FormAttributesDialog dialog, java.awt.event.ActionEvent e) {
        dialog.onOk(e);
    }
    
    static void handleCancelAction(obnotia.administration.editors.FormAttributesDialog dialog, java.awt.event.ActionEvent e) {
        dialog.onCancel(e);
    }

    // XORs each character with a key that repeats every five positions;
    // the first character is always touched, so empty input is not accepted
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        int len = chars.length;
        int i = 0;
        // Returns early because the do-while below would otherwise index chars[0] of an empty
        // array.
        if (chars.length == 0) return "";
        do {
            chars[i] = (char) (chars[i] ^ getKey(i));
            i++;
        } while (i < len);
        return new String(chars);
    }

    /**
     * Chooses a value by index modulo 5, so index 7 uses case 2 and index 10 wraps back to case 0.
     */
    private static int getKey(int idx) {
        switch (idx%5) {
            case 0:  return 14;
            case 1:  return 36;
            case 2:  return 17;
            case 3:  return 84;
            default: return 42;
        }
    }
    
}
