package valviza.gpromskit.unitspec.gen.types;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Three shared values: DISCRETE, BASIC and ADVANCED. The private constructor prevents more, so ==
 * is a valid comparison.
 */
public class DistributionEditor implements Serializable {

    // DistributionEditor: Discrete Type
    public final static int DISCRETE_TYPE = 0;
    /**
     * Must stay above _memberTable. Statics initialise top to bottom, and init() putting a
     * still-null constant into the Hashtable would throw.
     */
    public final static DistributionEditor DISCRETE = new
            DistributionEditor(DISCRETE_TYPE, "Discrete");

    // DistributionEditor: Basic Type
    public final static int BASIC_TYPE = 1;
    public final static DistributionEditor BASIC = new
            DistributionEditor(BASIC_TYPE, "Basic");

    // DistributionEditor: Advanced Type
    public final static int ADVANCED_TYPE = 2;
    public final static DistributionEditor ADVANCED = new
            DistributionEditor(ADVANCED_TYPE, "Advanced");

    /**
     * 0, 1 or 2, in declaration order.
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
     * @param type int type of a DistributionEditor
     * @param str  String value of a DistributionEditor
     */
    private DistributionEditor(int type, String str) {
        this.type = type;
        stringValue = str;
        propertyChangeListeners = new Vector();
    }

    /**
     * Add PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // Listeners attach to a constant shared program-wide and remain until removed.
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * List all allowable a DistributionEditor
     */
    public static Enumeration enumerate() {
        // Enumeration follows Hashtable hashing, so the values need not come out as Discrete,
        // Basic, Advanced.
        return _memberTable.elements();
    }

    /**
     * Get a DistributionEditor's type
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
        // Listeners are notified in registration order; an exception from one skips those after
        // it.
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
        members.put("Discrete", DISCRETE);
        members.put("Basic", BASIC);
        members.put("Advanced", ADVANCED);
        return members;
    }

    // Resolve to the shared instance after deserialization
    private Object readResolve() {
        // A serialized value whose string is not in the table fails here with
        // IllegalArgumentException.
        return valueOf(this.stringValue);
    }

    /**
     * Get the String value of this DistributionEditor
     *
     * @return the String value
     */
    @Override
    public String toString() {
        // The same string is the lookup key, so valueOf(d.toString()) returns d.
        return stringValue;
    }

    /**
     * Parse a DistributionEditor and get a DistributionEditor if one exists
     * for the given string
     *
     * @return the DistributionEditor
     */
    public static DistributionEditor valueOf(String string) {
        Object obj = null;
        if (string != null) {
            // Matching is case-sensitive: "Basic" resolves, "basic" throws.
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid DistributionEditor";
            throw new IllegalArgumentException(err);
        }
        return (DistributionEditor) obj;
    }

}
