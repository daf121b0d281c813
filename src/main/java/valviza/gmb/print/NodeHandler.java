package valviza.gmb.print;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTabResource;
import valviza.util.xml.DelegatingHandler;

/**
 * Nodes in the PrintSelection tag.
 */
class NodeHandler extends DelegatingHandler
{
   /********************************************************************************
    * VARIABLES
    ********************************************************************************/
   // Helpers
   private Grain m_ParentGrain=null;
   private GrainTabResource m_GrainTabResource=null;
   private NodeHandler m_ChildNodeHandler=null;
   private ViewHandler m_ChildViewHandler=null;

   // Keep track of local state
   protected String m_Name=null;
   private boolean m_HandlerCalled=false;

   /********************************************************************************
    * CONSTRUCTORS
    ********************************************************************************/
   public NodeHandler(Grain parentGrain, GrainTabResource grainTabResource)
   {
      super();
      m_ParentGrain=parentGrain;
      m_GrainTabResource=grainTabResource;
   }

   /********************************************************************************
    * Methods
    ********************************************************************************/
   /******************************************
    * handlerCalled
    * ----------
    * returns true if a startElement method was called on the handler
    ******************************************/
   public boolean handlerCalled()
   {
      return (m_HandlerCalled);
   }

   /******************************************
    * startDelegation
    * ----------
    ******************************************/
   public void startDelegation(String uri, String local, String qName, Attributes attrs)
               throws SAXException
   {
      m_HandlerCalled=true;
      readAttributes(attrs);
      validateAttributes();

      // An unknown grain name aborts the read instead of being skipped.
      Grain grain=getChildGrainOrThrow();
      addHandlerForChildGrains(grain);
   }

   /******************************************
    * readAttributes
    * ----------
    ******************************************/
   private void readAttributes(Attributes attrs)
   {
      m_Name=attrs.getValue(GmbPrintXMLTags.NAME_ATTR);
   }

   /******************************************
    * validateAttributes
    * ----------
    ******************************************/
   private void validateAttributes() throws SAXException
   {
      if (m_Name == null)
      {
         throw new SAXException ("Bad " + GmbPrintXMLTags.NODE_TAG + " tag. Missing attribute: "
                  + GmbPrintXMLTags.NAME_ATTR);
      }
   }

   /******************************************
    * getChildGrainOrThrow
    * ----------
    ******************************************/
   private Grain getChildGrainOrThrow() throws SAXException
   {
      if (m_ParentGrain.hasChildWithName(m_Name))
      {
         return (m_ParentGrain.getChildByName(m_Name));
      }
      else
      {
         throw new SAXException("Bad " + GmbPrintXMLTags.NODE_TAG + " tag. Invalid grain name: " + m_Name);
      }
   }

   /******************************************
    * addHandlerForChildGrains
    * ----------
    ******************************************/
   private void addHandlerForChildGrains(Grain grain)
   {
      m_ChildNodeHandler=new NodeHandler(grain, m_GrainTabResource);
      // Both handlers are bound to the grain named by this node, not to m_ParentGrain.
      m_ChildViewHandler=new ViewHandler(grain, m_GrainTabResource);

      addDelegate(GmbPrintXMLTags.NODE_TAG, m_ChildNodeHandler);
      addDelegate(GmbPrintXMLTags.VIEW_TAG, m_ChildViewHandler);
   }

   /******************************************
    * endDelegation
    * ----------
    * Called when the node tag is ended, this handler is getting ready to shut down.
    ******************************************/
   public void endDelegation(String uri, String local, String qName)
      throws SAXException
   {
      // An empty Node is how the writer marks a fully selected grain, so its subtree is turned
      // back on here.
      if (noChildNodeOrViewFound())
      {
         // This node was a parent node without any specified exceptions.
         setPrintSelectionForAllChildrenOfThisGrainToTrue();
      }

      // Cleanup
      cleanupResources();
   }

   /** See if child nodes or views were found */
   private boolean noChildNodeOrViewFound()
   {
      boolean childNodeFound=(m_ChildNodeHandler != null
                              && m_ChildNodeHandler.handlerCalled());
      boolean childViewFound=(m_ChildViewHandler != null
                              && m_ChildViewHandler.handlerCalled());

      // A nested Node or a nested View each means the selection was given explicitly.
      return (childNodeFound == false
              && childViewFound == false);
   }

   /******************************************
    * setPrintSelectionForAllChildrenOfThisGrainToTrue
    * ----------
    * This node tag was not specified to specifically include or exclude something.
    * Instead, it was to be used as a way to group a set of children.  Turn on
    * printing for each of the children.
    ******************************************/
   private void setPrintSelectionForAllChildrenOfThisGrainToTrue()
   {
      // m_ChildNodeHandler is never null here because startDelegation always creates it before the
      // end. Its grain is the one this node names.
      GmbPrintUtil.setPrintSelection(m_ChildNodeHandler.m_ParentGrain, Boolean.TRUE.toString(), true, true);
   }

   /******************************************
    * cleanupResources
    * ----------
    ******************************************/
   private void cleanupResources()
   {
      // Get rid of handlers
      removeAllDelegates();

      // Delete children
      m_ChildNodeHandler=null;
      // Delegates and handlers are dropped so a sibling Node does not reuse the ones bound to this
      // grain.
      m_ChildViewHandler=null;
   }
}
