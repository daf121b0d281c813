/*
 * A tree node standing for a unit or port of a model within process results, holding sub-units,
 * ports, parameters and variables below it. Its entity kind and entity type select a model entity
 * or connection type entity from the project. getUnitPath, getDimensions and getParameterValue
 * climb the parent chain to build dotted paths. Array or slice groups add no separator to those
 * paths, have no editor, and take their bounds from the nearest enclosing ProcessUnit. Instances
 * write themselves and their children to XML and expose four bean properties through
 * getPropertyInfo.
 */
package valviza.casekit.models;

import com.google.common.collect.ImmutableSet;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.Difference;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.NameValidator;
import valviza.commonkit.models.SimpleGroup;
import valviza.gPROMS.IModelElementPackage.ModelElementKind;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ParameterValue;
import valviza.gpromskit.unitspec.DistributionBounds;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.StringPool;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.gui.StatusPanel;
import valviza.util.xml.PSEXMLWriter;

public class DefaultProcessResultGroup extends SimpleGroup implements ProcessResultGroup
{
// ===== Class atributes ===== \\

	
	private static final String PU_MODEL_NAME = "ProcessResultGroupModelName";
	/**
	 * Property keys registered in getPropertyInfo: this one pairs with the entity kind string, the
	 * next with the slice flag and the one after with the entity type.
	 */
	private static final String PU_MODEL_CLASS = "ProcessResultGroupModelClass";
	private static final String PU_ARRAY_SLICE = "ProcessResultGroupArraySlice";
	private static final String PU_MODEL_TYPE = "ProcessResultGroupModelType";
	
	public static final String HR_TYPE = "PROCESS RESULT GROUP";
	
	/** The name of the entity. */
	private String m_EntityName;
	
	/** Entity type */
	private String m_Type;

	/** Entity kind */
	private ModelElementKind  m_Kind;
	
	/** Whether this is an array or a slice */
	private boolean m_Slice;
	
	/**
	 * Child grain classes handed to SimpleGroup as the allowed children; this class is in the set,
	 * so groups can nest inside groups.
	 */
	public static final ImmutableSet<Class<? extends Grain>> ALLOWED_CHILDREN = new ImmutableSet.Builder<Class<? extends Grain>>()
			.add( ProcessUnit.class )
			.add( DefaultProcessResultGroup.class )
			.add( ProcessPort.class )
			.add( VariablesGroup.class )
			.add( ProcessParameters.class )
			.add( StreamTableResTemplate.class )
			.build();
	
// ===== Class atributes ===== \\


// ===== Class lifecycle ===== \\

	public DefaultProcessResultGroup( String name )
	{
		// Defaults are type "Unknown" and no kind, which getEntityKind reads back as MEK_UNIT;
		// this form also marks the group as an array or slice.
		this ( name, "Unknown", null, true);
	}

	
	public DefaultProcessResultGroup( String name, boolean slice )
	{
		this ( name, "Unknown", null, slice);
	}
	
	
	public DefaultProcessResultGroup( String name, String elementType, ModelElementKind kind, boolean slice )
	{
		// The grain name is pooled, but m_EntityName keeps the given string as is; only
		// setEntityName pools the entity name.
		super( StringPool.getPooledString( name ), HR_TYPE, ALLOWED_CHILDREN );
		
		m_EntityName = name;
		m_Type  = StringPool.getPooledString( elementType );
		m_Kind  = kind;
		m_Slice = slice;
	}
	
// ===== Class lifecycle ===== \\

	
// ===== Class interface ===== \\
	
	
	/**
	 * Determines whether this object is an array or a slice
	 *
	 * @return True if this is an array or a slice; false if otherwise
	 */
	@Override
	public boolean isArrayOrSlice() { return m_Slice; }
	
	@Override
	public void setArrayOrSlice( boolean isSlice ) { m_Slice = isSlice; }
	
	/**
	 * True when getEntity finds a matching entity, so this needs the group to belong to a project.
	 */
	@Override
	public boolean isOriginalEntityAccessable() { if (getEntity() != null) return true; return false; }
	
