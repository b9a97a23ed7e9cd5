package obnotia.administration.editors;

class SelectOptionsAddRowListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    SelectOptionsAddRowListener(SelectOptionsDialog dialog){
        adaptee=dialog;
    }

    private final SelectOptionsDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        SelectOptionsDialog.forwardAddRow(adaptee, e);
    
    }

}
