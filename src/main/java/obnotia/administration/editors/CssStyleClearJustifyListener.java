/*
 * Passes each action event it receives, unchanged, to ignoreActionEvent on the CssStyleDialog
 * supplied at construction.
 */
package obnotia.administration.editors;

class CssStyleClearJustifyListener implements java.awt.event.ActionListener{

    
    CssStyleClearJustifyListener(CssStyleDialog dialog){
        adaptee=dialog;
    }

    private final CssStyleDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        adaptee.ignoreActionEvent(e);
    
    }

}
