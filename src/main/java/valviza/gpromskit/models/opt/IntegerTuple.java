package valviza.gpromskit.models.opt;

import valviza.gPROMS.IntegerBoundedQuantity;
import valviza.util.ListenerSupport;

/**
 * A class that stores an integer value that may either be fixed or lie within bounds.
 */
public class IntegerTuple {

// ============================== Fields ================================
    
    /**
     * Flag indicating whether the value is fixed.
     */
    private boolean m_Fixed;
    
    /**
     * Initial value of the parameter.
     */
    private int m_Initial;
    
    /**
     * Lower bound for the parameter.
     */
    private int m_Lower;
    
    /**
     * Upper bound for the parameter
     */
    private int m_Upper;
    
    /**
     * Listener support for various events.
     */
    private ListenerSupport m_ListenerSupport;

// ============================= Constructors ================================
    
    /**
     * Constructor for fixed value
     * 
     * @param value initial value
     */
    public IntegerTuple(int value) {
        // The bounds are set to the value as well, so new IntegerTuple(5) prints as "5 [5 : 5]"
        // and clearing the fixed flag later yields a range of exactly 5.
        m_ListenerSupport = new ListenerSupport(IntegerTupleListener.class);
        m_Fixed = true;
        m_Initial = value;
        m_Lower = value;
        m_Upper = value;
    }
    
    /**
     * Constructor
     * 
     * @param initial initial value
     * @param lower lower bound
     * @param upper upper bound
     */
    public IntegerTuple(int initial, int lower, int upper) {
        // Nothing checks that lower <= initial <= upper here; isValid reports whether that holds.
        m_ListenerSupport = new ListenerSupport(IntegerTupleListener.class);
        m_Fixed = false;
        m_Initial = initial;
        m_Lower = lower;
        m_Upper = upper;
    }
    
    /**
     * Copy constructor
     * 
     * @param other parameter to be copied.
     */
    public IntegerTuple(IntegerTuple other) {
        // The copy gets its own listener support, so listeners of other are not carried over;
        // PWLinear.duplicate re-adds them for ContinuousTuple.
        m_ListenerSupport = new ListenerSupport(IntegerTupleListener.class);
        m_Fixed = other.m_Fixed;
        m_Initial = other.m_Initial;
        m_Lower = other.m_Lower;
        m_Upper = other.m_Upper;
    }
    
    /**
     * Constructor using the information from an IntegerBoundedQuantityObject.
     * 
     * @param quantity IntegerBoundedQuantity to be converted.
     */
    public IntegerTuple(IntegerBoundedQuantity quantity) {
        m_ListenerSupport = new ListenerSupport(IntegerTupleListener.class);
        // Fields are read directly from the quantity, whose value becomes the initial value.
        m_Fixed = quantity.m_Fixed;
        m_Initial = quantity.m_Value;
        m_Lower = quantity.m_LowerBound;
        m_Upper = quantity.m_UpperBound;
    }
    
// ========================== Implementation ============================

    /**
     * Get the fixed flag.
     * 
     * @return true if the value is fixed, false if bounded.
     */        
    public boolean isFixed() {
        return m_Fixed;
    }
    
    /**
     * Set the fixed flag
     * 
     * @param fixed true to fix the value, false to set a range.
     */
    public void setFixed(boolean fixed) {
        // An event fires only on a real change, so setting the current flag again notifies no one.
        if (m_Fixed != fixed) {
            m_Fixed = fixed;
            // The event name matches the IntegerTupleListener method of the same name; keep the
            // two in step when renaming.
            m_ListenerSupport.fireEvent("fixedValueChanged", // NOI18N
                    new IntegerTupleEvent(this));
        }
    } 
    
     /**
     * Get the initial value
     * 
     * @return the initial value
     */
    public int getInitial() {
        return m_Initial;
    }
    
