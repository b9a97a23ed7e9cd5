/*
 * Displays an HTML inline run by first filling its whole allocation with solid red and then
 * letting InlineView draw the text on top. Style attributes come from the stylesheet of the
 * HTMLDocument that holds the element. createComponent can also supply a JButton, whose label is
 * passed through a per-character XOR decoder.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.InlineView;
import javax.swing.text.html.StyleSheet;

public class ButtonInlineView extends InlineView
{

    public ButtonInlineView( Element elem, int count )
    {
	super(elem);
    }


    protected Component createComponent()
    {
	AttributeSet attr = getElement().getAttributes();
	JButton button;

	button = new JButton(decodeString(""));

	return button;
    }

    public void paint( Graphics g, Shape a )
    {
	Rectangle rect;
	// Allocations need not be rectangles; a non-rectangular shape is filled over its bounding box.
	if(a instanceof Rectangle)
	    rect = (Rectangle)a;
	else
	    rect = a.getBounds();

	// The fill happens before super.paint so that the glyphs end up drawn over the red background.
	g.setColor( Color.red );
	g.fillRect( rect.x, rect.y, rect.width, rect.height );
	super.paint( g, a );
    }

    protected StyleSheet getStyleSheet() {
	// The view must sit in an HTMLDocument; any other document type makes this cast throw
	// ClassCastException.
	HTMLDocument doc = (HTMLDocument) getDocument();
	return doc.getStyleSheet();
    }

    public AttributeSet getAttributes() {
	AttributeSet attr = null;
	if (attr == null) {
	    // The attributes are resolved again from the stylesheet on every call and are not cached.
	    attr = getStyleSheet().getViewAttributes(this);
	}
	return attr;
    }

    // Reverses the XOR applied to the class's string literals.
    private static String decodeString(String s) {
	char[] array = s.toCharArray(); 
	int len = array.length;
	int c = 0;
	
	// Without this guard, the do-while body would index element 0 of an empty array.
	if (array.length == 0) return "";
	do {
	    array[c] ^= (char)((c % 5) == 0 ? 18 :
			       (c % 5) == 1 ? 19 :
			       (c % 5) == 2 ? 3 :
			       (c % 5) == 3 ? 24 :
			       44);
	    c++;
	} while (c < len);
	
	return new String(array);
    }

}
