/*
 * Wraps a call to editor.runDeferredUpdate as a Runnable so it can be handed to any code that
 * takes one.
 */
package obnotia.administration.editors;

class EditorCallTask
        implements Runnable {
    private final HTMLEditor editor;

    EditorCallTask(HTMLEditor editor) {
        this.editor = editor;
    }

    public void run() {
        editor.runDeferredUpdate();
    }

}
