/*
 * Lays out a paragraph's text into rows. layout clears the flow view, then keeps creating a row
 * and asking layoutRow to fill it from the current offset until the paragraph end. layoutRow adds
 * views until the flow span is used up or a forced break occurs, tracks the spans of elements
 * marked with the plain and hidden tags, and, when the enclosing editor sets maxLength, cuts the
 * row once its text reaches that length. adjustRow breaks an overfull row at its best break point
 * and gives the dropped views back to the logical pool.
 */
package obnotia.administration.editors;

import javax.swing.text.FlowView;
import javax.swing.text.TabExpander;
import javax.swing.text.TabableView;
import javax.swing.text.View;

public class WrapStrategy extends FlowView.FlowStrategy
{

	/**
	 * The flow view must be an HtmlParagraphView; its layout pool supplies the unbroken views that
	 * rows are built from.
	 */
	protected View getLogicalView(FlowView f) {
		return ((HtmlParagraphView)f).getLayoutPool();
	}

	public void layout(FlowView fv)
	{
		int flag = EditorDocument.flag;
		int p0 = fv.getStartOffset();
		int p1 = fv.getEndOffset();
		int rowIndex = 0;
		View logicalView = getLogicalView(fv);
		int n = logicalView.getViewCount();
		// Pool children are pointed back at the pool before removeAll drops the old rows.
		for(int i = 0; i < n; i++)
		{
			View view = logicalView.getView(i);
			view.setParent(logicalView);
			if(flag != 0)
				break;
		}

		fv.removeAll();
		while(p0 < p1)
		{
			View rowView = ((HtmlParagraphView)fv).createRow();
			fv.append(rowView);
			int oldP0 = p0;
			p0 = layoutRow(fv, rowIndex, p0);
			// A row that received no views gets one view covering the rest of the text at
			// unlimited span, so the loop still advances.
			if(flag == 0 && rowView.getViewCount() == 0)
			{
				View newView = createView(fv, oldP0, Integer.MAX_VALUE, rowIndex);
				rowView.append(newView);
				p0 = rowView.getEndOffset();
			}
			// Each row must move p0 forward; otherwise the loop would never end.
			if(flag == 0 && p0 <= oldP0)
				throw new Error(decryptString(""));
			rowIndex++;
			if(flag != 0)
				break;
		}
	}

