package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Stack;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.editors.d.TagComponentBase;

/**
 * Writes the leaf elements of an HTMLDocument range. Branch
 * elements are only tracked and emit no tags of their own.
 * Also offers recursive writing of a single element subtree.
 */
public class HtmlElementWriter extends EditorHtmlWriter {

    Stack tagStack = new Stack();

    int rangeStart2 = 0;
    int rangeEnd = 0;

    /**
     * Sets up the Writer. Calls to this Writer's write
     * method will write the contents of the entire document.
     * The document must be of type HTMLDocument.
     *
     * @param w the Writer that is created by the user to use for writing
     *         to a file, stream, textpane, etc.
     * @param doc the document that is to be written.
     */
    public HtmlElementWriter(Writer w, HTMLDocument doc) {
	this(w, doc, 0, doc.getLength());
    }


    /**
     * Sets up the Writer. Calls to this Writer's write
     * method will write the contents of the document from
     * the start offset with the given length.
     * The document must be of type HTMLDocument.
     *
     * @param w the Writer that is created by the user to use for writing
     *         to a file, stream, textpane, etc.
     * @param doc the document that is to be written.
     * @param startOffset the start location in the document to write from
     * @param length the length to write
     */
    public HtmlElementWriter(Writer w, HTMLDocument doc, int startOffset, int length) {
        super(w, doc, startOffset, length);
	rangeStart2 = startOffset;
	rangeEnd = startOffset + length;
    }


    public void write() 
	throws IOException, BadLocationException {
        
	Element lastElement = null;
	boolean keepgoing = false;

        ElementIterator it = getElementIterator();
        Element next = null;

        setCurrentLineLength(0);
	setCanWrapLines(false);


        while(((next = it.next()) != null)) {

	    keepgoing = inRange(next);

	    if( keepgoing == false ) {
		continue;
	    }

	    if(lastElement != null) {

		Element lastParent = lastElement.getParentElement();
		Element nextParent = (next.getParentElement());

		if(lastParent == nextParent && !tagStack.empty()) {
		    Element stackItem = (Element)tagStack.peek();

		    if(stackItem == lastElement) {
			tagStack.pop();
		    }
		}
	    }
		
	    if( next.isLeaf() == true ) {
		    
		// It's an empty tag, just write it out.
		emptyTag( next);
	    } 
	    else {
		tagStack.push(next);
	    }
	    lastElement = next;
        }

	closeOutUnwantedEmbeddedTags(null);

	// Remaining branch elements are only popped; no end tags are written.
	while( tagStack.empty() == false ) {
	    synthesizedElement((Element)tagStack.pop());
	}

    }




    public void writeElement(Element elem)
	throws IOException, BadLocationException {

	int elemCount = 0;

	setCanWrapLines(false);

	if( matchNameAttribute
	    (elem.getAttributes(), HTML.Tag.TEXTAREA) ) {
	    startTag(elem);
	    endTag(elem);
	    return;
	}

	if( matchNameAttribute
	    (elem.getAttributes(), HTML.Tag.SELECT) ) {
	    startTag(elem);
	    endTag(elem);
	    return;
	}


 	if(((AbstractDocument.AbstractElement)elem).isLeaf() == true) {
 
 	    // It's an empty tag, just write it out.
 	    emptyTag(elem);
 	} else {
 
 	    startTag(elem);
 	    elemCount = ((AbstractDocument.AbstractElement)elem).getElementCount();

 	    for(int i = 0; i < elemCount; i++) {
 		AbstractDocument.AbstractElement next = (AbstractDocument.AbstractElement)((AbstractDocument.AbstractElement)elem).getElement(i);
		writeElement(next);
	    }
	    endTag(elem);
	}
	

    }

