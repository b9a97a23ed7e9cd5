/*
 * DTD subclass for the editor's parser that looks up element names case-insensitively and keeps a
 * registry of named DTDs. getDTD returns the registered instance for the lower-cased name, or a
 * new unregistered one. register stores the DTD under the name exactly as passed. defElement
 * copies the arguments of one chosen element definition into instance fields. That element is
 * picked by name and by the current HTMLEditor.editingMode, and in some modes an extra element is
 * also defined through the superclass. Every requested definition is still delegated to the
 * superclass.
 */
package obnotia.administration.editors.parser;

import java.io.IOException;
import java.util.Hashtable;

import javax.swing.text.html.parser.AttributeList;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

import obnotia.administration.editors.HTMLEditor;

class EditorDTD extends javax.swing.text.html.parser.DTD {
    /**
     * Shared by all instances: keys are the names given to register and values are the DTDs passed
     * with them.
     */
    static Hashtable registry = new Hashtable();
		    /**
		     * These fields hold the arguments of the most recently remembered element definition
		     * and are written only by defElement.
		     */
		    int type;
		    boolean omitStart;
		    boolean omitEnd;
		    ContentModel contentModel;
		    String[] exclusions;
		    String[] inclusions;
		    AttributeList attributes;
		    
			public EditorDTD(String name){
			super(name); }
			
		    /**
		    * Looks up an element by name.
		    */
			@Override
		    public Element getElement(String name) {
		        return super.getElement(name.toLowerCase(java.util.Locale.US));
		    }
		    /**
		     * Returns true if this DTD has an Element with the given name
		     * or the name is one of two always accepted names, false otherwise.
		     */
		    boolean elementExists(String name) {
		    	// Lower-casing with Locale.US keeps the result independent of the default locale's
		    	// case rules, such as the Turkish dotless i.
		    	name = name.toLowerCase(java.util.Locale.US);
		    	if(!name.equals(decodeXor("")) && !name.equals(decodeXor("")))
		    	{
		    		 if (elementHash.get(name) != null)
		    		       return true;
		    		   else
		    			   return false;
		    	}
				 else
			          return true;
			  
		    }
		    public static DTD getDTD(String name) throws IOException {
				name = name.toLowerCase(java.util.Locale.US);
				EditorDTD dtd = (EditorDTD) registry.get(name);

				// A miss creates a fresh DTD without adding it to the registry, so every miss on
				// the same name returns a different instance.
				if (dtd == null) {
				    dtd = new EditorDTD(name);
				}
			
				return dtd;
			    }
			public static void register(String name, DTD dtd ) {
				registry.put(name, dtd);
			}
			
			
		     public Element defElement(String name, int type, boolean omitStart,
	                    boolean omitEnd, ContentModel content,
	                    String[] exclusions, String [] inclusions, AttributeList atts) {
				// Any Throwable raised while choosing or copying the definition is swallowed, so
				// the requested element is still defined by the return statement below.
				try {
					boolean remember;
					if(HTMLEditor.editingMode.startsWith(decodeXor(""))||HTMLEditor.editingMode.startsWith(decodeXor(""))){
						if(name.equalsIgnoreCase(decodeXor(""))){	
		    		super.
							defElement(decodeXor(""),type, omitStart, omitEnd, content, exclusions, inclusions, atts);
						}
						remember=name.equalsIgnoreCase(decodeXor(""));
		    		}
					else {
						remember=name.equalsIgnoreCase(decodeXor(""));
					}
					// Keep a copy of the arguments of the matching element's definition
					if(remember){	
			    	contentModel=content;
			    	this.type=type;
			    	this.omitStart=omitStart;
			    	this.omitEnd=omitEnd;
			    	this.exclusions=exclusions;
			    	this.inclusions=inclusions;
			    	this.attributes=atts;	
			    	}
					
				} catch (Throwable t) {
			 	}
				
				// Runs in every case, so each call defines the requested element exactly as given,
				// whether or not its arguments were remembered.
				return	super.
						defElement(name, type, omitStart, omitEnd, content, exclusions, inclusions, atts);
					
			    };
			    
				private static String decodeXor(String encoded) {
					char key[] = { 'D', '\f', 'O', '\24', '\34' };

					char[] str = encoded.toCharArray();
					if (str.length == 0) return "";
					
					for (int i = 0; (str.length > 1) ? (i < str.length) : (i == 0); i++) {
						str[i] ^= key[i % key.length];
					}
					return new String(str);
				}
}
