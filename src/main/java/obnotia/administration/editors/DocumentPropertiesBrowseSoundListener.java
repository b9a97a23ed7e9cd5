/*
 * Hands each action event it receives, unchanged, to the static
 * DocumentPropertiesDialog.dispatchBrowseBackgroundSound together with the dialog given to the
 * constructor.
 */
package obnotia.administration.editors;

class DocumentPropertiesBrowseSoundListener implements java.awt.event.ActionListener{

    
    DocumentPropertiesBrowseSoundListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }

    private final DocumentPropertiesDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchBrowseBackgroundSound(adaptee, e);
    
    }

}
