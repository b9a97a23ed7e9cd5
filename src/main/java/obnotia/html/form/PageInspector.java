/*
 * Gives script-like access to the HTML document open in an HTMLEditor. loadForms walks the
 * editor's EditorDocument and wraps each FORM element as an HtmlForm; the constructor and refresh
 * both call it. The find methods walk the same document on each call and wrap matching elements in
 * new HtmlElement objects rather than caching them. Text and HTML insertion are passed through to
 * the editor.
 */
package obnotia.html.form;

import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.EditorDocument;

public class PageInspector {
	HTMLEditor editor;

	
	int depth = 0;
	
	
	public String title;
	public String pageUrl;
	public String baseUrl;
	public String charset;
	public String keywords;
	public String description;
	public String author;
	public String generator;
	public String lastModified;
	public String contentType;
	public String bodyText;
	public String text;
	public String fileName;
	public String currentLink;
	public String selectedText;
	public String imageUrl;
	public String htmlSource;
	public String cookie;
	public String referrer;
	public String userAgent;
	
	public String language;
	public String encoding;
	public String mimeType;
	public String heading;
	
	public String footer;
	public String status;	
	public String version;
	
	
	public String protocol;
	public String host;
	public String path;
	public String query;
	public String hash;
	public String port;
	public String origin;
	
	public String[] inputNames;
	public String[] inputValues;
	public String[] selectNames;
	public String[] selectValues;
	public String[] textareaNames;
	
	/**
	 * Of the public fields, only forms is assigned in this class; it holds the last non-empty
	 * result of loadForms.
	 */
	public HtmlForm[] forms;
	
	public String[] linkHrefs;
	public String[] linkNames;
	public String[] anchorNames;
	public String[] anchorHrefs;
	
	public String[] scripts;
	
	public String[] metaNames;
	public String[] metaContents;
	
	public String[] frameSources;
	public String[] frameNames;

	
	//Events
	public void onLoad(){}
	/**
	 * Each event method has an empty body, so calling it does nothing unless a subclass overrides
	 * it.
	 */
	public void onUnload(){}
	public void onFocus(){}
	public void onBlur(){}
	public void onClick(){}
	public void onSubmit(){}
	public void onReset(){}
	public void onChange(){}
	public void onKeyDown(){}
	public void onKeyUp(){}
	public void onMouseOver(){}
	public void onMouseOut(){}
	public void onResize(){}
	public void onScroll(){}
	public void onError(){}
	public void onAbort(){}
	public void onDoubleClick(){}
	public void onMouseDown(){}
	public void onMouseUp(){}
	public void onMouseMove(){}
	public void onSelect(){}
	public void onInput(){}
	public void onPaste(){}
	public void onCopy(){}
	public void onCut(){}
	
	/**
	 * Forms load immediately, so the editor should already have a pane holding an EditorDocument;
	 * any failure is swallowed by loadForms.
	 */
	public PageInspector(HTMLEditor editor){
		this.editor = editor;
		loadForms();
	}
	
	public void refresh(){
		this.loadForms();
	}
	
	/**
	 * Each HtmlForm built here collects its own controls, so one pass yields forms and their
	 * inputs together.
	 */
	public HtmlElement[] loadForms(){
		ElementIterator ei = null;
		AbstractDocument.AbstractElement ae;
		Vector v = null;
		// Any Throwable, such as a ClassCastException when the document is not an EditorDocument,
		// makes this return null instead of propagating.
		try {
			ei = new ElementIterator(((EditorDocument)editor.getEditorPane().getDocument()));
			ae = null;

			while ((ae = (AbstractDocument.AbstractElement)ei.next()) != null) {
				AbstractDocument.AbstractElement aei = ae;
					if ( (aei.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.FORM) ){
						if (v == null)
							v = new Vector();
						v.addElement( new HtmlForm(aei) );
					}
			}
			// When no FORM exists this returns null and leaves the forms field holding its earlier
			// value.
			if (v == null)
				return null;

			HtmlForm[] forms = new HtmlForm[v.size()];
			v.copyInto(forms);
			this.forms = forms;
			return forms;
		}
		catch (Throwable t){
			return null;
		}
	}
	
	public void insertText(String str){
		editor.insertContent(str);
	}
	
	/**
	 * Text and HTML take the same path here, both passed to editor.insertContent unchanged.
	 */
	public void insertHtml(String str){
		editor.insertContent(str);
	}
	
	public HtmlElement findById(String name){
		// There is no try block here, so a non-EditorDocument document throws, unlike in
		// loadForms.
		ElementIterator ei = new ElementIterator(((EditorDocument) editor.getEditorPane().getDocument()));
		AbstractDocument.AbstractElement ae = null;
		while ((ae = (AbstractDocument.AbstractElement)ei.next()) != null) {
			AbstractDocument.AbstractElement aei = ae;
			// Elements without an ID are skipped; the match ignores case and the first hit in
			// depth-first order wins, so a null name finds nothing.
			if (aei.getAttribute(HTML.Attribute.ID) == null)
				continue;
			else if (aei.getAttribute(HTML.Attribute.ID).toString().equalsIgnoreCase(name))
				return new HtmlElement(aei);
		}
		return null;
	}
	
	/**
	 * All elements whose NAME attribute matches case-insensitively are returned in document order,
	 * or null when none match.
	 */
	public HtmlElement[] findByName(String name){
		Vector v = null;
		ElementIterator ei = new ElementIterator(((EditorDocument) editor.getEditorPane().getDocument()));
		AbstractDocument.AbstractElement ae = null;
		
		eLoop: while ((ae = (AbstractDocument.AbstractElement)ei.next()) != null) {
			AbstractDocument.AbstractElement aei = ae;
				if (aei.getAttribute(HTML.Attribute.NAME) == null)
					continue eLoop;
				else if ( aei.getAttribute(HTML.Attribute.NAME).toString().equalsIgnoreCase(name) ){
					if (v == null)
						v = new Vector();
					v.addElement( new HtmlElement(aei) );
				}
				else
					continue eLoop;
		}
		if (v == null)
			return null;
		
		HtmlElement[] elements = new HtmlElement[v.size()];
		v.copyInto(elements);
		return elements;
	}
	
	/**
	 * Matches the printed tag name ignoring case, so findByElementName("INPUT") finds elements
	 * whose tag prints as "input"; returns null when nothing matches.
	 */
	public HtmlElement[] findByElementName(String elName){
		Vector v = null;
		ElementIterator ei = new ElementIterator(((EditorDocument) editor.getEditorPane().getDocument()));
		AbstractDocument.AbstractElement ae = null;
		while ((ae = (AbstractDocument.AbstractElement)ei.next()) != null) {
			AbstractDocument.AbstractElement aei = ae;
				if (aei.getAttribute(StyleConstants.NameAttribute) == null)
					continue;
				else if ( aei.getAttribute(StyleConstants.NameAttribute).toString().equalsIgnoreCase(elName) ){
					if (v == null)
						v = new Vector();
					v.addElement( new HtmlElement(aei) );
				}
				else
					continue;
		}
		if (v == null)
			return null;
		
		HtmlElement[] elements = new HtmlElement[v.size()];
		v.copyInto(elements);
		return elements;	
	}
}
