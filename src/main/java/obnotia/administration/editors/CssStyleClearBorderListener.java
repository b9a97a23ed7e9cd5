/*
 * Passes each action event it receives, unchanged, to clearBorderColor on the CssStyleDialog
 * supplied at construction.
 */
package obnotia.administration.editors;

class CssStyleClearBorderListener implements java.awt.event.ActionListener{

    
    CssStyleClearBorderListener(CssStyleDialog dialog){
        adaptee=dialog;
    }

    private final CssStyleDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        adaptee.clearBorderColor(e);
    
    }

}
