/*
 * Presents an ordered array of AttributeSets as one read-only AttributeSet for lookups, counts,
 * comparison and copying. Lookups walk the array from index 0 and return the first hit, so earlier
 * sets shadow later ones for the same key, and copyAttributes keeps that precedence by adding sets
 * in reverse. The array is held by reference. insertAttributeSet and removeAttributeSet replace it
 * with a new array one longer or one shorter. Names are enumerated through
 * CompositeAttributeNames, which reads the current array back from this object.
 */
package obnotia.administration.editors;

import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

class AttributeSetPair
implements AttributeSet, Serializable {
    /**
     * Ordered from highest to lowest precedence. With the no-argument constructor it stays null
     * until setAttributes is called, and every reader dereferences it without a check.
     */
    private AttributeSet[] attributes;

    /**
     * Keeps the caller's array itself, so later writes to that array show through here until an
     * insert or remove replaces it.
     */
    public AttributeSetPair(AttributeSet[] attributeSetArray) {
        this.attributes = attributeSetArray;
    }

    protected AttributeSetPair() {
    }

    protected void setAttributes(AttributeSet[] attributeSetArray) {
        this.attributes = attributeSetArray;
    }

    /**
     * Returns the live array, not a copy; CompositeAttributeNames walks it directly.
     */
    public AttributeSet[] getAttributes() {
        return this.attributes;
    }

    /**
     * Builds an array one longer with attributeSet at index n and later entries shifted right.
     * When n equals the length the set is appended, when 0 < n < length the array is split around
     * n, and when n is zero everything shifts right by one. Any n outside 0..length makes the
     * store at index n throw. Example: [a0, a1, a2] with n = 1 gives [a0, new, a1, a2].
     */
    public void insertAttributeSet(AttributeSet attributeSet, int n) {
        int n2 = ControlFlags.state;
        int n3 = this.attributes.length;
        AttributeSet[] attributeSetArray = new AttributeSet[n3 + 1];
        int n4 = n;
        if (n2 == 0) {
            if (n4 >= n3) {
                System.arraycopy(this.attributes, 0, attributeSetArray, 0, n3);
                attributeSetArray[n] = attributeSet;
                this.attributes = attributeSetArray;
                return;
            }
            n4 = n;
        }
        if (n4 > 0) {
            System.arraycopy(this.attributes, 0, attributeSetArray, 0, n);
            System.arraycopy(this.attributes, n, attributeSetArray, n + 1, n3 - n);
            if (n2 == 0) {
                attributeSetArray[n] = attributeSet;
                this.attributes = attributeSetArray;
                return;
            }
        }
        // Reached for n of zero: shifting every entry one place right leaves slot 0 free for the
        // new set.
        System.arraycopy(this.attributes, 0, attributeSetArray, 1, n3);
        if (n2 != 0) {
            System.arraycopy(this.attributes, 0, attributeSetArray, 0, n3);
        }
        attributeSetArray[n] = attributeSet;
        this.attributes = attributeSetArray;
    }

    /**
     * Builds an array one shorter without the entry at n. Index 0 drops the first entry, 0 < n <
     * length-1 closes the gap, and n at or past length-1 drops the last. On an empty array the new
     * size is -1, so the allocation throws NegativeArraySizeException.
     */
    protected void removeAttributeSet(int n) {
        int n2 = ControlFlags.state;
        int n3 = this.attributes.length;
        AttributeSet[] attributeSetArray = new AttributeSet[n3 - 1];
        if (n2 == 0) {
            block0 : {
                if (n3 > 0) {
                    int n4 = n;
                    if (n2 == 0) {
                        if (n4 == 0) {
                            System.arraycopy(this.attributes, 1, attributeSetArray, 0, n3 - 1);
                            if (n2 == 0) break block0;
                        }
                        n4 = n;
                    }
                    if (n4 < n3 - 1) {
                        System.arraycopy(this.attributes, 0, attributeSetArray, 0, n);
                        System.arraycopy(this.attributes, n + 1, attributeSetArray, n, n3 - n - 1);
                        if (n2 != 0) {
                            System.arraycopy(this.attributes, 0, attributeSetArray, 0, n3 - 1);
                        }
                    } else {
                        System.arraycopy(this.attributes, 0, attributeSetArray, 0, n3 - 1);
                    }
                }
            }
            this.attributes = attributeSetArray;
        }
    }

    /**
     * Sums each member's own count, so a key defined in two sets is counted twice; isEqual
     * compares against this total.
     */
    public int getAttributeCount() {
        int n;
        int n3 = ControlFlags.state;
        AttributeSet[] attributeSetArray = this.getAttributes();
        int n4 = 0;
        int n5 = 0;
        while (n5 < attributeSetArray.length) {
            n = n4 + attributeSetArray[n5].getAttributeCount();
            if (n3 != 0) return n;
            n4 = n;
            ++n5;
            if (n3 != 0) break;
        }
        n = n4;
        return n;
    }

    /**
     * True as soon as any member defines the key; false for an empty array.
     */
    public boolean isDefined(Object object) {
        boolean bl;
        int n3 = ControlFlags.state;
        AttributeSet[] attributeSetArray = this.getAttributes();
        int n4 = 0;
        while (n4 < attributeSetArray.length) {
            bl = attributeSetArray[n4].isDefined(object);
            if (n3 != 0) return bl;
            if (n3 != 0) return bl;
            if (bl) {
                bl = true;
                return bl;
            }
            ++n4;
            if (n3 != 0) break;
        }
        bl = false;
        return bl;
    }

    /**
     * Compares totals first, then checks that every attribute of the other set resolves to an
     * equal value here. Since the total includes shadowed duplicates, sets with the same visible
     * values can still compare unequal.
     */
    public boolean isEqual(AttributeSet attributeSet) {
        int n2 = ControlFlags.state;
        int n = this.getAttributeCount();
        if (n2 == 0) {
            if (n != attributeSet.getAttributeCount()) {
                n = 0;
                return n != 0;
            }
            n = this.containsAttributes(attributeSet) ? 1 : 0;
        }
        if (n2 != 0) return (n & 1) != 0;
        if (n != 0) return true;
        n = 0;
        return n != 0;
    }

    /**
     * Returns a new SimpleAttributeSet that holds its own entries, so later changes to the member
     * sets do not reach it.
     */
    public AttributeSet copyAttributes() {
        int n2 = ControlFlags.state;
        AttributeSet[] attributeSetArray = this.getAttributes();
        MutableAttributeSet mutableAttributeSet = new SimpleAttributeSet();
        // added from last to first, so earlier sets take precedence
        int n3 = attributeSetArray.length - 1;
        while (n3 >= 0) {
            if (n2 != 0) return mutableAttributeSet;
            mutableAttributeSet.addAttributes(attributeSetArray[n3]);
            --n3;
            if (n2 != 0) break;
        }
        return mutableAttributeSet;
    }

    /**
     * Returns the first non-null value found from index 0, so earlier sets win; null when no
     * member has the key or the array is empty.
     */
    public Object getAttribute(Object object) {
        int n4 = ControlFlags.state;
        AttributeSet[] attributeSetArray = this.getAttributes();
        int n3 = attributeSetArray.length;
        int n = 0;
        while (n < n3) {
            Object object2 = attributeSetArray[n].getAttribute(object);
            if (n4 == 0) {
                if (object2 != null) {
                    return object2;
                }
                ++n;
            }
            if (n4 != 0) break;
        }
        return null;
    }

    public Enumeration getAttributeNames() {
        return new CompositeAttributeNames(this);
    }

    /**
     * Calls equals on the given value, so a null value throws NullPointerException instead of
     * returning false.
     */
    public boolean containsAttribute(Object object, Object object2) {
        return object2.equals(this.getAttribute(object));
    }

    /**
     * Walks only the other set's names and stops at the first mismatch; an other set with no names
     * gives true.
     */
    public boolean containsAttributes(AttributeSet attributeSet) {
        int n4 = ControlFlags.state;
        boolean bl = true;
        Enumeration enumeration = attributeSet.getAttributeNames();
        boolean bl2;
        while (bl) {
            bl2 = enumeration.hasMoreElements();
            if (n4 != 0 || n4 != 0) return bl2;
            if (!bl2) break;
            Object object = enumeration.nextElement();
            bl = attributeSet.getAttribute(object).equals(this.getAttribute(object));
            if (n4 != 0) break;
        }
        bl2 = bl;
        return bl2;
    }

    /**
     * No parent, so resolution never looks beyond the member sets.
     */
    public AttributeSet getResolveParent() {
        return null;
    }
}
