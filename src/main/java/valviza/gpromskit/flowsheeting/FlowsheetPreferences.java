package valviza.gpromskit.flowsheeting;

import java.awt.Color;
import java.awt.Font;

import valviza.userprefs.IUserPreferences;
import valviza.util.ServiceLocator;

/**
 * This class provides getter methods to access GPROMS Flowsheeting preferences.
 */
public class FlowsheetPreferences
{
    /**
     * Stored preference key for Font size
     */
    public static final String FONT_SIZE_PREFERENCE = "valviza.flowsheet.FontSize";
    /**
     * Stored preference key for Grid size
     */
    public static final String GRID_SIZE_PREFERENCE = "valviza.flowsheet.GridSize";
    /**
     * Stored preference key for Zoom to fit
     */
    public static final String ZOOM_TO_FIT_ON_RESIZE_PREFERENCE = "valviza.flowsheet.ZoomToFitOnResize";

    /**
     * Stored preference key for show severity level on nodes in Flowsheeting
     */
    public static final String UNIT_SEVERITY_BORDERS = "valviza.flowsheet.problems.unitSeverityBorders";
    /**
     * Stored preference key for default PMA reporting on Problems List
     */
    public static final String REPORT_DEFAULT_PMAS = "valviza.flowsheet.problems.reportDefaultPmas";
    /**
     * Stored preference key for validateHiddenPmas on Problems List
     */
    public static final String VALIDATE_HIDDEN_PMAS = "valviza.flowsheet.problems.validateHiddenPmas";
    /**
     * Stored preference key for showUmsWarningsInTopology on Problems List
     */
    public static final String SHOW_UMS_WARNINGS_IN_TOPOLOGY = "valviza.flowsheet.problems.showUmsWarningsInTopology";
    /**
     * Stored preference key for showing UMS Version Numbers for flowsheeting models.
     */
    public static final String SHOW_UMS_VERSION_NUMS = "valviza.flowsheet.showUmsVersionNums";

    /**
     * Stored preference key for default style for variable default value in flowsheeting UnitSpec.
     */
    public static final String UNIT_SPEC_DEFAULT_STYLE = "valviza.flowsheet.specification.defaultStyle";
    /**
     * Stored preference key for default colour for variable default value in flowsheeting UnitSpec.
     */
    public static final String UNIT_SPEC_DEFAULT_COLOUR = "valviza.flowsheet.specification.defaultColour";
    /**
     * Stored preference key for default style for normal value in flowsheeting UnitSpec.
     */
    public static final String UNIT_SPEC_NORMAL_STYLE = "valviza.flowsheet.specification.normalStyle";
    /**
     * Stored preference key for default colour for normal value in flowsheeting UnitSpec.
     */
    public static final String UNIT_SPEC_NORMAL_COLOUR = "valviza.flowsheet.specification.normalColour";

    /**
     * Used when no font size is stored. It lies between MIN_FONT_SIZE and MAX_FONT_SIZE, so the
     * clamping in getFontSize leaves it unchanged.
     */
    private static final int DEFAULT_FONT_SIZE = 14;
    /**
     * Used when no grid size is stored. Unlike the font size, getGridSize never clamps the grid
     * size.
     */
    private static final int DEFAULT_GRID_SIZE = 20;

    /**
     * Smallest allowed font size
     */
    public static final int MIN_FONT_SIZE = 1;
    /**
     * Largest allowed font size
     */
    public static final int MAX_FONT_SIZE = 1638;

    /**
     * The default style of the text used in flowsheeting UnitSpec for variables that have default values.
     */
    public static final int DEFAULT_STYLE_FOR_USD_DEFAULT_VALUES = Font.PLAIN;
    /**
     * The default style of the text used in flowsheeting UnitSpec for variables that do not have default values.
     */
    public static final int DEFAULT_STYLE_FOR_USD_NORMAL_VALUES = Font.PLAIN;
    /**
     * The default color of the text used in flowsheeting UnitSpec for variables that have default values.
     */
    public static final Color DEFAULT_COLOUR_FOR_USD_DEFAULT_VALUES = Color.BLUE;
    /**
     * The default color of the text used in flowsheeting UnitSpec for variables that do not have default values.
     */
    public static final Color DEFAULT_COLOUR_FOR_USD_NORMAL_VALUES = Color.BLACK;

    /**
     * This method returns the font size to use for graphics
     *
     * @return Font size between MIN_FONT_SIZE and MAX_FONT_SIZE
     */
    public static int getFontSize()
    {
        // The preferences service is looked up on every call and nothing is cached here, so a
        // changed preference is seen on the next call.
        int result = ServiceLocator.get(IUserPreferences.class).getInteger(FONT_SIZE_PREFERENCE, DEFAULT_FONT_SIZE);
        // The stored value is not trusted to be in range. For example, a stored 0 or -3 becomes 1,
        // a stored 5000 becomes 1638, and a stored 14 is returned as 14. Because MIN_FONT_SIZE is
        // below MAX_FONT_SIZE, the order of the two clamps does not change the result.
        result = Math.max(result, MIN_FONT_SIZE);    // Don't allow font sizes of <= 0
        result = Math.min(result, MAX_FONT_SIZE);    // or > MAX_FONT_SIZE
        return result;
    }

