/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchIgnore together with the dialog given to the constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesIgnoreChangesListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesIgnoreChangesListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchIgnore(adaptee, e);
    
    }

}
