package valviza.sax.old;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.gpromskit.models.ActivityType;
import valviza.gpromskit.models.ProcessEntity;
import valviza.util.Debug;

/**
 * SAXHandler class for processes.
 */
public class ProcessEntitySAXHandler extends SAXHandler
{
	/**
	 * Description buffer.
	 */
	private StringBuffer m_Description = new StringBuffer();
	
	/**
	 * Body buffer.
	 */
	private StringBuffer m_Body = new StringBuffer();
	
	/**
	 * Name used for the entity element.
	 */
	private String m_EntityTag = "";
	
	/**
	 * Reference to the document being handled.
	 */
	private ProcessEntity m_Entity = null;
	
	/**
	 * List of dependency names.
	 */
	private List<String> m_DependencyName = new ArrayList<String>();

	/**
	 * List of dependency classes.
	 */
	private List<String> m_DependencyClass = new ArrayList<String>();
	
	/**
	 * List of dependency activities.
	 */
	private List<Integer> m_Activity = new ArrayList<Integer>();
	
	/**
	 * These hold the raw flag attributes of the latest Dependency and are overwritten each time
	 * one is read.
	 */
	private String m_Simulate = "";
	private String m_Optimise = "";
	private String m_Estimate = "";

	/**
	 * Dependency count.
	 */
	private int m_DependencyCount;

	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_IN_ENTITY = 1;
	private static final int STATE_DESCRIPTION = 2;
	private static final int STATE_BODY = 3;

	/**
	 * Internal state
	 */
	private int m_State = STATE_UNKNOWN;
	
	/**
	 * Constructor.
	 * @param p_Entity entity to parse XML into.
	 */
	public ProcessEntitySAXHandler(ProcessEntity p_Entity)
	{
		m_Entity = p_Entity;
	}
	
	/**
	 * Start document element.
	 * @param p_NamespaceURI namespace URI.
	 * @param p_LocalName local name
	 * @param p_QName element QName
	 * @param p_Attributes element attributes
	 * @throws org.xml.sax.SAXException
	 */
	@Override
	public void startElement(String p_NamespaceURI, String p_LocalName, String p_QName, Attributes p_Attributes) throws SAXException
	{
		if(p_QName.equals("Process"))
		{
			m_EntityTag = p_QName;
			m_State = STATE_IN_ENTITY;
		}
		else if(p_QName.equals("Description"))
		{
			m_State = STATE_DESCRIPTION;
		}
		else if(p_QName.equals("Body"))
		{
			m_State = STATE_BODY;
		}
		else if(p_QName.equals("FileDependencies"))
		{
			// Only the count is reset, not the lists. A second FileDependencies block inserts its
			// entries from index 0, ahead of the earlier ones.
			m_DependencyCount = 0;
		}
		else if(p_QName.equals("Dependency"))
		{
			String t_Type = p_Attributes.getValue("type");
			
			// Parameter dependencies, in both short and fully qualified form, are skipped. They do
			// not advance the count.
			if
			(
				t_Type.equals("OptimisationParameter") ||
				t_Type.equals("valviza.gpromskit.models.OptimisationParameterEntity") ||
				t_Type.equals("EstimationParameter") ||
				t_Type.equals("valviza.gpromskit.models.EstimationParameterEntity")
			)
			{
				// No dependencies on optimisation or estimation parameters.
				return;
			}
			
			// The name, type and activity lists are kept parallel by sharing the same index.
			m_DependencyName.add(m_DependencyCount, p_Attributes.getValue("name"));
			m_DependencyClass.add(m_DependencyCount, p_Attributes.getValue("type"));
			m_Simulate = p_Attributes.getValue("simulate");
			m_Optimise = p_Attributes.getValue("optimise");
			m_Estimate = p_Attributes.getValue("estimate");
			
			EnumSet<ActivityType> t_Activities = EnumSet.<ActivityType>noneOf(ActivityType.class);
			// A flag counts only when it is exactly "true". All three attributes must be present.
			if(m_Simulate.equals("true")){t_Activities.add(ActivityType.SIMULATE);}
			if(m_Optimise.equals("true")){t_Activities.add(ActivityType.OPTIMISE);}
			if(m_Estimate.equals("true")){t_Activities.add(ActivityType.ESTIMATE);}
			
			// The activity set is stored as an int and turned back into a set with fromInt in
			// endElement.
			m_Activity.add(m_DependencyCount, ActivityType.toInt(t_Activities));
			
			m_DependencyCount++;
		}
		else
		{
			throw new SAXException("Unrecognised element \"<" + p_QName + ">\".");
		}
	}

