/*
 * Loads an HTML page from a URL into a read-only editor pane and turns the buttons that the page's
 * forms render into flat, highlight-on-focus choices. The focused button's action command becomes
 * selectedUrl. OK or a chosen local file sets confirmed, and getResolvedUrl then returns the
 * choice, joined to baseUrl when it is relative. Callers set the base URL, the optional file
 * chooser and the request property, then call showUrl or setVisible(true), and read getResolvedUrl
 * after the dialog hides. Page loads, hyperlink clicks and component insertion share currentUrl,
 * lastElementIndex and the selection fields.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import obnotia.administration.editors.parser.DtdParserDelegator;

/**
 * Dialog that browses HTML pages and returns the URL selected in them.
 */
public class HtmlPageDialog extends JDialog implements ActionListener , FocusListener {
    /**
     * Character position where findButtonAttributes starts its scan. Each page load resets it to
     * 0, because positions from an earlier document mean nothing in a new one.
     */
    int lastElementIndex = 0 ;

    /**
     * Value sent as a request header on each page fetch; when null, no header is added.
     */
    String requestProperty = null ;

    /**
     * Last page that loaded without error; setVisible(true) reloads it.
     */
    URL currentUrl ;
    JFileChooser fileChooser ;
    String baseUrl ;
    /**
     * Set from the action command of the focused button, or to a file: URL when a local file is
     * picked.
     */
    String selectedUrl ;

    /**
     * getResolvedUrl returns null unless this is true; OK and a local file choice set it, Cancel
     * and closing the window clear it.
     */
    boolean confirmed = false ;

    /**
     * Marks selectedUrl as an absolute file URL, so getResolvedUrl does not prefix it with
     * baseUrl. It is reset each time the dialog is shown.
     */
    boolean fileChosen = false ;
    private JScrollPane scrollPane ;
    private JPanel buttonPanel ;
    private JLabel rightLabel ;
    private JButton okButton ;
    private JPanel footerPanel ;
    private JButton browseLocalButton ;
    private JLabel leftLabel ;
    private JButton cancelButton ;
    private JEditorPane editorPane;
    private JLabel centerLabel;
    /** Creates the dialog. */
    public HtmlPageDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Called after pack in initComponents, so it replaces the packed size; since the dialog is
        // not resizable it stays at 600x250.
        setSize(600, 250);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        browseLocalButton = new JButton();
        footerPanel = new JPanel();
        leftLabel = new JLabel();
        rightLabel = new JLabel();
        centerLabel = new JLabel();
        setTitle(decrypt(""));
        setResizable(false);
        addWindowListener(new WindowCloseForwarder1(this));

        // The editor pane adds a container for each form control it renders; onContainerAdded
        // restyles the control inside it.
        editorPane.addContainerListener(new ComponentAddedAdapter(this));
        editorPane.addHyperlinkListener(new HtmlPageHyperlinkListener(this));

        scrollPane.setViewportView(editorPane);

        getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

        okButton.setText(decrypt(""));
        okButton.setPreferredSize(new Dimension(100, 23));
        okButton.addActionListener(new HtmlPageOkListener(this));

        buttonPanel.add(okButton);

        cancelButton.setText(decrypt(""));
        cancelButton.setPreferredSize(new Dimension(100, 23));
        cancelButton.addActionListener(new HtmlPageCancelListener(this));

        buttonPanel.add(cancelButton);

        browseLocalButton.setText(decrypt(""));
        // Stays disabled until setFileChooser receives a non-null chooser.
        browseLocalButton.setEnabled(false);
        browseLocalButton.addActionListener(new HtmlPageChooseFileListener(this));

        buttonPanel.add(browseLocalButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.NORTH);

        // GridLayout gives the three labels equal cells, so their preferred and maximum sizes do
        // not change the footer layout.
        footerPanel.setLayout(new GridLayout(1, 3));

        leftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        leftLabel.setText(decrypt(""));
        leftLabel.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        leftLabel.setMaximumSize(new Dimension(52, 20));
        leftLabel.setPreferredSize(new Dimension(100, 20));
        footerPanel.add(leftLabel);

        rightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        rightLabel.setText(decrypt(""));
        rightLabel.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        rightLabel.setPreferredSize(new Dimension(50, 20));
        footerPanel.add(rightLabel);

        centerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        centerLabel.setText(decrypt(""));
        centerLabel.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        footerPanel.add(centerLabel);

