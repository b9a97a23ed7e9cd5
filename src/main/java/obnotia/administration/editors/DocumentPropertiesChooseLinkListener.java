/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchChooseLinkColor together with the dialog given to the
 * constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesChooseLinkListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesChooseLinkListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchChooseLinkColor(adaptee, e);
    
    }

}
