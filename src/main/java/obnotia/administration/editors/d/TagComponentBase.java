/*
 * Holds the state every tag component shares: its Swing component, document Element, enabled flag
 * and content string, behind plain accessors that subclasses override. The static counter is a
 * mode flag that MathTagComponent and TagButtonUpdater read. hasMathElement raises it when
 * HTMLEditor.stateCounter is nonzero and no element is found, which moves those classes off their
 * counter-zero branches.
 */
package obnotia.administration.editors.d;

import java.awt.Component;

import javax.swing.text.Element;

import obnotia.administration.editors.EditorDocument;
import obnotia.administration.editors.HTMLEditor;

public class TagComponentBase {
	protected Component component;
	Element element;
	/**
	 * Defaults to true, so views are enabled and get an icon button unless setEnabled(false) runs
	 * before setComponent or setView.
	 */
	boolean enabled = true;
	String content;
	
	/**
	 * Shared by all instances; zero selects the usual paths in the subclass.
	 */
	public static int counter;
	//Metodi getter/setter componenti

	public void setEnabled(boolean flag) {
		enabled = flag;
	}

	public void setContent2(String paramContent) {
		content = paramContent;
	}

	public String getContent2() {
		return content;
	}

	public String getText() {
		return content;
	}

	public void setComponent(Component paramComponent) {
		component = paramComponent;
	}

	public void setView(Component paramComponent) {
		component = paramComponent;
	}

	public void setElement(Element paramElement) {
		element = paramElement;
	}

	public Element getElement() {
		return element;
	}

	/**
	*Verifica se il documento restituisce un elemento all'offset iniziale di questo elemento
	*/
	public boolean hasMathElement() {
		// Needs setElement to have been called with an element whose document is an
		// EditorDocument, otherwise the cast fails. If counter is 0 and stateCounter is 1 on a
		// miss, counter becomes 1, and MathTagComponent.hasMathElement stops calling this method.
		int i = TagComponentBase.counter;
		if (((EditorDocument) element.getDocument()).findElementAt(element.getStartOffset(), decodeString("")) != null) {
			return true;
		}
		if (HTMLEditor.stateCounter != 0) {
			i++;
			TagComponentBase.counter = i;
		}
		return false;
	}

	/**
	 * Same position-keyed XOR scheme as the other tag classes, with its own five keys.
	 */
	private static String decodeString(String str) {
		char[] toCharArray = str.toCharArray();
		if (toCharArray.length == 0) return "";
		int toCharArrayLength = toCharArray.length;
		int index = 0;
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
					key = (char) 41;
					break;
				case 1:
					key = (char) 28;
					break;
				case 2:
					key = (char) 92;
					break;
				case 3:
					key = (char) 25;
					break;
				default:
					key = (char) 15;
					break;
				}
				chars[position] = (char) (value ^ key);
				index++;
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
