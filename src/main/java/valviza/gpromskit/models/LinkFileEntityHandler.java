/*
 * Reads a link file entity element through SAX delegation. Built with a factory, and optionally a
 * group resolver, it creates the entity at element start from the "name" attribute. Built with an
 * entity, it fills that entity instead. startDelegation checks the version and then registers the
 * Description and Properties child handlers for the entity. endDelegation drops both the entity
 * and the delegates.
 */
package valviza.gpromskit.models;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.AttributeHandler;
import valviza.commonkit.models.DescriptionHandler;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.HandlerGroupResolver;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.util.xml.DelegatingHandler;

public class LinkFileEntityHandler extends DelegatingHandler
{
	public LinkFileEntityHandler(EntityFactory factory)
	{
		this(factory, null);
	}
	
	public LinkFileEntityHandler(EntityFactory factory,
			HandlerGroupResolver groupResolver)
	{
		m_Factory = factory;
		m_GroupResolver = groupResolver;
	}
	
	public LinkFileEntityHandler(LinkFileEntity entity)
	{
		m_Entity = entity;
	}
	
	public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException
	{
		int version = getVersion(attrs);
		// writeXML writes version 1, so only files written by a newer format are refused here.
		if(version > 1)
			throw new IncompatibleVersionException("Link File Entity", 1, version);
		
		if(m_Entity == null)
		{
			String name = attrs.getValue("name");
			try
			{
				// With a resolver, the entity is created inside the group that is current at this
				// point in the read.
				if(m_GroupResolver == null)
				{
					m_Entity = m_Factory.createGrain(name, LinkFileEntity.class);
				}
				else
				{
					m_Entity = m_Factory.createGrain(m_GroupResolver.getCurrentGroup(), 
						name, LinkFileEntity.class);
				}
			}
			catch(GrainCreationException exc)
			{
				throw new SAXException("Cannot create Link File Entity: " + exc.getMessage());
			}
		}
		addDelegate("Description", new DescriptionHandler(m_Entity));
		addDelegate("Properties", new AttributeHandler(m_Entity));
	}


	@Override
	public void endDelegation(String uri, String local, String qName) throws SAXException
	{
		// Clearing the entity makes the next element create its own grain instead of refilling
		// this one.
		m_Entity = null;
		removeAllDelegates();
	}
	
	private EntityFactory m_Factory;
	private HandlerGroupResolver m_GroupResolver = null;
	private LinkFileEntity m_Entity;
	public static final String TARGET_ATTR = "target";
}
