/*
 * Forwards each action event from the control it is registered on to the dialog's cancelEdit
 * method, unchanged.
 */
package obnotia.administration.editors;

class CssStyleCancelListener implements java.awt.event.ActionListener{

    
    CssStyleCancelListener(CssStyleDialog dialog){
        adaptee=dialog;
    }

    private final CssStyleDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        adaptee.cancelEdit(e);
    
    }

}
