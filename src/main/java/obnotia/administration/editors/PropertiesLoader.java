/*
 * Loads a Properties set into the editor's loadedProperties field when run as a privileged action.
 * It reads location as a URL first and, if any step of that throws, reads the same location as a
 * class path resource.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

class PropertiesLoader
        implements PrivilegedExceptionAction {
    private final String location;
    private final HTMLEditor editor;

    PropertiesLoader(HTMLEditor editor, String location) {
        this.editor = editor;
        this.location = location;
    }

    public Object run()
            throws IOException {
        InputStream is;
        try {
            URL altUrl = new URL(location);
            URLConnection altConnection = altUrl.openConnection();
            // The field is replaced only after the connection opens; if reading the stream then
            // fails, the field holds an empty or partial set until the fallback replaces it.
            editor.loadedProperties = new Properties();
            editor.loadedProperties.load(altConnection.getInputStream());
        } catch (Throwable t) {
            // fall back to loading the properties from the class path
            try {
                is = editor.getClass().getClassLoader().getResourceAsStream(location);
                editor.loadedProperties = new Properties();
                // A missing resource gives a null stream, so load throws; that failure is
                // swallowed, and run returns null in every case.
                editor.loadedProperties.load(is);
            } catch (Throwable t2) {
            }
        }
        return null;
    }

}
