package obnotia.administration.editors;

import java.io.StringWriter;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
* Static helpers for HTML strings, elements and views.
*/
public class CssUtil {

   //paragraph-like block tags
   static  HTML.Tag[] blockTags2 = 
      new HTML.Tag[] {

         HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3,
         HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6,
         HTML.Tag.IMPLIED, HTML.Tag.DT
      };

   //known default indents
   static float defaultIndent[]= new float[] {
      
      2.0f
   };

   static float secondaryIndent[]= new float[] {
      
      7.0f
   };

   /**
    * Replaces all occurrences of replaceWhat in stringToModify with replacementString.
    * Each occurrence is searched as given, then in lower case, then in upper case.
    * If the strings are the same, or replaceWhat is empty, no action is taken.
    * @param stringToModify The string to do replacements on
    * @param replaceWhat The substring within the main string to replace
    * @param replacementString The text string that will replace replaceWhat
    * @return The modified string containing all replacements (if there are any)
    */
   public static String replaceAllIgnoreCase(String stringToModify, String replaceWhat, String replacementString) {
      if( replaceWhat.equals(replacementString) )
         return stringToModify;
      
      
      if(replaceWhat.equals(""))
          return stringToModify;
      
         
      int curIndex= 0;
      
      
       while(curIndex != -1){
         int c = stringToModify.indexOf(replaceWhat, curIndex);
         
         if(c == -1)
            c = stringToModify.indexOf(replaceWhat.toLowerCase(), curIndex);
         
         if(c == -1)   
            c = stringToModify.indexOf(replaceWhat.toUpperCase(), curIndex);
         
         if( c == -1 )
            curIndex= -1;
         else{
            String s1 = stringToModify.substring(0, c);
            String s2 = stringToModify.substring(c+replaceWhat.length());
            
            stringToModify = s1 + replacementString + s2;
            
            curIndex= s1.length() + replacementString.length();
         }
         
      }
      
      return stringToModify;
   }

   /**
    * Replaces every section that starts with a start marker and ends two characters
    * after the following end marker with replacementString, then replaces the
    * remaining markers.
    * 
    * @param stringToModify String to modify
    * @param replacementString Replacement String
    * @return Modified string
    */
   public static String removeDelimitedSections(String stringToModify, String replacementString) {
      
      int curIndex= 0;
      String startMarker = unscrambleText(""); 
      
      while(curIndex != -1){
         int c= stringToModify.indexOf(startMarker, curIndex);
         
         if(c == -1)
            c = stringToModify.indexOf(startMarker.toLowerCase(), curIndex);
         
         if(c == -1)
            c = stringToModify.indexOf(startMarker.toUpperCase(), curIndex);

      
      
         if( c == -1 ){
            curIndex= -1;
         }
         else{
            String s1 = stringToModify.substring(0, c);
            
            int indexOfEndingTag = stringToModify.indexOf(unscrambleText(""), c);
            int length = indexOfEndingTag - c + 2;
            
            String s2 = stringToModify.substring(c+length);
            
            stringToModify = s1 + replacementString + s2;
            
            curIndex= s1.length() + replacementString.length();
         }
         
      }
      
      stringToModify= replaceAllIgnoreCase(stringToModify, unscrambleText(""), unscrambleText(""));
      
      return stringToModify;
   }

   
   
   
   /**  
    * Replaces replaceWhat with replacementString using replaceAllIgnoreCase, then
    * replaces replaceWhat followed by a space using replaceAllOccurrences.
    * If the strings are the same, or replaceWhat is empty, no action is taken.
    * @param stringToModify The string to do replacements on
    * @param replaceWhat The substring within the main string to replace
    * @param replacementString The text string that will replace replaceWhat
    * @return The modified string containing all replacements (if there are any)
    */
   public static String replaceWord(String stringToModify, String replaceWhat, String replacementString) {
      
      if( replaceWhat.equals(replacementString) )
         return stringToModify;
      
      String middlePointingIsRegexp = replaceWhat;
      
      String middlePointingIsRegexp2 = "";
      String middlePointingIsRegexp3 = "";
      
      if(!middlePointingIsRegexp.equals(""))
      {
          middlePointingIsRegexp2 = (new StringBuffer()).append("").append(replaceWhat).append("").toString();
          middlePointingIsRegexp3 = replaceWhat + " " ; 
          middlePointingIsRegexp = middlePointingIsRegexp2;
          
          String s2 = replaceAllIgnoreCase(stringToModify, middlePointingIsRegexp, replacementString);
          return replaceAllOccurrences(s2, middlePointingIsRegexp3, replacementString);
      }
      
      return stringToModify;
   }

