/*
 * Records one marked point of a trajectory: an iteration index, the timepoint index it refers to
 * and a kind. IterationKind pairs each kind with a display name used by toString and a fixed XML
 * string. writeXML emits an empty Iteration element holding the timepoint index and that XML
 * string, which IterationMarkerHandler parses back through kindFromXMLString. The iteration index
 * is not written.
 */
package valviza.casekit.models;

import java.io.IOException;

import org.xml.sax.helpers.AttributesImpl;

import valviza.util.xml.PSEXMLWriter;

//Stores details of some marked timepoint in a trajectory.
public class IterationMarker
{
	/*
	Note that the XML strings are written to case files
	*/
	public static enum IterationKind
	{
		CURRENT("Current iteration", "CURRENT"), //marks current timepoint
		INITIAL("Initial iteration", "INITIAL"),
		MAJOR("Major iteration", "MAJOR"),
		LINE_SEARCH("Line Search", "LINE_SEARCH"),
		FINAL("Final iteration", "FINAL"); 

		private final String m_Name;
		/**
		 * Matched exactly when case files are read, so changing a value stops older files from
		 * loading that kind.
		 */
		private final String m_XmlString;
		
		private IterationKind(String name, String xmlString)
		{
			m_Name = name;
			m_XmlString = xmlString;
		}

		@Override
		public String toString()
		{
			return m_Name;
		}
		
		public String getXMLString()
		{
			return m_XmlString;
		}
		
		/**
		 * Linear scan over the constants; unknown or null input returns null.
		 */
		public static IterationKind kindFromXMLString(String str)
		{
			for (IterationKind ik : values())
			{
				if (ik.m_XmlString.equals(str))
				{
					return ik;
				}
			}
			
			return null;
		}
	}
	
	public final int m_IterationIndex;
	public final int m_TimepointIndex;
	public final IterationKind m_Kind;

	IterationMarker(int iterationIndex, int timepointIndex, IterationKind kind)
	{
		m_IterationIndex = iterationIndex;
		m_TimepointIndex = timepointIndex;
		m_Kind = kind;
	}
	
	@Override
	public String toString()
	{
		// E.g. iteration 3 of kind MAJOR prints 3: Major iteration.
		return m_IterationIndex + "" + ": " + m_Kind;
	}
	
	//Writes the Iteration tag.
	public void writeXML(PSEXMLWriter writer) throws IOException
	{
		final AttributesImpl itAttrs = new AttributesImpl();
		
		PSEXMLWriter.addAttr(itAttrs, IterationMarkerHandler.TIME_INDEX_ATTR, m_TimepointIndex);
		PSEXMLWriter.addAttr(itAttrs, IterationMarkerHandler.KIND_ATTR, m_Kind.getXMLString());
		
		writer.emptyElement(IterationMarkerHandler.ITERATION_TAG, itAttrs);
	}
}
