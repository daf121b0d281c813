/*
 * Parses nested Group elements in an XML document by delegation. The constructor registers each
 * tag-to-delegate entry from the map. Each Group start rejects versions above CURRENT_VERSION,
 * registers a new GroupHandler that shares the same listener and delegates, and calls startGroup.
 * The matching end calls endGroup, so the listener receives balanced, properly nested calls.
 */
package valviza.gpromskit.models;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.XMLHandlerDelegate;

public class GroupHandler extends DelegatingHandler {

  public static final String GROUP_TAG = "Group";
  public static final int CURRENT_VERSION = 1;

  private Handler m_Listener;
  private Map<String, XMLHandlerDelegate> m_ChildDelegates;

  public GroupHandler(Handler listener, Map<String, XMLHandlerDelegate> childDelegates) {
    m_Listener = listener;
    m_ChildDelegates = childDelegates;
    for (String tag : childDelegates.keySet())
      addDelegate(tag, childDelegates.get(tag));
  }

  public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
    int thisVersion = getVersion(attrs);
    if (thisVersion > CURRENT_VERSION)
      throw new IncompatibleVersionException(GroupHandler.GROUP_TAG, CURRENT_VERSION, thisVersion);
    // A fresh handler for inner Group tags lets groups nest to any depth.
    addDelegate(GROUP_TAG, new GroupHandler(m_Listener, m_ChildDelegates));
    m_Listener.startGroup();
  }

  @Override
  public void endDelegation(String uri, String local, String qName) throws SAXException {
    m_Listener.endGroup();
  }

  public static interface Handler {

    void startGroup();

    void endGroup();

  }

}
