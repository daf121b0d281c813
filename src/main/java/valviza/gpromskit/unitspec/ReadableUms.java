package valviza.gpromskit.unitspec;

import com.google.common.collect.ImmutableSortedMap;

import valviza.gpromskit.unitspec.gen.Background;
import valviza.gpromskit.unitspec.gen.InitialisationProcedureType;
import valviza.gpromskit.unitspec.gen.Logo;
import valviza.gpromskit.unitspec.gen.ModelHelp;
import valviza.gpromskit.unitspec.gen.ModelVersioning;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Report;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.Tab;
import valviza.gpromskit.unitspec.gen.ValueTableTemplate;

/**
 * Read-only view of a unit specification. Array getters are documented non-null, so an empty
 * specification yields empty arrays, not null.
 */
public interface ReadableUms
{
	/**
	 * @return non-null.
	 */
	Background[] getBackground();

	/**
	 * @return possibly null if {@link #getPMAGroup()} is null or empty.
	 */
	PMAGroup getBasePMAGroup();

	/**
	 * @return non-null.
	 */
	String getBaseGroup();

	int getCurrentVersion();

	/**
	 * @return non-null.
	 */
	InitialisationProcedureType getInitialisationProcedure();

	/**
	 * @return non-null.
	 */
	Logo[] getLogo();

	/**
	 * @return non-null.
	 */
	ModelHelp getModelHelp();

	/**
	 * @return non-null.
	 */
	ModelVersioning getModelVersioning();

	/**
	 * @return non-null.
	 */
	PublicModelAttribute[] getPMA();

	/**
	 * @return possibly null if no PMA with the specified id exists.
	 */
	PublicModelAttribute getPMA(String id);

	/**
	 * @return non-null.
	 */
	PMAGroup[] getPMAGroup();

	/**
	 * @return possibly null if no PMA group with the specified id exists.
	 */
	PMAGroup getPMAGroup(String id);

	/**
	 * PMA groups in a sorted, immutable map. Callers cannot change the specification through the
	 * map.
	 */
	ImmutableSortedMap<String, PMAGroup> getPmaGroupMap();

	/**
	 * PMAs in a sorted, immutable map. Unlike the array getter, iteration follows key order, not
	 * declaration order.
	 */
	ImmutableSortedMap<String, PublicModelAttribute> getPmaMap();

	/**
	 * Return true if the specified pma is referenced by any view.
	 * 
	 * @param pma non-null.
	 * @return true if pma is referenced by any view.
	 */
	boolean isPMAUsedInDialog(PublicModelAttribute pma);

	/**
	 * @return non-null.
	 */
	Report[] getReport();

	/**
	 * @return non-null.
	 */
	SelectorType[] getSelector();

	/**
	 * Selector types in a sorted, immutable map, keyed the same way as the other maps.
	 */
	ImmutableSortedMap<String, SelectorType> getSelectorTypeMap();

	/**
	 * @return possibly null if no selector type exists with the specified id.
	 */
	SelectorType getSelectorType(String id);

	/**
	 * @return non-null.
	 */
	Tab[] getTab();

	/**
	 * @return non-null.
	 */
	ValueTableTemplate getValueTable();
}
