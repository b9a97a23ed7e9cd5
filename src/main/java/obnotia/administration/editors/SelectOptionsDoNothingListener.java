package obnotia.administration.editors;

class SelectOptionsDoNothingListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    SelectOptionsDoNothingListener(SelectOptionsDialog dialog){
        adaptee=dialog;
    }

    private final SelectOptionsDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        SelectOptionsDialog.forwardDoNothing(adaptee, e);
    
    }

}