    public void writeChildren(Element elem)
        throws IOException, BadLocationException {

        int elemCount = 0;

	setCanWrapLines(false);

        if(((AbstractDocument.AbstractElement)elem).isLeaf() == true) {
            // It's an empty tag, just write it out.
            emptyTag(elem);
        } else {

            elemCount = ((AbstractDocument.AbstractElement)elem).getElementCount();

            for(int i = 0; i < elemCount; i++) {
                AbstractDocument.AbstractElement next = (AbstractDocument.AbstractElement)((AbstractDocument.AbstractElement)elem).getElement(i);
	    writeElement(next);
	    }
	}
    }

    
    protected boolean inRange(Element elem)
    {
	int elementStartOffset = getStartOffset();
	int elementEndOffset = getEndOffset();

	if( matchNameAttribute(elem.getAttributes(), HTML.Tag.HTML) == true) {
	    return false;
	}

	if (matchNameAttribute(elem.getAttributes(), HTML.Tag.BODY) == true ) {
	    return false;
	}

	if( matchNameAttribute(elem.getAttributes(), HTML.Tag.HEAD) == true) {
	    return false;
	}
                                                                                      
	if( elem.getStartOffset() >= elementStartOffset) {
	    if(elem.getStartOffset() < elementEndOffset) {
		return true;
	    }
	}
                                                                                      
	if(elementStartOffset < elem.getStartOffset() ) {
	    return false;
	}
	else {
	    if(elementStartOffset >= elem.getEndOffset()) {
		return false;
	    }
	}

	return true;
    }    



    /**
     * A tag is not written as a self-closing tag when a sibling of
     * the same name carries an end tag marker, unless a setting for
     * the tag name says otherwise.
     */
    public boolean isWritableTag( Element elem )
    {
	try {
	    elem.getAttributes();

	    String tagName = elem.getName();
		
	    boolean found = false;

	    if(SettingsRegistry.hasBooleanSetting( tagName ) == true)
		found = SettingsRegistry.getBooleanValue( tagName );

	    if(found == true)
		return true;

	    Element parent = elem.getParentElement();
	    Enumeration enumer = ((AbstractDocument.AbstractElement)parent).children();


	    while(enumer.hasMoreElements()) {
		AbstractDocument.AbstractElement sibling = (AbstractDocument.AbstractElement)enumer.nextElement();
		found = tagName.equals(sibling.getName());

		if(found == true) {
		    found = sibling.containsAttribute(HTML.Attribute.ENDTAG, decodeString(""));
		    if(found == true)
			return false;
		}
	    }
	    return true;
	}
	catch( Throwable ex ) {
	    return false;
	}
    }


    
    /**
     * Writes out a leaf element. An input element holding an
     * embedded component is written as the component's text.
     * Writable unknown tags and img, br, hr, link, meta, input,
     * param and base are written as self-closing tags; everything
     * else is handed to the superclass.
     *
     * @param elem the element to write out
     * @exception IOException on any I/O error
     * @exception BadLocationException if pointing to an illegal location
     */
    protected void emptyTag(Element elem) 
	throws BadLocationException, IOException {

       	AttributeSet attr = elem.getAttributes();

	String cssClass = (String)elem.getAttributes().getAttribute(HTML.Attribute.CLASS);
	String value = (String)elem.getAttributes().getAttribute(HTML.Attribute.VALUE);

	if( (cssClass != null) && (cssClass.equals(decodeString("")) == true) && ( matchNameAttribute( attr, HTML.Tag.INPUT ) == true) ) {
	    TagComponentBase comp = (TagComponentBase)(attr.getAttribute(decodeString("")));

	    if(comp != null) {
		String type = (String)(elem.getAttributes().getAttribute(decodeString("")));
		if(comp != null) {
		    HTMLEditor.inputComponentValues.put( elem.getAttributes().getAttribute(HTML.Attribute.VALUE), comp.getText());
		}

		closeOutUnwantedEmbeddedTags(attr);
		writeEmbeddedTags(attr);
		write(comp.getText());
		return;
	    }
	}

	HTML.Tag tag = (HTML.Tag)attr.getAttribute(StyleConstants.NameAttribute);

	if( (tag instanceof HTML.UnknownTag ) == true ) {
	    if(attr.getAttribute(HTML.Attribute.ENDTAG) == null) {
		
		boolean writable = isWritableTag( elem );

		if( (writable == true) ) {
		    closeOutUnwantedEmbeddedTags(attr);
		    writeEmbeddedTags(attr);
		    write('<');
		    write(elem.getName());
		    writeAttributes(attr);
		    write(' ');
		    write('/');
		    write('>');
		    return;
		}
	    }
	}
	

	if( matchNameAttribute
	    (elem.getAttributes(), HTML.Tag.IMG) == true || 
	    matchNameAttribute
	    (elem.getAttributes(), HTML.Tag.BR) == true ||
	    matchNameAttribute
	    (elem.getAttributes(), HTML.Tag.HR) == true ||
	    matchNameAttribute
	    (elem.getAttributes(), HTML.Tag.LINK) == true ||
	    matchNameAttribute
	    (elem.getAttributes(), HTML.Tag.META) == true ||
	    matchNameAttribute
	    (elem.getAttributes(), HTML.Tag.INPUT) == true ||
	    matchNameAttribute
	    (elem.getAttributes(), HTML.Tag.PARAM) == true ||
	    matchNameAttribute
	    (elem.getAttributes(), HTML.Tag.BASE) == true ) {}
	else {
	    super.emptyTag(elem);
	    return;
	}
		     
        indent();
        writeLineSeparator();
        closeOutUnwantedEmbeddedTags(attr);
        writeEmbeddedTags(attr);
        write('<');
        write(elem.getName());
	writeAttributes(attr);
	write(' ');
	write('/');
	write('>');    
    }
    


