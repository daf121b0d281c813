package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import valviza.gpromskit.unitspec.gen.ModelHelp;
import valviza.gpromskit.unitspec.gen.ModelVersioning;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Report;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.Tab;
import valviza.gpromskit.unitspec.gen.ValueTableTemplate;
import valviza.gpromskit.unitspec.gen.VersionTransform;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * Builds {@link ReadOnlyUms} instances, with methods that return {@code this} for call-chaining.
 */
public class ReadOnlyUmsBuilder
{
	private String m_BaseGroup;
	private final List<PMAGroup> m_Groups;
	private ModelHelp m_ModelHelp;
	private ModelVersioning m_ModelVersioning;
	private ImmutableList<Problem> m_XmlParseErrors;
	private final List<PublicModelAttribute> m_Pmas;
	private final List<Report> m_Reports;
	private final List<SelectorType> m_Selectors;
	private ReadOnlyUms.State m_State;
	private final List<Tab> m_Tabs;
	private ValueTableTemplate m_ValueTable;


	public ReadOnlyUmsBuilder()
	{
		m_BaseGroup = null;
		m_Groups = Lists.newArrayList();
		m_ModelHelp = null;
		// Default versioning is version 1 with no transforms.
		m_ModelVersioning = new ModelVersioning();
		m_ModelVersioning.setCurrentVersion(1);
		m_XmlParseErrors = Problems.none();
		m_Pmas = Lists.newArrayList();
		m_Reports = Lists.newArrayList();
		m_Selectors = Lists.newArrayList();
		m_State = ReadOnlyUms.State.OK;
		m_Tabs = Lists.newArrayList();
		m_ValueTable = null;
	}

	public ReadOnlyUmsBuilder(ReadOnlyUms original)
	{
		// The lists are copied, so adding or removing items does not change the original. The
		// help, versioning and value table are assigned as returned, not copied here.
		m_BaseGroup = original.getBaseGroup();
		m_Groups = Lists.newArrayList(original.getPMAGroup());
		m_ModelHelp = original.getModelHelp();
		m_ModelVersioning = original.getModelVersioning();
		m_XmlParseErrors = original.getXmlParseErrors();
		m_Pmas = Lists.newArrayList(original.getPMA());
		m_Reports = Lists.newArrayList(original.getReport());
		m_Selectors = Lists.newArrayList(original.getSelector());
		m_State = original.getState();
		m_Tabs = Lists.newArrayList(original.getTab());
		m_ValueTable = original.getValueTable();
	}


	/**
	 * Adds a new base group, and sets the base group to be that group
	 *
	 * This will throw a checkState exception if the base group has already been set.
	 *
	 * @param baseGroup The new base group
	 * @return {@code this} for call-chaining.
	 */
	public ReadOnlyUmsBuilder addBaseGroup(PMAGroup baseGroup)
	{
		// A base group can only be added once; use replaceBaseGroup to change it.
		Preconditions.checkState(m_BaseGroup == null);
		addGroup(baseGroup);
		// The base group is recorded only by its name, so it relies on that name to find the group
		// later.
		return baseGroup(baseGroup.getName());
	}

	/**
	 * Removes the current base group and adds the given group as the new base group.
	 *
	 * This will throw a checkState exception if no base group has been set.
	 *
	 * @param baseGroup The new base group
	 * @return {@code this} for call-chaining.
	 */
	public ReadOnlyUmsBuilder replaceBaseGroup(PMAGroup baseGroup)
	{
		Preconditions.checkState(m_BaseGroup != null);
		// Matching is case-insensitive and removes every group with that name, not just the one
		// that was added as the base.
		removeGroup(m_BaseGroup);
		// Cleared so the checkState in addBaseGroup passes.
		m_BaseGroup = null;
		return addBaseGroup(baseGroup);
	}

	/**
	 * Adds a group called 'Base' and sets it to be the base group.
	 * This will throw a checkState exception if the base group has already been set.
	 *
	 * @return {@code This} for call-chaining.
	 */
	public ReadOnlyUmsBuilder addBaseGroup()
	{
		return addBaseGroup(PMAGroups.newPMAGroup("Base"));
	}

	public ReadOnlyUmsBuilder addGroup(PMAGroup group)
	{
		m_Groups.add(group);
		return this;
	}

