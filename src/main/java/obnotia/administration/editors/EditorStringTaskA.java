/*
 * Wraps a call to editor.applyDeferredText as a Runnable; run passes the string given at
 * construction, or any value later stored in the package-visible field.
 */
package obnotia.administration.editors;

class EditorStringTaskA
        implements Runnable {
    String value;
    private final HTMLEditor editor;

    EditorStringTaskA(HTMLEditor editor, String value) {
        this.editor = editor;
        this.value = value;
    }

    public void run() {
        editor.applyDeferredText(value);
    }

}
