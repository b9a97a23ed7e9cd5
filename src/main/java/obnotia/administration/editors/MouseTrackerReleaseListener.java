/*
 * Sends each mouse release, with the tracker given at construction, to
 * MouseTracker.dispatchRelease; other mouse events fall to MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseTrackerReleaseListener extends MouseAdapter{
    
    MouseTrackerReleaseListener(MouseTracker tracker){adaptee=tracker;}
        
    private final MouseTracker adaptee;
        
    public void mouseReleased(MouseEvent e){
        MouseTracker.dispatchRelease(adaptee, e);
    }
    
}
