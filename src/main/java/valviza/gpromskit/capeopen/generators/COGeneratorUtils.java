package valviza.gpromskit.capeopen.generators;

final class COGeneratorUtils
{
	private COGeneratorUtils()
	{
		// This library class is not instantiable.
	}

	/**
	 * Returns an upper-cased copy of the supplied <code>id</code>, with all invalid
	 * entity id characters replaced by the underscore character '_'.
	 */
	static String sanitizeId(final String id)
	{
		// Upper-casing happens first, so the check sees the upper-cased characters. For example,
		// "feed-1.a" becomes "FEED_1_A". Non-ASCII letters pass the check, and a null id throws
		// NullPointerException.
		final char[] buf = id.toUpperCase().toCharArray();
		for (int ii = 0; ii < buf.length; ++ii)
		{
			if (buf[ii] != '_' && !Character.isLetterOrDigit(buf[ii]))
			{
				buf[ii] = '_';
			}
		}
		return new String(buf);
	}
}
