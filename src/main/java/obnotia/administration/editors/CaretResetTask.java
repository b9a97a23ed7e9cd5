/*
 * Moves the editor pane's caret to the start of the document; position 0 is valid even when the
 * document is empty.
 */
package obnotia.administration.editors;

class CaretResetTask
        implements Runnable {
    private final HTMLEditor editor;

    CaretResetTask(HTMLEditor editor) {
        this.editor = editor;
    }

    public void run() {
        editor.getEditorPane().setCaretPosition(0);
    }

}
