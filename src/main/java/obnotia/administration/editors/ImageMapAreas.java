/*
 * Keeps the areas of one image map as two parallel Vectors: attributeSets holds each area's
 * attribute set and shapes holds the matching java.awt shape at the same index, or null when an
 * area cannot be drawn. Areas come in either as attribute sets, whose COORDS text rebuildShapes
 * parses into polygons, rectangles and HandleHotspot circles, or as shapes drawn by the user,
 * which addShapeArea turns back into SHAPE and COORDS attributes. paintShapes draws every shape
 * shifted by the image offset in XOR mode and saves that offset, which findShapeAt then uses for
 * hit testing. toString writes the map and all its areas out as text.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

class ImageMapAreas {

  /**
   * Returns a copy of str with each character XORed by one of five fixed values picked by its
   * position modulo 5; since XOR undoes itself, applying it twice gives the input back.
   */
  private static final String decodeString(String str) {
    char[] data = str.toCharArray();
    for (int i = 0, length = data.length; i < length; i++) {
      switch (i % 5) {
        case 0 :
          data[i] ^= 0x54;
          break;
        case 1 :
          data[i] ^= 0x69;
          break;
        case 2 :
          data[i] ^= 0x54;
          break;
        case 3 :
          data[i] ^= 0x3c;
          break;
        default :
          data[i] ^= 0x6a;
      }
    }
    return new String(data);
  }

  ImageMapAreas(EditorDocument owner, MutableAttributeSet attrs) {
    m_owner = owner;
    attributeSets = new Vector();
    shapes = new Vector();
    // A zero offset means findShapeAt tests unshifted image coordinates until paintShapes first
    // stores a real offset.
    offset = new Rectangle(0, 0, 0, 0);
    attributes = attrs.copyAttributes();
  }

  public String getName() {
    return (String) attributes.getAttribute(HTML.Attribute.NAME);
  }

  /**
   * The area is appended and then every shape is rebuilt from COORDS, so shape objects from
   * earlier calls are replaced by new ones and references such as selected stop matching by
   * identity.
   */
  public void addArea(MutableAttributeSet area) {
    attributeSets.addElement(area);
    rebuildShapes();
  }

  /**
   * The shape must be present: its index from shapes is used to remove the matching attribute set,
   * which keeps the two Vectors aligned.
   */
  public void removeArea(Shape shape) {
    int indexToDelete = shapes.indexOf(shape);
    shapes.remove(indexToDelete);
    attributeSets.remove(indexToDelete);
  }

  /**
   * Vector.indexOf compares with equals, so for Rectangle an earlier area with the same bounds is
   * found first; Polygon compares by identity.
   */
  public AttributeSet getAttributes(Shape shape) {
    int index = shapes.indexOf(shape);
    return (AttributeSet) attributeSets.elementAt(index);
  }

  /**
   * Copies HREF, TARGET and ALT from the A attribute set nested under HTML.Tag.A onto the stored
   * attribute set of the given shape, changing it in place.
   */
  public void setLinkAttributes(Shape shape, MutableAttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    MutableAttributeSet linkAttrs = new SimpleAttributeSet();
    AttributeSet aAttrs = (AttributeSet) (attrs == null ? null : attrs
        .getAttribute(HTML.Tag.A));

    if (aAttrs != null) {
      linkAttrs.addAttribute(HTML.Attribute.HREF, aAttrs
          .getAttribute(HTML.Attribute.HREF));
      if (aAttrs.getAttribute(HTML.Attribute.TARGET) != null) {
        linkAttrs.addAttribute(HTML.Attribute.TARGET, aAttrs
            .getAttribute(HTML.Attribute.TARGET));
      }
      if (aAttrs.getAttribute(HTML.Attribute.ALT) != null) {
        linkAttrs.addAttribute(HTML.Attribute.ALT, aAttrs
            .getAttribute(HTML.Attribute.ALT));
      }
    }

    int index = shapes.indexOf(shape);
    MutableAttributeSet currentAttrs = (MutableAttributeSet) attributeSets
        .elementAt(index);

    // HREF is always written, while TARGET and ALT are removed when the new link lacks them, so
    // old values do not survive a relink.
    currentAttrs.addAttribute(HTML.Attribute.HREF, linkAttrs
        .getAttribute(HTML.Attribute.HREF));
    if (linkAttrs.getAttribute(HTML.Attribute.TARGET) != null) {
      currentAttrs.addAttribute(HTML.Attribute.TARGET, linkAttrs
          .getAttribute(HTML.Attribute.TARGET));
    } else {
      currentAttrs.removeAttribute(HTML.Attribute.TARGET);
    }
    if (linkAttrs.getAttribute(HTML.Attribute.ALT) != null) {
      currentAttrs.addAttribute(HTML.Attribute.ALT, linkAttrs
          .getAttribute(HTML.Attribute.ALT));
    } else {
      currentAttrs.removeAttribute(HTML.Attribute.ALT);
    }
  }

  /**
   * Unlike addArea this stores the given shape object itself without a rebuild, so the caller's
   * reference stays the one found by indexOf and compared with selected.
   */
  public void addShapeArea(Shape shape, MutableAttributeSet attrs) {
    MutableAttributeSet linkAttrs = new SimpleAttributeSet();
    AttributeSet aAttrs = (AttributeSet) (attrs == null ? null : attrs
        .getAttribute(HTML.Tag.A));

    if (aAttrs != null) {
      linkAttrs.addAttribute(HTML.Attribute.HREF, aAttrs
          .getAttribute(HTML.Attribute.HREF));
      if (aAttrs.getAttribute(HTML.Attribute.TARGET) != null) {
        linkAttrs.addAttribute(HTML.Attribute.TARGET, aAttrs
            .getAttribute(HTML.Attribute.TARGET));
      }
      if (aAttrs.getAttribute(HTML.Attribute.ALT) != null) {
        linkAttrs.addAttribute(HTML.Attribute.ALT, aAttrs
            .getAttribute(HTML.Attribute.ALT));
      }
    }

    if (shape instanceof Polygon) {
      linkAttrs.addAttribute(HTML.Attribute.SHAPE, decodeString(""));
      String coords = "";
      Polygon polygon = (Polygon) shape;

      // Points are written as x then y for each vertex in order, e.g. points (1,2),(3,4) give the
      // values 1, 2, 3, 4.
      for (int i = 0; i < polygon.npoints; i++) {
        if (i > 0) {
          coords += "";
        }

        coords += polygon.xpoints[i] + "" + polygon.ypoints[i];
      }

      linkAttrs.addAttribute(HTML.Attribute.COORDS, coords);
      attributeSets.addElement(linkAttrs);
      shapes.addElement(shape);
      return;
    }

    // This test comes before the Rectangle test so a hotspot gets circle coordinates and not
    // corner ones.
    if (shape instanceof HandleHotspot) {
      linkAttrs.addAttribute(HTML.Attribute.SHAPE, decodeString(""));
      Rectangle hotspot = (Rectangle) shape;
      // Center x, center y and radius from the bounding box: x=10, y=20, width=40, height=40 gives
      // 30, 40 and 20; the first sum is done in int before the string concatenation starts.
      String coords = hotspot.x + (hotspot.width / 2) + ""
                      + (hotspot.y + hotspot.height / 2)
                      + "" + (hotspot.width / 2);

      linkAttrs.addAttribute(HTML.Attribute.COORDS, coords);
      attributeSets.addElement(linkAttrs);
      shapes.addElement(shape);
      return;
    }

    if (shape instanceof Rectangle) {
      linkAttrs.addAttribute(HTML.Attribute.SHAPE, decodeString(""));
      Rectangle rectangle = (Rectangle) shape;
      // Corner form: x=5, y=6, width=10, height=4 gives 5, 6, 15 and 10 in that order.
      String coords = rectangle.x + ""
                      + rectangle.y + ""
                      + (rectangle.x + rectangle.width)
                      + ""
                      + (rectangle.y + rectangle.height);

      linkAttrs.addAttribute(HTML.Attribute.COORDS, coords);
      attributeSets.addElement(linkAttrs);
      shapes.addElement(shape);
      return;
    }

    // Any other shape is kept with only its link attributes and no SHAPE or COORDS.
    attributeSets.addElement(linkAttrs);
    shapes.addElement(shape);
  }

  public String toString() {
    String result = decodeString("");
    Enumeration names = attributes.getAttributeNames();

    // print attributes
    while (names.hasMoreElements()) {
      Object name = names.nextElement();

      // CSS style keys and the document's internal, class and id keys are left out of the written
      // text.
      if ((name instanceof CssStyleKey) || (name == EditorDocument.internalKey)
          || (name == EditorDocument.classKey)
          || (name == EditorDocument.idKey)) {
        continue;
      }

      String value = attributes.getAttribute(name).toString();

      result += name + decodeString("") + value
                + decodeString("");
    }

    result += decodeString("");

    // print shapes
    for (int i = 0; i < attributeSets.size(); i++) {
      AttributeSet attrs = (AttributeSet) attributeSets.elementAt(i);
      result += decodeString("") + attrs.getAttribute(HTML.Attribute.SHAPE)
                + decodeString("")
                + attrs.getAttribute(HTML.Attribute.HREF)
                + decodeString("");

      // When shapes has no entry at i, only the shape type and href are written for this area.
      if (shapes.size() <= i) {
        continue;
      }

      Shape shape = (Shape) shapes.elementAt(i);

      if (attrs.getAttribute(HTML.Attribute.ALT) != null) {
        result += (decodeString("") + attrs.getAttribute(HTML.Attribute.ALT)
            .toString()
            + decodeString(""));
      }
      if (attrs.getAttribute(HTML.Attribute.TARGET) != null) {
        result += (decodeString("") + attrs.getAttribute(HTML.Attribute.TARGET)
            .toString()
            + decodeString(""));
      }

      String coords = decodeString("");

      // Coordinates are rebuilt from the live shape, not copied from the stored COORDS, so edits
      // to the shape show up here.
      if (shape instanceof Polygon) {
        Polygon polygon = (Polygon) shape;

        for (int j = 0; j < polygon.npoints; j++) {
          if (j > 0) {
            coords += "";
          }

          coords += polygon.xpoints[j] + "" + polygon.ypoints[j];
        }
      } else {
        if (shape instanceof HandleHotspot) {
          Rectangle hotspot = (Rectangle) shape;

          coords += hotspot.x + (hotspot.width / 2) + ""
                    + (hotspot.y + hotspot.height / 2)
                    + "" + (hotspot.width / 2);
        } else if (shape instanceof Rectangle) {
          Rectangle rectangle = (Rectangle) shape;

          coords += rectangle.x + "" + rectangle.y
                    + ""
                    + (rectangle.x + rectangle.width)
                    + ""
                    + (rectangle.y + rectangle.height);
        }
      }

      coords += decodeString("");
      result += coords;

      Enumeration anames = attrs.getAttributeNames();

      while (anames.hasMoreElements()) {
        Object name = anames.nextElement();

        // Names already written above, plus the same excluded keys as for the map, are skipped so
        // no attribute appears twice.
        if (name == HTML.Attribute.ALT
            || name == HTML.Attribute.TARGET
            || name == HTML.Attribute.SHAPE || name == HTML.Attribute.COORDS
            || (name instanceof CssStyleKey)
            || (name == EditorDocument.internalKey)
            || (name == EditorDocument.classKey)
            || (name == EditorDocument.idKey)) {
          continue;
        }

        String value = attrs.getAttribute(name).toString();

        result += " " + name + decodeString("") + value + decodeString("");
      }
      result += decodeString("");
    }

    result += decodeString("");
    return result;
  }

  /**
   * Fills shapes again from scratch so it holds exactly one entry per attribute set; entries that
   * cannot be built are null, which keeps every index aligned with attributeSets.
   */
  public void rebuildShapes() {
    shapes.removeAllElements();

    for (int i = 0; i < attributeSets.size(); i++) {
      AttributeSet attrs = (AttributeSet) attributeSets.elementAt(i);
      Object type = attrs.getAttribute(HTML.Attribute.SHAPE);
      Object coords = attrs.getAttribute(HTML.Attribute.COORDS);

      if (coords == null) {
        shapes.addElement(null); // no shape: the area keeps its index
        continue;
      }

      int[] coordsArray = parseCoords(coords);

      // The SHAPE value is matched case-insensitively against decoded type names: the first branch
      // builds a polygon, the second a rectangle, the last a hotspot circle.
      if (type != null
          && type.toString().equalsIgnoreCase(decodeString(""))) {
        int n = coordsArray.length / 2;
        int[] xpoints = new int[n];
        int[] ypoints = new int[n];

        // Even positions feed x and odd positions feed y: 1,2,3,4,5,6 becomes points
        // (1,2),(3,4),(5,6).
        for (int j = 0, xIndex = 0, yIndex = 0; j < coordsArray.length; j++) {
          if (j % 2 == 0) {
            xpoints[xIndex++] = coordsArray[j];
          } else {
            ypoints[yIndex++] = coordsArray[j];
          }
        }

        Polygon p = new Polygon(xpoints, ypoints, n);

        shapes.addElement(p);
        continue;
      } else if (type != null
                 && type.toString().equalsIgnoreCase(decodeString(""))) {
        // COORDS here hold two corners, so width and height are differences: 10,20,50,60 gives
        // Rectangle(10,20,40,40).
        Rectangle r = new Rectangle(coordsArray[0], coordsArray[1],
                                    coordsArray[2] - coordsArray[0],
                                    coordsArray[3] - coordsArray[1]);

        shapes.addElement(r);
        continue;
      }
      if (type == null) {
        shapes.addElement(null); // no shape: the area keeps its index
        continue;
      }
      if (type.toString().equalsIgnoreCase(decodeString(""))) {
        // The three values are passed as center x, center y and radius, the same order
        // addShapeArea writes them.
        HandleHotspot hotspot = new HandleHotspot(this, coordsArray[0],
            coordsArray[1],
            coordsArray[2]);

        shapes.addElement(hotspot);
        continue;
      }
      shapes.addElement(null);
    }
  }

  /**
   * Returns the first shape in list order that contains the point, so earlier areas win where
   * areas overlap.
   */
  public Shape findShapeAt(int x, int y) {
    for (int i = 0; i < shapes.size(); i++) {
      Shape shape = (Shape) shapes.elementAt(i);
      if (shape == null) {
        continue;
      }

      // Each shape is moved by the offset saved by the last paint so the test runs in the same
      // coordinates the user sees, then moved back on both paths so stored geometry stays in image
      // coordinates.
      if (shape instanceof Polygon) {
        ((Polygon) shape).translate(offset.x, offset.y);
      } else if (shape instanceof Rectangle) {
        ((Rectangle) shape).translate(offset.x, offset.y);
      }
      if (shape.contains(x, y)) {
        if (shape instanceof Polygon) {
          ((Polygon) shape).translate(-offset.x, -offset.y);
        } else if (shape instanceof Rectangle) {
          ((Rectangle) shape).translate(-offset.x, -offset.y);
        }
        return shape;
      }
      if (shape instanceof Polygon) {
        ((Polygon) shape).translate(-offset.x, -offset.y);
      } else if (shape instanceof Rectangle) {
        ((Rectangle) shape).translate(-offset.x, -offset.y);
      }
    }
    return null;
  }

  /**
   * Saves the offset for findShapeAt, so hit tests only match what is on screen after a paint with
   * the current offset.
   */
  public void paintShapes(Graphics g, Rectangle offset, Rectangle visRect) {
    this.offset = offset;

    for (int i = 0; i < shapes.size(); i++) {
      Shape shape = (Shape) shapes.elementAt(i);

      if (shape != null && shape instanceof Polygon) {
        Polygon polygon = (Polygon) shape;
        int len = polygon.npoints;

        polygon.translate(offset.x, offset.y);

        int[] xp = polygon.xpoints;
        int[] yp = polygon.ypoints;
        Stroke oldStroke = ((Graphics2D) g).getStroke();

        ((Graphics2D) g).setStroke(m_owner.areaStroke);
        // XOR mode lets the same drawing be undone by drawing it again; paint mode and the old
        // stroke are restored after each shape so later painting is not affected.
        g.setXORMode(Color.white);

        // The selected shape is found by identity and drawn red; with showOutline set the polygon
        // is drawn as an open polyline without its closing edge.
        if (polygon == selected) {
          g.setColor(Color.red);
          if (showOutline) {
            g.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);
          } else {
            g.drawPolygon(polygon);
          }
        } else {
          g.setColor(Color.black);
          g.drawPolygon(polygon);
        }

        for (int j = 0; j < len; j++) {
          // A 4x4 handle is centered on each vertex, from two pixels before it to two pixels after
          // it.
          g.drawRect(xp[j] - 2, yp[j] - 2, 4, 4);
        }

        g.setPaintMode();
        polygon.translate(-offset.x, -offset.y);
        ((Graphics2D) g).setStroke(oldStroke);
      }
      if (shape != null && shape instanceof HandleHotspot) {
        Stroke oldStroke = ((Graphics2D) g).getStroke();

        ((Graphics2D) g).setStroke(m_owner.areaStroke);
        g.setXORMode(Color.white);

        Rectangle rect = (Rectangle) shape;

        if (rect == selected) {
          g.setColor(Color.red);
        } else {
          g.setColor(Color.black);
        }

        rect.translate(offset.x, offset.y);
        // The circle is drawn as the oval inside the bounding box, with handles at the four box
        // corners instead of on the circle.
        g.drawOval(rect.x, rect.y, rect.width, rect.height);

        int[] corner = new int[] { rect.x, rect.y };
        int dx = rect.width;
        int dy = rect.height;

        g.drawRect(corner[0] - 2, corner[1] - 2, 4, 4);
        g.drawRect(corner[0] - 2 + dx, corner[1] - 2, 4, 4);
        g.drawRect(corner[0] - 2 + dx, corner[1] - 2 + dy, 4, 4);
        g.drawRect(corner[0] - 2, corner[1] - 2 + dy, 4, 4);

        rect.translate(-offset.x, -offset.y);
        g.setPaintMode();
        ((Graphics2D) g).setStroke(oldStroke);
        continue;
      }
      // Polygons and hotspots are done by here, so only plain rectangles reach the drawing below.
      if (shape == null || !(shape instanceof Rectangle)) {
        continue;
      }

      Stroke oldStroke = ((Graphics2D) g).getStroke();

      ((Graphics2D) g).setStroke(m_owner.areaStroke);
      g.setXORMode(Color.white);

      Rectangle rect = (Rectangle) shape;

      if (rect == selected) {
        g.setColor(Color.red);
      } else {
        g.setColor(Color.black);
      }

      // The rectangle is shifted only while drawing and shifted back before the next shape.
      rect.translate(offset.x, offset.y);
      g.drawRect(rect.x, rect.y, rect.width, rect.height);

      int[] corner = new int[] { rect.x, rect.y };
      int dx = rect.width;
      int dy = rect.height;

      g.drawRect(corner[0] - 2, corner[1] - 2, 4, 4);
      g.drawRect(corner[0] - 2 + dx, corner[1] - 2, 4, 4);
      g.drawRect(corner[0] - 2 + dx, corner[1] - 2 + dy, 4, 4);
      g.drawRect(corner[0] - 2, corner[1] - 2 + dy, 4, 4);
      rect.translate(-offset.x, -offset.y);
      g.setPaintMode();
      ((Graphics2D) g).setStroke(oldStroke);
    }
  }

  /**
   * Takes center x, center y and radius in the order rebuildShapes uses for hotspot coordinates.
   */
  public HandleHotspot createCircle(int x, int y, int r) {
    return new HandleHotspot(this, x, y, r);
  }

  /**
   * Splits a COORDS string on decoded delimiters into ints; returns null for anything that is not
   * a String, for an empty string and for any token that does not parse.
   */
  int[] parseCoords(Object coords) {
    if (coords == null) {
      return null;
    }

    if (coords instanceof String) {
      StringTokenizer tokenizer = new StringTokenizer((String) coords,
                                                      decodeString(""));
      int[] returnValue = null;
      int returnCount = 0;

      while (tokenizer.hasMoreElements()) {
        String token = tokenizer.nextToken();
        boolean negative = false;

        // When endsWith matches, the last character is dropped and the parsed value is negated.
        if (token.endsWith("")) {
          token = token.substring(0, token.length() - 1);
          negative = true;
        } else {
          negative = false;
        }

        int value = 0;

        try {
          value = Integer.parseInt(token);
        } catch (NumberFormatException e) {
          return null;
        }
        if (returnValue == null) {
          // The buffer starts at four ints and doubles when full, so a fifth value grows it to
          // eight.
          returnValue = new int[4];
        }
        // grow array if needed
        if (returnCount == returnValue.length) {
          int[] newReturn = new int[returnCount * 2];

          System.arraycopy(returnValue, 0, newReturn, 0, returnValue.length);
          returnValue = newReturn;
        }

        returnValue[returnCount++] = value * (negative ? -1 : 1);
      }

      if (returnCount <= 0) {
        return returnValue;
      }
      if (returnCount == returnValue.length) {
        return returnValue;
      }

      // The result is trimmed so its length equals the number of values, which rebuildShapes
      // relies on to count points.
      int[] newReturn = new int[returnCount];

      System.arraycopy(returnValue, 0, newReturn, 0, returnCount);
      return newReturn;
    }

    return null;
  }

  /**
   * The shape drawn red by paintShapes; compared by identity, so it must be an object held in
   * shapes.
   */
  Shape selected;
  AttributeSet attributes;
  Vector attributeSets;
  Vector shapes;
  /**
   * Last offset passed to paintShapes, shared with findShapeAt.
   */
  Rectangle offset;
  /**
   * When set, the selected polygon is drawn open instead of closed.
   */
  boolean showOutline;
  private final EditorDocument m_owner;
}
