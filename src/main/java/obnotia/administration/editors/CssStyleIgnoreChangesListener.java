/*
 * Passes each action event it receives, unchanged, to ignoreEditAction on the CssStyleDialog
 * supplied at construction.
 */
package obnotia.administration.editors;

class CssStyleIgnoreChangesListener implements java.awt.event.ActionListener{

    
    CssStyleIgnoreChangesListener(CssStyleDialog dialog){
        adaptee=dialog;
    }

    private final CssStyleDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        adaptee.ignoreEditAction(e);
    
    }

}
