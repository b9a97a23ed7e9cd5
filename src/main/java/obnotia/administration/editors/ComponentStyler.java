/*
 * Container listener that wires up a form control whenever a child container is added, looking
 * only at that child's first component and only while EditorDocument.mode is 0. Text components,
 * whether direct or shown as a scroll pane's view, get a TextFieldSyncListener on their document.
 * Check boxes and combo boxes get an OptionSelectionListener. Radio buttons and check boxes are
 * made non-opaque, and a button's label is wrapped between two xorDecode results. Any failure is
 * swallowed by the Throwable catch, including a child that is not a Container or has no
 * components.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

class ComponentStyler
implements ContainerListener
{
    private final HTMLEditor editor;

    ComponentStyler(HTMLEditor ed) {
        editor = ed;
    }

    public void componentAdded(ContainerEvent containerevent) {
        try {
            // The cast throws ClassCastException for a non-Container child, and getComponent(0)
            // throws on an empty one; both end in the catch below, so such children are left
            // untouched.
            Component component = ((Container)containerevent.getChild()).getComponent(0);
            if(EditorDocument.mode != 0)
                return;
            if(component instanceof JScrollPane)
            {
                // Only the viewport's view is checked, so a scroll pane wrapping anything other
                // than a text component is ignored.
                if(((JScrollPane)component).getViewport().getView() instanceof JTextComponent)
                    ((JTextComponent)((JScrollPane)component).getViewport().getView()).getDocument().addDocumentListener(new TextFieldSyncListener(editor, (JTextComponent)((JScrollPane)component).getViewport().getView()));
            } else
            if(component instanceof JButton)
            {
                JButton button = (JButton)component;
                // A null label is left as is, so the concatenation below never produces the text
                // "null".
                if(button.getLabel() != null)
                    ((JButton)component).setLabel(xorDecode("") + ((JButton)component).getLabel() + xorDecode(""));
            } else
            if(component instanceof JTextComponent)
                ((JTextComponent)component).getDocument().addDocumentListener(new TextFieldSyncListener(editor, (JTextComponent)component));
            else
            if(component instanceof JRadioButton)
                ((JRadioButton)component).setOpaque(false);
            else
            if(component instanceof JCheckBox)
            {
                ((JCheckBox)component).setOpaque(false);
                ((JCheckBox)component).addActionListener(new OptionSelectionListener(editor));
            } else
            if(component instanceof JComboBox)
                ((JComboBox)component).addActionListener(new OptionSelectionListener(editor));
        } catch(Throwable ignored) { }
    }

    /**
     * Removal does nothing, so listeners added in componentAdded stay attached to the documents of
     * removed components.
     */
    public void componentRemoved(ContainerEvent containerevent) {
    }

    /**
     * Each char is XORed with one of five key chars chosen by index % 5, so index 7 uses the third
     * key char. Empty input returns early, because the do-while would otherwise read ac[0] on an
     * empty array.
     */
    private static String xorDecode(String param0) {
        char ac[] = param0.toCharArray();
        if (ac.length == 0) return "";
        int j = ac.length;
        int j1 = 0;
        do
        {
            ac[j1] = (char) (ac[j1] ^
                    ((j1 % 5 == 0) ? 'n' : (j1 % 5 == 1) ? 'X' : (j1 % 5 == 2) ? '\016' : (j1 % 5 == 3) ? ';' : 'v')
            );
            j1++;
        } while(j1 < j);

        return new String(ac);
    }
}
