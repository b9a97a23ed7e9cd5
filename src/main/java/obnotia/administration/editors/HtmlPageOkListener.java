package obnotia.administration.editors;

class HtmlPageOkListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    HtmlPageOkListener(HtmlPageDialog dialog){
        adaptee=dialog;
    }

    private final HtmlPageDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        HtmlPageDialog.forwardOk(adaptee, e);
    
    }

}
