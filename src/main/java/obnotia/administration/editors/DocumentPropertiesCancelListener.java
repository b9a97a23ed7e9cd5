/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchCancel together with the dialog given to the constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesCancelListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesCancelListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchCancel(adaptee, e);
    
    }

}
