/*
 * A do-nothing execution driver for a project that is not running. Listener registration and
 * waiting have no effect, and each kernel action only logs the invoked method's name with the
 * project name. The status queries return fixed answers: released, not releasable, no diagnostics,
 * not interruptable. The project is kept only to name it in those log lines.
 */
package valviza.casekit.models;

import valviza.commonkit.models.Project;
import valviza.gserver.KernelException;
import valviza.util.Debug;

class NullActivityExecutionDriver implements IActivityExecutionDriver
{
	private final Project m_Project;
	
	NullActivityExecutionDriver(Project project)
	{
		m_Project = project;
	}
	
	@Override
	public void addListener(IActivityExecutionListener listener)
	{
	}
	

	@Override
	public void removeListener(IActivityExecutionListener listener)
	{
	}
	
    /**
     * Returns at once, which matches isReleased reporting true.
     */
    @Override
    public void waitUntilReleasedOrReleasable(long timeoutMilliseconds)
    {
    }
    
	
	@Override
	public void writeProblemReport(String name, boolean verbose, boolean open) throws KernelException
	{
		logUnexpectedMethodCall();
	}
	

	private void logUnexpectedMethodCall()
	{
		// Frame 1 is the method that called this helper, such as queryPath, so the log names that
		// interface method. Calling the helper through another private method would report the
		// wrong name.
		final String methodName = new Throwable().getStackTrace()[1].getMethodName();
		
		Debug.log("Method '" + methodName + "' called on non-executing CaseProject '" + m_Project.getName() + "'.");
	}
	

	@Override
	public void writeSavedVariableSet(String name, boolean input, boolean algebraic, boolean state, boolean open) throws KernelException
	{
		logUnexpectedMethodCall();
	}
	

	@Override
	public void queryBlock(final int blockNum, final int outputLevel) throws KernelException
	{
		logUnexpectedMethodCall();
	}
	

	@Override
	public void queryEquation(int equationNum) throws KernelException
	{
		logUnexpectedMethodCall();
	}
	

	@Override
	public void queryPath(String path) throws KernelException
	{
		logUnexpectedMethodCall();
	}
	

	@Override
	public void queryUnit(String unitPath) throws KernelException
	{
		logUnexpectedMethodCall();
	}

	
	@Override
	public void queryVariable(int variableNum) throws KernelException
	{
		logUnexpectedMethodCall();
	}
	

	@Override
	public void interrupt() throws KernelException
	{
		logUnexpectedMethodCall();
	}
	

	@Override
	public void interruptAcceptingResults() throws KernelException
	{
		logUnexpectedMethodCall();
	}

	
	/**
	 * Logs rather than throwing, so callers continue as normal.
	 */
	@Override
	public void abort()
	{
		logUnexpectedMethodCall();
	}
	

	@Override
	public void releaseKernel()
	{
		logUnexpectedMethodCall();
	}
	

	@Override
	public boolean isReleased()
	{
		return true;
	}
	

	@Override
	public boolean isReleasable()
	{
		return false;
	}
	

	@Override
	public boolean isReleasedOrReleasable()
	{
		// Always true, because isReleased is fixed at true.
		return isReleased() || isReleasable();
	}
	

	@Override
	public boolean areDiagnosticsAvailable()
	{
		return false;
	}
	

	@Override
	public boolean isInterruptable()
	{
		return false;
	}
}
