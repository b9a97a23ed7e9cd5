/*
 * Lays out the rows of an HtmlParagraphView without the usual width wrapping, filling each row
 * from the paragraph's layout pool. layout clears the old rows, then repeatedly creates a row
 * through HtmlParagraphView.createRow and lets layoutRow fill it from the current offset until the
 * paragraph's end offset is reached. layoutRow appends child views while span remains, widening
 * the row for views carrying both DefaultTag.plainTag and DefaultTag.hiddenTag. When a row
 * overflows, adjustRow breaks it at the best point and hands the dropped views back to the logical
 * view. Most methods read EditorDocument.flag, and a nonzero value makes their loops stop early.
 */
package obnotia.administration.editors;

import javax.swing.text.FlowView;
import javax.swing.text.TabExpander;
import javax.swing.text.TabableView;
import javax.swing.text.View;

/**
 * Only works for HtmlParagraphView instances, because getLogicalView and layout cast the FlowView
 * they receive, so any other FlowView raises ClassCastException.
 */
public class NoWrapStrategy extends FlowView.FlowStrategy
{

    protected View getLogicalView(FlowView view)
    {
        return ((HtmlParagraphView) view).getLayoutPool();
    }

    public void layout(FlowView fv)
    {
        int flag = EditorDocument.flag;
        int rowStart = fv.getStartOffset();
        int fvEnd = fv.getEndOffset();
        View logicalView = getLogicalView(fv);
        int logicalViewCount = logicalView.getViewCount();
        boolean removeRows = true;
        // Each pooled child is given the pool as its parent again before rebuilding, since rows
        // built in a previous layout may have claimed it.
        for (int index = 0; index < logicalViewCount; index++)
        {
            logicalView.getView(index).setParent(logicalView);
            if (flag != 0)
            {
                removeRows = false;
                break;
            }
        }
        if (removeRows)
        {
            // Old rows are discarded only when the loop above ran to completion.
            fv.removeAll();
        }
        int rowIndex = 0;
        while (rowStart < fvEnd)
        {
            View row = ((HtmlParagraphView) fv).createRow();
            fv.append(row);

            // layoutRow returns the end offset of the row it filled, which becomes the start of
            // the next row.
            int rowEnd = layoutRow(fv, rowIndex, rowStart);
            int next = row.getViewCount();
            if (flag == 0)
            {
                // an empty row still has to consume the rest of the content
                if (next == 0)
                {
                    row.append(createView(fv, rowStart, Integer.MAX_VALUE, rowIndex));
                    rowEnd = row.getEndOffset();
                }
                next = rowEnd;
            }
            if (flag == 0)
            {
                // A row ending at or before its own start would make this loop run forever, so an
                // Error is thrown instead.
                if (next <= rowStart)
                    throw new Error(decryptString(""));
                next = rowEnd;
            }
            rowStart = next;
            rowIndex++;
            if (flag != 0)
                break;
        }
    }

    protected int layoutRow(FlowView fv, int rowIndex, int pos)
    {
        int flag = EditorDocument.flag;
        View row = fv.getView(rowIndex);
        int start = fv.getFlowStart(rowIndex);
        int remainingSpan = fv.getFlowSpan(rowIndex);
        int fvEnd = fv.getEndOffset();
        TabExpander te;
        if(flag == 0)
        {
            // te stays null when the FlowView is not a TabExpander, and getTabbedSpan then
            // receives null.
            te = (fv instanceof TabExpander) ? (TabExpander)fv : null;
        }
        else te = (TabExpander)fv;
        int width = remainingSpan;
        int plainSpan = 0;
        int hiddenSpan = 0;
        int x = start;
        int flowAxis = fv.getFlowAxis();
        boolean forcedBreak = false;
        View lastView = null;
        while(pos < fvEnd)
        {
            if(flag != 0 || remainingSpan < 0)
                break;
            View view = createView(fv, pos, remainingSpan, rowIndex);
            float viewPrefAxisX = view.getPreferredSpan(flowAxis);
            // views carrying both tags widen the row, views with only the plain tag are counted against that
            if(view.getElement().getAttributes().getAttribute(DefaultTag.plainTag) != null)
            {
                if(view.getElement().getAttributes().getAttribute(DefaultTag.hiddenTag) != null)
                {
                    width += viewPrefAxisX;
                    remainingSpan += viewPrefAxisX;
                    hiddenSpan += viewPrefAxisX;
                }
                else
                {
                    plainSpan += viewPrefAxisX;
                }
            }
            // For example, with 100 left and a 30-wide view carrying both tags, remainingSpan
            // rises to 130 and, with plainSpan still 0, drops back to 100 in the same pass.
            if(hiddenSpan > plainSpan)
            {
                remainingSpan = remainingSpan - (hiddenSpan - plainSpan);
            }
            if(view == null)
                break;
            // No space is left, but this view needs some, so it is left for the next row.
            if(remainingSpan == 0 && viewPrefAxisX > 0)
                break;
            int span;
            // Along the X axis a tabbable view is measured from the current position start, so its
            // tabs expand relative to where it lands.
            if(flowAxis == View.X_AXIS && view instanceof TabableView)
                span = (int)((TabableView)view).getTabbedSpan(start, te);
            else
                span = (int)viewPrefAxisX;
            int breakWeight = view.getBreakWeight(flowAxis, pos, remainingSpan);
            // A forced break ends the row; if the row already holds views, the new view is broken
            // at pos to fit the space left.
            if(breakWeight >= View.ForcedBreakWeight)
            {
                forcedBreak = true;
                if(row.getViewCount() > 0)
                {
                    view = view.breakView(flowAxis, pos, start, remainingSpan);
                    if(view != null)
                    {
                        if(flowAxis == View.X_AXIS && view instanceof TabableView)
                            span = (int)((TabableView)view).getTabbedSpan(start, te);
                        else
                            span = (int)view.getPreferredSpan(flowAxis);
                    }
                    else span = 0;
                }
            }
            remainingSpan -= span;
            start += span;
            if(view != null)
            {
                row.append(view);
                // pos moves to the end of the appended view, so the next createView continues
                // right after it.
                pos = view.getEndOffset();
            }
            if(forcedBreak)
                break;
            lastView = view;
        }

        if(flag != 0)
            return remainingSpan;
        // the row overflowed: look for a better place to break it
        if(remainingSpan <= 0 && lastView != null && lastView.getPreferredSpan(View.X_AXIS) > 0)
        {
            if(hiddenSpan > plainSpan)
            {
                // width loses the net hidden excess, so adjustRow breaks against the narrower
                // width.
                width = width - (hiddenSpan - plainSpan);
            }
            adjustRow(fv, rowIndex, width, x);
            return row.getEndOffset();
        }
        // A row left empty gets one view with unlimited span, so the row always advances past pos
        // as layout requires.
        if(row.getViewCount() == 0)
            row.append(createView(fv, pos, Integer.MAX_VALUE, rowIndex));
        return row.getEndOffset();
    }

