/*
 * Opens an 800 by 600 frame at 100,100 that holds an HTMLEditor, prints the file part of a URL and
 * that file's length, then hands the editor one more decoded string.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

public class HtmlEditorLauncher {
  public static void main(String[] args) {
    JFrame f = new JFrame();
    f.setBackground(Color.white);
    f.setTitle(decode(""));
    HTMLEditor panel = new HTMLEditor();
    f.getContentPane().setLayout(new BorderLayout());
    f.getContentPane().add(BorderLayout.CENTER, panel);
    f.setSize(800, 600);
    f.setLocation(100, 100);
    f.show();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // Failures while parsing the URL or reading the file are printed, and start-up goes on.
    try {
      System.out.println(new URL(decode("")).getFile()); //$NON-NLS-1$
      File file = new File(new URL(decode("")).getFile()); //$NON-NLS-1$
      System.out.println(file.length());
    } catch (Exception e) {
      e.printStackTrace();
    }
    panel.bt(decode(""));
  }

  /**
   * XORs each character with one of five fixed values picked by its position modulo 5, so applying
   * it twice returns the input.
   */
  private static String decode(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, len = c.length; i < len; i++) {
      switch (i % 5) {
        case 0 : c[i] ^= 50; break;
        case 1 : c[i] ^= 20; break;
        case 2 : c[i] ^= 11; break;
        case 3 : c[i] ^= 75; break;
        default : c[i] ^= 85;
      }
    }
    return new String(c);
  }
}
