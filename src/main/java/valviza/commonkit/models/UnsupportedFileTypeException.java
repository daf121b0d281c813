/*
 * Unchecked exception with no message, thrown for unsupported file types.
 */
package valviza.commonkit.models;

public class UnsupportedFileTypeException extends RuntimeException
{
	public UnsupportedFileTypeException()
	{
	}
}
