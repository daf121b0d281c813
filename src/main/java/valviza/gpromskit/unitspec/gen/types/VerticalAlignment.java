package valviza.gpromskit.unitspec.gen.types;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * TOP and BOTTOM are the only instances, and the private constructor makes == a valid comparison.
 */
public class VerticalAlignment implements Serializable {

    // VerticalAlignment: Top Type
    public final static int TOP_TYPE = 0;
    /**
     * Declared ahead of _memberTable so init() stores non-null values; Hashtable.put would throw
     * on null.
     */
    public final static VerticalAlignment TOP = new
            VerticalAlignment(TOP_TYPE, "Top");

    // VerticalAlignment: Bottom Type
    public final static int BOTTOM_TYPE = 1;
    public final static VerticalAlignment BOTTOM = new
            VerticalAlignment(BOTTOM_TYPE, "Bottom");

    /**
     * 0 for TOP, 1 for BOTTOM.
     */
    private int type;
    private String stringValue;

    // Lookup table
    private static Hashtable _memberTable = init();

    // Listener: Property Listeners
    private Vector propertyChangeListeners;

    /**
     * Constructor Function
     *
     * @param type int type of a VerticalAlignment
     * @param str  String value of a VerticalAlignment
     */
    private VerticalAlignment(int type, String str) {
        this.type = type;
        stringValue = str;
        propertyChangeListeners = new Vector();
    }

    /**
     * Add PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // There is no duplicate check, so a listener added twice is notified twice.
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * List all allowable a VerticalAlignment
     */
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    /**
     * Get a VerticalAlignment's type
     */
    public int getType() {
        return type;
    }

    /**
     * Property Change Listener notification function
     */
    protected void notifyPropertyChangeListeners(String name, Object oldValue,
                                                 Object newValue) {
        if ((propertyChangeListeners == null))
            return; // null out test

        PropertyChangeEvent pe = new PropertyChangeEvent(this, name,
                oldValue, newValue);
        // Listeners run in order of registration; an exception from one stops the rest.
        for (int i = 0; i < propertyChangeListeners.size(); i++)
            ((java.beans.PropertyChangeListener) propertyChangeListeners
                    .elementAt(i)).propertyChange(pe);
    }

    /**
     * Remove PropertyChangeListener
     */
    public boolean removePropertyChangeListener(PropertyChangeListener pcl) {
        // Removes only the first equal entry and returns false if none.
        return propertyChangeListeners.removeElement(pcl);
    }

    /**
     * Build the lookup table of all values
     */
    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("Top", TOP);
        members.put("Bottom", BOTTOM);
        return members;
    }

    // Resolve to the shared instance after deserialization
    private Object readResolve() {
        // Maps the deserialized copy back to the shared constant so == holds.
        return valueOf(this.stringValue);
    }

    /**
     * Get the String value of this VerticalAlignment
     */
    @Override
    public String toString() {
        // This string is the lookup key, so valueOf(v.toString()) returns v.
        return stringValue;
    }

    /**
     * Parse a VerticalAlignment and get a VerticalAlignment if one exists for
     * the given string
     */
    public static VerticalAlignment valueOf(String string) {
        Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        // Null and unrecognised strings, including "top", both throw here.
        if (obj == null) {
            String err = "'" + string + "' is not a valid VerticalAlignment";
            throw new IllegalArgumentException(err);
        }
        return (VerticalAlignment) obj;
    }

}
