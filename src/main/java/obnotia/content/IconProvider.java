package obnotia.content;

import java.awt.Image;

/**
 *
 * Component which implements this interface has icon
 * 
 */
public interface IconProvider {
	public Image getIcon();
}
