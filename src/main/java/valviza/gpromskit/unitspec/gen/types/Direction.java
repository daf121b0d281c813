package valviza.gpromskit.unitspec.gen.types;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Five fixed shared instances from West to East. The private constructor stops any others, so ==
 * is a valid comparison.
 */
public class Direction implements Serializable {

    // Direction: West Type
    public final static int WEST_TYPE = 0;
    /**
     * These must precede _memberTable. Its init() runs in textual order, and Hashtable.put throws
     * on a null value, which would fail class initialization.
     */
    public final static Direction WEST = new
            Direction(WEST_TYPE, "West");

    // Direction: NorthWest Type
    public final static int NORTHWEST_TYPE = 1;
    public final static Direction NORTHWEST = new
            Direction(NORTHWEST_TYPE, "NorthWest");

    // Direction: North Type
    public final static int NORTH_TYPE = 2;
    public final static Direction NORTH = new
            Direction(NORTH_TYPE, "North");

    // Direction: NorthEast Type
    public final static int NORTHEAST_TYPE = 3;
    public final static Direction NORTHEAST = new
            Direction(NORTHEAST_TYPE, "NorthEast");

    // Direction: East Type
    public final static int EAST_TYPE = 4;
    public final static Direction EAST = new
            Direction(EAST_TYPE, "East");

    /**
     * 0 for WEST up to 4 for EAST, matching the *_TYPE constants and usable in a switch.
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
     * @param type int type of a Direction
     * @param str  String value of a Direction
     */
    private Direction(int type, String str) {
        this.type = type;
        stringValue = str;
        // Every constant owns a listener list shared by all code using it, and listeners stay
        // until removed.
        propertyChangeListeners = new Vector();
    }

    /**
     * Add PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * List all allowable a Direction
     */
    public static Enumeration enumerate() {
        // Yields the five values in hash order, not West to East; sort by getType() when order
        // matters.
        return _memberTable.elements();
    }

    /**
     * Get a Direction's type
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
        // Listeners run in the order added, and one that throws stops the rest from being
        // notified.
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
        members.put("West", WEST);
        members.put("NorthWest", NORTHWEST);
        members.put("North", NORTH);
        members.put("NorthEast", NORTHEAST);
        members.put("East", EAST);
        return members;
    }

    // Resolve to the shared instance after deserialization
    private Object readResolve() {
        // Returns the shared constant in place of the deserialized copy. A string not in the table
        // throws IllegalArgumentException.
        return valueOf(this.stringValue);
    }

    /**
     * Get the String value of this Direction
     *
     * @return the String value
     */
    @Override
    public String toString() {
        return stringValue;
    }

    /**
     * Parse a Direction and get a Direction if one exists for the given string
     *
     * @return the Direction
     */
    public static Direction valueOf(String string) {
        Object obj = null;
        if (string != null) {
            // Matching is case-sensitive: "NorthWest" resolves, "Northwest" does not.
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid Direction";
            throw new IllegalArgumentException(err);
        }
        return (Direction) obj;
    }

}
