/*
 * A ParserDelegator that parses HTML against a single EditorDTD, built once and shared by all
 * instances. Constructing an instance builds the DTD if needed. Each parse call then adds elements
 * from SettingsRegistry to the DTD, stores the callback, runs a TagActionInvoker synchronously
 * with this delegator, and finally parses with a new DocumentParser. The static mode chooses
 * between checking every setting and handling only the first one.
 */
package obnotia.administration.editors.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DocumentParser;
import javax.swing.text.html.parser.ParserDelegator;

import obnotia.administration.editors.SettingsRegistry;

public class DtdParserDelegator extends ParserDelegator {
	/**
	 * Mutated by registerElements, so elements defined during one parse remain for every later
	 * parse.
	 */
	private static EditorDTD dtd = null;
	HTMLEditorKit.ParserCallback callback;
	
	
	
	/**
	 * Synchronized so that concurrent constructors build the DTD only once. If getDTD throws, the
	 * exception is printed and newDtd stays null when it is passed on. An empty name is replaced
	 * by "html32" only for createDtd.
	 */
	protected static synchronized void initDtd() {
		if(dtd == null) {
			EditorDTD newDtd = null;
			String name = decodeString("");
			
			try {
				newDtd = (EditorDTD)EditorDTD.getDTD(name); 
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			dtd = createDtd(newDtd, name.length() == 0 ? "html32" : name);
		}
	}
	
	
	
	/**
	 * Delegates to ParserDelegator.createDTD, which fills the given DTD from the named resource
	 * and returns it. The result is cast back to EditorDTD.
	 */
	protected static EditorDTD createDtd(EditorDTD dtd, String str) {
		return (EditorDTD) createDTD(dtd, str);
	}
	


	public DtdParserDelegator() {
		if(dtd == null) {
			initDtd();
		}
	}
	


	/**
	 * In mode 0, a key is defined only when both hasBooleanSetting and isStringSettingEnabled are
	 * true for it and the DTD lacks it. In any other mode, a key is defined when hasBooleanSetting
	 * is false, and the loop stops after the first key.
	 */
	void registerElements() {
		int currentMode = mode;
		for(Enumeration settings = SettingsRegistry.getBooleanSettings().keys(); settings.hasMoreElements(); ) {
			String key = (String) settings.nextElement();
			boolean dtdDocumentFlag = SettingsRegistry.hasBooleanSetting(key);
			
			if(currentMode == 0) {
				if(dtdDocumentFlag) {
					dtdDocumentFlag = SettingsRegistry.isStringSettingEnabled(key);
				}
				// solo le impostazioni abilitate che mancano ancora nel DTD vengono definite
				dtdDocumentFlag = !dtdDocumentFlag || dtd.elementExists(key);
			}

			if(!dtdDocumentFlag) {
				System.out.println(decodeString("")+key);
				// Every added element takes its type, omission flags, content model, exclusions,
				// inclusions and attributes from the DTD's own fields, so all added elements share
				// one shape.
				dtd.defElement(key, dtd.type, dtd.omitStart, dtd.omitEnd, dtd.contentModel, 
							     dtd.exclusions, dtd.inclusions, dtd.attributes);
			}
			
			if(currentMode != 0) {
				break;
			}
		}
	}
	
	
	
	/**
	 * registerElements runs first so the parser knows the added tags. The callback is stored
	 * before the invoker, which receives this delegator, runs on the calling thread.
	 */
	public void parse(Reader reader, HTMLEditorKit.ParserCallback callback, boolean ignoreCharSet) throws java.io.IOException {
		registerElements();
		this.callback = callback;
		new TagActionInvoker(this).run();
		// A new DocumentParser is made for each call, sharing only the static DTD, and
		// ignoreCharSet is passed through unchanged.
		new DocumentParser(dtd).parse(reader, callback, ignoreCharSet);
	}
	
	static EditorDTD getDtd() {
		return dtd;
	}
	
	/**
	 * Read by registerElements on each parse; zero selects the per-key check.
	 */
	public static int mode;

	/**
	 * Same position-keyed XOR scheme as the tag classes, with its own five keys.
	 */
	private static String decodeString(String str) {
		char[] toCharArray = str.toCharArray();
		if (toCharArray.length == 0) return "";
		int toCharArrayLength = toCharArray.length;
		int index = 0;
		boolean running = toCharArrayLength > 1;
		for (;;) {
			if (running) {
				if (index >= toCharArrayLength)
					return new String(toCharArray);
				running = false;
			}
			char[] chars = toCharArray;
			int position = index;
			for (;;) {
				char current = chars[position];
				char value = (char) current;
				char keyIndex = (char) (index % 5);
				char key = (char) 0;
				switch (keyIndex) {
				case 0:
					key = (char) 111;
					break;
				case 1:
					key = (char) 45;
					break;
				case 2:
					key = (char) 104;
					break;
				case 3:
					key = (char) 93;
					break;
				default:
					key = (char) 40;
					break;
				}
				chars[position] = (char) (value ^ key);
				index++;
				if (toCharArrayLength != 0) {
					running = true;
					break;
				}
				chars = toCharArray;
				position = toCharArrayLength;
			}
		}
	}

}
