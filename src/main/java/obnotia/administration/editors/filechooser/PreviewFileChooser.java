/*
 * File chooser with an ImagePreview accessory. It records its preferred size right after adding
 * the accessory and restores that size in addNotify, before the component becomes displayable.
 */
package obnotia.administration.editors.filechooser;

import java.awt.Dimension;

import javax.swing.JFileChooser;

public class PreviewFileChooser extends JFileChooser {	
	Dimension preferredSize;	
	public PreviewFileChooser() {
		super();
		ImagePreview preview = new ImagePreview(this);
		setAccessory(preview);
		preferredSize = getPreferredSize();
	}

	public void addNotify() {
		setPreferredSize(preferredSize);
		super.addNotify();
	}
}
