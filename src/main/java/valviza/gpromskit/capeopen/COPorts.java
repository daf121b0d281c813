/*
 * Static helpers that pick ports out of a COPort list by direction and by type, count them, and
 * sort them. Each filter walks the input once and returns a new ArrayList holding the matching
 * ports in their original order, so the caller's list is never changed. The combined material
 * filters chain a direction filter and then the type filter. The nested comparator orders ports by
 * direction and then by name.
 */
package valviza.gpromskit.capeopen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class COPorts
{
//    ctor

    private COPorts()
	{
	}

//    count methods

    public static int countOutlets(List<COPort> ports)
	{
		// The count is the size of a freshly built filtered list, so each call costs one full pass
		// and one allocation.
		return filterForOutlets(ports).size();
	}

    public static int countInlets(List<COPort> ports)
	{
		return filterForInlets(ports).size();
	}

//    filter methods

	public static List<COPort> filterForMaterialPorts(List<COPort> originalList)
	{
		return filterForType(originalList,
							 COPort.CapePortType.MATERIAL);
	}

	public static List<COPort> filterForMaterialInlets(List<COPort> originalList)
	{
		// The direction filter runs first and the type filter then runs on its result; the port
		// order of the input is kept.
		return filterForMaterialPorts(filterForInlets(originalList));
	}

	public static List<COPort> filterForMaterialOutlets(List<COPort> originalList)
	{
		return filterForMaterialPorts(filterForOutlets(originalList));
	}

	public static List<COPort> filterForInlets(List<COPort> originalList)
	{
		return filterForDirection(originalList,
								  COPort.CapePortDirection.INLET);
	}

	public static List<COPort> filterForOutlets(List<COPort> originalList)
	{
		return filterForDirection(originalList,
								  COPort.CapePortDirection.OUTLET);
	}

	private static List<COPort> filterForDirection(List<COPort> originalList,
												   COPort.CapePortDirection... directions)
	{
		List<COPort> filteredList = new ArrayList<COPort>();
		// A port whose direction is not among the given values is dropped, so calling with no
		// directions yields an empty list.
		List<COPort.CapePortDirection> allowedDirections = Arrays.asList(directions);
		for (COPort port : originalList)
		{
			if (allowedDirections.contains(port.getDirection()))
			{
				filteredList.add(port);
			}
		}
		return filteredList;
	}

	private static List<COPort> filterForType(List<COPort> originalList,
											  COPort.CapePortType... types)
	{
		List<COPort> filteredList = new ArrayList<COPort>();
		List<COPort.CapePortType> allowedTypes = Arrays.asList(types);
		for (COPort port : originalList)
		{
			if (allowedTypes.contains(port.getType()))
			{
				filteredList.add(port);
			}
		}
		return filteredList;
	}

//    static inner type

	/**
	 * Compare two ports based on their direction then name.
	 */
	public static class DirectionThenNameComparator implements Comparator<COPort>
	{
		public int compare(COPort obj1, COPort obj2)
		{
			// Directions compare by their declaration order in CapePortDirection, and a port with
			// a null direction makes this throw NullPointerException.
			int rval = obj1.getDirection().compareTo(obj2.getDirection());
			if (0 == rval)
			{
				// Names compare ignoring case, so "Feed" and "feed" with the same direction count
				// as equal.
				rval = obj1.getName().compareToIgnoreCase(obj2.getName());
			}
			return rval;
		}
	}
}
