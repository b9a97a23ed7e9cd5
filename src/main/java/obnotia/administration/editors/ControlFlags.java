package obnotia.administration.editors;

/**
 * Run-state switch read across the editor; 0 is the normal path.
 */
public class ControlFlags {
    /**
     * The field is static, so one value is shared by every editor.
     */
    public static int state;
}
