/*
 * Read-only view of a resolved public model attribute, giving its identity, display text, units,
 * default value, section, constraint, selector type, dimensions, parameter kind and required flag.
 */
package valviza.gpromskit.capeopen;

import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.util.PathUtilities;

interface ResolvedPMA
{
	String getId();

	String getName();

	String getDescription();

	String getUnits();

	String getDefaultValue();

	Section getSection();

	ConstraintType getConstraint();

	SelectorType getSelectorType();

	PathUtilities.DomainDescription[] getDimensions();

	ModelParameterKind getParameterType();

	Required getRequired();
}
