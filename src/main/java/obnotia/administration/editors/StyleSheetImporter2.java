package obnotia.administration.editors;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

class StyleSheetImporter2
implements PrivilegedExceptionAction
{
    private final StyleSheetRunnable editor;

    StyleSheetImporter2(StyleSheetRunnable ed) throws MalformedURLException {
        editor = ed;
    }

    public Object run() throws IOException {
        StyleSheetRunnable.getStyleSheet(editor).importStyleSheet(new URL(StyleSheetRunnable.getStyleSheet(editor).getBase(), StyleSheetRunnable.getEditor(editor).styleSheetPath));
        return null;
    }
}
