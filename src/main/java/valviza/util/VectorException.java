/*
 * Carries the failure of a vector operation as a checked exception, with a constructor for a
 * message, an out-of-range index or a wrapped IOException.
 */
package valviza.util;

import java.io.IOException;

/**
 * Thrown when a vector operation fails, for example for an index out of range or a failure of
 * the file backing the vector.
 */
public class VectorException extends Exception
{
    public VectorException(String message)
    {
        super(message);
    }

    /**
     * @param index the index that does not exist in the vector
     */
    public VectorException(int index)
    {
        // For example an index of 7 gives the message "Index out of range: 7".
        super("Index out of range: " + index);
    }

    public VectorException(IOException cause)
    {
        super(cause);
    }
}
