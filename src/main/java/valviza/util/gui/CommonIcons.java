/*
 * Loads a fixed set of small icons from one classpath folder when the class is first used, keeping
 * the URL of each and an Icon built from it. The URL fields are declared before the Icon fields,
 * and static fields start in textual order, so each getIcon call sees its URL already set.
 */
package valviza.util.gui;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class CommonIcons
{
  private static final String RESOURCE_DIR = "/valviza/util/resources/";

  public static final URL BULLET_ICON_URL = CommonIcons.getIconURL("BulletPoint.gif");
  public static final URL ERROR_ICON_URL = CommonIcons.getIconURL("ErrorSmall.gif");
  public static final URL INFO_ICON_URL = CommonIcons.getIconURL("InfoSmall.gif");
  public static final URL NONE_ICON_URL = CommonIcons.getIconURL("None.gif");
  public static final URL TRASH_ICON_URL = CommonIcons.getIconURL("TrashSmall.gif");
  public static final URL UPDATE_ICON_URL = CommonIcons.getIconURL("Spinner.gif");
  public static final URL WARNING_ICON_URL = CommonIcons.getIconURL("WarningSmall.gif");

  public static final Icon BULLET_ICON = CommonIcons.getIcon(BULLET_ICON_URL);
  public static final Icon ERROR_ICON = CommonIcons.getIcon( ERROR_ICON_URL );
  public static final Icon INFO_ICON = CommonIcons.getIcon( INFO_ICON_URL );
  public static final Icon NONE_ICON = CommonIcons.getIcon( NONE_ICON_URL );
  public static final Icon TRASH_ICON = CommonIcons.getIcon( TRASH_ICON_URL );
  public static final Icon UPDATE_ICON = CommonIcons.getIcon( UPDATE_ICON_URL );
  public static final Icon WARNING_ICON = CommonIcons.getIcon( WARNING_ICON_URL );

  private static final URL getIconURL( final String fileName )
  {
    // The folder path starts with a slash, so getResource looks it up from the classpath root, not
    // from this class's package; a missing file gives null.
    return CommonIcons.class.getResource(CommonIcons.RESOURCE_DIR + fileName);
  }

  private static final Icon getIcon( final URL url )
  {
    // A missing resource leaves both the URL and the icon field null, with no exception when the
    // class loads.
    if (null == url)
    {
      return null;
    }
    return new ImageIcon(url);
  }
}
