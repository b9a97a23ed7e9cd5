/*
 * Passes each action event it receives, unchanged, to chooseBackgroundColor on the CssStyleDialog
 * supplied at construction.
 */
package obnotia.administration.editors;

class CssStyleChooseBgListener implements java.awt.event.ActionListener{

    
    CssStyleChooseBgListener(CssStyleDialog dialog){
        adaptee=dialog;
    }

    private final CssStyleDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        adaptee.chooseBackgroundColor(e);
    
    }

}
