/*
 * Comparator over property keys that orders them by their values in editor.properties, ignoring
 * case, and falls back to the raw keys where a value is missing. In mode 0 with no properties, or
 * when neither value is found, the keys themselves are compared, and a null key makes the pair
 * equal.
 */
package obnotia.administration.editors;

import java.util.Comparator;

class PropertyNameComparator
implements Comparator
{
    private final HTMLEditor editor;

    PropertyNameComparator(HTMLEditor ed) {
        editor = ed;
    }

    public int compare(Object first, Object second) {
        String key = (String)first;
        String otherKey = (String)second;
        // Outside mode 0 the first key's value is compared with the second raw key, and a missing
        // value throws NullPointerException.
        if(EditorDocument.mode != 0)
            return editor.properties.getProperty(key).compareToIgnoreCase(otherKey);
        if(editor.properties != null)
        {
            String value = editor.properties.getProperty(key);
            String otherValue = editor.properties.getProperty(otherKey);
            // compare by the property values, falling back to the keys where a value is missing
            if(value != null && otherValue != null)
                return value.compareToIgnoreCase(otherValue);
            // Example: key maps to "Bold" and otherKey has no value, so "Bold" is compared with
            // otherKey itself.
            if(value != null && otherKey != null)
                return value.compareToIgnoreCase(otherKey);
            if(value == null && otherValue != null && key != null)
                return key.compareToIgnoreCase(otherValue);
        }
        // Any null key reaching here compares as equal, so null keys are never dereferenced.
        if(key == null || otherKey == null)
            return 0;
        return key.compareToIgnoreCase(otherKey);
    }
}
