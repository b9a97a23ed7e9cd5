package obnotia.administration.editors;

class SelectOptionsEditTextListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    SelectOptionsEditTextListener(SelectOptionsDialog dialog){
        adaptee=dialog;
    }

    private final SelectOptionsDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        SelectOptionsDialog.forwardEditSelectedCell(adaptee, e);
    
    }

}
