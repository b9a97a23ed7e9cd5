package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.SizeRequirements;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

public class JustifiedLineView extends BoxView
{
    int alignment;
    short topInset = 0;
    short bottomInset = 0;
    int[] majorOffsets = new int[0];
    int[] minorOffsets = new int[0];
    int[] majorSpans = new int[0];
    int[] minorSpans = new int[0];
    boolean pendingLayout = false;
    int targetSpan = 0;
    int lineSpan;
    int trailingSpan;
    int maxAscent;
    int maxDescent;
    Rectangle childBounds = new Rectangle();
    Rectangle allocation = new Rectangle();
    int padding = 0;
    View largestView;

    //state of the mechanism that floats images to the left or to the right

    int leftFloatSpan = 0;
    int rightFloatSpan = 0;
    boolean hasFloats = false;
    boolean hasImages = false;

    Vector leftFloats = new Vector();
    Vector rightFloats = new Vector();
    Vector images = new Vector();

    JustifiedLineView(Element element) {
      super(element, View.X_AXIS);
    }

    public void layout(int width, int height)
{

      if (!isLastChild())
      {
        splitAtSpaces();
      }
      else if (getViewCount()>1)
      {
          layoutFloats();
          splitAtSpaces();
      }
      else
      {
          splitAtSpaces();
      }
      super.layout(width, height);
}

     /**
      * Fetches the child views.  This view removes
      * the association between the elements and it's
      * child views.
      *
      * @param f  the view factory
      */
     protected void loadChildren(ViewFactory f)
{}

    public short getTopInset()
    {
        return super.getTopInset();
    }

    /**
     * Gets the bottom inset, taking a defined CSS line height into account.
     */
    public short getBottomInset()
    {
        if (getAttributes().getAttribute(CSS.Attribute.LINE_HEIGHT)!=null)
        {
            if (getAttributes().isDefined(CSS.Attribute.LINE_HEIGHT))
            {
                if (getAttributes().containsAttribute(CSS.Attribute.LINE_HEIGHT, getAttributes().getAttribute(CSS.Attribute.LINE_HEIGHT)))
                {
                    Object strVrijednost = getAttributes().getAttribute(CSS.Attribute.LINE_HEIGHT);
                    if (strVrijednost!=null)
                    {
                        SizeRequirements sr = calculateMinorAxisRequirements(View.Y_AXIS, null);
                        short heightInt = (short)(int)CssUtil.parseLengthToPixels(strVrijednost.toString());
                        if (strVrijednost.toString().indexOf(decryptString(""))!=-1){}
                        else if (strVrijednost.toString().indexOf(decryptString(""))!=-1){}
                        else if (strVrijednost.toString().indexOf(decryptString(""))!=-1){}
                        else if (strVrijednost.toString().indexOf(decryptString(""))!=-1){}
                        else if (strVrijednost.toString().indexOf("")!=-1)
                        {
                            return super.getBottomInset();
                        }
                        else
                        {
                            if (heightInt>0)
                                return heightInt;
                            return super.getBottomInset();
                        }
                        if ((heightInt>0) && (!hasImages))
                        {
                            short inset = super.getBottomInset();
                            int preferred = (sr==null) ? 0 : -sr.preferred;
                            float value = (short)(inset+preferred+heightInt);
                            if ((value<0) && ((-1.0f*value)>=sr.preferred))
                                return super.getBottomInset();
                            return (short)(int)value;
                        }
                    }
                }
            }
        }
        return super.getBottomInset();
    }
    /**
     * Set the top inset.
     *
     * @param i  the top inset >= 0
     */
    public void setTopInset(short i)
    {
        topInset = i;
    }

    /**
     * Set the bottom inset.
     *
     * @param i  the bottom inset >= 0
     */
    public void setBottomInset(short i)
    {
        bottomInset = i;
    }

    public short getLeftInset()
    {
        short firstLineIndent = 0;
        if (isFirstChild())
        {
            Object attrFirstLine = getAttributes().getAttribute(CSS.Attribute.TEXT_INDENT);
            if (attrFirstLine!=null)
            {
                try
                {
                    firstLineIndent = (short)(int)CssUtil.parseLengthToPixels(attrFirstLine.toString());
                }
                catch (Throwable ex){}
            }
        }
        return (short)(super.getLeftInset() + firstLineIndent);
    }

    /**
     * Gets the right inset, which defaults to zero.
     */
    public short getRightInset()
    {
        return super.getRightInset();
    }

    public void setInsets(short top, short left, short bottom, short right)
    {
        super.setInsets(top,left,bottom,right);
    }

    /**
     * Fetches the attributes to use when rendering; these are
     * the attributes of the parent view.
     */
    public AttributeSet getAttributes()
    {
        View parent = getParent();
        return (parent == null ? null : parent.getAttributes());
    }

