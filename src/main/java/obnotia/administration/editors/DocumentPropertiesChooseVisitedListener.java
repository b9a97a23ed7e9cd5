/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchChooseVisitedColor together with the dialog given to the
 * constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesChooseVisitedListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesChooseVisitedListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchChooseVisitedColor(adaptee, e);
    
    }

}
