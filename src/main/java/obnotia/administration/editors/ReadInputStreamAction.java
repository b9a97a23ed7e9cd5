/*
 * Gets the input stream of a URLConnection as a PrivilegedExceptionAction for use with
 * AccessController.doPrivileged. The stream comes back as Object, so the caller casts it and is
 * responsible for closing it.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

class ReadInputStreamAction
        implements PrivilegedExceptionAction {
    private final URLConnection connection;
    private final HTMLEditor editor;

    ReadInputStreamAction(HTMLEditor editor, URLConnection connection)
            throws IOException {
        this.editor = editor;
        this.connection = connection;
    }

    public Object run()
            throws IOException {
        return connection.getInputStream();
    }

}