    /**
     * Determines the desired alignment for this view along an axis.
     *
     * @param axis may be either View.X_AXIS or View.Y_AXIS
     * @return the desired alignment; this should be a value between 0.0 and 1.0
     *    where 0 indicates alignment at the origin and 1.0 indicates alignment
     *    to the full span away from the origin; an alignment of 0.5 would be the
     *    center of the view
     */
    public float getAlignment(int axis)
    {
        try{
            if (axis != View.X_AXIS)
            {
                return super.getAlignment(axis);
            }
            alignment = (int)((HtmlParagraphView)getParent()).getJustification();
            switch (alignment) {
            case StyleConstants.ALIGN_LEFT:
            case StyleConstants.ALIGN_JUSTIFIED:
            return 0;
            case StyleConstants.ALIGN_RIGHT:
            return 1.0f;
            case StyleConstants.ALIGN_CENTER:
            return 0.5f;
            }
            return super.getAlignment(axis);
        } catch (Throwable ex){return 0.f;}
    }
    /**
     * Provides a mapping from the document model coordinate space
     * to the coordinate space of the view mapped to it.
     *
     * @param pos the position to convert
     * @param a the allocated region to render into
     * @return the bounding box of the given position is returned
     * @exception BadLocationException  if the given position does not represent a
     *   valid location in the associated document
     * @see View#modelToView
     */
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
    {
        if (a == null) {
            return new Rectangle(0, 0, 0, 0);
        }
        Rectangle r = a.getBounds();
        View v = getViewAtPosition(pos, r);
        if ( (v != null) && (v.getElement()!=null) && (v.getElement().getAttributes()!=null) && (v.getElement().getAttributes().getAttribute(DefaultTag.plainTag)!=null) )
        {
            int vIndex = CssUtil.indexOfView(v);
            Shape shape = getChildAllocation(vIndex,a);
            if (shape != null)
                return v.modelToView(pos, shape, b);
        }
        int heightInt = 0;
        int y = 0;
        if ( (v==null) || (v.getElement().isLeaf()) )
        {
            r = a.getBounds();
            heightInt = r.height;
            y = r.y;
        }
        else
        {
            return super.modelToView(pos, a, b);
        }
        a = super.modelToView(pos, a, b);
        if (a!=null)
        {
            r = a.getBounds();
        }
        r.height = heightInt;
        r.y = y;
        return r;
    }

    /**
     * Gets the starting offset into the model for this
     * view.  If there are child views, their starting
     * offset will be returned so the range of this
     * view matches the range represented by the child
     * views.  If there are no child views (i.e., it
     * represents a leaf element) the starting offset of
     * the element it represents will be returned.
     *
     * @return the starting offset >= 0
     * @see View#getStartOffset
     */
    public int getStartOffset()
    {
        int offs = Integer.MAX_VALUE;
        int count = getViewCount();
        for (int i = 0; i < count; i++)
        {
            View v = getView(i);
            offs = Math.min(offs, v.getStartOffset());
        }
        return offs;
    }

    /**
     * Gets the ending offset into the model for this
     * view.  If there are child views, their ending
     * offset will be returned so the range of this
     * view matches the range represented by the child
     * views.  If there are no child views (i.e., it
     * represents a leaf element) the ending offset of
     * the element it represents will be returned.
     *
     * @return the ending offset >= 0
     * @see View#getEndOffset
     */
    public int getEndOffset()
    {
        int offs = 0;
        int count = getViewCount();
        for (int i = 0; i < count; i++)
        {
            View v = getView(i);
            offs = Math.max(offs, v.getEndOffset());
        }
        return offs;
    }

    void splitLongWords()
    {
        if (getAttributes() == null) return;

        int maxLineSize = ((EditorDocument)getElement().getDocument()).maxFragmentLength;

        if (maxLineSize < 0) return;

        int startOffset = getStartOffset();
        int endOffset = getEndOffset();
        String data = "";
        try
        {
            data = getDocument().getText(startOffset,(endOffset-startOffset));
        }
        catch (Exception ex)
        {
        }
        if (countSpaces(data) >= 1)
        {
            //we have spaces
            int[] spaceOffsets = spaceOffsets(data,startOffset);
            int counter = 0;
            int viewCount = getViewCount();
            Vector vector = new Vector();
            View[] views = new View[viewCount];
            //backup old views...
            for (int i=0;i<viewCount;i++)
                views[i] = getView(i);
            //split views at the space offsets...
            for (int i=0;i<getViewCount();i++)
            {
                View v = getView(i);
                if (v.getStartOffset()<spaceOffsets[counter])
                {
                    if (v.getEndOffset()<=spaceOffsets[counter])
                        continue;
                    View[] newViews = new View[2];
                    newViews[0] = v.createFragment(v.getStartOffset(),spaceOffsets[counter]);
                    newViews[1] = v.createFragment(spaceOffsets[counter],v.getEndOffset());
                    if ((newViews[0] != v)&&(newViews[1] != v))
                        replace(i,1,newViews);
                    v.setParent(this);
                    counter++;
                    if (counter >= spaceOffsets.length) break;
                }
            }
        }
        //split the first view that is too long
        for (int i = 0; i < getViewCount(); i++)
        {
            View v = getView(i);
            if ( (v.getEndOffset()-v.getStartOffset()) >= ((EditorDocument)getElement().getDocument()).maxFragmentLength)
            {
                View[] newViews = new View[2];
                newViews[0] = v.createFragment(v.getStartOffset(),v.getStartOffset()+((EditorDocument)getElement().getDocument()).maxFragmentLength);
                newViews[1] = v.createFragment((v.getStartOffset()+((EditorDocument)getElement().getDocument()).maxFragmentLength),v.getEndOffset());
                if ((newViews[0] != v) && (newViews[1] != v))
                    replace(i,1,newViews);
                v.setParent(this);
                return;
            }
        }
    }

    private void splitAtSpaces()
    {
        if (getAttributes() == null) return;

        int justify;
        if (StyleConstants.getAlignment(getAttributes()) == StyleConstants.ALIGN_JUSTIFIED)
            justify = 1;
        else {
            justify = 0;
        }

        if (justify == 0) return;

        //do not split when paragraph is a single line
        int startOffset = 0;

        if ( getParent() != null )
        {
          if (getParent().getViewCount() == 1) {
              return;
          }
          else {
            startOffset = getStartOffset();
          }
        }
        else {
          startOffset = getStartOffset();
        }

        int endOffset = getEndOffset();
        String data = "";
        try
        {
            data = getDocument().getText(startOffset, (endOffset-startOffset));
        }
        catch (Exception ex){}
        if (countSpaces(data) < 1) return;

        int[] spaceOffsets = spaceOffsets(data,startOffset);
        int counter = 0;
        int viewCount = getViewCount();
        Vector vector = new Vector();
        View[] views = new View[viewCount];
        //backup old views...
        for (int i=0;i<viewCount;i++)
            views[i] = getView(i);
        //split views at the space offsets...
        for (int i=0;i<getViewCount();i++)
        {
            View v = getView(i);
            if (v.getStartOffset()<spaceOffsets[counter])
            {
                if (v.getEndOffset()<=spaceOffsets[counter])
                    continue;
                View[] newViews = new View[2];
                newViews[0] = v.createFragment(v.getStartOffset(),spaceOffsets[counter]);
                newViews[1] = v.createFragment(spaceOffsets[counter],v.getEndOffset());
                if ((newViews[0] != v)&&(newViews[1] != v))
                {
                    replace(i,1,newViews);
                }
                counter++;
                if ((counter >= spaceOffsets.length)) break;
            }
        }
    }

