/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchChooseActiveColor together with the dialog given to the
 * constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesChooseActiveListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesChooseActiveListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchChooseActiveColor(adaptee, e);
    
    }

}
