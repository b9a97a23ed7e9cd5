/*
 * Wraps a call to editor.applyDeferredMode as a Runnable; run passes the flag given at
 * construction, or any value later stored in the package-visible field.
 */
package obnotia.administration.editors;

class BooleanEditorTaskC
        implements Runnable {
    boolean flag;
    private final HTMLEditor editor;

    BooleanEditorTaskC(HTMLEditor editor, boolean flag) {
        this.editor = editor;
        this.flag = flag;
    }

    public void run() {
        editor.applyDeferredMode(flag);
    }

}
