package valviza.util;

/**
 * Used to halt an operation prematurely and allow a clean exit.
 *
 */
public class OperationCancelledException extends Exception
{
}
