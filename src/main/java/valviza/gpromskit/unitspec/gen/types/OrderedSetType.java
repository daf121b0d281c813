package valviza.gpromskit.unitspec.gen.types;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Two shared instances. The private constructor prevents others, so == is a valid comparison.
 */
public class OrderedSetType implements Serializable {

    // OrderedSetType: Selection-Single Type
    public final static int SELECTION_SINGLE_TYPE = 0;
    /**
     * Must precede _memberTable, or init() would put a null value and Hashtable would throw during
     * class initialization.
     */
    public final static OrderedSetType SELECTION_SINGLE = new
            OrderedSetType(SELECTION_SINGLE_TYPE, "Selection-Single");

    // OrderedSetType: Selection-Multiple Type
    public final static int SELECTION_MULTIPLE_TYPE = 1;
    /**
     * The string uses a hyphen where the constant name uses an underscore; valueOf accepts only
     * the hyphenated form.
     */
    public final static OrderedSetType SELECTION_MULTIPLE = new
            OrderedSetType(SELECTION_MULTIPLE_TYPE, "Selection-Multiple");

    /**
     * 0 for single selection, 1 for multiple.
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
     * @param type int type of a OrderedSetType
     * @param str  String value of a OrderedSetType
     */
    private OrderedSetType(int type, String str) {
        this.type = type;
        stringValue = str;
        propertyChangeListeners = new Vector();
    }

    /**
     * Add PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // Duplicates are kept, and each registration is notified.
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * List all allowable a OrderedSetType
     */
    public static Enumeration enumerate() {
        // Values come out in Hashtable order, not declaration order.
        return _memberTable.elements();
    }

    /**
     * Get a OrderedSetType's type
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
        for (int i = 0; i < propertyChangeListeners.size(); i++)
            ((java.beans.PropertyChangeListener) propertyChangeListeners
                    .elementAt(i)).propertyChange(pe);
    }

    /**
     * Remove PropertyChangeListener
     */
    public boolean removePropertyChangeListener(PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    }

    /**
     * Build the lookup table of all values
     */
    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("Selection-Single", SELECTION_SINGLE);
        members.put("Selection-Multiple", SELECTION_MULTIPLE);
        return members;
    }

    // Resolve to the shared instance after deserialization
    private Object readResolve() {
        // Maps a deserialized copy back to the shared constant so == still holds.
        return valueOf(this.stringValue);
    }

    /**
     * Get the String value of this OrderedSetType
     */
    @Override
    public String toString() {
        return stringValue;
    }

    /**
     * Parse a OrderedSetType and get a OrderedSetType if one exists for the
     * given string
     */
    public static OrderedSetType valueOf(String string) {
        Object obj = null;
        if (string != null) {
            // "Selection-Single" matches; "SELECTION_SINGLE" or "selection-single" does not.
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid OrderedSetType";
            throw new IllegalArgumentException(err);
        }
        return (OrderedSetType) obj;
    }

}
