package obnotia.administration.editors;

import javax.swing.text.html.HTML;

/**
 * Build switches read across the editor; 0 is the normal path.
 */
public class BuildConfig {
    public static int FLAG;
    public static int OPTIMAL;
    public static int controlFlag;
    public static int flag;
    public static int mode;

    /** Key of the font size inside the attribute set stored under the FONT tag. */
    public static Object fontAttributeKey = HTML.Attribute.SIZE;
}