    /** 
     * Drops a span whose end tag has already been seen from the
     * attribute set, then lets the superclass write the embedded tags.
     *
     * @param attr the attribute set
     * @exception IOException on any I/O error
     */
    public void writeEmbeddedTags(AttributeSet attr) throws IOException {

        AttributeSet a = (AttributeSet)attr.getAttribute(HTML.Tag.SPAN);

        //The span tag has been written out
        if(a != null) {
            if(a.getAttribute(HTML.Attribute.ENDTAG) != null) {
                ((EditorDocument)getDocument()).beginUpdate();
                ((MutableAttributeSet)attr).removeAttribute(HTML.Tag.SPAN);
                ((EditorDocument)getDocument()).endUpdate();
            }
        }

        super.writeEmbeddedTags(attr);
    }



    public void writeAttributesInline(AttributeSet attr) throws IOException {

	AttributeSet inlineAttrs = attr;
	
	if( HTMLEditor.useCssStyles == true) {

	    inlineAttrs = new SimpleAttributeSet();
	
	    collectCssStyle(attr, (MutableAttributeSet)inlineAttrs);

	    Enumeration names = inlineAttrs.getAttributeNames();
	    while (names.hasMoreElements()) {
		Object name = names.nextElement();                               

		if (name instanceof HTML.Tag) continue;

		if (name instanceof StyleConstants) continue;
	    
		if (name == HTML.Attribute.ENDTAG) continue;
		write(" " + name + decodeString("") + inlineAttrs.getAttribute(name) + "");                               
	    }
	}                                                                                     
	else {
	    super.writeAttributes(inlineAttrs);
            return;
	}
    }       


    /**
     * Copies the non-CSS attributes and folds the CSS attributes
     * into a single style attribute.
     */
    private static void collectCssStyle(AttributeSet attr, MutableAttributeSet css  ) {

	String cssInline = "";
                                                                                          
	Enumeration names = attr.getAttributeNames();

	while( names.hasMoreElements() ) {
            Object name = names.nextElement();

            if (name instanceof CSS.Attribute) {
                CSS.Attribute cssAttribute = (CSS.Attribute)name;

                if (cssAttribute == CSS.Attribute.TEXT_ALIGN) {
                    if (attr.getAttribute(HTML.Attribute.ALIGN) != null)
                        continue;
                }

		cssInline += name + (String)"" + attr.getAttribute(name) + "";
            }
            else {
		css.addAttribute(name, attr.getAttribute(name));
            }
	}
                                                                                          
	if (cssInline.length() > 0) {
	    css.addAttribute(HTML.Attribute.STYLE, cssInline);
	}
	    
    }


    // Reverses the XOR applied to the class's string literals.
    private static String decodeString(String s) {
	char[] array = s.toCharArray(); 
	int len = array.length;
	int c = 0;
	
	if (array.length == 0) return "";
	do {
	    array[c] ^= (char)((c % 5) == 0 ? 11 :
			       (c % 5) == 1 ? 93 :
			       (c % 5) == 2 ? 16 :
			       (c % 5) == 3 ? 93 :
			       30);
	    c++;
	} while (c < len);
	
	return new String(array);
  }


}
