/*
 * Swing text view that keeps CssSizedView's CSS-based sizing and hiding and can create a JButton
 * whose title goes through a character transform.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JButton;
import javax.swing.text.Element;

public class ButtonView extends CssSizedView {
	
	public ButtonView(Element elem, int axis) {
		super(elem, axis);
	}

    
    protected Component createButton() {
        getElement().getAttributes();
        Component c =  new JButton(decodeTitle(""));
        return c;
    }

    @Override
	public void paint(Graphics g, Shape a) {
        Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
        super.paint(g, a);
	}
    private static String decodeTitle(String title) {
        char inpt[] = title.toCharArray();
        int i = 0;
        if (inpt.length == 0) return "";
        do {
            // XORs each character with one of five keys picked by index modulo 5; the empty check
            // above keeps the do-while from reading index 0.
            inpt[i] = (char) (inpt[i] ^ (char) (i % 5 == 0 ? 0x37 : (i % 5 == 1 ? 0x27 : (i % 5 == 2 ? 0x25 : (i % 5 == 3 ? 0x41 : 0x1a)))));
            i++;
        } while (i < inpt.length);
        return new String(inpt);        
    }
	
}
