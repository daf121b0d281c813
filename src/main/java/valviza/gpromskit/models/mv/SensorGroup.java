/*
 * Names a numbered sensor group and keeps the text form of its measure group's variance model,
 * read once at construction, so later changes to that model are not seen. Equality and hashing
 * combine id, name and variance, so setName changes both and a group must not be renamed while it
 * is a key in a hash-based collection.
 */
package valviza.gpromskit.models.mv;

import com.google.common.base.Objects;

import valviza.util.HashUtils;

public class SensorGroup
{
	private String m_Name;
	private final String m_Variance;
	private final int m_GroupId;

	public SensorGroup(int groupId, MeasureGroup mg)
	{
		m_GroupId = groupId;
		// Default name from the id, e.g. id 3 gives "Sensor group 3".
		m_Name = "Sensor group " + groupId;
		m_Variance = mg.getVarianceModel().toString();
	}

	public SensorGroup(int groupId, String name, MeasureGroup mg)
	{
		m_GroupId = groupId;
		m_Name = name;
		m_Variance = mg.getVarianceModel().toString();
	}

	@Override
	public String toString()
	{
		return m_Name;
	}

	public String getVariance()
	{
		return m_Variance;
	}

	public void setName(String name)
	{
		m_Name = name;
	}

	public int getGroupId()
	{
		return m_GroupId;
	}

	public String getName()
	{
		return m_Name;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof SensorGroup))
		{
			return false;
		}

		final SensorGroup sg = (SensorGroup)other;

		return m_GroupId == sg.m_GroupId && Objects.equal(m_Name, sg.m_Name)
				&& Objects.equal(m_Variance, sg.m_Variance);
	}

	@Override
	public int hashCode()
	{
		return HashUtils.hash(m_GroupId, m_Name, m_Variance);
	}
}
