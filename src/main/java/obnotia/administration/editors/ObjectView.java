/*
 * Builds a Swing component for an HTML object element. createComponent loads the class named in
 * CLASSID, instantiates it and hands it to applyAttributes. applyAttributes copies matching string
 * attributes onto the component's JavaBean properties through their setters. Any failure, or a
 * class that is not a Component, yields a red error label instead.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

public class ObjectView extends ComponentView {
  public ObjectView(Element e) {
    super(e);
  }

  /**
   * Creates the component named by the CLASSID attribute and sets its bean
   * properties from the element's attributes.
   */
  protected Component createComponent() {
    AttributeSet attr = getElement().getAttributes();
    String name = (String) attr.getAttribute(HTML.Attribute.CLASSID);
    try {
      // initialize is false, so static initializers run only when newInstance is called; a null
      // CLASSID throws here and lands in the catch.
      Class k = Class.forName(name, false, ObjectView.class.getClassLoader());
      if (!Component.class.isAssignableFrom(k)) return createErrorLabel();
      // newInstance needs an accessible no-argument constructor; otherwise it throws and the error
      // label is returned.
      Component c = (Component) k.newInstance();
      applyAttributes(c, attr);
      return c;
    } catch (Throwable exp) {
      exp.printStackTrace();
    }
    return createErrorLabel();
  }

  Component createErrorLabel() {
    JLabel label = new JLabel(decodeString(""));
    label.setForeground(Color.red);
    return label;
  }

  private Class loadClass(String name) throws ClassNotFoundException {
    Document doc = getDocument();
    ClassLoader loader =
        doc.getClass().getClassLoader();
    // A null loader means the document class came from the bootstrap loader, so Class.forName with
    // this class's loader is used instead.
    if (loader == null) {
      return Class.forName(name);
    }
    return loader.loadClass(name);
  }

  public static void applyAttributes(Component o, AttributeSet attributes) {
    Class k = o.getClass();
    BeanInfo bi;
    try {
      bi = Introspector.getBeanInfo(k);
    } catch (IntrospectionException ex) {
      System.err.println(decodeString("") + ex);
      return;
    }
    PropertyDescriptor[] props = bi.getPropertyDescriptors();
    for (int i = 0; i < props.length; i++) {
      String propname = props[i].getName();
      Object value = attributes.getAttribute(propname);
      // An exact-name match is tried first, then replaced by the first attribute name that is
      // equal ignoring case, so a TEXT attribute reaches a text property.
      Enumeration e = attributes.getAttributeNames();
      while (e.hasMoreElements()) {
        Object key = e.nextElement();
        if (key.toString().equalsIgnoreCase(props[i].getName())) {
          value = attributes.getAttribute(key);
          break;
        }
      }
      // Only String values are applied; for example, TEXT="Hi" on a JLabel calls setText("Hi"). A
      // setter whose single parameter is not a String makes invoke throw, which is reported and
      // skipped.
      if (value instanceof String) {
        String valueString = (String) value;
        Method writeMethod = props[i].getWriteMethod();
        if (writeMethod == null) {
          //
          // this Java bean property is not writable
          //
          return;
        }
        Class params[] = writeMethod.getParameterTypes();
        if (params.length != 1) {
          return;
        }
        String args[] = new String[1];
        args[0] = valueString;
        try {
          writeMethod.invoke(o, args);
        } catch (Exception ex) {
          System.err.println(decodeString(""));
        }
      }
    }
  }

  // XOR-decodes a string constant with a five-byte key.
  private static String decodeString(String s) {
    char ac[] = s.toCharArray();
    int i = ac.length;
    int j = 0;
    if (ac.length == 0) return "";
    do {
      int k;
      switch (j % 5) {
      case 0:
        k = 29;
        break;
      case 1:
        k = 58;
        break;
      case 2:
        k = 41;
        break;
      case 3:
        k = 97;
        break;
      default:
        k = 42;
        break;
      }
      ac[j] = (char) (ac[j] ^ k);
      j++;
    } while (j < i);
    return new String(ac);
  }
}
