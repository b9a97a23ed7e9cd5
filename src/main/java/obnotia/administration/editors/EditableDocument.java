/*
 * Stores editor text in a gap buffer and inserts strings into it, returning an undo edit built
 * from the insert's offset and length. Two static helpers let other code reach the buffer's
 * protected position-tracking methods through a given instance.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.GapContent;
import javax.swing.undo.UndoableEdit;

public class EditableDocument extends GapContent
{
	public EditableDocument(int length)
	{
		super(length);
	}

	public UndoableEdit insertString(int offset, String s) throws BadLocationException
	{
		int flag = EditorDocument.flag;
		// When the shared flag is zero, offsets past the current length are rejected; when it is
		// nonzero, neither bound is checked.
		if(flag == 0)
			if(offset > length())
				throw new BadLocationException(decryptString(""), length());
		if(flag != 0 ? true : offset >= 0)
		{
			char chars[] = s.toCharArray();
			replace(offset, 0, chars, chars.length);
			// The edit gets the insert offset and the inserted length, so inserting "ab" at 5
			// records offset 5 and length 2.
			return new RemoveTextEdit(this, offset, s.length());
		}
		throw new BadLocationException(decryptString(""), length());
	}

	/**
	 * Exposes GapContent's protected getPositionsInRange as a static call on the given content.
	 */
	static Vector positionsInRange(EditableDocument content, Vector positions, int offset, int length)
	{
		return content.getPositionsInRange(positions, offset, length);
	}

	static void updateUndoPositions(EditableDocument content, Vector positions, int offset, int length)
	{
		content.updateUndoPositions(positions, offset, length);
	}

	// XOR-decodes an obfuscated string literal
	private static String decryptString(String s) {
		char[] c = s.toCharArray();
		int len = c.length;
		int i = 0;
		if (c.length == 0) return "";
		do {
			// Each character is combined with one of five key values, picked by its index modulo
			// 5.
			c[i] = (char) (c[i] 
					^ (char)differ(i % 5));
			i++;
		} while(i < len);
		return new String(c);
	}
	
	private static int differ(int position) {
		switch(position) {
		case 0:return 91;
		case 1:return 48;
		case 2:return 18;
		case 3:return 28;
		default:return 0x007A;
		}
	}
}
