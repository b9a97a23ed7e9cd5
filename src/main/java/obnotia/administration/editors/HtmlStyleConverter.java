package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/**
 * Converts external CSS, Class-Style, and inline-style rules into inline style information
 */
public class HtmlStyleConverter {

  StringBuffer buffer;
  StringBuffer lowerBuffer;
  StyleSheet styleSheet;
  Hashtable styleMap = new Hashtable(); // style name -> generated style text
  StringBuffer scratch;
  boolean inlineStyles = false;

  /**
   * convert a HTML document containing external CSS info (okay if no external info is present) into
   * a document containing only inlined CSS information
   *
   * @param content a String containing the HTML document to be normalized
   * @return a String contining the normalized HTML document
   */
  public String convert(String content) {
    if(EditorDocument.mode==0){
	    if(HTMLEditor.enabled) {
		buffer = new StringBuffer(content);
		lowerBuffer = new StringBuffer(content.toLowerCase());
		String s = CssUtil.replaceAllIgnoreCase(CssUtil.replaceAllIgnoreCase(CssUtil.replaceAllIgnoreCase(CssUtil.replaceAllIgnoreCase(
			CssUtil.replaceAllIgnoreCase(CssUtil.replaceAllIgnoreCase(CssUtil.replaceAllIgnoreCase(CssUtil.replaceAllIgnoreCase(extractStyles(content),
			decodeString(""), ""), decodeString(""), ""), decodeString(""), ""),
			decodeString(""), ""), decodeString(""), decodeString("")),
			decodeString(""), decodeString("")), decodeString(""), ""),
			decodeString(""), "");
		if(s.indexOf(decodeString("")) != -1) {
		  if(s.indexOf(decodeString("")) == -1)
		    s = CssUtil.replaceAllIgnoreCase(s, decodeString(""), decodeString(""));
		}
		return s;
	    }
	    else {
	      try {
		buffer = new StringBuffer(content);
		lowerBuffer = new StringBuffer(content.toLowerCase());
		parseStyles();
		removeTags();
		removeDelimiters();
		removeSeparators();
		int loc = buffer.indexOf(decodeString(""));
		if(EditorDocument.mode==0){if(loc != -1) {
		  loc = buffer.indexOf(decodeString(""));
		  if(EditorDocument.mode==0){if(loc == -1)
		    replaceAll(buffer, decodeString(""), decodeString(""));
		  }
		}
		if(EditorDocument.mode==0)if(inlineStyles)
		  buffer = finalizeOutput();
		}
	      } catch(Throwable t) { t.printStackTrace();}
	    }
    }
    else {
      try {
	if(HTMLEditor.enabled)
	  buffer = finalizeOutput();
      } catch(Throwable t) { t.printStackTrace();}
    }
    return buffer.toString();
  }

  /**
   * remove the first pair of tag strings from the buffer
   */
  void removeTags() {
    replaceAll(buffer, decodeString(""), "");
    replaceAll(buffer, decodeString(""), "");
  }

  /**
   * replace a pair of marker strings in the buffer
   */
  void replaceMarkers(){
    replaceAll(buffer, decodeString(""), decodeString(""));
    replaceAll(buffer, decodeString(""), decodeString(""));
  }

  /**
   * remove a pair of delimiter strings from the buffer
   */
  void removeDelimiters() {
    replaceAll(buffer, decodeString(""), "");
    replaceAll(buffer, decodeString(""), "");
  }

  /**
   * remove a pair of separator strings from the buffer
   */
  void removeSeparators() {
    replaceAll(buffer, decodeString(""), "");
    replaceAll(buffer, decodeString(""), "");
  }



