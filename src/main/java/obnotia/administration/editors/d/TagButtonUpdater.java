/*
 * A Runnable that copies the latest result of a MathTagComponent's equation dialog onto a button:
 * it prints the MathML with a prefix, sets it as the button text and sets the dialog's image as
 * the icon. It reads the component's package-private dialog field without a check, so it must run
 * only after a click has created that dialog. It changes Swing properties, so under Swing's
 * threading rule it belongs on the event dispatch thread.
 */
package obnotia.administration.editors.d;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import obnotia.administration.editors.HTMLEditor;

class TagButtonUpdater implements Runnable {
	private final JButton tagButton;
	private final MathTagComponent tagComponent;
	
	
	
	TagButtonUpdater(MathTagComponent tagComponent, JButton tagButton) {
		this.tagComponent = tagComponent;
		this.tagButton = tagButton;
	}
	
	
	
	public void run() {
		int i = TagComponentBase.counter;
		// getMathMLContent is called separately for the log line and the text, so both show the
		// dialog's state at the moment of the call.
		System.out.println(decodeString("")+tagComponent.dialog.getMathMLContent());
		tagButton.setText(tagComponent.dialog.getMathMLContent());
		tagButton.setIcon(new ImageIcon(tagComponent.dialog.getImage()));
		// HTMLEditor.stateCounter is bumped only when counter is nonzero.
		// TagComponentBase.hasMathElement reads stateCounter to decide whether to raise counter.
		if (i != 0) {
			i = HTMLEditor.stateCounter;
			HTMLEditor.stateCounter = ++i;
		}
	}

	/**
	 * Uses the same position-keyed XOR scheme as MathTagComponent, with its own five keys.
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
					key = (char) 26;
					break;
				case 1:
					key = (char) 85;
					break;
				case 2:
					key = (char) 63;
					break;
				case 3:
					key = (char) 101;
					break;
				default:
					key = (char) 7;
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
