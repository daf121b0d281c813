/*
 * Colour and thickness settings for drawing a connection type's ports and links, plus flags that
 * say whether those settings may be changed.
 */
package valviza.gpromskit.views.connectiontype;

import java.awt.Color;

/**
 * An abstraction of the style of a connection type.
 */
public interface ConnectionStyle
{
	public Color getPortColour();
	public void setPortColour(Color portColour);

	public Color getLinkColour();
	public void setLinkColour(Color linkColour);

	public int getLinkThickness();
	public void setLinkThickness(int linkThickness);

	public boolean isPortColourEditable();
	public boolean isEditable();
}