    protected void adjustRow(FlowView fv, int rowIndex, int desiredSpan, int x)
    {
        int flag = EditorDocument.flag;
        int flowAxis = fv.getFlowAxis();
        View r = fv.getView(rowIndex);
        int viewAxisCount = r.getViewCount();
        int span = 0;
        int bestWeight = 0;
        int bestSpan = 0;
        int bestIndex = -1;
        // Keeps the last child with the highest positive break weight, since ties use >=. For
        // weights 0, 2000 and 2000, index 2 wins unless a forced break stops the scan earlier.
        for(int i = 0; i < viewAxisCount; i++)
        {
            View v = r.getView(i);
            int w = v.getBreakWeight(flowAxis, x + span, desiredSpan - span);
            if(flag != 0)
            {
                CssUtil.findEditorAncestor(r.getContainer());
                break;
            }
            if(w >= bestWeight && w > 0)
            {
                bestWeight = w;
                bestIndex = i;
                bestSpan = span;
                if(w >= View.ForcedBreakWeight)
                    break;
            }
            span += v.getPreferredSpan(flowAxis);
            CssUtil.findEditorAncestor(r.getContainer());
        }
        int piece;
        if(flag != 0)
        {
            piece = bestIndex;
        }
        else
        {
            if(bestIndex < 0)
                return;
            // piece is the span left for the broken view, for example 200 desired minus 150 before
            // it gives 50.
            piece = desiredSpan - bestSpan;
        }
        View v = r.getView(bestIndex);
        // The chosen view is broken at its own start offset, positioned after the bestSpan already
        // used in the row.
        v = v.breakView(flowAxis, v.getStartOffset(), x + bestSpan, piece);
        View[] va = new View[1];
        va[0] = v;
        View lv = getLogicalView(fv);
        // Every child from bestIndex on is about to leave the row, so pool members get the logical
        // view as parent again, and other children have their descendants checked.
        for(int k = bestIndex; k < viewAxisCount; k++)
        {
            View child = r.getView(k);
            if(flag != 0)
                return;
            // hand the replaced views back to the logical view
            if(containsView(lv, child))
            {
                child.setParent(lv);
            }
            else if(child.getViewCount() > 0)
            {
                reparentViews(child, lv);
            }
        }
        // The broken view replaces everything from bestIndex to the end; the content after it is
        // placed in the next row, which starts at this row's end offset.
        r.replace(bestIndex, viewAxisCount - bestIndex, va);
    }

    /**
     * Walks the tree depth first; a descendant that is a direct child of newParent gets it as
     * parent, and any other descendant is searched in turn.
     */
    private void reparentViews(View parent, View newParent)
    {
        int flag = EditorDocument.flag;
        int nchildren = parent.getViewCount();
        for(int childIndex = 0; childIndex < nchildren; childIndex++)
        {
            View v = parent.getView(childIndex);
            if(flag != 0)
            {
                reparentViews(newParent, v);
                break;
            }
            if(containsView(newParent, v))
            {
                v.setParent(newParent);
            }
            else
            {
                reparentViews(v, newParent);
            }
        }
    }

    /**
     * Compares by identity against direct children only, not deeper descendants.
     */
    private boolean containsView(View parent, View child)
    {
        int nchildren = parent.getViewCount();
        for(int childIndex = 0; childIndex < nchildren; childIndex++)
        {
            if(parent.getView(childIndex) == child)
                return true;
            if(EditorDocument.flag != 0)
                break;
        }
        return false;
    }

    /**
     * XORs each character with a key that cycles through five values by index modulo 5; empty
     * input returns an empty string.
     */
    private static String decryptString(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 0) return "";
        int index = 0;
        do
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        while (index < chars.length);
        return new String(chars);
    }
}
