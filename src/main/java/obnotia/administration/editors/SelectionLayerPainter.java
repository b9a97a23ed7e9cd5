/*
 * Highlight layer painter that fills each table cell in the document's selected-element list with
 * the component's selection color. It uses bounds recorded by the enclosing table's border view,
 * and its plain paint method draws nothing.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.View;

class SelectionLayerPainter extends LayeredHighlighter.LayerPainter{

	@Override
	public Shape paintLayer(Graphics g, int offs0, int offs1,
			Shape bounds, JTextComponent c, View view) {
		Rectangle r = null;
		// Each element finds its table through its start offset; its cell view's rectangle comes
		// from that table view's bounds map, and cells with no rectangle are skipped.
		for (int i = 0; i < ((EditorDocument) c.getDocument()).selectedElements.size(); i++)
		{
			Element element = (Element) ((EditorDocument) c.getDocument()).selectedElements.elementAt(i);
			// The casts require an EditorDocument, a JEditorPane and a TableBorderView, or they
			// throw ClassCastException.
			TableBorderView borderView =  (TableBorderView) CssUtil.findEditorView(((EditorDocument) view.getElement().getDocument()).getTableElement(element.getStartOffset()), (JEditorPane)c);
			
			View subView = CssUtil.findView(element, (JEditorPane)c);
			if (borderView != null)
			{
				r = (Rectangle) borderView.viewBounds.get(subView);
				if (element != null && r !=null)
				{
					if (((EditorDocument) c.getDocument()).selectedElements.contains(element) )
					{
						g.setColor(c.getSelectionColor());
						g.fillRect(r.x, r.y, r.width, r.height);
						
					}
					
				}
			}
		}
		// Returns the rectangle looked up last, which is null when the list is empty or no lookup
		// found one.
		return r;
	}

	@Override
	public void paint(Graphics g, int offs0, int offs1, Shape bounds,
			JTextComponent c) {
		
	}

}
