package obnotia.administration.editors;

class ResizeHandlerHAlignListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    ResizeHandlerHAlignListener(ResizeHandler handler){
        adaptee=handler;
    }

    private final ResizeHandler adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        ResizeHandler.dispatchOk(adaptee, e);
    
    }

}