   /**
    * Replaces occurrences of replaceWhat in stringToModify with replacementString.
    * Each occurrence is searched as given, then in lower case, then in upper case;
    * the cut text ends one character after the position of the end string found
    * from the match on.
    * If the strings are the same, or replaceWhat is empty, no action is taken.
    * @param stringToModify The string to do replacements on
    * @param replaceWhat The substring within the main string to replace
    * @param replacementString The text string that will replace replaceWhat
    * @return The modified string containing all replacements (if there are any)
    */
   static String replaceAllOccurrences(String stringToModify, String replaceWhat, String replacementString) {
      if( replaceWhat.equals(replacementString) )
         return stringToModify;
      
      if(replaceWhat.equals(""))
          return stringToModify;
      
      int curIndex= 0;
      
      //the loop ends when curIndex becomes -1
      while(curIndex != -1){
         int c= stringToModify.indexOf(new StringBuffer().append("").append(replaceWhat).toString(), curIndex);
         
         if(c == -1)
            c = stringToModify.indexOf(new StringBuffer().append("").append(replaceWhat).toString().toLowerCase(), curIndex);
         
         if(c == -1)
            c = stringToModify.indexOf(new StringBuffer().append("").append(replaceWhat).toString().toUpperCase(), curIndex);

         
         if( c == -1 ){
            curIndex= -1;
         }
         else{
            String s1 = stringToModify.substring(0, c);
            
            String EndingOfTag = "";
            int indexOfEndingTag = stringToModify.indexOf(EndingOfTag, c);
            int length = indexOfEndingTag - c + 1;
            
            String s2 = stringToModify.substring(c+length);
            
            stringToModify = s1 + replacementString + s2;
            
            curIndex= s1.length() + replacementString.length();
         }

      }
      
      return stringToModify;
   }
    
    /**
     * Returns the given html unchanged.
     * 
     * @param allParagraphsHtml Html text
     * @return The same html text
     */
   public static String passThrough(String allParagraphsHtml) {
      int i = 0;
      return allParagraphsHtml;
   }

   /** 
    * Output the <code>Element</code> as HTML text.
    * 
    * @param e Start element
    * @return String containing html of Element
    */
   public static String toHtml(Element e) {

        HTMLDocument htmlDoc = (HTMLDocument) e.getDocument();
        
        int startOffset = e.getStartOffset();
                       
        int endOffset = e.getEndOffset();
        
        //create tmp writer
        StringWriter str = new StringWriter();
        
        EditorHtmlWriter writer = new EditorHtmlWriter(str, htmlDoc, startOffset, endOffset - startOffset);
        
        try{
            writer.writeElement(e);
        }catch ( Exception exc ){ exc.printStackTrace(); }
        
        return str.toString();
    
   }

   /**
    * Returns true if the element, or else the style sheet rule for its tag,
    * has the checked attribute with the checked value.
    * @param el Element
    * @return True if element has the checked rule
    */
   public static boolean hasAlignedRule(Element el)
   {
      AttributeSet as;
      
      if(el.getAttributes().getAttribute(unscrambleText(""))!=null && el.getAttributes().getAttribute(unscrambleText("")).equals(unscrambleText("")) )
         return true;

      as= ((HTMLDocument)el.getDocument()).getStyleSheet().getRule((HTML.Tag)el.getAttributes().getAttribute(StyleConstants.NameAttribute), el);
      
      if(as == null)
         return false;
      else if(as.getAttribute(unscrambleText("")) == null)
          return false;
      else if( as.getAttribute(unscrambleText("")).equals(unscrambleText("")) )
          return true;
      else
         return false;
   }
    
   

