package valviza.gpromskit.unitspec;

/**
 * Possible attributes from multiple StringValue instances
 */
public class MultiUnitStringValue
{
    /**
     * Only the shared DIFFERENT instance has this set to true.
     */
    private final boolean m_Different;
    private final String  m_Value;

    /**
     * Constructor used for same instances
     * @param value the common value
     */
    public MultiUnitStringValue(final String value)
    {
        super();
        m_Different = false;
        m_Value = value;
    }

    /**
     * Constructor used for different instances.
     * The constructor is private; use MultiUnitStringValue.DIFFERENT instead.
     */
    private MultiUnitStringValue()
    {
        super();
        m_Different = true;
        // getValue returns this placeholder for DIFFERENT, so it can be shown without checking
        // isDifferent first.
        m_Value = "<Different>";
    }

    /** Shared instance representing differing values */
    public static final MultiUnitStringValue DIFFERENT = new MultiUnitStringValue();

    public boolean isDifferent()
    {
        return m_Different;
    }

    public String getValue()
    {
        return m_Value;
    }
}
