package valviza.gpromskit.unitspec.gen.types;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * INTERNAL and EXTERNAL are the only instances. The constructor is private, so == compares values.
 */
public class ModelHelpDisplayType implements Serializable {

    // ModelHelpDisplayType: Internal Type
    public final static int INTERNAL_TYPE = 0;
    /**
     * Declared ahead of _memberTable so init() sees non-null fields, since Hashtable.put throws on
     * a null value.
     */
    public final static ModelHelpDisplayType INTERNAL = new
            ModelHelpDisplayType(INTERNAL_TYPE, "Internal");

    // ModelHelpDisplayType: External Type
    public final static int EXTERNAL_TYPE = 1;
    public final static ModelHelpDisplayType EXTERNAL = new
            ModelHelpDisplayType(EXTERNAL_TYPE, "External");

    /**
     * 0 for INTERNAL, 1 for EXTERNAL.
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
     * @param type int type of a ModelHelpDisplayType
     * @param str  String value of a ModelHelpDisplayType
     */
    private ModelHelpDisplayType(int type, String str) {
        this.type = type;
        stringValue = str;
        propertyChangeListeners = new Vector();
    }

    /**
     * Add PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // Duplicates are allowed. The listener list is serialized with the constant, so registered
        // listeners must be serializable.
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * List all allowable a ModelHelpDisplayType
     */
    public static Enumeration enumerate() {
        // Order is unspecified because it comes from a Hashtable.
        return _memberTable.elements();
    }

    /**
     * Get a ModelHelpDisplayType's type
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
        // Runs listeners in the order added; one that throws stops the loop.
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
        members.put("Internal", INTERNAL);
        members.put("External", EXTERNAL);
        return members;
    }

    // Resolve to the shared instance after deserialization
    private Object readResolve() {
        // Replaces the deserialized copy with the shared constant, keeping one instance per value.
        return valueOf(this.stringValue);
    }

    /**
     * Get the String value of this ModelHelpDisplayType
     *
     * @return the String value
     */
    @Override
    public String toString() {
        return stringValue;
    }

    /**
     * Parse a ModelHelpDisplayType and get a ModelHelpDisplayType if one
     * exists for the given string
     *
     * @return the ModelHelpDisplayType
     */
    public static ModelHelpDisplayType valueOf(String string) {
        Object obj = null;
        if (string != null) {
            // Only an exact match works; "internal" in lower case is rejected.
            obj = _memberTable.get(string);
        }
        // Null input lands here too and gives "'null' is not a valid ModelHelpDisplayType".
        if (obj == null) {
            String err = "'" + string + "' is not a valid ModelHelpDisplayType";
            throw new IllegalArgumentException(err);
        }
        return (ModelHelpDisplayType) obj;
    }

}
