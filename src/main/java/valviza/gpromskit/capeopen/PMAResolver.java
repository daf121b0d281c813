/*
 * Builds a read-only snapshot of a public model attribute referenced from a unit specification. It
 * joins data from the model entity's unit meta specification with dimension and parameter-kind
 * data computed against the model and its project. resolve looks the attribute up by the
 * reference's id and takes the section and required flag from the reference itself. It hands the
 * dimension and parameter-kind lookups to two overridable hooks, so tests can replace them. The
 * snapshot copies its dimension array both on construction and on each read, so no caller shares
 * the stored array.
 */
package valviza.gpromskit.capeopen;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.Arrays;

import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.gpromskit.util.PathUtilities;
import valviza.gpromskit.util.PathUtilities.DomainDescription;

/**
 * Resolves PMAs within a {@link ModelEntity}.
 */
class PMAResolver
{
	private final ModelEntity m_ModelEntity;

	public PMAResolver(ModelEntity modelEntity)
	{
		m_ModelEntity = Preconditions.checkNotNull(modelEntity);
	}

	/**
	 * A unit symbol of null from the attribute makes the snapshot constructor throw
	 * NullPointerException, while description, default value and selector type may be null.
	 */
	public ResolvedPMA resolve(PMARef pmaRef)
	{
		Preconditions.checkNotNull(pmaRef);
		final ReadOnlyUms ums = m_ModelEntity.getUnitMetaSpecification();
		final PublicModelAttribute pma = ums.getPMA(pmaRef.getId());
		// The selector type is looked up only when the attribute names a selector; an attribute
		// without one yields a null selector type instead of a lookup on null.
		final String selectorId = pma.getSelector();
		return new DefaultResolvedPMA(
		pma.getID(), PublicModelAttributes.getNameOrIdIfEmpty(pma),
		pma.getDescription(), PublicModelAttributes.getUomSymbol(pma),
		pma.getDefaultValue(),
		pmaRef.getSection(), pma.getConstraint(),
		selectorId == null ? null : ums.getSelectorType(selectorId),
		resolveDimensions(pmaRef.getId()),
		resolveParameterType(pmaRef.getId()),
		pmaRef.getRequired());
	}


	/**
	 * Protected and visible for testing so a subclass can supply fixed dimensions without a real
	 * project.
	 */
	@VisibleForTesting
	protected DomainDescription[] resolveDimensions(String id)
	{
		return PathUtilities.getDimensionInfo_NoNull(id, m_ModelEntity.getProject(), m_ModelEntity);
	}

	protected ModelParameterKind resolveParameterType(String id)
	{
		return ExpressionUtils.getParameterKind(id, m_ModelEntity, m_ModelEntity.getProject());
	}

	/**
	 * Holds one resolution result; every field is final and set once in the constructor.
	 */
	private static final class DefaultResolvedPMA implements ResolvedPMA
	{
		private final String m_Id;
		private final String m_Name;
		private final String m_Description;
		private final String m_Units;
		private final String m_DefaultValue;
		private final Section m_Section;
		private final ConstraintType m_Constraint;
		private final SelectorType m_SelectorType;
		private final DomainDescription[] m_Dimensions;
		private final ModelParameterKind m_ParameterType;
		private final Required m_Required;

		/**@param description, selectorType, defaultValue: Limited to 'nullable' */
		public DefaultResolvedPMA(String id, String name, String description,
									String units, String defaultValue,
									Section section, ConstraintType constraint,
									SelectorType selectorType, DomainDescription[] dimensions,
									ModelParameterKind parameterType, Required required)
		{
			m_Id = id;
			m_Name = name;
			m_Description = description;
			// Units is the only argument checked here, so an absent unit symbol fails at resolve
			// time rather than later in a getter.
			m_Units = Preconditions.checkNotNull(units);
			m_DefaultValue = defaultValue;
			m_Section = section;
			m_Constraint = constraint;
			m_SelectorType = selectorType;
			// Copies the caller's array so later changes to it don't reach this object; a null
			// array throws NullPointerException on reading its length.
			m_Dimensions = Arrays.copyOf(dimensions, dimensions.length);
			m_ParameterType = parameterType;
			m_Required = required;
		}

		@Override
		public String getId() {
			return m_Id;
		}

		@Override
		public String getName() {
			return m_Name;
		}

		@Override
		public String getDescription() {
			return m_Description;
		}

		@Override
		public String getUnits() {
			return m_Units;
		}

		@Override
		public String getDefaultValue() {
			return m_DefaultValue;
		}

		@Override
		public Section getSection() {
			return m_Section;
		}

		@Override
		public ConstraintType getConstraint() {
			return m_Constraint;
		}

		@Override
		public SelectorType getSelectorType() {
			return m_SelectorType;
		}

		@Override
		public DomainDescription[] getDimensions()
		{
			// Returns a fresh copy each call, so a caller writing into the result leaves the
			// stored dimensions unchanged.
			return Arrays.copyOf(m_Dimensions, m_Dimensions.length);
		}

		@Override
		public ModelParameterKind getParameterType() {
			return m_ParameterType;
		}

		@Override
		public Required getRequired() {
			return m_Required;
		}
	}
}
