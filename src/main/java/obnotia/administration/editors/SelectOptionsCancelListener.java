package obnotia.administration.editors;

class SelectOptionsCancelListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    SelectOptionsCancelListener(SelectOptionsDialog dialog){
        adaptee=dialog;
    }

    private final SelectOptionsDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        SelectOptionsDialog.forwardCancel(adaptee, e);
    
    }

}
