package obnotia.administration.editors;

import java.awt.Toolkit;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.TreeNode;
import javax.swing.undo.UndoableEdit;

// Helpers for element-tree editing (inserting, removing and re-reading child elements),
// sibling and block-view lookups, attribute and style-sheet queries, and the parsing
// of CSS lengths.
public class CssUtil
{
	static HTML.Tag[] blockTags2= {
		HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4,
		HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT
	};
	
	static float defaultIndent[]= { 2 };
 	static float dashedPattern[]= { 7 };
	
	public static String getInnerHtml(Element el) {
		String s= "";
		for (int i= 0; i < el.getElementCount(); ++i)
			s+= toHtml2(el.getElement(i));
			
		return s;
	}
	public static String toHtml2(Element el) {
		final HTMLDocument doc= (HTMLDocument) el.getDocument();
					
		final int start = el.getStartOffset();
		final int end = el.getEndOffset();
		final int len = end - start;
		
		final StringWriter w = new StringWriter();
		final HtmlElementWriter ew= new HtmlElementWriter(w, doc, start, len);
		try {
			ew.writeChildren(el);
		}
		catch (final Exception localBadLocationException) {
			localBadLocationException.printStackTrace();
		}
		return w.toString();
	}
	
	public static void insertChild(Element el, Element child, int index) {
		try {
			int len= el.getElementCount();
			Element newChildren[]= new Element[len+1];
			Element oldChildren[]= new Element[len];
			
	        // Update the element structure.
	        Vector v= new Vector();
	        for (int i=0; i < len; i++) {
	            v.addElement(el.getElement(i));
	            oldChildren[i]= el.getElement(i);
	        }
	        if( index >= v.size()) {
	        	v.addElement(child);
	        	index= len;
	        }
	        else
	        	v.insertElementAt(child, index);
	        	
	        Element[] added= (Element[]) v.toArray(newChildren);
	
	        // Update the element structure.
	        EditorDocument doc= (EditorDocument)el.getDocument();
	        AbstractDocument.DefaultDocumentEvent ev= doc.createInsertEvent(el);
	        UndoableEdit u= ((EditorDocument)el.getDocument()).getDocumentContent().insertString( el.getEndOffset()+1, unscrambleText("") );
	        ((javax.swing.text.AbstractDocument.BranchElement)el).replace(0, len, added);
	
	        // Record the edit.
	        ev.addEdit(new AbstractDocument.ElementEdit(el, index, oldChildren, added));
			if( u != null )
			{
				ev.addEdit( u );
			}

			ev.end();
			if( u != null )
			{
				( (EditorDocument)el.getDocument() ).fireUndoableEditUpdate( new UndoableEditEvent( (EditorDocument)el.getDocument(), ev ) );
			}
	    } catch (Throwable t) {t.printStackTrace();}
	}	   
	
	
	public static void removeChild(Element parent, Element child) {
		try {
			int index= ((TreeNode)parent).getIndex((TreeNode)child);
			
			int startOffset = child.getStartOffset();
			int endOffset= child.getEndOffset();
			
			CssUtil.removeElementRange(parent, index, 1, startOffset, endOffset);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	
	public static void removeChildCleanly(Element parent, Element child) {
		if( parent.getElementCount() == 1 && CssUtil.isTag(parent, HTML.Tag.TABLE ))
		{
			EditorDocument doc= (EditorDocument)parent.getDocument();
			
			try {
				if (parent.getParentElement().getElementCount() <= 1)
					doc.setInnerHTML(parent.getParentElement(), unscrambleText(""));
				else
					removeChildCleanly(
						parent.getParentElement(),
						parent);
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
			
			return ;
		}
		else
		if( parent.getElementCount() == 1 && CssUtil.isTag(parent, HTML.Tag.TR ))
		{
			removeChildCleanly(
				parent.getParentElement(),
				parent);
				
			return ;
		}

		try {
			int index= ((TreeNode)parent).getIndex((TreeNode)child);
			
			int startOffset = child.getStartOffset();
			int endOffset= child.getEndOffset();
			
			CssUtil.removeChildElements(parent, index, 1);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	
	// Block-like views whose style sheet reports a display tag are skipped.
	public static View findPreviousBlockView(int y, View parent) {
		for (int i= y-1; i >= 0; --i) {
			View v= parent.getView(i);
			if( v instanceof BlockView || v instanceof FloatRightView ) {
				if( !(v instanceof CssSizedView) || !hasDisplayTag(v, ((CssSizedView)v).getStyleSheet()) )
					return v;
			}
		}
		
		return null;
	}
	public static View findNextBlockView(int y, View parent) {
		for (int i= y+1; i < parent.getViewCount(); ++i) {
			View v= parent.getView(i);
			if( v instanceof HtmlParagraphView || v instanceof BlockView || v instanceof FloatRightView ) {
				if( !(v instanceof CssSizedView) || !hasDisplayTag(v, ((CssSizedView)v).getStyleSheet()) )
					return v;
			}
		}
		
		return null;
	}
	
	public static View findNextContentView(int y, View parent) {
		for (int i= y+1; i < parent.getViewCount(); ++i) {
			View v= parent.getView(i);
			if( v instanceof BlockView || v instanceof FloatRightView ) {
				if( !(v instanceof CssSizedView) || !hasDisplayTag(v, ((CssSizedView)v).getStyleSheet()) )
					return v;
			}
		}
		
		return null;
	}
	
	public static Element getPreviousSibling(Element el) {
		int index= indexInParent(el);
		Element parent= el.getParentElement();
		if( index == 0 )
			return null;
		else
			return parent.getElement(index-1);
	}
	
	public static Element getNextSibling(Element el) {
		int index= indexInParent(el);
		Element parent= el.getParentElement();
		if( index == parent.getElementCount() - 1 )
			return null;
		else
			return parent.getElement(index+1);
	}
	
	public static boolean isOddPosition(Element el) {
		int index= indexInParent(el);
		if( index == el.getParentElement().getElementCount()-1 )
			return true;
			
		return false;
	}
	
	public static int indexInParent(Element el) {
		Element parent= el.getParentElement();
		return ((TreeNode)parent).getIndex((TreeNode)el);
	}
	
	public static boolean isLastOfTag(Element el, HTML.Tag tag) {
		Element parent = el.getParentElement();
		int count = parent.getElementCount();
		int pos = indexInParent(el);
		if( pos == count-1 )
			return true;
			
		for (int i= pos + 1; i < count; ++i) {
			Element e= parent.getElement(i);
			if( isTag(e, tag) )
				return false;
		}
		
		return true;
	}
	

    public static void removeChildrenRange(Element el, int index, int len) throws BadLocationException
    {
        EditorDocument doc = (EditorDocument)el.getDocument();
        
        CssUtil.removeChildElements(el, index, len);
    }
    
    
    public static void removeChildElements(Element el, int index, int len) throws BadLocationException
    {
        if( index < 0 )
            return;
        Element l[] = new Element[len];
        for (int k = 0; k < len; k++)
            l[k] = el.getElement(k+index);

        Element dummy[] = new Element[0];

        int startOffset= l[0].getStartOffset();
        int endOffset= 0;
        if( l[l.length-1].getEndOffset() >= ( (EditorDocument)el.getDocument() ).getEndPosition().getOffset() )
            endOffset= ( (EditorDocument)el.getDocument() ).getEndPosition().getOffset() - 1;
        else
            endOffset= l[l.length-1].getEndOffset();
        
        javax.swing.text.AbstractDocument.DefaultDocumentEvent ev= ( (EditorDocument)el.getDocument() ).createRemoveEvent(el);
        ( (javax.swing.text.AbstractDocument.BranchElement)el ).replace(index, l.length, dummy);
        ev.addEdit(new javax.swing.text.AbstractDocument.ElementEdit(el, index, l, dummy));

        UndoableEdit u = ((EditorDocument)el.getDocument()).getDocumentContent().remove(startOffset, endOffset-startOffset);
        if( u != null )
        {
            ev.addEdit( u );
        }

        ( (EditorDocument)el.getDocument() ).postRemoveUpdate( ev );
        
        ev.end();
        
        ( (EditorDocument)el.getDocument() ).notifyRemoveUpdate(ev);
        
        if( u == null )
            return;

        ( (EditorDocument)el.getDocument() ).fireUndoableEditUpdate( new UndoableEditEvent( (EditorDocument)el.getDocument(), ev ) );        
    }
    
   
    public static void removeElementRange(Element el, int ei, int len, int start, int end) throws BadLocationException
    {
        if( ei + len >= el.getElementCount() )
            return;
        Element l[] = new Element[len];
        for (int k = 0; k < len; k++)
            l[k] = el.getElement(k+ei);

        Element dummy[] = new Element[0];

        javax.swing.text.AbstractDocument.DefaultDocumentEvent ev= ( (EditorDocument)el.getDocument() ).createRemoveEvent(el);
        ( (javax.swing.text.AbstractDocument.BranchElement)el ).replace(ei, l.length, dummy);
        ev.addEdit(new javax.swing.text.AbstractDocument.ElementEdit(el, ei, l, dummy));

        UndoableEdit u = ((EditorDocument)el.getDocument()).getDocumentContent().remove(start, end-start);
        if( u != null )
        {
            ev.addEdit( u );
        }

        ( (EditorDocument)el.getDocument() ).postRemoveUpdate( ev );
        
        ev.end();
        
        ( (EditorDocument)el.getDocument() ).notifyRemoveUpdate(ev);
        
        if( u == null )
            return;

        ( (EditorDocument)el.getDocument() ).fireUndoableEditUpdate( new UndoableEditEvent( (EditorDocument)el.getDocument(), ev ) );        
    }	
   	   	   	
	public static int indexOfView(View lineView) {
		View parent= lineView.getParent();
		if( parent == null )
			return -1;
		for (int i= 0, len= parent.getViewCount(); i < len; ++i) {
			View v= parent.getView(i);
			if( v == lineView )
				return i;
		}
		return -1;
	}
	
	public static Object getAttributeIgnoreCase(String name, AttributeSet from) {
		for (Enumeration e= from.getAttributeNames(); e.hasMoreElements();) {
			Object at= e.nextElement();
			if( at instanceof String && ((String)at).equalsIgnoreCase(name) )
				return from.getAttribute(at);
		}
		
		return null;
	}
	
	// Strips leading whitespace and control characters.
	public static String trimLeading(String s) {
		int len= s.length();
		int st= 0;
		char[] chars= s.toCharArray();
		while( st < len && chars[st] <= ' ' )
			st++;
			
		return st > 0 ? s.substring(st, len) : s;
	}
	
	public static AttributeSet getStylesForSelector(String selector, StyleSheet styleSheet) {
		SimpleAttributeSet result= new SimpleAttributeSet();
		for (Enumeration ee = styleSheet.getStyleNames(); ee.hasMoreElements();) {
			String styleName= (String) ee.nextElement();
			Style style= styleSheet.getStyle(styleName);
		
			if( style.getName().indexOf(""+selector+" ") != -1 ) {
				result.addAttributes(style);
				continue;
			}
			
			if( style.getName().indexOf(""+selector +"") != -1 ) {
				result.addAttributes(style);
				continue;
			}
			
			if( style.getName().endsWith(""+selector) )
				result.addAttributes(style);
				
		}
		
		return null;
	}
	
	public static float getCssWidth(StyleSheet styleSheet, AttributeSet set) {
		try {
			Object oWidth= getStyleAttribute(
				styleSheet,
				set,
				CSS.Attribute.WIDTH);
			if( oWidth != null )
				return parseLengthToPixels(oWidth.toString());
			else
				return -1;
		}
		catch(Throwable t) {
			return -1;
		}
	}
	
	
	public static float getCssWidthOfView(StyleSheet styleSheet, View view) {
		 float v= getCssWidth(styleSheet, view.getElement().getAttributes());
		 if( v == -1 )
		 	v= getCssWidth(styleSheet, view.getAttributes());
		 	
		 return v;
	}
	

	public static float getCssHeightOfView(StyleSheet styleSheet, View view) {
		 float v= getCssHeight(styleSheet, view.getElement().getAttributes());
		 if( v == -1 )
		 	v= getCssHeight(styleSheet, view.getAttributes());
		 	
		 return v;
	}
			
	public static float getCssHeight(StyleSheet styleSheet, AttributeSet set) {
		try {
			Object oWidth= getStyleAttribute(
				styleSheet,
				set,
				CSS.Attribute.HEIGHT);
			if( oWidth != null )
				return parseLengthToPixels(oWidth.toString());
			else
				return -1;
		}
		catch(Throwable t) {
			t.printStackTrace();
			return -1;
		}
	}
	
	
	public static boolean isLengthValue(String len) {
		if( len.indexOf("") != -1 || 
			len.indexOf( unscrambleText("") ) != -1 )
				return true;
		else
				return false;
	}
	
	
	public static float parseLengthToPixels(String len) {
		try {
		if( len.indexOf( unscrambleText("") ) != -1 ) {
			String numericPart=
				len.substring(
					0,
					len.indexOf( unscrambleText("") ) );
			
			double scale= Toolkit.getDefaultToolkit().getScreenResolution() / 72f;
			return Float.parseFloat(numericPart);
		}
		else
		if( len.indexOf( unscrambleText("") ) != -1 ) {
			String numericPart=
				len.substring(
					0,
					len.indexOf( unscrambleText("") ) );
			
			return
				(float)(
				(double)( Toolkit.getDefaultToolkit().getScreenResolution() / 72f ) *
				Float.parseFloat(numericPart)
				);
		}
		else		
		if( len.indexOf( unscrambleText("") ) != -1 ) {
			String numericPart=
				len.substring(
					0,
					len.indexOf( unscrambleText("") ) );
					
			return
				Toolkit.getDefaultToolkit().getScreenResolution() *
				Float.parseFloat(numericPart);
		}
		else
		if( len.indexOf( unscrambleText("") ) != -1 ) {
			String numericPart=
				len.substring(
					0,
					len.indexOf( unscrambleText("") ) );
			
			return (float) (Toolkit.getDefaultToolkit().getScreenResolution() * (
				Float.parseFloat(numericPart) / 2.54)); 

		}
		else
		if( len.indexOf("") != -1 )
		{
			return -1;
		}
		else
		if( len.indexOf( unscrambleText("") ) != -1 )
		{
			return -1;
		}
		else
		{
			return Float.parseFloat(len);
		}
		}
		catch(Throwable t) {
			return -1;
		}
	}
	
	
	public static float parseNumericLength(String len) {
		len= len.trim();
		if( len.endsWith( unscrambleText("") ) )
			len= len.substring(0, len.indexOf( unscrambleText("") ));
		else
			return -1f;
			
		return Float.parseFloat(len);
	}
	

}
