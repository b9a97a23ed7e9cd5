/*
 * Runnable that looks up the character element at the root element's end offset. If that element
 * ends exactly at the document's end position, it calls insertBeforeEnd on the root with an
 * xorDecode result. The check runs twice in sequence, each in its own try, so an exception in the
 * first attempt does not stop the second.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;

class DocumentEndFixer
implements Runnable
{
    private final HTMLEditor editor;

    DocumentEndFixer(HTMLEditor ed) {
        editor = ed;
    }

    public void run() {
        EditorDocument doc = (EditorDocument)editor.getEditorPane().getDocument();

        try {
            // getCharacterElement is asked for the root's end offset, which is the position just
            // past the last character.
            Element lastLeaf = doc.getCharacterElement(doc.getDefaultRootElement().getEndOffset());
            // In mode 0 a null lastLeaf skips the insert. In any other mode a null lastLeaf throws
            // NullPointerException, which the catch below swallows.
            if((EditorDocument.mode != 0 || lastLeaf != null) && lastLeaf.getEndOffset() == doc.getEndPosition().getOffset())
                doc.insertBeforeEnd(doc.getDefaultRootElement(), xorDecode(""));
        }
        catch(Exception ignored) { }
        try {
            Element root = doc.getDefaultRootElement();
            Element lastLeaf = doc.getCharacterElement(root.getEndOffset());
            // In mode 0 a missing element is looked up once more at the same offset before giving
            // up.
            if(EditorDocument.mode == 0 && lastLeaf == null)
                lastLeaf = doc.getCharacterElement(root.getEndOffset());
            if(EditorDocument.mode != 0 || lastLeaf != null)
            {
                if(lastLeaf.getEndOffset() == doc.getEndPosition().getOffset())
                    doc.insertBeforeEnd(doc.getDefaultRootElement(), xorDecode(""));
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Same cycling five-char XOR as in the other editor classes, but with its own key. Empty input
     * returns "" before the loop.
     */
    private static String xorDecode(String param0) {
        char ac[] = param0.toCharArray();
        if (ac.length == 0) return "";
        int j = ac.length;
        int j1 = 0;
        do
        {
            ac[j1] = (char) (ac[j1] ^
                    ((j1 % 5 == 0) ? '2' : (j1 % 5 == 1) ? '4' : (j1 % 5 == 2) ? '\34' : (j1 % 5 == 3) ? '.' : '#')
            );
            j1++;
        } while(j1 < j);

        return new String(ac);
    }
}
