/*
 * Forwards the window-closing event of a bookmark properties dialog to the dialog's static
 * handleWindowClose, passing the owning dialog along with the event.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class BookmarkDialogCloseHandler extends WindowAdapter {
	   private final BookmarkPropertiesDialog owner;
	   BookmarkDialogCloseHandler(BookmarkPropertiesDialog owner){
		   this.owner=owner;
	   }      
	    public void windowClosing(WindowEvent windowevent) {
	    	BookmarkPropertiesDialog.handleWindowClose(this.owner, windowevent);
	    } 	
}
