/*
 * Runs a 30-day trial check when constructed, using a start time stored in the system preference
 * root. The first run stores the current time and labels the controller's OK button with 30. Later
 * runs label it with the whole days left. Once more than 30 days have passed, or the stored time
 * lies in the future, a dialog is shown and the JVM exits with status 1. Any exception is caught
 * and reported in the message pane instead, with a second attempt if that also throws.
 */
package obnotia.administration.editors;

import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

class TrialExpiryChecker {
    /**
     * Controller whose OK button and message pane display the result.
     */
    private final ToolbarController editor;

    public TrialExpiryChecker(ToolbarController textEditor) {
        int n5 = ControlFlags.state;
        this.editor = textEditor;
        try {
            // The system root rather than the user root, so one stored start time is shared by
            // every user of the machine.
            Preferences preferences = Preferences.systemRoot();
            String string = TrialExpiryChecker.decryptString("");
            long l = System.currentTimeMillis();
            // A missing key reads as 0, which is treated as the first run.
            long l2 = preferences.getLong(string, 0L);
            int n6 = l2 < 0L ? -1 : (l2 == 0L ? 0 : 1);
            if (n5 == 0) {
                if (n6 == 0) {
                    // first run: remember when the trial started
                    preferences.putLong(string, l);
                    ToolbarController.getOkButton(this.editor).setText(new StringBuffer().append(TrialExpiryChecker.decryptString("")).append(30L).append(TrialExpiryChecker.decryptString("")).toString());
                    if (n5 == 0) return;
                }
                // Elapsed time since the stored start; negative if the clock now reads earlier
                // than that start.
                long l3 = l - l2;
                // 2592000000 ms = 30 days
                n6 = l3 < 2592000000L ? -1 : (l3 == 2592000000L ? 0 : 1);
            }
            long l4;
            long l5;
            block0 : {
                block1 : {
                    if (n5 == 0) {
                        // Within 30 days, exactly 30 included, the start must also not lie in the
                        // future. A future start falls through to the dialog.
                        if (n6 <= 0) {
                            l4 = l2;
                            l5 = l;
                            if (n5 != 0) break block0;
                            if (l4 <= l5) break block1;
                        }
                        // trial period is over or the clock was set back
                        JOptionPane.showMessageDialog(null, TrialExpiryChecker.decryptString(""), TrialExpiryChecker.decryptString(""), 1);
                        n6 = 1;
                    }
                    // The status is 1 here, because n6 is set to 1 right after the dialog.
                    System.exit(n6);
                    if (n5 == 0) return;
                }
                // remaining time in whole days (86400000 ms = one day)
                l4 = 2592000000L - (l - l2);
                l5 = 86400000L;
            }
            // Integer division rounds down. After 2.5 days, 2592000000 - 216000000 = 2376000000
            // ms, divided by 86400000 is 27.5, which shows as 27. At exactly 30 days it shows 0.
            long l6 = l4 / l5;
            ToolbarController.getOkButton(this.editor).setText(new StringBuffer().append(TrialExpiryChecker.decryptString("")).append(l6).append(TrialExpiryChecker.decryptString("")).toString());
        }
        catch (Throwable throwable) {
            // First fallback message. If setting it throws, a second content type and text are
            // tried.
            try {
                ToolbarController.getMessagePane(this.editor).setContentType(TrialExpiryChecker.decryptString(""));
                ToolbarController.getMessagePane(this.editor).setText(TrialExpiryChecker.decryptString(""));
            }
            catch (Throwable throwable2) {
                try {
                    ToolbarController.getMessagePane(this.editor).setContentType(TrialExpiryChecker.decryptString(""));
                    ToolbarController.getMessagePane(this.editor).setText(TrialExpiryChecker.decryptString(""));
                }
                catch (Throwable throwable3) {
                    // nothing more can be shown
                }
            }
        }
    }

    // decodes an XOR-obfuscated string literal
    private static String decryptString(String string) {
        // Each char is XORed with one of five constants chosen by index mod 5, for example index 1
        // uses 46; empty input returns at once.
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
                        n5 = 112;
                        break;
                    }
                    case 1: {
                        n5 = 46;
                        break;
                    }
                    case 2: {
                        n5 = 117;
                        break;
                    }
                    case 3: {
                        n5 = 21;
                        break;
                    }
                    default: {
                        n5 = 6;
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
