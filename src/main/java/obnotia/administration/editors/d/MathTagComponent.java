/*
 * Ties a math tag in an HTML document to a Swing component and lets the user edit its MathML
 * through an equation editor dialog. The text lives in content2, or is read live from a
 * ContentHolder view once one exists and the shared counter is zero. setComponent and setView
 * attach either a JButton, which gets this object as its listener, or a Container into which a
 * view and, for enabled tags, a borderless button are added. A click opens the dialog and writes
 * its result back through setContent2 and into HTMLEditor.mathMLContents, keyed by the element's
 * VALUE attribute.
 */
package obnotia.administration.editors.d;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.EquationEditorDialog;
import obnotia.administration.editors.HTMLEditor;
import obnotia.content.ContentHolder;
import obnotia.content.ContentLabel;

public class MathTagComponent extends TagComponentBase implements ActionListener, MouseListener {
	/**
	 * Loaded once by Class.forName in setComponent and shared by all instances; each setComponent
	 * call then builds a fresh view from it.
	 */
	static Class componentClass;
	Component view;
	HTMLEditor editor;
	EquationEditorDialog dialog;
	/**
	 * Last text given to this tag; it is used when no view exists or counter is nonzero, and it is
	 * copied into every new view.
	 */
	String content2;

	/**
	 * Shared image, loaded lazily from a classpath resource the first time an enabled button is
	 * built.
	 */
	static ImageIcon icon;

	/**
	 * Stores the text first, so that when counter is zero and no view exists yet, setComponent can
	 * still copy it into the view it creates later.
	 */
	public void setContent2(String paramContent) {
		int i = TagComponentBase.counter;
		content2 = paramContent;
		if ((i == 0) && (view == null))
			return;
		((ContentHolder) view).setContent(paramContent);
	}

	public String getContent2() {
		// With counter zero the view's own content wins over content2, so edits made inside the
		// view are returned even if setContent2 was never called.
		if (TagComponentBase.counter == 0 && view != null)
			return (String) ((ContentHolder) view).getContent();
		return content2;
	}
	
	public String getText() {
		if (TagComponentBase.counter == 0 && view != null)
			return (String) ((ContentHolder) view).getContent();
		return content2;
	}

	/**
	 * Deliberately empty; editing is started from mouseClicked.
	 */
	public void actionPerformed(ActionEvent e) {
	}

	public Component getComponent() {
		return component;
	}

	/**
	 * With counter zero, a JButton becomes the component with this object as its listener. Any
	 * other component is cast to Container and receives the existing view. If that throws, for
	 * instance because no view exists yet, a ContentLabel holding content2 replaces the view.
	 */
	public void setView(Component paramComponent) {
		int i = TagComponentBase.counter;
		boolean addButton = paramComponent instanceof JButton;
		if (i == 0) {
			if (addButton) {
				JButton button = (JButton)paramComponent;
				button.addActionListener(this);
				button.addMouseListener(this);
				button.setText(decodeString2(""));
				component = paramComponent;
				return;
			}
			try {
				((Container) paramComponent).add(view, decodeString2(""));
				view.setEnabled(enabled);
				// Reusing addButton means an icon button is added below only when the view went in
				// and the tag is enabled.
				addButton = enabled;
			} catch (Throwable throwable) {
				// se la vista non può essere aggiunta si usa una semplice etichetta
				view = new ContentLabel(decodeString2(""));
				((ContentHolder) view).setContent(content2);
				component = paramComponent;
				return;
			}
		}
		if(addButton) {
			try {
				if (i == 0 && icon == null) {
					icon = new ImageIcon(getClass().getResource(decodeString2("")));
				}
				JButton button = new JButton();
				button.setBorder(null);
				button.setContentAreaFilled(false);
				button.setFocusPainted(false);
				button.setToolTipText(decodeString2(""));
				((Container) paramComponent).add(button, decodeString2(""));
				// Only a mouse listener is added, so a click reaches mouseClicked. Any failure
				// while building the button is swallowed, leaving the view usable without it.
				button.addMouseListener(this);
			} catch(Throwable throwable) { }
		}
		component = paramComponent;
	}

