package valviza.sax.old;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementation of DefaultHandler.
 */
public class GpromsProjectSizeHandler extends DefaultHandler
{
	private int m_Count = 0;
	
	/**
	 * Start element handler.
	 * @param p_uri URI
	 * @param p_local local
	 * @param p_qName qualified name.
	 * @param p_attributes attributes
	 */
	@Override
	public void startElement(String p_uri, String p_local, String p_qName, Attributes p_attributes)
	{
		// Counts every start tag except the project-level names listed. Elements inside entities,
		// such as Body or Dependency, are counted too. An entity's Description is not counted,
		// because it shares that name.
		if
		(
			!p_qName.equals("GpromsProject") &&
			!p_qName.equals("Description") &&
			!p_qName.equals("OptimisationParameter") &&
			!p_qName.equals("EstimationParameter") &&
			!p_qName.equals("SearchableProjectList") &&
			!p_qName.equals("SearchableProject")
		)
		{
			m_Count++;
		}		
	}

	/**
	 * Retrieve the count.
	 * @return count
	 */
	public int getCount()
	{
		return m_Count;
	}
}
