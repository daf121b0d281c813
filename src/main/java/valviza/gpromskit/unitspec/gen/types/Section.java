package valviza.gpromskit.unitspec.gen.types;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Seven shared values. The private constructor stops further instances, so == is a valid
 * comparison.
 */
public class Section implements Serializable {

    // Section: set Type
    public final static int SET_TYPE = 0;
    /**
     * All seven constants must stay above _memberTable. init() runs in textual order, and a
     * still-null constant would make Hashtable.put throw.
     */
    public final static Section SET = new
            Section(SET_TYPE, "set");

    // Section: assign Type
    public final static int ASSIGN_TYPE = 1;
    public final static Section ASSIGN = new
            Section(ASSIGN_TYPE, "assign");

    // Section: preset Type
    public final static int PRESET_TYPE = 2;
    public final static Section PRESET = new
            Section(PRESET_TYPE, "preset");

    // Section: initial Type
    public final static int INITIAL_TYPE = 3;
    public final static Section INITIAL = new
            Section(INITIAL_TYPE, "initial");

    // Section: initialselector Type
    public final static int INITIALSELECTOR_TYPE = 4;
    public final static Section INITIALSELECTOR = new
            Section(INITIALSELECTOR_TYPE, "initialselector");

    // Section: equation Type
    public final static int EQUATION_TYPE = 5;
    public final static Section EQUATION = new
            Section(EQUATION_TYPE, "equation");

    // Section: initialisation procedure Type
    public final static int INITIALISATION_PROCEDURE_TYPE = 6;
    /**
     * The string joins the words with an underscore, "initialisation_procedure", and only that
     * form resolves in valueOf.
     */
    public final static Section INITIALISATION_PROCEDURE = new
            Section(INITIALISATION_PROCEDURE_TYPE, "initialisation_procedure");

    /**
     * 0 (SET) to 6 (INITIALISATION_PROCEDURE), in declaration order.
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
     * @param type int type of a Section
     * @param str  String value of a Section
     */
    private Section(int type, String str) {
        this.type = type;
        stringValue = str;
        propertyChangeListeners = new Vector();
    }

    /**
     * Add PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // Duplicates are kept and notified once per registration. Listeners must be serializable
        // because the list is written with the instance.
        propertyChangeListeners.addElement(pcl);
    }

    /**
     * List all allowable a Section
     */
    public static Enumeration enumerate() {
        // Values come out in hash order, so "set" through "initialisation_procedure" may appear in
        // any sequence.
        return _memberTable.elements();
    }

    /**
     * Get a Section's type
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
        members.put("set", SET);
        members.put("assign", ASSIGN);
        members.put("preset", PRESET);
        members.put("initial", INITIAL);
        members.put("initialselector", INITIALSELECTOR);
        members.put("equation", EQUATION);
        members.put("initialisation_procedure", INITIALISATION_PROCEDURE);
        return members;
    }

    // Resolve to the shared instance after deserialization
    private Object readResolve() {
        // Returns the shared constant for the deserialized string, keeping == valid.
        return valueOf(this.stringValue);
    }

    /**
     * Get the String value of this Section
     */
    @Override
    public String toString() {
        return stringValue;
    }

    /**
     * Parse a Section and get a Section if one exists for the given string
     */
    public static Section valueOf(String string) {
        Object obj = null;
        if (string != null) {
            // Keys are all lower case and matching is case-sensitive, so "Equation" throws where
            // "equation" resolves.
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid Section";
            throw new IllegalArgumentException(err);
        }
        return (Section) obj;
    }

}
