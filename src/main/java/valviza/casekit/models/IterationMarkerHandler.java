/*
 * Reads Iteration elements of a case file into a TrajectoryGroup as a DelegatingHandler.
 * startDelegation checks the version in the opening element's attributes and registers this
 * handler for Iteration tags. startElement turns each such tag into a marker on the group, and
 * endDelegation removes all delegates.
 */
package valviza.casekit.models;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.util.xml.DelegatingHandler;

//Reads iteration markers
public class IterationMarkerHandler extends DelegatingHandler
{
	public static final String ITERATION_TAG = "Iteration";
	public static final String TIME_INDEX_ATTR = "timeIndex";
	public static final String KIND_ATTR = "kind";
	
	public static final int CURRENT_VERSION = 1;
	
	//data we're reading into:
	private final TrajectoryGroup m_TrajectoryGroup;
	
	public IterationMarkerHandler(TrajectoryGroup traj)
	{
		m_TrajectoryGroup = traj;
	}
	
	public int getVersion()
	{
		return CURRENT_VERSION;
	}
	
	public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
	{
		int ver = getVersion(attrs);
		
		// Versions newer than 1 are rejected; equal or older versions pass.
		if (ver > CURRENT_VERSION)
		{
			throw new IncompatibleVersionException(ITERATION_TAG, CURRENT_VERSION, ver);
		}
		
		addDelegate(ITERATION_TAG, this);
	}
	
	@Override
	public void endDelegation(String uri, String local, String qName)
	{
		removeAllDelegates();
	}
	
	@Override
	public void startElement(String uri, String local, String qName, Attributes attrs) throws SAXException
	{
		// Elements other than Iteration are ignored.
		if (false == ITERATION_TAG.equals(local))
		{
			return;
		}
		
		try
		{
			String at = attrs.getValue(TIME_INDEX_ATTR);
			// A missing timeIndex reaches parseInt as null and throws NumberFormatException, which
			// is rethrown as SAXException.
			int timeIndex = Integer.parseInt(at);
			
			at = attrs.getValue(KIND_ATTR);
			IterationMarker.IterationKind kind = IterationMarker.IterationKind.kindFromXMLString(at);
			
			// An unrecognised kind string stops parsing.
			if (kind == null)
			{
				throw new SAXException();
			}
			
			m_TrajectoryGroup.addIterationMarker(timeIndex, kind);
		}
		catch (NumberFormatException exc)
		{
			throw new SAXException(exc);
		}
	}
	
	@Override
	public void endElement(String uri, String local, String qName) throws SAXException
	{
		
	}
}