	protected int layoutRow(FlowView fv, int rowIndex, int pos)
	{
		int flag = EditorDocument.flag;
		View row = fv.getView(rowIndex);
		int spanNoHTML = 0;
		int spanHTML = 0;
		// x1 keeps the row's flow start for adjustRow, while x advances with each appended view.
		int x = fv.getFlowStart(rowIndex);
		int x1 = x;
		int spanLeft = fv.getFlowSpan(rowIndex);
		int spanTotal = spanLeft;
		int end = fv.getEndOffset();
		int flowAxis = fv.getFlowAxis();
		boolean forcedBreak = false;
		View lastView = null;
		TabExpander expander;
		// With the shared flag at zero, tab expansion is used only when the flow view implements
		// TabExpander.
		if(flag == 0)
		{
			if(fv instanceof TabExpander)
				expander = (TabExpander)fv;
			else
				expander = null;
		} else
		{
			expander = (TabExpander)fv;
		}
		TabExpander te = expander;
		while(pos < end && spanLeft >= 0)
		{
			View view = createView(fv, pos, spanLeft, rowIndex);
			int n = flowAxis;
			// n is the span this view uses up: its tabbed span on the X axis when it is tabable,
			// otherwise its preferred span.
			if(flag == 0) {
				if(n == View.X_AXIS)
					if(view instanceof TabableView)
						n = (int)((TabableView)view).getTabbedSpan(x, te);
					else
						n = (int)view.getPreferredSpan(flowAxis);
				else
					n = (int)view.getPreferredSpan(flowAxis);
			}
			float dspan = view.getPreferredSpan(flowAxis);
			Object attribute;
			// views carrying both tags widen the row instead of using up its span
			if(!((attribute = view.getElement().getAttributes().getAttribute(DefaultTag.plainTag)) == null || 
					(attribute = view.getElement().getAttributes().getAttribute(DefaultTag.hiddenTag)) == null))
			{
				spanTotal += dspan;
				spanLeft += dspan;
				spanHTML += dspan;
			} else
			{
				if((attribute = view.getElement().getAttributes().getAttribute(DefaultTag.plainTag)) != null && 
						(attribute = view.getElement().getAttributes().getAttribute(DefaultTag.hiddenTag)) == null)
					spanNoHTML += dspan;
			}
			// Whenever the accumulated tagged span exceeds the plain-only span, the difference is
			// taken off spanLeft on this pass; for example, spanHTML 30 and spanNoHTML 10 removes
			// 20.
			if(spanHTML > spanNoHTML)
				spanLeft -= spanHTML - spanNoHTML;
			if(flag != 0)
				break;
			if(view == null)
				break;
			// A full row stops only when the next view has width; zero-span views may still be
			// added.
			if(spanLeft == 0 && dspan > 0.0F)
				break;
			int breakWeight;
			// A forced break ends the row after this view; if the row already holds views, the
			// view is first broken at pos and its span recomputed, and a null fragment counts as
			// zero span.
			if((breakWeight = view.getBreakWeight(flowAxis, pos, spanLeft)) >= View.ForcedBreakWeight)
			{
				if(row.getViewCount() > 0)
				{
					view = view.breakView(flowAxis, pos, x, spanLeft);
					if(view != null)
					{
						if(flowAxis == View.X_AXIS)
							if(view instanceof TabableView)
							{
								n = (int)((TabableView)view).getTabbedSpan(x, te);
							} else
							{
								n = (int)view.getPreferredSpan(flowAxis);
							}
						else
							n = (int)view.getPreferredSpan(flowAxis);
					} else
					{
						n = 0;
					}
				}
				forcedBreak = true;
			}
			spanLeft -= n;
			x += n;
			if(view != null)
			{
				row.append(view);
				pos = view.getEndOffset();
			}
			if(forcedBreak)
				break;
			lastView = view;
		}

		// With maxLength set, long words are split first, then child text lengths are summed; for
		// example, with maxLength 20 and children of 12 and 9 characters, the row is adjusted at
		// the second child to their summed X span.
		HTMLEditor editor = CssUtil.findEditorAncestor(row.getContainer());
		if(editor != null && editor.maxLength > 0)
		{
			((JustifiedLineView)row).splitLongWords();
			int totalLen = 0;
			int rowSpan = 0;
			for(int i = 0; i < row.getViewCount(); i++)
			{
				View child = row.getView(i);
				rowSpan += child.getPreferredSpan(View.X_AXIS);
				try
				{
					String s = row.getDocument().getText(child.getStartOffset(), (child.getEndOffset() - child.getStartOffset()));
					totalLen += s.length();
					// the row is cut once it holds the editor's maximum text length
					if(totalLen >= editor.maxLength)
					{
						adjustRow(fv, rowIndex, rowSpan, x1);
						return row.getEndOffset();
					}
				}
				catch(Throwable throwable)
				{
					// A failed text lookup is printed and the child is left out of the count.
					throwable.printStackTrace();
				}
			}
		}
		// An overflowing row whose last view has width is broken back to fit the total span, minus
		// any excess of tagged over plain-only span.
		if(spanLeft <= 0 && lastView != null && lastView.getPreferredSpan(View.X_AXIS) > 0.0F)
		{
			int tempSpan = spanTotal;
			if(spanHTML > spanNoHTML)
				tempSpan -= spanHTML - spanNoHTML;
			adjustRow(fv, rowIndex, tempSpan, x1);
			return row.getEndOffset();
		}
		// An empty row still gets a view reaching to the paragraph end, so the returned offset
		// moves past pos.
		if(row.getViewCount() == 0)
		{
			View view = createView(fv, pos, Integer.MAX_VALUE, rowIndex);
			row.append(view);
		}
		pos = row.getEndOffset();
		return pos;
	}

