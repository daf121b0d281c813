package valviza.gpromskit.unitspec.gen.types;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The constructor is private, so LEFT, RIGHT and CENTRE are the only instances and == is a valid
 * comparison.
 */
public class Alignment implements Serializable {

    // Alignment: Left Type
    public final static int LEFT_TYPE = 0;
    /**
     * Keep these constants above _memberTable. Statics initialise in textual order, and Hashtable
     * rejects null values, so init() would fail otherwise.
     */
    public final static Alignment LEFT = new
            Alignment(LEFT_TYPE, "Left");

    // Alignment: Right Type
    public final static int RIGHT_TYPE = 1;
    public final static Alignment RIGHT = new
            Alignment(RIGHT_TYPE, "Right");

    // Alignment: Centre Type
    public final static int CENTRE_TYPE = 2;
    public final static Alignment CENTRE = new
            Alignment(CENTRE_TYPE, "Centre");

    /**
     * Equals the matching *_TYPE constant, 0 to 2 in declaration order.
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
     * @param type int type of a Alignment
     * @param str  String value of a Alignment
     */
    private Alignment(int type, String str) {
        this.type = type;
        stringValue = str;
        propertyChangeListeners = new Vector();
    }

    /**
     * Add PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // Duplicates are kept and each copy is notified. The list is serialized with the instance,
        // so listeners must be serializable.
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * List all allowable a Alignment
     */
    public static Enumeration enumerate() {
        // Values come out in Hashtable order, not declaration order.
        return _memberTable.elements();
    }

    /**
     * Get a Alignment's type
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
        members.put("Left", LEFT);
        members.put("Right", RIGHT);
        members.put("Centre", CENTRE);
        return members;
    }

    // Resolve to the shared instance after deserialization
    private Object readResolve() {
        // Swaps the deserialized copy for the shared constant so == still holds.
        return valueOf(this.stringValue);
    }

    /**
     * Get the String value of this Alignment
     *
     * @return the String value
     */
    @Override
    public String toString() {
        return stringValue;
    }

    /**
     * Parse a Alignment and get a Alignment if one exists for the given string
     *
     * @return the Alignment
     */
    public static Alignment valueOf(String string) {
        Object obj = null;
        if (string != null) {
            // Matching is exact and case-sensitive: "Left" matches, "left" does not.
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid Alignment";
            throw new IllegalArgumentException(err);
        }
        return (Alignment) obj;
    }

}
