/*
 * Swing label that stores a content object but ignores selected, highlighted and modified state
 * and reports no icon.
 */
package obnotia.content;

import javax.swing.Icon;

import javax.swing.JLabel;

public class ContentLabel extends JLabel implements ContentHolder {
	Object content;
	public static boolean enabled = false;
	
	public ContentLabel(String text){
		super(text);
	}

	public Object getContent() {return content;}
	/**
	 * Returning null here means no icon is painted, even if one was set through JLabel.setIcon.
	 */
	public Icon getIcon() {return null;}
	public void setContent(Object content) {this.content = content;}
	public void setModified(boolean status) {}
	public void setHighlighted(boolean status) {}
	public void setSelected(boolean status) {}
}
