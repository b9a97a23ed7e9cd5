/*
 * Contract for writing an editor's content out to a byte stream.
 */
package obnotia.content;

import java.io.OutputStream;

import obnotia.administration.editors.HTMLEditor;

public interface ContentExporter {
	public void export(OutputStream out, HTMLEditor editor);
}
