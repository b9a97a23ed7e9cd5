/*
 * Sends each mouse press, with the dialog given at construction, to
 * CheckBoxElementDialog.handleFocusOkButton; other mouse events fall to MouseAdapter's empty
 * defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CheckBoxElementMousePressListener extends MouseAdapter{
    
    CheckBoxElementMousePressListener(CheckBoxElementDialog dialog){adaptee=dialog;}
        
    private final CheckBoxElementDialog adaptee;
        
    public void mousePressed(MouseEvent e){
        CheckBoxElementDialog.handleFocusOkButton(adaptee, e);
    }

}
