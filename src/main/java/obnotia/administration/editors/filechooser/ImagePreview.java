/*
 * Shows a thumbnail of the file selected in a JFileChooser as the chooser's accessory. The
 * constructor registers it as a property listener on the chooser. propertyChange sets or clears
 * the file and drops the cached icon, then rebuilds and repaints only if the component is showing.
 * updatePreview sizes the component to 200 by 200 for paths with the accepted endings, or to zero
 * otherwise, and relays out the chooser. It then loads the icon and scales it down to fit.
 * paintComponent rebuilds a missing icon lazily before centring it.
 */
package obnotia.administration.editors.filechooser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.border.TitledBorder;

public class ImagePreview
		extends JComponent 
		implements PropertyChangeListener {
	
	ImageIcon icon = null;
	File file = null;
	JFileChooser chooser;
	public ImagePreview(JFileChooser fc) {
		
		super();
		fc.addPropertyChangeListener(this);
		setBorder(new TitledBorder(decodeXor("")));
		chooser=fc;
	}

	public void updatePreview() {
		if (file == null) {
			icon = null;
			setPreferredSize(new Dimension(0, 0));
			revalidate();
			chooser.doLayout();
			return;
		}
		if (file.getPath().toLowerCase().endsWith(decodeXor("")) ||
				file.getPath().endsWith(decodeXor("")) || file.getPath().endsWith(decodeXor("")))
		{
			setPreferredSize(new Dimension(200, 200));
			revalidate();
			chooser.doLayout();
		}
		else	
		{
			setPreferredSize(new Dimension(0, 0));
			revalidate();
			chooser.doLayout();
		}
		ImageIcon tmpIcon = new ImageIcon(file.getPath());
		if (tmpIcon != null) {
			// An image wider than the preferred width minus a 10 pixel margin is scaled to that
			// width, and the -1 height keeps its proportions; a 400 by 300 image in the 200 by 200
			// box becomes 190 wide and about 142 high.
			if (tmpIcon.getIconWidth() > getPreferredSize().width - 10) {
				icon = new ImageIcon(tmpIcon.getImage().getScaledInstance(
						getPreferredSize().width - 10, -1, Image.SCALE_DEFAULT));
			} else {
				icon = tmpIcon;
			}
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		boolean changed = false;
		String prop = e.getPropertyName();

		if (decodeXor("").equals(prop)) {
			file = null;
			changed = true;
		} else if (decodeXor("").equals(prop)) {
			file = (File) e.getNewValue();
			changed = true;
		}

		if (!changed)
			return;
		icon = null;
		if (!isShowing())
			return;
		
		updatePreview();
		repaint();
	}

	protected void paintComponent(Graphics g) {
		if (icon == null) {
			updatePreview();
		}
		if (icon == null) {
			return;
		}
		int x = getWidth() / 2 - icon.getIconWidth() / 2;
		int y = getHeight() / 2 - icon.getIconHeight() / 2;

		// When the icon is larger than the component, the top is clamped to zero and the left edge
		// is kept at least 5 pixels in, so the image overflows to the right and bottom.
		if (y < 0) {
			y = 0;
		}

		if (x < 5) {
			x = 5;
		}
		icon.paintIcon(this, g, x, y);
	}

	private static String decodeXor(String encoded) {
		char key[] = { '=', '\25', ' ', '\20', '\7' };

		char[] str = encoded.toCharArray();
		if (str.length == 0) return "";
		
		for (int i = 0; (str.length > 1) ? (i < str.length) : (i == 0); i++) {
			str[i] ^= key[i % key.length];
		}
		return new String(str);
	}
}
