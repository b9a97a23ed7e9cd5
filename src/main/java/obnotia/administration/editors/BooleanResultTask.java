/*
 * Runnable that calls evaluate on the editor with the stored flag and keeps the returned boolean
 * in result for the caller to read after run.
 */
package obnotia.administration.editors;

class BooleanResultTask
implements Runnable
{
    boolean flag;
    boolean result;
    private final HTMLEditor editor;

    BooleanResultTask(HTMLEditor ed, boolean flag) {
        editor = ed;
        this.flag = flag;
    }

    public void run() {
        result = editor.evaluate(flag);
    }
}
