package valviza.gpromskit.unitspec.gen.types;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Five shared values. The constructor is private, so no other instances exist and == is a valid
 * comparison.
 */
public class Required implements Serializable {

    // Required: Fixed Type
    public final static int FIXED_TYPE = 0;
    /**
     * Keep these above _memberTable. init() runs when that field initialises, and a constant
     * declared later would still be null, which Hashtable.put rejects.
     */
    public final static Required FIXED = new
            Required(FIXED_TYPE, "Fixed");

    // Required: Hidden Type
    public final static int HIDDEN_TYPE = 1;
    public final static Required HIDDEN = new
            Required(HIDDEN_TYPE, "Hidden");

    // Required: Obligatory Type
    public final static int OBLIGATORY_TYPE = 2;
    public final static Required OBLIGATORY = new
            Required(OBLIGATORY_TYPE, "Obligatory");

    // Required: OptionalOn Type
    public final static int OPTIONALON_TYPE = 3;
    public final static Required OPTIONALON = new
            Required(OPTIONALON_TYPE, "OptionalOn");

    // Required: OptionalOff Type
    public final static int OPTIONALOFF_TYPE = 4;
    public final static Required OPTIONALOFF = new
            Required(OPTIONALOFF_TYPE, "OptionalOff");

    /**
     * 0 (FIXED) to 4 (OPTIONALOFF), following declaration order.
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
     * @param type int type of a Required
     * @param str  String value of a Required
     */
    private Required(int type, String str) {
        this.type = type;
        stringValue = str;
        // Each constant's listener list is shared by all code using it and holds listeners until
        // they are removed. It is serialized with the instance.
        propertyChangeListeners = new Vector();
    }

    /**
     * Add PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * List all allowable a Required
     */
    public static Enumeration enumerate() {
        // Values come out in hash order, so FIXED need not come first.
        return _memberTable.elements();
    }

    /**
     * Get a Required's type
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
        // Listeners are called in the order added; an exception from one prevents later ones from
        // running.
        for (int i = 0; i < propertyChangeListeners.size(); i++)
            ((java.beans.PropertyChangeListener) propertyChangeListeners
                    .elementAt(i)).propertyChange(pe);
    }

    /**
     * Remove PropertyChangeListener
     */
    public boolean removePropertyChangeListener(PropertyChangeListener pcl) {
        // Removes the first equal entry only and returns false if none matched.
        return propertyChangeListeners.removeElement(pcl);
    }

    /**
     * Build the lookup table of all values
     */
    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("Fixed", FIXED);
        members.put("Hidden", HIDDEN);
        members.put("Obligatory", OBLIGATORY);
        members.put("OptionalOn", OPTIONALON);
        members.put("OptionalOff", OPTIONALOFF);
        return members;
    }

    // Resolve to the shared instance after deserialization
    private Object readResolve() {
        // Keeps one instance per value across serialization; an unknown string throws
        // IllegalArgumentException.
        return valueOf(this.stringValue);
    }

    /**
     * Get the String value of this Required
     */
    @Override
    public String toString() {
        return stringValue;
    }

    /**
     * Parse a Required and get a Required if one exists for the given string
     */
    public static Required valueOf(String string) {
        Object obj = null;
        if (string != null) {
            // Matching is exact and case-sensitive: "OptionalOn" matches, "Optionalon" does not.
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid Required";
            throw new IllegalArgumentException(err);
        }
        return (Required) obj;
    }

}
