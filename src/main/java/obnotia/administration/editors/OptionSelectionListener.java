/*
 * Writes the user's choice in a form check box or combo box back into the attributes of the HTML
 * element found for that component by CssUtil.getElementOfComponent. Work happens only in mode 0
 * and when an element is found. It is bracketed by the document's beginUpdate and endUpdate, with
 * endUpdate in a finally so the pair stays balanced when an attribute write throws. A check box
 * sets CHECKED. A combo box marks the Option whose value matches the selection as SELECTED true
 * and every other option false, then stores the model back under ModelAttribute. List selection
 * events are only printed.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

class OptionSelectionListener
implements ActionListener, ListSelectionListener
{
    private final HTMLEditor editor;

    OptionSelectionListener(HTMLEditor ed) {
        editor = ed;
    }

    public void actionPerformed(ActionEvent actionevent) {
        try {
            // The event source is cast to JComponent to find its element; a source that is not a
            // JComponent throws and is swallowed by the outer catch.
            Element elem = CssUtil.getElementOfComponent((JComponent)actionevent.getSource(), editor);
            if(EditorDocument.mode != 0 || elem == null)
                return;
            ((EditorDocument)editor.getEditorPane().getDocument()).beginUpdate();
            try {
                // Any source that is not a JCheckBox is treated as a JComboBox; other sources
                // throw ClassCastException, which reaches the outer catch after endUpdate has run.
                if(actionevent.getSource() instanceof JCheckBox)
                {
                    ((AbstractDocument.AbstractElement)elem).addAttribute(HTML.Attribute.CHECKED, xorDecode(""));
                } else
                {
                    // The selected item must be an Option. A null selection throws
                    // NullPointerException here, and the model is then left unchanged.
                    Object obj = ((Option)((JComboBox)actionevent.getSource()).getSelectedItem()).getValue();
                    // The element keeps its combo box model under StyleConstants.ModelAttribute;
                    // the options' SELECTED flags are updated inside that model.
                    DefaultComboBoxModel defaultcomboboxmodel = (DefaultComboBoxModel)elem.getAttributes().getAttribute(StyleConstants.ModelAttribute);
                    // Example: option values a, b and c with b selected give a false, b true and c
                    // false. Options with equal values all become true, and an option whose value
                    // is null makes equals throw.
                    for(int i = 0; i < defaultcomboboxmodel.getSize(); i++)
                    {
                        Option option = (Option)defaultcomboboxmodel.getElementAt(i);
                        if(option.getValue().equals(obj))
                        {
                            ((MutableAttributeSet)((Option)defaultcomboboxmodel.getElementAt(i)).getAttributes()).addAttribute(HTML.Attribute.SELECTED, new Boolean(true));
                        } else
                        {
                            ((MutableAttributeSet)((Option)defaultcomboboxmodel.getElementAt(i)).getAttributes()).addAttribute(HTML.Attribute.SELECTED, new Boolean(false));
                        }
                    }

                    ((MutableAttributeSet)((AbstractDocument.AbstractElement)elem).getAttributes()).addAttribute(StyleConstants.ModelAttribute, defaultcomboboxmodel);
                    // The element's attributes are printed to standard output after each combo box
                    // change.
                    System.out.println(CssUtil.describeAttributes(((AbstractDocument.AbstractElement)elem).getAttributes()));
                }
            } finally {
                ((EditorDocument)editor.getEditorPane().getDocument()).endUpdate();
            }
        }
        catch(Throwable ignored) { }
    }

    /**
     * Only prints the event source; nothing in the document changes.
     */
    public void valueChanged(ListSelectionEvent listselectionevent) {
        System.out.println(xorDecode("") + listselectionevent.getSource());
    }

    /**
     * Cycling XOR over five key chars by index % 5; empty input returns "".
     */
    private static String xorDecode(String param0) {
        char ac[] = param0.toCharArray();
        if (ac.length == 0) return "";
        int j = ac.length;
        int j1 = 0;
        do
        {
            ac[j1] = (char) (ac[j1] ^
                    ((j1 % 5 == 0) ? ';' : (j1 % 5 == 1) ? 'T' : (j1 % 5 == 2) ? '#' : (j1 % 5 == 3) ? 'o' : '\002')
            );
            j1++;
        } while(j1 < j);

        return new String(ac);
    }
}
