/*
 * Acts as a SAX delegate for elements that each carry a required key attribute. For each element
 * it turns the key into a GrainTab and asks the GrainTabResource for that tab's name on the given
 * Grain. The names build up across elements until endDelegation writes them as one string into the
 * grain's print selection.
 */
package valviza.gmb.print;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResource;
import valviza.util.xml.DelegatingHandler;

class ViewHandler extends DelegatingHandler
{
  private Grain m_Grain;
  private GrainTabResource m_GrainTabResource;
  private List<String> m_Views = new ArrayList<String>();
  private String m_Key;
  /**
   * Set once any element has been delegated, so the caller can tell whether the handler saw
   * anything.
   */
  private boolean m_HandlerCalled = false;

  public ViewHandler(Grain grain, GrainTabResource grainTabResource)
  {
    m_Grain = grain;
    m_GrainTabResource = grainTabResource;
  }

  public boolean handlerCalled()
  {
    return m_HandlerCalled;
  }

  @Override
  public void startDelegation(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    m_HandlerCalled = true;
    readAttributes(attributes);
    // Validation runs before the lookup, so a missing key fails as a SAXException instead of
    // reaching GrainTab.getTab with null.
    validateAttributes();
    tryToAddViewsToNode();
  }

  private void readAttributes(Attributes attributes)
  {
    m_Key = attributes.getValue("key");
  }

  private void validateAttributes()
    throws SAXException
  {
    if (m_Key == null) {
      throw new SAXException("Bad Node tag. Missing attribute: key");
    }
  }

  private void tryToAddViewsToNode() throws SAXException
  {
    try {
      addViewsToNode();
    }
    catch(NullPointerException e) {
      throw new SAXException(e.getMessage(), e);
    }
  }

  private void addViewsToNode()
  {
    GrainTab view = GrainTab.getTab(m_Key);
    String viewName = m_GrainTabResource.getTabName(m_Grain, view);
    m_Views.add(viewName);
  }

  @Override
  public void endDelegation(String uri, String localName, String qName)
    throws SAXException
  {
    // When no views were collected, the grain's existing print selection is left as it is.
    if (!m_Views.isEmpty()) {
      m_Grain.setPrintSelection(GmbPrintUtil.toViewListString(m_Views));
    }
  }
}
