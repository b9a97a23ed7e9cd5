/*
 * Wraps a mutable string as a style key and maps Swing CSS attributes onto a set of shared key
 * instances. fromAttribute first checks margin-left, margin-right, padding-left and padding-right
 * by identity. It then checks three more attributes by comparing the attribute's text with decoded
 * strings. When nothing matches, it builds a fresh key. toString yields the wrapped string.
 */
package obnotia.administration.editors;

import javax.swing.text.html.CSS;

public class CssStyleKey {
	/**
	 * Mutable through setValue, and the constants below are shared instances, so changing one
	 * constant's value is seen by every holder of it.
	 */
	String value;

	public CssStyleKey(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

    public String toString() {
        return value;
    }

	/**
	 * Each block returns if the previous test matched and otherwise computes the next test. For
	 * example, PADDING_RIGHT fails the tests for margin-left, margin-right and padding-left, sets
	 * match in the third block, and is returned as ATTRIBUTE_4 by the fourth.
	 */
	public static CssStyleKey fromAttribute(CSS.Attribute attr) {
		int mode = EditorDocument.mode;
		boolean match = attr == CSS.Attribute.MARGIN_LEFT;


        if (mode == 0) {
            if(match) return ATTRIBUTE_1;

            match = attr == CSS.Attribute.MARGIN_RIGHT;
        }
        if (mode == 0) {
            if(match) return ATTRIBUTE_2;

            match = attr == CSS.Attribute.PADDING_LEFT;
        }
        if (mode == 0) {
            if(match) return ATTRIBUTE_3;

            match = attr == CSS.Attribute.PADDING_RIGHT;
        }
        if (mode == 0) {
            if(match) return ATTRIBUTE_4;

            // A null attribute passes the identity tests above but throws NullPointerException at
            // this first toString call.
            match = attr.toString().equals(decodeString(""));
        }
        if (mode == 0) {
            if(match) return ATTRIBUTE_5;

            match = attr.toString().equals(decodeString(""));
        }
        if (mode == 0) {
            if(match) return ATTRIBUTE_6;

            match = attr.toString().equals(decodeString(""));
        }

		if(match) return ATTRIBUTE_11;

		// Unmatched attributes get a new instance on every call, so comparing the result by
		// identity with a constant is false for them.
		return new CssStyleKey(decodeString(""));
	}

    public static final CssStyleKey ATTRIBUTE_1 = new CssStyleKey(decodeString(""));

    public static final CssStyleKey ATTRIBUTE_2 = new CssStyleKey(decodeString(""));

    public static final CssStyleKey ATTRIBUTE_3 = new CssStyleKey(decodeString(""));

    public static final CssStyleKey ATTRIBUTE_4 = new CssStyleKey(decodeString(""));

    public static final CssStyleKey ATTRIBUTE_5 = new CssStyleKey(decodeString(""));

    public static final CssStyleKey ATTRIBUTE_6 = new CssStyleKey(decodeString(""));

    public static final CssStyleKey ATTRIBUTE_7 = new CssStyleKey(decodeString(""));

    public static final CssStyleKey ATTRIBUTE_8 = new CssStyleKey(decodeString(""));

    public static final CssStyleKey ATTRIBUTE_9 = new CssStyleKey(decodeString(""));

    public static final CssStyleKey ATTRIBUTE_10 = new CssStyleKey(decodeString(""));

    public static final CssStyleKey ATTRIBUTE_11 = new CssStyleKey(decodeString(""));

    /**
     * Static fields initialize in textual order, so each alias must stay below the field it
     * copies; an alias and its source are the same instance.
     */
    public static final CssStyleKey MARGIN_LEFT = ATTRIBUTE_1;

    public static final CssStyleKey MARGIN_RIGHT = ATTRIBUTE_2;

    public static final CssStyleKey PADDING_LEFT = ATTRIBUTE_3;

    public static final CssStyleKey PADDING_RIGHT = ATTRIBUTE_4;

    public static final CssStyleKey ALIGNMENT = ATTRIBUTE_5;

	// XORs each character with a repeating five-value key
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int pos = 0;
		int len = chars.length;
		// Empty input must return here, because the do-while body would otherwise index chars[0]
		// before any length test.
		if (chars.length == 0) return "";
		do {
			int key;
			switch (pos % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 95;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < len);
		return new String(chars);
	}
}
