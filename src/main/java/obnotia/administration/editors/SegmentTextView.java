/*
 * Shows a fixed string held in the view's own Segment instead of document text. Offsets are local
 * to that string, so the start is 0 and the end is its length. getText reuses the one Segment,
 * moving its offset and count to the requested range. The glyph painter draws that whole range in
 * a foreground colour taken from the parent view's attributes and cached after the first
 * successful lookup.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.Segment;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.InlineView;

class SegmentTextView extends InlineView {

    private Color fg;
    private Segment s;
    private final AppletImageView owner;
    
    SegmentTextView(AppletImageView owner, Element e, String s) {
        super(e);
        this.owner = owner;
        this.setText(s);
    }
    
    public void setText(String s) {
	this.s = new Segment(s.toCharArray(), 0, s.length());
    }

    public void paint(Graphics g, Shape a) {

        GlyphView.GlyphPainter p = getGlyphPainter();

        if (p != null) {
	    g.setColor(getForeground());
	    p.paint( this, g, a, getStartOffset(), getEndOffset() );
	}
    }
    

    public Segment getText(int p0, int p1) {

	// For the string "abcd", getText(1, 3) sets offset 1 and count 2 and returns the shared
	// Segment, which the next call changes again.
	if ((p0 >= 0) && (p1 <= s.array.length)) {
	    s.offset = p0;
	    s.count = p1 - p0;
	} 
	else 
	    throw new RuntimeException(decodeString(""));

	return s;
    }
    
    public int getStartOffset()
    {
	return 0;
    }
    
    public int getEndOffset()
    {
	return s.array.length;
    }

    public View breakView(int axis, int ic, float cw, float pw) {
	// Returning the view itself keeps the whole string in one piece at any width.
	return this;
    }
		
    public Color getForeground() {
	// fg stays null while there is no parent or styled document, so later calls try the lookup
	// again.
	if(fg == null) {
	    View p = this.getParent();
	    if(p != null) {
		Document doc = this.getDocument();
		AttributeSet attr = p.getAttributes();
		if ((attr != null) && (doc instanceof StyledDocument)) {
		    StyledDocument styledDoc = (StyledDocument) doc;
		    fg = styledDoc.getForeground(attr);
		}
	    }
	}
	return fg;
	
    }

    // Reverses the XOR applied to the class's string literals.
    private static String decodeString(String s) {
	char[] array = s.toCharArray(); 
	int len = array.length;
	int c = 0;
	
	if (array.length == 0) return "";
	do {
	    array[c] ^= (char)((c % 5) == 0 ? 106 :
			       (c % 5) == 1 ? 87 :
			       (c % 5) == 2 ? 99 :
			       (c % 5) == 3 ? 58 :
			       50);
	    c++;
	} while (c < len);
	
	return new String(array);
    }
}
