package obnotia.administration.editors;

class ResizeHandlerVAlignListener implements java.awt.event.ActionListener{

    /**
     * constructor - store reference to the object we are a listener of
     */

    ResizeHandlerVAlignListener(ResizeHandler handler){
        adaptee=handler;
    }

    private final ResizeHandler adaptee;


    public void actionPerformed(java.awt.event.ActionEvent e){
        ResizeHandler.dispatchCancel(adaptee, e);
    
    }

}
