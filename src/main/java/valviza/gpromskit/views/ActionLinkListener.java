package valviza.gpromskit.views;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

public class ActionLinkListener implements HyperlinkListener
{
  private static final String ACTION = "action";

  @Override
  public void hyperlinkUpdate(HyperlinkEvent evt)
  {
    if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
    {
      return;
    }

    URL url = evt.getURL();
    if (url != null && "gmb".equals(url.getProtocol()))
    {
      String host = url.getHost();
      if (!ACTION.equals(host))
      {
        return;
      }

      String key = url.getPath().substring(1);
      Action action = ServiceLocator.get(ActionRegister.class).get(key);
      if (action != null)
      {
        // 1001 is the value of ActionEvent.ACTION_PERFORMED.
        action.actionPerformed(new ActionEvent(evt.getSource(), 1001, key));
      }
      return;
    }
  }
}