	/**
	 * Chooses the view with the highest positive break weight, with later views winning ties and a
	 * forced weight ending the search. It breaks that view to fit the space left at its position
	 * and replaces it and all following views in the row with the single fragment.
	 */
	protected void adjustRow(FlowView fv, int rowIndex, int desiredSpan, int x)
	{
		int flag = EditorDocument.flag;
		int axis = fv.getFlowAxis();
		View row = fv.getView(rowIndex);
		int n = row.getViewCount();
		int spanLeft = desiredSpan;
		int x2 = x;
		int adjustIndex = -1;
		int forcedBreakWeight = 0;
		int breakSpan = 0;
		int textLength = 0;
		int dspan = 0;
		for(int i = 0; i < n; i++)
		{
			View view = row.getView(i);
			// The break weight is asked for at the view's running position x2 + dspan, with the
			// span left after the views before it.
			int w = view.getBreakWeight(axis, x2 + dspan, spanLeft - dspan);
			if(w >= forcedBreakWeight && w > 0)
			{
				forcedBreakWeight = w;
				adjustIndex = i;
				breakSpan = dspan;
				if(w >= View.ForcedBreakWeight)
					break;
			}
			dspan += view.getPreferredSpan(axis);
			// With maxLength set, the scan stops once the row's accumulated text reaches it, so no
			// later view can become the break point.
			HTMLEditor editor = CssUtil.findEditorAncestor(row.getContainer());
			if(editor != null)
				if(editor.maxLength > 0)
				{
					try
					{
						String s = row.getDocument().getText(view.getStartOffset(), (view.getEndOffset() - view.getStartOffset()));
						textLength += s.length();
					}
					catch(Throwable throwable)
					{
						throwable.printStackTrace();
					}
					if(textLength >= editor.maxLength)
						break;
				}
		}

		// No view reported a break opportunity, so the row stays as built.
		if(adjustIndex < 0)
			return;
		// Space left for the chosen view: desiredSpan 200 with 150 used by earlier views gives 50.
		int offset = spanLeft - breakSpan;
		View v = row.getView(adjustIndex);
		int p0 = v.getStartOffset();
		v = v.breakView(axis, p0, x2 + breakSpan, offset);
		View[] replacement = new View[1];
		replacement[0] = v;
		View logicalView = getLogicalView(fv);
		// The views being replaced, or their children that belong to the pool, get the logical
		// pool as their parent again.
		for(int i = adjustIndex; i < n; i++)
		{
			View view = row.getView(i);
			if(flag != 0)
				return;
			if(containsView(logicalView, view))
			{
				view.setParent(logicalView);
			} else
			if(view.getViewCount() > 0)
				reparentChildren(view, logicalView);
		}

		row.replace(adjustIndex, n - adjustIndex, replacement);
	}

	/**
	 * Recursively walks the children, re-parenting each one that is a direct child of newView and
	 * descending into the others.
	 */
	private void reparentChildren(View view, View newView)
	{
		int flag = EditorDocument.flag;
		int viewCount = view.getViewCount();
		for(int i = 0; i < viewCount; i++)
		{
			View v = view.getView(i);
			if(containsView(newView, v))
				v.setParent(newView);
			else
				reparentChildren(v, newView);
			if(flag != 0)
				return;
		}

	}

	/**
	 * Compares by identity against direct children only.
	 */
	private boolean containsView(View view, View v)
	{
		for(int i = 0; i < view.getViewCount(); i++)
			if(view.getView(i) == v)
				return true;

		return false;
	}

	// XOR-decodes an obfuscated string literal
	private static String decryptString(String string) {
		char[] c = string.toCharArray();
		int len = c.length;
		int i = 0;
		if (c.length == 0) return "";
		do {
			char d = c[i];
			// The key value cycles through five constants by index modulo 5.
			switch(i % 5) {
			case 0: d ^= (char)47; break;
			case 1: d ^= (char)44; break;
			case 2: d ^= (char)103; break;
			case 3: d ^= (char)22; break;
			default: d ^= (char)43;
			}
			c[i] = d;
			i++;
		} while(i < len);
		return new String(c);
	}
}
