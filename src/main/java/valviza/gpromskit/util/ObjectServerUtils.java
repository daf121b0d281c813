package valviza.gpromskit.util;

import com.google.common.base.Preconditions;

import java.nio.charset.UnmappableCharacterException;
import java.util.ArrayList;

import javax.annotation.Nullable;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.DATA_CONVERSION;
import org.omg.CORBA.SystemException;

import valviza.commonkit.models.Project;
import valviza.flowsheeting.FsPortDirection;
import valviza.gPROMS.IEntity;
import valviza.gPROMS.IExpression;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IModelContinuousDistributionHelper;
import valviza.gPROMS.IModelDiscreteDistributionHelper;
import valviza.gPROMS.IModelDistribution;
import valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind;
import valviza.gPROMS.IModelElement;
import valviza.gPROMS.IModelElementDistribution;
import valviza.gPROMS.IModelEntity;
import valviza.gPROMS.IModelEntityHelper;
import valviza.gPROMS.IModelEnumeratedDistributionHelper;
import valviza.gPROMS.IModelEnumerator;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.IModelPortPackage.PortDirectionKind;
import valviza.gPROMS.IModelSelector;
import valviza.gPROMS.IModelUnit;
import valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind;
import valviza.gPROMS.ISimpleModelEntity;
import valviza.gPROMS.ISimpleModelEntityHelper;
import valviza.gPROMS.IntegerRange;
import valviza.gPROMS.NamedIndexRange;
import valviza.gPROMS.RealRange;
import valviza.gPROMS.SimpleDistributionIndex;
import valviza.gPROMS.SimpleIndexKind;
import valviza.gPROMS.SimplePathElement;
import valviza.gPROMS_implementation.CORBAServerException;
import valviza.gpparser.GpromsTokenUtils;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitElement;
import valviza.util.BoundedQuantity;
import valviza.util.Bounds;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.StringUtils;

/** Utility methods which call the object server for data operations.
 */
public class ObjectServerUtils {

    /** Used to make a displayable string from a CORBA enumeration value.
     *
     * @param kind a value from a CORBA enumeration, perhaps null
     * @return the user-oriented representation or ???? if not found.
     */
    public static String kindToString(Object kind) {
        // Null and unrecognised values both produce the placeholder "????".
        EnumerationValue ev = EnumerationValue.create(kind);
        return ev == null ? "????" : ev.toString();
    }
    
    /** Used to parse a string into a CORBA enumeration value 
     * 
     * @param s a string with the same form (and preferably user-oriented) as returned by kindToString
     * @param kindClass the CORBA enumeration's class
     * @return a suitable CORBA value (or null)
    */
    public static<T> T stringToKind( String s, Class<T> kindClass ) {
        EnumerationValue ev = EnumerationValue.create(s, kindClass);
        // The cast is unchecked; a null from create gives null rather than an exception.
        return ev == null ? null : (T)ev.value();
    }

    /** Form a string (for display or export perhaps) from a distribution's values.
     *
     * @param values the distribution's values
     * @return a string suitable for display as the values
     */
    public static String toString(IExpression[] values) {
        // A single value is printed without brackets. Otherwise the values are bracketed and
        // comma-separated, as in "[1.0,2.0]", and an empty array gives "[]".
        if (values.length == 1)
            return toString(values[0]);

        StringBuilder result = new StringBuilder();
        result.append('[');
        for (int index = 0; index != values.length; index++) {
            result.append(toString(values[index]));
            if (index != values.length - 1)
                result.append(',');
        }
        result.append(']');
        return result.toString();
    }
    
    private static String toString(IExpression value) {
        if (value == null)
            return "";
        String result = value.GetStringRepresentation();
        try {
            // Numeric text is normalised through double, so "2" becomes "2.0" and "1e3" becomes
            // "1000.0". Anything that does not parse as a number, such as an expression, is
            // returned unchanged.
            return Double.toString(Double.parseDouble(result));
        } catch (NumberFormatException exc) {
            return result;
        }
    }
    
    /** Used to create a Bounds from a CORBA value.
     */
    public static Bounds createFrom(RealRange rr) {
        return new Bounds(rr.m_Lower, rr.m_Upper);
    }
    
