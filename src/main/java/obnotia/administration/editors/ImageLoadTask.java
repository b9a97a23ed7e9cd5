/*
 * Runnable that checks a URL's last-modified time and either loads a fresh image or reuses one
 * cached in a document property. The connection is opened with caching off, and both times are
 * printed to standard output. A newer time triggers Toolkit.createImage and storage in a
 * Dictionary keyed by URL, which is created as a Hashtable on first use. Otherwise the cached
 * entry is read back. The owner's lastModified is then updated, so later runs reload only on a
 * newer time.
 */
package obnotia.administration.editors;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Dictionary;
import java.util.Hashtable;

class ImageLoadTask implements Runnable {
	URL u;
	/**
	 * Replaced by run with either the freshly created image or the one cached for u.
	 */
	Image imageRef;
	private final AppletImageView owner;

	public ImageLoadTask(AppletImageView owner, URL u,
                         Image imageRef) {
		this.owner = owner;

		this.u = u;
		this.imageRef = imageRef;
	}

	public void run() {
        int mode = EditorDocument.mode;

		try {
			URLConnection conn = u.openConnection();
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false);
			// URLConnection gives 0 when the server sends no date, which never exceeds a
			// non-negative stored time, so such a URL takes the cached path.
			long lastModified = conn.getLastModified();
			Object out = System.out;

			if (mode == 0) {
				((PrintStream) out).println(decodeString("")
						+ lastModified + decodeString("") + owner.lastModified);

				if (lastModified > owner.lastModified) {

                    // createImage returns at once, and the pixel data loads later.
                    imageRef = Toolkit.getDefaultToolkit().createImage(u);

					Dictionary prop = (Dictionary) owner
							.getDocument().getProperty(
									decodeString(""));

					if (mode == 0) {
						if (prop == null) {
							prop = new Hashtable();

							owner.getDocument().putProperty(
									decodeString(""), prop);
						}

						prop.put(u, imageRef);
					}

					if (mode != 0) {
						prop = (Dictionary) owner.getDocument().getProperty(
								decodeString(""));

						imageRef = (Image) prop.get(u);
					}

                } else {
                    // If no image was ever cached, the property is null, and the resulting
                    // exception is printed with owner.lastModified left unchanged.
                    Dictionary prop = (Dictionary) owner.getDocument().getProperty(
							decodeString(""));

					imageRef = (Image) prop.get(u);
				}
			} else {
				imageRef = (Image) ((Dictionary) owner.getDocument().getProperty(decodeString(""))).get(u);
            }

			owner.lastModified = lastModified;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// XORs each character with a repeating five-value key
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int pos = 0;
		int len = chars.length;
		// Empty input must return here, because the do-while body would otherwise index chars[0]
		// before any length test.
		if (chars.length == 0) return "";
		do {
			int key;
			switch (pos % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 41;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < len);
		return new String(chars);
	}
}
