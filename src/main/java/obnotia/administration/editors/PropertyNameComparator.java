package obnotia.administration.editors;

import java.util.Comparator;

class PropertyNameComparator
implements Comparator
{
    private final HTMLEditor editor;

    PropertyNameComparator(HTMLEditor ed) {
        editor = ed;
    }

    public int compare(Object obj, Object obj0) {
        String s = (String)obj;
        String s0 = (String)obj0;
        if(EditorDocument.mode != 0)
            return editor.properties.getProperty(s).compareToIgnoreCase(s0);
        if(editor.properties != null)
        {
            String s1 = editor.properties.getProperty(s);
            String s2 = editor.properties.getProperty(s0);
            // compare by the property values, falling back to the keys where a value is missing
            if(s1 != null && s2 != null)
                return s1.compareToIgnoreCase(s2);
            if(s1 != null && s0 != null)
                return s1.compareToIgnoreCase(s0);
            if(s1 == null && s2 != null && s != null)
                return s.compareToIgnoreCase(s2);
        }
        if(s == null || s0 == null)
            return 0;
        return s.compareToIgnoreCase(s0);
    }
}
