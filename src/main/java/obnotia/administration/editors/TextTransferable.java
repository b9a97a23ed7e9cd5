/*
 * Offers a string to the clipboard while holding two texts: text, fixed at construction, and
 * content, set later through setContent. getTransferData chooses between them by the requested
 * flavor's MIME type. The supported flavors are built from decoded MIME strings rather than taken
 * from the static flavors array. Losing clipboard ownership needs no cleanup.
 */
package obnotia.administration.editors;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TextTransferable implements Transferable, ClipboardOwner {
    String text = null;
    /**
     * This stays null until setContent is called, and the flavor branches that return content pass
     * that null on.
     */
    String content = null;
    private static final DataFlavor[] flavors = {DataFlavor.stringFlavor};

    public TextTransferable(String text) {
        this.text = text;
    }

    public void setContent(String text) {
        this.content = text;
    }

    public void lostOwnership(Clipboard clipboard, Transferable transferable) {
    }

    public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
        // Branches are tried in order. A plain text flavor gets content as bytes in the platform
        // default charset. A string flavor, or any other matching MIME type, gets content itself.
        // Every other flavor falls through to text.
        if (dataFlavor.equals(DataFlavor.plainTextFlavor) && dataFlavor.getMimeType().startsWith(decodeString(""))) {
            return content.getBytes();
        } else if (dataFlavor.equals(DataFlavor.stringFlavor) && dataFlavor.getMimeType().startsWith(decodeString(""))) {
            return content;
        } else if (dataFlavor.getMimeType().startsWith(decodeString(""))) {
            return content;
        } else return text;
    }

    /**
     * Matching uses only MIME type prefixes, so any flavor whose type starts with either decoded
     * string counts as supported.
     */
    public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        boolean match = false;
        if (dataFlavor.getMimeType().startsWith(decodeString(""))) match = true;
        else if (dataFlavor.getMimeType().startsWith(decodeString(""))) match = true;
        return match;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A fresh two-slot array is built on every call, so a caller may change it without
        // affecting later calls.
        DataFlavor[] dsFlavors = new DataFlavor[2];
        try {
            dsFlavors[0] = new DataFlavor((decodeString("")));
            dsFlavors[1] = new DataFlavor((decodeString("")));
        } catch (Exception e) {
        }
        return dsFlavors;
    }

    /**
     * Position-keyed XOR with five keys; the character at index 9 uses the last key, 81, because 9
     * % 5 is 4.
     */
    private static String decodeString(String toDecode) {
        char[] line = toDecode.toCharArray();
        int i = 0;
        for (int len = line.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    line[i] ^= 45;
                    break;
                case 1:
                    line[i] ^= 80;
                    break;
                case 2:
                    line[i] ^= 40;
                    break;
                case 3:
                    line[i] ^= 125;
                    break;
                default:
                    line[i] ^= 81;
            }
        }
        return new String(line);
    }
}