    /** Used to create a BoundedQuantity from a CORBA value.
     */
    public static BoundedQuantity createFrom(valviza.gPROMS.BoundedQuantity bq) {
        BoundedQuantity value = new BoundedQuantity(bq.m_Value, bq.m_LowerBound, bq.m_UpperBound);
        // The fixed flag is not a constructor argument, so it is copied separately.
        value.setFixed(bq.m_Fixed);
        return value;
    }

    // Form SimplePath as a string
    private static StringBuilder append(StringBuilder buf, IntegerRange range) {
        // Integer ranges print as "lower:upper", for example "1:5".
        buf.append(range.m_Lower);
        buf.append(':');
        buf.append(range.m_Upper);
        return buf;
    }

    // Form SimplePath as a string
    private static StringBuilder append(StringBuilder buf, NamedIndexRange range) {
        // Named ranges print both ends as quoted literals around the colon.
        StringUtils.appendQuotedStringLiteral(buf, range.m_Lower);
        buf.append(':');
        StringUtils.appendQuotedStringLiteral(buf, range.m_Upper);
        return buf;
    }

    // Form SimplePath as a string
    private static StringBuilder append(StringBuilder buf, SimpleDistributionIndex sid) {
        // The discriminator chooses which union member is valid: a single index, an integer range,
        // a named index or a named range. Any other value appends nothing.
        switch (sid.discriminator().value()) {
            case SimpleIndexKind._SIK_FIXED:
                buf.append(sid.Index());
                break;
            case SimpleIndexKind._SIK_RANGE:
                append(buf, sid.Range());
                break;
            case SimpleIndexKind._SIK_NAME_FIXED:
                StringUtils.appendQuotedStringLiteral(buf, sid.NamedIndex());
                break;
            case SimpleIndexKind._SIK_NAME_RANGE:
                append(buf, sid.NamedRange());
                break;
        }
        return buf;
    }

    // Form SimplePath as a string
    private static StringBuilder append(StringBuilder buf, SimpleDistributionIndex[] indices) {
        for (int i = 0; i < indices.length; i++) {
            if (i != 0)
                buf.append(',');
            append(buf, indices[i]);
        }
        return buf;
    }

    // Form SimplePath as a string
    private static StringBuilder append(StringBuilder buf, SimplePathElement pathElement) {
        buf.append(pathElement.m_ElementName);
        // Null or empty indices give a bare name, "X" rather than "X()".
        if (pathElement.m_Indices != null && pathElement.m_Indices.length > 0) {
            buf.append('(');
            append(buf, pathElement.m_Indices);
            buf.append(')');
        }
        return buf;
    }

    // Form SimplePath as a string
    private static StringBuilder append(StringBuilder buf, SimplePathElement[] path) {
        // Elements are joined with dots and their indices with commas. For example, element A with
        // indices 1 and 2:3 followed by element B gives "A(1,2:3).B".
        for (int i = 0; i < path.length; i++) {
            if (i != 0)
                buf.append('.');
            append(buf, path[i]);
        }
        return buf;
    }

    /** Used to form a path string from an array of path elements.
     *
     * @param path the path elements
     * @return the formatted SimplePath.
     */
    public static String toString(SimplePathElement[] path) {
        StringBuilder buf = new StringBuilder();
        append(buf, path);
        return buf.toString();
    }
    
    /**
     * Helper function: returns the string representation of a model distribution
     * object based on its kind.
     *
     * @param dist A model distribution, may be null.
     * @return The string representation, could be null if the model distribution
     * is null
     */
    private static String getModelDistributionString(IModelDistribution dist) {
        String boundStr = null;
        if (dist != null) {
            // Discrete distributions give their upper bound, continuous ones the domain's path
            // name, and enumerated ones the ordered set. Any other kind gives null, which callers
            // skip.
            switch (dist.GetModelDistributionKind().value()) {
                case ModelDistributionKind._MDK_DISCRETE:
                    boundStr = IModelDiscreteDistributionHelper.narrow(dist).GetUpperBound().GetStringRepresentation();
                    break;
                case ModelDistributionKind._MDK_CONTINUOUS:
                    boundStr = ExpressionUtils.PrintSPathName(
                            IModelContinuousDistributionHelper.narrow(dist).GetDistributionDomain());
                    break;
                case ModelDistributionKind._MDK_ENUMERATED:
                    boundStr = IModelEnumeratedDistributionHelper.narrow(dist).GetOrderedSet().GetStringRepresentation();
                    break;
            }
        }
        return boundStr;
    }
    