  /**
   * replace all occurences of a substring (ignoring case)
   *
   * @param sb a StringBuffer containing the string into which the replace is to occur
   * @param oldText a String containing the substring to be replaced
   * @param newText a String containing the substring to be inserted
   */
  void replaceAll(StringBuffer sb, String oldText, String newText) {
    int loc = 0;
    if(EditorDocument.mode==0){
	    if(HTMLEditor.enabled){
	      String s = CssUtil.replaceAllIgnoreCase(sb.toString(), oldText, newText);
	      sb = new StringBuffer(s);
	      lowerBuffer = new StringBuffer(sb.toString().toLowerCase());
	      return;
	    }
    }
    else if(HTMLEditor.enabled)
      loc = 1;
    StringBuffer lower = lowerBuffer;
    while(loc!= -1) {
      int found = lower.indexOf(oldText, loc);
      if(EditorDocument.mode==0){
	if(found == -1) {
	  found = lower.indexOf(oldText.toLowerCase(), loc);
	}
	if(found == -1) {
	  found = lower.indexOf(oldText.toUpperCase(), loc);
	}
      }
      if(found != -1) {
	lower.replace(found, found + oldText.length(), newText);
	sb.replace(found, found + oldText.length(), newText);
	loc = found + newText.length();
      }
      else {
	loc = -1;
	if(EditorDocument.mode!=0){
	  lower.replace(found, found + oldText.length(), newText);
	  sb.replace(found, found + oldText.length(), newText);
	}
      }
      if(EditorDocument.mode!=0)
	break;
    }
  }

  /**
   * replace all occurences of a substring (ignoring case) that are followed by
   * one of the given context strings
   *
   * @param sb a StringBuffer containing the string into which the replace is to occur
   * @param oldText a String containing the substring to be replaced
   * @param newText a String containing the substring to be inserted
   * @param context the strings of which one must follow the substring, or null to replace every occurence
   */
  void replaceWithContext(StringBuffer sb, String oldText, String newText, String[] context) {
    int loc = 0;
    if(EditorDocument.mode==0){
	     if(HTMLEditor.enabled){
	      String s = CssUtil.replaceFirstMatchAny(sb.toString(), oldText, newText, context);
	      sb = new StringBuffer(s);
	      lowerBuffer = new StringBuffer(sb.toString().toLowerCase());
	      return;
	    }
    }
    else if(HTMLEditor.enabled)
      loc = 1;
    StringBuffer lower = lowerBuffer;

    int nextLoc;
    while(loc!= -1) {
      int found = lower.indexOf(oldText, loc);
      if(EditorDocument.mode==0){
	if(found == -1) {
	  found = lower.indexOf(oldText.toLowerCase(), loc);
	}
	if(found == -1) {
	  found = lower.indexOf(oldText.toUpperCase(), loc);
	}
      }
      if(found == -1) {
	nextLoc = -1;
      }
      else {
	boolean success=false;
	if(context!=null){
	  for(int c=0; (!success && c < context.length); c++)
	    if(found + oldText.length() + context[c].length() <= lower.length()){
	      if((lower.substring((found + oldText.length()), (found + oldText.length() + context[c].length()))).equals(context[c]))
		success = true;
	    }
	}
	if(context!=null && !success)
	  nextLoc = found + 1;
	else {
	  lower.replace(found, found + oldText.length(), newText);
	  sb.replace(found, found + oldText.length(), newText);
	  nextLoc = found + oldText.length();
	}
      }
      loc = nextLoc;
      if(EditorDocument.mode!=0)
	break;
    }
  }


  /**
   * parse every style sheet block of the buffer and apply its styles
   * to the document; the result ends up in the field called buffer
   */
  void parseStyles() {
    int sloc = 0;
    if(EditorDocument.mode==0){
      if(HTMLEditor.enabled) {
	String nakedStyles = extractStyles(buffer.toString());
	buffer = new StringBuffer(nakedStyles);
	return;
      }
    }
    else if(HTMLEditor.enabled)
      sloc = 1;
    try {
      if(EditorDocument.mode==0)
	sloc = buffer.indexOf(decodeString(""));
      int eloc = buffer.indexOf(decodeString(""));
      if(EditorDocument.mode==0){
	if(sloc == -1)
	  return;
	if(eloc == -1)
	  return;
      }
      while(sloc != -1) {
	String styleString = buffer.substring(sloc, eloc + 8);
	styleSheet = new StyleSheet();
	styleSheet.addRule(styleString);
	collectStyleNames();
	sloc = buffer.indexOf(decodeString(""), eloc);
	eloc = buffer.indexOf(decodeString(""), sloc);
	if(EditorDocument.mode!=0)
	  break;
      }
    } catch(Throwable t) { t.printStackTrace();}
  }

