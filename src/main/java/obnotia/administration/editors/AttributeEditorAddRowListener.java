package obnotia.administration.editors;

class AttributeEditorAddRowListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    AttributeEditorAddRowListener(AttributeEditorDialog dialog){
        adaptee=dialog;
    }

    private final AttributeEditorDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        AttributeEditorDialog.accessOnAddRow(adaptee, e);
    
    }

}