	/**
	 * Adds a new group of the given name. Use {@link #baseGroup(String)} to set it as the base group.
	 *
	 * @param name The name of the group added.
	 * @return {@code This} for call-chaining.
	 */
	public ReadOnlyUmsBuilder addGroup(String name)
	{
		return addGroup(PMAGroups.newPMAGroup(name));
	}

	public ReadOnlyUmsBuilder addPma(PublicModelAttribute pma)
	{
		m_Pmas.add(pma);
		return this;
	}

	/**
	 * Creates a PMA without any default value and adds it to this builder.
	 *
	 * @param pmaId The ID of the PMA to be created.
	 * @return {@code This} for call-chaining.
	 */
	public ReadOnlyUmsBuilder addPma(String pmaId)
	{
		return addPma(PublicModelAttributes.newPma(pmaId));
	}

	/**
	 * Creates a PMA with a given default value and adds it to this builder.
	 *
	 * @param pmaId The ID of the PMA to be created.
	 * @param defaultValue The default value of this PMA.
	 * @return {@code This} for call-chaining.
	 */
	public ReadOnlyUmsBuilder addPma(String pmaId, String defaultValue)
	{
		return addPma(new PublicModelAttributeBuilder(pmaId).defaultValue(defaultValue).build());
	}

	public ReadOnlyUmsBuilder addReport(Report report)
	{
		m_Reports.add(report);
		return this;
	}

	public ReadOnlyUmsBuilder addSelector(SelectorType selector)
	{
		m_Selectors.add(selector);
		return this;
	}

	public ReadOnlyUmsBuilder addTab(Tab tab)
	{
		m_Tabs.add(tab);
		return this;
	}

	public ReadOnlyUms build()
	{
		UnitMetaSpecification mutableUms = new UnitMetaSpecification();
		mutableUms.setBaseGroup(m_BaseGroup);
		// The lists are copied into fresh arrays, so later builder calls do not alter a UMS that
		// is already built; the elements themselves are shared.
		mutableUms.setPMAGroup(m_Groups.toArray(new PMAGroup[m_Groups.size()]));
		mutableUms.setModelHelp(m_ModelHelp);
		mutableUms.setModelVersioning(m_ModelVersioning);
		mutableUms.setPMA(m_Pmas.toArray(new PublicModelAttribute[m_Pmas.size()]));
		mutableUms.setReport(m_Reports.toArray(new Report[m_Reports.size()]));
		mutableUms.setSelector(m_Selectors.toArray(new SelectorType[m_Selectors.size()]));
		mutableUms.setTab(m_Tabs.toArray(new Tab[m_Tabs.size()]));
		mutableUms.setValueTable(m_ValueTable);
		// State and parse errors are passed as set; nothing here checks that they agree.
		return new BasicReadOnlyUms(mutableUms, m_XmlParseErrors, m_State);
	}


	/**
	 * Only the name is stored; nothing checks that a group with this name has been added.
	 */
	public ReadOnlyUmsBuilder baseGroup(String baseGroup)
	{
		m_BaseGroup = baseGroup;
		return this;
	}

	public ReadOnlyUmsBuilder modelHelp(ModelHelp modelHelp)
	{
		m_ModelHelp = modelHelp;
		return this;
	}

	public ReadOnlyUmsBuilder modelVersioning(int currentVersion, VersionTransform... transforms)
	{
		m_ModelVersioning = new ModelVersioning();
		m_ModelVersioning.setCurrentVersion(currentVersion);
		// With no transforms given, this is an empty array.
		m_ModelVersioning.setVersionTransform(transforms);
		return this;
	}

	public ReadOnlyUmsBuilder xmlParseErrors(ImmutableList<Problem> xmlParseErrors)
	{
		m_XmlParseErrors = xmlParseErrors;
		return this;
	}

	public ReadOnlyUmsBuilder removeGroup(String name)
	{
		Iterator<PMAGroup> it = m_Groups.iterator();
		while (it.hasNext())
		{
			PMAGroup group = it.next();
			if (group.getName().equalsIgnoreCase(name))
				it.remove();
		}
		return this;
	}

	public ReadOnlyUmsBuilder state(ReadOnlyUms.State state)
	{
		m_State = state;
		return this;
	}

	public ReadOnlyUmsBuilder valueTable(ValueTableTemplate valueTable)
	{
		m_ValueTable = valueTable;
		return this;
	}
}
