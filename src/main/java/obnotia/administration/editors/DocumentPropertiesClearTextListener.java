/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchClearTextColor together with the dialog given to the
 * constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesClearTextListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesClearTextListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchClearTextColor(adaptee, e);
    
    }

}
