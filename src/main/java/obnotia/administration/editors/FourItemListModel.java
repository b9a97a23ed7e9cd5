/*
 * Gives a Swing list four fixed strings, decoded once at construction; getElementAt indexes the
 * array directly, so an index outside 0 to 3 throws.
 */
package obnotia.administration.editors;

import javax.swing.AbstractListModel;

class FourItemListModel extends AbstractListModel {
   String[ ] items;
   private final EditorEventRouter parent;

   FourItemListModel(final EditorEventRouter parent) {
      this.parent = parent;
      items = new String[ ]{
         decode( ""),
         decode( ""),
         decode( ""),
         decode( "")
      };
   }

   public int getSize() {
      return items.length;
   }

   public Object getElementAt(int index) {
      return items[index];
   }   
   
	/**
	 * Uses the same position-keyed XOR as the other list model with its own five keys. XOR is its
	 * own inverse, so applying it twice returns the input.
	 */
	private static String decode(final String enc) {
		
		final char[] buffer = enc.toCharArray();
		int idx = 0;
		if (buffer.length == 0) return "";
		do {
			int key;
			switch (idx % 5) {
				case 0: key = 16; break;
				case 1: key = 67; break;
				case 2: key = 1; break;
				case 3: key = 98; break;
				default: key = 116; break;
			}
			buffer[idx] = (char) (buffer[idx] ^ key);
		} while (++idx < buffer.length);
		return new String(buffer);
}
}
