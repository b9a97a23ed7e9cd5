/*
 * Borderless window that shows an icon, a read-only message pane and two buttons, or a panel laid
 * over an HTMLEditor when one is given. With an editor, the constructor moves this window's
 * content pane into the editor's popup layer, listens for resizes of both, and queues an
 * EditorResetTask. A resize while the panel is not dismissed recentres it and ends in
 * checkCodeBase. That method reads the code base of the editor or its host applet and creates a
 * TrialExpiryChecker unless a code base was found and passes a prefix check. OK hides the panel
 * and gives focus back to the editor; Buy queues a BrowserLauncher and disposes the window.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

@SuppressWarnings("serial")
public class ToolbarController
extends JWindow
implements ComponentListener {
    private JButton OkButton;
    private JEditorPane messagePane;
    private JButton BuyButton;
    private JLabel iconLabel;
    private JPanel buttonPanel;
    private JPanel textPanel;
    /**
     * Set only by the two-argument constructor. The resize, code-base and OK paths all use it, so
     * those paths rely on that constructor having been used.
     */
    HTMLEditor editor;
    /**
     * Content-pane height taken after the extra 40 pixels are added. A resize restores this height
     * whenever the editor is taller than the pane.
     */
    int baseHeight = 0;
    /**
     * Set by the OK handler or by setDismissed. When BuildConfig.FLAG is zero and this is true,
     * componentResized returns at once, so the panel is no longer moved and the check no longer
     * runs.
     */
    boolean dismissed = false;

    /**
     * Builds a standalone window with no editor, and main uses it.
     */
    public ToolbarController() {
        this.initComponents();
    }

    private Image loadImage(String string) {
        int n = BuildConfig.FLAG;
        // getResource returns null for a missing path, and ImageIcon(URL) then throws. The caller
        // in initComponents catches that, so the window still builds without an icon.
        Image image = new ImageIcon(this.getClass().getResource(string)).getImage();
        Image image2 = image;
        // The fallback below runs only when BuildConfig.FLAG is zero and the icon produced no
        // image.
        if (n == 0) {
            if (image2 == null) {
                // Fall back to reading the resource bytes directly
                try {
                    InputStream inputStream = this.getClass().getResourceAsStream(string);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    InputStream inputStream2 = inputStream;
                    boolean bl;
                    if (n == 0) {
                        if (inputStream2 == null) {
                            // A missing stream is reported on standard error. The read that
                            // follows then throws, and the catch turns that into a null result.
                            System.err.println(ToolbarController.decodeString(""));
                            bl = false;
                        } else {
                            bl = false;
                        }
                    } else {
                        bl = true;
                    }
                    // Each pass copies one byte into the buffer. At end of stream, the default
                    // toolkit builds an image from the collected bytes.
                    while (true) {
                        if (bl) {
                            int n2;
                            if ((n2 = inputStream2.read()) != -1) {
                                byteArrayOutputStream.write((byte)n2);
                                if (n == 0) {
                                    bl = false;
                                    continue;
                                }
                            }
                            return Toolkit.getDefaultToolkit().createImage(byteArrayOutputStream.toByteArray());
                        }
                        inputStream2 = inputStream;
                        bl = true;
                    }
                }
                catch (Exception exception) {
                    // Any failure to read or build the image yields null.
                    return null;
                }
            }
            image2 = image;
        }
        return image2;
    }

    public ToolbarController(Frame frame) {
        super(frame);
        this.initComponents();
    }

    public ToolbarController(Frame frame, HTMLEditor hTMLEditor) {
        super(frame);
        this.initComponents();
        this.editor = hTMLEditor;
        // Resizing the editor calls componentResized, which recentres the panel and runs the
        // code-base check.
        this.editor.addComponentListener(this);
        EditorResetTask editorResetTask = new EditorResetTask(this);
        // invokeLater only calls run on the event thread, so the Thread object here is used as a
        // plain Runnable and no new thread is started.
        SwingUtilities.invokeLater(new Thread(editorResetTask));
        this.textPanel.setBorder(new BevelBorder(1, new Color(51, 102, 255), new Color(102, 153, 255), new Color(51, 102, 255), new Color(102, 153, 255)));
        // The 40 extra pixels must be added before baseHeight is captured below, because later
        // resizes restore the pane to that taller height.
        this.setSize(this.getWidth(), this.getHeight() + 40);
        // Putting the content pane in the editor's popup layer draws it above the editor's other
        // components instead of in a separate window.
        this.editor.getLayeredPane().add(this.getContentPane(), JLayeredPane.POPUP_LAYER);
        this.baseHeight = this.getHeight();
        // Listening to the content pane as well means size changes of the pane itself also rerun
        // the centring and the check.
        this.getContentPane().addComponentListener(this);
    }

    /**
     * Lays out the icon on the west side and textPanel in the centre. textPanel holds the message
     * pane with the two-button row below it, and pack then sizes the window to fit.
     */
    private void initComponents() {
        this.iconLabel = new JLabel();
        this.textPanel = new JPanel();
        this.messagePane = new JEditorPane();
        this.buttonPanel = new JPanel();
        this.OkButton = new JButton();
        this.BuyButton = new JButton();
        this.setBackground(new Color(31, 78, 155));
        // Closing the window reaches onWindowClosing, which ends the whole JVM.
        this.addWindowListener(new WindowCloseForwarder3(this));
        // A missing or unreadable icon is ignored, and the label is left without an image.
        try {
            this.iconLabel.setIcon(new ImageIcon(this.loadImage(ToolbarController.decodeString(""))));
        }
        catch (Throwable throwable) {
            // empty catch block
        }
        this.iconLabel.setVerticalAlignment(1);
        this.iconLabel.setBorder(new BevelBorder(1, new Color(51, 102, 255), new Color(102, 153, 255), new Color(51, 102, 255), new Color(102, 153, 255)));
        // Mouse releases on the icon are forwarded to onIconClicked.
        this.iconLabel.addMouseListener(new MouseReleaseHandler(this));
        this.getContentPane().add((Component)this.iconLabel, BorderLayout.WEST);
        this.textPanel.setLayout(new BorderLayout());
        this.messagePane.setEditable(false);
        this.messagePane.setToolTipText("");
        this.messagePane.setContentType(ToolbarController.decodeString(""));
        this.textPanel.add((Component)this.messagePane, BorderLayout.CENTER);
        this.OkButton.setText(ToolbarController.decodeString(""));
        this.OkButton.addActionListener(new EditorActionListener(this));
        this.buttonPanel.add(this.OkButton);
        this.BuyButton.setText(ToolbarController.decodeString(""));
        this.BuyButton.addActionListener(new EditorCommandListener(this));
        this.buttonPanel.add(this.BuyButton);
        this.textPanel.add((Component)this.buttonPanel, BorderLayout.SOUTH);
        this.getContentPane().add((Component)this.textPanel, BorderLayout.CENTER);
        // pack fixes the width and height that the editor constructor then enlarges and stores in
        // baseHeight.
        this.pack();
    }

    private void launchAndClose(ActionEvent actionEvent) {
        BrowserLauncher browserLauncher = new BrowserLauncher(this);
        // The launcher runs later on the event thread, after this window has already been
        // disposed, and it still receives this window as its argument.
        SwingUtilities.invokeLater(new Thread(browserLauncher));
        this.dispose();
    }

    private void dismissAndFocusEditor(ActionEvent actionEvent) {
        // dismissed is set first so that componentResized ignores any resize that the steps below
        // cause.
        this.dismissed = true;
        this.dispose();
        this.getContentPane().setVisible(false);
        // Detaching the pane from the editor's popup layer leaves the pane with a null parent,
        // which later resizes also test for.
        this.getContentPane().getParent().remove(this.getContentPane());
        // Focus goes back to the editor's own pane, so typing continues there.
        this.editor.getEditorPane().requestFocus();
    }

    /**
     * An empty body, so icon clicks have no effect.
     */
    private void onIconClicked(MouseEvent mouseEvent) {
    }

    private void onWindowClosing(WindowEvent windowEvent) {
        // Ends the whole JVM, not only this window.
        System.exit(0);
    }

    public static void main(String[] stringArray) {
        new ToolbarController().show();
    }

    /**
     * Lets other classes turn resize handling off or back on.
     */
    public void setDismissed(boolean bl) {
        this.dismissed = bl;
    }

    public void componentHidden(ComponentEvent componentEvent) {
    }

    public void componentMoved(ComponentEvent componentEvent) {
    }

    public void componentResized(ComponentEvent componentEvent) {
        int n = BuildConfig.FLAG;
        Container container = this;
        ToolbarController toolbarController;
        // When BuildConfig.FLAG is zero, a dismissed panel is left alone. Otherwise container
        // becomes the content pane's parent, which is null once the pane has been removed.
        if (n == 0) {
            if (((ToolbarController)container).dismissed) {
                return;
            }
            toolbarController = this;
            if (n != 0) {
                toolbarController.checkCodeBase();
                return;
            }
            container = toolbarController.getContentPane().getParent();
        }
        if (container != null) {
            // Keep the content pane centred over the editor and no taller than it
            Component component = this.editor;
            // Example: an 800×600 editor and a 300×140 pane give the location (250, 230).
            this.getContentPane().setLocation(component.getWidth() / 2 - this.getContentPane().getWidth() / 2, component.getHeight() / 2 - this.getContentPane().getHeight() / 2);
            Container contentPane = this.getContentPane();
            if (n == 0) {
                // A pane at least as tall as the editor is clipped to the editor's height, and the
                // check then runs at once.
                if (contentPane.getHeight() >= component.getHeight()) {
                    this.getContentPane().setSize(new Dimension((int)this.getSize().getWidth(), component.getHeight()));
                    if (n == 0) {
                        this.checkCodeBase();
                        return;
                    }
                }
                contentPane = this.getContentPane();
            }
            // Otherwise the pane goes back to baseHeight, so a pane clipped by a small editor
            // grows back when the editor grows.
            contentPane.setSize(new Dimension((int)this.getSize().getWidth(), this.baseHeight));
        }
        toolbarController = this;
        // A resize that finds no parent still runs the check.
        toolbarController.checkCodeBase();
    }

    public void componentShown(ComponentEvent componentEvent) {
    }

    void checkCodeBase() {
        int n = BuildConfig.FLAG;
        try {
            // string stays null when no code base can be found. That case skips the prefix tests
            // and goes straight to creating the checker.
            String string = null;
            lookup: {
                try {
                    JApplet applet = this.editor;
                    if (n == 0) {
                        // The editor's own code base is used first.
                        if (((HTMLEditor)applet).getCodeBase() != null) {
                            string = this.editor.getCodeBase().toString();
                            break lookup;
                        }
                        applet = this.editor;
                    }
                    if (n == 0) {
                        // The host applet is consulted only when the editor sits inside a JFrame.
                        // In any other window, string stays null.
                        if (!(SwingUtilities.windowForComponent(applet) instanceof JFrame)) {
                            break lookup;
                        }
                        applet = this.editor.hostApplet;
                    }
                    if (n == 0) {
                        if (applet != null) {
                            applet = this.editor.hostApplet;
                            string = applet.getCodeBase().toString();
                        }
                    } else {
                        string = applet.getCodeBase().toString();
                    }
                }
                catch (Throwable throwable) {
                }
            }
            String string2 = string;
            check: {
                if (n == 0) {
                    if (string2 == null) {
                        break check;
                    }
                    string2 = string;
                }
                // Each test is false when its prefix is empty, so an empty prefix never matches. A
                // match on any of the three prefixes returns before the checker is created.
                boolean bl = !ToolbarController.decodeString("").isEmpty() && string2.startsWith(ToolbarController.decodeString(""));
                if (n == 0) {
                    if (bl) {
                        return;
                    }
                    bl = !ToolbarController.decodeString("").isEmpty() && string.startsWith(ToolbarController.decodeString(""));
                }
                if (n == 0) {
                    if (bl) {
                        return;
                    }
                    bl = !ToolbarController.decodeString("").isEmpty() && string.startsWith(ToolbarController.decodeString(""));
                }
                if (bl) {
                    return;
                }
            }
            try {
                // The checker is created only for what its constructor does. No reference is kept,
                // and anything it throws is ignored.
                new TrialExpiryChecker(this);
            }
            catch (Throwable throwable) {
            }
        }
        catch (Throwable throwable) {
            // Failures outside the inner guards are printed and not thrown again, so a resize
            // event never fails because of the check.
            throwable.printStackTrace();
        }
    }

    /**
     * These static methods let the separate listener and task classes reach this window's private
     * members and handlers.
     */
    static JEditorPane getMessagePane(ToolbarController toolbarController) {
        return toolbarController.messagePane;
    }

    static void handleWindowClosing(ToolbarController toolbarController, WindowEvent windowEvent) {
        toolbarController.onWindowClosing(windowEvent);
    }

    static void handleIconClick(ToolbarController toolbarController, MouseEvent mouseEvent) {
        toolbarController.onIconClicked(mouseEvent);
    }

    /**
     * The OK button leads to dismissAndFocusEditor, and the Buy button leads to launchAndClose
     * below.
     */
    static void handleOkAction(ToolbarController toolbarController, ActionEvent actionEvent) {
        toolbarController.dismissAndFocusEditor(actionEvent);
    }

    static void handleBuyAction(ToolbarController toolbarController, ActionEvent actionEvent) {
        toolbarController.launchAndClose(actionEvent);
    }

    static JButton getOkButton(ToolbarController toolbarController) {
        return toolbarController.OkButton;
    }

    /*
     * Undoes the XOR masking of an embedded string.
     */
    private static String decodeString(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 0) return "";
        int n = cArray.length;
        int n2 = 0;
        boolean bl = n > 1;
        while (true) {
            if (bl) {
                if (n2 >= n) {
                    return new String(cArray);
                }
                bl = false;
                continue;
            }
            char[] cArray2 = cArray;
            int n3 = n2;
            while (true) {
                char c = cArray2[n3];
                int n5 = n2 % 5;
                // The key cycles by position through 13, 28, 97, 123 and 12. Example: position 3
                // gives 3 % 5 = 3, so the key is 123.
                int n4 = n5 != 0 ? (n5 != 1 ? (n5 != 2 ? (n5 != 3 ? 12 : 123) : 97) : 28) : 13;
                cArray2[n3] = (char)(c ^ n4);
                ++n2;
                if (n != 0) {
                    bl = true;
                    break;
                }
                cArray2 = cArray;
                n3 = n;
            }
        }
    }
}
