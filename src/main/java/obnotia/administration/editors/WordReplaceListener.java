/*
 * ActionListener that replaces the word around the caret with the event's action command and keeps
 * the character attributes found at the word's start. All of this runs while holding the editor
 * pane's tree lock. Only DefaultStyledDocument documents are changed in mode 0, and every
 * exception is printed rather than rethrown.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Utilities;

class WordReplaceListener
implements ActionListener
{
    private final HTMLEditor editor;

    WordReplaceListener(HTMLEditor ed) {
        editor = ed;
    }
    
    public void actionPerformed(ActionEvent actionevent) {
        String word = actionevent.getActionCommand();
        // Holding the tree lock keeps the word boundaries and the edit from interleaving with
        // other code that locks the same pane.
        synchronized(editor.getEditorPane().getTreeLock())
        {
            try {
                Document document = editor.getEditorPane().getDocument();
                // Outside mode 0 the cast below is attempted for any document type; a mismatch
                // throws ClassCastException, which is printed.
                if(EditorDocument.mode != 0 || document instanceof DefaultStyledDocument)
                {
                    DefaultStyledDocument defaultstyleddocument = (DefaultStyledDocument)document;
                    // Example: caret at 2 in "helo world" gives wordStart 0 and wordEnd 4, so 4
                    // characters are replaced.
                    int wordStart = Utilities.getWordStart(editor.getEditorPane(), editor.getEditorPane().getCaretPosition());
                    int wordEnd = Utilities.getWordEnd(editor.getEditorPane(), editor.getEditorPane().getCaretPosition());
                    // The attributes are taken before the edit, because removing the word can drop
                    // the element that held them.
                    AttributeSet attributeset = defaultstyleddocument.getCharacterElement(wordStart).getAttributes();
                    // One path replaces in a single call; the other removes and then inserts, both
                    // using the saved attributes.
                    if(EditorDocument.mode != 0 || !HTMLEditor.wordPrefix.startsWith(xorDecode("")))
                        defaultstyleddocument.replace(wordStart, wordEnd - wordStart, word, attributeset);
                    else
                    {
                        defaultstyleddocument.remove(wordStart, wordEnd - wordStart);
                        defaultstyleddocument.insertString(wordStart, word, attributeset);
                    }
                    Element elem = ((DefaultStyledDocument)editor.getEditorPane().getDocument()).getCharacterElement(wordStart);
                    // With more than one attribute, the saved set is applied again with replace
                    // true, from wordStart to the end of the element now found there.
                    if(attributeset.getAttributeCount() > 1)
                        defaultstyleddocument.setCharacterAttributes(wordStart, elem.getEndOffset() - wordStart, attributeset, true);
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Cycling XOR over five key chars by index % 5; empty input returns "".
     */
    private static String xorDecode(String param0) {
        char ac[] = param0.toCharArray();
        if (ac.length == 0) return "";
        int j = ac.length;
        int j1 = 0;
        do
        {
            ac[j1] = (char) (ac[j1] ^
                    ((j1 % 5 == 0) ? '$' : (j1 % 5 == 1) ? 'R' : (j1 % 5 == 2) ? 'k' : (j1 % 5 == 3) ? '4' : '\007')
            );
            j1++;
        } while(j1 < j);

        return new String(ac);
    }
}