	/**
	 * Returns the unit path to the entity in the entity tree
	 * 
	 * @return  The parent path of the entity starting from the top-level unit, e.g. Task.Column
	 */
	@Override
	public String getUnitPath()
	{
		// The path is built bottom-up by inserting at the front: for Task > Trays (slice) > "(3)"
		// it becomes "(3)", then "Trays(3)" with no dot since Trays is a slice, then ".Trays(3)"
		// and "Task.Trays(3)" since Task is not. The loop ends at the first ancestor that is not a
		// ProcessResultGroup.
		final StringBuilder buf = new StringBuilder();
		ProcessResultGroup walker = this;
		while( walker != null ) {
			// A placeholder's name is left out, yet the separator decided by its parent is still
			// inserted.
			if( isNotPlaceholder( walker ) ) {
				buf.insert( 0, walker.getName() );
			}
			if( walker.getParent() instanceof ProcessResultGroup ) {
				walker = (ProcessResultGroup)walker.getParent();
				if( !walker.isArrayOrSlice() ) {
					buf.insert( 0, "." );
				}
			} else {
				walker = null;
			}
		}
		return buf.toString();
	}
	
	
	/**
	 * A placeholder node is ignored by path resolution. A group is a placeholder when
	 * {@link StringUtils#getFirstIndexInPathString} finds a path separator in its name.
	 * @param resultsGroup must be non-null
	 * @return true iff the group's name contains no path separator
	 */
	private boolean isNotPlaceholder( final ProcessResultGroup resultsGroup )
	{
		assert resultsGroup != null;
		return StringUtils.getFirstIndexInPathString( resultsGroup.getName(), '.', 0 ) == -1;
	}
	
	
	@Override
	public String getEntityName() { return m_EntityName; }
	
	
	@Override
	public ModelElementKind getEntityKind() { 
        // A null kind, as left by the shorter constructors, counts as a unit.
        return m_Kind == null ? ModelElementKind.MEK_UNIT : m_Kind; 
    }


    
    public String getEntityKindString()
    {
        // Text form of the kind backing the EntityKind bean property; setEntityKindString parses
        // it back through ObjectServerUtils.
        return ObjectServerUtils.kindToString( getEntityKind() );
    }
    
    
    public void setEntityKindString( final String kindString )
    {
        m_Kind = ObjectServerUtils.stringToKind( kindString, ModelElementKind.class );
    }
	
	
	/**
	 * Finds the project grain whose class is chosen by the entity kind and whose name is the
	 * entity type.
	 */
	@Override
	public Grain getEntity() { return getProject().findGrain( getEntityClass(), getEntityType() ); }
	
	
	public ModelEntity getModelEntity() {
        // Only unit kinds resolve to a model entity; every other kind gives null.
        if( getEntityKind().value() == ModelElementKind._MEK_UNIT )
            return getProject().findGrain( ModelEntity.class, getEntityType() );
		return null;
	}
	
	
	public ConnectionTypeEntity getConnectionTypeEntity() {
        // Only port kinds resolve to a connection type entity; every other kind gives null.
        if( getEntityKind().value() == ModelElementKind._MEK_PORT )
            return getProject().findGrain( ConnectionTypeEntity.class, getEntityType() );
		return null;
	}
    
    
    private Class<? extends Grain> getEntityClass()
    {
        // Unit maps to ModelEntity and port to ConnectionTypeEntity; any other kind is reported
        // through ErrorService and gives null.
        switch( getEntityKind().value() ) {
            case ModelElementKind._MEK_UNIT:
                return ModelEntity.class;

            case ModelElementKind._MEK_PORT:
                return ConnectionTypeEntity.class;

            default:
                ErrorService.error( "Invalid ModelElementKind within ProcessResultGroup." );
                return null;
        }
    }
    
    
    @Override
    public void setEntityName( final String newName ) { 
		m_EntityName = StringPool.getPooledString( newName );
    }


    @Override
    public void setEntityKind( final ModelElementKind type ) { m_Kind = type; }	
	

