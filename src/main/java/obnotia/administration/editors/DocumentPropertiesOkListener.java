/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchAccept together with the dialog given to the constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesOkListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesOkListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchAccept(adaptee, e);
    
    }

}