	/**
	 * End element.
	 * @param p_NamespaceURI namespace uri
	 * @param p_LocalName local name
	 * @param p_QName element qualified name
	 * @throws org.xml.sax.SAXException
	 */
	@Override
	public void endElement(String p_NamespaceURI, String p_LocalName, String p_QName) throws SAXException
	{
		if(m_EntityTag.equals(p_QName))
		{
			try
			{
				m_Entity.setDescription(m_Description.toString());
				m_Entity.setText(m_Body.toString());
				
				String t_Name = "";
				Class<? extends Grain> t_Class = null;

				String t_FQN = "";
				int t_Activity = 0;
				
				for(int f = 0; f < m_DependencyName.size(); f++)
				{
					t_Name = m_DependencyName.get(f);
					t_FQN = m_DependencyClass.get(f);
					
					// Type names are normalised. "Experiment" becomes
					// valviza.gpromskit.models.ExperimentPerformedEntity, "Process" becomes
					// valviza.gpromskit.models.ProcessEntity, and names already ending in
					// "Entity" are used unchanged.
					if(t_FQN.equals("Experiment"))
					{
						t_FQN = "ExperimentPerformed";
					}
					
					if(!t_FQN.endsWith("Entity"))
					{
						t_FQN = "valviza.gpromskit.models." + t_FQN + "Entity";
					}
					
	                t_Class = Class.forName(t_FQN).asSubclass(Grain.class);

					t_Activity = m_Activity.get(f);
					
					// A dependency whose class has no group in the project is logged and dropped.
					Group t_Group = m_Entity.getProject().getGroup(t_Class);
					
					if(t_Group == null)
					{
						Debug.warn("Could not find valid group for dependency on entity " + t_Name + " of type " + t_Class.getName());
					}
					else
					{
						// Dependency path has the form project:group:name.
						StringBuffer t_Dependency = new StringBuffer();
						
						// For example, project "Demo", group "Process" and name "Reactor" give
						// "Demo:Process:Reactor".
						t_Dependency.append(m_Entity.getProject().getName() + ":");
						t_Dependency.append(t_Group.getName() + ":");
						t_Dependency.append(t_Name);
						
						m_Entity.addDependency(t_Dependency.toString(), ActivityType.fromInt(t_Activity));
					}
				}
			}
			catch(ClassNotFoundException ex)
			{
				// An unknown class stops the remaining dependencies, but the description and text
				// are already set. The error is logged, not rethrown.
				Debug.caught(ex);
			}
		}
		
		// Every end tag, including Dependency and FileDependencies, returns to STATE_IN_ENTITY.
		m_State = STATE_IN_ENTITY;		
	}

	/**
	 * Character data.
	 * @param p_Buffer character buffer
	 * @param p_Offset offset
	 * @param p_Length length
	 * @throws org.xml.sax.SAXException
	 */
	@Override
	public void characters(char[] p_Buffer, int p_Offset, int p_Length) throws SAXException
	{
		switch(m_State)
		{
			case STATE_DESCRIPTION:
				m_Description.append(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_BODY:
				m_Body.append(p_Buffer, p_Offset, p_Length);
				break;
			default:
				break;				
		}
	}
}
