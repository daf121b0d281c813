/*
 * Flattens an array of PMA groups into one display order for a single tab, then hands the elements
 * out one at a time. The constructor does all the work. It gathers the subgroups whose tab matches
 * and puts the ones with no placement first. It then walks each group's PMAs, inserting dividers
 * and placed subgroups before the PMA they target. Placed subgroups whose target is never reached
 * follow at the end of their group. m_RemainingTabSubgroups is the shared worklist and shrinks as
 * subgroups are placed; after construction, iteration only reads the prepared list.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import valviza.gpromskit.unitspec.gen.Divider;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.Tab;

public class PMAGroupIterator implements Iterator<Object>, Iterable<Object>
{
	/**
	 * A location with this value, together with no pma id, marks a subgroup as unplaced in
	 * isLocalised.
	 */
	static final int UNSPECIFIED_LOCATION = -1;

	private final List<PMAGroupChoice> m_RemainingTabSubgroups;
	private final List<Object>         m_OrderedPMAGroupElements;
	private final Iterator<Object>     m_Iterator;
	/**
	 * Tab names from umsTabs, compared case-insensitively; an element whose tab is not in this set
	 * counts as belonging to the null (default) tab.
	 */
	private final ImmutableSortedSet<String> m_ValidTabNames;
	
	private String                 m_Tab;
	
	public PMAGroupIterator(PMAGroup[] pmaGroups, String tab, Tab[] umsTabs)
	{
		m_OrderedPMAGroupElements = Lists.newArrayList();
		m_Tab = tab;
		// Order matters here: tabMatches reads m_Tab and m_ValidTabNames, so both must be set
		// before the subgroups are filtered.
		m_ValidTabNames = createValidTabNamesSet(umsTabs);
		m_RemainingTabSubgroups = getCurrentTabSubgroups(pmaGroups);
		m_OrderedPMAGroupElements.addAll(getNonLocalisedSubgroups());
		addPMAsAndLocalisedElements(pmaGroups);
		// Taken only after the list is complete; the list is not changed afterwards.
		m_Iterator = m_OrderedPMAGroupElements.iterator();
	}

	private static ImmutableSortedSet<String> createValidTabNamesSet(Tab[] tabs)
	{
		ImmutableSortedSet.Builder<String> builder = new ImmutableSortedSet.Builder<String>(String.CASE_INSENSITIVE_ORDER);
		for (Tab tab : tabs)
		{
			builder.add(tab.getName());
		}
		return builder.build();
	}

	/**
	 * Collects, across all groups and in group order, the subgroups whose own tab passes
	 * tabMatches.
	 */
	private List<PMAGroupChoice> getCurrentTabSubgroups(PMAGroup[] pmaGroups)
	{
		List<PMAGroupChoice> subgroups = Lists.newArrayList();
		for (PMAGroup pmaGroup : pmaGroups)
		{
			PMAGroupChoice[] subGroups = pmaGroup.getSubGroup();
			for (PMAGroupChoice subgroup : subGroups)
			{
				if (tabMatches(subgroup.getTab()))
				{
					subgroups.add(subgroup);
				}
			}
		}
		return subgroups;
	}

	/**
	 * These stay in m_RemainingTabSubgroups. With no pma id and location -1, shouldPlaceHere never
	 * matches them at any index from zero up, and addRemainingLocalisedSubgroupsOf skips them, so
	 * each appears once, at the front.
	 */
	private List<PMAGroupChoice> getNonLocalisedSubgroups()
	{
		List<PMAGroupChoice> nonLocalisedSubgroups = Lists.newArrayList();
		for (PMAGroupChoice subgroup : m_RemainingTabSubgroups)
		{
			if (!isLocalised(subgroup))
			{
				nonLocalisedSubgroups.add(subgroup);
			}
		}
		return nonLocalisedSubgroups;
	}

	/**
	 * For PMA index i of each group, the order is: dividers placed at i, then subgroups placed at
	 * i, then the PMA itself if its tab matches. Example: in a group with PMAs a and b, a subgroup
	 * with location 1 yields a, subgroup, b.
	 */
	private void addPMAsAndLocalisedElements(PMAGroup[] pmaGroups)
	{
		for (PMAGroup pmaGroup : pmaGroups)
		{
			PMARef[] pmas = pmaGroup.getPMA();
			Divider[] dividers = pmaGroup.getDivider();
			PMAGroupChoice[] subgroups = getCurrentTabSubgroupsOfGroup(pmaGroup);
			if (pmas.length > 0)
			{
				for (int i = 0; i < pmas.length; i++)
				{
					PMARef pma = pmas[i];
					addDividersAtLocation(dividers, i, pma);
					// Subgroups were already filtered by their own tab, so they are emitted here
					// even when the PMA at this index belongs to another tab and is skipped;
					// dividers instead need the PMA's tab to match.
					addSubgroupsAtLocation(subgroups, i, pma);
					if (tabMatches(pma.getTab()))
					{
						m_OrderedPMAGroupElements.add(pma);
					}
				}
			} // if
			// Appends placed subgroups still in the worklist, whose pma id matched no PMA or whose
			// location was not below the PMA count, after the group's PMAs. With no PMAs, this is
			// where every placed subgroup of the group goes.
			addRemainingLocalisedSubgroupsOf(pmaGroup);

		} // pmaGroup
	}

	private PMAGroupChoice[] getCurrentTabSubgroupsOfGroup(PMAGroup pmaGroup)
	{
		List<PMAGroupChoice> subgroups = Lists.newArrayList();
		PMAGroupChoice[] allSubgroups = pmaGroup.getSubGroup();
		for (PMAGroupChoice subgroup : allSubgroups)
		{
			if (m_RemainingTabSubgroups.contains(subgroup))
			{
				subgroups.add(subgroup);
			}
		}
		return subgroups.toArray(new PMAGroupChoice[subgroups.size()]);
	}

	private void addDividersAtLocation(Divider[] dividers, int i, PMARef pma)
	{
		List<Divider> dividersAtLocation = searchDividersToBePlacedHere(
				dividers, i, pma);
		if (dividers.length != 0)
		{
			m_OrderedPMAGroupElements.addAll(dividersAtLocation);
		}
	}
	
	private void addSubgroupsAtLocation(PMAGroupChoice[] subgroups, int i, PMARef pma)
	{
		List<PMAGroupChoice> foundSubgroups = searchSubgroupsToBePlacedHere(
			subgroups,
			i, 
			pma);
		if (!foundSubgroups.isEmpty())
		{
			m_OrderedPMAGroupElements.addAll(foundSubgroups);
			// Removing them stops addRemainingLocalisedSubgroupsOf from appending them again at
			// the end of the group.
			m_RemainingTabSubgroups.removeAll(foundSubgroups);
		}
	}

	private List<PMAGroupChoice> searchSubgroupsToBePlacedHere(PMAGroupChoice[] subgroups,
			int currentLocation, PMARef currentPma)
	{
		List<PMAGroupChoice> subgroupsAtLocation = Lists.newArrayList();
		for (PMAGroupChoice subgroup : subgroups)
		{
			if (shouldPlaceHere(subgroup.getPma(), subgroup.getLocation(), currentPma.getId(), currentLocation))
			{
				subgroupsAtLocation.add(subgroup);
			}
		}
		return subgroupsAtLocation;
	}

	private List<Divider> searchDividersToBePlacedHere(Divider[] dividers, int currentLocation, PMARef currentPma)
	{
		List<Divider> dividersAtLocation = Lists.newArrayList();
		for (Divider divider : dividers)
		{
			if (shouldPlaceHere(divider.getPma(), divider.getLocation(), currentPma.getId(), currentLocation) && tabMatches(currentPma.getTab()))
			{
				dividersAtLocation.add(divider);
			}
		}
		return dividersAtLocation;
	}

	/**
	 * A pma id, when set, decides alone, location is ignored, and the id comparison is
	 * case-sensitive. Otherwise the element goes where location equals the PMA index; for example,
	 * location 0 goes before the first PMA.
	 */
	private static boolean shouldPlaceHere(String targetPMAId, int targetLocation, String currentPMAId, int currentLocation)
	{
		if (targetPMAId != null) 
		{
			if (targetPMAId.equals(currentPMAId))
			{
				return true;
			}
		} 
		else
		{
			if (targetLocation == currentLocation)
			{
				return true;
			}
		}
		return false;
	}

	private void addRemainingLocalisedSubgroupsOf(PMAGroup pmaGroup)
	{
		PMAGroupChoice[] subGroups = pmaGroup.getSubGroup();
		for (PMAGroupChoice subgroup : subGroups)
		{
			if (m_RemainingTabSubgroups.contains(subgroup))
			{
				if (tabMatches(subgroup.getTab()) && isLocalised(subgroup))
				{
					m_OrderedPMAGroupElements.add(subgroup);
					m_RemainingTabSubgroups.remove(subgroup);
				}
			}
		}
	}
	
	private static boolean isLocalised(PMAGroupChoice subgroup)
	{
		return subgroup.getPma() != null || subgroup.getLocation() != UNSPECIFIED_LOCATION;
	}
	
	/**
	 * With no tab selected, this matches elements with no tab or with a tab outside the valid set.
	 * With a tab selected, the element's tab must equal it ignoring case and also be a valid name,
	 * so a null element tab never matches.
	 */
	private boolean tabMatches(String targetTab)
	{
		if (m_Tab == null)
		{
			return targetTab == null || !m_ValidTabNames.contains(targetTab);
		}
		else
		{
			return m_Tab.equalsIgnoreCase(targetTab) && m_ValidTabNames.contains(targetTab);
		}
	}

	@Override
	public boolean hasNext()
	{
		return m_Iterator.hasNext();
	}

	@Override
	public Object next()
	{
		return m_Iterator.next();
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns this object, so a for-each loop consumes the single underlying iterator and a second
	 * loop sees no elements.
	 */
	@Override
	public Iterator<Object> iterator()
	{
		return this;
	}

}
