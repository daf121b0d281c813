package valviza.commonkit.models;

import valviza.util.ServiceLocator;

/**
 * A globally-accessible repository for the current <code>GrainTabResource</code> object.
 * <p>
 * The grain tab resource can be initialized, replaced or deregistered.
 * 
 * @see ServiceLocator
 */
public final class GrainTabResourceLocator
{

	/**
	 * Not instantiable; all access is through the static methods.
	 */
	private GrainTabResourceLocator()
	{

	}



	/**
	 * Retrieves the current grain tab resource.
	 * 
	 * @return The current grain tab resource.
	 */
	public static GrainTabResource get()
	{
		// The cast relies on init and replace being the only places that register under
		// GrainTabResource.class, and both accept only a GrainTabResource.
		return (GrainTabResource) ServiceLocator.get( GrainTabResource.class );
	}



	/**
	 * Initializes the grain tab resource.
	 * 
	 * @param gtr  The resource.
	 */
	public static void init( GrainTabResource gtr )
	{
		ServiceLocator.register( GrainTabResource.class, gtr );
	}



	/**
	 * Replaces the grain tab resource.
	 * 
	 * @param gtr  The new grain tab resource.
	 */
	public static void replace( GrainTabResource gtr )
	{
		ServiceLocator.replace( GrainTabResource.class, gtr );
	}



	/**
	 * Deregisters the grain tab resource.
	 */
	public static void deregister()
	{
		ServiceLocator.deregister( GrainTabResource.class );
	}

}
