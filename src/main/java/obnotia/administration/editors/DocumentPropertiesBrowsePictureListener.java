package obnotia.administration.editors;

 /**
  * adapter that connects event from PictureBrowse Button to the appropriate method
  */

class DocumentPropertiesBrowsePictureListener implements java.awt.event.ActionListener{
    
    private final DocumentPropertiesDialog adaptee;
    
    /**
     * constructor - store reference to the object we are a listener of
     */

    DocumentPropertiesBrowsePictureListener(DocumentPropertiesDialog dialog){
        adaptee=dialog;
    }



    public void actionPerformed(java.awt.event.ActionEvent e){
        DocumentPropertiesDialog.dispatchBrowsePictureSrc(adaptee, e);
    
    }


}