   /**
    * Print in system output a string array for debug purposes
    * @param arr Array to print
    */
   public static void printArray(String[] arr) {
      
      if( arr == null )
         return;
      
      for(int i= 0; i < arr.length; i++){
         System.out.println((new StringBuffer()).append("").append(i).append(unscrambleText("")).append(arr[i]).toString());
      }
   }
    
    /**
     * Returns true if the bidi level at position 0 of the editor is 1 (right-to-left).
     * @param editor Editor to test
     * @return True if editor has at beginning RTL
     */
    public static boolean isRightToLeft(JEditorPane editor) {
        if(getBidiLevel(0, editor) == 1)
            return true;
        return false;
    }

    /**
     * Returns true if the bidi level at position 0 of the document is 1 (right-to-left).
     * @param doc Editor document to test
     * @return True if editor has at beginning RTL
     */
    public static boolean isRightToLeft(HTMLDocument doc) {
      if( getBidiLevel(0, doc) == 1)
         return true;

        return false;
    }
    
    public static int getBidiLevel(int offset, HTMLDocument doc) {
      Element bidiRoot= doc.getBidiRootElement();
      int index= bidiRoot.getElementIndex(offset);
      Element element= bidiRoot.getElement(index);
      AttributeSet attributes= element.getAttributes();

      return StyleConstants.getBidiLevel(attributes);
    }

    public static int getBidiLevel(int offset, JEditorPane editor) {
      return getBidiLevel(offset, (HTMLDocument) editor.getDocument());
    }

   /**
    * Returns true if the view's align attribute, or else its float style, has the checked value.
    * @param v View
    * @return true if the view is aligned as checked
    */
   public static boolean isAlignedView(View v) {
      
      try
      {
         Object oBefore= v.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
         
         Object oName= v.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
         
         //true when the value was taken from the float style
         boolean fromFloatStyle = false;
         
         Object o= oBefore;
         
         if(o == null)
         {
            Object oTemp = getElementStyle(v.getElement(), CSS.Attribute.FLOAT);
            if(oTemp != null)
            {
               o= getElementStyle(v.getElement(), CSS.Attribute.FLOAT).toString();
               fromFloatStyle = true;
            }
         }
         
         if(o != null && ((String)o).equalsIgnoreCase(unscrambleText("")) )
         {
            if(v.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN, unscrambleText("")))
               return true;
         }
         
         if(o != null && fromFloatStyle && o.equals(unscrambleText("")) )
            return true;
         
         return false;
      }
      //any failure counts as not aligned
      catch(Throwable t)
      {
      }
      
