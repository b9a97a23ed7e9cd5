/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchChooseTextColor together with the dialog given to the
 * constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesChooseTextListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesChooseTextListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchChooseTextColor(adaptee, e);
    
    }

}