    /**
    * Returns the count of spaces in the specified string
    *
    * @param data The string to be analyzed
    * @return int The count of spaces in the specified string
    */
    private static int countSpaces(String data)
    {
          int i = data.indexOf(' ');
          int count = 0;
          while (i >= 0) {
              count++;
              i = data.indexOf(' ', i + 1);
          }
          return count;
    }

    /**
    * Returns an array with integers specifying space offsets of the specified string
    *
    * @param data The string to be analyzed
    * @param startOffset The startOffset of a specified string in the document model
    * @return int[] Array with integers specifying space offsets of the specified string
    */
    private static int[] spaceOffsets(String data,int startOffset)
    {
          int[] offsets = new int[countSpaces(data)];
          int counter = 0;
          int i = data.indexOf(' ');
          while (i >= 0)
          {
              offsets[counter++] = i+startOffset;
              i = data.indexOf(' ', i + 1);
          }
          return offsets;
    }

    /**
     * Sums the spans of the plain tagged views directly before the given index,
     * stopping at the first view that is not plain tagged or is also hidden.
     */
    int plainSpanBefore(int index, int[] spans)
    {
        int total = 0;
        for (int i = index-1; i >= 0; i--)
        {
            View v = getView(i);
            if ( (v != null) && (v.getElement().getAttributes().getAttribute(DefaultTag.plainTag)!=null) &&
            (v.getElement().getAttributes().getAttribute(DefaultTag.hiddenTag)!=null) )
                return total;
            if (v == null)
                return total;
            if (v.getElement().getAttributes().getAttribute(DefaultTag.plainTag)==null)
                return total;
            total += spans[i];
        }
        return total;
    }

    /**
     * Lays out the children along the major axis.  Right floating
     * children are placed at the end of the line and justified lines
     * spread the remaining space over the gaps between the words.
     *
     * @param targetSpan  the span of the views to layout
     * @param axis  the axis being layed out
     * @param offsets the offsets from the origin of the view
     *   for each of the child views; this is a return
     *   value and is filled in by the implementation of
     *   this method
     * @param spans the span of each child view; this is a
     *   return value is filled in by the implementation
     *   of this method
     */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
    {
        this.targetSpan = targetSpan;
        try{
        long desiredSpan = 0;
        long possibleIncrease = 0;
        long possibleDecrease = 0;
        int n = getViewCount();
        for (int i = 0; i < n; i++)
        {
            View v = getView(i);
            spans[i] = (int) v.getPreferredSpan(axis);
            desiredSpan += spans[i];
            possibleDecrease += v.getMinimumSpan(axis);
            possibleIncrease += v.getMaximumSpan(axis);
        }

        // determine the adjustmentFactor for the spans of the
        // children
        long desiredAdjustment = targetSpan - desiredSpan;
        float adjustmentFactor = 0.0f;
        if (desiredAdjustment != 0)
        {
            if (desiredAdjustment > 0)
            {
                float delta = possibleIncrease - desiredSpan;
                adjustmentFactor = (delta == 0) ? 0.0f :
                Math.max(Math.min(desiredAdjustment / delta, 1.0f), -1.0f);
            }
            else
            {
                float delta = desiredSpan - possibleDecrease;
                adjustmentFactor = (delta == 0) ? 0.0f :
                Math.max(Math.min(desiredAdjustment / delta, 1.0f), -1.0f);
            }
        }

        // Make a pass through the children adjusting their spans
        // and setting their offsets using the adjustmentFactor.
        int offset = 0;
        int rightSpan = 0;
        for (int i = 0; i < n; i++)
        {
            View v = getView(i);
            offsets[i] = offset;
            int room;
            if (adjustmentFactor > 0)
            {
                room = (int) v.getMaximumSpan(axis) - spans[i];
            }
            else
            {
                room = spans[i] - (int) v.getMinimumSpan(axis);
            }
            float span = adjustmentFactor * room;
            span+=((span<0) ? -0.5f : 0.5f);
            spans[i] = spans[i] + (int)span;

            offset = (int)Math.min((long)offset+spans[i],Integer.MAX_VALUE);

            if (shouldFloatRight(v))
            {
                offsets[i] = (this.targetSpan-spans[i]-rightSpan-bottomInset);
                rightSpan+=spans[i];
            }
        }
        AttributeSet attributes = getAttributes();
        if (attributes == null) return;
        int align = StyleConstants.getAlignment(attributes);
        if (align != StyleConstants.ALIGN_JUSTIFIED) return;
        if (axis != View.X_AXIS) return;
        int count = offsets.length;
        int allSpans = 0;
        for (int i=0;i<count;i++)
        {
            allSpans+=spans[i];
            if (getView(i).getElement().getName().equalsIgnoreCase(decryptString(""))) return;
        }
        int pViewCount = getParent().getViewCount();
        if (pViewCount==1) return;
        if ( isLastInFlow() ) return;

        int startOffset = getStartOffset();
        int length = getEndOffset()-startOffset;
        String str = "";
        try{
        str = getElement().getDocument().getText(startOffset,length);}
        catch(Exception ex){ex.printStackTrace();}

        int gapCount = countSpaces(str)-1;
        if (gapCount<0)
        {
            gapCount = 0;
        }
        int leftInsets = getLeftInset()+((HtmlParagraphView)getParent()).getLeftInset();
        int rightInsets = getRightInset()+((HtmlParagraphView)getParent()).getRightInset();
        if (leftInsets < 0)
        {
            leftInsets = 0;
        }
        if (rightInsets < 0)
        {
            rightInsets = 0;
        }
        int freeSpace = 0;
        int flowSpan = ((HtmlParagraphView)getParent()).getFlowSpan(CssUtil.indexOfView(this));
        if (flowSpan==((BoxView)getParent()).getWidth())
        {
            freeSpace = ((BoxView)getParent()).getWidth()-allSpans-leftInsets-rightInsets;
        }
        if (CssUtil.indexOfView(this)==1) freeSpace-=(int)StyleConstants.getFirstLineIndent(getAttributes());

        //spread the extra space over the gaps between the words
        int[] extraSpaces = distributeSpace(freeSpace,gapCount);
        int spaceIndex = 0;
        int currSpace = 0;
        for (int i = 1; i < count; i++)
        {
          View v = getView(i);

          offsets[i]+=currSpace;
          if (containsSpace(v))
          {
            if (i == count-1) {
              continue;
            }
            if (spaceIndex < extraSpaces.length)
            {
              offsets[i]+=extraSpaces[spaceIndex];
              spans[i-1]+=extraSpaces[spaceIndex];
              currSpace+=extraSpaces[spaceIndex];
            }
            spaceIndex++;
          }
        }
    }
         catch (Throwable ex){ex.printStackTrace();}

        majorOffsets = offsets;
        majorSpans = spans;
    }

