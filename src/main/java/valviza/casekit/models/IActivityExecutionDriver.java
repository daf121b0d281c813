/*
 * Declares the controls for a running activity execution: registering listeners for state changes,
 * writing problem reports and saved variable sets to a file path, diagnostic queries by block,
 * equation, path, unit or variable, interrupting or aborting, and releasing the kernel. The write
 * and query calls and both interrupt calls declare KernelException; abort and releaseKernel do
 * not.
 */
package valviza.casekit.models;

import valviza.gserver.KernelException;

public interface IActivityExecutionDriver
{
	void addListener(IActivityExecutionListener listener);
	
	void removeListener(IActivityExecutionListener listener);
	
	void writeProblemReport(String filePath, boolean overwrite, boolean includeDetails) throws KernelException;
	
	void writeSavedVariableSet(String filePath, boolean overwrite, boolean inializationFile, boolean fixedVar, boolean binary) throws KernelException;
	
	void queryBlock(int block, int calls) throws KernelException;
	
	void queryEquation(int equation) throws KernelException;
	
	void queryPath(String path) throws KernelException;
	
	void queryUnit(String unit) throws KernelException;
	
	void queryVariable(int variable) throws KernelException;
	
	public void interrupt() throws KernelException;
	
	public void interruptAcceptingResults() throws KernelException;
	
	public void abort();
	
	void releaseKernel();
	
	boolean isReleased();
	
	boolean isReleasable();
	
	boolean isReleasedOrReleasable();
	
	boolean areDiagnosticsAvailable();
	
	boolean isInterruptable();
	
	void waitUntilReleasedOrReleasable(long timeoutMilliseconds);
}
