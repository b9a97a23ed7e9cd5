/*
 * Runnable that resets the controller's message pane. It sets a content type and a text, then pins
 * the pane's preferred height at 70 pixels while keeping its current width.
 */
package obnotia.administration.editors;

import java.awt.Dimension;

class EditorResetTask
implements Runnable {
    private final ToolbarController editor;

    EditorResetTask(ToolbarController textEditor) {
        this.editor = textEditor;
    }

    @Override
    public void run() {
        // The content type is set before the text so that the text is read under that type.
        ToolbarController.getMessagePane(this.editor).setContentType(EditorResetTask.decryptString(""));
        ToolbarController.getMessagePane(this.editor).setText(EditorResetTask.decryptString(""));
        // Width comes from getWidth, the current laid-out size, so it is 0 if the pane has not
        // been laid out yet; only the height is fixed.
        ToolbarController.getMessagePane(this.editor).setPreferredSize(new Dimension(ToolbarController.getMessagePane(this.editor).getWidth(), 70));
    }

    // decodes an XOR-obfuscated string literal
    private static String decryptString(String string) {
        // Each char is XORed with one of five constants chosen by index mod 5. Index 4, and
        // likewise 9 or 14, falls to the default and uses 41.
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
                        n5 = 113;
                        break;
                    }
                    case 1: {
                        n5 = 7;
                        break;
                    }
                    case 2: {
                        n5 = 45;
                        break;
                    }
                    case 3: {
                        n5 = 109;
                        break;
                    }
                    default: {
                        n5 = 41;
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
