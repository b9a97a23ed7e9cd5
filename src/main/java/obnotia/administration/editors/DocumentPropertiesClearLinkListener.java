/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchClearLinkColor together with the dialog given to the
 * constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesClearLinkListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesClearLinkListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchClearLinkColor(adaptee, e);
    
    }

}
