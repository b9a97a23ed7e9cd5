/*
 * Wraps an HTMLEditor component in an applet: the page shows a single button, and pressing it
 * opens the editor in its own centered window. Page parameters are read in two places: start()
 * copies some of them into fields and styles the button, and showEditor() reads the rest and
 * pushes everything into the new editor. The editor and its window are created once on the first
 * showEditor call and reused afterwards. The public methods are page-facing forwards to the
 * editor; they do nothing, or return an empty or false result, until the editor exists. Every
 * parameter name and label is produced at run time by unscramble.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Applet shell that owns at most one editor window; the fields below carry page parameter values
 * from start() to the editor built in showEditor().
 */
public class HTMLEditorFrame extends JApplet {

    /**
     * Raw HTML passed as a parameter; it is URL-decoded before use and, being applied after
     * contentParameter, wins when both are given.
     */
    String content;
    String buttonText;
    String optionC;
    String optionD;
    String optionE;
    String optionF;
    String optionG;
    String optionH;
    String optionI;
    String styleSheetLocation;
    String saveLocation;
    String queryParameters;
    String optionM;
    /**
     * HTML content taken as is; overridden by content when that parameter is also present.
     */
    String contentParameter;
    String optionO;
    String optionP;
    /**
     * Address of a document to open; it must parse as a java.net.URL or an error dialog is shown.
     */
    String location;
    /**
     * Stays null until the first showEditor call, which is what the null guards in the forwarding
     * methods test for.
     */
    HTMLEditor editor;
    /**
     * Created lazily and reused, so later button presses only make it visible again.
     */
    JFrame window;
    private JButton showEditorButton;

    public HTMLEditorFrame() {
        try {
            // Switches to the platform look and feel before the components exist; any failure is
            // swallowed and the default look stays in effect.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception e) {
            // ignore
        }
        // The button must exist before start() runs, because start() sets its text and colors.
        initComponents();
    }

    private void initComponents() {
        showEditorButton = new JButton();
        getContentPane().setLayout(new FlowLayout());
        // Initial label; start() replaces it when the button text parameter is supplied.
        showEditorButton.setText(new String(HTMLEditorFrame.unscramble("")));
        // The forwarder receives this applet so that a click can reach showEditor through
        // handleAction.
        showEditorButton.addActionListener(new FrameActionForwarder(this));
        getContentPane().add(showEditorButton);
    }

