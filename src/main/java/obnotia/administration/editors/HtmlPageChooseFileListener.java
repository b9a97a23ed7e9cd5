package obnotia.administration.editors;

class HtmlPageChooseFileListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    HtmlPageChooseFileListener(HtmlPageDialog dialog){
        adaptee=dialog;
    }

    private final HtmlPageDialog adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        HtmlPageDialog.forwardChooseFile(adaptee, e);
    
    }

}
