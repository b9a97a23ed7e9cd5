/*
 * Wraps a call to editor.applyDeferredFlag as a Runnable; run passes the flag captured at
 * construction, or whatever was later stored in the package-visible field.
 */
package obnotia.administration.editors;

class BooleanEditorTaskA
        implements Runnable {
    boolean flag;
    private final HTMLEditor editor;

    BooleanEditorTaskA(HTMLEditor editor, boolean flag) {
        this.editor = editor;
        this.flag = flag;
    }

    public void run() {
        editor.applyDeferredFlag(flag);
    }

}