	/**
	 * Unlike setView, this creates the view itself from componentClass and resets its selected,
	 * highlighted and modified flags before handing it content2.
	 */
	public void setComponent(Component paramComponent) {
		int i = TagComponentBase.counter;
		if ((i != 0) || (paramComponent instanceof JButton)) {
			JButton button = (JButton)paramComponent;
			button.addActionListener(this);
			button.addMouseListener(this);
			button.setText(decodeString2(""));
			if(i == 0) {
				component = paramComponent;
				return;
			}
		}
		
		try {
			if (i == 0 && componentClass == null) {
				componentClass = Class.forName(decodeString2(""));
			}
			// newInstance needs a public no-argument constructor. A class that is not a Component
			// or ContentHolder throws, and the outer catch then falls back to a ContentLabel.
			view = (Component) componentClass.newInstance();
			((ContentHolder) view).setSelected(false);
			((ContentHolder) view).setHighlighted(false);
			((ContentHolder) view).setModified(false);
			((ContentHolder) view).setContent(content2);
			((Container) paramComponent).add(view, decodeString2(""));
			view.setEnabled(enabled);
			if(enabled) {
				try {
					if (i == 0 && icon == null) {
						icon = new ImageIcon(getClass().getResource(decodeString2("")));
					}
					JButton button = new JButton();
					button.setBorder(null);
					button.setContentAreaFilled(false);
					button.setFocusPainted(false);
					button.setToolTipText(decodeString2(""));
					((Container) paramComponent).add(button, decodeString2(""));
					button.addMouseListener(this);
				} catch(Throwable throwable) { }
			}
		} catch (Throwable throwable)
		{
			// Fallback so getContent2 and setContent2 still have a ContentHolder to work with.
			view = new ContentLabel(decodeString2(""));
			((ContentHolder) view).setContent(content2);
		}
		component = paramComponent;
	}

	/**
	 * With counter zero, a click does nothing when hasMathElement reports true. Otherwise the
	 * dialog is created on the first click only, owned by the enclosing window as a Frame if it is
	 * one and as a Dialog otherwise. It is reused afterwards and reloaded with the current content
	 * each time.
	 */
	public void mouseClicked(MouseEvent e) {
		int i = TagComponentBase.counter;
		if ((i == 0) && hasMathElement())
			return;
		EquationEditorDialog dialog2 = dialog;
		if (i == 0) {
			if (dialog == null) {
				if (SwingUtilities.windowForComponent(getComponent()) instanceof Frame) {
					dialog = new EquationEditorDialog(
							(Frame) SwingUtilities.windowForComponent(getComponent()), true);
				} else
					dialog = new EquationEditorDialog(
							(Dialog) SwingUtilities.windowForComponent(getComponent()), true);
			}
			dialog.setMathMLContent(getContent2());
			dialog.setVisible(true);
			dialog2 = dialog;
		}
		// A null result leaves the tag and the shared map unchanged. Any other result updates
		// both.
		String mathML = dialog2.getMathMLContent();
		if ((i == 0) && (mathML != null)) {
			setContent2(mathML);
			HTMLEditor.mathMLContents.put(getElement().getAttributes().getAttribute(HTML.Attribute.VALUE), mathML);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * True when the content equals the string from decodeString2. With counter zero and no match,
	 * the answer comes from the base class's document lookup instead.
	 */
	public boolean hasMathElement() {
		boolean temp = getContent2().equals(decodeString2(""));
		if (TagComponentBase.counter == 0) {
			if (temp)
				return true;
			temp = super.hasMathElement();
		}
		return temp;
	}

	public void setEditor(HTMLEditor paramEditor) {
		editor = paramEditor;
	}

	/**
	 * Returns an empty string for empty input. Otherwise it XORs each character of a copied array
	 * with one of five fixed keys chosen by index % 5. For a 7-character input, positions 0 to 6
	 * use key slots 0, 1, 2, 3, 4, 0, 1.
	 */
	private static String decodeString2(String str) {
		char[] toCharArray = str.toCharArray();
		if (toCharArray.length == 0) return "";
		int toCharArrayLength = toCharArray.length;
		int index = 0;
		// The flag makes the bound check run before every character except the first, which always
		// exists because empty input has already returned.
		boolean running = toCharArrayLength > 1;
		for (;;) {
			if (running) {
				if (index >= toCharArrayLength)
					return new String(toCharArray);
				running = false;
			}
			char[] chars = toCharArray;
			int position = index;
			for (;;) {
				char current = chars[position];
				char value = (char) current;
				char keyIndex = (char) (index % 5);
				char key = (char) 0;
				switch (keyIndex) {
				case 0:
					key = (char) 118;
					break;
				case 1:
					key = (char) 48;
					break;
				case 2:
					key = (char) 124;
					break;
				case 3:
					key = (char) 111;
					break;
				default:
					key = (char) 124;
					break;
				}
				chars[position] = (char) (value ^ key);
				index++;
				// For non-empty input this break ends the inner loop after one character and goes
				// back to the bound check.
				if (toCharArrayLength != 0) {
					running = true;
					break;
				}
				chars = toCharArray;
				position = toCharArrayLength;
			}
		}
	}

}
