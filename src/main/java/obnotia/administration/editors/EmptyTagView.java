package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;

/**
 * The view of an unknown empty tag: a small outlined label with the name of the tag,
 * so that the tag can be seen and selected in the editor.
 */
public class EmptyTagView extends ComponentView {

	public EmptyTagView(Element elem) {
		super(elem);
	}

	protected Component createComponent() {
		// The label shows the element's own name, so each unknown tag can be told apart. Gray text
		// and border set it apart from the content.
		JLabel label = new JLabel(getElement().getName());
		label.setForeground(Color.gray);
		label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		return label;
	}
}
