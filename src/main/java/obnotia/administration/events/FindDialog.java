/*
 * Searches the text of an attached JTextComponent for the string typed in the dialog and selects
 * each hit. The find button and the search field both reset searchOffset to -1 and call
 * findNextMatch, which picks one of four scanners from the whole-word checkbox and the direction
 * radio buttons. The plain scanners keep their resume point in the searchOffset field, while the
 * whole-word scanners restart from the caret or selection on every call. Case sensitivity is read
 * from its checkbox at each step. The static launchCount, raised in the constructor when
 * HTMLEditor.stateFlag is nonzero, makes setVisible skip showing and makes every scanner loop exit
 * before its first step.
 */
package obnotia.administration.events;

import javax.swing.JOptionPane;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import obnotia.administration.editors.HTMLEditor;

/**
 * Listeners built in initComponents reach the private handlers through the static handle methods
 * below. Search state is the two package-private fields plus the checkbox and radio states, which
 * are read at search time.
 */
public class FindDialog extends javax.swing.JDialog {
    JTextComponent editor;
    /**
     * Value -1 means the next plain scan starts from the caret (forward) or the selection start
     * (backward); any other value is the document offset where that scan resumes.
     */
    int searchOffset=-1;


    
    /** Creates new form FindDialog */
    public FindDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // launchCount is static and nothing here lowers it, so one construction while
        // HTMLEditor.stateFlag is nonzero affects every dialog in the JVM from then on.
        if (HTMLEditor.stateFlag!=0) launchCount++;

    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        directionGroup = new javax.swing.ButtonGroup();
        searchField = new javax.swing.JTextField();
        findLabel = new javax.swing.JLabel();
        infoLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();
        cancelButton = new javax.swing.JButton();
        findButton = new javax.swing.JButton();
        backwardButton = new javax.swing.JRadioButton();
        forwardButton = new javax.swing.JRadioButton();
        optionsLabel = new javax.swing.JLabel();
        directionLabel = new javax.swing.JLabel();
        caseSensitiveCheck = new javax.swing.JCheckBox();
        wordOnlyCheck = new javax.swing.JCheckBox();

        // With a null layout each component sits only where its setBounds call puts it. The bounds
        // reach x=480 and y=134, which fit inside the 500 by 175 size that setVisible applies.
        getContentPane().setLayout(null);

        setTitle(decodeString(""));
        setResizable(false);
        addWindowListener(new EventsWindowCloseListener(this));

        searchField.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        searchField.addActionListener(new FirstEventsActionListener(this));

        getContentPane().add(searchField);
        searchField.setBounds(80, 20, 280, 20);

        findLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        findLabel.setText(decodeString(""));
        getContentPane().add(findLabel);
        findLabel.setBounds(10, 20, 70, 15);

        infoLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        infoLabel.setText(decodeString(""));
        getContentPane().add(infoLabel);
        infoLabel.setBounds(10, 50, 100, 15);

        getContentPane().add(separator);
        separator.setBounds(110, 60, 250, 2);

        cancelButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        cancelButton.setText(decodeString(""));
        cancelButton.addActionListener(new SecondEventsActionListener(this));

        getContentPane().add(cancelButton);
        cancelButton.setBounds(390, 50, 81, 26);

        findButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        findButton.setText(decodeString(""));
        findButton.setToolTipText(decodeString(""));
        findButton.addActionListener(new ThirdEventsActionListener(this));

        getContentPane().add(findButton);
        findButton.setBounds(390, 20, 80, 25);

        backwardButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        backwardButton.setText(decodeString(""));
        directionGroup.add(backwardButton);
        backwardButton.addActionListener(new FourthEventsActionListener(this));
        backwardButton.addChangeListener(new FirstEventsChangeListener(this));

        getContentPane().add(backwardButton);
        backwardButton.setBounds(170, 90, 80, 23);

        forwardButton.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        // Both radio buttons share directionGroup, so exactly one direction is selected, and
        // forward is the starting choice.
        forwardButton.setSelected(true);
        forwardButton.setText(decodeString(""));
        directionGroup.add(forwardButton);
        forwardButton.addChangeListener(new SecondEventsChangeListener(this));

        getContentPane().add(forwardButton);
        forwardButton.setBounds(170, 110, 80, 24);

        optionsLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        optionsLabel.setText(decodeString(""));
        getContentPane().add(optionsLabel);
        optionsLabel.setBounds(250, 70, 120, 15);

