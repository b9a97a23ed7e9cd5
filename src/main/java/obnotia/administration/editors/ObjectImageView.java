/*
 * Renders an HTML object or applet element as an image inside a Swing text view. The constructor
 * picks the image once: from the element's source URL when that resolves, otherwise from a
 * class-path resource chosen by tag name or classid. It then wraps the image in an icon and reads
 * WIDTH and HEIGHT into the size fields. paint draws the image centred in the inset area, or the
 * icon and label view when there is no image, and then overlays a selection frame with handles.
 * getSizeAttribute turns size attributes into pixels, relative to the container or as plain
 * numbers.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class ObjectImageView extends AppletImageView {

  /**
   * Icon built from image in the constructor; paint falls back to it when getImage returns null.
   */
  ImageIcon icon;
  /**
   * Image drawn by paint; it stays null when the constructor fails or no URL or resource yields
   * one.
   */
  Image image;

  public ObjectImageView(Element e) {
    super(e);
    // Any exception or error while choosing, loading or sizing is swallowed, leaving the fields as
    // they were.
    try {
      // The do-while(false) runs once so that each successful choice can leave with break; with
      // flag 0 the order is source URL, then APPLET tag, then classid, then a default resource.
      do {
        Object source = getSourceUrl();
        if(BuildConfig.flag==0){
          if(source!=null){
            image = loadImage(getSourceUrl());
            break;
          }
          // With no usable source URL, the element's tag name becomes the key for picking a
          // bundled resource.
          source = getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
        }
        if(source.equals(HTML.Tag.APPLET)){
          image = loadImageResource(decode(""));
          break;
        }
        if(BuildConfig.flag==0 && getClassId()!=null && getClassId().equalsIgnoreCase(decode(""))){
          image = loadImageResource(decode(""));
          break;
        }
        if(getClassId()!=null && BuildConfig.flag==0 && getClassId().equalsIgnoreCase(decode("")))
          image = loadImageResource(decode(""));
        else
          image = loadImageResource(decode(""));
      } while(false);
      icon = new ImageIcon(image);
      updateProperties();
      specifiedWidth = getSizeAttribute(HTML.Attribute.WIDTH, -1);
      specifiedHeight = getSizeAttribute(HTML.Attribute.HEIGHT, -1);
    } catch(Throwable ex) {
    }
  }

  public String getClassId() {
    Object o = getElement().getAttributes().getAttribute(HTML.Attribute.CLASSID);
    // With flag 0, an absent CLASSID attribute yields null; otherwise the attribute's string form
    // is returned.
    if(o==null && BuildConfig.flag==0)
      return null;
    else
      return getElement().getAttributes().getAttribute(HTML.Attribute.CLASSID).toString();
  }

  public URL getSourceUrl() {
    // The source is read under a decoded key and resolved against the document base, so a relative
    // value becomes a full URL; the document must be an HTMLDocument for the cast.
    String src = (String) getElement().getAttributes().getAttribute(decode(""));
    if(src==null)
      return null;
    URL reference = ((HTMLDocument) getDocument()).getBase();
    try {
      // A malformed combination gives null instead of an exception.
      return new URL(reference, src);
    } catch(MalformedURLException mex) {
      return null;
    }
  }

  private Image loadImage(URL source) {
    Image image = null;
    if(source!=null){
      // Toolkit.getImage returns at once and loads the pixels in the background.
      image = Toolkit.getDefaultToolkit().getImage(source);
      if(BuildConfig.flag!=0)
        return image;
      else
      if(image!=null &&  loadsSynchronously()){
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.setImage(image);
        return image;
      }
    }
    return image;
  }

  public java.awt.Image getImage() {
    return image;
  }

  public javax.swing.Icon getIcon() {
    return icon;
  }

  private Image loadImageResource(String resource) {
    try {
      // The path is resolved relative to this class; when the resource is missing, the read
      // throws, the trace is printed and null is returned.
      InputStream inputStream = getClass().getResourceAsStream(resource);
      if(BuildConfig.flag==0)
        if(inputStream==null)
            System.err.println(decode(""));
      byte[] streamBuffer = inputStream.readAllBytes();
      // createImage decodes the bytes in a format the toolkit supports, such as GIF, JPEG or PNG.
      return Toolkit.getDefaultToolkit().createImage(streamBuffer);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public void paint(Graphics graphics, Shape shape) {
    if(shape==null || (BuildConfig.flag==0 && graphics==null))
      return;
    // The caller's clip is saved before any change and restored in finally, whatever happens
    // inside.
    Rectangle oldClip = graphics.getClipBounds();

    // paintBounds receives a copy of the allocation; these casts require the shape to be a
    // Rectangle.
    paintBounds.x = ((Rectangle)shape).x;
    paintBounds.y = ((Rectangle)shape).y;
    paintBounds.width = ((Rectangle)shape).width;
    paintBounds.height = ((Rectangle)shape).height;
    try{
      refreshState();
      Rectangle rectangle;
      if(BuildConfig.flag==0)
        if(shape instanceof Rectangle)
          rectangle = (Rectangle) shape;
        else
          rectangle = shape.getBounds();
      else
        rectangle = shape.getBounds();
      Image img = getImage();
      Rectangle clip = graphics.getClipBounds();
      viewBounds.setBounds(rectangle);
      paintBackground(graphics, shape);
      paintBorder(graphics, rectangle);
      // The clip is narrowed to the area inside the insets only when one is already set, so the
      // image stays off the border.
      if(clip!=null)
         graphics.clipRect(rectangle.x + leftInset, rectangle.y + topInset,
                           rectangle.width - leftInset - rightInset,
                           rectangle.height - topInset - bottomInset);
       do {
         if(img!=null){
           // 1 marks an image reported ready; with flag 0, an image that is not ready shows the
           // loading icon instead and ends the pass.
           int width = isImageReady(img) ? 1 : 0;
           if(BuildConfig.flag==0){
             if(width==0){
               Icon icon = img==null ? getIcon() : getLoadingIcon();
               if(icon!=null)
                 icon.paintIcon(getContainer(), graphics,
                                rectangle.x + leftInset, rectangle.y + topInset);
               break;
             }
             width = img.getWidth(imageObserver);
           }
           int height = img.getHeight(imageObserver);
           // The image is centred in the inset area: with rectangle x 10, width 100, left inset 2
           // and image width 40, it starts at 10 + 2 + 50 - 20 = 42.
           graphics.drawImage(img, rectangle.x + leftInset + rectangle.width / 2 - width / 2,
                              rectangle.y + topInset + rectangle.height / 2 - height / 2,
                              width, height, imageObserver);
           if(BuildConfig.flag==0)
             break;
         }
         // Reached when there is no image: the icon goes at the top-left corner of the inset area.
         Icon icon = getIcon();
         if(BuildConfig.flag!=0 || icon!=null)
           icon.paintIcon(getContainer(), graphics,
                          rectangle.x + leftInset, rectangle.y + topInset);
         View view = getLabelView();
         // The label view is drawn 38 pixels right of that corner, only when bit 4 of flags is
         // clear or the specified width exceeds 38.
         if(view!=null)
           if(BuildConfig.flag==0 && ((flags & 4) == 0 || specifiedWidth > 38))
             view.paint(graphics, new Rectangle(rectangle.x + leftInset + 38,
                                                 rectangle.y + topInset,
                                                 rectangle.width - leftInset - rightInset - 38,
                                                 rectangle.height - topInset - bottomInset));
       } while(false);
       // The narrowed clip is reset before the selection frame, which reaches one pixel beyond the
       // allocation.
       if(clip!=null)
         graphics.setClip(clip.x, clip.y, clip.width, clip.height);
       if(isSelected()){
         // XOR against white swaps black and white pixels, so drawing the same frame again erases
         // it; setPaintMode afterwards restores normal drawing.
         graphics.setXORMode(Color.white);
         Rectangle allocation = (Rectangle) shape;
         graphics.setColor(Color.black);
         // An outline plus eight 6-by-6 handles at the corners and edge midpoints mark the
         // selection.
         graphics.drawRect(allocation.x - 1, allocation.y  - 1, allocation.width + 1, allocation.height + 1);

         graphics.fillRect(allocation.x+allocation.width/2 - 3, allocation.y +allocation.height-6, 6, 6);//bottom
         graphics.fillRect(allocation.x + allocation.width - 6, allocation.y + allocation.height/2 - 3, 6, 6);//right
         graphics.fillRect(allocation.x + allocation.width - 6, allocation.y + allocation.height-6, 6, 6);//bottom-right

         graphics.fillRect(allocation.x - 1, allocation.y + allocation.height/2 - 3, 6, 6);//left
         graphics.fillRect(allocation.x+allocation.width/2 - 3, allocation.y - 1, 6, 6);//top
         graphics.fillRect(allocation.x + allocation.width - 6, allocation.y - 1, 6, 6);//top-right

         graphics.fillRect(allocation.x - 1, allocation.y - 1, 6, 6);//top-left
         graphics.fillRect(allocation.x - 1, allocation.y + allocation.height-6, 6, 6);//bottom-left
         graphics.setPaintMode();
       }
       return;
     } catch(Exception e){
     } finally {
       // Restores the caller's clip even after an exception, which the empty catch swallows.
       if(oldClip!=null)
         graphics.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
   }
  }

  /**
   * Turns a WIDTH or HEIGHT attribute into pixels; when flag is not 0, it only returns 1 or 0 for
   * whether the attribute is defined.
   */
  int getSizeAttribute(HTML.Attribute size, int defaultValue) {
    AttributeSet attributeSet = getElement().getAttributes();
    int returnValue = attributeSet.isDefined(size) ? 1 : 0;
    if(BuildConfig.flag!=0)
      return returnValue;
    // An undefined attribute yields the default, which the callers here pass as -1.
    if(returnValue==0)
      return defaultValue;
    String value = attributeSet.getAttribute(size).toString();
    try    {
      // This branch drops the last character and takes the number per hundred of the container's
      // width or height: 50 with a container 400 wide gives 200; with no container, parentSize
      // stays -1, so 50 gives 0 after integer division.
      if(value!=null && value.endsWith("") && getParent()!=null){
        int parentSize = -1;
        if(size == HTML.Attribute.WIDTH){
          if(getContainer()!=null)
            parentSize = getContainer().getWidth();
        }else if(size == HTML.Attribute.HEIGHT){
          if(getContainer()!=null)
            parentSize = getContainer().getHeight();
        }
        return Integer.parseInt(value.substring(0, value.length() - 1)) * parentSize / 100;
      }
    } catch(Exception e) {
      // A parse failure in that branch is printed and falls through to the plain-number parse.
      e.printStackTrace();
    }
    if(value==null)
      return defaultValue;
    int pixels = defaultValue;
    try {
      // Negative numbers are clamped to 0, and text that does not parse keeps the default: "-5"
      // gives 0, "abc" gives -1.
      pixels = Math.max(0, Integer.parseInt(value));
    } catch(NumberFormatException ex) {
    }
    return pixels;
  }

  /**
   * Runs the inherited refresh, then recomputes both size fields with this class's parsing so that
   * they follow attribute changes.
   */
  protected void updateProperties() {
    super.updateProperties();
    specifiedWidth = getSizeAttribute(HTML.Attribute.WIDTH, -1);
    specifiedHeight = getSizeAttribute(HTML.Attribute.HEIGHT, -1);
  }

  /**
   * Each character is XORed with a key that repeats every five positions; applying it twice gives
   * back the input, and empty input returns an empty string.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int i = 0;
    if (chars.length == 0) return "";
    do {
      chars[i] ^= (i % 5 == 0 ? 64 : (i % 5 == 1 ? 92 : (i % 5 == 2 ? 102 : (i % 5 == 3 ? 5 : 110))));
      i++;
    } while(i < length);
    return new String(chars);
  }
}
