package valviza.casekit.models.trajectory;

import java.util.EventObject;

/**
 * Passed when iterations have changed.
 */
public final class TimeDomainEvent extends EventObject
{
	private final boolean m_IterationsChanged;
	private final int m_OldViewCount;
	private final int m_NewViewCount;
	private final boolean m_RepaintRequired;

	/**
	 * The constructor for <code>TimeDomainEvent</code>.
	 *
	 * @param source trajectory filter for which this event occurred.
	 * @param oldViewCount number of iterations prior to the change
	 * @param newViewCount number of iterations after the change
	 * @param iterationsChanged true if a structural iteration change has occurred
	 * @param repaintRequired true if repainting is required
	 */
	public TimeDomainEvent(TrajectoryFilter source, int oldViewCount, int newViewCount, boolean iterationsChanged, boolean repaintRequired)
	{
		super(source);
		m_OldViewCount = oldViewCount;
		m_NewViewCount = newViewCount;
		m_IterationsChanged = iterationsChanged;
		m_RepaintRequired = repaintRequired;
	}

	/**
	 * Has the size of the view changed.
	 */
	public boolean isViewCountChanged()
	{
		// Compares the two counts only. It does not depend on the iterationsChanged flag.
		return m_OldViewCount != m_NewViewCount;
	}
	
	/**
	 * For max iteration updating when an iteration count change took place.
	 * @return Iterations in previous version.
	 */
	public int getOldViewCount()
	{
		return m_OldViewCount;
	}

	/**
	 * @return Iteration count for new display.
	 */
	public int getNewViewCount()
	{
		return m_NewViewCount;
	}
	
	/**
	 * For determining if previous iteration and new iteration assumptions for
	 * multiple iteration view is to be correct.
	 *
	 * @return True if structural iteration change has occurred.
	 */
	public boolean iterationsChanged()
	{
		return m_IterationsChanged;
	}
	
	/**
	 * Explicit register that repainting is required
	 * @return True if repaint is absolutely required.
	 */
	public boolean isRepaintRequired()
	{
		// Listeners return early when this is false, without rebuilding any data.
		return m_RepaintRequired;
	}
}