	@Override
	public Icon getFolderIcon( boolean expanded )
	{
		// Get key which identifies this icon within the cache
		// and retrieve from the cache. If not in the cache then
		// cache the baseIcon in the cache
		String baseString = getIcon().toString();
		// No adornments are ever added, so the cache key depends only on the base icon's string
		// form and each distinct icon is cached once.
		ArrayList<String> adornStrings = new ArrayList<String>();
		
		String keyString = generateCacheKey( baseString, adornStrings );
		Icon icon = getCachedIcon( keyString );
		
		if( icon == null )
		{
			icon = getIcon();
			cacheIcon( keyString, icon );
		}
			
		return icon;
	}
	
	
	@Override
	public NameValidator createNameValidator()
	{
		return new ProcessResultGroupNameValidator( getType() );
	}

	
	/**
	 * Array and slice groups have no editor of their own.
	 */
	@Override
	public boolean hasEditor() { return !isArrayOrSlice(); }

	
	@Override
	public String getTitle()
	{
		// For example, "Plant:Task.Column" when the project is named Plant; with no project, only
		// the unit path.
		final StringBuilder buf = new StringBuilder( getUnitPath() );
		if(getProject()!=null ) {
			buf.insert( 0, getProject().getName() + ":" );
		}
		
		return buf.toString();   
	}
	
	
	@Override
	protected void getPropertyInfo( final List<GrainPropertyDescriptor> propertiesList )
	{
		super.getPropertyInfo( propertiesList );
		
        // One try block covers all four descriptors, so an IntrospectionException skips those not
        // yet added and is only logged. Getters and setters are named by strings, so renaming
        // those methods means updating these strings.
        try {
            propertiesList.add( new GrainPropertyDescriptor( 
                    PU_MODEL_NAME, 
                    this.getClass(), 
                    "getEntityName",
                    "setEntityName",
                    "EntityName",
                    false,
                    false ) );

            propertiesList.add( new GrainPropertyDescriptor( 
                    PU_ARRAY_SLICE, 
                    this.getClass(), 
                    "isArrayOrSlice",
                    "setArrayOrSlice",
                    "IsSliceOrArray",
                    false,
                    false ) );


            propertiesList.add( new GrainPropertyDescriptor( 
                    PU_MODEL_CLASS, 
                    this.getClass(), 
                    "getEntityKindString",
                    "setEntityKindString",
                    "EntityKind",
                    false,
                    false ) );


            propertiesList.add( new GrainPropertyDescriptor( 
                    PU_MODEL_TYPE, 
                    this.getClass(), 
                    "getEntityType",
                    "setEntityType",
                    "EntityType",
                    false,
                    false ) );
        } catch( IntrospectionException ex ) {
            Debug.caught( ex );
        }
	}

	
	@Override
	public void writeXML( final PSEXMLWriter writer, final WriteContext context ) throws IOException
	{
		// Legacy formats are refused with IllegalArgumentException; only the version 2 layout is
		// written.
		if( context.isLegacyVersion() ) {
			throw new IllegalArgumentException();
		}
		final AttributesImpl attrs = new AttributesImpl();
		PSEXMLWriter.addAttr( attrs, "name", getName() );
		PSEXMLWriter.addAttr( attrs, "type", getClass().getName() );
		PSEXMLWriter.addAttr( attrs, "version", 2 );

		writer.startElement( getTagName(), attrs );

		writeXMLDescription( writer );
		writeXMLProperties( writer, context );

		final Enumeration<Grain> en = children();
		while( en.hasMoreElements() ) {
			final Grain nElement = en.nextElement();

			// The variables group is not written out
			if( !nElement.getName().equals( "Variables " ) ) {
				nElement.writeXML( writer, context );
			}
			// Progress advances once for each child, whether written or skipped, and a StatusPanel
			// must be registered with ServiceLocator.
			final StatusPanel statusPanel = ServiceLocator.get( StatusPanel.class );
			statusPanel.incrementProgress();
		}

		writer.endElement( getTagName() );
	}
	
	
	@Override
	public String getTagName() { return "ProcessUnitTreeEntity"; }
	
	
	@Override
	public void setEntityType( final String type ) { m_Type = type; }
	
	
	@Override
	public String getEntityType() { return m_Type; }
	
	
	// ==================== OVERRIDES FROM Object ====================

