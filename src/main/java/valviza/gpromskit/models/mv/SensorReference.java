/*
 * Holds a sensor name and an ordered list of experiment names that is unique ignoring case, and
 * writes them as an indented SENSOR block. toString runs getText, which runs writeText, which runs
 * printText; references are ordered by sensor name ignoring case.
 */
package valviza.gpromskit.models.mv;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.collections.set.ListOrderedSet;

import valviza.util.Debug;
import valviza.util.StringUtils;

/**
 * A reference to a sensor. A sensor is qualified by the named experiments
 * where it is expected to occur. An experiment is qualified by whether it
 * was actually performed or whether it was designed. Sensors declared in
 * a model validation entity without experiments mean that they appear in
 * all experiments (that also satisfy the flag).
 */
public class SensorReference implements Comparable<SensorReference>
{
	private String m_Sensor;
	/**
	 * The case-insensitive TreeSet enforces uniqueness while the ArrayList keeps insertion order,
	 * so adding "Run1" then "RUN1" keeps only "Run1".
	 */
	private ListOrderedSet m_Experiments =
		ListOrderedSet.decorate(
				new TreeSet<String>(String.CASE_INSENSITIVE_ORDER), new ArrayList<String>());

	public SensorReference()
	{
		// The sensor name starts as null, and compareTo requires it to be set.
		this(null);
	}

	public SensorReference(String sensor)
	{
		m_Sensor = sensor;
	}

	public String getSensor()
	{
		return m_Sensor;
	}

	public void setSensor(String sensor)
	{
		m_Sensor = sensor;
	}

	public boolean addExperiment(String expt)
	{
		if (expt == null)
		{
			return false;
		}

		// Returns false when a name equal to this one ignoring case is already present.
		return m_Experiments.add(expt);
	}

	public boolean addExperiment(int idx, String expt)
	{
		// The containment check uses the case-insensitive set, so the insert happens, and true is
		// returned, only for a new name.
		if (expt != null && !m_Experiments.contains(expt))
		{
			m_Experiments.add(idx, expt);
			return true;
		}

		return false;
	}

	public boolean addExperiments(List<String> expts)
	{
		// Returns true when at least one name was added; duplicates ignoring case are skipped.
		return m_Experiments.addAll(expts);
	}

	final public boolean containsExperiment(String expt)
	{
		return m_Experiments.contains(expt);
	}

	public String getExperiment(int idx)
	{
		return (String)m_Experiments.get(idx);
	}

	public String removeExperiment(int idx)
	{
		return (String)m_Experiments.remove(idx);
	}

	public boolean removeExperiment(String expt)
	{
		return m_Experiments.remove(expt);
	}

	public int getExperimentCount()
	{
		return m_Experiments.size();
	}

	public List<String> getExperiments()
	{
		return m_Experiments.asList();
	}

	public void clearExperiments()
	{
		m_Experiments.clear();
	}

	@Override
	public String toString()
	{
		// Buffer estimate of 32 characters per experiment plus 64, e.g. 160 for three experiments.
		return getText(m_Experiments.size() * 32 + 64);
	}

	public void writeText(Writer writer)
	{
		final PrintWriter pw = new PrintWriter(writer);
		printText(0, pw);
		// Closing the PrintWriter also closes the writer passed in.
		pw.close();
	}

	final String getText(int bufferSize)
	{
		StringWriter sw = new StringWriter(bufferSize);
		writeText(sw);

		try
		{
			// Closing a StringWriter has no effect, and its text stays readable afterwards.
			sw.close();
		}
		catch (IOException ex)
		{
			Debug.caught(ex);
		}

		return sw.toString();
	}

	final void printText(int indentStart, PrintWriter pw)
	{
		// "SENSOR" is written at indentStart, the sensor name and "EXPERIMENTS" two deeper, each
		// experiment four deeper; with no experiments the EXPERIMENTS block is left out.
		int indentLevel = indentStart;
		StringUtils.indent(indentLevel, "SENSOR", pw);
		pw.println();
		indentLevel = indentStart + 2;
		StringUtils.indent(indentLevel, m_Sensor, pw);
		pw.println();

		if (!m_Experiments.isEmpty())
		{
			StringUtils.indent(indentLevel, "EXPERIMENTS", pw);
			pw.println();
			indentLevel = indentStart + 4;

			for (final Iterator<String> it = m_Experiments.iterator(); it.hasNext();)
			{
				StringUtils.indent(indentLevel, it.next(), pw);
				pw.println();
			}
		}
	}

	public int compareTo(SensorReference other)
	{
		// Both sensor names must be non-null, or the comparator throws NullPointerException.
		return String.CASE_INSENSITIVE_ORDER.compare(m_Sensor, other.m_Sensor);
	}
}
