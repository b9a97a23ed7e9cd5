/*
 * Runnable that walks the owner's viewRecords as TableBorderView items and appends any item with
 * no parent back to its box view. It then repaints the container of the last item and empties
 * viewRecords. If that last container is null, the records are cleared with no repaint. Exceptions
 * from repaint are ignored, and any other throwable is printed.
 */
package obnotia.administration.editors;

import java.awt.Container;
import java.util.Enumeration;

class ClearingRepaintTask2 implements Runnable {
	private final TagViewFactory owner;

	ClearingRepaintTask2(TagViewFactory owner) {
		this.owner = owner;
	}

	public void run() {
        int mode = EditorDocument.mode;

		try {
			Enumeration borderViews = owner.viewRecords.elements();

			Container container = null;

			while (borderViews.hasMoreElements()) {
				TableBorderView item = (TableBorderView) borderViews.nextElement();

                if (mode != 0) return;

				if (item.getParent() == null) {
					item.getBoxView().append(item);
				}

                container = item.getContainer();

				if (mode != 0) break;
			}

			if (mode == 0) {
				if (container == null) {
					owner.viewRecords.removeAllElements();
					return;
				}
			}

			try {
				container.repaint();
			} catch (Exception ex) {
			}

			owner.viewRecords.removeAllElements();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
