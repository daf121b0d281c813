package valviza.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides an interface to allow timing information to be captured for a method and provides a
 * useful summary of performance. Use it as follows:
 * <pre>
 * {@code
 *   // Initialise the logger and indicate how we'll capture deltas (not really necessary)
 *   DebugTimeLogger timer = new DebugTimeLogger(&quot;Method start state&quot;);
 *   
 *   // Do some work
 *   
 *   // Now indicate that it's completed
 *   timer.taskComplete(&quot;Task1&quot;);
 *   
 *   // Do some more work
 *   
 *   // Now indicate that it's completed and report on the times
 *   timer.taskComplete(&quot;Task2&quot;);
 *   timer.report();
 * }
 * </pre>
 * 
 */
public final class DebugTimeLogger
{
	/**
	 * Timestamps in milliseconds, each with a label, kept in insertion order. The first entry
	 * always holds the title.
	 */
	private final List<Pair<Long, String>> m_Times = new ArrayList<Pair<Long, String>>();

	// *******************************************************************************************
	/**
	 * Creates a logger with an initial time stamp and this name
	 */
	public DebugTimeLogger(String title)
	{
		log(title);
	}

	// *******************************************************************************************
	/**
	 * Logs a new time in the sequence.
	 * @param message The name of the preceding done segment
	 */
	public void log(String message)
	{
		// In report, each label is shown with the time since the previous entry, so it names the
		// segment that ends at this call.
		m_Times.add(Pair.of(System.currentTimeMillis(), message));
	}

	// *******************************************************************************************
	/**
	 * Logs that a task has been completed.
	 * @param message The new message to use. The previous message describes the task that has now
	 *        completed
	 */
	public void taskComplete(String message)
	{
		log(message);
	}

	// *******************************************************************************************
	/**
	 * Prints the report at the normal log priority
	 */
	public void report()
	{
		report(Debug.PRIORITY_NORMAL);
	}

	// *******************************************************************************************
	/**
	 * Prints the known series of times. Entries are of the form &lt;time of task&gt;: &lt;time
	 * taken&gt;.
	 * @param priority The log priority used to log the information
	 */
	public void report(int priority)
	{
		StringBuilder buf = new StringBuilder();
		// The list is never empty, because the constructor always logs the title.
		long firstTime = m_Times.get(0).first;
		long prevTime = -1;

		// Add details about each of the tasks
		for (Pair<Long, String> pair : m_Times)
		{
			// The -1 marks the first entry, which is printed as a heading with no time.
			if (prevTime == -1)
			{
				buf.append(pair.second);
			}
			else
			{
				buf.append("\n  ").append(pair.second).append(": ");
				// Example: entries at 100, 150 and 400 ms print "Task1: 50", "Task2: 250" and
				// "TOTAL: 300".
				buf.append(pair.first - prevTime);
			}

			prevTime = pair.first;
		}

		// Add the time taken in total
		buf.append("\n  TOTAL: ").append(prevTime - firstTime);

		// Log it
		Debug.log(buf.toString(), priority);
	}
}
