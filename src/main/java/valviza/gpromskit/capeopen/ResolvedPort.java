/*
 * Read-only view of a resolved port and its direction.
 */
package valviza.gpromskit.capeopen;

interface ResolvedPort
{
	enum Direction { IN, OUT, BIDI }

	String getName();

	String getConnectionTypeName();

	Direction getDirection();

	boolean isDistributed();
}
