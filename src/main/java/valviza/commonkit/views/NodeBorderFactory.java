package valviza.commonkit.views;

import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

import valviza.commonkit.models.NodeBorderModel;
import valviza.util.gui.DropShadowBorder;

public
class NodeBorderFactory
{
    /**
     * Transforms a NodeBorderModel into a Swing border.
     * 
     * @param model The model to create a swing border for.
     * 
     * @return A swing Border, or null to represent no border.
     */
    public static Border
    createSwingBorder(final NodeBorderModel model)
    {
        // Turns each border style into the matching Swing border.
        switch (model.getStyle())
        {
            case DROP_SHADOW_BORDER:
                // The model width is passed to the border as an int.
                return new DropShadowBorder(model.getWidth().intValue(), model.getLineColour(), model.getShadowColour());

            case BEVEL_BORDER:
                // For a raised bevel, the highlight is the line colour on the outside with a
                // darker inner edge. The shadow is the shadow colour on the outside with a
                // brighter inner edge.
                return new SoftBevelBorder(SoftBevelBorder.RAISED, model.getLineColour(), model.getLineColour().darker(), model.getShadowColour(), model.getShadowColour().brighter());

            case NO_BORDER:
                // Callers must accept null, which means no border.
                return null;

            default:
                // Any style without a case above is rejected.
                throw new IllegalArgumentException("Invalid NodeBorderModel");
        }
    }
}
