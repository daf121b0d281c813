/*
 * Reads a process entity back from XML through SAX by extending the document entity handler: once
 * delegation starts, nested GuardedBlocks elements go to a guarded-block handler, and Dependency
 * elements go to the handler created by the entity's dependency store.
 */
package valviza.gpromskit.models;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.DocumentEntityHandler;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.GuardedBlocksHandler;
import valviza.commonkit.models.HandlerGroupResolver;

public class ProcessEntityHandler extends DocumentEntityHandler
{
    public ProcessEntityHandler(EntityFactory factory)
    {
        super(factory);
    }

    public ProcessEntityHandler(EntityFactory factory, HandlerGroupResolver groupResolver)
    {
        super(factory, groupResolver);
    }

    public ProcessEntityHandler(ProcessEntity entity)
    {
        super(entity);
    }

    @Override
    public ProcessEntity getEntity()
    {
        // The cast assumes the entity held by the base handler is a ProcessEntity; any other type
        // raises ClassCastException.
        return (ProcessEntity) super.getEntity();
    }

    @Override
    public void startDelegation(String uri, String local, String qName, Attributes attrs)
    throws SAXException
    {
        super.startDelegation(uri, local, qName, attrs);

        // add the guarded blocks handler
        addDelegate("GuardedBlocks", new GuardedBlocksHandler(getEntity()));

        /* add dependency info handler */
        addDelegate("Dependency", getEntity().getDependencyHandler());
    }
}
