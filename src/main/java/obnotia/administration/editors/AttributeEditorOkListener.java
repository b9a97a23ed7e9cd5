package obnotia.administration.editors;

class AttributeEditorOkListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */


    AttributeEditorOkListener(AttributeEditorDialog dialog){
        adaptee=dialog;
    }

    private final AttributeEditorDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        AttributeEditorDialog.accessOnCancel(adaptee, e);
    
    }

}
