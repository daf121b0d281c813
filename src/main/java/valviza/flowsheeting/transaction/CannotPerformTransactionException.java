/*
 * Unchecked exception raised when a transaction is performed more than once.
 */
package valviza.flowsheeting.transaction;

public class CannotPerformTransactionException extends RuntimeException
{
}
