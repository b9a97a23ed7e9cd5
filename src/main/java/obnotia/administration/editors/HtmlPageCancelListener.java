package obnotia.administration.editors;

class HtmlPageCancelListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    HtmlPageCancelListener(HtmlPageDialog dialog){
        adaptee=dialog;
    }

    private final HtmlPageDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        HtmlPageDialog.forwardCancel(adaptee, e);
    
    }

}
