package valviza.gpromskit.unitspec.gen.types;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Only NEVER and WHENON exist. The constructor is private, so identity comparison is valid.
 */
public class Display implements Serializable {

    // Display: Never Type
    public final static int NEVER_TYPE = 0;
    /**
     * Declared before _memberTable because init() reads these fields and Hashtable rejects a null
     * value.
     */
    public final static Display NEVER = new
            Display(NEVER_TYPE, "Never");

    // Display: WhenOn Type
    public final static int WHENON_TYPE = 1;
    public final static Display WHENON = new
            Display(WHENON_TYPE, "WhenOn");

    /**
     * 0 for NEVER, 1 for WHENON.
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
     * @param type int type of a Display
     * @param str  String value of a Display
     */
    private Display(int type, String str) {
        this.type = type;
        stringValue = str;
        propertyChangeListeners = new Vector();
    }

    /**
     * Add PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // Duplicates are not filtered, so a listener added twice is notified twice. The list is
        // serialized with the instance, so listeners must be serializable.
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * List all allowable a Display
     */
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }

    /**
     * Get a Display's type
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
        // Removes only the first equal registration and returns false if it was never added.
        return propertyChangeListeners.removeElement(pcl);
    }

    /**
     * Build the lookup table of all values
     */
    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("Never", NEVER);
        members.put("WhenOn", WHENON);
        return members;
    }

    // Resolve to the shared instance after deserialization
    private Object readResolve() {
        // Keeps one instance per value across serialization so == still holds.
        return valueOf(this.stringValue);
    }

    /**
     * Get the String value of this Display
     *
     * @return the String value
     */
    @Override
    public String toString() {
        return stringValue;
    }

    /**
     * Parse a Display and get a Display if one exists for the given string
     *
     * @return the Display
     */
    public static Display valueOf(String string) {
        Object obj = null;
        if (string != null) {
            // "WhenOn" must match exactly, including case.
            obj = _memberTable.get(string);
        }
        // Reached for null as well as unknown text; null yields "'null' is not a valid Display".
        if (obj == null) {
            String err = "'" + string + "' is not a valid Display";
            throw new IllegalArgumentException(err);
        }
        return (Display) obj;
    }

}
