package valviza.gpromskit.models.opt;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import valviza.util.ListenerSupport;

/**
 * Public structure describing the list of possible/allowable values and
 * initialisation value for an enumerated optimisation control.
 *
 */
public class EnumeratedValues {

    /**
     * Creates a new instance of <code>EnumeratedValues</code> with the
     * specified initial value and collection of possible values.
     *
     * @param initial       the initial value
     * @param values        the collection of possible values
     */
    public EnumeratedValues(double initial, Collection<Double> values) {
        m_Initial = initial;
        // The copy sorts the values and drops duplicates. A null collection or null element throws
        // NullPointerException. The initial value need not be in the set.
        m_Values = new TreeSet<Double>(values);
    }

    /**
     * Creates a new instance of <code>EnumeratedValues</code> using the values
     * from the <code>EnumeratedValues</code> instance specified.
     *
     * @param values        the values to copy
     */
    public EnumeratedValues(EnumeratedValues values) {
        // Listeners are not copied, only the initial value and the possible values.
        this(values.m_Initial, values.m_Values);
    }

    /**
     * Returns the initial value for the enum.
     *
     * @return              the initial value
     */
    public double getInitial() {
        return m_Initial;
    }

    /**
     * Sets the initial value for the enum.
     *
     * @param initial       the initial value
     */
    public void setInitial(double initial) {
        if (initial != m_Initial) {
            m_Initial = initial;
            m_ListenerSupport.fireEvent(
                    "initialEnumValueChanged",
                    new EnumeratedValueEvent(this)
                );
        }
    }

    /**
     * Returns the sorted set of possible values for the enum. This set is
     * unmodifiable.
     *
     * @return              the unmodifiable sorted set of possible values
     */
    public SortedSet<Double> getValues() {
        // The view tracks this set until setValues replaces it. A view obtained earlier then keeps
        // showing the old values.
        return Collections.unmodifiableSortedSet(m_Values);
    }

    /**
     * Sets the entire set of possible values for the enum.
     *
     * @param values        the collection of possible values
     */
    public void setValues(Collection<Double> values) {
        // Set equality ignores input order and duplicates, so {2, 1, 1} matches the stored {1, 2}
        // and fires nothing.
        TreeSet<Double> newValues = new TreeSet<Double>(values);
        if (!newValues.equals(m_Values)) {
            m_Values = newValues;
            m_ListenerSupport.fireEvent(
                    "enumValuesUpdated",
                    new EnumeratedValueEvent(this)
                );
        }
    }

    /**
     * Adds the specified value to the collection of possible values for this
     * enum. The value is only added to the list if it does not already exist
     * within the possible values collection.
     *
     * @param value         the value to add
     * @return              <code>true</code> if the value could be added
     */
    public boolean addValue(double value) {
        // A value already present returns false and fires no event.
        if (m_Values.add(value)) {
            m_ListenerSupport.fireEvent(
                    "enumValueAdded",
                    new EnumeratedValueEvent(this)
                );
            return true;
        } else
            return false;
    }

    /**
     * Removes the specified value from the collection of possible values for
     * this enum. The value would only be removed from the list if it actually
     * occurred in the collection.
     *
     * @param value         the value to remove
     * @return              <code>true</code> if the value was removed
     */
    public boolean removeValue(double value) {
        // A value not present returns false and fires no event. Removing the initial value leaves
        // it unchanged but makes isValid false.
        if (m_Values.remove(value)) {
            m_ListenerSupport.fireEvent(
                    "enumValueRemoved",
                    new EnumeratedValueEvent(this)
                );
            return true;
        } else
            return false;
    }

    /**
     * Returns whether the feasible set of enumerated values is valid. This
     * means that the initial value must exist within the possible value set.
     *
     * @return              <code>true</code> if the feasible set is valid
     */
    public boolean isValid() {
        // An empty set is never valid.
        return m_Values.contains(m_Initial);
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(getInitial()).append(" : (");
        // Iterates in ascending order because the set is a TreeSet.
        Iterator<Double> ii = m_Values.iterator();
        while (ii.hasNext()) {
            buffer.append(ii.next());
            if (ii.hasNext())
                buffer.append(", ");
        }
        buffer.append(')');

        return buffer.toString();
    }

    /**
     * Adds the specified <code>EnumeratedValueListener</code> to listen to
     * events updating this set of enumerated values.
     *
     * @param listener      the <code>EnumeratedValueListener</code> to add
     */
    public void addEnumeratedValueListener(EnumeratedValueListener listener) {
        m_ListenerSupport.addListener(listener);
    }

    /**
     * Removes the specified <code>EnumeratedValueListener</code> from listening
     * to events updating this set of enumerated values.
     *
     * @param listener      the <code>EnumeratedValueListener</code> to remove
     */
    public void removeEnumeratedValueListener(
            EnumeratedValueListener listener
    ) {
        m_ListenerSupport.removeListener(listener);
    }

    /**
     * Returns an array of <code>EnumeratedValueListener</code> instances which
     * have been registered with this enumerated values instance.
     *
     * @return              the array of registered listeners
     */
    public EnumeratedValueListener[] getEnumeratedValueListeners() {
        return
                (EnumeratedValueListener[])m_ListenerSupport.getListeners();
    }

    /**
     * The initial value for this enum.
     */
    private double m_Initial;

    /**
     * The sorted values which form the possible value set for the enum.
     */
    private TreeSet<Double> m_Values;

    /**
     * The listener support for the enumerated value listener.
     */
    private ListenerSupport m_ListenerSupport =
            new ListenerSupport(EnumeratedValueListener.class);

}
