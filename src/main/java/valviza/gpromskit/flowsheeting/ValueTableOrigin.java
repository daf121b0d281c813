package valviza.gpromskit.flowsheeting;

import java.awt.Point;
import java.util.List;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsElement;

/**
 * A flowsheet element a value table can be tied to; ValueTable prepends the first path prefix to
 * its relative paths and uses it for path validation.
 */
public interface ValueTableOrigin extends FsElement
{

	/**
	 * Returns a suggested value table definition for value table for this origin
	 */
	ValueTable getDefaultValueTableData(Flowsheet flowsheet);

	/**
	 * Returns the position a newly created value table for this origin should
	 * be placed by default. The returned point indicates the desired top-left
	 * corner of the initial value table.
	 */
	Point getDefaultValueTablePosition();

	String getFriendlyDescription();

	/**
	 * Returns a read-only view of the list of path prefixes to which this object corresponds.
	 */
	List<String> getPathPrefixes();

	/**
	 * Returns true only if the specified flowsheet allow default value tables
	 * to be used with this origin's data.
	 * <p>
	 * This allows origins to advertise themselves as permitting value table
	 * creation when they would normally be disallowed.
	 */
	boolean isValueTableCreationAllowed(Flowsheet sheet);

}
