/*
 * A discrete domain over a fixed ordered set of labels, where label i sits at point i+1, so the
 * points run from 1 to n. Labels come from the set, lookups by label ignore case, and conversion
 * to a domain range uses the set directly.
 */
package valviza.casekit.models;

import valviza.path.SizedDomainRange;
import valviza.path.domains.EnumeratedDomainSequence;
import valviza.util.Debug;
import valviza.util.StringUtils;
import valviza.util.VectorException;

public class EnumeratedDomain extends Domain
{
	
	private String[] m_OrderedSet;
	
	
	public EnumeratedDomain(String name, String[] orderedSet)
	{
		super( name );
		try
		{
			// The labels are copied one element at a time, and one point is added per label:
			// {"A","B"} gives points 1 and 2.
			m_OrderedSet = new String[orderedSet.length];
			for( int i = 0; i < orderedSet.length; i++ )
			{
				m_OrderedSet[i] = orderedSet[i];
				m_Points.add((float)(1.0+i));
			}
			m_Points.trimToSize();
		}
		catch( VectorException ex )
		{
			Debug.caught( ex );
		}
	}
	
	
	@Override
	public Object getLabel(int index)
	{
		// An index outside the set is logged and yields an empty string.
		try {
			return getQuotedLabel(index);
		} catch (Exception ex) {
			Debug.caught( ex );
			return "";
		}
	}
	
	
	@Override
	public Object[] getLabels(){ return m_OrderedSet; }
	
	
	public String getQuotedLabel(int index)
	{
		return StringUtils.quoteStringLiteral( m_OrderedSet[index] );
	}
	
	
	public String[] getOrderedSet()
	{
		return m_OrderedSet;
	}
	
	/**
	 * Always discrete, which skips the base class check on point values.
	 */
	@Override
	public boolean isDiscrete(){ return true; }
	
	
	/**
	 * Returns the 1-based position of the first label matching without regard to case, or -1 if
	 * none: "b" in {"A","B"} gives 2.
	 */
	public int getValue( String label )
	{
		for( int i = 0; i < m_OrderedSet.length; i++ )
		{
			if( m_OrderedSet[i].equalsIgnoreCase( label ) )
				return i+1;
		}
		return -1;
	}
	
	/**
	 * {"A","B","C"} gives the name followed by quoted A with {1}, " .. ", and quoted C with {3}; a
	 * single label is shown once.
	 */
	public String getNameWithLimitsEx()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append( m_Name );
		sb.append( " [" );
		if( m_OrderedSet != null && m_OrderedSet.length > 0 )
		{
			appendLabelToBuilder( sb, 0 );
			if( m_OrderedSet.length > 1 )
			{
				sb.append( " .. " );
				appendLabelToBuilder( sb, m_OrderedSet.length-1 );
			}
		}
		sb.append( "]" );

		return sb.toString();
	}


	private void appendLabelToBuilder( final StringBuilder sb, final int idx )
	{
		final String name = m_OrderedSet[idx];
		// A null or empty label shows only its 1-based index.
		final boolean proper = name != null && name.length() > 0;
		if( proper ) {
			StringUtils.appendQuotedStringLiteral( sb, name );
			sb.append( '{' );
		}
		sb.append( idx+1 );
		if( proper ) {
			sb.append( '}' );
		}
	}
	
	@Override
	public SizedDomainRange asDomainRange()
	{
		return EnumeratedDomainSequence.create( getOrderedSet() );
	}

}