    /**
     * Set the initial value
     * 
     * @param value initial value to set
     */
    public void setInitial(int value) {
        if (m_Initial != value) {
            m_Initial = value;
            m_ListenerSupport.fireEvent("initialValueChanged", // NOI18N
                    new IntegerTupleEvent(this));
        }
    }
    
    /**
     * Get the bare (unprotected) lower value.
     * 
     * @return lower bound
     */
    public int getBareLower() {
        return m_Lower;
    }
    
    /**
     * Get the lower value
     * 
     * @return the fixed value or lower bound
     */
    public int getLower() {
        // While fixed, both bounds report the initial value, but the stored bound is kept. For a
        // fixed 3 with lower 1, getLower gives 3, getBareLower gives 1, and unfixing restores 1.
        return m_Fixed ? m_Initial : m_Lower;
    }
    
    /**
     * Set the lower bound
     * 
     * @param value new lower bound
     */
    public void setLower(int value) {
        // While fixed, writing back the value getLower reported is ignored, so the stored lower
        // bound survives. Any other value is still stored even while fixed.
        if (m_Fixed && value == m_Initial) {
            return;
        }
        if (m_Lower != value) {
            m_Lower = value;
            m_ListenerSupport.fireEvent("lowerValueChanged", // NOI18N
                    new IntegerTupleEvent(this));
        }
    }
    
    /**
     * Get the bare (unprotected) upper value.
     * 
     * @return upper bound
     */  
    public int getBareUpper() {
        return m_Upper;
    }
    
    /**
     * Get the upper value
     * 
     * @return the fixed value or upper bound
     */
    public int getUpper() {
        return m_Fixed ? m_Initial : m_Upper;
    }
    
    /**
     * Set the upper bound
     * 
     * @param value upper bound to set
     */
    public void setUpper(int value) {
        // Same rule as setLower: while fixed, a value equal to the initial value leaves the stored
        // upper bound untouched.
        if (m_Fixed && value == m_Initial) {
            return;
        }
        if (m_Upper != value) {
            m_Upper = value;
            m_ListenerSupport.fireEvent("upperValueChanged", // NOI18N
                    new IntegerTupleEvent(this));
        }
    }
    
    /**
     * Check if the value is between the bounds or fixed.
     * 
     * @return true if the value is fixed or between the bounds.
     */
    public boolean isValid() {
        if (!m_Fixed) {
            // Bounds are inclusive, so 5 within 5..10 is valid. A fixed tuple is always valid
            // whatever its stored bounds hold.
            return m_Lower <= m_Initial && m_Upper >= m_Initial;
        }
        return true;
    }    
    
    /**
     * Nicely format this object
     * 
     * @return nice string.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        // The stored bounds are printed, not getLower/getUpper. Fixed 5 with bounds 1..10 gives "5
        // [1 : 10]"; bounded gives "5 : 1 : 10".
        buffer.append(String.valueOf(m_Initial));
        if (m_Fixed) {
            buffer.append(" [");
        } else {
            buffer.append(" : ");
        }

        buffer.append(String.valueOf(m_Lower));
        buffer.append(" : ");

        buffer.append(String.valueOf(m_Upper));
        if (m_Fixed) {
            buffer.append(']');
        }

        return buffer.toString();
    }    

// ========================== Event Management ===========================
    
    /**
     * Add a listener for IntegerTupleEvents.
     * 
     * @param listener listener to add
     */
    public void addIntegerTupleListener(IntegerTupleListener listener) {
        m_ListenerSupport.addListener(listener);
    }
    
    /**
     * Remove a listener for IntegerTupleEvents.
     * 
     * @param listener
     */
    public void removeIntegerTupleListener(IntegerTupleListener listener) {
        m_ListenerSupport.removeListener(listener);
    }
    
    /**
     * Get an array of all IntegerTupleListeners.
     * 
     * @return all integer tuple listeners
     */
    public IntegerTupleListener[] getIntegerTupleListeners() {
        return (IntegerTupleListener[]) m_ListenerSupport.getListeners();
    }
}
// EOF
