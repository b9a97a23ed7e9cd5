/*
 * Block view that sizes itself from the element's CSS width, height, padding and display rules,
 * read through CssUtil and the view's style sheet. Each span method branches on the shared static
 * EditorDocument.mode; in mode 0 a view flagged by CssUtil.hasDisplayTag reports zero spans and
 * paints nothing, and BODY elements keep the inherited spans. Vertical spans default to
 * computeFlowHeight over all children, using the inherited majorSpans and majorOffsets, unless a
 * CSS height parses to something other than -1, the no-value result shared with getCssWidth.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

public class CssSizedView extends StyledBlockView{

	int leftOffset;
	int rightOffset;

	public CssSizedView(Element elem, int axis) {
		super(elem, axis);

	}
	
	int getLeftOffset() {
		return leftOffset;
	}

	int getTopOffset() {
		return 0;
	}

	int getBottomOffset() {
		return 0;
	}
	
	@Override
	public float getMaximumSpan(int axis) {
		// The flag is reused for BODY, which keeps the inherited maximum.
		boolean isHidden = CssUtil.hasDisplayTag(this, getStyleSheet()); 
		if (EditorDocument.mode==0){
			if(isHidden){
				return 0f;
			}
			isHidden = CssUtil.isTag(this.getElement(), HTML.Tag.BODY);
		} 
		if(isHidden){
			return super.getMaximumSpan(axis);
		}
		// stopIndex is first 1 for the HTML root, which keeps the inherited maximum in mode 0; it
		// later holds the axis and then the flow height.
		int stopIndex = CssUtil.isTag(getElement(),HTML.Tag.HTML) ? 1 : 0;
		if (EditorDocument.mode==0){
			if(stopIndex != 0){
				return super.getMaximumSpan(axis);					
			}
			stopIndex = axis; 
			if(stopIndex == View.X_AXIS){
				// For floated or anchored views, CSS width plus padding wins unless the
				// float-aware or minimum span is larger and no display match applies; e.g.
				// cssWidth 100 with 5 px padding per side and marginTop 0 gives 110, but a
				// float-aware span of 130 gives 140, which is returned.
				if(CssUtil.hasLeftFloatStyle(this,getStyleSheet()) || CssUtil.hasRightFloatStyle(this,getStyleSheet()) || 
					isAnchored()){
					float pref = super.getPreferredSpan(axis);
					float minV = getMinimumSpan(axis);
					float cssWidth = getCssWidth();
					float floatWidth;
					if(cssWidth != -1){
						cssWidth = cssWidth + getPaddingLeft() + getPaddingRight() + getMarginTop();
						if(cssWidth == -1){
							cssWidth = pref;
						}
						floatWidth = getFloatAwareSpan(axis)+getPaddingLeft()+ getPaddingRight()+ getMarginTop();
						if(floatWidth > cssWidth && !CssUtil.hasDisplayMatch(this,getStyleSheet())){
							return floatWidth;
						}
						if(minV > cssWidth && !CssUtil.hasDisplayMatch(this,getStyleSheet())){
							return minV;
						}
						return cssWidth;
					}
					// Without a CSS width, the larger of the padded float-aware span and the
					// inherited preferred span is used.
					floatWidth = getFloatAwareSpan(axis)+getPaddingLeft()+ getPaddingRight()+ getMarginTop();
					return floatWidth > pref ? floatWidth : pref;
				}
				// Other views use the padded CSS width if set, else the inherited maximum, but
				// never less than the minimum span.
				float max = super.getMaximumSpan(axis);
				float superMax = max;
				if(getCssWidth() != -1){
					max = getCssWidth()+getPaddingLeft()+ getPaddingRight()+ getMarginTop();
				}
				if(max == -1){
					max = superMax;
				}
				float minV = getMinimumSpan(axis);
				return max < minV ? minV : max;
			}
			if(stopIndex != View.Y_AXIS){
				return super.getMaximumSpan(axis);
			}
			stopIndex = computeFlowHeight(0, getViewCount(), majorSpans, majorOffsets);
		}
		float minV = getMinimumSpan(axis);
		Object heightCssValue = CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
		if (EditorDocument.mode==0){
			if(heightCssValue == null){
				return stopIndex;
			}
			heightCssValue = CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
		}
		float height = CssUtil.parseLengthToPixels(heightCssValue.toString());
		if (EditorDocument.mode==0){
			// A parsed CSS height is returned even below the minimum span; e.g. height 40 with
			// minimum 60 still returns 40.
			if(height>minV){
				return height;
			}
			if(height!=-1){
				return height;
			}
			return stopIndex;
		}
		return height > minV ? 1 : height == minV ? 0 : -1;
	}

	@Override
	public float getPreferredSpan(int axis) {
		boolean isHidden =  CssUtil.hasDisplayTag(this, getStyleSheet());
		if (EditorDocument.mode == 0){
			if(isHidden){
				return 0f;
			}
			isHidden = CssUtil.isTag(getElement(), HTML.Tag.BODY);
			if(isHidden){
				return super.getPreferredSpan(axis);
			}
			// Height is the CSS height when it parses, else the children's flow height.
			if(axis == View.Y_AXIS){
				int flowHeight = computeFlowHeight(0,getViewCount(), majorSpans, majorOffsets);
				Object heightCssValue = CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
				if(heightCssValue == null){ return flowHeight; }
				
				heightCssValue = CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
				float height = CssUtil.parseLengthToPixels(heightCssValue.toString());
				return height!=-1 ? height : flowHeight;
			}
			// Width is the CSS width plus padding and top margin; without one, the padded
			// float-aware span is used only if it exceeds the inherited preferred width, e.g. 200
			// + 20 = 220 against 180 returns 220.
			if(axis == View.X_AXIS){
				float width = getCssWidth();
				if(width != -1){
					width = width + getPaddingLeft() + getPaddingRight() + getMarginTop();
				}
				getMinimumSpan(axis);
				if(width != -1){
					return width;
				}
				float floatWidth = getFloatAwareSpan(axis)+ getPaddingLeft()+ getPaddingRight()+ getMarginTop();
				if(floatWidth > super.getPreferredSpan(axis)) {
					return floatWidth;
				}
			}
			return super.getPreferredSpan(axis);
		}
		if(!isHidden){
			return getCssWidth() - 1;
		}
		return super.getPreferredSpan(axis);
	}

	@Override
	public float getMinimumSpan(int axis) {
		boolean isHidden = CssUtil.hasDisplayTag(this, getStyleSheet()); 
		if (EditorDocument.mode==0){
			if(isHidden){
				return 0f;
			}
			if(CssUtil.isTag(this.getElement(), HTML.Tag.BODY)){
				return super.getMinimumSpan(axis);
			}
			// Any Throwable while reading or parsing the CSS height is swallowed and the flow
			// height is returned.
			if(axis == View.Y_AXIS){
				int flowHeight = computeFlowHeight(0, getViewCount(), majorSpans, majorOffsets);
				try{
					super.getMinimumSpan(axis);
					Object heightCssValue = CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
					if(heightCssValue == null){ return flowHeight; }
					
					heightCssValue = CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT);
					float height = CssUtil.parseLengthToPixels(heightCssValue.toString());
					if(height != -1) return height;
				} catch(Throwable ex){}
		
				return flowHeight;
			}
			// From here the flag means a display match, which zeroes the minimum width.
			isHidden = CssUtil.hasDisplayMatch(this, getStyleSheet());
		}
		if(isHidden){
			return 0f;
		}
		// Inherited minimum without left and right insets; returned as-is vertically and when no
		// CSS width applies.
		float min = super.getMinimumSpan(axis)-getLeftInset()-getRightInset();
		
		if(axis!=View.X_AXIS){
			return min;
		}
		float cssWidth = min;
		Object widthCssValue = CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
		if (EditorDocument.mode==0){
			if(widthCssValue != null){
				widthCssValue = CssUtil.getStyleAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
				cssWidth = CssUtil.parseLengthToPixels(widthCssValue.toString());
			}
		} else{
			cssWidth = CssUtil.parseLengthToPixels(widthCssValue.toString());
		}
		// set when a child with a fixed width is wider than this view's CSS width
		boolean  isAuto = false;
		// In mode 0 this looks for a child whose own CSS width exceeds this view's; if neither
		// view has a display match, the content minimum replaces the CSS width, e.g. a 300 px
		// child in a 200 px view yields min.
		for(int k=0,y=getViewCount();k<y;k++){
			View view = getView(k);
			if (EditorDocument.mode!=0){
				return CssUtil.hasDisplayMatch(this, getStyleSheet()) ? min : cssWidth;
			}
			float width = -1;
			Object cssValue = CssUtil.getStyleAttribute(getStyleSheet(), view.getAttributes(), CSS.Attribute.WIDTH);
			if(cssValue != null){
				cssValue = CssUtil.getStyleAttribute(getStyleSheet(), view.getAttributes(), CSS.Attribute.WIDTH);
				width = CssUtil.parseLengthToPixels(cssValue.toString());
			}
			if(width>cssWidth && !CssUtil.hasDisplayMatch(view, getStyleSheet()) && !CssUtil.hasDisplayMatch(this, getStyleSheet())){
				isAuto = true;
				break;
			}
		}
		if (EditorDocument.mode!=0){
			return cssWidth;
		}
		if(cssWidth==-1){
			return min;
		}
		if(isAuto || CssUtil.hasDisplayMatch(this, getStyleSheet())){			
			return min;
		}
		return cssWidth;		
	}
	@Override
	public void paint(Graphics g, Shape shape) {
		if (EditorDocument.mode==0){
			if(CssUtil.hasDisplayTag(this, getStyleSheet())){
				return;
			}
		}
		super.paint(g, shape);
	}

	@Override
	public boolean isVisible() {
		// In mode 0 a flagged view is invisible; otherwise the inherited visibility is returned.
		boolean isHidden = CssUtil.hasDisplayTag(this, getStyleSheet());
		if (EditorDocument.mode==0){
			if(isHidden){return false;}
			isHidden = super.isVisible();
		}
		return isHidden;
	}
	
}