    protected int[] distributeSpace(int total, int n)
    {
      int[] tab = new int[n];
      if (n==0) return tab;
      int value1 = total/n;
      int value2 = total%n;
      for (int i=0;i<n;i++)
      {
        tab[i] = value1;
        if (value2>0)
        {
          tab[i]+=1;
          value2-=1;
        }
      }
      return tab;
    }
    protected boolean containsSpace(View v)
    {
        int p0 = v.getStartOffset();
        int p1 = v.getEndOffset();
        try
        {
            String data = v.getDocument().getText(p0, p1-p0);
            int count = data.indexOf(' ');
            if (EditorDocument.guard != 0)
                return (count & 0x01) != 0;
            if (count<0)
                return false;
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
    {
        baselineLayout(targetSpan, axis, offsets, spans);
        for (int i=0;i<getViewCount();i++)
        {
            View v = getView(i);

            if (EditorDocument.guard != 0)
                return;

            if ( (v instanceof ViewStateProvider)&&(((ViewStateProvider)v).isAnchored()) )
            {
                offsets[i] = ((ViewStateProvider)v).getColumnIndex();
            }

            if (shouldFloatLeft(v))
            {
                offsets[i] = (offsets[i]-targetSpan);
            }
            else if (shouldFloatRight(v))
            {
                offsets[i] = (offsets[i]-targetSpan);
            }
        }
        minorOffsets = offsets;
        minorSpans = spans;
    }

     protected void baselineLayout(int targetSpan, int axis, int[] offsets, int[] spans)
     {
         int totalAscent = (int)(targetSpan * getAlignment(axis));
         int totalDescent = targetSpan - totalAscent;

         int n = getViewCount();
         int highestPlainTagSpan = -1;
         boolean plainTagLate = false;

         for (int i = 0; i < n; i++) {
             View v = getView(i);
             if ( (v.getElement().getAttributes().getAttribute(DefaultTag.plainTag)!=null) &&
             (v.getElement().getAttributes().getAttribute(DefaultTag.hiddenTag)==null))
             {
               if (plainTagLate)
               {
                 plainTagLate = false;
                 highestPlainTagSpan = -1;
               }
               if (spans[i]>highestPlainTagSpan)
                 highestPlainTagSpan = spans[i];
             }
             float align = v.getAlignment(axis);
             int span = (int)v.getPreferredSpan(axis);
             int ascent = (int)(span * align);
             int descent = span - ascent;
             if (span > targetSpan)
             {
                 if ((int)v.getMinimumSpan(axis) < span)
                 {
                     ascent = totalAscent;
                     descent = totalDescent;
                 }
             }
             else if ((span < targetSpan) && ((int)v.getMaximumSpan(axis) > span))
             {
                 ascent = totalAscent;
                 descent = totalDescent;
             }
             offsets[i] = totalAscent - ascent;
             spans[i] = ascent + descent;
             //hidden plain tags are moved up by the highest plain tag span
             if ((v.getElement().getAttributes().getAttribute(DefaultTag.hiddenTag) != null)&&
             (v.getElement().getAttributes().getAttribute(DefaultTag.plainTag) != null))
             {
               offsets[i] = offsets[i]-highestPlainTagSpan;
               plainTagLate = true;
             }
         }
     }

     /**
      * Calculate the requirements along the minor axis.  If the
      * axis is the minor axis of the view, this is used to
      * determine the needs of the non-tiled direction.  This
      * calculates the max of the children for the minor axis
      * requirements.
      *
      * @param axis the axis being queried
      * @param r the input SizeRequirements object.  If
      *  <code>null</code>, one will be created.
      * @return the newly initialized SizeRequirements object
      */
     protected SizeRequirements calculateMinorAxisRequirements(int axis,
                                         SizeRequirements r)
     {
         return baselineRequirements(axis, r);
     }

     /**
      * Calculate the requirements along the major axis.  If the
      * axis is the major axis of the view, this determines the needs
      * of the tiled direction.  This returns the sums of the children
      * for the major axis requirements.
      *
      * @param axis the axis being queried
      * @param r the input SizeRequirements object.  If
      *  <code>null</code>, one will be created.
      * @return the newly initialized SizeRequirements object
      */
     protected SizeRequirements calculateMajorAxisRequirements(int axis,
                                         SizeRequirements r)
     {
         float min = 0.0f;
         float pref = 0.0f;
         float max = 0.0f;
         int n = getViewCount();
         int plainPref = 0;
         int hiddenPref = 0;
         int plainMin = 0;
         int hiddenMin = 0;
         int plainMax = 0;
         int hiddenMax = 0;
         for (int i = 0; i < n; i++) {
             View v = getView(i);
             if (v == null)
               continue;
             if ( (v.getElement().getAttributes().getAttribute(DefaultTag.plainTag)!=null) &&
             (v.getElement().getAttributes().getAttribute(DefaultTag.hiddenTag)!=null))
             {
               hiddenPref+=v.getPreferredSpan(axis);
               hiddenMin+=v.getMinimumSpan(axis);
               hiddenMax+=v.getMaximumSpan(axis);
             }
             else if (v.getElement().getAttributes().getAttribute(DefaultTag.plainTag)==null)
             {
               min += v.getMinimumSpan(axis);
               pref += v.getPreferredSpan(axis);
               max += v.getMaximumSpan(axis);
             }
             else
             {
               plainPref+=v.getPreferredSpan(axis);
               plainMin+=v.getMinimumSpan(axis);
               plainMax+=v.getMaximumSpan(axis);
             }
         }
         if (hiddenPref>plainPref)
         {
           pref+=hiddenPref;
           min+=hiddenMin;
           max+=hiddenMax;
         }
         else
         {
           pref+=plainPref;
           min+=plainMin;
           max+=plainMax;
         }
         if (r == null)
         {
             r = new SizeRequirements();
         }
         r.alignment = 0.5f;
         r.minimum = (int) min;
         r.preferred = (int) pref;
         r.maximum = (int) max;
         return r;
     }

    boolean isFirstChild()
    {
      View p = getParent();
      if (EditorDocument.guard==0)
        if (p==null) return false;
      return p.getView(0)==this;
    }

    boolean isLastInFlow()
    {
      View p = getParent();
      if (EditorDocument.guard==0)
      if (p==null) return false;
      if ( p.getView(p.getViewCount()-1)==this) return true;
      return false;
    }

    boolean isLastChild()
    {
      View p = getParent();
      return p.getView(p.getViewCount()-1)==this;
    }

    float leadingGap()
    {
      float f = 0.0f;
      HtmlParagraphView paragraph = (HtmlParagraphView)getParent();
      int viewsCount = paragraph.getViewCount();
      int paragraphStartOffset = paragraph.getOffset(Y_AXIS, paragraph.indexOfChild(this));
      float totalPreferredSpace = 0;
      for (int i=0;i<viewsCount;i++)
      {
        JustifiedLineView v = (JustifiedLineView)paragraph.getView(i);
        float tempSpan = v.contentSpan();
        if (EditorDocument.guard != 0)
          return f;
        if (v==this) break;
        f+=tempSpan;
        totalPreferredSpace+=v.getPreferredSpan(Y_AXIS);
      }
      f = f-totalPreferredSpace;
      return f;
    }

    float totalGap()
    {
      float total = 0.0f;
      View block = ((HtmlParagraphView)getParent()).getParent();
      int viewsCount = block.getViewCount();
      for (int i=0;i<viewsCount;i++)
      {
        View v = block.getView(i);
        if (EditorDocument.guard != 0)
          break;
        if (v instanceof HtmlParagraphView)
        {
          total+=gapBefore((HtmlParagraphView)v);
        }
      }
      return total;
    }

    float gapBefore(HtmlParagraphView paragraph)
    {
      float f = 0.0f;
      int viewsCount = paragraph.getViewCount();
      int totalPreferredSpace = 0;
      for (int i=0;i<viewsCount;i++)
      {
        JustifiedLineView v = (JustifiedLineView)paragraph.getView(i);
        if (EditorDocument.guard != 0)
          return f;
        if (v==this) break;
        f+=v.lineSpan;
        totalPreferredSpace+=v.getPreferredSpan(Y_AXIS);
      }
      f = f-totalPreferredSpace;
      return f;
    }

    float contentSpan()
    {
      int viewsCount = getViewCount();

      for (int i=0;i<viewsCount;i++)
      {
        View v = getView(i);
        if ( shouldFloatLeft(v) || shouldFloatRight(v) )
        {
          return v.getPreferredSpan(Y_AXIS);
        }
      }
      return 0.0f;
    }


    protected SizeRequirements baselineRequirements(int axis, SizeRequirements r)
    {
        int totalDescent = 0;
        int totalAscent = 0;
        int resizeWeight = 0;

        int n = getViewCount();
        maxAscent = 0;
        maxDescent = 0;
        for (int i = 0; i < n; i++)
        {
            View v = getView(i);
            int pref = (int)v.getPreferredSpan(axis);
            try
            {
              String str = v.getElement().getDocument().getText(v.getStartOffset(),(v.getEndOffset()-v.getStartOffset()));
              //a line break after the first view takes no vertical space
              if ( (str!=null)&&(str.equals("\n"))&&(i>0)&&(axis==1) )
              {
                pref = 0;
              }
            } catch (Throwable ex){}

            int a = (int)(v.getAlignment(axis) * pref);
            int descent = pref - a;

            if (!shouldFloatRight(v))
              trailingSpan=pref;

            if ( (v instanceof AppletImageView) && (axis == 1) && (shouldFloatLeft(v)||shouldFloatRight(v)) )
            {
              lineSpan = pref;
              if (!shouldFloatRight(v))
              {
                trailingSpan = 0;
              }
              descent = 1;
              a = 1;
              pref = 1;
            }
            if ((v.getElement().getAttributes().getAttribute(DefaultTag.hiddenTag)!=null)&&
            (v.getElement().getAttributes().getAttribute(DefaultTag.plainTag)!=null))
            {
              descent = 0;
              a = 0;
              if (pref>maxAscent) maxAscent = pref;
            }
            else if ((v.getElement().getAttributes().getAttribute(DefaultTag.hiddenTag)==null)&&
            (v.getElement().getAttributes().getAttribute(DefaultTag.plainTag)!=null))
            {
              if (pref>maxDescent) maxDescent = pref;
            }
            totalDescent = Math.max(descent, totalDescent);
            totalAscent = Math.max(a, totalAscent);
            resizeWeight += v.getResizeWeight(axis);
        }
        if (totalAscent < (maxAscent+maxDescent))
        {
          totalAscent = maxAscent+maxDescent;
        }

        if (r == null) {
            r = new SizeRequirements();
        }
        r.preferred = totalDescent + totalAscent;
        if (resizeWeight != 0)
        {
            r.maximum = Integer.MAX_VALUE;
            r.minimum = 0;
        }
        else
        {
            r.maximum = r.preferred;
            r.minimum = r.preferred;
        }
        if (r.preferred > 0)
        {
            r.alignment = (float) totalAscent / r.preferred;
            return r;
        }
        r.alignment = 0.5f;
        return r;
    }

    /**
     * Gets the maximum span the view can be rendered into.
     *
     * @param axis the axis being queried
     * @return the maximum span the view can be rendered into
     */
    public float getMaximumSpan(int axis)
    {
        return super.getMaximumSpan(axis);
    }

    /**
     * Gets the preferred span this view would like to be rendered into.
     * This does not mean the view will be given this span, higher level
     * layout managers can overrule what a view would like in order to
     * fit into a given allocation.  Calls to this method are delegated
     * to the layout manager.
     *
     * @param axis the axis being queried
     *
     * @return the span the view would like to be rendered into >= 0.
     *  Typically the view is told to render into the span
     *  that is returned, although there is no guarantee.
     *  The parent may choose to resize or break the view.
     */
    public float getPreferredSpan(int axis)
    {
         return super.getPreferredSpan(axis);
    }

    protected View getViewAtPoint(int x, int y, Rectangle alloc)
    {
      for (int i = 0; i < getViewCount(); i++)
      {
        int width = getSpan(X_AXIS,i);
        int height = getSpan(Y_AXIS,i);
        int xOffset = getOffset(X_AXIS,i);
        int yOffset = getOffset(Y_AXIS,i);
        int hitIndex = -1;
        if ((x > (alloc.x + xOffset)) && (x < (alloc.x + xOffset + width)))
        {
          if ((y > (alloc.y + yOffset)) && (y < (alloc.y + yOffset + height)))
          {
            hitIndex = i;
          }
        }
        if (hitIndex != -1)
        {
          childAllocation(hitIndex, alloc);
          return getView(hitIndex);
        }
        //also accept horizontal positions relative to this view
        if ((x > xOffset) && (x < (xOffset + width)))
        {
          if ((y > (alloc.y + yOffset)) && (y < (alloc.y + yOffset + height)))
          {
            hitIndex = i;
          }
        }
        if (hitIndex != -1)
        {
          childAllocation(hitIndex, alloc);
          return getView(hitIndex);
        }
      }
      return super.getViewAtPoint(x,y,alloc);
    }

    /**
     * Return the child view index of the given position in the model.
     *
     * @param pos the position >= 0
     * @return  index of the view representing the given position, or
     *   <em>-1</em> if no view represents that position
     */
    protected int getViewIndexAtPosition(int pos)
    {
      int index = -1;
      if ( (pos<getStartOffset())||(pos>=getEndOffset())) return index;
      for (int i = getViewCount()-1; i >= 0; i--)
      {
        View v = getView(i);
        if (pos >= v.getStartOffset())
          if (pos < v.getEndOffset())
          {
            index = i;
            break;
          }
      }

      return index;
    }
    /**
     * Paints the child views, placing floating children
     * at their preferred size.
     *
     * @param g the rendering surface to use
     * @param allocation the allocated region to render into
     * @see View#paint
     */
    public void paint(Graphics g, Shape allocation)
    {
        this.allocation = (Rectangle)allocation;
        Rectangle alloc = (allocation instanceof Rectangle) ? (Rectangle) allocation :
        allocation.getBounds();
        int n = getViewCount();
        int x = alloc.x + getLeftInset();
        int y = alloc.y + getTopInset();
        Rectangle clip = g.getClipBounds();
        for (int i = 0; i < n; i++)
        {
            childBounds.x = x + getOffset(X_AXIS, i);
            childBounds.y = y + getOffset(Y_AXIS, i);

            View v = getView(i);
            boolean isRightFloat = shouldFloatRight(v);
            if (EditorDocument.guard != 0)
                break;
            if ( (!isRightFloat)&&(!shouldFloatLeft(v)) )
            {
                childBounds.width = getSpan(X_AXIS, i);
                childBounds.height = getSpan(Y_AXIS, i);
            }
            else
            {
              //on centered lines left floats are moved back by half of the row width
              if (getAlignment(X_AXIS)==0.5)
              {
                if (shouldFloatLeft(v))
                {
                  childBounds.x -= ((int)(getParent().getParent().getPreferredSpan(X_AXIS))/2);
                }
              }
              childBounds.width = (int)v.getPreferredSpan(X_AXIS);
              childBounds.height = (int)v.getPreferredSpan(Y_AXIS);
            }

            boolean isStateProvider = v instanceof ViewStateProvider;
            if ( (isStateProvider)&&(((ViewStateProvider)v).isAnchored()) )
            {
                Rectangle tempAlloc = (Rectangle)getChildAllocation(i,allocation);
                tempAlloc.x = ((ViewStateProvider)v).getRowIndex();
                tempAlloc.y = ((ViewStateProvider)v).getColumnIndex();
                paintChild(g,tempAlloc,i);
            }
            else if ( (childBounds!=null)&&(childBounds.intersects(clip)) )
            {
              paintChild(g,childBounds,i);
            }
        }
        if (isLastInFlow())
          if (isEditorEnabled()) g.drawString("",((Rectangle)allocation).x+((Rectangle)allocation).width,((Rectangle)allocation).y+((Rectangle)allocation).height-5);
    }

    protected void paintChildWithFloats(Graphics g, Rectangle alloc, int index)
    {
      try
      {
        View childChoosen = getView(index);
        View parPar = childChoosen.getParent().getParent();
        boolean isRightFloat = shouldFloatRight(childChoosen);
        if (isRightFloat)
        {
          alloc.x = (((BoxView)parPar).getWidth()+((HtmlParagraphView)parPar).lastAllocation.x)-alloc.x;
          alloc.y = this.allocation.y;
        }
        else if (shouldFloatLeft(childChoosen))
        {
          alloc.y = this.allocation.y;
        }
        childChoosen.paint(g,alloc);
        if (childChoosen.getAttributes()!=null)
          if (childChoosen.getAttributes().getAttribute(CSS.Attribute.TEXT_DECORATION)!=null)
            if (childChoosen.getAttributes().getAttribute(CSS.Attribute.TEXT_DECORATION).toString().equalsIgnoreCase(decryptString("")))
            {
              Rectangle newAlloc = (Rectangle)getChildAllocation(index,alloc);
              g.setColor(StyleConstants.getForeground(childChoosen.getAttributes()));
              g.drawLine(alloc.x,newAlloc.y-getOffset(Y_AXIS,index),alloc.x+newAlloc.width,newAlloc.y-getOffset(Y_AXIS,index));
            }
      }
      catch (Throwable ex){}
    }

    boolean hasDefaultAlign(AbstractDocument.AbstractElement elem)
    {
      if (elem.getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN)==null)
        return true;
      boolean result = (elem.getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN).toString().equalsIgnoreCase(decryptString("")))?true:false;
      if (result) return true;
      return false;
    }

