package obnotia.administration.editors;

class AttributeEditorCancelListener implements java.awt.event.ActionListener{
    
    /**
     * constructor - store reference to the object we are a listener of
     */
    
    
    AttributeEditorCancelListener(AttributeEditorDialog dialog){
        adaptee=dialog;
    }
    
    private final AttributeEditorDialog adaptee;
    
    
    public void actionPerformed(java.awt.event.ActionEvent e){
        AttributeEditorDialog.accessOnOk(adaptee, e);
        
    }
    
}
