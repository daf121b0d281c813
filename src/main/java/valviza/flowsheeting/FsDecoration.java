package valviza.flowsheeting;

import valviza.util.gui.CachedIcon;

/**
 * Represents additional information associated with an FsNode.
 */
public interface FsDecoration 
{
   /**
    * Size of one decoration cell. FsDecorationSet multiplies decoration counts by these constants
    * to size its bounds.
    */
   public static final int WIDTH = 16;
   public static final int HEIGHT = 16;
   
   /**
    * Declaration order matters, because decorations sort by this enum first: NW, then NE, SE, SW.
    */
   public enum DecorationLocationHint {NW, NE, SE, SW};
   public enum Orientation {HORIZONTAL, VERTICAL};
   
   /**
    * Get the key that represents this decoration.
    * @return The decoration key.
    */
   public String getDecorationKey();

   /**
    * Get the hint as to where the decoration should be placed.
    * @return The hint.
    */
   public DecorationLocationHint getLocationHint();
   
   /**
    * Priority for the order in which decorations are layed out.  Lower values come first.
    * @return The priority.
    */
   public int getLocationPriority();

   /**
    * Get the icon to display.
    * @return The icon.
    */
   public CachedIcon getIcon();
   
   /**
    * Get the tooltip text to be displayed by the element.
    * @param element The element.
    * @return The tooltip text.
    */
   public String getToolTipText(FsElement element);

}