    public int getOffset(int axis, int index)
    {
      return super.getOffset(axis,index);
    }

    int widthAvoidingFloats(int targetPref)
    {
      try
      {
        View parent = getParent();
        ((BoxView)parent).getWidth();
        int result = 0;
        for (int i = 0; i < parent.getViewCount(); i++)
        {
          View v = parent.getView(i);
          int span = ((HtmlParagraphView)parent).getSpan(X_AXIS,i);
          if ((v instanceof JustifiedLineView) && (v != this))
          {
            int otherInset = ((JustifiedLineView)v).bottomInset;
            if ( (otherInset != 0) && ((result == 0) || (result < span)) )
              result = span - otherInset;
          }
        }
        if (result != 0) return result;
        return targetPref;
      }
      catch (Throwable ex)
      {
        ex.printStackTrace();
      }
      return targetPref;
    }

    boolean isEditorEnabled()
    {
      HTMLEditor he = CssUtil.findEditorOfView(this);
      if (he==null) return false;
      boolean enabled = CssUtil.findEditorOfView(this).isEditorEnabled();
      if (enabled) return true;
      return false;
    }

    public Shape floatAwareChildAllocation(int offset, Shape alloc)
    {
      try{
      View v = getView(offset);
      if (shouldFloatRight(v))
      {
        Rectangle newAlloc = (Rectangle)super.getChildAllocation(offset,alloc);
        View parent = getParent();
        if (parent==null) return newAlloc;
        Rectangle r = ((HtmlParagraphView)getParent()).lastAllocation;
        if (r!=null)
          newAlloc.x = r.width-newAlloc.width;
        return newAlloc;
      }
      return super.getChildAllocation(offset,alloc);
      } catch (Throwable ex){
        ex.printStackTrace();
        return super.getChildAllocation(offset,alloc);
      }
    }

