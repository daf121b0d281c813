/*
 * A callback that receives one Problem per handleProblem call.
 */
package valviza.util;

public interface ProblemHandler
{
	void handleProblem(Problem p);
}
