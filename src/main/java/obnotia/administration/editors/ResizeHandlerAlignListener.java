package obnotia.administration.editors;

class ResizeHandlerAlignListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    ResizeHandlerAlignListener(ResizeHandler handler){
        adaptee=handler;
    }

    private final ResizeHandler adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        ResizeHandler.dispatchTypeChanged(adaptee, e);
    
    }

}
