package obnotia.administration.editors;

import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;

class NamedStyleAttributes extends SimpleAttributeSet
implements Style {
	
	String name;

	/**
	 * Retrieves the name of the style.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}
  
	/**
	 * Adds a change listener to the style.
	 * 
	 * @param l the ChangeListener to add
	 * @see #removeChangeListener
	 */
	public void addChangeListener(ChangeListener l) {
	}

	/**
	 * Removes a change listener.
	 * 
	 * @param l the ChangeListener to remove
	 * @see #addChangeListener
	 */
	public void removeChangeListener(ChangeListener l) {
	}


	NamedStyleAttributes(EditorStyleSheet style, AttributeSet as) {
		super(as);
		this.owner = style;
	}

	NamedStyleAttributes(EditorStyleSheet style, String name) {
		this.owner = style;
		this.name = name;
	}

	private final EditorStyleSheet owner;
}
