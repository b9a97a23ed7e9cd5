/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchChooseBackgroundColor together with the dialog given to the
 * constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesChooseBackgroundListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesChooseBackgroundListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchChooseBackgroundColor(adaptee, e);
    
    }

}
