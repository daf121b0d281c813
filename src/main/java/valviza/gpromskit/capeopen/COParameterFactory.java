/*
 * Turns a resolved PMA into a COParameter, or throws COParameterCreationException with a readable
 * message when the PMA can't be expressed. create first maps the PMA's section to a language type
 * and then derives the value type from it. That type must be known before the default value and
 * the bounds can be parsed. For OPTION types the selector values are shortened into an option list
 * and the default is shortened to match. Name, description, mode, element count and bounds each
 * come from a private helper, and any helper that throws stops creation before a parameter exists.
 */
package valviza.gpromskit.capeopen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gpromskit.capeopen.COParameter.CapeParamMode;
import valviza.gpromskit.capeopen.COParameter.CapeParamType;
import valviza.gpromskit.capeopen.COParameter.LanguageType;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.Value;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.gpromskit.util.PathUtilities;
import valviza.path.DomainType;

/**
 * Creates COParameter objects (see {@link COParameter}) from PMAs.
 *
 */
class COParameterFactory
{
    //-------------------------------------------------------------------------
    
    private static final String UNSUPPORTED_MSG
        = "currently unsupported by gO:CAPE-OPEN.";
    
    /**
     * The factory has no instance fields, so one instance can serve any number of PMAs.
     */
    COParameterFactory()
    {}
    
    //-------------------------------------------------------------------------
    
    COParameter create( ResolvedPMA pma ) throws COParameterCreationException
    {
        // The language type drives both the value type and the allowed number of array dimensions.
        LanguageType languageType = computeLanguageType( pma );
        CapeParamType paramType = computeParameterType( pma, languageType );
        // The default is computed before the option list so that the loop below can replace it
        // with its shortened form.
        Object defaultValue = computeDefaultValue( pma, paramType );
        List<String> optionList = null;
        if ( CapeParamType.OPTION == paramType )
        {
            List<String> selectorValueList = computeSelectorValueList( pma );
            optionList = new ArrayList<>();
            for ( String value : selectorValueList )
            {
                // Each selector value is passed through ExpressionUtils.LastElementInPath, and the
                // result becomes the option in the same position as its value.
                String option = ExpressionUtils.LastElementInPath( value );
                optionList.add( option );
                // When the default equals a full selector value, it is swapped for that value's
                // option, so the default appears in the option list; a default that matches no
                // value stays as given.
                if ( defaultValue.toString().equals( value ) )
                    defaultValue = option;
            }
        }
        
        // Arguments are evaluated left to right, so a reserved name, a bad array shape or a bad
        // bound is reported only after the language type, value type and default have passed their
        // checks.
        return new COParameter( pma.getId(), computeName( pma ),
            computeDescription( pma ), paramType, computeMode( pma ),
            computeNumElements( pma, languageType ), defaultValue,
            computeLowerBound( pma, paramType ),
            computeUpperBound( pma, paramType ), optionList, pma.getUnits(),
            languageType );
    }
    
    //-------------------------------------------------------------------------
    
    private String computeName( ResolvedPMA pma )
        throws COParameterCreationException
    {
        String name = pma.getName();
        // Rejects the reserved names in any letter case, such as "Basis".
        if ( COParameter.isReservedParameterName( name ) )
        {
            throw new COParameterCreationException( "PMA '" + pma.getName()
                + "' " + "conflicts with a name reserved for internal "
                + "gO:CAPE-OPEN use." );
        }
        
        return name;
    }
    
    //-------------------------------------------------------------------------
    
    private LanguageType computeLanguageType( ResolvedPMA pma )
        throws COParameterCreationException
    {
        switch ( pma.getSection().getType() )
        {
            case Section.SET_TYPE:
                return LanguageType.PARAMETER;
                
            // Four section kinds all become VARIABLE; which of them the PMA came from is not
            // carried into the parameter.
            case Section.ASSIGN_TYPE:
            case Section.PRESET_TYPE:
            case Section.INITIAL_TYPE:
            case Section.EQUATION_TYPE:
                return LanguageType.VARIABLE;
                
            case Section.INITIALSELECTOR_TYPE:
                return LanguageType.SELECTOR;
                
            // Every section type not listed above ends here; the message shows the section
            // upper-cased.
            default:
                throw new COParameterCreationException(
                    "The model contains a PMA '" + pma.getName() + "' "
                    + "that is of a type '"
                    + pma.getSection().toString().toUpperCase() + "' "
                    + "that is " + UNSUPPORTED_MSG );
        }
    }
    
