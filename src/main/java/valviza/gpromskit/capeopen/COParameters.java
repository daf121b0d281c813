/*
 * Static helpers that pick parameters out of a list by mode or by language type, plus a comparator
 * for sorting. Each public filter goes through one of two private loops, which copy matching
 * elements into a new ArrayList in their original order and leave the input list unchanged. The
 * combined filters select by language type first and then by mode. Parameters whose mode is
 * INPUT_OUTPUT match neither the input nor the output filter, and countOutputs counts only OUTPUT.
 */
package valviza.gpromskit.capeopen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import valviza.gpromskit.capeopen.COParameter.CapeParamMode;
import valviza.gpromskit.capeopen.COParameter.LanguageType;

/**
 * Helper methods for dealing with collections of COParameter objects (see {@link COParameter}).
 *
 */
public final class COParameters
{
    /**
     * Only static members are used, so the class has no instances.
     */
    private COParameters()
    {}
    
    //-------------------------------------------------------------------------
    
    public static int countOutputs( List<COParameter> params )
    { return filterForOutputs( params ).size(); }
    
    //-------------------------------------------------------------------------
    
    public static List<COParameter> filterForInputs( List<COParameter> originalList )
    {
        // Keeps INPUT only; a parameter whose mode is INPUT_OUTPUT is left out.
        return filterForMode( originalList, CapeParamMode.INPUT );
    }
    
    //-------------------------------------------------------------------------
    
    public static List<COParameter> filterForOutputs( List<COParameter> originalList )
    {
        return filterForMode( originalList, CapeParamMode.OUTPUT );
    }
    
    //-------------------------------------------------------------------------
    
    public static List<COParameter> filterForInputsCorrespondingToVariables(
        List<COParameter> originalList )
    {
        // Example: from a VARIABLE/INPUT, a VARIABLE/OUTPUT and a SELECTOR/INPUT parameter, only
        // the first is returned.
        return filterForInputs( filterForParametersCorrespondingToVariables( originalList ) );
    }
    
    //-------------------------------------------------------------------------
    
    public static List<COParameter> filterForOutputsCorrespondingToVariables(
        List<COParameter> originalList )
    {
        return filterForOutputs( filterForParametersCorrespondingToVariables( originalList ) );
    }
    
    //-------------------------------------------------------------------------
    
    public static List<COParameter> filterForParametersCorrespondingToVariables(
        List<COParameter> originalList )
    {
        return filterForLanguageType( originalList, LanguageType.VARIABLE );
    }
    
    //-------------------------------------------------------------------------
    
    public static List<COParameter> filterForInputsCorrespondingToSelectors(
        List<COParameter> originalList )
    {
        // Keeps SELECTOR parameters whose mode is INPUT; no output counterpart is offered for
        // selectors.
        return filterForInputs( filterForParametersCorrespondingToSelectors( originalList ) );
    }
    
    //-------------------------------------------------------------------------
    
    public static List<COParameter> filterForParametersCorrespondingToSelectors(
        List<COParameter> originalList )
    {
        return filterForLanguageType( originalList, LanguageType.SELECTOR );
    }
    
    //-------------------------------------------------------------------------
    
    public static List<COParameter> filterForParametersCorrespondingToGpromsLanguageParameters(
        List<COParameter> originalList )
    {
        return filterForLanguageType( originalList, LanguageType.PARAMETER );
    }
    
    //-------------------------------------------------------------------------
    
    private static List<COParameter> filterForMode(
        List<COParameter> originalList, CapeParamMode ... modes )
    {
        List<COParameter> filteredList = new ArrayList<>();
        // The varargs accept several modes, but every caller shown passes just one.
        List<CapeParamMode> allowedModes = Arrays.asList( modes );
        for ( COParameter param : originalList )
        {
            // A parameter with a null mode is never kept, because the allowed list holds only enum
            // constants.
            if ( allowedModes.contains( param.getMode() ) )
                filteredList.add( param );
        }
        return filteredList;
    }
    
    //-------------------------------------------------------------------------
    
    private static List<COParameter> filterForLanguageType(
        List<COParameter> originalList, LanguageType ... languageTypes )
    {
        List<COParameter> filteredList = new ArrayList<>();
        List<LanguageType> allowedLanguageTypes = Arrays.asList( languageTypes );
        for ( COParameter param : originalList )
        {
            // Same rule as the mode filter: a null language type never matches.
            if ( allowedLanguageTypes.contains( param.getLanguageType() ) )
                filteredList.add( param );
        }
        return filteredList;
    }
    
    //-------------------------------------------------------------------------
    
    public static class ModeThenNameComparator implements Comparator<COParameter>
        {
            @Override
            public int compare( COParameter obj1, COParameter obj2 )
            {
                // Enum compareTo follows declaration order, so INPUT sorts before OUTPUT, which
                // sorts before INPUT_OUTPUT; a null mode throws NullPointerException.
                int rval = obj1.getMode().compareTo( obj2.getMode() );
                if ( 0 == rval )
                {
                    // Within one mode, names are compared ignoring case: "alpha" comes before
                    // "Beta", and "flow" ties with "Flow" at 0.
                    rval = obj1.getName().compareToIgnoreCase( obj2.getName() );
                }
                return rval;
            }
        }
    
    //-------------------------------------------------------------------------
}
