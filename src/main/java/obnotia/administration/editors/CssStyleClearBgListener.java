/*
 * Passes each action event it receives, unchanged, to clearBackgroundColor on the CssStyleDialog
 * supplied at construction.
 */
package obnotia.administration.editors;

class CssStyleClearBgListener implements java.awt.event.ActionListener{

    
    CssStyleClearBgListener(CssStyleDialog dialog){
        adaptee=dialog;
    }

    private final CssStyleDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        adaptee.clearBackgroundColor(e);
    
    }

}
