/*
 * Wraps a call to editor.applyDeferredValue as a Runnable; run passes the string given at
 * construction, or any value later stored in the package-visible field.
 */
package obnotia.administration.editors;

class EditorStringTaskB
        implements Runnable {
    String value;
    private final HTMLEditor editor;

    EditorStringTaskB(HTMLEditor editor, String value) {
        this.editor = editor;
        this.value = value;
    }

    public void run() {
        editor.applyDeferredValue(value);
    }

}