        directionLabel.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        directionLabel.setText(decodeString(""));
        getContentPane().add(directionLabel);
        directionLabel.setBounds(160, 70, 60, 15);

        caseSensitiveCheck.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        caseSensitiveCheck.setText(decodeString(""));
        caseSensitiveCheck.addChangeListener(new ThirdEventsChangeListener(this));

        getContentPane().add(caseSensitiveCheck);
        caseSensitiveCheck.setBounds(260, 90, 190, 23);

        wordOnlyCheck.setFont(new java.awt.Font(decodeString(""), java.awt.Font.PLAIN, 11));
        wordOnlyCheck.setText(decodeString(""));
        wordOnlyCheck.addChangeListener(new FourthEventsChangeListener(this));

        getContentPane().add(wordOnlyCheck);
        wordOnlyCheck.setBounds(260, 110, 220, 23);

        pack();
    }

    /**
     * Setting -1 makes the scanner start from the caret or the selection start rather than a
     * stored offset. select leaves the caret at the end of the new selection, so repeated presses
     * walk from hit to hit.
     */
    private void resetAndFind(java.awt.event.ActionEvent evt) {
        searchOffset=-1;
        findNextMatch();
    }

    private void onBackwardAction(java.awt.event.ActionEvent evt) {
    }

    private void backwardButtonStateChanged(javax.swing.event.ChangeEvent evt) {
    }

    private void forwardButtonStateChanged(javax.swing.event.ChangeEvent evt) {
    }

    private void onCaseChanged(javax.swing.event.ChangeEvent evt) {
    }

    private void onWordChanged(javax.swing.event.ChangeEvent evt) {
    }

    /**
     * Does the same as resetAndFind, so both entry points begin at the current caret.
     */
    private void onSearchFieldAction(java.awt.event.ActionEvent evt) {
        searchOffset=-1;
        findNextMatch();
    }

    /**
     * Only hides, keeping the instance and its field states for the next show; closeDialog also
     * disposes.
     */
    private void hideDialog(java.awt.event.ActionEvent evt) {
        setVisible(false);
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    // Entry points for the listener classes, which cannot reach the private handlers
    static void handleWindowClose(FindDialog dialog, java.awt.event.WindowEvent evt) {
        dialog.closeDialog(evt);
    }

    static void handleSearchFieldAction(FindDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.onSearchFieldAction(evt);
    }

    /**
     * Routes to hideDialog, so this path never disposes the dialog.
     */
    static void handleCancel(FindDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.hideDialog(evt);
    }

    static void handleFindAction(FindDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.resetAndFind(evt);
    }

    static void handleBackwardAction(FindDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.onBackwardAction(evt);
    }

    static void handleBackwardChange(FindDialog dialog, javax.swing.event.ChangeEvent evt) {
        dialog.backwardButtonStateChanged(evt);
    }

    static void handleForwardChange(FindDialog dialog, javax.swing.event.ChangeEvent evt) {
        dialog.forwardButtonStateChanged(evt);
    }

    static void handleCaseChange(FindDialog dialog, javax.swing.event.ChangeEvent evt) {
        dialog.onCaseChanged(evt);
    }

    static void handleWordChange(FindDialog dialog, javax.swing.event.ChangeEvent evt) {
        dialog.onWordChanged(evt);
    }

    /**
     * Sizing, centering and the real show happen only while launchCount is zero. Focus still moves
     * to the search field whenever val is true.
     */
    public void setVisible(boolean val) {
        if (launchCount==0) {
            if (val) {
                // The size must be set first, because the location formula reads the dialog's own
                // bounds. Example: a parent at x=100 with width 800 and a dialog width of 500
                // gives x = 100 + 400 - 250 = 250.
                setSize(500,175);
                setLocation(
                        (int) ((getParent().getBounds().getX()+getParent().getBounds().getWidth()/2.0-
                        getBounds().getWidth()/2.0)),
                        (int) ((getParent().getBounds().getY()+getParent().getBounds().getHeight()/2.0-
                        getBounds().getHeight()/2.0))
                );
            }

            super.setVisible(val);
        }
        if (!val) return;
        searchField.requestFocus();
    }

    /**
     * Must be called before any search. With no editor, the first editor access in a scanner
     * throws, and its catch block prints the stack trace.
     */
    public void setEditor(JTextComponent editor) {
        this.editor = editor;
    }

    /**
     * Dispatches on the checkbox and radio states; when launchCount is nonzero, whichever scanner
     * runs returns at once.
     */
    public void findNextMatch() {
        // Moves focus to the editor so that the selection made below is shown in a focused
        // component.
        if (launchCount==0 && this.editor!=null) editor.grabFocus();

        boolean selected=wordOnlyCheck.isSelected();
        if (launchCount==0) {
            if (selected)
            {
                if (backwardButton.isSelected()) {
                    findWholeWordBackward();
                    return;
                }

                findWholeWordForward();
                return;
            }
            // selected is reused here to mean the backward direction.
            selected=backwardButton.isSelected();
        }

        // With launchCount zero, a backward search returns here; otherwise control falls through
        // to findForward, whose loop also does not run.
        if (selected) {
            findBackward();
            if (launchCount==0) return;
        }
        findForward();
    }

    /**
     * Scans paragraph by paragraph from searchOffset, reading only the paragraph that contains the
     * current offset, and stops at the first hit or at the document's end position.
     */
    public void findForward() {
        int currentMatch = -1;
        int minOffset = -1;
        int paragraphStart, paragraphEnd;

loop:
            try {
                while (currentMatch == -1 && launchCount == 0) {
                    // minOffset is the -1 sentinel, so this branch runs only on the first pass
                    // after a reset.
                    if (searchOffset == minOffset) {
                        searchOffset = editor.getCaretPosition();
                    } else if (searchOffset >= editor.getDocument().getEndPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                decodeString(""),
                                decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                        break loop;
                    }
                    // The paragraph is looked up again on every pass because a miss moves
                    // searchOffset by one and may cross into the next paragraph.
                    Element currentParagraph = Utilities.getParagraphElement(
                            editor, searchOffset);
                    paragraphStart = currentParagraph.getStartOffset();
                    paragraphEnd = currentParagraph.getEndOffset();
                    String currentParagraphStr = editor.getText(paragraphStart,
                            paragraphEnd - paragraphStart);
                    // The case-insensitive branch lowercases both the paragraph and the search
                    // text, so offsets still line up with the paragraph text.
                    if (caseSensitiveCheck.isSelected()) {
                        currentMatch =
                                currentParagraphStr.indexOf(
                                searchField.getText(), searchOffset - paragraphStart);
                    } else {
                        currentMatch =
                                currentParagraphStr.toLowerCase().indexOf(
                                searchField.getText().toLowerCase(), searchOffset-paragraphStart);
                    }
                    // On a miss the offset moves forward one character and the containing
                    // paragraph is read again, until it passes the end position.
                    if (currentMatch == -1) {
                        searchOffset++;
                        continue;
                    }
                    // Example: a paragraph starting at 100, searchOffset 105 and the text "cat"
                    // found at index 12 give a selection from 112 to 115. An empty search text
                    // matches at the offset itself and selects nothing.
                    editor.select(paragraphStart+currentMatch,
                            paragraphStart+currentMatch+searchField.getText().length());
                    // Resumes just after the hit, here at 115, if findNextMatch is called later
                    // without a reset.
                    searchOffset = paragraphStart+currentMatch+searchField.getText().length();
                }
            } catch (Exception e) {
                // BadLocationException or a null editor ends the scan here; the exception is
                // printed and nothing is selected.
                e.printStackTrace();
            }
    }

    /**
     * Walks left from the selection start. It takes the text from the paragraph start through
     * searchOffset and uses lastIndexOf to find the rightmost hit inside that span.
     */
    public void findBackward() {
        int currentMatch = -1;
        int minOffset = -1;
        int paragraphStart, paragraphEnd;
        loop:
            try {
                while (currentMatch == -1 && launchCount == 0) {
                    if (searchOffset == minOffset) {
                        searchOffset = editor.getSelectionStart();
                        // The span includes the character at searchOffset. For a one-character
                        // search text it would find the hit that is already selected, so the span
                        // starts one character to the left.
                        if (searchField.getText().length() == 1)
                            searchOffset--;
                    } else if (searchOffset <=editor.getDocument().getStartPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                decodeString(""),
                                decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                        break loop;
                    }
                    Element currentParagraph = Utilities.getParagraphElement(
                            editor, searchOffset);
                    paragraphStart = currentParagraph.getStartOffset();
                    paragraphEnd = currentParagraph.getEndOffset();
                    // Ends the search when the span length, searchOffset - paragraphStart + 1, is
                    // not above the document start offset, so the text is never read with an empty
                    // or negative length.
                    if ((searchOffset-paragraphStart+1) <=
                            editor.getDocument().getStartPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                decodeString(""),
                                decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                        break loop;
                    }
                    // Example: with paragraphStart 40 and searchOffset 47, the span covers offsets
                    // 40 to 47. The hit "ab" at index 5 then selects 45 to 47.
                    String currentParagraphStr = editor.getText(paragraphStart,
                            searchOffset-paragraphStart+1);
                    if (caseSensitiveCheck.isSelected()) {
                        currentMatch =
                                currentParagraphStr.lastIndexOf(
                                searchField.getText());
                    } else {
                        currentMatch =
                                currentParagraphStr.toLowerCase().lastIndexOf(
                                searchField.getText().toLowerCase());
                    }
                    // On a miss the offset moves left one character; reaching the document start
                    // offset shows the message and stops.
                    if (currentMatch == -1) {
                        searchOffset--;
                        if (searchOffset <=editor.getDocument().getStartPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null,
                                    decodeString(""),
                                    decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                            break loop;
                        }
                        continue;
                    }
                    editor.select(paragraphStart+currentMatch,
                            paragraphStart+currentMatch+searchField.getText().length());
                    // After a hit the stored offset is the hit start minus the text length, for
                    // example 45 - 2 = 43. That is where a later call without a reset resumes.
                    searchOffset = paragraphStart+currentMatch-searchField.getText().length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Steps through word segments from the caret and selects the first one that equals the search
     * text. Its offset is local, so every call restarts at the caret.
     */
    public void findWholeWordForward() {
        boolean found=false;

        int minSearchOffset=-1;
        int wordOffset=-1;
        int pwordStart, pwordEnd;
            try {
                while (!found && launchCount == 0) {
                    if (wordOffset==minSearchOffset)
                        wordOffset=editor.getCaretPosition();
                    if (wordOffset >=
                            editor.getDocument().getEndPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                decodeString(""),
                                decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    // Swing's word boundaries return whitespace and punctuation runs as segments
                    // of their own, so a segment may hold no letters.
                    pwordStart = (Utilities.getWordStart(editor, wordOffset));
                    pwordEnd = (Utilities.getWordEnd(editor, wordOffset));
                    String currentWordStr = editor.getText(pwordStart,
                            pwordEnd - pwordStart);
                    if (currentWordStr == null) return;
                    // A whitespace-only last segment means no word remains ahead, so the search
                    // ends.
                    if (pwordEnd == editor.getDocument().getLength())
                    {
                        if (currentWordStr.trim().equals("")) {
                            JOptionPane.showMessageDialog(null,
                                    decodeString(""),
                                    decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                    }
                    // A segment that starts at the document length means the offset is already
                    // past the last character.
                    if (editor.getDocument().getLength()==pwordStart) {
                        JOptionPane.showMessageDialog(null,
                                decodeString(""),
                                decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    // a caret beyond the document end repeats the step without moving
                    if (editor.getDocument().getLength()< editor.getCaretPosition())
                        continue;
                    // Whitespace segments are stepped over by their length and then checked
                    // against the end position.
                    if (currentWordStr.trim().equals("")) {
                        wordOffset+=currentWordStr.length();
                        if (wordOffset >=
                                editor.getDocument().getEndPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null,
                                    decodeString(""),
                                    decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                        continue;
                    }


                    if (caseSensitiveCheck.isSelected()) {
                        if(!currentWordStr.equals(searchField.getText())) {
                            // A mismatch jumps by the segment length. Example: offset 10 inside
                            // "hello" (10 to 15) moves to 15. From an offset inside a word, the
                            // jump is measured from that offset, not from the word start.
                            wordOffset+=currentWordStr.length();
                            if (wordOffset >=
                                    editor.getDocument().getEndPosition().getOffset()) {
                                JOptionPane.showMessageDialog(null,
                                        decodeString(""),
                                        decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }
                            continue;
                        }
                    } else {
                        if(!currentWordStr.equalsIgnoreCase(searchField.getText())) {
                            wordOffset+=currentWordStr.length();
                            if (wordOffset >=
                                    editor.getDocument().getEndPosition().getOffset()) {
                                JOptionPane.showMessageDialog(null,
                                        decodeString(""),
                                        decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }
                            continue;
                        }
                    }
                    // Ordering the bounds with min and max keeps the select call valid whichever
                    // way the word bounds come back.
                    editor.select(Math.min(pwordStart, pwordEnd),
                            Math.max(pwordStart, pwordEnd));
                    wordOffset+=currentWordStr.length();
                    // This end check runs after the selection, so a hit that ends at the document
                    // end is still selected while the message is also shown.
                    if (wordOffset >=
                            editor.getDocument().getEndPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null,
                                decodeString(""),
                                decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    found=true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Steps left through word segments from just before the selection, so the word currently
     * selected is not matched again.
     */
    public void findWholeWordBackward() {
        boolean found=false;

        int minSearchOffset=-1;
        int wordOffset=-1;
        int pwordStart, pwordEnd;
            try {
                while (!found && launchCount == 0) {
                    if (wordOffset==minSearchOffset) {
                        wordOffset=editor.getSelectionStart();
                        wordOffset--;
                    }
                    if (wordOffset <=
                            editor.getDocument().getStartPosition().getOffset())
                    {
                        JOptionPane.showMessageDialog(null,
                                decodeString(""),
                                decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    pwordStart = Utilities.getWordStart(editor, wordOffset);
                    pwordEnd = Utilities.getWordEnd(editor, wordOffset);
                    String currentWordStr = editor.getText(pwordStart,
                            pwordEnd - pwordStart);
                    if (currentWordStr == null) return;
                    // a caret beyond the document end repeats the step without moving
                    if (editor.getDocument().getLength()<
                            editor.getCaretPosition())
                        continue;
                    // Whitespace segments step the offset left by their length.
                    if (currentWordStr.trim().equals("")) {
                        wordOffset-=currentWordStr.length();
                        continue;
                    }


                    if (caseSensitiveCheck.isSelected()) {
                        if(!currentWordStr.equals(searchField.getText())) {
                            // The extra 1 moves past the segment's first character. Example: in
                            // "ab foo" with the offset 5 on the last o, the segment foo (3 to 6)
                            // fails, 5 - 4 = 1 lands on b, and the next segment is "ab".
                            wordOffset-=currentWordStr.length()+1;
                            if (wordOffset <=
                                    editor.getDocument().getStartPosition().getOffset()) {
                                JOptionPane.showMessageDialog(null,
                                        decodeString(""),
                                        decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }
                            continue;
                        }
                    } else {
                        if(!currentWordStr.equalsIgnoreCase(searchField.getText())) {
                            wordOffset-=currentWordStr.length()+1;
                            if (wordOffset <=
                                    editor.getDocument().getStartPosition().getOffset()) {
                                JOptionPane.showMessageDialog(null,
                                        decodeString(""),
                                        decodeString(""), JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }
                            continue;

                        }
                    }
                    editor.select(Math.min(pwordStart, pwordEnd),
                            Math.max(pwordStart, pwordEnd));
                    wordOffset-=currentWordStr.length()+1;
                    found=true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens a modal instance owned by a new JFrame. No editor is attached to it.
        new FindDialog(new javax.swing.JFrame(), true).show();
    }
    
    private javax.swing.JLabel directionLabel;
    private javax.swing.JLabel optionsLabel;
    private javax.swing.JButton findButton;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JRadioButton backwardButton;
    private javax.swing.JRadioButton forwardButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.ButtonGroup directionGroup;
    private javax.swing.JSeparator separator;
    private javax.swing.JLabel findLabel;
    private javax.swing.JCheckBox wordOnlyCheck;
    private javax.swing.JTextField searchField;
    private javax.swing.JCheckBox caseSensitiveCheck;

    // XOR with a repeating five-character key; the first character is decoded without a length check
    private static String decodeString(String s) {
        char[] m = s.toCharArray();
        int j=0;
        // A do-while body runs before its test, so this early return keeps a zero-length input
        // from reading index 0.
        if (m.length == 0) return "";
        do {
            char q=m[j];
            // The key byte is chosen by j % 5. Because XOR is its own inverse, applying the method
            // twice gives back the input.
            switch (j % 5) {
                case 0: q^=0x78;break;
                case 1: q^=0x24;break;
                case 2: q^=0x7e;break;
                case 3: q^=0x31;break;
                default: q^=0x7a;
            }
            m[j] = q;
            j++;
        } while (j<m.length);
        return new String(m);
    }

    /**
     * Shared by every instance. While it is nonzero, setVisible shows nothing and every scanner
     * loop exits before its first step.
     */
    public static int launchCount = 0;
}