    /**
     * This method returns the grid size to use for graphics
     *
     * @return Grid size
     */
    public static int getGridSize()
    {
        // The stored value is returned as-is. A zero or negative grid size reaches the caller
        // unchanged, so callers must cope with it.
        return ServiceLocator.get(IUserPreferences.class)
            .getInteger(GRID_SIZE_PREFERENCE, DEFAULT_GRID_SIZE);
    }

    /**
     * This method should return a boolean setting whether the zoom-to-fit on resize option is on
     *
     * @return boolean setting for the zoom to fit on resize option
     */
    public static boolean isZoomToFitOnResize()
    {
        // If nothing is stored, zoom-to-fit on resize is off.
        return ServiceLocator.get(IUserPreferences.class).getBoolean(
            ZOOM_TO_FIT_ON_RESIZE_PREFERENCE, false);
    }

    /**
     * This method returns a setting for whether to report default PMAs for the Problems List
     * Will use the default value (false) if none has been explicitly set to the other value.
     */
    public static boolean shouldReportDefaultPmas()
    {
        return ServiceLocator.get(IUserPreferences.class).getBoolean(REPORT_DEFAULT_PMAS, false);
    }

    /**
     * This method returns a setting for whether to validate Hidden PMAs for the Problems List
     * Will use the default value (false) if none has been explicitly set to the other value.
     */
    public static boolean shouldValidateHiddenPmas()
    {
        return ServiceLocator.get(IUserPreferences.class).getBoolean(VALIDATE_HIDDEN_PMAS, false);
    }

    /**
     * This method returns a setting for whether to include UMS warnings in Topology for the Problems List
     * Will use the default value (false) if none has been explicitly set to the other value.
     */
    public static boolean shouldShowUmsWarningsInTopology()
    {
        return ServiceLocator.get(IUserPreferences.class).getBoolean(SHOW_UMS_WARNINGS_IN_TOPOLOGY, false);
    }

    /**
     * This method returns a setting for whether to include UMS Version labels on Flowsheeting canvas for loaded UMSs.
     * Will use the default value (false) if none has been explicitly set to the other value.
     */
    public static boolean shouldShowUmsVersionNums()
    {
        return ServiceLocator.get(IUserPreferences.class).getBoolean(SHOW_UMS_VERSION_NUMS, false);
    }

    /**
     * This method returns a setting used to set the text style in flowsheeting UnitSpec for variables that have
     * default values. The style is expected to be a style constant of {@link java.awt.Font}
     * If none is set, will return to default style.
     */
    public static int getUnitSpecDefaultFontStyle()
    {
        // The stored integer is not checked against the Font style constants. Any stored value,
        // including one that is not PLAIN, BOLD or ITALIC or a combination of them, is returned
        // unchanged.
        return ServiceLocator.get(IUserPreferences.class).getInteger(UNIT_SPEC_DEFAULT_STYLE, DEFAULT_STYLE_FOR_USD_DEFAULT_VALUES);
    }

    /**
     * This method returns a setting used to set the text color in flowsheeting UnitSpec for variables with default values.
     * If none is set, will return to default color
     */
    public static Color getUnitSpecDefaultFontColour()
    {
        // If no colour is stored, blue is returned. Normal values default to black, so default
        // values stand out from them.
        return ServiceLocator.get(IUserPreferences.class).getColor(UNIT_SPEC_DEFAULT_COLOUR, DEFAULT_COLOUR_FOR_USD_DEFAULT_VALUES);
    }

    /**
     * This method returns a setting used to set the text style in flowsheeting UnitSpec for variables that do not have
     * default values. The style is expected to be a style constant of {@link java.awt.Font}
     * If none is set, will return to default style.
     */
    public static int getUnitSpecNormalFontStyle()
    {
        // As with the default style, the stored integer is not checked against the Font style
        // constants.
        return ServiceLocator.get(IUserPreferences.class).getInteger(UNIT_SPEC_NORMAL_STYLE, DEFAULT_STYLE_FOR_USD_NORMAL_VALUES);
    }

    /**
     * This method returns a setting used to set the text color in flowsheeting UnitSpec for variables that do not have
     * default values.
     * If none is set, will return to default color
     */
    public static Color getUnitSpecNormalFontColour()
    {
        return ServiceLocator.get(IUserPreferences.class).getColor(UNIT_SPEC_NORMAL_COLOUR, DEFAULT_COLOUR_FOR_USD_NORMAL_VALUES);
    }

    /**
     * This method returns a setting for whether to use severity color banding for unit nodes on FS canvas.
     * Will use the default value (false) if none is set.
     */
    public static boolean areSeverityBordersEnabled()
    {
        // If nothing is stored, severity borders are off.
        return ServiceLocator.get(IUserPreferences.class).getBoolean(UNIT_SEVERITY_BORDERS, false);
    }

}
