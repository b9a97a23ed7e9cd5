/*
 * Provides a find-and-replace dialog that searches a JTextComponent supplied through setTarget.
 * Listeners on the fields and buttons reach the private handlers through the static entry points.
 * The handlers reset position and call findInDirection, which picks one of four searches from the
 * whole-word box and the direction buttons. Each search either selects its match in the target or,
 * at the document's bound, shows a message and sets finished. replaceSelection replaces the
 * selection and searches again so the next match is selected, and replaceAll repeats it until
 * finished is set. The static loopGuard, shared by all instances, switches the search, replace and
 * show paths to other branches whenever it is nonzero.
 */
package obnotia.administration.find;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import obnotia.administration.editors.HTMLEditor;

public class FindReplaceDialog extends javax.swing.JDialog {
    /**
     * The component searched and edited; setTarget must supply it before any search, since every
     * search method reads its caret, selection or text.
     */
    JTextComponent target;
    /**
     * Offset the plain searches continue from; -1 means start afresh from the caret (forward) or
     * the selection start (backward). After a match it lies beyond the match in the search
     * direction, and the find handlers reset it to -1.
     */
    int position = -1;
    /**
     * Set when a search reaches the document's start or end without a match; replaceAll loops
     * until it is true, and replaceSelection returns before replacing when it is.
     */
    boolean finished = false;   
    private javax.swing.JTextField replaceField;
    private javax.swing.JButton replaceButton;
    private javax.swing.JButton replaceButtonAll;
    private javax.swing.JLabel directionLabel;
    private javax.swing.JLabel optionsLabel;
    private javax.swing.JLabel replaceLabel;
    private javax.swing.JButton findButton;
    private javax.swing.JLabel replaceHintLabel;
    private javax.swing.JRadioButton backwardButton;
    private javax.swing.JRadioButton forwardButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.ButtonGroup directionGroup;
    private javax.swing.JSeparator separator;
    private javax.swing.JLabel findLabel;
    private javax.swing.JCheckBox wholeWord;
    private javax.swing.JTextField findField;
    private javax.swing.JCheckBox matchCase;
	/**
	 * Shared by every dialog. The constructor raises it by one for each dialog built while
	 * HTMLEditor.guardCounter is nonzero, and the search and replace methods take their usual
	 * branch only while it is zero.
	 */
	public static int loopGuard;
    
    /** Creates new form FindReplaceDialog */
    public FindReplaceDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
		
