/*
 * Holds a start view and offset, an end offset and view, and the HtmlParagraphView it belongs to;
 * the span fields are package-private and mutable.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

class OwnedViewSpan {
	View startView;
	int startOffset;
	int endOffset;
	View endView;
	private final HtmlParagraphView owner;

	OwnedViewSpan(HtmlParagraphView owner, View startView, int startOffset,
			int endOffset, View endView) {
		this.owner = owner;

		this.startView = startView;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.endView = endView;
	}
}
