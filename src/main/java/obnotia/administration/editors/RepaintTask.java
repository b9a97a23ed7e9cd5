/*
 * Runnable that walks the owner's records as TableBorderView items, appends any parentless item
 * back to its box view, and repaints the last item's container. The records stay in place
 * afterwards. If the last container is null, nothing is repainted, and repaint exceptions are
 * ignored.
 */
package obnotia.administration.editors;

import java.awt.Container;
import java.util.Enumeration;

class RepaintTask implements Runnable {
	private final HtmlViewFactory owner;

	RepaintTask(HtmlViewFactory owner) {
		this.owner = owner;
	}

	public void run() {
        int mode = EditorDocument.mode;
        
		Enumeration views = owner.records.elements();

		Container container = null;

		while (views.hasMoreElements()) {
			TableBorderView item = (TableBorderView) views.nextElement();

            if (mode != 0) return;

			if (item.getParent() == null) {
				item.getBoxView().append(item);
			}

            container = item.getContainer();

			if (mode != 0) break;
		}

        if (mode == 0) {
            if (container == null) {
                return;
            }
        }

		try {
			container.repaint();
		} catch (Exception ex) {
		}
	}
}