    public int getLeftFloatSpan()
    {
      return leftFloatSpan;
    }

    public int getRightFloatSpan()
    {
      return rightFloatSpan;
    }

    /* Reorders the children so that left floating views come first, then
       the other views and right floating views last. */
    View layoutFloats()
    {
      try
      {
        leftFloats.removeAllElements();
        rightFloats.removeAllElements();
        images.removeAllElements();
        int viewCount = getViewCount();
        boolean anyFloats = false;
        rightFloatSpan = 0;
        leftFloatSpan = 0;
        for (int i = 0; i < viewCount; i++)
        {
          View v = getView(i);
          if (shouldFloatLeft(v))
          {
            anyFloats = true;
            leftFloats.add(v);
            leftFloatSpan += (int)v.getPreferredSpan(X_AXIS);
            hasFloats = true;
            ((HtmlParagraphView)getParent()).hasFloats = true;
          }
          else if (shouldFloatRight(v))
          {
            anyFloats = true;
            rightFloats.add(v);
            rightFloatSpan += (int)v.getPreferredSpan(X_AXIS);
            hasFloats = true;
            ((HtmlParagraphView)getParent()).hasFloats = true;
          }
          else
          {
            if (CssUtil.isTag(v.getElement(), HTML.Tag.IMG))
              hasImages = true;
            images.add(v);
          }
        }
        if (!anyFloats) return null;
        hasFloats = true;
        View[] views = new View[viewCount];
        Vector vector = new Vector();
        vector.addAll(leftFloats);
        vector.addAll(images);
        vector.addAll(rightFloats);
        vector.copyInto(views);
        boolean orderChanged = false;
        for (int i = 0; i < viewCount; i++)
        {
          if (CssUtil.indexOfView(views[i]) != i)
            orderChanged = true;
        }
        if (!orderChanged) return null;
        replace(0, viewCount, views);
        ((HtmlParagraphView)getParent()).hasFloats = true;
        return null;
      }
      catch (Throwable ex) {}
      return null;
    }

