package valviza.gmb.print;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.models.Project;
import valviza.util.xml.DelegatingHandler;

/**
 * Handle nodes from PrintSelection. Legacy tags (pre 3.5) are handled separately
 * from post-3.5 tags.
 */
public class PrintSelectionHandler extends DelegatingHandler
{
   /** The version that distinguishes the post-3.5 format */
   public static final int CURRENT_VERSION = 2;

   /********************************************************************************
    * VARIABLES
    ********************************************************************************/
   private Project m_Project;

   /********************************************************************************
    * PUBLIC METHODS
    ********************************************************************************/
   public PrintSelectionHandler(Project project)
   {
      m_Project=project;
   }

   /******************************************
    * startDelegation
    * ----------
    * Called in the middle of a startElement() method in order to allow
    * the handler to be ready to handle the next nested element.
    ******************************************/
   public void startDelegation(String uri, String local, String qName, Attributes attrs)
               throws SAXException
   {
      // Clear all print selections, then deselect all printable nodes until
      // the nested nodes specify otherwise
      GmbPrintUtil.setPrintSelection(m_Project, null, false, false);
      // After a full reset to null, only nodes with loaded views are set to "false". Nodes without
      // views stay null.
      GmbPrintUtil.setPrintSelection(m_Project, Boolean.FALSE.toString(), true, false);

      // Need to look through all the children delegating to a NodeHandler to
      // restore print selection state.
      addDelegateToHandleNodes(attrs);
   }
   
   /********************************************************************************
    * PRIVATE METHODS
    ********************************************************************************/
   /**
    * Add delegate for Nodes -- uses pre- or post-version as specified.
    */
   private void addDelegateToHandleNodes(Attributes attrs)
   {
      // get the saved version of the Printselection
      int version = getVersion(attrs);

      // Any version below 2 is read with the legacy handler. The writer adds no version attribute
      // for legacy output.
      if (version < CURRENT_VERSION)
      {
         addDelegate(GmbPrintXMLTags.NODE_TAG, new LegacyNodeHandler(m_Project, GrainTabResourceLocator.get()));
      }
      else
      {
         addDelegate(GmbPrintXMLTags.NODE_TAG, new NodeHandler(m_Project, GrainTabResourceLocator.get()));
      }
   }
}