        getContentPane().add(footerPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void chooseFile(ActionEvent evt){
      int result ;

      // With the AWT dialog, a cancelled choice returns a null file name; nothing changes and this
      // dialog stays open.
      if(HTMLEditor.useAwtFileDialog)
      {
        // use file dialog instead of swing one

        FileDialog fd = new FileDialog(new Frame(), decrypt(""), FileDialog.LOAD);
        fd.show();
        String file = fd.getFile();
        String dir = fd.getDirectory();

        if(file != null)
        {
           try{
              // The directory and file name are joined before conversion. For example, "/home/u/"
              // and "a.html" give a File whose URL string is "file:/home/u/a.html".
              selectedUrl =  new File( ( dir + file ) ).toURL().toString();
              fileChosen = true ;
              }
           catch(Exception e){e.printStackTrace();}

          confirmed = true ;
          dispose();

        }

        return;
      }

      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
      // Hides this dialog while the modal chooser runs over the parent. It is shown again only on
      // cancel; on approval it is disposed.
      hide();
      result = fileChooser.showOpenDialog ( getParent() ) ;


      if(result != JFileChooser.APPROVE_OPTION)
       {
         show();
        return ;
       }

      try{
        selectedUrl = fileChooser.getSelectedFile().toURL().toString();
        fileChosen = true ;
      }catch(Exception e){e.printStackTrace();}

      confirmed = true ;
      dispose();
    }

    /**
     * Removes the mouse listeners with a given class name prefix and
     * the FormView action listeners from a button.
     */
    void stripListeners(Component c)
    {
        if( !(c instanceof JButton) )
        return ;

        JButton b = (JButton)c ;

        // Removing the FormView listeners keeps a click on a rendered form button from submitting
        // the form.
        ActionListener[] al = b.getActionListeners(); // the FormView is found by instanceof, not by a hidden class name

        for(int i= 0; i < al.length; ++i)
         if( al[i] instanceof FormView )
          b.removeActionListener(al[i]);

        if( decrypt("").length() == 0 ) // hidden listener class names name no class to strip
        return ;

        // The class lookup is done once and cached in a static field shared by all dialogs;
        // classForName turns a failed lookup into NoClassDefFoundError.
        Class testClass = (mouseListenerClass == null) ?
         (mouseListenerClass = classForName(decrypt(""))) :
         mouseListenerClass ;

        MouseListener[] ml = (MouseListener[])b.getListeners(testClass);


        for(int i= 0; i < ml.length; ++i)
         if( ml[i].getClass().getName().startsWith(decrypt("")) )
          ((JButton)c).removeMouseListener(ml[i]);


        testClass = (keyListenerClass == null) ?
         (keyListenerClass = classForName(decrypt(""))) :
         keyListenerClass ;

        KeyListener[] k = (KeyListener[])b.getListeners(testClass);

        for(int i= 0; i < k.length; ++i)
        {
        }
    }



    /**
     * The added child is the wrapper container, and its first component is the real form control.
     * Exceptions are printed so that one bad control does not stop the others.
     */
    private void onContainerAdded(ContainerEvent e)
    {
        try{
            Component c = ((Container)e.getChild()).getComponent(0);

            if(c instanceof JRadioButton)
            {
                if(true)
                  return ;
            }

            if(c instanceof JButton)
             {

                stripListeners(c);

                // The attributes of the HTML element that owns this button supply name and value
                // below; this is null when no element matches.
                AttributeSet as = findButtonAttributes(c);

                String name = as != null ? (String)as.getAttribute(decrypt("")) : null ,
                      value = as != null ? (String)as.getAttribute(decrypt("")) : null ;

                ((JButton)c).setUI(new BasicButtonUI());
                ((JButton)c).setContentAreaFilled(false);
                ((JButton)c).setBackground(SystemColor.textHighlight);
                ((JButton)c).setBorderPainted(false);
                ((JButton)c).setFocusPainted(false);
                ((JButton)c).setFont(new Font(decrypt(""), Font.PLAIN, 12));
                ((JButton)c).addActionListener(this);
                ((JButton)c).addFocusListener(this);
                ((JButton)c).setMargin(new Insets(0, 0, 0, 0));

                String text = ((JButton)c).getText();

                // With both attributes, the button reports name and shows value. For example, name
                // "page.html" and value "Page" give action command "page.html" and label "Page".
                if(name != null && value != null)
                  {
                    ((JButton)c).setActionCommand( name );
                    ((JButton)c).setText( value );
                    return ;
                  }
                else
                  ((JButton)c).setActionCommand( text );

                if( value != null )
                  {
                    ((JButton)c).setText( value );
                    return ;
                  }

                String newText = text ;

                int idx ;

                if( "".isEmpty() || (idx = newText.lastIndexOf( "" ) ) == -1 ) // an empty marker matches nothing
                  return ;

                if( !text.equals("") )
                  ((JButton)c).setText( text.substring(idx + 1) );

             }
        }catch(Exception ex) {ex.printStackTrace();}
    }

    /**
     * Scans character elements from lastElementIndex for the one whose model attribute is this
     * button's model. It stores the match position without advancing it. For example, a match at
     * 40 makes the next search begin at 40, so the same button is found again at once and later
     * buttons are reached without rescanning 0 to 39.
     */
    AttributeSet findButtonAttributes(Component c)
    {
        HTMLDocument doc = (HTMLDocument)editorPane.getDocument();

        boolean isButton = (c instanceof JButton) ;

        if( !isButton )
         return null ;


        for(int i = lastElementIndex; i < doc.getLength(); ++i)
        {
            Element ele = doc.getCharacterElement(i);

            if(ele.getAttributes().getAttribute(StyleConstants.ModelAttribute) ==
                ((JButton)c).getModel())
            {
                lastElementIndex = i ;

                return ele.getAttributes();
            }

        }

        return null ;
    }


    private void onHyperlink(HyperlinkEvent e)
    {
        HTMLDocument doc = (HTMLDocument)editorPane.getDocument();

        // Frame navigation events are ignored; only plain activated links reload the pane.
        if( e instanceof HTMLFrameHyperlinkEvent )
          return ;

        if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
          try{
            lastElementIndex = 0 ;
            // Load failures are swallowed here, so a broken link leaves the current page in place.
            openLocation(e.getURL());
          }catch(Throwable t){}
    }

    private void onOk(ActionEvent evt)
    {
        // selectedUrl keeps whatever the last focused button set.
        confirmed = true ;
        setVisible( false );
    }

    private void onCancel(ActionEvent evt)
    {
        confirmed = false ;
        setVisible( false );
    }

    private void onWindowClosing(WindowEvent evt)
    {
        confirmed = false ;
        setVisible( false );
    }

    public void showUrl(String url)
    {
        try{

            editorPane.setEditable(false);
            // Setting the content type to its current value makes the pane reselect the editor kit
            // for that type before openLocation replaces it.
            editorPane.setContentType(editorPane.getContentType());

            openLocation( new URL(url) );

            lastElementIndex = 0 ;
        }catch(Exception ex){
            // Unlike openLocation, which only prints errors, this reports an invalid URL string to
            // the user in a message box.
            JOptionPane.showMessageDialog(null, decrypt("")+ex.getMessage(),
                                             decrypt(""), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl ;
    }


    public void setVisible(boolean b)
    {

        if(b)
        {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the dialog on the screen. For example, on a 1920x1080 screen a 600x250
            // dialog goes to (960-300, 540-125) = (660, 415).
            setLocation(((int)screenSize.getWidth())/2 - getWidth()/2 , ((int)screenSize.getHeight())/2 - getHeight()/2);

            fileChosen = false ;

            if(currentUrl != null)
              openLocation( currentUrl );

        }

        super.setVisible(b);
    }

    public void actionPerformed(ActionEvent evt)
    {
    }


    public String getResolvedUrl()
    {

        if( !confirmed )
          return null ;

        // The two prefix tests run only when their marker strings are non-empty; a match returns
        // selectedUrl unchanged.
        boolean hasPrefix = !decrypt("").isEmpty() && selectedUrl.toLowerCase().startsWith(decrypt("")); // an empty marker matches nothing

        if(hasPrefix)
         return  selectedUrl ;

        if( !decrypt("").isEmpty() && selectedUrl.toLowerCase().startsWith(decrypt("")) )
         return  selectedUrl ;


       if(baseUrl != null && fileChosen)
        return selectedUrl ;

       if(baseUrl != null)
        return baseUrl + selectedUrl ;
       else
        return selectedUrl ;
    }

    public void focusGained(FocusEvent ev)
    {
        JButton b = (JButton)ev.getSource();

        // Filling the content area shows the textHighlight background set in onContainerAdded.
        // Focus therefore marks the selection, and a click focuses the button.
        b.setContentAreaFilled(true);
        b.setForeground(SystemColor.textHighlightText);

        selectedUrl = b.getActionCommand ();
    }

    public void focusLost(FocusEvent ev)
    {
        JButton b = (JButton)ev.getSource();

        b.setContentAreaFilled(false);
        b.setForeground(Color.black);
    }

    public void setFileChooser(JFileChooser fc)
    {
        // A null chooser is ignored, leaving the browse button in its current state.
        if(fc == null)
         return ;

        fileChooser = fc ;
        browseLocalButton.setEnabled(true);
    }

    public void setRequestProperty(String requestProperty)
    {
        this.requestProperty = requestProperty ;
    }

    public void openLocation(URL location)
    {
        // Reset before the fetch as well as after it, so the index is 0 even if loading throws
        // partway through.
        lastElementIndex = 0 ;

        try{

        URLConnection conn = location.openConnection();

        if(requestProperty != null)
         conn.setRequestProperty(decrypt(""), requestProperty);

        // Caching is turned off so that reopening a page fetches its current content.
        conn.setUseCaches(false);

        InputStreamReader in = new InputStreamReader(conn.getInputStream());

        BufferedReader reader = new BufferedReader(in);

        String line = null ;

        StringBuffer htmlBuff = new StringBuffer();

        // Reads the whole response; readLine strips each line ending and "\n" is appended instead,
        // so line endings are normalised.
        while( (line = reader.readLine()) != null )
        {
             htmlBuff.append( line + "\n");
        }

        line = htmlBuff.toString();

        line = CssUtil.passThrough(line);

        // A fresh kit and document are built for every load; the kit receives this dialog, and the
        // document uses DtdParserDelegator as its parser.
        HTMLEditorKit kit = new DialogEditorKit(this);

        editorPane.setEditorKit(kit);

        editorPane.setContentType(editorPane.getContentType());

        kit.install(editorPane);

        EditorDocument doc = new EditorDocument();

        // Keeps tags the HTML kit does not recognise in the document instead of dropping them.
        doc.setPreservesUnknownTags(true);

        doc.setParser(new DtdParserDelegator());

        editorPane.setDocument(doc);

        doc.setAsynchronousLoadPriority(4);
        // Per the Swing HTMLDocument contract, the parsed content is handed to the document in
        // batches of 100 tokens.
        doc.setTokenThreshold(100);

        doc.putProperty(decrypt(""), new Boolean(true));

        // Relative links and resources in the page resolve against the URL it was loaded from.
        doc.setBase(location);

        editorPane.setText(line);
        editorPane.setCaretPosition(0);

        reader.close();

        // Updated only after the page text is set, so a failed load leaves the previous page as
        // the one setVisible(true) reloads.
        currentUrl = location ;

        }
        catch(Throwable ex){ex.printStackTrace();}

        lastElementIndex = 0 ;
    }

    // Entry points for the listener classes of this dialog
    static void forwardWindowClosing(HtmlPageDialog dialog, WindowEvent evt)
    {
        dialog.onWindowClosing(evt);
    }

    static void forwardContainerAdded(HtmlPageDialog dialog, ContainerEvent evt)
    {
        dialog.onContainerAdded(evt);
    }

    static void forwardHyperlink(HtmlPageDialog dialog, HyperlinkEvent evt)
    {
        dialog.onHyperlink(evt);
    }

    static void forwardCancel(HtmlPageDialog dialog, ActionEvent evt)
    {
        dialog.onCancel(evt);
    }

    static void forwardOk(HtmlPageDialog dialog, ActionEvent evt)
    {
        dialog.onOk(evt);
    }

    static void forwardChooseFile(HtmlPageDialog dialog, ActionEvent evt)
    {
        dialog.chooseFile(evt);
    }

    static Class mouseListenerClass ;
    static Class actionListenerClass ;
    static Class keyListenerClass ;

    /**
     * The same lookup serves both cached listener classes, and a missing class surfaces as an
     * Error, not a checked exception.
     */
    static Class classForName(String name)
      {
        try {
            return Class.forName(name);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
      }

    // XOR-decodes a string constant; the first character is always decoded
    private static String decrypt(String str)
    {
      char[] buff = str.toCharArray ();

      int i = 0;

      if (buff.length == 0) return "";
      do
      {
        int key ;

        // The key repeats every five characters, chosen by the character's position. Applying the
        // method twice restores the input, because XOR with the same key undoes itself.
        switch (i % 5)
        {
          case 0: key = 107; break;
          case 1: key = 122; break;
          case 2: key = 58; break;
          case 3: key = 71; break;
          default: key = 10; break;
        }

        buff[i] = (char) (buff[i] ^ key);
        i++;
      }
      while (i < buff.length);

      return new String (buff);
    }


}