    /* This method moves floating image views: left floating ones to the front
       of the line, right floating ones to the end. The tallest floating view
       is remembered as the largest view and returned. */
    View extractFloats()
    {
      leftFloatSpan = 0;
      rightFloatSpan = 0;
      View returnValue = null;
      int cursor = 0;
      int viewCount = getViewCount();
      for (int i=0;i<viewCount;i++)
      {
        View v = getView(i);
        if (v instanceof AppletImageView)
        {
          if (shouldFloatLeft(v))
          {
            if (i != cursor)
            {
              remove(i);
              insert(cursor,v);
            }
            cursor++;
            leftFloatSpan+=(int)v.getPreferredSpan(X_AXIS);
            if ( (returnValue==null) || (returnValue.getPreferredSpan(Y_AXIS)<v.getPreferredSpan(Y_AXIS)) )
            {
              returnValue = v;
              largestView = v;
            }
            ((HtmlParagraphView)getParent()).hasFloats = true;
          }
          else if (shouldFloatRight(v))
          {
            append(v); remove(i);
            if ( (returnValue==null) || (returnValue.getPreferredSpan(Y_AXIS)<v.getPreferredSpan(Y_AXIS)) )
            {
              returnValue = v;
              largestView = v;
            }
            ((HtmlParagraphView)getParent()).hasFloats = true;
          }
        }
      }
      return returnValue;
    }

