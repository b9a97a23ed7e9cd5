/*
 * Swing HTML editor kit that passes page source through the owning editor's preprocessing before
 * parsing, looks for a declared charset while reading, and picks a writer by document type. The
 * kit holds the pane given to install, and read and createDefaultDocument use that pane to reach
 * the enclosing editor. Documents it creates join the editor's document stylesheet with a kit
 * stylesheet that is loaded once from a classpath resource, and they use the kit's DTD parser
 * delegator. readContent gathers the text and sets the charset fields, then read parses the
 * preprocessed text while holding the pane's tree lock.
 */
package obnotia.administration.editors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.StringTokenizer;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.MinimalHTMLWriter;
import javax.swing.text.html.StyleSheet;

/**
 * Swing HTML editor kit used by the editor. It supplies its own view factory,
 * stylesheet, parser, reader and writer.
 */
public class EditorHost
    extends HTMLEditorKit {

  /**
   * Built once per kit and returned on every call, so all views made for this kit's documents
   * share one factory.
   */
  private ViewFactory viewFactory = new TagViewFactory(this);

  public ViewFactory getViewFactory() { return viewFactory; }


  /**
   * The class used for the lookup is resolved once and cached; any failure, including a class that
   * cannot be found, gives null instead of an exception, so callers must handle a null stream.
   */
  static InputStream openResource(String s) {
    try {
      return (cachedClass == null ?
              (cachedClass = loadClass(decodeString(""))) : cachedClass).
          getResourceAsStream(s);
    }
    catch (Throwable t) {
      // resource not available
    }
    return null;
  }

  /**
   * StyleSheet
   */
  StyleSheet styleSheet;

  public void setStyleSheet(StyleSheet ss) {
    styleSheet = ss;
  }

  /**
   * The stylesheet is built only on the first call, and one given to setStyleSheet beforehand is
   * returned unchanged. If the resource is missing, the null stream makes the InputStreamReader
   * throw, the error is printed, and the empty sheet stays cached without another attempt to load
   * it.
   */
  public StyleSheet getStyleSheet() {
    if (styleSheet == null) {
      styleSheet = new StyleSheet();
      try {
        InputStream cssFileStream = openResource(decodeString(""));
        Reader cssReader = new BufferedReader(new InputStreamReader(cssFileStream));
        styleSheet.loadRules(cssReader, null);
        cssReader.close();
      }
      catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return styleSheet;

  }

  /**
   * Returns the HTML parser used by documents of this kit.
   */
  protected Parser getParser() {
    return new obnotia.administration.editors.parser.DtdParserDelegator();
  }

  /**
   * JEditorPane
   */
  JEditorPane editorPane;

  /**
   * The pane is recorded before the superclass installs, because later reads and document creation
   * use it to find the enclosing editor.
   */
  public void install(JEditorPane pane) {
    editorPane = pane;
    super.install(pane);
  }

  /**
   * These fields last across reads on the same kit, and nothing here sets charsetFound back to
   * false once it is true.
   */
  boolean charsetFound = false;
  String charset = null;
  String pendingEncoding = null;

  /**
   * Nothing happens unless the first marker is present; if the second marker is present, the next
   * token after a fixed offset past it becomes the charset. When no token follows, the exception
   * is printed and charsetFound stays false.
   */
  public void detectCharset(String content) {
    content = content.toLowerCase();
    int p1 = content.indexOf(decodeString(""));
    int p2 = content.indexOf(decodeString(""));
    if (p2 != -1 && content.indexOf("", p2) == -1) {
      return;
    }
    if (p1 == -1) {
      return;
    }
    if (p2 != -1) {
      String tokenContent = content.substring(p2 + 8);
      StringTokenizer toks = new StringTokenizer(tokenContent, decodeString(""));
      try {
        charset = toks.nextToken();
        charsetFound = true;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  char chunkBuffer[] = new char[30 * 2];
  char bigBuffer[] = new char[50000];

  /**
   * Until a charset is known, the text is read in 60-character chunks and all of it is scanned
   * again after each chunk, so the third scan covers 180 characters. After a charset is found,
   * later chunks go into the 50000-character buffer. The reader is closed at the end, and I/O
   * errors are printed while the text gathered so far is still returned.
   */
  StringBuffer readContent(Reader reader) {
    int num;
    int count = 0;
    StringBuffer ret = new StringBuffer();
    boolean utf8 = true;
    char tmpCharBuff[] = chunkBuffer;
    try {
      Reader r = reader;

      while (count != -1) {
        num = tmpCharBuff.length;
        if (num < tmpCharBuff.length) {
          count = r.read(tmpCharBuff, 0, num);
        }
        else {
          count = r.read(tmpCharBuff, 0, tmpCharBuff.length);
        }

        if (count == -1) {
          break;
        }
        if (charsetFound) {
          try {
            if (HTMLEditor.ignoreCharset) {
              utf8 = false;
            }
            else {
              utf8 = Charset.isSupported(this.charset);
            }
            if (utf8) {
              ret.append(new String(tmpCharBuff, 0, count));
            }
            else {
              try {
                ret.append(new String(tmpCharBuff, 0, count));
              }
              catch (Throwable t) {
                ret.append(new String(tmpCharBuff, 0, count));
              }
            }
          }
          catch (Throwable t) {
            ret.append(new String(tmpCharBuff, 0, count));
            if (charsetFound) {
              tmpCharBuff = bigBuffer;
            }
          }
        }
        else {
          ret.append(new String(tmpCharBuff, 0, count));
          detectCharset(ret.toString());
          if (charsetFound) {
            tmpCharBuff = bigBuffer;
            String tmp = ret.toString();
            ret = new StringBuffer();
            // getBytes uses the platform default encoding, so decoding again with the found
            // charset changes only characters that the two encodings treat differently.
            byte b[] = tmp.getBytes();
            try {
              ret.append(new String(b, 0, b.length, charset));
            }
            catch (Throwable t) {
              // a charset that can't be had leaves the text as read, as for the chunks after it
              ret.append(tmp);
            }
          }
        }
      }
      r.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    utf8 = charsetFound;
    return ret;
  }

  /**
   * Reads the document after the owning editor has preprocessed its source.
   */
  public void read(final Reader reader, final Document doc, final int offset)
      throws IOException, BadLocationException {
    // The whole source is preprocessed before parsing. The document must be an EditorDocument, and
    // this read sets priority 1 and threshold 10 in place of the 4 and 100 set in
    // createDefaultDocument.
    String preprocessed = CssUtil.findEditorAncestor(editorPane).preprocess(
        readContent(reader).toString());

    StringReader r = new StringReader(preprocessed);
    ( (EditorDocument) doc).setAsynchronousLoadPriority(1);
    ( (EditorDocument) doc).setTokenThreshold(10);
    synchronized (editorPane.getTreeLock()) {
      super.read(r, doc, offset);
    }
  }

  /**
   * The order of the checks matters because HTMLDocument is itself a StyledDocument; checking
   * StyledDocument first would send HTML documents to the minimal writer.
   */
  public void write(Writer out, Document doc, int pos, int len) throws
      IOException,
      BadLocationException {
    if (doc instanceof HTMLDocument) {
      new EditorHtmlWriter(out, (HTMLDocument)doc, pos, len).write();
    }
    else if (doc instanceof StyledDocument) {
      new MinimalHTMLWriter(out, (StyledDocument)doc, pos, len).write();
    }
    else {
      super.write(out, doc, pos, len);
    }
  }

  /**
   * Creates document for HTML pane.
   *
   * @see javax.swing.JEditorPane
   */
  public Document createDefaultDocument() {
    StyleSheet css = getStyleSheet();
    // A plain new sheet is used when there is no pane or no enclosing editor; in either case the
    // kit stylesheet is linked into it.
    StyleSheet ss = editorPane != null && CssUtil.findEditorAncestor(editorPane) != null
        ?
        CssUtil.findEditorAncestor(editorPane).getDocumentStyleSheet() :
        new StyleSheet();
    ss.addStyleSheet(css);
    EditorDocument doc = new EditorDocument(ss);
    doc.putProperty(decodeString(""), new Boolean(true));
    doc.setParser(getParser());
    doc.setAsynchronousLoadPriority(4);
    doc.setTokenThreshold(100);
    return doc;
  }

  /**
   * Shared by all instances; it stays null until a load succeeds, so a failed load is tried again
   * on the next call.
   */
  static Class cachedClass;

  /**
   * A missing class becomes NoClassDefFoundError, which the Throwable catch in openResource
   * absorbs.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Decodes an obfuscated string constant.
   */
  private static String decodeString(String s) {
    // Each character is XORed with a key that repeats every five positions, working on the array
    // from toCharArray. Because XOR with the same key undoes itself, decoding twice gives back the
    // input.
    char[] chars = s.toCharArray();
    if (chars.length == 0) return "";
    int length = chars.length;
    int index = 0;
    // For a one-character input the first pass skips the bound check, which index 0 always passes;
    // after that the loop stops once index reaches the length.
    boolean checkBounds = length > 1;
    while (true) {
      if (checkBounds) {
        if (index >= length) {
          return new String(chars);
        }
      }
      int key;
      switch (index % 5) {
        case 0:
          key = 34;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 76;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 6;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
      checkBounds = true;
    }
  }
}
