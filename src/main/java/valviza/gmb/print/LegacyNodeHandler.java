package valviza.gmb.print;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabCompatibilitySupport;
import valviza.commonkit.models.GrainTabResource;
import valviza.util.xml.DelegatingHandler;

/**
 * Nodes in the legacy PrintSelection tag. This is the legacy version.
 */
class LegacyNodeHandler extends DelegatingHandler
{
   /********************************************************************************
    * VARIABLES
    ********************************************************************************/
   // Helpers
   private Grain m_ParentGrain=null;
   private GrainTabResource m_GrainTabResource=null;
   /**
    * This list is never cleared by cleanup, so it grows across every view node this instance
    * handles. Each view node's end sets the list collected so far.
    */
   private List<String> m_Views=new ArrayList<String>();

   // Keep track of local state
   protected String m_Name=null;
   private String m_Type=null;
   /**
    * Once set, this flag is never reset.
    */
   private boolean m_HandlerCalled=false;

   // Handlers for all delegation
   private LegacyNodeHandler m_ChildNodeHandler=null;

   /********************************************************************************
    * CONSTRUCTORS
    ********************************************************************************/
   public LegacyNodeHandler(Grain parentGrain, GrainTabResource grainTabResource)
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
      // name is required on every legacy Node. type is optional, and when absent the node is
      // treated as a grain.
      validateAttributes();

      if (isNodeOfTypeView())
      {
         addViewsToNodeOrThrow();
      }
      else
      {
         Grain grain=getChildGrainOrThrow();
         addHandlerForChildGrains(grain);
      }
   }

   /******************************************
    * readAttributes
    * ----------
    ******************************************/
   private void readAttributes(Attributes attrs)
   {
      m_Name=attrs.getValue(GmbPrintXMLTags.NAME_ATTR);
      m_Type=attrs.getValue(GmbPrintXMLTags.TYPE_ATTR);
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
    * isNodeOfTypeView
    * ----------
    ******************************************/
   private boolean isNodeOfTypeView()
   {
      return (m_Type != null && m_Type.equals(GmbPrintXMLTags.TYPE_VIEW_VALUE));
   }

   /******************************************
    * addViewsToNodeOrThrow
    * ----------
    ******************************************/
   private void addViewsToNodeOrThrow() throws SAXException
   {
      // One unknown pre-3.5 view name aborts the whole read with a SAXException.
      if (GrainTabCompatibilitySupport.isValidPre35TabName(m_Name))
      {
         m_Views.add(getViewNameFromLegacyName(m_Name));
      }
      else
      {
         throw new SAXException("Invalid view name: " + m_Name);
      }
   }

   /**
    * Return a new (string) name for an old view name.
    */
   private String getViewNameFromLegacyName(String name)
   {
      GrainTab view = GrainTabCompatibilitySupport.convertPre35TabNameToTabKey(name);
      // The old name is mapped to a tab key and then to the current tab name for the parent grain.
      return m_GrainTabResource.getTabName(m_ParentGrain, view);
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
      // The child handler's parent grain is the grain named by this node, so nested Nodes resolve
      // against it.
      m_ChildNodeHandler=new LegacyNodeHandler(grain, m_GrainTabResource);
      addDelegate(GmbPrintXMLTags.NODE_TAG, m_ChildNodeHandler);
   }

   /******************************************
    * endDelegation
    * ----------
    * Called when the node tag is ended, this handler is getting ready to shut down.
    ******************************************/
   public void endDelegation(String uri, String local, String qName)
      throws SAXException
   {
      // If views were found, they become the print selection of the parent grain
      if (isNodeOfTypeView() && m_Views.isEmpty() == false)
      {
         // Collected views replace the parent grain's selection, overriding the "false" set when
         // reading began.
         m_ParentGrain.setPrintSelection(GmbPrintUtil.toViewListString(m_Views));
      }
      else if (noChildNodeOrViewFound())
      {
         // This node was a parent node without any specified exceptions.
         setPrintSelectionForAllChildrenOfThisGrainToTrue();
      }

      // Cleanup
      cleanupResources();
   }

   /** See if child node or views were found */
   private boolean noChildNodeOrViewFound()
   {
      // Only the child node handler is checked, because legacy views arrive as Node elements
      // handled in this same instance.
      boolean childNodeFound=(m_ChildNodeHandler != null
                              && m_ChildNodeHandler.handlerCalled());

      return (childNodeFound == false);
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
      // This relies on m_ChildNodeHandler set in startDelegation. Its grain is the one this node
      // names, and that grain's subtree is selected.
      GmbPrintUtil.setPrintSelection(m_ChildNodeHandler.m_ParentGrain, Boolean.TRUE.toString(), true, true);
   }

   /******************************************
    * cleanupResources
    * ----------
    ******************************************/
   private void cleanupResources()
   {
      // Delete helpers
      m_ChildNodeHandler=null;
   }
}
