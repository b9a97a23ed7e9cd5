/*
 * Runnable that opens a document for the editor, trying in turn the editor's applet context, the
 * host applet's context, and finally an external command. The command is chosen by testing a
 * system property's lowercased value against a series of prefixes, with several commands tried one
 * after another for one of them. Every failure is swallowed, so run never reports whether anything
 * opened.
 */
package obnotia.administration.editors;

import java.net.URL;

import javax.swing.JApplet;

class BrowserLauncher
implements Runnable {
    /**
     * Gives access to the editor applet and its hostApplet, whose contexts are tried before any
     * external command.
     */
    private final ToolbarController editor;

    BrowserLauncher(ToolbarController textEditor) {
        this.editor = textEditor;
    }

    @Override
    public void run() {
        int n = ControlFlags.state;
        try {
            JApplet jApplet = this.editor.editor;
            if (n == 0) {
                // When a context is available, the document is handed to it and nothing else is
                // tried.
                if (((HTMLEditor)jApplet).getAppletContext() != null) {
                    this.editor.editor.getAppletContext().showDocument(new URL(BrowserLauncher.decryptString("")), BrowserLauncher.decryptString(""));
                    if (n == 0) return;
                }
                jApplet = this.editor.editor.hostApplet;
            }
            block0 : {
                if (n == 0) {
                    // Without a host applet, control drops to the external-command path below.
                    if (jApplet == null) break block0;
                    jApplet = this.editor.editor.hostApplet;
                }
                jApplet.getAppletContext().showDocument(new URL(BrowserLauncher.decryptString("")), BrowserLauncher.decryptString(""));
                if (n == 0) return;
            }
            // no applet context: fall back to launching an external program
            try {
                boolean bl;
                // The property is read once and tested against each prefix in order: the first
                // match runs its command and returns, and no match does nothing. A null property
                // makes toLowerCase throw, which the catch below absorbs.
                Runtime runtime = Runtime.getRuntime();
                String property = System.getProperty(BrowserLauncher.decryptString(""));
                System.getProperty(BrowserLauncher.decryptString(""));
                bl = property.toLowerCase().startsWith(BrowserLauncher.decryptString(""));
                if (n == 0) {
                    if (bl) {
                        runtime.exec(BrowserLauncher.decryptString(""));
                        if (n == 0) return;
                    }
                    bl = property.toLowerCase().startsWith(BrowserLauncher.decryptString(""));
                }
                if (n == 0) {
                    if (bl) {
                        // For this prefix each command is tried only if the previous exec threw; a
                        // failure of the last one escapes to the outer catch.
                        try {
                            runtime.exec(BrowserLauncher.decryptString(""));
                            return;
                        }
                        catch (Throwable throwable) {
                            try {
                                runtime.exec(BrowserLauncher.decryptString(""));
                            }
                            catch (Throwable throwable2) {
                                try {
                                    runtime.exec(BrowserLauncher.decryptString(""));
                                }
                                catch (Throwable throwable3) {
                                    runtime.exec(BrowserLauncher.decryptString(""));
                                }
                            }
                            if (n == 0) return;
                        }
                    }
                    bl = property.toLowerCase().startsWith(BrowserLauncher.decryptString(""));
                }
                if (bl) {
                    runtime.exec(BrowserLauncher.decryptString(""));
                    return;
                }
            }
            catch (Throwable throwable) {
                // launch failures are ignored
            }
        }
        catch (Exception exception) {
            // launch failures are ignored
        }
    }

    // decodes an XOR-obfuscated string literal
    private static String decryptString(String string) {
        // Each char is XORed with one of five constants picked by its index mod 5, for example
        // index 7 gives 7 mod 5 = 2 and uses 107. The array is rewritten in place and returned as
        // a new String, and an empty input returns at once.
        char[] cArray = string.toCharArray();
        if (cArray.length == 0) return "";
        int n = cArray.length;
        int n3 = 0;
        int n2 = n <= 1 ? 0 : 1;
        while (true) {
            if (n2 != 0) {
                if (n3 >= n) {
                    return new String(cArray);
                }
                n2 = 0;
                continue;
            }
            char[] cArray2 = cArray;
            int n4 = n3;
            while (true) {
                char c = cArray2[n4];
                int n5;
                switch (n3 % 5) {
                    case 0: {
                        n5 = 19;
                        break;
                    }
                    case 1: {
                        n5 = 43;
                        break;
                    }
                    case 2: {
                        n5 = 107;
                        break;
                    }
                    case 3: {
                        n5 = 126;
                        break;
                    }
                    default: {
                        n5 = 17;
                    }
                }
                cArray2[n4] = (char)(c ^ n5);
                ++n3;
                if (n != 0) {
                    n2 = 1;
                    break;
                }
                cArray2 = cArray;
                n4 = n;
            }
        }
    }
}
