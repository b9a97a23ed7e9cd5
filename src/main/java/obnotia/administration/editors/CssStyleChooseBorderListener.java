/*
 * Passes each action event it receives, unchanged, to chooseBorderColor on the CssStyleDialog
 * supplied at construction.
 */
package obnotia.administration.editors;

class CssStyleChooseBorderListener implements java.awt.event.ActionListener{

    
    CssStyleChooseBorderListener(CssStyleDialog dialog){
        adaptee=dialog;
    }

    private final CssStyleDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        adaptee.chooseBorderColor(e);
    
    }

}
