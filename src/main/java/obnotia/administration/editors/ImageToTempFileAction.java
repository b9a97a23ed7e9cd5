/*
 * Writes an image to a new temporary file and returns that file's URL as a string, running as a
 * privileged action. A system property, read with an empty default, decides the encoding. Unless
 * the property starts with a decoded prefix, the image is written directly in a decoded format;
 * otherwise it is first flattened onto an RGB image and written as JPEG. The temporary file is not
 * deleted here.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PrivilegedExceptionAction;

import javax.imageio.ImageIO;

class ImageToTempFileAction
        implements PrivilegedExceptionAction {
    private final Image image;
    private final HTMLEditor editor;

    ImageToTempFileAction(HTMLEditor editor, Image image)
            throws IOException {
        this.editor = editor;
        this.image = image;
    }

    public Object run()
            throws IOException {
        FileOutputStream fos;
        // With a null observer, getWidth and getHeight return -1 while the size is still unknown,
        // and BufferedImage rejects such sizes in the RGB branch.
        short w = (short) image.getWidth(null);
        short h = (short) image.getHeight(null);
        // The temp file's prefix and suffix come from decodeString; the file exists, empty, before
        // any image data is written.
        File temp = java.nio.file.Files.createTempFile(decodeString(""), decodeString("")).toFile();
        fos = new FileOutputStream(temp);
        BufferedOutputStream fileOut = new BufferedOutputStream(fos);
        String version = System.getProperties().getProperty(decodeString(""), "");
        if (version != null) {
            // The direct branch casts to BufferedImage, so it needs an image of that class.
            // ImageIO.write returns false without throwing when no writer matches the format,
            // which leaves the file empty.
            if (!version.startsWith(decodeString("")))
                ImageIO.write((BufferedImage) image, decodeString(""), fileOut);
            else {
                BufferedImage rgbImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                // Drawing with a white background color turns transparent pixels white, because
                // the RGB image and JPEG have no alpha channel.
                rgbImage.getGraphics().drawImage(image, 0, 0, Color.WHITE, null);
                ImageIO.write(rgbImage, "jpg", fileOut);
            }
            // Closing the buffered stream flushes its bytes and closes fos as well, so the second
            // close has no further effect.
            fileOut.close();
            fos.close();
        } else {
            ImageIO.write((BufferedImage) image, decodeString(""), fileOut);
            fileOut.close();
            fos.close();
        }
        return (temp.toURL().toString());
    }

    /**
     * Uses the same position-keyed XOR as the other editor classes but with its own five keys; for
     * example, index 3 uses key 44.
     */
    private static String decodeString(String toDecode) {
        char[] line = toDecode.toCharArray();
        int i = 0;
        for (int len = line.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    line[i] ^= 22;
                    break;
                case 1:
                    line[i] ^= 41;
                    break;
                case 2:
                    line[i] ^= 68;
                    break;
                case 3:
                    line[i] ^= 44;
                    break;
                default:
                    line[i] ^= 69;
            }
        }
        return new String(line);
    }
}
