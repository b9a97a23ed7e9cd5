/*
 * Gives a Swing list a fixed list of eight strings, each decoded once in the constructor and
 * returned by getElementAt.
 */
package obnotia.administration.editors;

import javax.swing.AbstractListModel;

class EightItemListModel extends AbstractListModel
{
	String[ ] items;
	private final EditorEventRouter parent;

	EightItemListModel(final EditorEventRouter parent)
	{
		this.parent = parent;
		items = new String[ ]{
			decode( ""),
			decode( ""),
			decode( ""),
			decode( ""),
			decode( ""),
			decode( ""),
			decode( ""),
			decode( "")
		};
	}

	public int getSize()
	{
		return items.length;
	}

	public Object getElementAt(int index)
	{
		return items[index];
	}   
	
	/**
	 * XORs each character with one of five fixed keys, picked by position mod 5; index 7, for
	 * example, uses the third key. The early return stops the do-while from reading index 0 of an
	 * empty array.
	 */
	private static String decode(final String enc){
	    final char[] buffer = enc.toCharArray();
	    int idx = 0;
	    if (buffer.length == 0) return "";
	    do {
	        int key;
	        switch (idx % 5) {
	            case 0: key = 47; break;
	            case 1: key = 126; break;
	            case 2: key = 118; break;
	            case 3: key = 7; break;
	            default: key = 60; break;
	        }
	        buffer[idx] = (char) (buffer[idx] ^ key);
	    } while (++idx < buffer.length);
	    return new String(buffer);
	} 
}
