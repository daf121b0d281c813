package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import java.util.Enumeration;

import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMARef;

/**
 * Utility class containing useful methods for the PMAGroup elements.
 *
 */
public final class PMAGroups
{
	/**
	 * Constructs a new PMAGroups.
	 */
	private PMAGroups()
	{
	}
	
	/**
	 * Creates a new PMAGroup instance.
	 * 
	 * @param name  The name for the PMAGroup instance.
	 * @return      The newly constructed PMAGroup instance.
	 */
	public static PMAGroup newPMAGroup(final String name)
	{
		return new PMAGroupBuilder(name).build();
	}
	
	/**
	 * Gets the PMARef with the specified identifier in the specified PMA group.
	 * The identifier is compared case-insensitively.
	 * 
	 * @param pmaGroup  The PMA group to search.
	 * @param id        The identifier to search the PMA group for.
	 * @return          The PMARef with the specified identifier in the specified PMA group if one exists, null otherwise. 
	 */
	public static PMARef getPMARef(final PMAGroup pmaGroup, final String id)
	{
		// Validate
		Preconditions.checkNotNull(pmaGroup, "Invalid null 'pmaGroup'.");
		Preconditions.checkNotNull(id, "Invalid null 'id'.");
		// Empty ids are rejected up front, as well as null.
		Preconditions.checkArgument(!id.isEmpty(), "Invalid empty 'id'.");
		
		// Search
		Enumeration<PMARef> pmaRefs = pmaGroup.enumeratePMA();
		while (pmaRefs.hasMoreElements())
		{
			PMARef pmaRef = pmaRefs.nextElement();
			// Case-insensitive comparison. When ids differ only by case, the first in enumeration
			// order is returned.
			if (pmaRef.getId().equalsIgnoreCase(id))
			{
				return pmaRef;
			}
		} // while
		
		// Not found
		return null;
		
	} // Method: getPMARef
	
} // Class: PMAGroups
