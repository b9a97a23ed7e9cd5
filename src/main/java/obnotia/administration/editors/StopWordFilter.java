/*
 * Scans text for marked regions and stores each non-stop word found there as a setting in
 * SettingsRegistry; the constructor runs filterText at once. The tokenizer returns its delimiters
 * as tokens, and those tokens turn the region flag on and off. Inside a region, filterText cuts a
 * word out of each token, drops it if isStopWord matches, and otherwise stores a boolean setting
 * and sometimes a default string setting.
 */
package obnotia.administration.editors;

import java.util.StringTokenizer;

public class StopWordFilter {
    /**
     * isStopWord compares these case-insensitively with the trimmed candidate and stops at the
     * first match.
     */
    String[ ] stopWords = {
            decode( ""),
            "",
            decode( ""),
            decode( ""),
            decode( ""),
            "",
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            "",
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            "",
            decode( ""),
            decode( ""),
            "",
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            decode( ""),
            "",
            decode( ""),
            decode( "")
    };

    public StopWordFilter(String text) {
        filterText(text);
    }

    public void filterText(String text) {
        StringBuffer buffer = new StringBuffer();

        // Passing true returns each delimiter as its own token, which lets the checks below see
        // region boundaries.
        StringTokenizer st = new StringTokenizer(text, decode( ""), true);
        boolean inRegion = false;
        boolean found_bdm_only = false;
        
        while(st.hasMoreTokens()) {
        	String val = st.nextToken();
            if (val.equals("")) {
                inRegion = true;
            }
            else if (val.equals("")) {
                if (found_bdm_only) {
                    found_bdm_only = false;
                }
                inRegion = false;
            }
            if (!inRegion) {
                continue;
            }
            try {
                if (val.equals("") || val.equals("") || val.trim().equals("")) {
                    continue;
                }
                // a token cut at its newline has its space and mark looked for again in its first line
                int spaceIndex = val.indexOf(" ");
                // endsWithMark and trimmedLength are taken from the whole token before any cut, so
                // the choice of setting below still depends on the token's full end.
                int lastIndex = val.lastIndexOf("");
                boolean endsWithMark = lastIndex == val.length() - 1;
                int newlineIndex = val.indexOf("\n");
                int trimmedLength = val.trim().length();
                // For example, "ab\ncd" has its newline at 2, below trimmed length 5, so only "ab"
                // is kept.
                if (newlineIndex != -1 && newlineIndex < trimmedLength) {
                	val = val.substring(0, newlineIndex);
                	spaceIndex = val.indexOf(" ");
                	lastIndex = val.lastIndexOf("");
                }
                String word;
                // A space counts only below the trimmed length. In "abc def", the space at 3 is
                // below 7 and gives "abc". In "abc ", the space at 3 is not below 3, so the next
                // checks decide. A leading space gives an empty word, which isStopWord rejects as
                // blank.
                if (spaceIndex != -1 && spaceIndex < trimmedLength) {
                	word = val.substring(0, spaceIndex);
                }
                else if (lastIndex != -1 && lastIndex == trimmedLength - 1) {
                	word = val.substring(0, lastIndex);
                }
                else {
                	word = val;
                }
                if (isStopWord(word.toLowerCase())) {
                    continue;
                }
                // A token ending in the mark sets the word's flag true. The flag is set false only
                // when the whole text holds the word right after a decoded prefix. In that case a
                // default string setting, chosen by whether the registry is enabled, is added only
                // if the word has none.
                if (lastIndex != -1 && endsWithMark) {
                	SettingsRegistry.setBooleanSetting(word,true);
                }
                else if (text.indexOf(decode( "")+word+"")!=-1) {
                	SettingsRegistry.setBooleanSetting(word,false);
                	if(SettingsRegistry.getStringSettings().get(word)==null)
                	{
                    	if(SettingsRegistry.isEnabled())
                    	{
                        	SettingsRegistry.setStringSetting(word, decode( ""));
                    	}
                    	else
                    	{
                        	SettingsRegistry.setStringSetting(word, decode( ""));
                    	}
                	}
                }
                else {
                	SettingsRegistry.setBooleanSetting(word,true);
                }
            }
            catch (Throwable ex) {
                // a token that fails is skipped
            }
        }
    }
    
    /**
     * Returns true for either of two prefixes, for a blank value, or when the trimmed value
     * matches an entry in stopWords ignoring case. The loop breaks on the first match, so it ends
     * true only for a match.
     */
    boolean isStopWord(String val) {
    	boolean result = false;
    	if (val.startsWith("") || val.startsWith(decode( 
    			"")))
    		return true;

    	if (!val.trim().equals("")) {
	    	for(int i = 0; i < stopWords.length; i++) {
	    		result = stopWords[i].equalsIgnoreCase(val.trim());
	    		if (result)
	    			break;
	    	}
    	} else {
    		result = true;
    	}
    		
    	
    	return result;
    }

	/**
	 * Uses the same position-keyed XOR as the other decode helpers, with this class's own five
	 * keys.
	 */
	private static String decode(final String enc) {
		
		final char[] buffer = enc.toCharArray();
		int idx = 0;
		if (buffer.length == 0) return "";
		do {
			int key;
			switch (idx % 5) {
				case 0: key = 41; break;
				case 1: key = 124; break;
				case 2: key = 26; break;
				case 3: key = 79; break;
				default: key = 124; break;
			}
			buffer[idx] = (char) (buffer[idx] ^ key);
		} while (++idx < buffer.length);
		return new String(buffer);
	}		
}