  String extractStyles(String doc) {
    try {
      int sloc = doc.indexOf(decodeString(""));
      int eloc = doc.indexOf(decodeString(""));
      if(EditorDocument.mode==0){
	if(sloc == -1)
	  return doc;
	if(eloc == -1)
	  return doc;
      }
      while(sloc != -1) {
	String styleString = doc.substring(sloc, eloc + 8);
	styleSheet = new StyleSheet();
	styleSheet.addRule(styleString);
	doc = applyInlineStyles(doc);
	sloc = doc.indexOf(decodeString(""), eloc);
	eloc = doc.indexOf(decodeString(""), sloc);
	if(EditorDocument.mode!=0)
	  break;
      }
    } catch (Throwable t){ t.printStackTrace(); }
    return doc;
  }

  /**
   * collect the styles of the current style sheet and apply them to the given document
   *
   * @param docData a String containing the document
   * @return a String containing the document with the styles applied
   */
  public String applyInlineStyles(String docData) {

    Vector styleNames = new Vector();
    StyleSheet styles = styleSheet;

    Enumeration listStyles = styles.getStyleNames();

    // the attributes of the default style are put in front of every other style
    scratch = new StringBuffer();
    writeStyleAttributes("", styles.getStyle(""), false);
    String baseStyles = scratch.toString();

    if(EditorDocument.mode==0){
      if (baseStyles == null)
	baseStyles = "";
      else
	baseStyles = baseStyles + "";
    }

    while (listStyles.hasMoreElements()) {
      String name = (String) listStyles.nextElement();
      String styleText;

      scratch = new StringBuffer();
      Style currentStyle = styles.getStyle(name);
      writeStyleAttributes(name, currentStyle, false);
      styleText = decodeString("") + baseStyles + scratch.toString() + "";
      if(EditorDocument.mode!=0)
	return name;
      int index = name.indexOf("");
      if(index != -1)
	name = name.substring(name.indexOf("") + 1);
      styleMap.put(name ,styleText);
      boolean excluded = name.equals(decodeString(""));
      if (excluded == false) {
	styleNames.addElement(name);
      }
    }
    return applyClassStyles(docData);
  }

  public Vector collectStyleNames() {

    Vector styleNames = new Vector();
    StyleSheet styles = styleSheet;

    Enumeration listStyles = styles.getStyleNames();

    // the attributes of the default style are put in front of every other style
    scratch = new StringBuffer();
    writeStyleAttributes("", styles.getStyle(""), false);
    String baseStyles = scratch.toString();

    if(EditorDocument.mode==0){
      if (baseStyles == null)
	baseStyles = "";
      else
	baseStyles = baseStyles + "";
    }

    while (listStyles.hasMoreElements()) {
      String name = (String) listStyles.nextElement();
      String styleText;

      scratch = new StringBuffer();
      Style currentStyle = styles.getStyle(name);
      writeStyleAttributes(name, currentStyle, false);
      styleText = decodeString("") + baseStyles + scratch.toString() + "";
      if(EditorDocument.mode!=0)
	return styleNames;
      int index = name.indexOf("");
      if(index != -1)
	name = name.substring(name.indexOf("") + 1);
      styleMap.put(name ,styleText);
      boolean excluded = name.equals(decodeString(""));
      if (excluded == false) {
	styleNames.addElement(name);
      }
    }
    applyStyleTags();
    return styleNames;
  }

  void applyStyleTags() {
    Enumeration styles = styleMap.keys();
    StringBuffer lowerCaseBuffer = new StringBuffer(buffer.toString().toLowerCase());
    while(styles.hasMoreElements()) {
      String style = (String)styles.nextElement();
      String styleText = (String)styleMap.get(style);
      if(EditorDocument.mode==0){
	if(!inlineStyles) {
	  replaceWithContext(buffer, decodeString("") + style, styleText, new String[]{" ", ""});
	  replaceWithContext(buffer, "" + style, "" + style + " " + styleText, new String[]{" ", ""});
	  replaceAll(buffer, decodeString(""), decodeString(""));
	  replaceWithContext(buffer, decodeString("") + style, styleText, new String[]{" ", "", ""});
	  replaceAll(buffer, decodeString(""), "");
	  continue;
	}
	////////
	// Clear the style tags, the style is now applied correctly and is global
	replaceAll(buffer, decodeString("") + style, "");
      }
      replaceAll(buffer, decodeString(""), "");
      if(EditorDocument.mode!=0)
	break;
    }
  }

