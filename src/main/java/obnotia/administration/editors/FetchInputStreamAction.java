/*
 * Gets the input stream of an existing URLConnection as a PrivilegedExceptionAction, so the call
 * can run inside AccessController.doPrivileged. An IOException from getInputStream propagates out
 * of run, and the caller owns and must close the returned stream.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

class FetchInputStreamAction
        implements PrivilegedExceptionAction {
    private final URLConnection connection;
    private final HTMLEditor editor;

    FetchInputStreamAction(HTMLEditor editor, URLConnection connection)
            throws IOException {
        this.editor = editor;
        this.connection = connection;
    }

    public Object run()
            throws IOException {
        return connection.getInputStream();
    }

}
