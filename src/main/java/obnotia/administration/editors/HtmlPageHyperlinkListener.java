/*
 * Forwards every hyperlink event, of any type, to HtmlPageDialog.forwardHyperlink along with the
 * dialog given at construction; no filtering happens here.
 */
package obnotia.administration.editors;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HtmlPageHyperlinkListener implements HyperlinkListener{

    HtmlPageHyperlinkListener(HtmlPageDialog dialog){
        adaptee=dialog;
    }

    private final HtmlPageDialog adaptee;

    
    public void hyperlinkUpdate(HyperlinkEvent e){
        HtmlPageDialog.forwardHyperlink(adaptee, e);
    
    }

}