      return false;
   }

   /**
    * Same check as isAlignedView.
    * @param v View
    * @return true if the view is aligned as checked
    */
   public static boolean isAlignedViewStrict(View v) {
      
      try
      {
         Object oBefore= v.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);

         Object oName= v.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
         
         //true when the value was taken from the float style
         boolean fromFloatStyle = false;
         
         Object o= oBefore;
         
         if(o == null)
         {
            Object oTemp = getElementStyle(v.getElement(), CSS.Attribute.FLOAT);
            if(oTemp != null)
            {
               o= getElementStyle(v.getElement(), CSS.Attribute.FLOAT).toString();
               fromFloatStyle = true;
            }
         }
         
         if(o != null && ((String)o).equalsIgnoreCase(unscrambleText("")) )
         {
            if(v.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN, unscrambleText("")))
               return true;
         }
         
         if(o != null && fromFloatStyle && o.equals(unscrambleText("")) )
            return true;
         
         return false;
      }
      //any failure counts as not aligned
      catch(Throwable t)
      {
      }
      
      return false;
      

   }

   /**
    * Returns true if the view is an implied tag whose first child is an implied tag
    * holding an image as its second child, and the image's align attribute, or else
    * its float style, has the checked value.
    * @param v View to test
    * @return True if the second child view is an image aligned as checked
    */
   public static boolean isSecondChildFloatImage(View v) {
      
      if(v == null)
         return false;
      
      StyleSheet css = ((HTMLDocument)v.getElement().getDocument()).getStyleSheet();
       
      try
      {
         //we have implied tag
         if( isTag(v.getElement(), HTML.Tag.IMPLIED) == false)
            return false;
         
         //there is no children
         if(v.getViewCount() <= 0)
            return false;
         
         if(isTag(v.getView(0).getElement(), HTML.Tag.IMPLIED) == false)
            return false;
         
         if(v.getView(0).getViewCount() <= 1)
           return false;         
          
         if(isTag(v.getView(0).getView(1).getElement(), HTML.Tag.IMG) == false)
            return false;
         
         Object oBefore;
         
         if(isTag(v.getView(0).getView(1).getElement().getAttributes(), HTML.Tag.IMG) == false)
         {
              oBefore = getStyleAttribute(css, v.getView(0).getView(1).getAttributes(), CSS.Attribute.FLOAT);
         }
         else
         {
            oBefore = v.getView(0).getView(1).getElement().
                 getAttributes().getAttribute(HTML.Attribute.ALIGN);
            
            if(oBefore == null)
            {
               oBefore = getStyleAttribute(css, v.getView(0).getView(1).getAttributes(), CSS.Attribute.FLOAT);
            }
            else if( v.getView(0).getView(1).getElement().
                    getAttributes().containsAttribute(HTML.Attribute.ALIGN
                    , v.getView(0).getView(1).getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN)) )
            {
               return v.getView(0).getView(1).getElement().
                 getAttributes().getAttribute(HTML.Attribute.ALIGN).toString().equalsIgnoreCase(unscrambleText(""));
            }
            else
            {
               oBefore = getStyleAttribute(css, v.getView(0).getView(1).getAttributes(), CSS.Attribute.FLOAT);
            }
         }

         if(oBefore == null)
         {
             return false;
         }
         
         oBefore = getStyleAttribute(css, v.getView(0).getView(1).getAttributes(), CSS.Attribute.FLOAT);
         
         return oBefore.toString().equalsIgnoreCase(unscrambleText(""));
      }
      catch(Throwable t)
      {
         t.printStackTrace();
      }
      
      return false;

   }
   
   /**
    * Returns true if the view is an implied tag whose first child is an implied tag
    * starting with an image, and the image's align attribute, or else its float
    * style, has the checked value.
    * @param v View to test
    * @return True if the first child view is an image aligned as checked
    */
   public static boolean isFirstChildFloatImage(View v) {
      
      if(v == null)
         return false;
      
      StyleSheet css = ((HTMLDocument)v.getElement().getDocument()).getStyleSheet();
       
      try
      {
         //we have implied tag
         if( isTag(v.getElement(), HTML.Tag.IMPLIED) == false)
            return false;
         
         //there is no children
         if(v.getViewCount() <= 0)
            return false;
         
         if(v.getView(0) == null)
            return false;
         
         if(isTag(v.getView(0).getElement(), HTML.Tag.IMPLIED) == false)
            return false;
          
         if(v.getView(0).getViewCount() <= 0)
           return false;         
          
         if(isTag(v.getView(0).getView(0).getElement(), HTML.Tag.IMG) == false)
            return false;
        
         
         
         Object oBefore;
         
         if(isTag(v.getView(0).getView(0).getElement().getAttributes(), HTML.Tag.IMG) == false)
         {
              oBefore = getStyleAttribute(css, v.getView(0).getView(0).getAttributes(), CSS.Attribute.FLOAT);
         }
         else
         {
            oBefore = v.getView(0).getView(0).getElement().
                 getAttributes().getAttribute(HTML.Attribute.ALIGN);
            
            if(oBefore == null)
            {
               oBefore = getStyleAttribute(css, v.getView(0).getView(0).getAttributes(), CSS.Attribute.FLOAT);
            }
            else if( v.getView(0).getView(0).getElement().
                    getAttributes().containsAttribute(HTML.Attribute.ALIGN
                    , v.getView(0).getView(0).getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN)) )
            {
               return v.getView(0).getView(0).getElement().
                 getAttributes().getAttribute(HTML.Attribute.ALIGN).toString().equalsIgnoreCase(unscrambleText(""));
            }
            else
            {
               oBefore = getStyleAttribute(css, v.getView(0).getView(0).getAttributes(), CSS.Attribute.FLOAT);
            }
         }

         if(oBefore == null)
         {
             return false;
         }

         oBefore = getStyleAttribute(css, v.getView(0).getView(0).getAttributes(), CSS.Attribute.FLOAT);
         
         return oBefore.toString().equalsIgnoreCase(unscrambleText(""));
         
 
      }
      catch(Throwable t)
      {
         t.printStackTrace();
      }
      
      return false;
   }
   
    /**
     * Returns true if the view is an implied tag whose first child is an implied
     * tag starting with a comment.
     * @param v View to test
     * @return true if the view starts with a comment
     */
   public static boolean startsWithComment(View v) {
         if(v == null)
             return false;

         boolean result = isTag(v.getElement(), HTML.Tag.IMPLIED);

         if(result)
            result= isTag(v.getView(0).getElement(), HTML.Tag.IMPLIED);
         else
            return false;

         if(result){
            int viewsCount= v.getView(0).getViewCount();
            if(viewsCount > 0)
            {
              result = isTag(v.getView(0).getView(0).getElement(), HTML.Tag.COMMENT);
            }
            else
               return false;
         }

         return result;
   }
   



  /**
   * Returns true if the element e has as its HTML.Tag attribute the tag t
   * @param e Element to get a HTML tag and check its type
   * @param t HTML.Tag to check for in the element
   * @return true if the Attribute TAG of the element is of the type of tag given
   */
   public static boolean isTag(Element e, HTML.Tag t){
      AttributeSet tagID= e.getAttributes();
      Object ob= tagID.getAttribute(StyleConstants.NameAttribute);

      return ob instanceof HTML.Tag && ((HTML.Tag)ob).equals(t);
   }
   
   /**
   * Returns true if the attribute set has as its HTML.Tag attribute the tag t
   * @param attribs Attribute set to get a HTML tag from
   * @param t HTML.Tag to check for in the attribute set
   * @return true if the Attribute TAG of the set is of the type of tag given
   */
   public static boolean isTag(AttributeSet attribs, HTML.Tag t){
      
      Object ob= attribs.getAttribute(StyleConstants.NameAttribute);

      return ob instanceof HTML.Tag && ((HTML.Tag)ob).equals(t);
   }
   
   
    /**
     * Returns the html of the element between startOffset and endOffset.
     * @param startElement Element to write
     * @param startOffset The starting position from where the text is taken
     * @param endOffset Ending position of the offset text returned
     * @return The text as html from start to end
     */
    public static String getHtmlRange(Element startElement, int startOffset, int endOffset) {
        String html = "";
        
        //this method takes LENGTH in as a parameter
        html = toHtmlRange((Element)startElement, startOffset, endOffset - startOffset);
        
        return html;
    }

  /**
     * Returns the joined html of all child elements between start and end.
     * @param rootElement Element whose children are written
     * @param start The starting position from where the text is taken
     * @param end Ending position of the offset text returned
     * @return The text as html from start to end
     */
   public static String getChildrenHtmlRange(Element rootElement, int start, int end) {
      String html = "";
      int i;
      
      for(i=0; i < rootElement.getElementCount(); i++){
           Element e = rootElement.getElement(i);
           
           html +=  toHtmlRange((Element)rootElement.getElement(i), start, end - start);
        }//for
      
      return html;
   }

  public static String toHtmlRange(Element e, int start, int length) {

       HTMLDocument htmlDoc = (HTMLDocument) e.getDocument();
       
       //create tmp writer
       StringWriter str = new StringWriter();
       
       HtmlRangeWriter writer = new HtmlRangeWriter(str, htmlDoc, start, length);
       
       try{
           writer.writeChildren(e);
       }catch ( Exception exc ){ exc.printStackTrace(); }
       
       return str.toString();
   
  }
}//class
