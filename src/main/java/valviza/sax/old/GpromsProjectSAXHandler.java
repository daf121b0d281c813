package valviza.sax.old;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.DuplicateNameException;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.ParsableEntity;
import valviza.gpromskit.models.BinaryFileEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.LinkFileEntity;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;

/**
 * Parses GPROMS project XML file.
 */
public class GpromsProjectSAXHandler extends SAXHandler
{
	/**
	 * Description buffer.
	 */
	private StringBuffer m_Description = new StringBuffer();
	
	/**
	 * Project search list.
	 */
	private List<String> m_ProjectSearchList  = new ArrayList<String>();
	
	/**
	 * Reference to the project being handled.
	 */
	private GpromsProject m_Project = null;
	
	/**
	 * Handler used to parse entity.
	 */
	private SAXHandler m_EntityHandler = null;
	
	/**
	 * Tag used to represent this entity.
	 */
	private String m_ElementTag = "";
	
	/**
	 * Reference to entity being parsed.
	 */
	private Entity m_Entity = null;
	
	/**
	 * Initial state for SAX.
	 */
	private static final int STATE_INIT = 0;

	/**
	 * In an entity.
	 */
	private static final int STATE_IN_ENTITY = 1;
	
	/**
	 * Within the description.
	 */
	private static final int STATE_IN_DESCRIPTION = 2;
	
	/**
	 * Within the project.
	 */
	private static final int STATE_IN_PROJECT = 3;

	/**
	 * Within the search list.
	 */
	private static final int STATE_IN_SEARCHABLEPROJECTLIST = 4;

	/**
	 * Within a project entry.
	 */
	private static final int STATE_IN_SEARCHABLEPROJECT = 5;

	/**
	 * Process completed.
	 */
	private static final int STATE_FINISHED = 6;

	/**
	 * The current element is an element that is to be ignored.
	 */
	private static final int STATE_IN_IGNOREDELEMENT = 7;

	/**
	 * The state follows the nesting, from STATE_INIT through STATE_IN_PROJECT into the project's
	 * children. While in STATE_IN_ENTITY, all events go to m_EntityHandler.
	 */
	private int m_State = STATE_INIT;
	
	/**
	 * Constructor.
	 * @param p_Project project that XML file is being parsed into.
	 */
	public GpromsProjectSAXHandler(GpromsProject p_Project)
	{
		m_Project = p_Project;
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
		// Inside a skipped element, nested start tags are dropped until the end tag matching
		// m_ElementTag arrives.
		if(m_State == STATE_IN_IGNOREDELEMENT)
		{
			return;
		}
		
		if(m_State == STATE_IN_ENTITY)
		{
			// Every start tag inside an entity, at any depth, is passed to the entity's own
			// handler.
			m_EntityHandler.startElement(p_NamespaceURI, p_LocalName, p_QName, p_Attributes);
		}
		else if(p_QName.equals("GpromsProject") && m_State == STATE_INIT)
		{
			// Only format "1" is accepted. Any other value stops the parse.
			if(p_Attributes.getValue("format").equals("1"))
			{
				m_State = STATE_IN_PROJECT;
			}
			else
			{
				throw new SAXException("Incorrect version.");
			}
		}
		else if(p_QName.equals("Description") && m_State == STATE_IN_PROJECT)
		{
			m_State = STATE_IN_DESCRIPTION;
		}
		else if(p_QName.equals("SearchableProjectList") && m_State == STATE_IN_PROJECT)
		{
			m_State = STATE_IN_SEARCHABLEPROJECTLIST;
		}
		else if(p_QName.equals("SearchableProject") && m_State == STATE_IN_SEARCHABLEPROJECTLIST)
		{
			// The name attribute is stored as given, with no check for duplicates or absence.
			m_ProjectSearchList.add(p_Attributes.getValue("name"));
			m_State = STATE_IN_SEARCHABLEPROJECT; 
		}
		else
		{
			if(m_State == STATE_IN_PROJECT)
			{
				// These elements are skipped along with everything nested inside them.
				if(p_QName.equals("OptimisationParameter") || p_QName.equals("EstimationParameter"))
				{
					// These element are already handled with the additional information in the 
					// model. So, we can carry on.
					m_ElementTag = p_QName;
					m_State = STATE_IN_IGNOREDELEMENT;
					return;
				}
				
				Class<? extends Entity> entityClass = null;
				String entityName = null;
			
				try
				{
					// Most tags map to a class by name, e.g. "Process" becomes
					// valviza.gpromskit.models.ProcessEntity. "Experiment" is the exception.
					if(p_QName.equals("Experiment"))
					{
						entityClass = ExperimentPerformedEntity.class;
					}
					else
					{
						entityClass = Class.forName("valviza.gpromskit.models." + p_QName + "Entity").asSubclass(Entity.class);
					}

					entityName = p_Attributes.getValue("name");
					// The project creates and registers the entity. A name already in use raises
					// DuplicateNameException.
					m_Entity = m_Project.createGrain(entityName, entityClass);
					m_ElementTag = p_QName;
					m_EntityHandler = this.getSAXHandler(m_Entity);
					// The entity's own start tag is forwarded so the child handler records its
					// root tag. Without this, the child's endElement would never match and the
					// entity would stay empty.
					m_EntityHandler.startElement(p_NamespaceURI, p_LocalName, p_QName, p_Attributes);

					m_Project.setFileVersion(null);

					m_State = STATE_IN_ENTITY;
				}
				catch(ClassNotFoundException ex)
				{
					throw new SAXException("Unexpected element \"<" + p_QName + ">\".");
				}
				catch(DuplicateNameException ex)
				{
					throw new SAXException("Duplicate entity name " + entityName + ".");
				}
				catch(GrainCreationException ex)
				{
					throw new SAXException("Could not create entity: " + ex.getMessage());
				}
			}
			else
			{
				throw new SAXException("Unexpected element \"<" + p_QName + ">\".");
			}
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
		// A skipped element ends only on the end tag with the recorded name.
		if(m_State == STATE_IN_IGNOREDELEMENT && m_ElementTag.equals(p_QName))
		{
			m_State = STATE_IN_PROJECT;
			return;
		}
		
		if(m_State == STATE_IN_IGNOREDELEMENT)
		{
			return;
		}
		
		if(m_State == STATE_IN_ENTITY && m_ElementTag.equals(p_QName))
		{
			// The child handler finishes first, so the entity is fully set up before it is parsed.
			// For binary files, this also closes the backing file.
			m_EntityHandler.endElement(p_NamespaceURI, p_LocalName, p_QName);
			m_State = STATE_IN_PROJECT;
			
			if(m_Entity instanceof ParsableEntity)
			{
				try
				{
					// The entity is parsed on the Swing event thread. invokeAndWait blocks the SAX
					// parse until it finishes, and any failure, including interruption, ends the
					// parse.
					PSESwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							((ParsableEntity)m_Entity).parse(false);
						}
					});
				}
				catch(Exception exc)
				{
					throw new SAXException(exc);
				}
			}
			
