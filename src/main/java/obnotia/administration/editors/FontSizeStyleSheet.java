/*
 * Maps HTML font size numbers, absolute or relative to base 4, onto a fixed seven-entry point-size
 * table, and maps a point size back to a 1-based table index.
 */
package obnotia.administration.editors;

import javax.swing.text.html.StyleSheet;

class FontSizeStyleSheet extends StyleSheet{

    static int[] pointSizes = { 8, 10, 12, 14, 18, 24, 36 };
	 
	/**
	 * Returns the 1-based position of the first entry at least pointSize, e.g. 13 passes 8, 10 and
	 * 12 and stops at 14, giving 4; anything above 36 gives 7.
	 */
	public static int findSizeIndex(float pointSize) { 
	    int index = 0; 
	    for(; index < pointSizes.length; index++) {
	      float comp = pointSizes[index];
	      int result = (((pointSize < comp) ? -1 : ((pointSize == comp) ? 0 : 1)));
	      if (result <= 0) { 
	    	  return index + 1; 
	    	} 
	    } 
	    return pointSizes.length;
	} 
	
	public float getPointSize(String size) {
        if (size == null)
            return 0;

        // Relative sizes offset base 4, so "+2" gives index 6 (24 points); non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        if (size.startsWith("+"))
        {
            int base =4;
            int relSize = Integer.valueOf(size.substring(1)).intValue();
            base += relSize;
            return getPointSize(base);
        }

      
       
        if (size.startsWith("-"))
        {
            int base =4;
            int relSize = Integer.valueOf(size.substring(1)).intValue();
            base += -relSize;
            return getPointSize(base);
        }

       
        int i = Integer.valueOf(size).intValue();
        
        return getPointSize(i);
    }

    public float getPointSize(int index) {
        // sizes are numbered from 1
        index--;
        // Out-of-range indexes clamp to the table ends, so 0 gives 8 and 9 gives 36.
        if (index < 0)
            return pointSizes[0];
        if(index > pointSizes.length-1) 
            return pointSizes[pointSizes.length-1];
        return pointSizes[index];
    }
}
