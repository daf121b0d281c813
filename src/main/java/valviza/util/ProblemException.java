package valviza.util;

/**
 * This class is used to represent a {@link Problem} using the Exception mechanism.  This class should be used
 * with caution to avoid using exceptions for expected behaviors.
 * <p>
 * This class may represent any {@link Problem} regardless of its {@link Problem.Severity}.
 */
public class ProblemException extends Exception
{
	private Problem m_Problem;
	
	public ProblemException(Problem problem)
	{
		// The message is the severity name followed by the problem text, e.g. "WARNING: disk low".
		super(problem.getSeverity() + ": " + problem.getMessage());
		m_Problem = problem;
	}
	
	public Problem getProblem()
	{
		return m_Problem;
	}

}
