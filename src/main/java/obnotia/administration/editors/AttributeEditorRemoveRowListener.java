package obnotia.administration.editors;

class AttributeEditorRemoveRowListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    AttributeEditorRemoveRowListener(AttributeEditorDialog dialog){
        adaptee=dialog;
    }

    private final AttributeEditorDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        AttributeEditorDialog.accessOnRemoveRow(adaptee, e);
    
    }

}