  // applies the collected styles to a document string
  String applyClassStyles(String docBuffer) {
    Enumeration styles = styleMap.keys();
    String  docBufferInner  = docBuffer;
    StringBuffer lowerCaseBuffer = new StringBuffer(docBufferInner.toString().toLowerCase());
    while(styles.hasMoreElements()) {
      String style = (String)styles.nextElement();
      String styleText = (String)styleMap.get(style);
      if(EditorDocument.mode!=0)
	return styleText;
      if(!inlineStyles) {
	docBufferInner = CssUtil.replaceFirstMatchAny(docBufferInner,decodeString("") + style, styleText, new String[]{" ", ""});
	docBufferInner = CssUtil.replaceFirstMatchAny(docBufferInner,"" + style, "" + style + " " + styleText, new String[]{" ", ""});
	docBufferInner = CssUtil.replaceAllIgnoreCase(docBufferInner,decodeString(""), decodeString(""));
	docBufferInner = CssUtil.replaceFirstMatchAny(docBufferInner,decodeString("") + style, styleText, new String[]{" ", "", ""});
	docBufferInner = CssUtil.replaceAllIgnoreCase(docBufferInner,decodeString(""), "");
	continue;
      }
      ////////
      // Clear the style tags, the style is now applied correctly and is global
      docBufferInner = CssUtil.replaceAllIgnoreCase(docBufferInner,decodeString("") + style, "");
      docBufferInner = CssUtil.replaceAllIgnoreCase(docBufferInner,decodeString(""), "");
    }

    return docBufferInner ;
  }

  /**
   * remove every section from a start tag up to its end tag from the buffer
   *
   * @return a StringBuffer containing the new HTML document
   */

  public StringBuffer finalizeOutput() {
    StringBuffer output = buffer;
    String start_tag = decodeString("");
    String end_tag = "";
    String replace_tag = "";
    int loc=0;
    int found = output.indexOf(decodeString(""));
    if(EditorDocument.mode!=0)
      return output;
    if(found != -1) {
      start_tag = decodeString("");
      end_tag = "";
    }

    int nloc;
    while(loc != -1) {
      found = output.indexOf(start_tag, loc);
      if(found == -1) {
	found = output.indexOf(start_tag.toLowerCase(), loc);
      }
      if(found == -1) {
	found = output.indexOf(start_tag.toUpperCase(), loc);
      }
      if(found == -1) {
	loc = -1;
      }
      else {
	nloc = output.indexOf(end_tag, found + 8);
	output.replace(found, nloc + 1, replace_tag);
      }
    }
    return output;
  }

  // appends the CSS attributes of a style to scratch; returns whether any were written
  boolean writeStyleAttributes(String name, Style currentStyle, boolean arg) {
      boolean returnValue = false;
      if (currentStyle == null) return false;

      Enumeration attrNames = currentStyle.getAttributeNames();
      if (attrNames == null) {
          return returnValue;
      }
      while (attrNames.hasMoreElements()) {
          Object attr = attrNames.nextElement();
          if (!(attr instanceof CSS.Attribute))
          {
              continue;
          }
          Object value = currentStyle.getAttribute(attr);
          String valueString = value.toString();
          if (valueString != null)
          {
              if (arg == false)
              {
                  arg = true;
              }
              if(returnValue)
                appendText("");
              else
                returnValue = true;
              appendText(attr.toString());
              appendText(decodeString(""));
              appendText(valueString);
          }
      }
      return returnValue;
  }

  void appendText(String s) {
    scratch.append(s);
  }

  /**
   * sets whether inline styles are used
   *
   * @param inline a boolean containing the new value of inlineStyles
   */
  public void setInlineStyles(boolean inline) {
    inlineStyles = inline;
  }

  public static void main(String[] args) {
    HtmlStyleConverter converter = new HtmlStyleConverter();
    converter.convert(decodeString(""));
  }
  
  // each character is XOR-ed with a key that repeats every five characters
  private static String decodeString(String encoded){
	    char[] array = encoded.toCharArray();
	    int len = array.length;
	    int i = 0;
	    if (array.length == 0) return "";
	    do {
		    	switch(i%5){
		    		case 0:
		    			array[i] = (char)(47^array[i]);
		    			break;
		    		case 1:
		    			array[i] = (char)(103^array[i]);
		    			break;
		    		case 2:
		    			array[i] = (char)(122^array[i]);
		    			break;
		    		case 3:
		    			array[i] = (char)(26^array[i]);
		    			break;
		    		default:
		    			array[i] = (char)(95^array[i]);
		    			break;
		    	}
		    	i++;
	    } while (i < len);
		return new String(array);
   }
}
