/*
 * Wraps the failure that stopped a command, kept as the cause of this checked exception.
 */
package valviza.util;

/**
 * Thrown when a {@link Command} fails. The failure that stopped the command is kept as the cause.
 */
public class CommandException extends Exception
{
    public CommandException(Throwable cause)
    {
        super(cause);
    }
}