    //-------------------------------------------------------------------------

    private CapeParamType computeParameterType(
        ResolvedPMA pma, LanguageType languageType )
        throws COParameterCreationException
    {
        // REAL is the starting value, so a VARIABLE always ends as REAL; only PARAMETER looks at
        // the model parameter kind, and SELECTOR becomes OPTION.
        CapeParamType paramType = CapeParamType.REAL;
        if ( LanguageType.PARAMETER == languageType )
        {
            ModelParameterKind kind = pma.getParameterType();
            // A null kind means no model parameter matched the PMA, so there is no type to map.
            if ( null == kind )
            {
                throw new COParameterCreationException( "PMA '"
                    + pma.getName() + "' "
                    + "has no corresponding gPROMS PARAMETER." );
            }
            // LOGICAL, REAL and INTEGER map to BOOLEAN, REAL and INT; FOREIGN_OBJECT, ORDERED_SET
            // and any other kind are rejected.
            switch ( kind.value() )
            {
                case ModelParameterKind._MPK_LOGICAL:
                    paramType = CapeParamType.BOOLEAN;
                    break;
                    
                case ModelParameterKind._MPK_FOREIGN_OBJECT:
                    throw new COParameterCreationException( "PMA '"
                        + pma.getName() + "' "
                        + "corresponds to a FOREIGN_OBJECT." );
                    
                case ModelParameterKind._MPK_ORDERED_SET:
                    throw new COParameterCreationException( "PMA '"
                        + pma.getName() + "' "
                        + "corresponds to an ORDERED_SET." );
                    
                case ModelParameterKind._MPK_REAL:
                    paramType = CapeParamType.REAL;
                    break;
                    
                case ModelParameterKind._MPK_INTEGER:
                    paramType = CapeParamType.INT;
                    break;
                    
                default:
                    throw new COParameterCreationException( "PMA '"
                        + pma.getName() + "' "
                        + "corresponds to gPROMS PARAMETER of an unknown type." );
            }
        }
        else if ( LanguageType.SELECTOR == languageType )
            paramType = CapeParamType.OPTION;
        
        return paramType;
    }
    
    //-------------------------------------------------------------------------
    
    private String computeDescription( ResolvedPMA pma )
    {
        String description = pma.getDescription();
        // Example: a PMA named "T_in" with an empty description gets "This is parameter 'T_in'".
        if ( description.isEmpty() )
        {
            // If PMA has no description then just say what it is.
            description = "This is parameter '" + pma.getName() + "'";
        }
        
        return description;
    }
    
    //-------------------------------------------------------------------------
    
    private CapeParamMode computeMode( ResolvedPMA pma )
    {
        CapeParamMode paramMode = CapeParamMode.INPUT;  // The default.
        // Only OPTIONALOFF gives OUTPUT; every other Required value gives INPUT, and INPUT_OUTPUT
        // is never produced here.
        if ( Required.OPTIONALOFF == pma.getRequired() )
            paramMode = CapeParamMode.OUTPUT;
        
        return paramMode;
    }
    
    //-------------------------------------------------------------------------
    