    // Helper function: returns an array of multiplicity expressions.
    public static String[] getMultiplicityExpressions(IModelElementDistribution med) {
        ArrayList<String> result = new ArrayList<String>();
        // A null med yields an empty array rather than null.
        if (med != null) {
            IModelDistribution[] distribs = med.GetDistributions();
            for (int i = 0; i < distribs.length; i++) {
                String boundStr = getModelDistributionString(distribs[i]);
                if (boundStr != null) {
                    // This check runs only when assertions are enabled; otherwise an empty bound
                    // is passed on.
                    assert (!boundStr.isEmpty());
                    // The bound can be an expression, so store it in its standardised form.
                    result.add(ExpressionUtils.standardiseDiscreteExpression(boundStr));
                }
            }
        }
        return result.toArray(new String[0]);
    }
    
    // Helper function: return the IntrinsicTaskSpec for the given IModelUnit.
    public static IntrinsicTaskSpecKind getIntrinsicTaskSpec(IModelUnit unit) {
        return unit.GetIntrinsicTaskSpec();
    }
    
    private static IModelSelector getSelector(IModelEntity me, String id) {
        IModelSelector[] selectors = me.GetSelectors();
        for (int ii = 0; ii != selectors.length; ++ii) {
            // Identifiers are compared ignoring case, and the first match wins.
            if (selectors[ii].GetIdentifier().equalsIgnoreCase(id))
                return selectors[ii];
        }
        return null;
    }
    
    /** Convenience method: return the identifier of the selector's default enumerator.
     * Little error checking is performed.
     * 
     * @param ms  the object isn't null
     * 
     * @return the (object server's rendering of the) enumerator that is the default or null 
     * if the selector has no default value.
     */
    public static String getDefaultValue(IModelSelector ms) {
        IModelEnumerator defaultValue = ms.GetDefaultValue();
        // A selector with no default enumerator gives null rather than an identifier.
        if (null == defaultValue)
            return null;
        
        return defaultValue.GetIdentifier();
    }
    
    /** Return the string representations of the allowed values of the selector.
     * @param ms the parameter isn't null
     * @return the list of (object server's rendering of the) enumerators
     */
    public static String[] getAllowedValues(IModelSelector ms ) {
        IModelEnumerator[] enumValues = ms.GetEnumerators();
        // The identifiers keep the server's enumerator order.
        String[] allowedValues = new String[enumValues.length];
        for (int jj = 0; jj != enumValues.length; ++jj)
            allowedValues[jj] = enumValues[jj].GetIdentifier();
        
        return allowedValues;
    }
    
    /** Look up a selector, returning null if not found. 
     * 
     * @param model  in which to resolve the path
     * @param pathUC the path to be resolved, already converted to upper case.
     * @return null if the path cannot be resolved.
     */
    public static IModelSelector resolveSelector(BaseModelEntity model, String pathUC) {
        ISimpleModelEntity sme = getEnclosingModel(model.getProject(), model, pathUC);
        if (null == sme)
            return null;
        
        // Entities of any other major kind return null before narrowing is attempted.
        if ( MajorEntityKind._MNK_MODEL != sme.GetMajorEntityKind().value() ) {
            return null;
        }
        IModelEntity me = null;
        try {
            me = IModelEntityHelper.narrow( sme );
            ErrorService.errorIfFalse( null != me, "Unexpected failure to narrow to IModelEntity." );
        } catch( BAD_PARAM exc ) {
            ErrorService.errorIfFalse( false, "Unexpected CORBA exception whilst narrowing to IModelEntity." );
        }
        // Only the last path element names the selector; the earlier elements only located the
        // enclosing model.
        return getSelector( me, StringUtils.getLastPathElement( pathUC ) );
    }


    /** Set the description of an entity in the object server.
     * Unmappable characters in the description are tolerated.
     * 
     * @param entity   the new model element, or null.
     * @param description the (possibly null) description for the element
     * @return true if the description is set (or there is no entity); false if the object server
     * refused it with a system exception
     */
    public static boolean setDescription(IEntity entity, String description) {
        // A null entity counts as success, with no call made to the server.
        if (entity == null)
            return true;
        // A null description is stored as an empty string.
        if (description == null)
            description = "";

        try {
            entity.SetDescription(description);
        } catch (DATA_CONVERSION dcv) {
            // DATA_CONVERSION is a SystemException, so this catch must stay ahead of the general
            // one. Only a conversion failure caused by an UnmappableCharacterException falls
            // through to return true; any other conversion failure reports false.
            if (!(dcv.getCause() instanceof UnmappableCharacterException)) {
                return false;
            }
        } catch (SystemException exc) {
            Debug.caught(exc);
            return false;
        }
        return true;
    }
    
