/*
 * Cancellation flag shared between threads: one thread sets it, long merges call
 * checkForInterrupt, which throws InterruptedException once it is set; a null reporter never
 * interrupts.
 */
package valviza.casekit.exporttocsv;

// For interrupting threads without using Thread.interrupt()

public class InterruptReporter {

	private boolean m_Interrupted = false;
	
	public synchronized void setInterrupted(boolean interrupted) {
		m_Interrupted = interrupted;
	}
	
	public synchronized boolean isInterrupted() {
		return m_Interrupted;
	}
	
	public synchronized static void checkForInterrupt(InterruptReporter ir)
		throws InterruptedException {
		if (ir != null && ir.isInterrupted())
			throw new InterruptedException();
	}
}
