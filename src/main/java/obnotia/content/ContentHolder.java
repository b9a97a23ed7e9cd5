/*
 * Contract for a component that carries an arbitrary content object, shows selected, highlighted
 * and modified states, and supplies an icon.
 */
package obnotia.content;

import javax.swing.Icon;

public interface ContentHolder {
	public Object getContent();
	public void setContent(Object content);
	public void setSelected(boolean selected);
	public void setHighlighted(boolean highlighted);
	public void setModified(boolean modified);
	public Icon getIcon();
}
