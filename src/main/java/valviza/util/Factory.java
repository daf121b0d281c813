package valviza.util;

/**
 * Implements the Factory Method design pattern.<br>
 * 
 */
public interface Factory<T, U>
{
	/**
	 * Creates an object of type T, using method parameters of type U.
	 * 
	 * @param parameter
	 *            A parameter used to create the new object.
	 * @return The new object.
	 */
	public T create(U parameter);

}
