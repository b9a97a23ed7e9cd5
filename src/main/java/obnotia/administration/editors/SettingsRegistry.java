/*
 * Process-wide registry of boolean settings, string settings, default strings and one global
 * enabled flag, held in static Hashtables shared by every caller. Boolean lookups try the exact
 * key first, then a case-insensitive match found by scanning the boolean table.
 * isStringSettingEnabled combines a key's string setting, the global flag and its boolean setting
 * into one answer. The getters return the tables themselves, so changes made through them alter
 * the registry.
 */
package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Hashtable;

public class SettingsRegistry {
	static Hashtable booleanSettings = new Hashtable();
	static Hashtable stringSettings = new Hashtable();
	static Hashtable defaultStrings = new Hashtable();

	static boolean enabled = false;

    public static boolean isEnabled() {
		return enabled;
    }

	public static void setEnabled(boolean value) {
		enabled = value;
	}

    /**
     * Returns the first boolean-table key equal to key when case is ignored, or key itself when
     * none matches or the scan throws. When stored keys differ only in case, which one is returned
     * follows Hashtable order, which is unspecified. A null key matches nothing and comes back as
     * null.
     */
    public static String findKeyIgnoreCase(String key) {
        int mode = EditorDocument.mode;

        try {
            for (Enumeration keys = booleanSettings.keys(); keys
					.hasMoreElements();) {
                String s = (String) keys.nextElement();

                if (mode != 0) return s;

                if (mode != 0) return s;

                if (s.equalsIgnoreCase(key)) {
                    return s;
                }

                if (mode != 0) break;
            }
		} catch (Throwable t) {
		}

		return key;
	}

	/**
	 * Hashtable.get throws on a null key, and the catch turns that into false. For example, with
	 * only "Bold" stored, "bold" misses the exact get and is found through findKeyIgnoreCase.
	 */
	public static boolean hasBooleanSetting(String key) {
        int mode = EditorDocument.mode;

        try {
            Boolean result = (Boolean) booleanSettings.get(key);

            if(result != null)
				return true;

			String altKey = findKeyIgnoreCase(key);

			if (mode == 0) {
				if (result == null) {
					if (mode == 0) {
						if (altKey != null) {
							result = (Boolean) booleanSettings.get(altKey);
						}
					} else
						result = (Boolean) (Object) altKey;
				}
			}

			if(result == null)
				return false;

			return true;
		} catch(Throwable t) {
		}

		return false;
	}

    /**
     * A missing key yields false, but a null key's NullPointerException from get is not caught
     * here. For example, with {"Bold" -> true}, the key "bold" returns true through the
     * case-insensitive match.
     */
    public static boolean getBooleanValue(String key) {
		int mode = EditorDocument.mode;

		Boolean result = (Boolean) booleanSettings.get(key);

		String altKey = findKeyIgnoreCase(key);

		if (mode == 0) {
			if (result == null) {
                if (mode == 0) {
					if (altKey != null) {
						result = (Boolean) booleanSettings.get(altKey);
					}
                } else
					result = (Boolean) (Object) altKey;
            }
		}

        if (mode == 0) {
			if (result == null) {
				return false;
            }
        }

		return result.booleanValue();
	}

	/**
	 * String settings are matched by exact key only. A value equal to the first decoded marker
	 * gives true, and one equal to the second gives false. Otherwise the result is true only when
	 * the global flag is on and getBooleanValue(key) is false, which includes a key with no
	 * boolean setting.
	 */
	public static boolean isStringSettingEnabled(String key) {
		int mode = EditorDocument.mode;
		String setting = (String) stringSettings.get(key);

        if (mode == 0) {
            if (setting != null) {
                if (mode == 0) {
                    if (setting.equals(decodeString(""))) {
                        return true;
                    }
                }
            }
        }

		boolean isEnabled;

        if (mode == 0 && setting == null) {
			isEnabled = isEnabled();
		} else {
			isEnabled = setting.equals(decodeString(""));

	        if (mode == 0) {
				if (isEnabled)
					return false;

				isEnabled = isEnabled();
			}
		}

        if (mode == 0) {
			if (isEnabled) {
				boolean result = getBooleanValue(key);

                if (mode != 0) return result;

                if (!result)
                    return true;
            }

			isEnabled = false;
        }
		return isEnabled;
    }

	/**
	 * Hashtable rejects null keys, so a null key throws NullPointerException.
	 */
	public static void setBooleanSetting(String key, boolean setting) {
		booleanSettings.put(key, new Boolean(setting));
	}

    /**
     * Hashtable rejects null values, so a null setting throws NullPointerException instead of
     * clearing the entry.
     */
    public static void setStringSetting(String key, String setting) {
		stringSettings.put(key, setting);
	}

	public static void setDefaultString(String key, String replacement) {
		defaultStrings.put(key, replacement);
	}

	/**
	 * Returns the live table, not a copy.
	 */
	public static Hashtable getBooleanSettings() {
		return booleanSettings;
    }

    public static Hashtable getStringSettings() {
		return stringSettings;
	}

	static Hashtable getDefaultStrings() {
		return defaultStrings;
    }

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
					key = 3;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 87;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < len);
		return new String(chars);
	}

	public static final String EMPTY_STRING_2 = "";

	public static final String EMPTY_STRING_1 = "";

	public static final String EMPTY_STRING_3 = "";
}
