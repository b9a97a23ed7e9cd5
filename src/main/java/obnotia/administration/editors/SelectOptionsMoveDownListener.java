package obnotia.administration.editors;

class SelectOptionsMoveDownListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    SelectOptionsMoveDownListener(SelectOptionsDialog dialog){
        adaptee=dialog;
    }

    private final SelectOptionsDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        SelectOptionsDialog.forwardMoveRowDown(adaptee, e);
    
    }

}
