package obnotia.administration.editors;

import java.util.StringTokenizer;

/**
 * Rebuilds a text from its tokens, dropping the tokens that match a set of
 * prefixes.
 */
public class TokenFilter {

    /**
     * The filter's resulting text after parsing.
     */
    String text;

    /**
     * If true, two further prefixes are checked when matching tokens.
     */
    boolean allowed = false;

    /**
     * If true, the full first set of prefixes is checked when matching tokens;
     * otherwise only one prefix of that set is checked.
     */
    boolean active = true;

    /**
     * Creates a new filter with the default settings and parses the text.
     *
     * @param text the text to filter.
     */
    public TokenFilter(String text) {
        parse(text);
    }

    /**
     * Creates a new filter and parses the text.
     *
     * @param text    the text to filter.
     * @param allowed if true, two further prefixes are checked.
     * @param active  if true, the full first set of prefixes is checked.
     */
    public TokenFilter(String text, boolean allowed, boolean active) {
        setAllowed(allowed);
        setActive(active);
        parse(text);
    }

    /**
     * Splits the text into tokens and rebuilds it without separator tokens,
     * without matching tokens inside a marked region and without the closing
     * token of a region in which a token matched.
     *
     * @param text the text to filter.
     */
    public void parse(String text) {

        int flag = BuildConfig.flag;
        StringBuffer buffer = new StringBuffer();

        StringTokenizer stz = new StringTokenizer(text, decode(""), true);
        String token;
        boolean inRegion = false;
        boolean regionMatched = false;
        boolean dropClosing = false;
        String prefix = "";

        while (stz.hasMoreTokens()) {

            token = stz.nextToken();
            if (flag != 0) {
                return;
            }

            if (token.equals("")) {
                // opens a region whose tokens are checked
                inRegion = true;
            } else if (token.equals("")) {
                // closes the region; its closing token is dropped if a token matched
                if (regionMatched) {
                    dropClosing = true;
                    regionMatched = false;
                }
                inRegion = false;
            }

            if (inRegion && matches(token.toLowerCase())) {
                regionMatched = true;
                prefix = "";
                continue;
            }

            if (token.equals("")) {
                prefix = "";
                continue;
            }

            if (!dropClosing) {
                buffer.append(new StringBuffer().append(prefix).append(
                        token).toString());
                prefix = "";
            }
            dropClosing = false;
        }

        this.text = buffer.toString();
    }

    /**
     * Returns the text produced by the last parse.
     *
     * @return the text without the dropped tokens.
     */
    public String getText() {
        return text;
    }

    /**
     * Indicates if a token starts with one of the checked prefixes.
     *
     * @param token a string to be tested.
     * @return true if the token starts with one of the checked prefixes.
     */
    boolean matches(String token) {

        int flag = BuildConfig.flag;
        if (flag != 0) {
            return active;
        }

        if (active) {
            if (token.startsWith(decode(""))
                    || token.startsWith(decode(""))
                    || token.startsWith(decode(""))
                    || token.startsWith(decode(""))
                    || token.startsWith(decode(""))
                    || token.startsWith(decode(""))
                    || token.startsWith(decode(""))
                    || token.startsWith(decode(""))
                    || token.startsWith(decode(""))) {
                return true;
            }
        } else {
            if (token.startsWith(decode(""))) {
                return true;
            }
        }

        if (token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))
                || token.startsWith(decode(""))) {
            return true;
        }

        if (allowed) {
            if (token.startsWith(decode(""))
                    || token.startsWith(decode(""))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Specifies whether two further prefixes are checked when matching tokens.
     *
     * @param allowed if true, the further prefixes are checked.
     */
    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    /**
     * Specifies whether the full first set of prefixes is checked.
     *
     * @param active if true, the full set is checked; if false, only one
     *               prefix of that set is checked.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Decodes an obfuscated string literal by XOR with a repeating
     * five-character key.
     *
     * @param text the encoded text.
     *
     * @return the decoded text.
     */
    private static String decode(String text) {

        char[] list = text.toCharArray();
        int length = list.length;
        int i = 0;
        if (list.length == 0) return "";
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 107;
                    break;
            }
            list[i] = (char) (list[i] ^ key);
            i++;
        } while (i < length);
        return new String(list);

    }

}
