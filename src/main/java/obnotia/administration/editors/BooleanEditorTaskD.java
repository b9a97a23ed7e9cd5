/*
 * Wraps a call to editor.applyDeferredSetting as a Runnable; run passes the flag given at
 * construction, or any value later stored in the package-visible field.
 */
package obnotia.administration.editors;

class BooleanEditorTaskD
        implements Runnable {
    boolean flag;
    private final HTMLEditor editor;

    BooleanEditorTaskD(HTMLEditor editor, boolean flag) {
        this.editor = editor;
        this.flag = flag;
    }

    public void run() {
        editor.applyDeferredSetting(flag);
    }

}
