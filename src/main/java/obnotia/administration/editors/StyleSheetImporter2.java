/*
 * Privileged action that imports a style sheet into the StyleSheetRunnable's style sheet. It
 * resolves the editor's styleSheetPath against that sheet's base URL, and run returns null.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

class StyleSheetImporter2
implements PrivilegedExceptionAction
{
    private final StyleSheetRunnable runnable;

    StyleSheetImporter2(StyleSheetRunnable runnable) throws MalformedURLException {
        this.runnable = runnable;
    }

    public Object run() throws IOException {
        // new URL(base, spec) resolves a relative path against the base. MalformedURLException is
        // a subclass of IOException, so a bad path propagates out of run.
        StyleSheetRunnable.getStyleSheet(runnable).importStyleSheet(new URL(StyleSheetRunnable.getStyleSheet(runnable).getBase(), StyleSheetRunnable.getEditor(runnable).styleSheetPath));
        return null;
    }
}
