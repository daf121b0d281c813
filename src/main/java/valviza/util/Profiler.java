/*
 * Times named steps whose names form a slash-separated hierarchy, and keeps running totals per
 * name. startStep records a start time, and finishStep turns it into a duration added to that
 * step's statistics and, through accumulateStatsRecursive, to each ancestor that was not itself
 * running. Each startStep needs a matching finishStep or cancelStep with the same name. Shared
 * state is guarded by the instance lock, and printing works on a snapshot from getAllStatistics.
 */
package valviza.util;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

import valviza.util.sys.SystemUtils;

@ThreadSafe
public class Profiler
	implements IProfiler
{
	// Interface definitions
	/**
	 * Interface definition for a callback to be invoked when the profiler wants to
	 * log a warning.
	 */
	public interface WarningLogger
	{
		void warn(String text);
	}
	
	private static final class DefaultWarningLogger
		implements WarningLogger
	{
		@Override public void warn(String message)
		{
			Debug.warn(message);
		}
	}
	
	/**
	 * Receives misuse warnings such as double starts or unmatched finishes, and can be replaced
	 * through setWarningLogger.
	 */
	@GuardedBy("this") private WarningLogger						m_Debug = new DefaultWarningLogger();
	/**
	 * Statistics per step name, including ancestor entries created while child times are
	 * propagated.
	 */
	@GuardedBy("this") private HashMap<String, Stats>				m_AccumulatedStatistics = new HashMap<String, Stats>();
	/**
	 * Start time in nanoseconds of each running step; a name's presence here is what makes it
	 * running.
	 */
	@GuardedBy("this") private HashMap<String, Long>				m_ActiveSteps = new HashMap<String, Long>();

	// Public Methods
	public synchronized void setWarningLogger(WarningLogger warningLogger)
	{
		m_Debug = warningLogger;
	}
	
	@Override public synchronized SortedMap<String, Stats> getAllStatistics()
	{
		// Create new map to avoid concurrent access
		TreeMap<String, Stats> result = new TreeMap<String, Stats>(String.CASE_INSENSITIVE_ORDER);
		// Keys that differ only in case compare equal in this map, so only the last of them
		// survives.
		for (Map.Entry<String, Stats> entry : m_AccumulatedStatistics.entrySet())
		{
			result.put(entry.getKey(), new Stats(entry.getValue()));
		}
		return result;
	}

	@Override public synchronized void startStep(String stepName)
	{
		// A second start overwrites the first start time and then warns, so the earlier start is
		// lost.
		Long old = m_ActiveSteps.put(stepName, getReliableNanoTime());
		if (old != null) 
		{
			m_Debug.warn("Profiler step '" + stepName + "' already started");
		}
		else if (Debug.isDebugging())
		{
			// Ensure it does not overlap with other child steps of the same parent
			if (overlapsWithAnotherChild(stepName))
			{
				m_Debug.warn("Profiler step '" + stepName + "' already started");
			}
		}
	}
	
	@Override public synchronized long finishStep(String stepName)
	{
		long end = getReliableNanoTime();
		Long start = m_ActiveSteps.get(stepName);
		if (start == null)
		{
			m_Debug.warn("Profiler step '" + stepName + "' not started");
			// An unstarted step records nothing and reports zero.
			return 0;
		}
		long duration = end - start;

		accumulateStats(stepName, duration);
		m_ActiveSteps.remove(stepName);
		return duration;
	}

	/**
	 * On Windows XP or older the millisecond clock is scaled, so 12 ms becomes 12,000,000 ns and
	 * resolution is one millisecond.
	 */
	private long getReliableNanoTime()
	{
		// Windows XP and older use the millisecond wall clock instead of System.nanoTime.
		return SystemUtils.IS_OS_WINDOWS_XP_OR_OLDER ? 
			TimeUnit.NANOSECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS) : System.nanoTime();
	}

	/**
	 * Adds an externally measured time, with 5 ms becoming 5,000,000 ns, but refuses while a step
	 * of that name is running.
	 */
	@Override public synchronized void accumulateStatistic(String stepName, long msTime)
	{		
		if (m_ActiveSteps.containsKey(stepName))
		{
			m_Debug.warn("Profiler step '" + stepName + "' already started");
		}
		else
		{
			long nanos = TimeUnit.NANOSECONDS.convert(msTime, TimeUnit.MILLISECONDS);
			accumulateStats(stepName, nanos);
		}
	}

	@Override public synchronized void cancelStep(String stepName)
	{
		// Forgets the start time without recording any statistic.
		m_ActiveSteps.remove(stepName);
	}
	
	@Override public synchronized void cancelAll(String masterStep)
	{
		Iterator<Map.Entry<String, Long>> iter = m_ActiveSteps.entrySet().iterator();
		
		while (iter.hasNext())
		{
			// This is a plain prefix match, so cancelling "load" also drops "load/a" and "loader".
			if (iter.next().getKey().startsWith(masterStep))
			{
				iter.remove();
			}
		}
	}

	@Override public synchronized Stats getStepStatistics(String stepName)
	{
		return m_AccumulatedStatistics.get(stepName);
	}

	@Override public synchronized void clearStatistics()
	{
		// Running steps are untouched and still record when they finish.
		m_AccumulatedStatistics.clear();
	}

	@Override public String toString()
	{
		StringWriter sw = new StringWriter();
		printStatistics(sw);
		return sw.toString();
	}
	
	@Override public void printStatistics(Writer writer)
	{
		final String COLUMNS[] = {
			"Name",
			":",
			"Count",
			"Total(ms)",
			"Max(ms)",
			"Mean(ms)"
		};

		TableBuilder tb = new TableBuilder(COLUMNS.length);
		tb.setColumnStyle(0, TableBuilder.Align.LEFT, 2);
		tb.setColumnStyle(1, TableBuilder.Align.LEFT, 1);
		tb.setColumnDefaultStyle(TableBuilder.Align.RIGHT, 2);
		tb.addRow(COLUMNS);
		tb.addDividerRow();
		SortedMap<String, Stats> map = getAllStatistics();

		// The map is already in case-insensitive alphabetical order
		for (Map.Entry<String,Stats> entry : map.entrySet())
		{
			Stats stats = entry.getValue();

			tb.addCell(decorateName(entry.getKey(), stats.getType()));
			tb.addCell(":");
			tb.addCell("" + stats.getCount());
			tb.addCell("" + stats.getTotalTime());
			tb.addCell("" + stats.getMaxTime());
			tb.addCell("" + stats.getMeanTime());
			tb.endRow();
		}

		tb.addDividerRow();
		new TableBuilder.TableTextFormatter(tb).print(writer);
	}

	// Private Methods
	private boolean overlapsWithAnotherChild(String stepName)
	{
		// Check the steps of all currently running steps, and see if any share the same parent 
		// but are not equal to the passed down step name.  If there are any others, then there
		// is overlap
		String parentName = getParentName(stepName);
		if (null == parentName)
		{
			return false;
		}
		
		for (String s : m_ActiveSteps.keySet())
		{
			// The parent name is tested as a plain prefix, so any running name starting with it
			// counts, grandchildren included, except the parent itself and the step being started;
			// starting "job/read" while "job/parse" runs returns true.
			if (s.startsWith(parentName) && !s.equals(parentName) && !s.equals(stepName))
			{
				return true;
			}
		}
		
		return false;
	}
	
	private void accumulateStats(String statName, long nanoDelta)
	{
		Stats stats = getOrCreateStatsForStep(statName);
		accumulateStatsRecursive(statName, stats, nanoDelta);
	}
	
	private void accumulateStatsRecursive(String statName, Stats stats, long nanoDelta)
	{
		stats.accumulateNanos(nanoDelta);
		
		// Propagate upwards only while the parent is an accumulated parent
		String parentName = getParentName(statName);
		if (null == parentName)
		{
			return;
		}
		
		// The ancestor's entry is created even when it will not receive this time.
		Stats parent = getOrCreateStatsForStep(parentName);
		Stats.Type type = determineType(parentName);
		checkAndSetType(parent, type);
		
		if (parent.getType() == Stats.Type.ACCUMULATED_PARENT)
		{
			// Finishing "a/b/c" in 4 ms adds 4 ms to "a/b" and then to "a" only while neither is
			// running; a running "a/b" stops the climb and later gets its own finishStep time.
			accumulateStatsRecursive(parentName, parent, nanoDelta);
		}
	}

	private Stats getOrCreateStatsForStep(String stepName)
	{
		Stats node = m_AccumulatedStatistics.get(stepName);
		if (node == null)
		{
			node = new Stats();
			m_AccumulatedStatistics.put(stepName, node);
		}
		return node;
	}

	private void checkAndSetType(Stats parent, Stats.Type newType)
	{		
		// Only a LEAF type is replaced; after that a differing determination just warns and keeps
		// the first type.
		if (parent.getType() == Stats.Type.LEAF)
		{
			parent.setType(newType);
		}
		else if (newType != parent.getType())
		{
			m_Debug.warn("Statistic determined to be of type: " + newType + ", inconsistent with previous " +
					"calls which determined it was type: " + parent.getType());
		}
	}

	private Stats.Type determineType(String parent)
	{
		if (null == parent)
		{
			return Stats.Type.LEAF;
		}
		return isRunning(parent) ? Stats.Type.TIMED_PARENT : Stats.Type.ACCUMULATED_PARENT;
	}

	private boolean isRunning(String step)
	{
		return m_ActiveSteps.containsKey(step);
	}

	private String getParentName(String step)
	{
		// "a/b/c" yields "a/b", and a name without '/' has no parent.
		int index = step.lastIndexOf('/');
		if (index == -1)
		{
			return null;
		}
		return step.substring(0, index);
	}

	private String decorateName(String name, Stats.Type type)
	{
		switch (type)
		{
			case ACCUMULATED_PARENT:
				return name + " (totals)";
				
			case TIMED_PARENT:
				return name + " (timed)";
	
			default:
				return name;
		}
	}
}
