/*
 * Runnable that calls refresh on the HTMLEditorFrame it was built with each time it runs.
 */
package obnotia.administration.editors;

class FrameRefresher
implements Runnable
{
    private final HTMLEditorFrame frame;

    FrameRefresher(HTMLEditorFrame ed) {
        frame = ed;
    }

    public void run() {
        frame.refresh();
    }
}
