/*
 * Editor pane that paints a label over the bottom-right corner of its visible area after normal
 * painting, keeps its own editable flag, and clamps caret and selection positions passed to its
 * setters so they do not fall before the start of the document's body element. When
 * EditorDocument.flag is non-zero, the setters do nothing at all and getCaretPosition reports the
 * raw position. Each of these overrides catches every Throwable, including the failure when the
 * document is not an EditorDocument. The call then does nothing or returns the raw position
 * instead of failing.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.text.Element;

public class WatermarkEditorPane extends JEditorPane {

	/**
	 * Shared by all instances; the constructor applies it, so each new pane starts in this
	 * 12-point plain font.
	 */
	static Font defaultFont = new Font(xorChars(""), Font.PLAIN, 12);
	/**
	 * Backs isEditable and setEditable instead of JEditorPane's own state, so setEditable changes
	 * only what isEditable reports and never calls the superclass setter.
	 */
	boolean editable = true;

	public WatermarkEditorPane() {
		super();
		setFont(defaultFont);
	}

	public void setText(String t) {
		try {
			if (CssUtil.isRightToLeft(this)){}
		} catch (Throwable x){}
		// Any failure in the direction check above is swallowed, so the text is always passed on.
		super.setText(t);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	// Draws a highlighted label in the bottom-right corner of the visible area.
	public void paint(Graphics gh) {
		// Normal content is painted first, so the label is drawn on top of it.
		super.paint(gh);
		gh.setFont(new Font(xorChars(""),Font.BOLD,18));
		// Uses the visible rectangle rather than the full bounds, so the label stays in the
		// viewport's corner while scrolling.
		Rectangle r = this.getVisibleRect();
		int x2 = r.width + r.x;
		int y2 = r.height + r.y;
		FontMetrics fm = gh.getFontMetrics();
		String s = xorChars("");

		gh.setColor(Color.yellow);
		// With a view ending at x2=500, y2=400, text width 100 and line height 21, the box starts
		// at x=395 with width 103 and at y=358 with height 31. The text starts at x=397 with its
		// baseline at 379, inside the box.
		gh.fill3DRect(x2 - fm.stringWidth(s) - 5, y2 - 2 * fm.getHeight(), fm.stringWidth(s) + 3, fm.getHeight() + 10, true);
		gh.setColor(Color.black);
		gh.drawString(s, x2 - fm.stringWidth(s) - 3, y2 - fm.getHeight());
    }

	public void layout() {
		try {
			// Layout failures are printed instead of propagated to the caller.
			super.layout();
		} catch (Throwable xx) {
			xx.printStackTrace();
		}
	}

	public int getCaretPosition() {
		int pos = super.getCaretPosition();
		try {
			// A caret before the body start is reported as the body start, so raw position 0 with
			// a body starting at 3 reads as 3. A null body, a non-zero flag, or any exception
			// returns the raw position.
			Element e = ((EditorDocument)getDocument()).getBodyElement();
			if (e == null) return pos;
			int nPos = pos;
			if (EditorDocument.flag== 0) {
				if (pos < e.getStartOffset()) nPos = e.getStartOffset();
				else return pos;
			}
			return nPos;
		} catch (Throwable x){
			return pos;
		}

	}

	public void setSelectionStart(int pos) {
		try {
			Element e = ((EditorDocument)getDocument()).getBodyElement();
			// With a non-zero flag the call is ignored entirely, not just left unclamped.
			if (EditorDocument.flag!= 0) return;


			if (e != null) {
				// Positions before the body start are raised to it, and positions at or after it
				// pass through unchanged; a null body means no clamping.
				if (pos < e.getStartOffset())  {
					super.setSelectionStart(e.getStartOffset());
					return;
				}
			}
			super.setSelectionStart(pos);
		} catch (Throwable x){};
	}

	public void setSelectionEnd(int pos) {
		try {
			Element e = ((EditorDocument)getDocument()).getBodyElement();
			// Same gate and clamping as setSelectionStart, applied to the selection end.
			if (EditorDocument.flag!= 0) return;

			if (e != null) {
				if (pos < e.getStartOffset())  {
					super.setSelectionEnd(e.getStartOffset());
					return;
				}
			}
			super.setSelectionEnd(pos);
		} catch (Throwable x){};
	}

	public void moveCaretPosition(int pos) {
		try {
			Element e = ((EditorDocument)getDocument()).getBodyElement();
			// moveCaretPosition extends the selection from the existing mark, and gets the same
			// clamping as the other setters.
			if (EditorDocument.flag!= 0) return;

			if (e != null) {
				if (pos < e.getStartOffset())  {
					super.moveCaretPosition(e.getStartOffset());
					return;
				}
			}
			super.moveCaretPosition(pos);
		} catch (Throwable x){};
	}

	public void setCaretPosition(int pos) {
		try {
			Element e = ((EditorDocument)getDocument()).getBodyElement();
			// setCaretPosition also collapses any selection to the clamped position.
			if (EditorDocument.flag!= 0) return;

			if (e != null) {
				if (pos < e.getStartOffset())  {
					super.setCaretPosition(e.getStartOffset());
					return;
				}
			}
			super.setCaretPosition(pos);
		} catch (Throwable x){};
	}

	// Decodes a string obfuscated with a repeating five-character XOR key.
    private static String xorChars( final String str ) {
        // For index 9, o is 4, so the default key is used; keys repeat every five characters, and
        // the output is the same length as the input.
        final char [] result = str.toCharArray();
        final int resultLength = result.length;
        char key;
        for ( int i = 0; i < resultLength; i++ ) {
            final int o = ( i % 5);
            switch ( o ) {
            case 0:
                key = '%';
                break;
            case 1:
                key = 'A';
                break;
            case 2:
                key = '0';
                break;
            case 3:
                key = 'e';
                break;
            default:
                key = 127;
                break;
            }
            result[ i ] = ( char ) (result[ i ] ^ key);
        }
        return (new String( result ) );
    }

}
