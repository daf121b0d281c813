package valviza.commonkit.print;

/**
 * These are constant booleans, so Java inlines them into the classes that read them. Changing one
 * requires recompiling those readers.
 */
public interface PrintConfig
{
	/**
	 * Specifies whether or not to cache the result of looking up all print services.
	 */
	public static final boolean CACHE_PRINT_SERVICES_ON_LOOKUP = true;

	/**
	 * Specifies whether or not to lookup all print services as soon as printing is initialised, or otherwise do so only
	 * when required.
	 */
	public static final boolean LOOKUP_PRINT_SERVICES_ON_STARTUP = true;

	/**
	 * Specifies whether or not to cache paper sizes, once they are looked up for a specific print service.
	 */
	public static final boolean CACHE_PAPER_SIZES_ON_LOOKUP = true;

	/**
	 * Specifies whether or not to lookup paper sizes for all print services available as soon as printing is
	 * initialised, or otherwise do so (for a specific print service only) when required.
	 */
	public static final boolean LOOKUP_PAPER_SIZES_FOR_EACH_PRINT_SERVICE_ON_STARTUP = true;
}