	/**
	 * The default toString implementation, which returns the name of the implementing Object.
	 * 
	 * @return	The name of the implementing Object
	 */
	@Override
	public String toString() { return getName(); }


	public DistributionBounds[] getDimensions()
	{
		// A group that is not an array or slice has no dimensions and gets an empty array.
		if( !isArrayOrSlice() ) {
			return new DistributionBounds[0];
		}
		
		// Climbs to the outermost of consecutive array or slice ancestors, so nested elements
		// share the bounds of the top array.
		DefaultProcessResultGroup top = this;
		while( true ) {
			if( top.getParent() instanceof DefaultProcessResultGroup ) {
				final DefaultProcessResultGroup topParent = (DefaultProcessResultGroup)top.getParent();
				if( topParent.isArrayOrSlice() ) {
					top = topParent;
					continue;
				}
			}
			break;
		}
		
		// Joins names from the top array up to just below the ProcessUnit: Unit > Section > Trays
		// gives "Section.Trays", which the unit then resolves to bounds. Every ancestor up to the
		// ProcessUnit must be a DefaultProcessResultGroup.
		String path = top.getName();
		DefaultProcessResultGroup owner = (DefaultProcessResultGroup)top.getParent();
		
		while( !(owner instanceof ProcessUnit) ) {
			path = owner.getName() + '.' + path;
			owner = (DefaultProcessResultGroup)owner.getParent();
		}
		
		return ((ProcessUnit)owner).getBounds( path );
	}

	
	public DefaultProcessResultGroup getFirstElement()
	{
		DefaultProcessResultGroup group = this;
		// Descends through the first child group of each array or slice until reaching a plain
		// group; an array with no child groups is logged and returned itself.
		while( group.isArrayOrSlice() ) {
			final List<DefaultProcessResultGroup> internalChildren
					= group.getMatchingChildren( DefaultProcessResultGroup.class );
			if( internalChildren.isEmpty() ) {
				Debug.warn( "Array or slice of units with no children: " + group.getUnitPath() );
				break;
			} else {
				group = internalChildren.get( 0 );
			}
		}
		return group;
	}
	
	
	@Override
	public ParameterValue getParameterValue( String id )
	{
		final Object parentGrain = getParent();
		if( parentGrain instanceof ParameterValueProvider )
		{
			final String name = getName();
			// Names such as "(1,...)" are not prefixed; any other name, say "Column" with id "P",
			// turns the id into "Column.P" before delegating, so each ancestor adds its own
			// segment. With no provider as parent, the result is null.
			if( !name.matches( "\\(.*,\\.\\.\\.\\)" ) ) { // complex criteria: potentially multi-dimensional array
				id = name + '.' + id;
			}
			return ((ParameterValueProvider)parentGrain).getParameterValue( id );
		}

		return null;
	}
	
	
	@Override
	public VariableResultsEntity getVariableResultsEntity( final String id )
	{
		// Variables sit under the child named "Variables " with a trailing space, the same child
		// writeXML skips; a missing child or a wrong type gives null.
		final Grain grain = getChildByName( "Variables " );
		if( !(grain instanceof VariablesGroup) )
			return null;
		
		final Grain vre = grain.getChildByName( id );
		if( !(vre instanceof VariableResultsEntity) )
			return null;

		return (VariableResultsEntity)vre;
	}


	@Override
	public String getDefaultTab()
	{
		// Only unit kinds have a model entity, so port groups have no default tab.
		final ModelEntity model = getModelEntity();
		return model == null ? null : model.getDefaultCaseTab();
	}


	@Override
	public boolean isComparable()
	{ 
		return false; 
	}
	
	
	@Override
	public void getDifferences( final Grain other, final List<Difference> diffs )
	{
		assert false;
	}


	@Override
	public ProcessResultGroup getSubUnit( final String name )
	{
		// Null when no child has that name or the child is not a ProcessResultGroup.
		final Grain grain = getChildByName( name );
		return grain instanceof ProcessResultGroup ? (ProcessResultGroup)grain : null;
	}
}
