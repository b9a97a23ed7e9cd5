package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Vector;
import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class CssUtil {
  static HTML.Tag[] blockTags2 = {HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT};
  static float[] defaultIndent = new float[] {2};
  static float[] dashedPattern = new float[]{7};
  public static void rewriteDocument(HTMLEditor editor, JEditorPane editorPane, String plainText){

    if (((EditorDocument)editorPane.getDocument()).markedElements.isEmpty()) {
      return;
    }
    Element[] elements = new Element[((EditorDocument)editorPane.getDocument()).markedElements.size()];
    ((EditorDocument)editorPane.getDocument()).markedElements.copyInto(elements);
	  EditorDocument document = (EditorDocument) editorPane.getDocument();
    document.beginUpdate();
    for(int i = 0; i < elements.length; i++){
      ElementIterator it = new ElementIterator(elements[i]);
      new Vector<>();
      String html = "";
      for (Element ex = it.next(); ex != null; ex = it.next()) {
        if (isTag(ex, HTML.Tag.P) || isTag(ex, HTML.Tag.IMPLIED)) {
          Element parent = ex.getParentElement();
          if (parent == null || isTag(parent, HTML.Tag.LI)) {
            continue; // paragraphs inside list items come with their list
          }
          // get inner text
          String l = editor.getElementHtml(ex);
          if (html.indexOf(genericCode("")) != -1) {
            l = replaceAllIgnoreCase(replaceAllIgnoreCase(l, genericCode(""), genericCode("")), genericCode(""), genericCode(""));
          }
          html = new StringBuffer().append(html).append(l).toString();
        }
        else if (isTag(ex, HTML.Tag.UL) || isTag(ex, HTML.Tag.OL)) {
          String l2 = replaceAllIgnoreCase(replaceWord(replaceWord(editor.getElementHtml(ex), genericCode(""), ""), genericCode(""), ""), genericCode(""), genericCode(""));
          html = new StringBuffer().append(html).append(l2).toString();
        }
      }
      try {
        document.setInnerHTML(elements[i], html);
      }
      catch (Throwable tt) {
        tt.printStackTrace();
      }
    }
    document.endUpdate();
  }

  public static String trimTrailing(String str) {
  int len = str.length();
  char[] val = str.toCharArray();
  int off = 0;
  while ((len > 0) && (val[off + len - 1] <= ' ')) {
    len--;
  }
  return ((len < str.length()) ? str.substring(0,len): str);
}

  public static View findEditorView(Element el, JEditorPane editorPane){
    JEditorPane jep = editorPane;
    View v0 = jep.getUI().getRootView(jep);
    for(int i = 0; i < v0.getViewCount(); i++) {
      View v = v0.getView(i);
      if (v.getElement() == el && v instanceof TableBorderView) {
        return v;
      }
      if(v.getViewCount() > 0){
        v = findNestedView(v, el);
        if(v != null && v instanceof TableBorderView)
          return v;
      }
    }
    return null;
  }

  public static View findNestedView(View v0, Element el){
    for(int i = 0; i < v0.getViewCount(); i++){
      View v = v0.getView(i);
      if(v.getElement() == el && v instanceof TableBorderView)
        return v;
      if(v.getViewCount() > 0){
        v = findNestedView(v, el);
        if(v != null && v instanceof TableBorderView)
          return v;
      }
    }
    return null;

  }
  public static void paintBorders(View v, Rectangle b, Graphics g){
    int offsetY = 0;
    int xTrim = 0;
    int bottomInset = (int)((HTMLDocument)v.getElement().getDocument()).getStyleSheet().
      getBoxPainter(v.getElement().getAttributes()).getInset(View.BOTTOM, v);
    int topInset = (int)((HTMLDocument)v.getElement().getDocument()).getStyleSheet().
      getBoxPainter(v.getElement().getAttributes()).getInset(View.TOP, v);
    boolean trippleFlag = v instanceof HtmlParagraphView;

    if(trippleFlag){
      // leave out the paragraph's vertical margins
      HtmlParagraphView hpv = (HtmlParagraphView)v;
      int mb = hpv.getMarginBottomPx();
      int tmb = hpv.getMarginTopPx();
      (b).y += tmb;
      b.height = b.height - mb - tmb;
    }

    int borderTemp = CssUtil.getBorderBottomWidth(v.getAttributes(), v.getElement());
    if (borderTemp > 0) {
      Stroke stroke = ((Graphics2D) g).getStroke();
      g.setColor(CssUtil.getBottomBorderColor(v.getElement(), v.getAttributes()));
      String borderStyle = CssUtil.getBottomBorderStyle(v.getAttributes());
      Stroke bStroke = createBorderStroke(stroke, borderTemp, borderStyle);
      ((Graphics2D)g).setStroke(bStroke);
      ((Graphics2D)g).drawLine(b.x, b.y - offsetY + b.height, b.x + b.width, b.y - offsetY + b.height);
      if(borderStyle.equals(genericCode("")))
        ((Graphics2D)g).drawLine(b.x, b.y - offsetY + b.height + 2 * borderTemp, b.x + b.width, b.y - offsetY + b.height + 2 * borderTemp);
      ((Graphics2D)g).setStroke(stroke);
    }else if(v instanceof SelectableBlockView || v instanceof FloatRightView){
      // no CSS border: fall back to the HTML border attribute
      Object objTemp = (v instanceof SelectableBlockView) ?
                (v.getParent().getParent().getElement().getAttributes().getAttribute(HTML.Attribute.BORDER)) :
                (v.getElement().getAttributes().getAttribute(HTML.Attribute.BORDER));
      if(objTemp != null){
        float f = parseLength(objTemp.toString());
        if (f > 0) {
          // cell borders are drawn at most 2 pixels wide
          if (v instanceof SelectableBlockView && f > 2)
            f = 2;
          Stroke stroke = ((Graphics2D) g).getStroke();
          g.setColor(Color.gray.brighter());
          String borderStyle = (genericCode(""));
          Stroke bStroke = createBorderStroke(stroke, (int) f, borderStyle);
          ((Graphics2D) g).setStroke(bStroke);
          ((Graphics2D) g).drawLine(b.x, b.y - offsetY + b.height, b.x + b.width, b.y - offsetY + b.height);
          ((Graphics2D) g).setStroke(stroke);
        }
      }
    }

    borderTemp = CssUtil.getTopBorderWidth(v.getAttributes(), v.getElement());
    if (borderTemp > 0) {
      Stroke stroke = ((Graphics2D) g).getStroke();
      g.setColor(CssUtil.getTopBorderColor(v.getElement(), v.getAttributes()));
      String borderStyle = CssUtil.getTopBorderStyle(v.getAttributes());
      Stroke bStroke = createBorderStroke(stroke, borderTemp, borderStyle);
      ((Graphics2D)g).setStroke(bStroke);
      ((Graphics2D)g).drawLine(b.x, b.y - offsetY , b.x + b.width, b.y - offsetY );
      if(borderStyle.equals(genericCode("")))
        ((Graphics2D)g).drawLine(b.x, b.y - offsetY - 2 * borderTemp, b.x + b.width, b.y - offsetY - 2 * borderTemp);
      ((Graphics2D)g).setStroke(stroke);
    }else if(v instanceof SelectableBlockView || v instanceof FloatRightView){
      Object objTemp = (v instanceof SelectableBlockView) ?
                (v.getParent().getParent().getElement().getAttributes().getAttribute(HTML.Attribute.BORDER)) :
                (v.getElement().getAttributes().getAttribute(HTML.Attribute.BORDER));
      if(objTemp != null){
        float f = parseLength(objTemp.toString());
        if (f > 0) {
          if (v instanceof SelectableBlockView && f > 2)
            f = 2;
          Stroke stroke = ((Graphics2D) g).getStroke();
          g.setColor(Color.gray.brighter());
          String borderStyle = (genericCode(""));
          Stroke bStroke = createBorderStroke(stroke, (int) f, borderStyle);
          ((Graphics2D) g).setStroke(bStroke);
          ((Graphics2D) g).drawLine(b.x, b.y - offsetY, b.x + b.width, b.y - offsetY);
          ((Graphics2D) g).setStroke(stroke);
        }
      }
    }

    borderTemp = CssUtil.getRightBorderWidth(v.getAttributes(), v.getElement());
    if (borderTemp > 0) {
      Stroke stroke = ((Graphics2D) g).getStroke();
      g.setColor(CssUtil.getRightBorderColor(v.getElement(), v.getAttributes()));
      String borderStyle = CssUtil.getRightBorderStyle(v.getAttributes());
      Stroke bStroke = createBorderStroke(stroke, borderTemp, borderStyle);
      ((Graphics2D)g).setStroke(bStroke);
      ((Graphics2D)g).drawLine(b.x + b.width, b.y - offsetY , b.x + b.width, b.y - offsetY + b.height);
      if(borderStyle.equals(genericCode("")))
        ((Graphics2D)g).drawLine(b.x + b.width + 2 * borderTemp, b.y - offsetY, b.x + b.width + 2 * borderTemp, b.y - offsetY + b.height);
      ((Graphics2D)g).setStroke(stroke);
    }else if(v instanceof SelectableBlockView || v instanceof FloatRightView){
      Object objTemp = (v instanceof SelectableBlockView) ?
                (v.getParent().getParent().getElement().getAttributes().getAttribute(HTML.Attribute.BORDER)) :
                (v.getElement().getAttributes().getAttribute(HTML.Attribute.BORDER));
      if(objTemp != null){
        float f = parseLength(objTemp.toString());
        if (f > 0) {
          if (v instanceof SelectableBlockView && f > 2)
            f = 2;
          Stroke stroke = ((Graphics2D) g).getStroke();
          g.setColor(Color.gray.brighter());
          String borderStyle = (genericCode(""));
          Stroke bStroke = createBorderStroke(stroke, (int) f, borderStyle);
          ((Graphics2D) g).setStroke(bStroke);
          ((Graphics2D) g).drawLine(b.x + b.width, b.y - offsetY, b.x + b.width, b.y - offsetY + b.height);
          ((Graphics2D) g).setStroke(stroke);
        }
      }
    }

    borderTemp = CssUtil.getLeftBorderWidth(v.getAttributes(), v.getElement());
    if (borderTemp > 0) {
      String borderStyle = CssUtil.getLeftBorderStyle(v.getAttributes());
      Stroke stroke = ((Graphics2D) g).getStroke();
      g.setColor(CssUtil.getLeftBorderColor(v.getElement(), v.getAttributes()));
      Stroke bStroke = createBorderStroke(stroke, borderTemp, borderStyle);
      ((Graphics2D)g).setStroke(bStroke);
      ((Graphics2D)g).drawLine(b.x, b.y - offsetY, b.x, b.y - offsetY + b.height);
      if(borderStyle.equals(genericCode("")))
        ((Graphics2D)g).drawLine(b.x - 2 * borderTemp, b.y - offsetY, b.x - 2 * borderTemp, b.y - offsetY + b.height);
      ((Graphics2D)g).setStroke(stroke);
    }else if(v instanceof SelectableBlockView || v instanceof FloatRightView){
      Object objTemp = (v instanceof SelectableBlockView) ?
                (v.getParent().getParent().getElement().getAttributes().getAttribute(HTML.Attribute.BORDER)) :
                (v.getElement().getAttributes().getAttribute(HTML.Attribute.BORDER));
      if(objTemp == null){
        return;
      }

      float f = parseLength(objTemp.toString());
      if (f > 0) {
        if (v instanceof SelectableBlockView && f > 2)
          f = 2;
        Stroke stroke = ((Graphics2D) g).getStroke();
        g.setColor(Color.gray.brighter());
        String borderStyle = (genericCode(""));
        Stroke bStroke = createBorderStroke(stroke, (int) f, borderStyle);
        ((Graphics2D) g).setStroke(bStroke);
        ((Graphics2D) g).drawLine(b.x, b.y - offsetY, b.x, b.y - offsetY + b.height);
        ((Graphics2D) g).setStroke(stroke);
      }
    }
  }
  public static Stroke createBorderStroke(Stroke stroke, int borderTemp, String borderStyle){
    BasicStroke bStroke = borderStyle.equals(genericCode("")) ?
      new BasicStroke(borderTemp, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dashedPattern, 0) :
      borderStyle.equals(genericCode("")) ?
      new BasicStroke(borderTemp, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, defaultIndent, 0) :
      new BasicStroke(borderTemp);
    return bStroke;
  }

}
