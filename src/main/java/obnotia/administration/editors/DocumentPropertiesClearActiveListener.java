/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchClearActiveColor together with the dialog given to the
 * constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesClearActiveListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesClearActiveListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchClearActiveColor(adaptee, e);
    
    }

}