    public boolean allFloatRightFrom(int offset)
    {
      int n = getViewCount();
      for (int i = offset; i < n; i++)
      {
        View v = getView(i);
        if (!shouldFloatRight(v))
          return false;
      }
      return true;
    }

    /* Determines whether the view v is an image floating left */
    public boolean shouldFloatLeft(View v)
    {
      if (getViewCount()==1) return false;
      try{
        BoxView floatContainer = (BoxView)getParent().getParent();
        CssUtil.findNextBlockView(CssUtil.indexOfView(getParent()),floatContainer);
        //no float when wider than the whole row
        float pref = v.getPreferredSpan(X_AXIS);
        if (pref>=floatContainer.getWidth()) return false;
        if (floatContainer.getViewCount()-1 > CssUtil.indexOfView(getParent()))
        {
          float marginMinDiff = floatContainer.getWidth()-v.getPreferredSpan(X_AXIS);
          float nextMinSpan = floatContainer.getView(CssUtil.indexOfView(getParent())+1).getMinimumSpan(X_AXIS);
          if (marginMinDiff<nextMinSpan) return false;
        }
      } catch (Throwable ex) {}

      if (!CssUtil.isTag(v.getElement().getAttributes(),HTML.Tag.IMG)) return false;

      if ( v.getPreferredSpan(X_AXIS)>=targetSpan )
      {
        if (getParent().getViewCount()>1) return false;
      }
      Object attribute = null;
      Object name = null;
      try
      {
        attribute = v.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
        name = v.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
      } catch (Throwable err){
        return false;
      }
      try
      {
        boolean cssFloat = false;
        if (attribute==null)
          if (CssUtil.getElementStyle(v.getElement(),CSS.Attribute.FLOAT)!=null)
          {
            attribute = CssUtil.getElementStyle(v.getElement(),CSS.Attribute.FLOAT).toString();
            cssFloat = true;
          }

        if (attribute!=null)
          if (((String)attribute).equalsIgnoreCase(decryptString("")))
          {
            if (v.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN,decryptString(""))) return true;
          }
        if (attribute!=null)
        {
          if (cssFloat) if (attribute.equals(decryptString("")) ) return true; //CSS support
        }
        return false;
      } catch (Throwable err){
        return false;
      }
    }

    /* Determines whether the view v is an image floating right */
    public boolean shouldFloatRight(View v)
    {
      if (getViewCount()==1) return false;
      try{
        BoxView floatContainer = (BoxView)getParent().getParent();
        CssUtil.findNextBlockView(CssUtil.indexOfView(getParent()),floatContainer);
        //no float when wider than the whole row
        float pref = v.getPreferredSpan(X_AXIS);
        if (pref>=floatContainer.getWidth()) return false;
        if (floatContainer.getViewCount()-1 > CssUtil.indexOfView(getParent()))
        {
          float marginMinDiff = floatContainer.getWidth()-v.getPreferredSpan(X_AXIS);
          float nextMinSpan = floatContainer.getView(CssUtil.indexOfView(getParent())+1).getMinimumSpan(X_AXIS);
          if (marginMinDiff<nextMinSpan) return false;
        }
      } catch (Throwable ex) {}

      if (!CssUtil.isTag(v.getElement().getAttributes(),HTML.Tag.IMG)) return false;

      if ( v.getPreferredSpan(X_AXIS)>=targetSpan )
      {
        if (getParent().getViewCount()>1) return false;
      }
      Object attribute = null;
      Object name = null;
      try
      {
        attribute = v.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
        name = v.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
      } catch (Throwable err){
        err.printStackTrace();
        return false;
      }
      try
      {
        boolean cssFloat = false;
        if (attribute==null)
          if (CssUtil.getElementStyle(v.getElement(),CSS.Attribute.FLOAT)!=null)
          {
            attribute = CssUtil.getElementStyle(v.getElement(),CSS.Attribute.FLOAT).toString();
            cssFloat = true;
          }

        if (attribute!=null)
          if (((String)attribute).equalsIgnoreCase(decryptString("")))
          {
            if (v.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN,decryptString(""))) return true;
          }
        if (attribute!=null)
        {
          if (cssFloat) if (attribute.equals(decryptString("")) ) return true; //CSS support
        }
        return false;
      } catch (Throwable err){
        err.printStackTrace();
      }
      return false;
    }

    private static String decryptString(String s)
    {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 84;
            break;
          case 1:
            key = 77;
            break;
          case 2:
            key = 31;
            break;
          case 3:
            key = 121;
            break;
          default:
            key = 49;
            break;
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars);
    }
}
