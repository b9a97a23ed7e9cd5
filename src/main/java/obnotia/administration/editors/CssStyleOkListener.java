/*
 * Forwards each action event from the control it is registered on to the dialog's confirmEdit
 * method, unchanged.
 */
package obnotia.administration.editors;

class CssStyleOkListener implements java.awt.event.ActionListener{

    
    CssStyleOkListener(CssStyleDialog dialog){
        adaptee=dialog;
    }

    private final CssStyleDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        adaptee.confirmEdit(e);
    
    }

}