    /** Convenience method which wraps GetNumberOfDimensions */
    public static Integer getNumberOfDimensions(IModelElementDistribution med) {
        // This check applies only with assertions enabled; without them a null med fails at the
        // call.
        assert med != null;
        return med.GetNumberOfDimensions();
    }
    
    /** Convenience method returning the distributions as a comma-separated string */
    public static String getModelElementDistributions(IModelElementDistribution med) {
        assert med != null;
        StringBuilder sb = new StringBuilder();
        IModelDistribution[] distribs = med.GetDistributions();
        for(int i = 0; i < distribs.length; i++) {
            String boundStr = getModelDistributionString(distribs[i]);
            if (boundStr != null) {
                assert (!boundStr.isEmpty());
                sb.append(boundStr);
            }
            // The separator is added even when a distribution yields no string, so an unrecognised
            // kind leaves an empty slot, as in "N, , M".
            if (i != distribs.length-1) sb.append(", ");
        }
        
        return sb.toString();
    }

    /** Sets the distributions, destroying the previous ones */
    public static void setModelElementDistributions(String distros, IModelElementDistribution med, ISimpleModelEntity sme) throws ParseFailedException, CORBAServerException {
        assert(med != null && sme != null);
        // The old distributions are captured before replacement and destroyed only after
        // SetDistributions succeeds, so med never refers to destroyed objects. If
        // makeDistributions throws, nothing has changed and the old distributions stay in place.
        IModelDistribution[] oldDistribs = med.GetDistributions();
        IModelDistribution[] distribs = ExpressionUtils.makeDistributions(sme, distros);
        assert distribs != null;
        med.SetDistributions(distribs);
        
        for(int x = 0; x < oldDistribs.length; ++x) {
            oldDistribs[x].Destroy();
        }
    }

    /** Convenience method for parsing text, with plenty of checks since its input comes from the user.
     * The parsing is sensitive to case, spelling, etc. 
     * 
     * @param typeRep     the kind's text; user-defined kinds are also acceptable; can be null
     */
    public static @Nullable ModelParameterKind getModelParameterKind( String typeRep ) {
        ModelParameterKind mpk;
        try {
            // Any exception from the lookup, for example on a null text, is treated as no match
            // rather than passed to the caller.
            mpk = ObjectServerUtils.stringToKind( typeRep, ModelParameterKind.class );
        } catch( Exception exc ) {
            mpk = null;
        }

        // Assume a user-defined kind acceptable, especially if hasn't already been identified.
        if ( null == mpk || ModelParameterKind.MPK_VALUE_TYPE.equals( mpk ) ) {
            if ( StringUtils.isValidIdentifierAfterTrim(typeRep) && !GpromsTokenUtils.isKeyword(typeRep) )
                mpk = ModelParameterKind.MPK_VALUE_TYPE;
            else
                // Either the new value is empty or it has some invalid form of identifier.
                mpk = null;
        }

        return mpk;
    }
    
    /** Look up a model element with a path in a model, by calling the
     * object-server.  The element can be anywhere in the model's hierarchy.
     * 
     * @param path   to be resolved.
     * @param baseModel   base driver for the path.
     * @param project     in which the operation makes sense.
     * @return the object (if any) that the path resolves to.
     */
    public static @Nullable IModelElement resolveModelElement(String path, BaseModelEntity baseModel, Project project) {
        ISimpleModelEntity model = getEnclosingModel(project, baseModel, path);
        if (null == model)
            return null ;
        
        // Obtain the unqualified element-name from the path
        String id = ExpressionUtils.LastElementInPath( path );
        
        // Finally, recover the element from its enclosing model using its unqualified name.
        return model.FindElementByName(id);
    }

