/*
 * Stand-in for the external equation editor component (obnotia.math.equationeditor),
 * which is not part of this project and is not shipped with it. It only lets the
 * project compile and run: a text area holds the MathML text, and getImage() draws
 * that text. Replace it with the real component when building a release.
 */
package obnotia.math.equationeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EquationEditor extends JPanel {

    private final JMenuBar mainMenu = new JMenuBar();
    private final JTextArea mathMLArea = new JTextArea();

    public EquationEditor() {
        super(new BorderLayout());
        add(mainMenu, BorderLayout.NORTH);
        add(new JScrollPane(mathMLArea), BorderLayout.CENTER);
    }

    public void setMainMenuVisible(boolean visible) {
        mainMenu.setVisible(visible);
    }

    public void setMathMLContent(String mathML) {
        mathMLArea.setText(mathML);
    }

    public String getMathMLContent() {
        return mathMLArea.getText();
    }

    /** Draws the MathML text, black on white, into an RGB image. */
    public Image getImage() {
        String[] lines = mathMLArea.getText().split("\n", -1);
        FontMetrics metrics = mathMLArea.getFontMetrics(mathMLArea.getFont());
        int width = 1;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, metrics.stringWidth(lines[i]));
        }
        int height = Math.max(1, lines.length * metrics.getHeight());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.setFont(mathMLArea.getFont());
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 0, i * metrics.getHeight() + metrics.getAscent());
        }
        g.dispose();
        return image;
    }
}
