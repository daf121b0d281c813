/*
 * Parses the XML element of a document entity. At the start tag it either creates the entity
 * through the factory, using the element's name and type attributes, or checks that the given
 * entity's class matches the type attribute. It then refuses versions newer than the entity
 * supports and registers delegates for the Description, Properties and Body children. Undo is
 * switched off while those delegates fill the entity. At the end tag it switches undo back on,
 * reports the parsed version to the entity and drops the delegates, so the next start tag
 * registers fresh ones.
 */
package valviza.commonkit.models;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.util.ErrorService;
import valviza.util.xml.DelegatingHandler;

public class DocumentEntityHandler extends DelegatingHandler {
    
    private EntityFactory m_Factory = null;
    private HandlerGroupResolver m_GroupResolver = null;
    
    private DocumentEntity m_Entity;
    /**
     * Holds -1 until a start tag is parsed, and is set back to -1 at each end tag.
     */
    private int m_ParsedVersion = -1;
    
    public DocumentEntityHandler(EntityFactory ef) {
        this(ef, null);
    }

    public DocumentEntityHandler(EntityFactory ef, HandlerGroupResolver hgr) {
        m_Factory = ef;
        m_GroupResolver = hgr;
    }
    
    /**
     * With no factory, the start tag only checks this entity's class name against the type
     * attribute and creates nothing.
     */
    public DocumentEntityHandler(DocumentEntity de) {
        m_Entity = de;
    }
    
    public void startDelegation(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = attributes.getValue("name");
        String type = attributes.getValue("type");
        
        if (name == null)
            throw new SAXException("No name given for entity with tag '" + qName + "'");
        
        if (type == null)
            throw new SAXException("No type given for " + qName + ": " + name);

        if (m_Factory != null) {
        	try {
				// A type that is not a Grain class (asSubclass) and a created grain that is not a
				// DocumentEntity both raise ClassCastException, which is reported as a
				// non-document type. With a resolver, the grain is created inside the resolver's
				// current group.
				if (m_GroupResolver == null)
					m_Entity = (DocumentEntity) m_Factory.createGrain(name, Class.forName(type).asSubclass(Grain.class));
				else
					m_Entity = (DocumentEntity) m_Factory.createGrain(m_GroupResolver.getCurrentGroup(), name, Class.forName(type).asSubclass(Grain.class));
			} catch (ClassCastException e) {
				throw new SAXException("Cannot create " + type + ": non-document type");
			} catch (ClassNotFoundException e) {
				throw new SAXException("Cannot create " + type + ": Unknown class");
			} catch (GrainCreationException e) {
				throw new SAXException("Cannot create " + type + ": \n" + e.getMessage());
			}
		} else
			if (!type.equals(m_Entity.getClass().getName()))
				throw new SAXException("Type mismatch parsing " + type + ": " + m_Entity.getClass().getName());
        
        m_ParsedVersion = getVersion(attributes);
        
        // Only a version newer than the entity's own is refused; equal and older versions load.
        if (m_ParsedVersion > m_Entity.getDocumentVersion()) {
            throw new IncompatibleVersionException("Document Entity", m_Entity.getDocumentVersion(), m_ParsedVersion);
        }
        
        addDelegate(DescriptionHandler.DESCRIPTION_TAG, new DescriptionHandler(m_Entity));
        addDelegate("Properties", new AttributeHandler(m_Entity));
        addDelegate("Body", new BodyHandler(m_Entity));
            
        // Undo is expected to be on when parsing starts. It stays off for the whole load and is
        // switched back on in endDelegation.
        ErrorService.errorIfFalse(m_Entity.isUndoEnabled());
        m_Entity.setEnableUndo(false);
    }

    @Override
    public void endDelegation(String uri, String localName, String qName) {
        m_Entity.setEnableUndo(true);
        m_Entity.documentLoaded(m_ParsedVersion);
        
        // Resets the parsed version; the entity stays available through getEntity.
        m_ParsedVersion = -1;
        
        removeAllDelegates();
    }
    
    public DocumentEntity getEntity() {
        return m_Entity;
    }
    
}
