/*
 * Gets the response stream of an HttpURLConnection as a PrivilegedExceptionAction for use with
 * AccessController.doPrivileged. getInputStream sends the request if needed and throws an
 * IOException for an error status such as 404; that exception propagates out of run.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.PrivilegedExceptionAction;

class HttpInputStreamAction
        implements PrivilegedExceptionAction {
    private final HttpURLConnection connection;
    private final HTMLEditor editor;

    HttpInputStreamAction(HTMLEditor editor, HttpURLConnection connection)
            throws IOException {
        this.editor = editor;
        this.connection = connection;
    }

    public Object run()
            throws IOException {
        return connection.getInputStream();
    }

}