			// Progress advances once per completed entity, and only if a StatusPanel is
			// registered.
			if(ServiceLocator.get(StatusPanel.class) != null)
			{
				ServiceLocator.get(StatusPanel.class).incrementProgress();
			}
		}
		else if(m_State == STATE_IN_ENTITY)
		{
			m_EntityHandler.endElement(p_NamespaceURI, p_LocalName, p_QName);
		}
		else if(p_QName.equals("GpromsProject") && m_State == STATE_IN_PROJECT)
		{
			m_State = STATE_FINISHED;
		}
		else if(p_QName.equalsIgnoreCase("Description") && m_State == STATE_IN_DESCRIPTION)
		{
			m_Project.setDescription(m_Description.toString());
			m_State = STATE_IN_PROJECT;
		}
		else if(p_QName.equals("SearchableProjectList") && m_State == STATE_IN_SEARCHABLEPROJECTLIST)
		{
			// The search list is handed to the project once, when the list element closes.
			m_Project.setProjectSearchList(m_ProjectSearchList.toArray(new String[m_ProjectSearchList.size()]));
			m_State = STATE_IN_PROJECT;
		}
		else if(p_QName.equals("SearchableProject") && m_State == STATE_IN_SEARCHABLEPROJECT)
		{
			m_State = STATE_IN_SEARCHABLEPROJECTLIST;
		}
		else
		{
			// Any end tag that does not fit the current state stops the parse.
			throw new SAXException("Unexpected end of element \"<" + p_QName + "/>\".");
		}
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
			case STATE_IN_ENTITY:
				m_EntityHandler.characters(p_Buffer, p_Offset, p_Length);
				break;
			case STATE_IN_DESCRIPTION:
				m_Description.append(p_Buffer, p_Offset, p_Length);
				break;
			// Text in project-level states other than Description, such as inside
			// SearchableProject, is discarded.
			default:
				break;
		}
	}
	
	/**
	 * Obtains a suitable SAXHandler for the entity.
	 * @param p_Entity entity.
	 * @return handler.
	 */
	private SAXHandler getSAXHandler(Entity p_Entity) throws SAXException
	{
		// Classes are matched exactly, so subclasses fall through to the document handler.
		if(p_Entity.getClass() == BinaryFileEntity.class)
		{
			try
			{
				return new BinaryFileEntitySAXHandler((BinaryFileEntity)p_Entity);
			}
			catch(IOException exc)
			{
				throw new SAXException(exc);
			}
		}
		else if(p_Entity.getClass() == MiscFileEntity.class)
		{
			return new MiscFileEntitySAXHandler((MiscFileEntity)p_Entity);
		}
		else if(p_Entity.getClass() == LinkFileEntity.class)
		{
			return new LinkFileEntitySAXHandler((LinkFileEntity)p_Entity);
		}
		else if(p_Entity.getClass() == ProcessEntity.class)
		{
			return new ProcessEntitySAXHandler((ProcessEntity)p_Entity);
		}
		else if(p_Entity.getClass() == VariableTypeEntity.class)
		{
			return new VariableTypeEntitySAXHandler((VariableTypeEntity)p_Entity);
		}
		else if(p_Entity.getClass() == SavedVariableSetEntity.class)
		{
			return new SavedVariableSetSAXHandler((SavedVariableSetEntity)p_Entity);
		}
		
		// If all else fails, just parse as a document.
		return new DocumentEntitySAXHandler((DocumentEntity)p_Entity);
	}
}
