package valviza.path;

/**
 * Indicates that a dimension slice has the wrong number of dimensions.
 *
 */
@SuppressWarnings("serial")
public class SizeMismatchResolutionException extends ResolutionException
{
	// **********************************************************************
	// PUBLIC
	// **********************************************************************

    public SizeMismatchResolutionException(String message)
    {
        // Thrown by Slice when the number of dimensions given differs from the slice's own
        // dimension count.
        super(message);
    }
}
