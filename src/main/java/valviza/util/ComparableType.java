package valviza.util;

/**
 * Implementations expose a Comparable key that is used when they are compared.
 */
public interface ComparableType<T extends Comparable<T>>
{
	/**
	 * Gets the type to use for comparison purposes.
	 */
	T getType();
}
