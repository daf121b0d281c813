/*
 * Maps value-table display settings in both directions between the unit specification's generated
 * UMSTableStyle, with its UMSTableBorder, and the editor's ValueTableStyle. On the UMS side,
 * colours are strings; they are turned into colour objects with ColourUtilities.parse and back
 * with ColourUtilities.toString. The border style is stored as text and read back with
 * NodeBorderModel.BorderStyle.valueOf.
 */
package valviza.gpromskit.unitspec.builder.valuetable;

import valviza.commonkit.models.NodeBorderModel;
import valviza.gpromskit.flowsheeting.ValueTableStyle;
import valviza.gpromskit.unitspec.UMSTableBorderBuilder;
import valviza.gpromskit.unitspec.UMSTableStyleBuilder;
import valviza.gpromskit.unitspec.gen.UMSTableBorder;
import valviza.gpromskit.unitspec.gen.UMSTableStyle;
import valviza.gpromskit.unitspec.gen.ValueTableTemplate;
import valviza.util.gui.ColourUtilities;

public class ValueTableConverter {
    
    /**
     * Converts a UMS to a new ValueTable Model.
     */
    public static final ValueTableStyle getValueTableStyle(ValueTableTemplate source) {
        // The result is created before the null check, so a null template still yields a usable
        // style carrying whatever defaults its constructor sets.
        ValueTableStyle style = new ValueTableStyle();
        
        if(source == null) {
            return style;
        }
        
        // Only a null template is guarded; the table style and its border are dereferenced
        // directly below, so a template passed in must carry both.
        UMSTableStyle umsStyle = source.getValueTableStyle();
        style.setOverrideDefaultFontSize(umsStyle.getOverrideDefaultFontSize());
        style.setAutoScale(umsStyle.getAutoScale());
        style.setBackgroundColour(ColourUtilities.parse(umsStyle.getBackgroundColour()));
        style.setDisplayingAttributeNames(umsStyle.getDisplayingAttributeNames());
        style.setDisplayingGridLines(umsStyle.getDisplayingGridLines());
        style.setDisplayingOriginIndicator(umsStyle.getDisplayingOriginIndicator());
        style.setDisplayingUnitsOfMeasurement(umsStyle.getDisplayingUnitsOfMeasurement());
        style.setFontSize(umsStyle.getFontSize());
        
        UMSTableBorder umsBorder = umsStyle.getBorder();
        // Border values are written into the border object the new style already holds rather than
        // replacing it with a new one.
        style.getBorder().setLineColour(ColourUtilities.parse(umsBorder.getLineColour()));
        style.getBorder().setShadowColour(ColourUtilities.parse(umsBorder.getShadowColour()));
        // valueOf throws IllegalArgumentException unless the stored string exactly matches a
        // BorderStyle constant name, case included.
        style.getBorder().setStyle(NodeBorderModel.BorderStyle.valueOf(umsBorder.getBorderStyle()));
        style.getBorder().setWidth(umsBorder.getWidth());
        
        return style;
    }
    
    /**
     * Builds a new UMSTableStyle from an editor style; the border is built first because the style
     * builder takes it as a finished object. Neither the style nor its border may be null. The
     * border style is written with toString, so converting the result back through
     * getValueTableStyle works only while that text equals the constant's name.
     */
    public static final UMSTableStyle getUMSTableStyle(ValueTableStyle style) {
        
        NodeBorderModel border = style.getBorder();
        UMSTableBorder umsBorder = new UMSTableBorderBuilder().
                                       borderStyle(border.getStyle().toString()).
                                       lineColour(ColourUtilities.toString(border.getLineColour())).
                                       shadowColour(ColourUtilities.toString(border.getShadowColour())).
                                       width(border.getWidth()).
                                       build();
        
        return new UMSTableStyleBuilder()
                   .autoScale(style.isAutoScale())
                   .backgroundColour(ColourUtilities.toString(style.getBackgroundColour()))
                   .border(umsBorder)
                   .displayingAttributeNames(style.isDisplayingAttributeNames())
                   .displayingGridLines(style.isDisplayingGridLines())
                   .displayingOriginIndicator(style.isDisplayingOriginIndicator())
                   .displayingUnitsOfMeasurement(style.isDisplayingUnitsOfMeasurement())
                   .fontSize(style.getFontSize())
                   .overrideDefaultFontSize(style.isOverrideDefaultFontSize())
                   .build();
    }

}
