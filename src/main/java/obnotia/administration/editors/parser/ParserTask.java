/*
 * Runnable that parses the stored reader with a DocumentParser built on the DTD from
 * DtdParserDelegator.getDtd and reports to the stored callback. Any Throwable during parsing is
 * discarded, so a failure leaves the callback with only what was reported before it.
 */
package obnotia.administration.editors.parser;

import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DocumentParser;

class ParserTask implements Runnable {

	private final DtdParserDelegator parent;

	Reader reader;
	HTMLEditorKit.ParserCallback callback;
	boolean showTags;

	ParserTask(DtdParserDelegator parent, Reader reader, HTMLEditorKit.ParserCallback callback,
		boolean showTags) {

		this.parent = parent;
		this.reader = reader;
		this.callback = callback;
		this.showTags = showTags;
	}

	public void run() {
		try {
			DocumentParser parser = new DocumentParser(DtdParserDelegator.getDtd());
			parser.parse(reader, callback, showTags);
		} catch (Throwable e) {
		}
	}
}
