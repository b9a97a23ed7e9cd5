package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class OptionsDialog extends JDialog
{
  boolean sizeAdjusted = false;
  JPanel panel = new JPanel();
  JCheckBox boldBox = new JCheckBox();
  JCheckBox italicBox = new JCheckBox();
  JLabel previewLabel = new JLabel();
  JLabel familyLabel = new JLabel();
  JLabel sizeLabel = new JLabel();
  JLabel styleLabel = new JLabel();
  JScrollPane familyScroll = new JScrollPane();
  JList fontList;

  JScrollPane sizeScroll = new JScrollPane();
  JList sizeList;

  JButton OkButton = new JButton();
  JButton CancelButton = new JButton();
  JButton ColorButton = new JButton();

  TitledBorder titledBorder =
    new TitledBorder(BorderFactory.createEtchedBorder(), "");
  BevelBorder raisedBorder =
    new BevelBorder(BevelBorder.RAISED);
  BevelBorder lowerBorder =
    new BevelBorder(BevelBorder.RAISED);
  BevelBorder outerBorder =
    new BevelBorder(BevelBorder.RAISED);
  CompoundBorder compoundBorder = new CompoundBorder();
  EtchedBorder etchedBorder = new EtchedBorder();
  JSeparator separator = new JSeparator();
  JLabel fontFamilyCaption = new JLabel(decryptString(""));
  JLabel colorSwatch = new JLabel("");
  JLabel colorCaption = new JLabel(decryptString(""));

  boolean cancelled = true; // until OK is pressed: closing the window cancels
  AttributeSet attributes;

  private static String[] fontSizes =
  {"", "", decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""),
  decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString("")};

  /**
   * Instantiates a new options dialog.
   * @param parent a component
   */
  public OptionsDialog(Frame parent)
  {
    this(parent, new Font(decryptString(""), Font.PLAIN, 10), true);
  }

  /**
   * Instantiates a new options dialog.
   * @param parent a component
   * @param font a font
   * @param modal a boolean value indicating if the dialog is modal
   */
  public OptionsDialog(Frame parent, Font font, boolean modal)
  {
    super(parent, modal);
    setTitle(decryptString(""));
    getContentPane().setLayout(null);
    setSize(400, 300);
    setVisible(false);
    panel.setLayout(null);
    getContentPane().add(panel);
    panel.setBounds(8, 8, 392, 290);
    boldBox.setText(decryptString(""));
    panel.add(boldBox);
    boldBox.setBounds(280, 52, 82, 21);
    italicBox.setText(decryptString(""));
    panel.add(italicBox);
    italicBox.setFont(new Font(decryptString(""), Font.ITALIC, 11));
    italicBox.setBounds(280, 32, 64, 20);
    panel.add(colorCaption);
    colorCaption.setBounds(280, 72, 100, 17);
    colorCaption.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    panel.add(colorSwatch);
    colorSwatch.setBounds(280, 95, 15, 15);
    colorSwatch.setOpaque(true);
    panel.add(ColorButton);
    ColorButton.setBounds(305, 92, 75, 20);
    previewLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
    previewLabel.setText(decryptString(""));
    previewLabel.setFont(font);
    previewLabel.setBorder(etchedBorder);
    panel.add(previewLabel);
    previewLabel.setOpaque(true);
    previewLabel.setForeground(Color.black);
    previewLabel.setBackground(Color.white);
    previewLabel.setBounds(10, 140, 370, 100);
    familyLabel.setText(decryptString(""));
    panel.add(familyLabel);
    familyLabel.setForeground(Color.black);
    familyLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    familyLabel.setBounds(10, 10, 102, 17);
    sizeLabel.setText(decryptString(""));
    panel.add(sizeLabel);
    sizeLabel.setForeground(Color.black);
    sizeLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    sizeLabel.setBounds(220, 10, 52, 19);
    styleLabel.setText(decryptString(""));
    panel.add(styleLabel);
    styleLabel.setForeground(Color.black);
    styleLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    styleLabel.setBounds(280, 10, 52, 19);
    panel.add(familyScroll);
    familyScroll.setBounds(10, 32, 200, 82);
    fontList = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    fontList.setBorder(lowerBorder);
    familyScroll.getViewport().add(fontList);
    fontList.setBounds(0, 0, 95, 79);
    panel.add(sizeScroll);
    sizeScroll.setBounds(220, 32, 51, 82);
    sizeList = new JList(fontSizes);
    sizeList.setBorder(raisedBorder);
    sizeScroll.getViewport().add(sizeList);
    sizeList.setBounds(0, 0, 48, 79);
    OkButton.setText(decryptString(""));
    ColorButton.setText(decryptString(""));
    CancelButton.setText(decryptString(""));
    panel.add(OkButton);
    panel.add(CancelButton);
    OkButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    OkButton.setBounds(210, 250, 80, 25);
    ColorButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    CancelButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
    CancelButton.setBounds(300, 250, 80, 25);
    titledBorder.setTitleFont(new Font(decryptString(""), Font.PLAIN, 11));
    titledBorder.setTitle(decryptString(""));
    titledBorder.setTitleColor(Color.black);
    ListSelectionHandler listSelectionHandler = new ListSelectionHandler (this);
    fontList.addListSelectionListener(listSelectionHandler);
    sizeList.addListSelectionListener(listSelectionHandler);
    CheckBoxItemListener cbItemListener = new CheckBoxItemListener(this);
    boldBox.addItemListener(cbItemListener);
    italicBox.addItemListener(cbItemListener);
    ButtonActionListener buttActionListener = new ButtonActionListener (this);
    OkButton.addActionListener (buttActionListener);
    ColorButton.addActionListener(buttActionListener);
    CancelButton.addActionListener(buttActionListener);
    panel.add(separator);
    separator.setBounds(60, 130, 320, 2);
    panel.add(fontFamilyCaption);
    fontFamilyCaption.setBounds(10, 120, 50, 20);
  }

  /**
   * Instantiates a new options dialog.
   */
  public OptionsDialog()
  {
    this( (Frame)null);
  }

  /**
   * Instantiates a new options dialog.
   * @param title a string for the dialog's title
   */
  public OptionsDialog(String title)
  {
    this();
    setTitle(title);
  }

  /* (non-Javadoc)
   * @see java.awt.Component#setVisible(boolean)
   */
  public void setVisible(boolean show)
  {
    if (show)
    {
      setLocation( (int) (getParent().getBounds().getX() + getParent().getBounds().getWidth() / 2.0 -
                          getBounds().getWidth() / 2.0),
                  (int) (getParent().getBounds().getY() + getParent().getBounds().getHeight() / 2.0 -
                         getBounds().getHeight() / 2.0));
    }

    super.setVisible(show);
  }

  /**
   * The main method.
   * @param args arguments from command line
   */
  public static void main(String[] args)
  {
    OptionsDialog fd = new OptionsDialog();
    fd.setVisible(true);
  }

  /* (non-Javadoc)
   * @see java.awt.Container#addNotify()
   */
  public void addNotify()
  {
    Dimension size = getSize();
    super.addNotify();

    if (sizeAdjusted)
    {
      return;
    }

    sizeAdjusted = true;
    Insets insets = getInsets();
    setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
  }

  /**
   * Handle font list selection change.
   * @param event the event to handle
   */
  void familySelected(ListSelectionEvent event)
  {
    applyFamily(event);
  }

  /**
   * Apply font selection change.
   * @param event the event to apply
   */
  void applyFamily(ListSelectionEvent event)
  {
    try
    {
      previewLabel.setFont(new Font( (String) fontList.getSelectedValue(), previewLabel.getFont().getStyle(), previewLabel.getFont().getSize()));
      previewLabel.repaint();
    }
    catch (Exception ex)
    {
    }
    ;
  }

  /**
   * Handle font size change.
   * @param event the event to handle
   */
  void sizeSelected(ListSelectionEvent event)
  {
    applySize(event);
  }

  /**
   * Apply font size change.
   * @param event the event to apply
   */
  void applySize(ListSelectionEvent event)
  {
    try
    {
      previewLabel.setFont(new Font(previewLabel.getFont().getName(), previewLabel.getFont().getStyle(), Integer.parseInt((String) sizeList.getSelectedValue())));
      previewLabel.repaint();
    }
    catch (Exception ex)
    {
    }
    ;
  }

  /**
   * Handle font style change.
   * @param event the event to handle
   */
  void styleChanged(ItemEvent event)
  {
    applyStyle(event);
  }

  /**
   * Apply font style change.
   * @param event the event to apply
   */
  void applyStyle(ItemEvent event)
  {
    try
    {
      int style = 0;

      if (italicBox.isSelected() && boldBox.isSelected())
      {
        style = Font.BOLD | Font.ITALIC;
      }
      else if (boldBox.isSelected())
      {
        style = Font.BOLD;
      }
      else if (italicBox.isSelected())
      {
        style = Font.ITALIC;
      }
      else
      {
        style = Font.PLAIN;
      }

      previewLabel.setFont(new Font(previewLabel.getFont().getName(), style, previewLabel.getFont().getSize()));
      previewLabel.repaint();
    }
    catch (Exception ex)
    {
    }
    ;
  }

  /**
   * Handle font style toggle change.
   * @param event the event to handle
   */
  void styleToggled(ItemEvent event)
  {
    applyStyleToggle(event);
  }

  /**
   * Apply font style toggle change.
   * @param event the event to apply
   */
  void applyStyleToggle(ItemEvent event)
  {
    try
    {
      int style = 0;

      if (italicBox.isSelected() && boldBox.isSelected())
      {
        style = Font.BOLD | Font.ITALIC;
      }
      else if (boldBox.isSelected())
      {
        style = Font.BOLD;
      }
      else if (italicBox.isSelected())
      {
        style = Font.ITALIC;
      }
      else
      {
        style = Font.PLAIN;
      }

      previewLabel.setFont(new Font(previewLabel.getFont().getName(), style, previewLabel.getFont().getSize()));
      previewLabel.repaint();
    }
    catch (Exception ex)
    {
    }
    ;
  }

  /**
   * Handle button pressing.
   * @param event the event to handle
   */
  void okPressed(ActionEvent event)
  {
    confirm(event);
  }

  /**
   * Confirm button pressing.
   * @param event an event to confirm
   */
  void confirm(ActionEvent event)
  {
    try
    {
      cancelled = false;
      setVisible(false);
    }
    catch (Exception ex)
    {
    }
    ;
  }

  /**
   * Handle cancel button pressing.
   * @param event the event to handle
   */
  void cancelPressed(ActionEvent event)
  {
    cancelled = true;
    setVisible(false);
  }

  /**
   * Choose swatch color.
   * @param event an event to handle in order to choose the color.
   */
  void chooseColor(ActionEvent event)
  {
    Color color = JColorChooser.showDialog(this, decryptString(""), colorSwatch.getBackground());

    if (color == null)
    {
      return;
    }

    colorSwatch.setBackground(color);
    previewLabel.setForeground(color);
  }

  /**
   * Sets the dialog's attributes.
   * @param attributes a set of attributes
   */
  public void setAttributes(AttributeSet attributes)
  {
    this.attributes = attributes;

    if (attributes == null)
    {
      return;
    }

    String family = StyleConstants.getFontFamily(attributes);
    int size = StyleConstants.getFontSize(attributes);
    Color foreground = StyleConstants.getForeground(attributes);
    boolean bold = StyleConstants.isBold(attributes);
    boolean italic = StyleConstants.isItalic(attributes);
    int style = 0;

    if (bold && italic)
    {
      style = Font.BOLD | Font.ITALIC;
    }
    else if (bold)
    {
      style = Font.BOLD;
    }
    else if (italic)
    {
      style = Font.ITALIC;
    }

    previewLabel.setFont(new Font(family, style, size));
    previewLabel.setForeground(foreground);
    colorSwatch.setBackground(foreground);
    fontList.setSelectedValue(family, true);
    sizeList.setSelectedValue(String.valueOf(size), true);
    boldBox.setSelected(bold);
    italicBox.setSelected(italic);
  }

  /**
   * Choose a font (displays the dialog).
   * @param owner a component whose window owns the dialog
   * @param attributes the initial set of attributes
   * @return the font chosen
   */
  public static Font chooseFont(Component owner, AttributeSet attributes)
  {
    Font font = null;
    Frame frame = (Frame) SwingUtilities.windowForComponent(owner);

    OptionsDialog dlg = new OptionsDialog(frame);
    dlg.setAttributes(attributes);
    dlg.setVisible(true);
    font = dlg.getSelectedFont();
    dlg.dispose();

    return font;
  }

  /**
   * Choose font attributes (displays the dialog).
   * @param owner a component whose window owns the dialog
   * @param initialAttributes an initial set of attributes for the new text
   * @return the chosen set of attributes
   */
  public static AttributeSet chooseAttributes(Component owner, AttributeSet initialAttributes)
  {
    AttributeSet chosen = null;
    Frame frame = (Frame) SwingUtilities.windowForComponent(owner);

    OptionsDialog dlg = new OptionsDialog(frame);
    dlg.setAttributes(initialAttributes);
    dlg.setVisible(true);
    chosen = dlg.getAttributes();
    dlg.dispose();

    return chosen;
  }

  /**
   * Return the attribute set.
   * @return the chosen set of attributes
   */
  public AttributeSet getAttributes()
  {
    if (cancelled)
    {
      return null;
    }

    if (attributes == null)
    {
      return null;
    }

    SimpleAttributeSet attributes = new SimpleAttributeSet(this.attributes);
    Font font = previewLabel.getFont();
    Color foreground = previewLabel.getForeground();
    StyleConstants.setFontFamily(attributes, font.getFamily());
    StyleConstants.setFontSize(attributes, font.getSize());
    StyleConstants.setForeground(attributes, foreground);
    StyleConstants.setItalic(attributes, font.isItalic());
    StyleConstants.setBold(attributes, font.isBold());
    if (!decryptString("").isEmpty()) attributes.addAttribute(decryptString(""), font);

    return attributes;
  }

  /**
   * Return the selected font.
   * @return the selected font
   */
  public Font getSelectedFont()
  {
    if (cancelled)
    {
      return null;
    }

    return previewLabel.getFont();
  }

  /**
   * Decodes an obfuscated string by XOR-ing each character with a repeating key.
   */
  private static String decryptString(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length == 0) return "";
    int len = chars.length;
    boolean oneLess = len <= 1;

    char[] temp;
    int value;

    for (int i = 0; (oneLess) || (i < len); )
    {
      temp = chars;
      switch (i % 5)
      {
        case 0:
          value = 'B';
          break;
        case 1:
          value = 'W';
          break;
        case 2:
          value = 'R';
          break;
        case 3:
          value = 'W';
          break;
        default:
          value = 0x12;
      }

      temp[i] = ((char) (chars[i] ^ value));
      i++;

      if (oneLess)
      {
        break;
      }
    }

    return new String(chars);
  }
}