    private Object computeDefaultValue( ResolvedPMA pma, CapeParamType paramType )
        throws COParameterCreationException
    {
        // A missing default is rejected for every type, including OPTION.
        if ( null == pma.getDefaultValue() )
        {
            throw new COParameterCreationException( "PMA '"
                + pma.getName() + "' "
                + "has no default value." );
        }
        
        Object defaultValue = null;
        switch ( paramType )
        {
            case REAL:
                // Text such as "abc" makes Double.valueOf throw NumberFormatException, which is
                // not caught here and leaves create as an unchecked exception.
                defaultValue = Double.valueOf( pma.getDefaultValue() );
                break;
                
            case INT:
                // Integer.valueOf accepts only whole numbers: "3" gives 3, while "2.5" throws
                // NumberFormatException out of create.
                defaultValue = Integer.valueOf( pma.getDefaultValue() );
                break;
                
            case OPTION:
                // The raw selector text is kept here; create later replaces it with its option if
                // it matches a selector value.
                defaultValue = pma.getDefaultValue();
                break;
                
            case BOOLEAN:
                // Matching ignores case, so "TRUE" and "False" are accepted, while "1" or "yes"
                // fall to the exception.
                if ( "true".equalsIgnoreCase( pma.getDefaultValue() ) )
                    defaultValue = Boolean.TRUE;
                else if ( "false".equalsIgnoreCase( pma.getDefaultValue() ) )
                    defaultValue = Boolean.FALSE;
                else
                {
                    throw new COParameterCreationException( "PMA '"
                        + pma.getName() + "' "
                        + "has an invalid default value." );
                }
                break;
                
            // computeParameterType never returns ARRAY; that type is assigned only by the
            // COParameter constructor, from the element count.
            case ARRAY:     // Should never arise at this point in the code.
            default:
                throw new COParameterCreationException( "PMA '"
                    + pma.getName() + "' "
                    + "has an invalid default value." );
        }
        
        return defaultValue;
    }
    
    //-------------------------------------------------------------------------
    
    private Object computeLowerBound(
        ResolvedPMA pma, CapeParamType paramType )
        throws COParameterCreationException
    {
        // Use the special "n/a" value for non-numeric compatible types...
        if ( CapeParamType.REAL != paramType && CapeParamType.INT != paramType )
            return "n/a";

        // Dig out the numeric constraint value...
        ConstraintType constraint = pma.getConstraint();
        // Only a NumericConstraint can supply a bound; any other constraint, or null (where
        // instanceof is false), falls through to the exception below.
        if ( constraint instanceof NumericConstraint )
        {
            NumericConstraint numConstraint = (NumericConstraint)constraint;
            try
            {
                // A minimum that isn't numeric text makes parseDouble throw, and the empty catch
                // sends control to the exception below.
                double lowerBound = Double.parseDouble(
                    numConstraint.getMin() );
                switch ( paramType )
                {
                    case REAL:
                        // Returned as a boxed Double.
                        return lowerBound;
                        
                    case INT:
                        // The cast truncates toward zero: a minimum of "2.9" gives 2 and "-2.9"
                        // gives -2; values beyond the int range are clamped to Integer.MIN_VALUE
                        // or Integer.MAX_VALUE.
                        Integer integer = (int)lowerBound;
                        return integer;
                        
                    // The guard above lets only REAL and INT reach this switch, so this branch
                    // only leads on to the exception.
                    default:
                        break;
                }
            }
            catch ( NumberFormatException nfx )
            {}
        }

        // If we reach here then we a have an incompatible lower bound...
        throw new COParameterCreationException( "PMA '"
            + pma.getName() + "' "
            + "has an incompatible lower bound." );
    }
    
    //-------------------------------------------------------------------------
    
    private Object computeUpperBound(
        ResolvedPMA pma, CapeParamType paramType )
        throws COParameterCreationException
    {
        // Use the special "n/a" value for non-numeric compatible types...
        if ( CapeParamType.REAL != paramType && CapeParamType.INT != paramType )
            return "n/a";

        // Dig out the numeric constraint value...
        ConstraintType constraint = pma.getConstraint();
        // Mirrors computeLowerBound, reading the constraint's maximum instead of its minimum.
        if ( constraint instanceof NumericConstraint )
        {
            NumericConstraint numConstraint = (NumericConstraint)constraint;
            try
            {
                double upperBound = Double.parseDouble(
                    numConstraint.getMax() );
                switch ( paramType )
                {
                    case REAL:
                        return upperBound;
                        
                    case INT:
                        // Truncates toward zero like the lower bound: a maximum of "7.5" gives 7.
                        Integer integer = (int)upperBound;
                        return integer;
                        
                    default:
                        break;
                }
            }
            catch ( NumberFormatException nfx )
            {}
        }

        // If we reach here then we a have an incompatible upper bound...
        throw new COParameterCreationException( "PMA '"
            + pma.getName() + "' "
            + "has an incompatible upper bound." );
    }
    