    /**
     * Builds the editor window on first use and applies every page parameter to it; the event
     * argument is never read, which lets refresh and the fallback pass null.
     */
    private void showEditor(ActionEvent evt) {

        // A second call just reshows the existing window, so parameters are applied only once per
        // applet instance.
        if (window != null) {
            window.setVisible(true);
            return;
        }
        window = new JFrame(new String(HTMLEditorFrame.unscramble("")));
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        window.getContentPane().setLayout(new BorderLayout());
        window.setBackground(Color.white);
        window.setSize(800, 600);
        // Centers an 800x600 window: on a 1920x1080 screen, left = 960 - 400 = 560 and top = 540 -
        // 300 = 240; the width is cast to int before the integer division.
        int left = (int) screen.getWidth() / 2 - window.getWidth() / 2;
        int top = (int) screen.getHeight() / 2 - window.getHeight() / 2;
        window.setLocation(left, top);
        editor = new HTMLEditor();
        // Gives the editor a back-reference to the applet that hosts it.
        editor.hostApplet = this;
        try {
            // The icon is loaded from the classpath; a missing resource makes the ImageIcon
            // constructor fail, and the catch leaves the window with its default icon.
            Image frameImg = new ImageIcon(getClass().getResource(new String(HTMLEditorFrame.unscramble("")))).getImage();
            window.setIconImage(frameImg);
        } catch (Exception ex) {
            // ignore
        }
        window.getContentPane().add(editor);
        window.show();

        // new Boolean(String) is true only for "true" in any letter case, so a value such as "yes"
        // or "1" passes false, while an absent parameter skips the call entirely.
        String parameter = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter != null) {
            editor.S((new Boolean(parameter)).booleanValue());
        }
        String parameter2 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter2 != null) {
            try {
                // A non-numeric value throws here, so the follow-up I("") is skipped too and the
                // failure is silent.
                editor.c(Integer.parseInt(parameter2));
                editor.I("");
            } catch (Exception ex) {
                // ignore
            }
        }

        // These options come from fields filled in by start(), so start() must have run first or
        // null values are passed.
        editor.bp(optionO);
        editor.bo(optionP);
        // The order matters: contentParameter is set first, then the decoded content parameter
        // replaces it if present.
        if (contentParameter != null) {
            editor.setContent(contentParameter);
        }
        if (content != null) {
            editor.setContent(URLDecoder.decode(content));
        }

        try {
            // Opening a URL runs after any content was set, so a loaded document replaces supplied
            // content.
            if (location != null) {
                editor.openLocation(new URL(location));
            }
        } catch (Exception ex) {
            // The dialog text is a fixed prefix followed by the exception message, shown with no
            // parent window.
            JOptionPane.showMessageDialog(null, new StringBuffer().append(new String(HTMLEditorFrame.unscramble(""))).append(ex.getMessage()).toString(), new String(HTMLEditorFrame.unscramble("")), JOptionPane.ERROR_MESSAGE);
        }
        // Settings copied from start() fields are passed even when null, unlike the getParameter
        // results below, which are mostly null-checked.
        editor.setSaveLocation(saveLocation);
        editor.setAdditionalQueryParameters(queryParameters);
        editor.bq(optionM);
        editor.br(optionH);
        editor.bs(optionI);
        editor.setExternalStyleSheetLocation(styleSheetLocation);
        editor.bt(optionF);
        editor.bu(optionG);
        editor.bw(optionC);
        editor.bx(optionD);
        editor.by(optionE);

        // Each block that follows reads one parameter and calls the editor only when it is
        // present; boolean values follow the same "true" rule described above.
        String parameter14 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter14 != null) {
            editor.e((new Boolean(parameter14)).booleanValue());
        }
        String parameter15 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter15 != null) {
            editor.i((new Boolean(parameter15)).booleanValue());
        }
        String parameter16 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter16 != null) {
            editor.j((new Boolean(parameter16)).booleanValue());
        }
        String parameter17 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter17 != null) {
            editor.c((new Boolean(parameter17)).booleanValue());
        }
        String parameter18 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter18 != null) {
            editor.a((new Boolean(parameter18)).booleanValue());
        }
        String parameter19 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter19 != null) {
            editor.O((new Boolean(parameter19)).booleanValue());
        }
        String parameter20 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter20 != null) {
            editor.P((new Boolean(parameter20)).booleanValue());
        }
        String parameter21 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter21 != null) {
            editor.y((new Boolean(parameter21)).booleanValue());
        }
        String parameter22 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter22 != null) {
            editor.N((new Boolean(parameter22)).booleanValue());
        }
        String parameter23 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter23 != null) {
            editor.bn(parameter23);
        }
        String parameter24 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter24 != null) {
            editor.bm(parameter24);
        }
        String parameter25 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter25 != null) {
            editor.bh(parameter25);
        }
        String parameter3 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter3 != null) {
            editor.bi(parameter3);
        }
        String parameter4 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter4 != null) {
            editor.bk(parameter4);
        }
        String parameter5 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter5 != null) {
            editor.setUploadedObjectsTranslationPath(parameter5);
        }
        String parameter6 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter6 != null) {
            editor.bf(parameter6);
        }
        String parameter7 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter7 != null) {
            editor.be(parameter7);
        }
        String parameter8 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter8 != null) {
            editor.loadInterfaceLanguageFile(parameter8);
        }
        String parameter9 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter9 != null) {
            editor.bb(parameter9);
        }
        String parameter10 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter10 != null) {
            editor.g((new Boolean(parameter10)).booleanValue());
        }
        String parameter11 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter11 != null) {
            editor.ba(parameter11);
        }
        String parameter12 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter12 != null) {
            editor.D((new Boolean(parameter12)).booleanValue());
        }
        String parameter13 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter13 != null) {
            editor.E((new Boolean(parameter13)).booleanValue());
        }
        String parameter26 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter26 != null) {
            // Called on the HTMLEditor class rather than on this editor instance.
            HTMLEditor.m((new Boolean(parameter26)).booleanValue());
        }
        String parameter27 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        // These three values are passed without a null check, so an absent parameter reaches the
        // editor as null.
        editor.Y(parameter27);
        String parameter28 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        editor.Z(parameter28);
        String parameter29 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        editor.X(parameter29);
        String parameter30 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter30 != null) {
            editor.W(parameter30);
        }
        String parameter31 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter31 != null) {
            editor.V(parameter31);
        }
        String parameter32 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter32 != null) {
            editor.l((new Boolean(parameter32)).booleanValue());
        }
        String parameter33 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter33 != null) {
            editor.U(parameter33);
        }
        String parameter34 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter34 != null) {
            editor.T(parameter34);
        }
        String parameter35 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter35 != null) {
            // Boolean.valueOf uses the same "true" rule but stores a Boolean object directly in
            // the editor field.
            editor.cI = Boolean.valueOf(parameter35);
        }
        String parameter36 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter36 != null) {
            editor.J((new Boolean(parameter36)).booleanValue());
        }
        String parameter37 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter37 != null) {
            editor.I((new Boolean(parameter37)).booleanValue());
        }
        String parameter38 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter38 != null) {
            editor.K((new Boolean(parameter38)).booleanValue());
        }
        String parameter39 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter39 != null) {
            editor.bA(parameter39);
        }
        // Assigned directly, so an absent parameter sets the field to null.
        editor.el = getParameter(new String(HTMLEditorFrame.unscramble("")));
        String parameter40 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter40 != null) {
            // The same two-argument setter is used twice, each time with a different fixed key
            // paired with its parameter value.
            editor.a(new String(HTMLEditorFrame.unscramble("")), parameter40);
        }
        String parameter41 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter41 != null) {
            editor.a(new String(HTMLEditorFrame.unscramble("")), parameter41);
        }
        String parameter42 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter42 != null) {
            editor.bc(parameter42);
        }
        String parameter43 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter43 != null) {
            editor.L(parameter43);
        }
        String parameter44 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter44 != null) {
            // The editor method is called only when the value parses as true, so "false" leaves
            // the editor in its default state rather than clearing it.
            if (new Boolean(parameter44).booleanValue()) {
                editor.x((new Boolean(parameter44)).booleanValue());
            }
        }
        String parameter45 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter45 != null) {
            editor.bl(parameter45);
        }
        String parameter46 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter46 != null) {
            if (new Boolean(parameter46).booleanValue()) {
                editor.v((new Boolean(parameter46)).booleanValue());
            }
        }
        String parameter47 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter47 != null) {
            if (new Boolean(parameter47).booleanValue()) {
                // Runs an editor action instead of setting a value, and only when the parameter is
                // true.
                editor.cR();
            }
        }
        String parameter48 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter48 != null) {
            if (new Boolean(parameter48).booleanValue()) {
                editor.dE = true;
            }
        }

        // Assigned even when absent, overwriting any value the editor held with null.
        editor.dG = getParameter(new String(HTMLEditorFrame.unscramble("")));
        editor.dA = getParameter(new String(HTMLEditorFrame.unscramble("")));
        editor.N(getParameter(new String(HTMLEditorFrame.unscramble(""))));

        String parameter49 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter49 != null) {
            editor.H((new Boolean(parameter49)).booleanValue());
        }
        String parameter50 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter50 != null) {
            editor.G((new Boolean(parameter50)).booleanValue());
        }
        String parameter51 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter51 != null) {
            // Another class-level setting on HTMLEditor, not on this instance.
            HTMLEditor.L((new Boolean(parameter51)).booleanValue());
        }
        String parameter52 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter52 != null) {
            editor.B((new Boolean(parameter52)).booleanValue());
        }
        String parameter53 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter53 != null) {
            if (new Boolean(parameter53).booleanValue()) {
                editor.w((new Boolean(parameter53)).booleanValue());
            }
        }

        // String overload of N, distinct from the boolean N call above; each value in this group
        // is passed even when null.
        editor.N(getParameter(new String(HTMLEditorFrame.unscramble(""))));
        editor.O(getParameter(new String(HTMLEditorFrame.unscramble(""))));
        editor.R(getParameter(new String(HTMLEditorFrame.unscramble(""))));
        editor.Q(getParameter(new String(HTMLEditorFrame.unscramble(""))));
        editor.P(getParameter(new String(HTMLEditorFrame.unscramble(""))));

        String parameter54 = getParameter(new String(HTMLEditorFrame.unscramble("")));

        if (parameter54 != null) {
            editor.s((new Boolean(parameter54)).booleanValue());
        }

        String parameter55 = getParameter(new String(HTMLEditorFrame.unscramble("")));
        if (parameter55 != null) {
            editor.S(parameter55);
        }
        // parameter42 is applied a second time here, after all the intervening settings.
        if (parameter42 != null) {
            editor.bc(parameter42);
        }

        // Called last, after every parameter has been applied.
        editor.cU();
    }

    /**
     * Opens the editor from page code: off the Swing event thread it runs a FrameRefresher through
     * invokeAndWait and blocks until it finishes, and on that thread it runs one directly.
     */
    public void startVisualEditor() {
        try {
            Runnable task = new FrameRefresher(this);
            if (!EventQueue.isDispatchThread()) {
                SwingUtilities.invokeAndWait(task);
            } else {
                task = new FrameRefresher(this);
                task.run();
            }
        } catch (java.lang.Throwable t) {
            // Any Throwable, including an interrupted or failing invokeAndWait, falls back to
            // calling showEditor on the current thread.
            showEditorFallback();
        }
    }

    /**
     * Static entry used by the action forwarder; it passes the event along, although showEditor
     * ignores it.
     */
    static void handleAction(HTMLEditorFrame frame, ActionEvent evt) {
        frame.showEditor(evt);
    }

    /**
     * Same effect as a button press, with no event object.
     */
    void refresh() {
        showEditor(null);
    }

    /**
     * Public so page code can open the editor directly; it is also the fallback path in
     * startVisualEditor.
     */
    public void showEditorFallback() {
        showEditor(null);
    }

    /**
     * Like every forwarding method below, this is a no-op until the editor window has been opened
     * at least once.
     */
    public void insertContent(String data) {
        if (editor == null) {
            return;
        }
        editor.insertContent(data);
    }

    public void insertText(String data) {
        if (editor == null) {
            return;
        }
        editor.insertText(data);
    }

    public void setContent(String data) {
        if (editor == null) {
            return;
        }
        editor.setContent(data);
    }

    /**
     * Returns "" rather than null before the editor exists, so callers cannot tell "no editor"
     * from an empty document.
     */
    public String getContent() {
        if (editor == null) {
            return "";
        }
        return editor.getContent();
    }

    public String getSelectedHTMLContent() {
        if (editor == null) {
            return "";
        }
        return editor.getSelectedHTMLContent();
    }

    public String getSelectedContent() {
        if (editor == null) {
            return "";
        }
        return editor.getSelectedContent();
    }

    public String getPlainText() {
        if (editor == null) {
            return "";
        }
        return editor.getPlainText();
    }

    public String getBodyContent() {
        if (editor == null) {
            return "";
        }
        return editor.getBodyContent();
    }

    public void insertImage(String imgSrc) {
        if (editor == null) {
            return;
        }
        editor.insertImage(imgSrc);
    }

    public void insertLink(String hrefSrc) {
        if (editor == null) {
            return;
        }
        editor.insertLink(hrefSrc);
    }

    public void setDefaultCharset(String charset) {
        if (editor == null) {
            return;
        }
        editor.setDefaultCharset(charset);
    }

    public void openLocation(String location) {
        if (editor == null) {
            return;
        }
        editor.openLocation(location);
    }

    /**
     * Returns false when no editor exists; otherwise it returns the editor's own result.
     */
    public boolean uploadMultipartContent(String dataString, boolean includeCustomQueryParameters) {
        if (editor == null) {
            return false;
        }
        return editor.uploadMultipartContent(dataString, includeCustomQueryParameters);
    }

    public void addJavascriptButton(String buttonText, String buttonPath, String onmouseoverPath, String onmouseoutPath) {
        if (editor == null) {
            return;
        }
        editor.addJavascriptButton(buttonText, buttonPath, onmouseoverPath, onmouseoutPath);
    }

    public void setSaveLocation(String saveLocation) {
        if (editor == null) {
            return;
        }
        editor.setSaveLocation(saveLocation);
    }

    public void setExternalStyleSheetLocation(String location) {
        if (editor == null) {
            return;
        }
        editor.setExternalStyleSheetLocation(location);
    }

    public void setUploadedObjectsTranslationPath(String tlsPath) {
        if (editor == null) {
            return;
        }
        editor.setUploadedObjectsTranslationPath(tlsPath);
    }

    public void saveToLocation(String location, boolean useCurrentDocumentQueryParameters) {
        if (editor == null) {
            return;
        }
        editor.saveToLocation(location, useCurrentDocumentQueryParameters);
    }

    public void saveToDefaultLocation() {
        if (editor == null) {
            return;
        }
        editor.saveToDefaultLocation();
    }

    /**
     * Applet lifecycle method: it caches the parameters that showEditor passes on later and styles
     * the launch button; it may run again if the browser restarts the applet, and each run
     * re-reads the values.
     */
    public void start() {
        contentParameter = getParameter(new String(HTMLEditorFrame.unscramble("")));
        location = getParameter(new String(HTMLEditorFrame.unscramble("")));
        content = getParameter(new String(HTMLEditorFrame.unscramble("")));
        optionO = getParameter(new String(HTMLEditorFrame.unscramble("")));
        optionP = getParameter(new String(HTMLEditorFrame.unscramble("")));
        optionH = getParameter(new String(HTMLEditorFrame.unscramble("")));
        optionI = getParameter(new String(HTMLEditorFrame.unscramble("")));
        optionF = getParameter(new String(HTMLEditorFrame.unscramble("")));
        optionG = getParameter(new String(HTMLEditorFrame.unscramble("")));
        saveLocation = getParameter(new String(HTMLEditorFrame.unscramble("")));
        queryParameters = getParameter(new String(HTMLEditorFrame.unscramble("")));
        optionM = getParameter(new String(HTMLEditorFrame.unscramble("")));

        optionC = getParameter(new String(HTMLEditorFrame.unscramble("")));
        optionD = getParameter(new String(HTMLEditorFrame.unscramble("")));
        optionE = getParameter(new String(HTMLEditorFrame.unscramble("")));
        buttonText = getParameter(new String(HTMLEditorFrame.unscramble("")));
        // Colors are used only for the button and pane, so they are kept local rather than stored
        // in fields.
        String bgColor = getParameter(new String(HTMLEditorFrame.unscramble("")));
        String fntColor = getParameter(new String(HTMLEditorFrame.unscramble("")));
        styleSheetLocation = getParameter(new String(HTMLEditorFrame.unscramble("")));
        // Without the parameter the label from initComponents stays.
        if (buttonText != null) {
            showEditorButton.setText(buttonText);
        }
        try {
            if (bgColor != null) {
                // Color.decode accepts forms such as "#FF0000" or "0xFF0000"; if it throws, the
                // error is printed and neither the button nor the pane background changes.
                showEditorButton.setBackground(Color.decode(bgColor));
                getContentPane().setBackground(Color.decode(bgColor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (fntColor != null) {
                showEditorButton.setForeground(Color.decode(fntColor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Disposes the editor window if one was ever created; the applet's own button needs no cleanup
     * here.
     */
    public void destroy() {
        if (window == null) {
            return;
        }
        window.dispose();
    }

    //DECODE_METHOD_BLOCK_START//
    private static String unscramble(String str) {
        // XORs each character with one of five constants, picked by its position modulo 5, so
        // positions 0 and 5 share a constant, as do 1 and 6; applying it twice restores the input.
        char[] result = str.toCharArray();
        int len = result.length;
        // m advances in step with i and wraps after 4, so it always equals i % 5 without a
        // division per character.
        for (int m=0, i=0; i<len; m=(m+1)%5) {
            switch (m) {
            case 0:
                result[i] ^= 124;
                break;
            case 1:
                result[i] ^= 3;
                break;
            case 2:
                result[i] ^= 117;
                break;
            case 3:
                result[i] ^= 71;
                break;
            default:
                result[i] ^= 84;
            }
            i++;
        }
        return new String(result);
    }
    //DECODE_METHOD_BLOCK_END//

}
