package valviza.util.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public final class ProgressUtils
{
  private ProgressUtils() {}
  
  /**
   * Display a visual indication that the current container of the control
   * is being updated.
   * 
   * @param comp    The control whose parent frame to indicate
   */
  public static FrameInfo showUpdateIndicator(Component comp)
  {
    // Returns null when the component is not showing or is not inside a JInternalFrame.
    // hideUpdateIndicator accepts that null, so callers can pass the result straight back.
    assert SwingUtilities.isEventDispatchThread();
    if (!comp.isShowing())
      return null;

    // Update icon of parent frame, if any
    //
    Container c = SwingUtilities.getAncestorOfClass(JInternalFrame.class, comp);
    if (c == null)
      return null;

    JInternalFrame iframe = (JInternalFrame)c;

    // The frame's current icon is saved before it is replaced, so hideUpdateIndicator can put it
    // back.
    FrameInfo frameInfo = new FrameInfo(iframe,iframe.getFrameIcon());
    iframe.setFrameIcon(CommonIcons.UPDATE_ICON);
    return frameInfo;
  }

  /**
   * Restore the icon of the frame that was returned from showing the update
   * indicator. If frameInfo is {@code null}, this function does nothing.
   *
   * @param frameInfo   The frame information returned by {@link #showUpdateIndicator(Component)}
   */
  public static void hideUpdateIndicator(FrameInfo frameInfo)
  {
    assert SwingUtilities.isEventDispatchThread();
    if(frameInfo==null)
    {
      return;
    }
    frameInfo.m_Frame.setFrameIcon(frameInfo.m_Icon);
  }

  /**
   * Token returned by showUpdateIndicator. Its fields are private, so only ProgressUtils reads
   * them.
   */
  public static final class FrameInfo
  {
    private JInternalFrame m_Frame;
    private Icon m_Icon;

    private FrameInfo(JInternalFrame frame, Icon icon)
    {
      m_Frame = frame;
      m_Icon = icon;
    }
  }
}
