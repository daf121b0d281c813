/*
 * Holds the full description of one exported parameter: identifier, name, description, value type,
 * direction, element count, default, bounds, units, option list and the kind of model construct it
 * maps to. The constructor derives the top-level type from the element count. A positive count
 * makes the type ARRAY and keeps the given type as the element type, while a count of zero or less
 * keeps the given type for both. isReservedParameterName lets callers reject names that clash with
 * three fixed names. Setters change single fields and never re-derive the type from the element
 * count.
 */
package valviza.gpromskit.capeopen;

import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Models the full information required to support a gO:CAPE-OPEN parameter.
 *
 */
public class COParameter
{
    //-------------------------------------------------------------------------
    
    public enum CapeParamType
    {
        /**
         * ARRAY is assigned by the constructor when the element count is positive; the other four
         * constants describe a scalar value or the type of each array element.
         */
        REAL, INT, OPTION, BOOLEAN, ARRAY
    }
    
    //-------------------------------------------------------------------------
    
    public enum LanguageType
    {
        /**
         * Records which model construct the parameter comes from; the COParameters filters select
         * on this value.
         */
        PARAMETER, VARIABLE, SELECTOR
    }
    
    //-------------------------------------------------------------------------
    
    public enum CapeParamMode
    {
        /**
         * The declaration order matters: ModeThenNameComparator sorts INPUT before OUTPUT before
         * INPUT_OUTPUT.
         */
        INPUT, OUTPUT, INPUT_OUTPUT
    }
    
    //-------------------------------------------------------------------------
    
    private static final String BASIS_PARAM_NAME = "BASIS";
    private static final String MO_DIAGNOSTICS_PARAM_NAME = "MO_DIAGNOSTICS";
    private static final String EXECUTION_DIAGNOSTICS_PARAM_NAME = "gPROMS Diagnostics";
    
    /**
     * Case-insensitive, so "basis" or "Mo_Diagnostics" count as reserved; a null name is never
     * reserved, because equalsIgnoreCase returns false for null.
     */
    public static boolean isReservedParameterName( String name )
    {
        return ( BASIS_PARAM_NAME.equalsIgnoreCase( name )
            || MO_DIAGNOSTICS_PARAM_NAME.equalsIgnoreCase( name )
            || EXECUTION_DIAGNOSTICS_PARAM_NAME.equalsIgnoreCase( name ) );
    }
    
    private String m_Id;
    private String m_Name;
    private String m_Description;
    private CapeParamType m_Type;
    private CapeParamMode m_Mode;
    /**
     * COParameterFactory passes -1 for a scalar; a positive value is the array length and also
     * decides that m_Type is ARRAY.
     */
    private long m_NoElements;
    private CapeParamType m_ElementType;
    /**
     * COParameterFactory supplies a Double for REAL, an Integer for INT, a Boolean for BOOLEAN and
     * a String for OPTION.
     */
    private Object m_DefaultValue;
    private Object m_UpperBound;    // A 'String' if relevant to "parameter" type
    private Object m_LowerBound;    // A 'String' if relevant to "parameter" type
    private String m_Units;
    private LanguageType m_LanguageType;
    /**
     * Set by COParameterFactory only for OPTION parameters and null otherwise.
     */
    private List<String> m_OptionList;
    
    //-------------------------------------------------------------------------
    
    public COParameter( String id, String name, String description,
            CapeParamType type, CapeParamMode mode, long noElements,
            Object defaultValue, Object lowerBound, Object upperBound,
            List<String> optionList, String units, LanguageType languageType )
    {
        m_Id = id;
        m_Name = name;
        m_Description = description;
        // If the PMA is an ARRAY then set the type of the COParameter to be ARRAY.
        // and set the elementtype to be the actual type of the PMA.
        // Otherwise, set the type to be the actual type of the PMA
        // and set the elementype to be this type.
        m_Type = ( noElements > 0 ? CapeParamType.ARRAY : type );
        m_Mode = mode;
        m_NoElements = noElements;
        m_ElementType = type;
        m_DefaultValue = defaultValue;
        m_LowerBound = lowerBound;
        m_UpperBound = upperBound;
        // The caller's list is stored as passed, so later changes to that list show up through
        // getOptionList.
        m_OptionList = optionList;
        // Guava's checkNotNull throws NullPointerException when units is null, so no parameter is
        // ever built without units; an empty string is accepted.
        m_Units = Preconditions.checkNotNull( units );
        m_LanguageType = languageType;
    }
    
    //-------------------------------------------------------------------------
    
    public String getId() { return m_Id; }
    public void setId( String id ) { m_Id = id; }

    //-------------------------------------------------------------------------
    
    public String getName() { return m_Name; }
    public void setName( String name ) { m_Name = name; }
    
    //-------------------------------------------------------------------------
    
    public String getDescription() { return m_Description; }
    public void setDescription( String description )
    { m_Description = description; }
    
    //-------------------------------------------------------------------------
    
    public long getNoElements() { return m_NoElements; }
    /**
     * Changing the count here leaves m_Type as it was, so a caller that switches between scalar
     * and array must call setType as well.
     */
    public void setNoElements( long noElements ) { m_NoElements = noElements; }

    //-------------------------------------------------------------------------
    
    public CapeParamType getElementType() { return m_ElementType; }
    public void setElementType( CapeParamType type ) { m_ElementType = type; }
    
    //-------------------------------------------------------------------------
    
    public Object getDefaultValue() { return m_DefaultValue; }
    public void setDefaultValue( Object defaultValue )
    { m_DefaultValue = defaultValue; }
    
    //-------------------------------------------------------------------------
    
    public Object getUpperBound() { return m_UpperBound; }
    public void setUpperBound( Object upperBound ) { m_UpperBound = upperBound; }
    
    //-------------------------------------------------------------------------
    
    public Object getLowerBound() { return m_LowerBound; }
    public void setLowerBound( Object lowerBound ) { m_LowerBound = lowerBound; }
    
    //-------------------------------------------------------------------------
    
    public String getUnits() { return m_Units; }
    public void setUnits( String units ) { m_Units = units; }
    
    //-------------------------------------------------------------------------
    
    public CapeParamType getType() { return m_Type; }
    /**
     * Independent of m_ElementType and m_NoElements; nothing keeps the three consistent after
     * construction.
     */
    public void setType( CapeParamType type ) { m_Type = type; }
    
    //-------------------------------------------------------------------------
    
    public CapeParamMode getMode() { return m_Mode; }
    public void setMode( CapeParamMode mode ) { m_Mode = mode; }
    
    //-------------------------------------------------------------------------
    
    public LanguageType getLanguageType() { return m_LanguageType; }
    public void setLanguageType( LanguageType type ) { m_LanguageType = type; }
    
    //-------------------------------------------------------------------------
    
    public List<String> getOptionList() { return m_OptionList; }
    
    //-------------------------------------------------------------------------
}