    /** Look up the model enclosing the final element of a path in the object server.  The model
     * is anywhere in the model's hierarchy, reached through sub-units or a port.
     * 
     * @param project in which the operation makes sense.
     * @param model   base driver for the path.
     * @param id      complete dot-separated path to the element
     * @return the enclosing model (if any) that the path resolves to.
     */
    public static ISimpleModelEntity getEnclosingModel(Project project, BaseModelEntity model, String id) {
        assert project != null;
        // The project is only asserted, whereas model and id always fail fast when null.
        Preconditions.checkNotNull(model);
        Preconditions.checkNotNull(id);
        
        // A path without a dot names an element of the model itself. For "U1.P.X", clsName is
        // "U1.P". The sub-unit chain U1 then P is tried first, and the port route only if that
        // fails.
        int symStart = id.lastIndexOf('.');
        if ( symStart == -1 )
            return ISimpleModelEntityHelper.narrow( model.getServerObject() );
        
        String clsName = id.substring( 0, symStart );
        
        UnitElement uElem = getSubUnit(project, model, clsName);
        if( null != uElem ) {
    	    BaseModelEntity uModel = uElem.resolveModel(project);
            if( null != uModel )
        	return ISimpleModelEntityHelper.narrow( uModel.getServerObject() );
        }
        
        // Ports are tried only for a ModelEntity and only after the sub-unit route found nothing
        // usable.
        if( model instanceof ModelEntity ) {
            ModelEntity enclosing = ModelEntity.class.cast(model);
    	    PortElement port = getSubPort(project, enclosing, clsName);
    	    if( null != port ) {
                ConnectionTypeEntity connType = port.getCType(project);
                if( null != connType )
        	    return ISimpleModelEntityHelper.narrow(connType.getServerObject());
    	    }
        }
        
        return null;
    }

    /** Assuming the path is a sequence of unit name's, obtain the unit at the end of the 
     * name's, or null.  Note path can be dot separated sub-unit names.
     * 
     * @param project     in which the operation makes sense.
     * @param model       IModelEntity which hosts the sub-unit in its composite
     * @param path        dot separated names
     */
    private static UnitElement getSubUnit( Project project, BaseModelEntity model, String path ) {
        UnitElement unit = null;
        for( String id : StringUtils.splitPaths(path) ) {
            // A unit whose model cannot be resolved ends the walk with null, even when more names
            // remain.
            if ( model == null )
                return null ;
            
            // An index suffix is dropped before the unit lookup, so "U(2)" is looked up as "U".
            int paren = id.indexOf('(');
            String name = paren == -1 ? id : id.substring(0, paren);
            
            unit = model.getUnit( name );
            if ( unit == null )
                return null ;
            
            model = unit.resolveModel( project );
        }
        
        return unit ;
    }
    
    /** Assuming the path is a sequence of unit names followed with a port, obtain the associated 
     * port element at the end of the unit's, or null. Note: path can just be the name of a IModelPort.
     * 
     * @param project     in which the operation makes sense.
     * @param model       IModelEntity which hosts the sub-unit in its composite
     * @param path        dot separated names
     */
    private static PortElement getSubPort( Project project, ModelEntity model, String path ) {
        int pStart = path.lastIndexOf('.');
        String pName;
        if( pStart == -1 )
            pName = path;
        else {
            pName = path.substring(pStart+1);
            UnitElement uElem = getSubUnit(project, model, path.substring(0, pStart));
            if( null != uElem )
                model = uElem.resolveModel(project);
        }
        if( null == model )
            return null;
        
        return model.getPort(pName);
    }
    
    /** Convert the object-server enumeration to its canonical representation
     * @param pdk   the port direction (used on an outside port)
     */
    public static FsPortDirection getPortDirection( PortDirectionKind pdk ) {
        // Values 1 and 2 map to IN and OUT. Every other value, and null, maps to BIDI.
        if( null != pdk )
            switch(pdk.value()) {
                case PortDirectionKind._PDK_INLET:
                    return FsPortDirection.IN ;
                case PortDirectionKind._PDK_OUTLET:
                    return FsPortDirection.OUT ;
            }
        return FsPortDirection.BIDI ;
    }
    
    /** Convert the canonical representation to the object-server enumeration
     * @param dir   the port direction (used on an outside port)
     */
    public static PortDirectionKind getPortDirection( FsPortDirection dir ) {
        // IN and OUT map to inlet and outlet. BIDI and null map to PDK_UNDEFINED, which the
        // reverse conversion turns back into BIDI.
        if( null != dir )
            switch(dir) {
                case IN:
                    return PortDirectionKind.PDK_INLET;
                case OUT:
                    return PortDirectionKind.PDK_OUTLET;
            }
        return PortDirectionKind.PDK_UNDEFINED ;
    }
}
