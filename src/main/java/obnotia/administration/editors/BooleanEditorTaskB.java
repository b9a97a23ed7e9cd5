/*
 * Wraps a call to editor.applyDeferredOption as a Runnable; run passes the flag given at
 * construction, or any value later stored in the package-visible field.
 */
package obnotia.administration.editors;

class BooleanEditorTaskB
        implements Runnable {
    boolean flag;
    private final HTMLEditor editor;

    BooleanEditorTaskB(HTMLEditor editor, boolean flag) {
        this.editor = editor;
        this.flag = flag;
    }

    public void run() {
        editor.applyDeferredOption(flag);
    }

}
