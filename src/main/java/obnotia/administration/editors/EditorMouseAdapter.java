/*
 * Forwards every mouse press to ImagePropertiesDialog.dispatchFocusOkButton, along with the dialog
 * the adapter was built with.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorMouseAdapter extends MouseAdapter
{
    EditorMouseAdapter(final ImagePropertiesDialog editorDialog)
    {
        editor = editorDialog;
    }

    public void mousePressed(final MouseEvent e)
    {
        ImagePropertiesDialog.dispatchFocusOkButton(editor, e);
    }

    private final ImagePropertiesDialog editor;
}