		// Copies the shared counter before the form is built, so the increment below starts from
		// its value at construction.
		int guard = loopGuard; 
        initComponents();
        if (HTMLEditor.guardCounter != 0) {
			guard++;
			loopGuard = guard;
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
	private void initComponents() {
	
		// Groups the two direction buttons, so selecting one clears the other.
		directionGroup = new javax.swing.ButtonGroup();
		
		replaceField = new javax.swing.JTextField();
		replaceLabel = new javax.swing.JLabel();
		replaceHintLabel = new javax.swing.JLabel();
		separator = new javax.swing.JSeparator();
		cancelButton = new javax.swing.JButton();
		findButton = new javax.swing.JButton();
		backwardButton = new javax.swing.JRadioButton();
		forwardButton = new javax.swing.JRadioButton();
		optionsLabel = new javax.swing.JLabel();
		directionLabel = new javax.swing.JLabel();
		matchCase = new javax.swing.JCheckBox();
		wholeWord = new javax.swing.JCheckBox();
		findLabel = new javax.swing.JLabel();
		findField = new javax.swing.JTextField();
		replaceButton = new javax.swing.JButton();
		replaceButtonAll = new javax.swing.JButton();
		
		// With no layout manager, every component is placed by the fixed setBounds calls below;
		// setVisible later sizes the dialog to 500 by 200 to hold them.
		getContentPane().setLayout(null);
		
		// Every title, label, tooltip, message and font name in this class is produced by
		// decryptString at run time.
		setTitle(decryptString(""));
		setResizable(false);
		// Each listener is built with this dialog, so it can call the static entry points for it.
		addWindowListener(new MainWindowCloseListener(this));
		
		replaceField.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		
		replaceField.addActionListener(new QuaternaryActionListener(this));
		
		getContentPane().add(replaceField);
		replaceField.setBounds(90, 50, 270, 20);
		
		replaceLabel.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		replaceLabel.setText(decryptString(""));
		getContentPane().add(replaceLabel);
		replaceLabel.setBounds(9, 50, 80, 15);
		
		replaceHintLabel.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		replaceHintLabel.setText(decryptString(""));
		getContentPane().add(replaceHintLabel);
		replaceHintLabel.setBounds(10, 80, 100, 15);
		
		getContentPane().add(separator);
		separator.setBounds(110, 90, 250, 2);
		
		cancelButton.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		cancelButton.setText(decryptString(""));
		
		cancelButton.addActionListener(new QuinaryActionListener(this));
		
		getContentPane().add(cancelButton);
		cancelButton.setBounds(390, 50, 90, 26);
		
		findButton.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		findButton.setText(decryptString(""));
		findButton.setToolTipText(decryptString(""));
		
		findButton.addActionListener(new SenaryActionListener(this));
		
		getContentPane().add(findButton);
		findButton.setBounds(390, 20, 90, 25);
		
		backwardButton.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		backwardButton.setText(decryptString(""));
		directionGroup.add(backwardButton);
		
		backwardButton.addActionListener(new SeptenaryActionListener(this));
		backwardButton.addChangeListener(new FirstChangeListener(this));
		
		getContentPane().add(backwardButton);
		backwardButton.setBounds(170, 120, 80, 23);
		
		forwardButton.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		// Forward is the default direction; replaceAll also forces it before looping.
		forwardButton.setSelected(true);
		forwardButton.setText(decryptString(""));
		directionGroup.add(forwardButton);
		
		forwardButton.addChangeListener(new SecondChangeListener(this));
		
		getContentPane().add(forwardButton);
		forwardButton.setBounds(170, 140, 80, 24);
		
		optionsLabel.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		optionsLabel.setText(decryptString(""));
		getContentPane().add(optionsLabel);
		
		optionsLabel.setBounds(250, 100, 100, 15);
		
		directionLabel.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		directionLabel.setText(decryptString(""));
		getContentPane().add(directionLabel);
		directionLabel.setBounds(160, 100, 60, 15);
		
		matchCase.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		matchCase.setText(decryptString(""));
		
		matchCase.addChangeListener(new ThirdChangeListener(this));
		
		getContentPane().add(matchCase);
		matchCase.setBounds(260, 120, 120, 23);
		
		wholeWord.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		wholeWord.setText(decryptString(""));
		
		wholeWord.addChangeListener(new FourthChangeListener(this));
		
		getContentPane().add(wholeWord);
		wholeWord.setBounds(260, 140, 210, 23);
		
		findLabel.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		findLabel.setText(decryptString(""));
		getContentPane().add(findLabel);
		findLabel.setBounds(10, 20, 80, 15);
		
		findField.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		
		findField.addActionListener(new PrimaryActionListener(this));
		
		getContentPane().add(findField);
		findField.setBounds(90, 20, 270, 20);
		
		replaceButton.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		replaceButton.setText(decryptString(""));
		
		replaceButton.addActionListener(new SecondaryActionListener(this));
		
		getContentPane().add(replaceButton);
		replaceButton.setBounds(390, 80, 90, 26);
		
		replaceButtonAll.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
		replaceButtonAll.setText(decryptString(""));
		
		replaceButtonAll.addActionListener(new TertiaryActionListener(this));
		
		getContentPane().add(replaceButtonAll);
		replaceButtonAll.setBounds(390, 110, 90, 26);
		
		pack();
	}
    
    /** Restarts the search from the caret */
    private void restartFind(java.awt.event.ActionEvent evt) {
	// Resetting position makes the search start from the caret or selection again, instead of
	// continuing from the last match.
	position = -1;
	findInDirection();
    }
    
    /** Restarts the search from the caret */
    private void restartSearch(java.awt.event.ActionEvent evt) {
	position = -1;
	findInDirection();
    }
    
    /** Replaces every occurrence from the start of the document */
    private void replaceAll(java.awt.event.ActionEvent evt) {
	if (findField.getText().length() == 0) return; // an empty text matches everywhere and would never finish
	// Starting at offset 0 in the forward direction sweeps the document once. Each
	// replaceSelection call replaces the current match and selects the next. The caret lands after
	// the inserted text, so a replacement that contains the find text is not matched again.
	target.setCaretPosition(0);
	forwardButton.setSelected(true);
	// Cleared here because an earlier search may have left it set, which would end the loop after
	// a single pass.
	finished = false;
	do {
	    replaceSelection(evt);
	    if (loopGuard != 0) break;
	} while (!finished);
	
    }
    
    /** Replaces the current selection and searches for the next occurrence */
    private void replaceSelection(java.awt.event.ActionEvent evt) {
	
	// With nothing selected, the first match is found and selected before replacing; an existing
	// selection is replaced as it stands, without being compared to the find text.
	if (loopGuard == 0) {
		
		if (target.getSelectedText() == null) {
			position = -1;
			findInDirection();
		} else
		if (target.getSelectedText().equals("")) {
			position = -1;
			findInDirection();
		}
		// No match remains, so nothing is replaced.
		if (finished) return;
		
	} else {
		
		// On this path the search runs without first resetting position.
		findInDirection();
		
	}
	
	// On the usual path, style-preserving replacement applies only to a DefaultStyledDocument; any
	// other document takes the plain replaceSelection.
	boolean styled = loopGuard == 0
			? target.getDocument() instanceof javax.swing.text.DefaultStyledDocument
			: finished;
	
	if (!styled) {
		
		target.replaceSelection(replaceField.getText());
		
	} else {
		// Records the attributes of the character at the selection start before the replacement
		// removes it.
		int offset = target.getSelectionStart();
		
		javax.swing.text.DefaultStyledDocument document = (javax.swing.text.DefaultStyledDocument) target.getDocument();
		
		javax.swing.text.Element element = document.getCharacterElement(offset);
		
		javax.swing.text.AttributeSet set = element.getAttributes();
		
		target.replaceSelection(replaceField.getText());
		
		// Re-reads the character element at the same offset after insertion; its end offset bounds
		// the range restyled below.
		element = ((javax.swing.text.DefaultStyledDocument) target.getDocument()).getCharacterElement(offset);
		
		// keep the formatting of the replaced text
		if (set.getAttributeCount() > 1) {
			// Replace mode true drops whatever attributes the insertion picked up and restores the
			// recorded set from the offset to that element's end. For example, replacing a bold
			// 'cat' at offset 10 restyles from 10 onward with the bold set. A set holding one
			// attribute or none is left as inserted.
			document.setCharacterAttributes(offset, element.getEndOffset() - offset, set, true);
		}
		
		if (loopGuard != 0) {
			target.replaceSelection(replaceField.getText());
		}
		
	}
	
	// Searching right after replacing leaves the next match selected for the following call, which
	// replaceAll's loop depends on; at the end of the document the search sets finished instead.
	position = -1;
	findInDirection();
    }
    
    private void onDirectionChanged(javax.swing.event.ChangeEvent evt) {
	
    }
    
    private void onForwardChanged(javax.swing.event.ChangeEvent evt) {
	
		
    }
    
    private void onMatchCaseChanged(javax.swing.event.ChangeEvent evt) {
	
    }
    
    private void onWholeWordChanged(javax.swing.event.ChangeEvent evt) {
	
		
    }
    
    private void onReplaceFieldAction(java.awt.event.ActionEvent evt) {
    }
    
    /** Closes the dialog */
    private void onCancel(java.awt.event.ActionEvent evt) {
	setVisible(false);
    }
    
    /** Searches for the next occurrence from the caret */
    private void onFindNext(java.awt.event.ActionEvent evt) {
	position = -1;
	findInDirection();
    }
    
    /** Closes the dialog */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {
	setVisible(false);
    }

    // Entry points for the listener classes, which cannot reach the private handlers
    static void onWindowClosing(FindReplaceDialog dialog, java.awt.event.WindowEvent evt) {
	dialog.onWindowClosing(evt);
    }
    
    static void restartFind(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) {
	dialog.restartFind(evt);
    }
    
    static void restartSearch(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) {
	dialog.restartSearch(evt);
    }
    
    static void replaceAll(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) {
	dialog.replaceAll(evt);
    }
    
    static void replaceSelection(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) {
	dialog.replaceSelection(evt);
    }
    
    static void onReplaceFieldAction(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) {
	dialog.onReplaceFieldAction(evt);
    }
    
    static void onCancel(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) {
	dialog.onCancel(evt);
    }
    
    static void onFindNext(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) {
	dialog.onFindNext(evt);
    }
    
    static void onDirectionChanged(FindReplaceDialog dialog, javax.swing.event.ChangeEvent evt) {
	dialog.onDirectionChanged(evt);
    }
    
    static void onForwardChanged(FindReplaceDialog dialog, javax.swing.event.ChangeEvent evt) {
	dialog.onForwardChanged(evt);
    }
    
    static void onMatchCaseChanged(FindReplaceDialog dialog, javax.swing.event.ChangeEvent evt) {
	dialog.onMatchCaseChanged(evt);
    }
    
    static void onWholeWordChanged(FindReplaceDialog dialog, javax.swing.event.ChangeEvent evt) {
	dialog.onWholeWordChanged(evt);
    }
     
    public void setVisible(boolean state) {
		
		if (loopGuard == 0) { 
			if (state) {
				// The size is set first, so getBounds returns the new width when centring on the
				// parent. For example, a parent at x 100 that is 800 wide gives 100 + 400 - 250 =
				// 250 for the 500-wide dialog.
				setSize(500, 200);
						setLocation(
							(int)((getParent().getBounds().getX() + (getParent().getBounds().getWidth() / 2) - (getBounds().getWidth() / 2))),
							(int)((getParent().getBounds().getY() + (getParent().getBounds().getHeight() / 2) - (getBounds().getHeight() / 2)))
						);
				}
			super.setVisible(state);
	}
		// Hiding returns right after super.setVisible; only showing moves focus to the find field.
		if (!state) return;
	findField.requestFocus();
    }
    
    public void setTarget(javax.swing.text.JTextComponent target) {
	// position keeps its value across a target change; the find handlers reset it before each
	// search.
	this.target = target;
    }
    
    public void findInDirection() {
		
	if (loopGuard == 0) {
		// Focusing the target lets the selection made by the search be painted while the dialog is
		// open.
		if (target != null) target.grabFocus();
	}
	
	boolean selected = wholeWord.isSelected();
	
	// Whole-word search takes precedence over plain text, and direction decides within each;
	// selected is reused to hold the backward choice for the plain search.
	if (loopGuard == 0) {
		if (selected) {
			if (loopGuard == 0) {
				if (backwardButton.isSelected()) {
					findWholeWordBackward();
					if (loopGuard == 0) return;
					HTMLEditor.guardCounter++;
				}
			}
			
			findWholeWordForward();
			if (loopGuard == 0) return;
		}
		
		selected = backwardButton.isSelected();
	}
	
	if (selected) {
		findBackward();
		if (loopGuard == 0) return;
	}
	
	findForward();
    }
    
    public void findForward() {
	
		
	try {
	    
	    while(true) {
		finished = false;
		
		if (loopGuard != 0) break;
		
		// A fresh search starts at the caret. A continued one stops once position passes the
		// document's end position, showing a message and setting finished.
		if (position == -1) {
			position = target.getCaretPosition();
		} else if (position >= target.getDocument().getEndPosition().getOffset()) {
			// SHOW MESSAGE
			JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
			finished = true;
			return;
		}
		
		// The search works one paragraph at a time: it reads the paragraph containing position and
		// searches it from position's offset within that paragraph.
		int paragraphStart = Utilities.getParagraphElement(target, position).getStartOffset();
		int paragraphEnd = Utilities.getParagraphElement(target, position).getEndOffset();
		
		String paragraphText = target.getText(paragraphStart, paragraphEnd - paragraphStart);
		
		int indexOf = -1;
		
		if (matchCase.isSelected()) {
		    indexOf = paragraphText.indexOf(findField.getText(), position - paragraphStart);
		    if (loopGuard != 0) indexOf = paragraphText.toLowerCase().indexOf(findField.getText().toLowerCase(), position - paragraphStart);
		} else {
		    // Both sides are lower-cased, so 'Cat' finds 'cAT'.
		    indexOf = paragraphText.toLowerCase().indexOf(findField.getText().toLowerCase(), position - paragraphStart);
		}
		
		if (indexOf != -1) {
		    // Example: paragraph 'cat dog' at offset 0, caret at 0, searching 'dog': indexOf gives
		    // 4, so 4 to 7 is selected and position becomes 7.
		    target.select(paragraphStart + indexOf, paragraphStart + indexOf + findField.getText().length());
		    position = paragraphStart + indexOf + findField.getText().length();
		    break;
		}
		
		// No match from here in this paragraph, so step one character and retry. Once position
		// passes the paragraph's end, the next iteration reads the following paragraph from its
		// start.
		position++;
		
		if (loopGuard != 0) break;
	    }
	    
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
    
    public void findBackward() {
		
	try {
	    
	    while(true) {
		finished = false;
		
		if (loopGuard != 0) break;
		
		if (position == -1) {
			position = target.getSelectionStart();
			// The slice read below includes the character at position, so a one-character
			// selection would match itself; stepping back avoids that. A longer text cannot fit in
			// a slice that ends one character into the selection.
			if (findField.getText().length() == 1) {
				position--;
			}
		} else if (position <= target.getDocument().getStartPosition().getOffset()) {
			JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
			finished = true;
			return;
		}
		
		int paragraphStart = Utilities.getParagraphElement(
			loopGuard == 0 ? target : findField, 
			position).getStartOffset();
		
		int paragraphEnd = Utilities.getParagraphElement(target, position).getEndOffset();
		
		if (loopGuard == 0) {
			// Stops with the end message when the slice from the paragraph start through position
			// would be no longer than the document's start offset.
			if (position - paragraphStart + 1 <= target.getDocument().getStartPosition().getOffset()) {
				JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
				finished = true;
				return;
			}
		}
		
		// Reads from the paragraph start through position inclusive; lastIndexOf then finds the
		// match nearest to position.
		String paragraphText = target.getText(paragraphStart, position - paragraphStart + 1);
		
		int lastIndexOf = -1;
		
		if (matchCase.isSelected()) {
		    lastIndexOf = paragraphText.lastIndexOf(findField.getText());
		    if (loopGuard != 0) {
				lastIndexOf = paragraphText.toLowerCase().lastIndexOf(findField.getText().toLowerCase());
			}
		} else {
		    lastIndexOf = paragraphText.toLowerCase().lastIndexOf(findField.getText().toLowerCase());
		}
		
		if (loopGuard == 0) {
			
			if (lastIndexOf == -1) {
			    // No match, so shorten the slice by one and retry, stopping at the document start.
			    position--;
			    if (loopGuard == 0) {
					if (position <= target.getDocument().getStartPosition().getOffset()) {
						// SHOW MESSAGE
						JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
						finished = true;
					return;
				    }
				}
			} else {
			    target.select(paragraphStart + lastIndexOf, paragraphStart + lastIndexOf + findField.getText().length());
			    // Example: in 'ab ab ab' with the last 'ab' selected at 6, the slice is 'ab ab a',
			    // lastIndexOf gives 3, so 3 to 5 is selected and position becomes 3 - 2 = 1.
			    position = paragraphStart + lastIndexOf - findField.getText().length();
			    break;
			}
			
		}
		
		if (loopGuard != 0) break;
	    }
	    
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
    
    public void findWholeWordForward() {
	// the word search keeps its own position and leaves the field untouched
	int position = -1;
		
	try {
	    
	    while (true) {
		finished = false;
		
		if (loopGuard != 0) break;
		
		if (position == -1) {
			position = target.getCaretPosition();
		}
			
		if (position >= target.getDocument().getEndPosition().getOffset()) {
			// SHOW MESSAGE
			JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
			finished = true;
			return;
		}
		
		// Utilities gives the boundaries of the word around position, so the scan moves word by
		// word; runs of whitespace count as words and are skipped below.
		int wordStart = Utilities.getWordStart(target, position);
		int wordEnd = Utilities.getWordEnd(target, position);
		
		String word = target.getText(wordStart, wordEnd - wordStart);
		
		if (word == null) {
		    return;
		}
		
		// A whitespace-only word that reaches the document's last offset means no words remain.
		if (wordEnd == target.getDocument().getLength()) {
		    
			if (word.trim().equals("")) {
				// SHOW MESSAGE
				JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
				finished = true;
				return;
			}
		    
		}
		
		if (wordStart == target.getDocument().getLength()) {
			// SHOW MESSAGE
			JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
			finished = true;
			return;
		}
		
		if (target.getDocument().getLength() < target.getCaretPosition()) {
			continue;
		}
		
		if (word.trim().equals("")) {
			// Jumping by the run's length lands on the first character after it.
			position = position + word.length();
			if (position >= target.getDocument().getEndPosition().getOffset()) {
				// SHOW MESSAGE
				JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
				finished = true;
				return;
			}
			
			continue;
		}
		
		if (matchCase.isSelected()) {
		    
			if (word.equals(findField.getText())) {
				// Example: in 'cat dog' from caret 0, searching 'dog': 'cat' (0 to 3) fails and
				// position moves to 3, the space (3 to 4) is skipped to 4, and 'dog' (4 to 7) is
				// selected.
				target.select(Math.min(wordStart, wordEnd), Math.max(wordStart, wordEnd));
				position = position + word.length();
				if (position >= target.getDocument().getEndPosition().getOffset()) {
					// SHOW MESSAGE
					JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
					finished = true;
					return;
				}
				break;
			}
			
			position = position + word.length();
			if (position >= target.getDocument().getEndPosition().getOffset()) {
				// SHOW MESSAGE
				JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
				finished = true;
				return;
			}
			
		} else {
				
			// The find text must equal the whole word, ignoring case; a part of a word never
			// matches.
			if (word.equalsIgnoreCase(findField.getText())) {
				target.select(Math.min(wordStart, wordEnd), Math.max(wordStart, wordEnd));
				position = position + word.length();
				if (position >= target.getDocument().getEndPosition().getOffset()) {
					// SHOW MESSAGE
					JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
					finished = true;
					return;
				}
				break;
		    }
			
			position = position + word.length();
			if (position >= target.getDocument().getEndPosition().getOffset()) {
				// SHOW MESSAGE
				JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
				finished = true;
				return;
			}
			
		}
		
		if (loopGuard != 0) break;
	    }
	    
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
    
    public void findWholeWordBackward() {
	// the word search keeps its own position and leaves the field untouched
	int position = -1;
	
	try {
	    
	    while(true) {
		finished = false;
		
		if (loopGuard != 0) break;
		
		if (position == -1) {
			// Starting one character before the selection start keeps the currently selected word
			// from matching again.
			position = target.getSelectionStart() - 1 ;
		}
		
		if (position <= target.getDocument().getStartPosition().getOffset()) {
			// SHOW MESSAGE
			JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
			finished = true;
			return;
		}
		
		int wordStart = Utilities.getWordStart(target, position);
		int wordEnd = Utilities.getWordEnd(target, position);
		
		
		String word = target.getText(wordStart, wordEnd - wordStart);
		
		if (word == null) {
		    return;
		}
		
		if (target.getDocument().getLength() < target.getCaretPosition()) {
			continue;
		}
		
		// Whitespace runs step back by their length; a failed word steps back by its length plus
		// one, landing before that word.
		if (word.trim().equals("")) {
			position = position - word.length();
			continue;
		}
		
		if (matchCase.isSelected()) {
			if (word.equals(findField.getText())) {
				target.select(Math.min(wordStart, wordEnd), Math.max(wordStart, wordEnd));
				// Example: in 'cat dog' with 'dog' selected at 4, searching 'cat' starts at 3,
				// where the word is the space, so position drops to 2, inside 'cat' (0 to 3),
				// which is selected.
				position = position - word.length() - 1;
				break;
			}
		    
			position = position - word.length() - 1;
			if (position <= target.getDocument().getStartPosition().getOffset()) {
				// SHOW MESSAGE
				JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
				finished = true;
				return;
			}
			
		} else {
				
			if (word.equalsIgnoreCase(findField.getText())) {
				target.select(Math.min(wordStart, wordEnd), Math.max(wordStart, wordEnd));
				position = position - word.length() - 1;
				break;
			}
				
			position = position - word.length() - 1;
			if (position <= target.getDocument().getStartPosition().getOffset()) {
				// SHOW MESSAGE
				JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
				finished = true;
				return;
			}
		    
		}
		
		if (loopGuard != 0) break;
	    }
	    
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
	// Builds the dialog over a new frame and shows it modally; no target is set.
	new FindReplaceDialog(new javax.swing.JFrame(), true).show();
    }
    
	private static String decryptString(String s) {
		// XORs each character with a key character picked by its index modulo 5, so the key
		// repeats every five characters and a second pass restores the input; the result has the
		// same length as the input.
		char[] decryptedChars = s.toCharArray();
		for (int i = 0, m = decryptedChars.length; i < m; i++) {
			switch (i % 5) {
				case 0:
					decryptedChars[i] = (char) (decryptedChars[i] ^ '#');
					break;
				case 1:
					decryptedChars[i] = (char) (decryptedChars[i] ^ 'L');
					break;
				case 2:
					decryptedChars[i] = (char) (decryptedChars[i] ^ '`');
					break;
				case 3:
					decryptedChars[i] = (char) (decryptedChars[i] ^ 'i');
					break;
				default:
					decryptedChars[i] = (char) (decryptedChars[i] ^ '\'');
			}
		}
		return new String(decryptedChars);
	}
}
