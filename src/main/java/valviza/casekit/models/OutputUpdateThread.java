package valviza.casekit.models;

import valviza.util.gui.PSESwingUtilities;

/**
 * Manages the periodic updating of a GpromsOutputEntity in a thread.
 * 
 * Update the thread's interval with {@link #setInterval(UpdateInterval)}.  Passing null is not
 * allowed.
 * 
 * To stop the thread gently call {@link #stopUpdating()}.
 */
class OutputUpdateThread extends Thread {
	private GpromsOutputEntity m_Entity;
	private UpdateInterval m_Interval;

	
    /**
     * Creates a new instance using the given entity an interval.
     */
	public OutputUpdateThread(GpromsOutputEntity entity, UpdateInterval interval) {
		// Daemon, so a thread still waiting does not keep the JVM running once other threads end.
		setDaemon(true);
		m_Entity = entity;
		m_Interval = interval;
	}
	
    /**
     * Gets the current interval.
     */
	public UpdateInterval getInterval() {
		return m_Interval;
	}
	
    /**
     * Sets the new interval.
     */
	public synchronized void setInterval(UpdateInterval interval) {
		if (interval == null)
			throw new NullPointerException("Use the stopUpdating() method to stop the thread");
		m_Interval = interval;
		// Wakes run() early, which triggers one update straight away; the next wait then uses the
		// new interval.
		notifyAll();
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public synchronized void run() {
		try {
			while (m_Interval != null) {
				// wait() releases the monitor so setInterval() and stopUpdating() can run and wake
				// it. The value goes to Object.wait, so it is in milliseconds, and zero waits
				// until notified.
				wait(m_Interval.getInterval());
				// Checked again after waking so stopUpdating() ends the loop without a final
				// update.
				if (m_Interval == null)
					return;
				// This thread only schedules the update; it runs on the Swing event thread.
				PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
					@Override
					public void run() {
						m_Entity.update();
					}
				});
			}
		} catch (InterruptedException exc) {
			// Stop thread
		}
	}
	
    /**
     * Stops the thread from updating the entity.
     */
	public synchronized void stopUpdating() {
		m_Interval = null;
		notifyAll();
	}
}
