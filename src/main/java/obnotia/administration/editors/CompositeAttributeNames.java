/*
 * Enumerates attribute names across the sets of an AttributeSetPair, one set after another in
 * array order. It keeps the current set's enumeration and the index of the next set. When the
 * current enumeration runs dry it advances, skipping sets with no names, and a null currentNames
 * marks the end. Names are not de-duplicated, so a key present in several sets is returned once
 * per set.
 */
package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.text.AttributeSet;

class CompositeAttributeNames
implements Enumeration {
    /**
     * Index of the next set to open. It only grows, so each set is visited at most once.
     */
    private int index;
    private Enumeration currentNames;
    private final AttributeSetPair owner;

    /**
     * Positions on the first non-empty set immediately, so hasMoreElements is correct before the
     * first nextElement call.
     */
    CompositeAttributeNames(AttributeSetPair attributeSetPair) {
        this.owner = attributeSetPair;
        this.advanceToNextNames();
    }

    public boolean hasMoreElements() {
        Enumeration enumeration = this.currentNames;
        if (ControlFlags.state == 0) {
            if (enumeration == null) {
                return false;
            }
            enumeration = this.currentNames;
        }
        return enumeration.hasMoreElements();
    }

    /**
     * Returns the next name, then advances at once if the current set is now exhausted. Between
     * calls this keeps currentNames either null or holding at least one more name.
     */
    public Object nextElement() {
        int n = ControlFlags.state;
        Object object = this.currentNames;
        if (n == 0) {
            if (object == null) {
                // Past the last name this throws NoSuchElementException, as Enumeration requires.
                throw new NoSuchElementException(CompositeAttributeNames.decryptString(""));
            }
            object = this.currentNames.nextElement();
        }
        Object object2 = object;
        object = this.currentNames;
        if (n == 0) {
            if (!((Enumeration)object).hasMoreElements()) {
                this.advanceToNextNames();
            }
            object = object2;
        }
        return object;
    }

    // moves to the next attribute set that still has names, or leaves currentNames null
    void advanceToNextNames() {
        int n = ControlFlags.state;
        AttributeSet[] attributeSetArray = this.owner.getAttributes();
        this.currentNames = null;
        // Opens sets until one has names; a set whose enumeration is empty is dropped and the loop
        // moves on.
        while (this.currentNames == null) {
            int n3 = this.index;
            if (n == 0) {
                if (n3 >= attributeSetArray.length) {
                    return;
                }
                this.currentNames = attributeSetArray[this.index++].getAttributeNames();
                n3 = this.currentNames.hasMoreElements() ? 1 : 0;
            }
            if (n3 != 0) continue;
            this.currentNames = null;
            if (n != 0) break;
        }
    }

    // decodes an XOR-obfuscated string literal
    private static String decryptString(String string) {
        // Each char is XORed with one of five constants chosen by index mod 5, for example index 3
        // uses 18; empty input returns at once.
        char[] cArray = string.toCharArray();
        if (cArray.length == 0) return "";
        int n = cArray.length;
        int n3 = 0;
        int n2 = n <= 1 ? 0 : 1;
        while (true) {
            if (n2 != 0) {
                if (n3 >= n) {
                    return new String(cArray);
                }
                n2 = 0;
                continue;
            }
            char[] cArray2 = cArray;
            int n4 = n3;
            while (true) {
                char c = cArray2[n4];
                int n5;
                switch (n3 % 5) {
                    case 0: {
                        n5 = 122;
                        break;
                    }
                    case 1: {
                        n5 = 124;
                        break;
                    }
                    case 2: {
                        n5 = 7;
                        break;
                    }
                    case 3: {
                        n5 = 18;
                        break;
                    }
                    default: {
                        n5 = 99;
                    }
                }
                cArray2[n4] = (char)(c ^ n5);
                ++n3;
                if (n != 0) {
                    n2 = 1;
                    break;
                }
                cArray2 = cArray;
                n4 = n;
            }
        }
    }
}
