/*
 * Passes each action event it receives, unchanged, to ignoreTextAction on the CssStyleDialog
 * supplied at construction.
 */
package obnotia.administration.editors;

class CssStyleChooseFontListener implements java.awt.event.ActionListener{

    
    CssStyleChooseFontListener(CssStyleDialog dialog){
        adaptee=dialog;
    }

    private final CssStyleDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        adaptee.ignoreTextAction(e);
    
    }

}
