/*
 * Checks one PMAGroup and collects every problem it finds instead of stopping at the first.
 * validate drives the checks: the group name must be present and non-blank before PMA references,
 * dividers and subgroups are examined, each adding to m_Problems through addError. Dividers and
 * subgroups share a rule: an element is placed either by a pma id or by a location, not both. A
 * pma id must also be a key of the PMA map given to the constructor. Subgroup option lists are
 * checked entry by entry against the groups that the ReadOnlyUms can return.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.unitspec.gen.Divider;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

public class PMAGroupValidator
{
	private static final String SUBGROUP = "SubGroup";
	private static final String DIVIDER = "Divider";
	/**
	 * Means no location was given; it has the same value as PMAGroupIterator.UNSPECIFIED_LOCATION.
	 */
	private static final int DEFAULT_LOCATION = -1;

	private static final String PMAGROUP_HAS_NULL_NAME = "PMAGroup has a null name";
	private static final String PMAGROUP_HAS_EMPTY_NAME = "PMAGroup has an empty name";
	private static final String PMAGROUP_HAS_NULL_SUBGROUPS = "PMAGroup '%s' contains no list of SubGroups";
	private static final String PMAGROUP_HAS_NULL_SUBGROUP = "PMAGroup '%s' contains a null SubGroup";
	
	private static final String SUBGROUP_HAS_NULL_NAME = "SubGroup in PMAGroup '%s' has a null name";
	private static final String SUBGROUP_HAS_EMPTY_NAME = "SubGroup in PMAGroup '%s' has an empty name";
	private static final String SUBGROUP_HAS_DUPLICATE_NAME = "SubGroup '%s' in PMAGroup '%s' has been declared more than once";	

	private static final String SUBGROUP_HAS_NULL_OPTIONS = "SubGroup '%s' in PMAGroup '%s' contains no list of Options";
	private static final String SUBGROUP_HAS_EMPTY_OPTIONS = "SubGroup '%s' in PMAGroup '%s' contains an empty list of Options";
	private static final String SUBGROUP_CONTAINS_NULL_OPTION = "SubGroup '%s' in PMAGroup '%s' contains null Option";
	private static final String SUBGROUP_CONTAINS_EMPTY_OPTION = "SubGroup '%s' in PMAGroup '%s' contains empty Option";
	private static final String SUBGROUP_CONTAINS_DUPLICATE_OPTION = "SubGroup '%s' in PMAGroup '%s' contains duplicate Option '%s'";
	private static final String SUBGROUP_REFERENCES_UNKNOWN_PMAGROUP = "SubGroup '%s' in PMAGroup '%s' contains Option referencing unknown PMAGroup '%s'";
	

	private final ReadOnlyUms m_UMS;
	private final GpromsModelQuery m_Query;
	private final Map<String, PublicModelAttribute> m_AllPMAs;
	private final Set<String> m_UnresolvedPaths;
	private final PMAGroup m_PMAGroup;

	/**
	 * Replaced with a new list at the start of each validate call, so each call returns only its
	 * own problems; addError writes to whichever list is current.
	 */
	private List<Problem> m_Problems;

	public PMAGroupValidator(final ReadOnlyUms ums, final GpromsModelQuery query, final Map<String, PublicModelAttribute> allPMAs, final Set<String> unresolvedPaths, final PMAGroup group)
	{
		m_UMS = ums;
		m_Query = query;
		m_AllPMAs = allPMAs;
		m_UnresolvedPaths = unresolvedPaths;
		m_PMAGroup = group;
	}

	/**
	 * Without a usable group name the other checks are skipped, and the list holds just that one
	 * error.
	 */
	public List<Problem> validate()
	{
		m_Problems = Lists.newArrayList();
		if (validateGroupNameSpecified())
		{
			validatePMAReferences();
			validateDividers();
			validateSubGroups();
		}
		return m_Problems;
	}

	private boolean validateGroupNameSpecified()
	{
		String groupName = m_PMAGroup.getName();
		if (groupName == null)
		{
			addError(PMAGROUP_HAS_NULL_NAME);
			return false;
		}
		if (StringUtils.isEmptyOrWhitespace(groupName))
		{
			addError(PMAGROUP_HAS_EMPTY_NAME);
			return false;
		}
		return true;
	}
	
	private void addError(String message, Object... args)
	{
		Problems.addError(m_Problems, message, args);
	}

	/**
	 * A single PMARefValidator, which also receives the unresolved-path set, checks every PMARef;
	 * its problems are appended in PMA order.
	 */
	private void validatePMAReferences()
	{
		PMARefValidator pmaReferenceValidator = new PMARefValidator(m_UMS, m_Query, m_AllPMAs, m_PMAGroup, m_UnresolvedPaths);
		for (PMARef pmaRef : m_PMAGroup.getPMA())
		{
			m_Problems.addAll(pmaReferenceValidator.validate(pmaRef));
		}
	}

	/**
	 * A divider needs either a pma id or a location index. With no pma id, location must lie in
	 * 0..PMACount-1: with 3 PMAs, location 3 is reported, and a divider with neither attribute is
	 * reported with location -1.
	 */
	private void validateDividers()
	{
		for (Divider divider : m_PMAGroup.getDivider())
		{
			String pmaId = divider.getPma();
			int location = divider.getLocation();
				
			// When both attributes are given, the conflict is reported and the pma id is then
			// still checked, because pmaId is non-null.
			validateLocationAndPMAAttributesMutuallyExclusive(pmaId, location, DIVIDER);
			if (pmaId == null)
			{
				if (location < 0 || location >= m_PMAGroup.getPMACount())
				{
					addError("Invalid divider location in PMAGroup '" + m_PMAGroup.getName()+"': " + location);
				}
			}
			else
			{
				validatePMAExistsInCurrentPMAGroup(pmaId, DIVIDER);
			}
		}
		
	}

	/**
	 * Looks the id up as a key of the map passed to the constructor; a null result is the only
	 * failure reported.
	 */
	private void validatePMAExistsInCurrentPMAGroup(String pmaId, String elementName)
	{
		PublicModelAttribute pma = m_AllPMAs.get(pmaId);
		if (pma == null)
		{
			addError(elementName + " in PMAGroup '" + m_PMAGroup.getName() + "': PMA '" + pmaId + "' not found in this group.");
		}
	}
	
	private void validateLocationAndPMAAttributesMutuallyExclusive(String pmaId, int location, String elementName)
	{
		if(pmaId != null && location != DEFAULT_LOCATION)
		{
			addError(elementName+" in PMAGroup " + m_PMAGroup.getName() + ": the attributes location=\"" + location + "\" and pma=\"" + pmaId +  "\" cannot be specified together");
		}
	}

	/**
	 * Names are compared case-insensitively. For 'Alpha' followed by 'ALPHA', the first is
	 * validated and the second is only reported as a duplicate and skipped. A null array ends the
	 * check; a null entry is reported and the remaining entries are still checked.
	 */
	private void validateSubGroups()
	{
		SortedSet<String> subGroupNames = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
		PMAGroupChoice[] subGroups = m_PMAGroup.getSubGroup();
		
		if (subGroups == null)
		{
			addError(PMAGROUP_HAS_NULL_SUBGROUPS, m_PMAGroup.getName());
			return;				
		}
		
		for(PMAGroupChoice subGroup : subGroups)
		{
			if (subGroup == null)
			{
				addError(PMAGROUP_HAS_NULL_SUBGROUP, m_PMAGroup.getName());
				continue;				
			}
			
			// Null or blank names bypass the duplicate set and reach validateSubGroup, which
			// reports them.
			if (!StringUtils.isNullOrEmptyOrWhitespace(subGroup.getName()) && !subGroupNames.add(subGroup.getName()))
			{
				addError(SUBGROUP_HAS_DUPLICATE_NAME, subGroup.getName(), m_PMAGroup.getName());				
				continue;
			}
			validateSubGroup(subGroup);
		}		
	}

	private void validateSubGroup(PMAGroupChoice subGroup)
	{
		String subGroupName = subGroup.getName();
		if (subGroupName == null)
		{
			addError(SUBGROUP_HAS_NULL_NAME, m_PMAGroup.getName());
			return;
		}
		if (StringUtils.isEmptyOrWhitespace(subGroupName))
		{
			addError(SUBGROUP_HAS_EMPTY_NAME, m_PMAGroup.getName());
			return;
		}
		validateSubGroupOptions(subGroup);
		validateSubGroupLocalisation(subGroup);
	}

	/**
	 * The else-if chain reports at most one problem per option, in this order: null, blank,
	 * repeated ignoring case, unknown group. Only options that pass the first two checks enter
	 * optionSet, so a repeated blank option is reported as blank again.
	 */
	private void validateSubGroupOptions(PMAGroupChoice subGroup)
	{
		SortedSet<String> optionSet = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
		String[] options = subGroup.getOption();

		if (options == null)
		{
			addError(SUBGROUP_HAS_NULL_OPTIONS, subGroup.getName(), m_PMAGroup.getName());
			return;
		}
		
		if (options.length == 0)
		{
			addError(SUBGROUP_HAS_EMPTY_OPTIONS, subGroup.getName(), m_PMAGroup.getName());
			return;
		}
	
		for (String option : options)
		{
			if (option == null)
			{
				addError(SUBGROUP_CONTAINS_NULL_OPTION, subGroup.getName(), m_PMAGroup.getName());
			}			
			else if(StringUtils.isEmptyOrWhitespace(option))
			{
				addError(SUBGROUP_CONTAINS_EMPTY_OPTION, subGroup.getName(), m_PMAGroup.getName());
			}
			else if(!optionSet.add(option))
			{
				addError(SUBGROUP_CONTAINS_DUPLICATE_OPTION, subGroup.getName(), m_PMAGroup.getName(), option);
			}
			else if (m_UMS.getPMAGroup(option) == null)
			{
				// Reached only for a non-blank option not seen before in this subgroup; the option
				// must name a PMAGroup that m_UMS returns.
				addError(SUBGROUP_REFERENCES_UNKNOWN_PMAGROUP, subGroup.getName(), m_PMAGroup.getName(), option);
			}
		}
	}

	/**
	 * Subgroups with neither a pma id nor a location are unplaced and skipped here. Only a
	 * negative location such as -2 is reported. A location beyond the PMA count passes, and
	 * PMAGroupIterator then appends that subgroup after the group's PMAs.
	 */
	private void validateSubGroupLocalisation(PMAGroupChoice subGroup)
	{
		String pmaId = subGroup.getPma();
		int location = subGroup.getLocation();
		
		if (!isSubgroupLocalised(pmaId, location))
		{
			return;
		}
		
		String elementName = SUBGROUP + " '" + subGroup.getName() + "'";
		validateLocationAndPMAAttributesMutuallyExclusive(pmaId, location, elementName);
		if(pmaId == null)
		{
			if(location < 0)
			{
				addError("Location for " + elementName + " in PMAGroup '" + m_PMAGroup.getName() + "' cannot be negative");
			}
		}
		else
		{
			validatePMAExistsInCurrentPMAGroup(pmaId, elementName);
		}
	}

	/**
	 * Same test as PMAGroupIterator.isLocalised, so the subgroups checked here are the ones the
	 * iterator places by pma id or by index.
	 */
	private boolean isSubgroupLocalised(String pmaId, int location)
	{
		return pmaId != null || location != DEFAULT_LOCATION;
	}

}
