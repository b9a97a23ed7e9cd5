package obnotia.administration.editors;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class CssUtil
{
	static float[] defaultIndent={2};
	
	static HTML.Tag[] blockTags2={HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT};

	static float[] largeIndent={7};

	/**
	* Get right border width in pixels
	*/
	public static int getBorderRightWidth(AttributeSet attrs, Element elem)
	{
		CSS.Attribute width=CSS.Attribute.BORDER;
		Object value=attrs.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
		if (value!=null) width=CSS.Attribute.BORDER_RIGHT_WIDTH;
		else
		{
			value=attrs.getAttribute(CSS.Attribute.BORDER_RIGHT);
			if (value!=null) width=CSS.Attribute.BORDER_RIGHT;
		}
		int result=getPixelValue(attrs, width, elem);
		if (result>0) return result;
		else if ((width==CSS.Attribute.BORDER_RIGHT_WIDTH) || (width==CSS.Attribute.BORDER_RIGHT))
			return getPixelValue(attrs, CSS.Attribute.BORDER, elem);
		return result;
	}
	
	/**
	* Get left border width in pixels
	*/
	public static int getBorderLeftWidth(AttributeSet attrs, Element elem)
	{
		CSS.Attribute width=CSS.Attribute.BORDER;
		Object value=attrs.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
		if (value!=null) width=CSS.Attribute.BORDER_LEFT_WIDTH;
		else
		{
			value=attrs.getAttribute(CSS.Attribute.BORDER_LEFT);
			if (value!=null) width=CSS.Attribute.BORDER_LEFT;
		}
		int result=getPixelValue(attrs, width, elem);
		if (result>0) return result;
		else if ((width==CSS.Attribute.BORDER_LEFT_WIDTH) || (width==CSS.Attribute.BORDER_LEFT))
			return getPixelValue(attrs, CSS.Attribute.BORDER, elem);
		return result;
	}
	
	/**
	* Get CSS attribute value in pixels
	*/
	public static int getPixelValue(AttributeSet attrs, Object key, Element elem)
	{
		if (attrs==null) return 0;
		if (key==null) return 0;
		
		Object result=null;
		
		if (attrs!=null)
		{
			if (attrs.getAttribute(key)==null) return 0;
		}

		if (key!=null)
		{
			if (!attrs.containsAttribute(key, attrs.getAttribute(key))) return 0;
			result=getElementStyle(elem, (CSS.Attribute)key);
		}
		
		// Try direct style
		if (result==null) result=attrs.getAttribute(key);
		
		if (result==null) return 0;
		
		String value=result.toString();
		if (value.indexOf(unscrambleText(""))!=-1)
		{
			value=value.substring(0, value.indexOf(unscrambleText(""))).trim();
			
			// If this value has more than one word, take only the last word
			if (value.indexOf(" ")!=-1) value=value.substring(value.lastIndexOf(" ")).trim();
		}
		else if (value.indexOf(unscrambleText(""))!=-1)
		{
			value=value.substring(0, value.indexOf(unscrambleText(""))).trim();
			
			// If this value has more than one word, take only the last word
			if (value.indexOf(" ")!=-1) value=value.substring(value.lastIndexOf(" ")).trim();
		}
		else if (value.indexOf(unscrambleText(""))!=-1)
			return 2;
		else if (value.indexOf(unscrambleText(""))!=-1)
			return 5;
		else if (value.indexOf(unscrambleText(""))!=-1)
			return 10;
		else if (value.indexOf(unscrambleText(""))!=-1)
			return 4;
		
		// Parse pixel value
		try
		{
			return Math.round(Float.parseFloat(value));
		}
		catch (Throwable t) { return 0; }
	}
	
	/**
	* Get bottom border width in pixels
	*/
	public static int getBorderBottomWidth(AttributeSet attrs, Element elem)
	{
		CSS.Attribute width=CSS.Attribute.BORDER;
		Object value=attrs.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
		if (value!=null) width=CSS.Attribute.BORDER_BOTTOM_WIDTH;
		else
		{
			value=attrs.getAttribute(CSS.Attribute.BORDER_BOTTOM);
			if (value!=null) width=CSS.Attribute.BORDER_BOTTOM;
		}
		int result=getPixelValue(attrs, width, elem);
		if (result>0) return result;
		else if ((width==CSS.Attribute.BORDER_BOTTOM_WIDTH) || (width==CSS.Attribute.BORDER_BOTTOM))
			return getPixelValue(attrs, CSS.Attribute.BORDER, elem);
		return result;
	}
	
	/**
	* Extract the part of the string that starts at a marker (searched case-insensitively)
	* 
	* @param s String to extract from
	* @return Extracted part, or the string itself if the marker is not found
	*/
	public static String extractLowercaseValue(String s)
	{
		if (s==null) return s;
		String result=s.toLowerCase();
		if (result.indexOf(unscrambleText(""))!=-1)
		{
			int pos=s.toLowerCase().indexOf(unscrambleText(""));
			result=s.substring(pos, s.indexOf("", pos)+1);
			return result;
		}
		return s;
	}
	
	/**
	* Extract the inner part of the string between its markers
	* (the string itself if it cannot be extracted)
	*/
	public static String extractInnerHtml(String s)
	{
		if (s.indexOf(unscrambleText(""))!=-1)
		{
			try
			{
				if (s.indexOf("")!=-1)
					s=s.substring(s.indexOf(""), s.lastIndexOf(""));
				else if (s.indexOf("")!=-1)
					s=s.substring(s.indexOf(""), s.lastIndexOf(""));
				else
					s=s.substring(s.indexOf(unscrambleText(""))+4, s.lastIndexOf(""));
			}
			catch (Throwable t) { }
		}
		return s;
	}

	/**
	* Get innermost element's parent table element
	*/
	public static Element findEnclosingBlock(Vector selectedElements)
	{
		if (selectedElements.isEmpty()) return null;
		Element elem=(Element)selectedElements.elementAt(0);
		EditorDocument doc=(EditorDocument)elem.getDocument();
		return doc.getTableElement(elem.getStartOffset());
	}
	
	/**
	* Build markup for the table holding the selected cells,
	* containing only the rows that have selected cells.
	*/
	public static String describeSelectedRows(Vector selectedElements)
	{
		String result="";
		
		// Get table element
		Element tableElem=findEnclosingBlock(selectedElements);
		
		if (tableElem!=null)
		try
		{
			// Used to track whether tag has been added;
			// if it's false, it means no cells from this row are selected
			boolean tagAdded=false;
			
			for (int i=0; i<tableElem.getElementCount(); i++)
			{
				Element elem=tableElem.getElement(i);	// Row
				AttributeSet rowAttrs=elem.getAttributes();
				if (rowAttrs.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR))
				{
					tagAdded=false;	// Track whether tag has been added (for empty rows)
					for (int j=0; j<elem.getElementCount(); j++)
					{
						Element elem1=elem.getElement(j);	// Cell
						if (selectedElements.contains(elem1))
						{
							if (!tagAdded)
							{
								result+=unscrambleText("");
								tagAdded=true;
							}
							result+=toHtml(elem1);
						}
					}
					if (tagAdded) result+=unscrambleText("");
				}
			}
		}
		catch (Throwable t) { }
		
		AttributeSet tableAttrs=tableElem.getAttributes();
		
		HtmlAttributeConverter converter=new HtmlAttributeConverter();
		AttributeSet converted=converter.convertAttributes(tableAttrs, converter.attributes);
	
		// Create html tag
		String tableHTML="";
		Enumeration attrs=converted.getAttributeNames();
		while (attrs.hasMoreElements())
		{
			Object attr=attrs.nextElement();
			tableHTML+=" "+attr+unscrambleText("")+converted.getAttribute(attr)+"";
		}
		
		// Wrap rows with table tag
		tableHTML=unscrambleText("")+tableHTML+""+result+unscrambleText("");
		return tableHTML;
	}
	
	/**
	* Describe the element as a tag string with its converted attributes,
	* NOT containing inner elements.
	*/
	public static String describeElement(Element elem)
	{
		AttributeSet elemAttrs=elem.getAttributes();
		
		HtmlAttributeConverter converter=new HtmlAttributeConverter();
		AttributeSet converted=converter.convertAttributes(elemAttrs, converter.attributes);
		
		// Create html tag
		String html="";
		Enumeration attrs=converted.getAttributeNames();
		while (attrs.hasMoreElements())
		{
			Object attr=attrs.nextElement();
			if (attr==StyleConstants.NameAttribute) continue;
			html+=" "+attr+unscrambleText("")+converted.getAttribute(attr)+"";
		}
		html=""+elem.getName()+" "+html+"";
		return html;
	}

	/**
	* Get table nesting level in position (0 if not in table)
	* 
	* @param position Caret position
	* @param doc Current document
	* 
	* @return Table nesting level (0 if not in table)
	*/
	public static int getTableNestingLevel(int position, EditorDocument doc)
	{
		Element elem=doc.getTableElement(position);
		if (elem==null) return 0;
		int result=1;
		elem=elem.getParentElement();
		while (true)
		{
			elem=elem.getParentElement();
			if (elem==null) break;
			if (isTag(elem, HTML.Tag.TABLE)) result++;
		}
		return result;
	}

	/**
	* Get div tag nesting level in position (0 if not in div)
	* 
	* @param position Caret position
	* @param doc Current document
	* 
	* @return Div nesting level (0 if not in div)
	*/
	public static int getDivNestingLevel(int position, EditorDocument doc)
	{
		Element elem=doc.getBlockElement(position);
		if (elem==null) return 0;
		int result=1;
		elem=elem.getParentElement();
		if (isTag(elem, HTML.Tag.DIV)) result++;
		
		while (true)
		{
			elem=elem.getParentElement();
			if (elem==null) break;
			if (isTag(elem, HTML.Tag.DIV)) result++;
		}
		return result;
	}

	/**
	* Return the part of the string between its opening and closing markers
	*/
	public static String extractTagContent(String html)
	{
		try
		{
			int index1=html.indexOf(unscrambleText(""));
			if (index1==-1) index1=html.indexOf(unscrambleText(""));
			int index2=(index1==-1?-1:html.indexOf("", index1));
			int index3=html.indexOf(unscrambleText(""));
			if (index3==-1) index3=html.indexOf(unscrambleText(""));
			
			// Nothing found - just return argument
			if (index2==-1) return html;
			
			if (index3!=-1) html=html.substring(index2+1, index3);
		}
		catch (Exception e) { }
		return html;
	}

	/**
	* Strip the outer wrapping from the string once for every
	* table nesting level at the given position.
	* 
	* @param html String to unwrap
	* @param position Caret position (used to determine nesting level)
	* @param doc Current document
	* @return Resulting unwrapped string
	*/
	public static String unwrapNestedBlocks(String html, int position, EditorDocument doc)
	{
		int nestingLevel=getTableNestingLevel(position, doc);
		if (nestingLevel==0) return html;
		
		for (int i=0; i<nestingLevel; i++)
		{
			int pos=html.indexOf(unscrambleText(""));
			if (pos==-1) break;
			
			if (html.lastIndexOf(unscrambleText(""))!=-1)
				html=html.substring(html.indexOf("", pos)+1, html.lastIndexOf(unscrambleText("")));
		}
		return html;
	}
	
	/**
	* Parse CSS rule and add its allowed attributes to the named style
	*/
	static void parseStyleRule(String s, StyleSheet styleSheet, String className)
	{
		try
		{
			s=s.toLowerCase();
			
			// Allowed CSS attributes which will be added
			String[] allowedAttributes={unscrambleText(""), unscrambleText(""), unscrambleText(""), unscrambleText(""),
					unscrambleText(""), unscrambleText(""), unscrambleText(""),
					unscrambleText(""), unscrambleText(""), unscrambleText("")};

			Style style=styleSheet.getStyle(className);
			if (style==null) style=styleSheet.addStyle(className, null);
			
			StringTokenizer st1=new StringTokenizer(s, "");
			while (st1.hasMoreTokens())
			{
				String attrString=st1.nextToken();
				StringTokenizer st2=new StringTokenizer(attrString, "");
				
				if (st2.countTokens()<2) continue;
				String name=st2.nextToken();
				String value=st2.nextToken();
				
				// Check if string [name] is in array of allowed attributes
				for (int i=0; i<allowedAttributes.length; i++)
				{
					name=name.trim();	// To cut left or right spaces
					if (name.equals(allowedAttributes[i]))
					style.addAttribute(name, value);
				}
			}
		}
		catch (Throwable t) { t.printStackTrace(); }
	}

	/**
	* Load CSS rules into style sheet
	* 
	* @param content CSS text
	*/
	public static void loadStyleSheetRules(String content, StyleSheet styleSheet)
	{
		StringTokenizer st=new StringTokenizer(content, unscrambleText(""), true);
		String className="";
		String ruleBody="";
		boolean ignore=false;
		while (st.hasMoreTokens())
		{
			String token=st.nextToken();			
			if (token.equals(""))
			{
				ignore=true;
				continue;
			}
			if (token.equals("")) { ignore=false; continue; }
			if (!ignore) className=token.trim();
			if (ignore) ruleBody=token;
			if (ignore)
			{
				try
				{
					parseStyleRule(ruleBody, styleSheet, className);
				}
				catch (Throwable t) { t.printStackTrace(); }
			}
		}
	}

}
