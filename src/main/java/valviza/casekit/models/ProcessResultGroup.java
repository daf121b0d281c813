package valviza.casekit.models;

import javax.swing.tree.MutableTreeNode;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.gPROMS.IModelElementPackage.ModelElementKind;

/**
 * Basic interface to allow navigation of the results and parameters of a case produced by gPROMS.
 * Concrete implementations may either act as containers of {@link VariableResultsEntity}s and
 * other {@link ProcessResultGroup}s or as an entity group with an associated entity that can be
 * used to navigate any results held within the corresponding entity, such as when the
 * corresponding entity is available and was the origin of the case.
 *
 */
public interface ProcessResultGroup extends ParameterValueProvider, Group {

	/**
	 * For children of an array or slice, the name is the index tuple, e.g. "(1,2)", which
	 * PUParameterDimensionResolver parses to find the array bounds.
	 */
	@Override
	public String getName();

	/**
	 * Indicates if the PRG is being used to represent an array or slice.
	 *
	 * @return <code>true</code> if the PRG is an array or slice part
	 */
	public boolean isArrayOrSlice();

	/**
	 * Sets whether the PRG represents an array or slice
	 *
	 * @param isSlice
	 *            new value
	 */
	public void setArrayOrSlice(boolean isSlice);

	/**
	 * Indicates if the model entity that the case was created from is accessible, otherwise it is
	 * not available and any entity based functionality cannot be used
	 *
	 * @return <code>true</code> if the original entity is accessible
	 */
	public boolean isOriginalEntityAccessable();

	/**
	 * Returns the path of the unit to the root
	 */
	public String getUnitPath();

	@Override
	public String getTitle();

	/**
	 * Returns the full name of the associated entity. If there is no case origin associated
	 * entity, this property should represent the full description of the entity.
	 *
	 * @return the fully qualified name of the entity
	 */
	public String getEntityName();

	/**
	 * Set the name of the corresponding model entity
	 */
	public void setEntityName(String entityName);

	/**
	 * Set the short type string for the corresponding model entity
	 */
	public void setEntityType(String entityType);

	/**
	 * Returns the entity type, if there is no case origin associated. It is expected to be a fully
	 * qualified type.
	 */
	public String getEntityType();

	/**
	 * Returns the {@link ModelElementKind} of the entity.
	 */
	public ModelElementKind getEntityKind();

	/**
	 * Sets the {@link ModelElementKind} of the entity.
	 */
	public void setEntityKind(ModelElementKind entityKind);

	/**
	 * Returns the entity reference, if the case origin is accessible such that the name can be
	 * resolved, null otherwise
	 */
	public Grain getEntity();

	/**
	 * Children added here are what getSubUnit() and getVariableResultsEntity() search. Under an
	 * array or slice, every DefaultProcessResultGroup child must be named by an index tuple, or
	 * dimension resolution fails.
	 */
	@Override
	public void add(MutableTreeNode child);

	/**
	 * Search for a sub process result group with a given name
	 *
	 * @param name
	 * @return null if not found, otherwise the process unit with the given name
	 */
	public ProcessResultGroup getSubUnit(String name);

	/**
	 * Retrieve a child VariableResultsEntity from the group
	 *
	 * @param name
	 * @return VariableResultsEntity if found, null otherwise
	 */
	public VariableResultsEntity getVariableResultsEntity(String name);
}
