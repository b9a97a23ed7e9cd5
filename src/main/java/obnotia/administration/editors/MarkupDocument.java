/*
 * Colors markup as it is inserted: insertString splits the text into tokens and inserts each one
 * with a tag, quoted-value or plain style. inTag and inQuote belong to the instance and persist
 * between calls, so a tag split over several inserts keeps its coloring. The three styles are
 * static, so each new document replaces the sets shared by all instances.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.util.StringTokenizer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MarkupDocument extends DefaultStyledDocument {

  boolean inTag = false;
  boolean inQuote = false;
  static MutableAttributeSet tagStyle;
  static MutableAttributeSet valueStyle;
  static MutableAttributeSet textStyle;

  public MarkupDocument() {
    this.tagStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(tagStyle, Color.blue);
    StyleConstants.setFontSize(tagStyle, 13);
    this.textStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(textStyle, Color.black);
    StyleConstants.setFontSize(textStyle, 13);
    this.valueStyle = new SimpleAttributeSet();
    StyleConstants.setForeground(valueStyle, Color.green.darker());
    StyleConstants.setFontSize(valueStyle, 13);
  }

  public void insertString(int offset, String str, AttributeSet a)
      throws BadLocationException {
    if (str == null) {
      return;
    }
    // The true flag returns each delimiter as its own token, which lets the angle brackets and
    // quote be matched one at a time.
    StringTokenizer t = new StringTokenizer(str, decodeString(""), true);
    int counter = 0;
    String token;
    while (t.hasMoreTokens()) {
      token = t.nextToken();
      if (token.equals("<")) {
        inTag = true;
      }
      if (token.equals("\"")) {
        inQuote = !inQuote;
        // A closing quote takes the value style and skips the branch below. For example, the
        // tokens <, ", x, ", > get tag, value, value, value and tag styles in that order.
        if (!inQuote) {
          super.insertString(offset + counter, token, valueStyle);
          counter = counter + token.length();
          continue;
        }
      }
      if (inTag && !inQuote) {
        if (token.equals(">")) {
          inTag = false;
        }
        super.insertString(offset + counter, token, tagStyle);
      } else if (inTag && inQuote) {
        super.insertString(offset + counter, token, valueStyle);
      } else {
        // Outside a tag the passed attributes are ignored, and the token copies the style of the
        // character run at its insertion point.
        super.insertString(offset + counter, token, getCharacterElement(offset + counter).getAttributes());
      }
      counter += token.length();
    }
  }

  // XOR-decodes a string constant with a five-byte key.
  private static String decodeString(String s) {
    char ac[] = s.toCharArray();
    int i = ac.length;
    int j = 0;
    // Needed because the do-while body runs before its test; without this check an empty input
    // would read index 0.
    if (ac.length == 0) return "";
    do {
      int k;
      switch (j % 5) {
      case 0:
        k = 83;
        break;
      case 1:
        k = 122;
        break;
      case 2:
        k = 82;
        break;
      case 3:
        k = 14;
        break;
      default:
        k = 3;
        break;
      }
      ac[j] = (char) (ac[j] ^ k);
      j++;
    } while (j < i);
    return new String(ac);
  }
}
