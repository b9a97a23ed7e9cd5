/*
 * Plain holder of a start view and offset, an end offset and an end view, with package-private
 * mutable fields.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

class ViewSpan {
	View startView;
	int startOffset;
	int endOffset;
	View endView;

	ViewSpan(View startView, int startOffset, int endOffset, View endView) {
		this.startView = startView;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.endView = endView;
	}
}
