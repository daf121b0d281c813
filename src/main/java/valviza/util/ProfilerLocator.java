package valviza.util;

/**
 * Helper class to find the current {@link IProfiler} or a NULL profiler if no 
 * profiler is registered.
 */
public final class ProfilerLocator 
{
	private ProfilerLocator()
	{
	}
	
	/**
	 * Returns the current {@link IProfiler}. If the {@link ServiceLocator} has no
	 * {@link IProfiler}, this will return a {@link NullProfiler}.
	 * @return the current {@link IProfiler}
	 */
	public static IProfiler get()
	{
		// Looked up on every call, so a profiler registered later is picked up; the result is
		// never null.
		IProfiler ret = ServiceLocator.get(IProfiler.class);
		if (ret == null)
		{
			ret = NullProfiler.INSTANCE;
		}
		return ret;
	}
}
