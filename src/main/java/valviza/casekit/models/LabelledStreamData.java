package valviza.casekit.models;

/**
 * StreamData wrapped in a label
 */
public final class LabelledStreamData implements Comparable<LabelledStreamData>
{

	private final String m_StreamLabel;
	private final StreamData m_StreamData;

	public LabelledStreamData(String streamLabel, StreamData streamData)
	{
		this.m_StreamLabel = streamLabel;
		this.m_StreamData = streamData;
	}

	public StreamData getStreamData()
	{
		return m_StreamData;
	}

	public String getStreamLabel()
	{
		return m_StreamLabel;
	}

	/**
	 * Sorts first by ascending streamLabel and then by ascending from and to
	 */
	@Override
	public int compareTo(LabelledStreamData that)
	{
		// Labels and stream data must be non-null here, unlike in equals and hashCode, which
		// accept null.
		final int BEFORE = -1;
		final int EQUAL = 0;
		final int AFTER = 1;

		//handle identity
		if (this == that)
			return EQUAL;

		//try compare stream labels
		int comparison = this.m_StreamLabel.compareTo(that.m_StreamLabel);
		// Blank labels sort after non-blank ones, so "B", "", "A" orders as "A", "B", "". Two
		// blank labels fall through to from and to.
		if (comparison != EQUAL)
		{
			//check for blank stream labels 
			//we give priority sort order to non-blank labels
			if (this.getStreamLabel().equals(""))
			{
				//this is blank, so it is AFTER
				return AFTER;
			}
			else if (that.getStreamLabel().equals(""))
			{
				//that is blank, so this is BEFORE
				return BEFORE;
			}
			else
			{
				return comparison;
			}

		}

		//try compare from
		comparison = this.m_StreamData.getFrom().compareTo(that.m_StreamData.getFrom());
		if (comparison != EQUAL)
			return comparison;

		//try compare to
		comparison = this.m_StreamData.getTo().compareTo(that.m_StreamData.getTo());
		return comparison;

	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;

		if (o == null || getClass() != o.getClass())
			return false;

		LabelledStreamData that = (LabelledStreamData) o;

		if (m_StreamData != null ? !m_StreamData.equals(that.m_StreamData) : that.m_StreamData != null) return false;
		if (m_StreamLabel != null ? !m_StreamLabel.equals(that.m_StreamLabel) : that.m_StreamLabel != null)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		int result = m_StreamLabel != null ? m_StreamLabel.hashCode() : 0;
		// Combines the same two fields that equals compares, so equal objects hash alike.
		result = 31 * result + (m_StreamData != null ? m_StreamData.hashCode() : 0);
		return result;
	}
}