    //-------------------------------------------------------------------------
    
    private long computeNumElements( ResolvedPMA pma,
        LanguageType languageType ) throws COParameterCreationException
    {
        // The number of dimensions decides: none gives a scalar, one gives an array for VARIABLE
        // PMAs only, and two or more are rejected.
        PathUtilities.DomainDescription[] dimensions = pma.getDimensions();
        switch ( dimensions.length )
        {
            case 0:
                // The COParameter constructor reads -1 as "not an array", because it sets ARRAY
                // only for counts above zero.
                return -1;  // Special value to indicate a non-array parameter.
                
            case 1:
                // A one-dimensional PMA passes only when its language type is VARIABLE.
                if ( LanguageType.PARAMETER == languageType )
                {
                    throw new COParameterCreationException( "PMA '"
                        + pma.getName() + "' "
                        + "is an ARRAY of PARAMETERs that is "
                        + UNSUPPORTED_MSG );
                }
                else if ( LanguageType.SELECTOR == languageType )
                {
                    throw new COParameterCreationException( "PMA '"
                        + pma.getName() + "' "
                        + "is an ARRAY of SELECTORs that is "
                        + UNSUPPORTED_MSG );
                }
                return computeNumElementsFrom1DDomain( dimensions[0],
                    pma.getName() );
                
            default:
                throw new COParameterCreationException( "PMA '"
                    + pma.getName() + "' "
                    + "is distributed over more than 1 domain." );
        }
    }
    
    //-------------------------------------------------------------------------
    
    private long computeNumElementsFrom1DDomain(
        PathUtilities.DomainDescription domain, String pmaName )
            throws COParameterCreationException
    {
        // Continuous domains are rejected; only a discrete domain has a fixed element count.
        if ( DomainType.DISCRETE != domain.type )
        {
            throw new COParameterCreationException( "PMA '"
                + pmaName + "' "
                + "is distributed over a non discrete domain." );
        }
        
        long noElements = 0;
        try
        {
            // The domain expression must format as a plain integer: "10" gives 10, while a
            // symbolic or decimal text such as "10.0" throws NumberFormatException and is reported
            // below.
            noElements = Integer.parseInt( domain.expression.formatAsString() );
            // Rejects "0" or "-3", so an array always has at least one element and gets the ARRAY
            // type. This exception is not a NumberFormatException, so the catch below lets it pass
            // through unchanged.
            if ( 0 >= noElements )
            {
                throw new COParameterCreationException( "PMA '"
                    + pmaName + "' "
                    + "is distributed over a domain whose upper-bound <= 0." );
            }
        }
        catch ( NumberFormatException e )
        {
            throw new COParameterCreationException( "PMA '"
                + pmaName + "' "
                + "is distributed over a domain whose upper-bound is not a "
                + "constant integer." );
        }
        
        return noElements;
    }
    
    //-------------------------------------------------------------------------
    
    private List<String> computeSelectorValueList( ResolvedPMA pma )
        throws COParameterCreationException
    {
        SelectorType selType = pma.getSelectorType();
        // With no selector definition there are no values to build the options from.
        if ( null == selType )
        {
            throw new COParameterCreationException( "No selector definition "
                + "found for PMA '" + pma.getName() + "'; "
                + "this may occur if you manually edit the model "
                + "specification XML and forget to include, or misreference "
                + "a &lt;Selector&gt; element." );
        }
        
        List<String> selectorValueList = new ArrayList<>();
        Value val;
        // Values are collected in enumeration order, and that order becomes the order of the
        // option list in create.
        Enumeration<Value> e = selType.enumerateValue();
        while ( e.hasMoreElements() )
        {
            val = e.nextElement();
            selectorValueList.add( val.getContent() );
        }
        
        return selectorValueList;
    }
}
