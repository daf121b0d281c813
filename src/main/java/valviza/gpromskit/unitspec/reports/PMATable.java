/*
 * Holds the display settings for a table of public model attributes: which attributes to show,
 * border and spacing, column alignments, alternating row colour, header and body fonts, column
 * titles and number format. It also holds an ordered list of per-attribute entries. Every field
 * starts at a default and every setter stores its value unchecked, except the number format, which
 * rejects null. Each Attribute pairs a data set descriptor with its own number format, and both
 * are required.
 */
package valviza.gpromskit.unitspec.reports;

import java.util.ArrayList;
import java.util.List;

import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.gpromskit.unitspec.reports.plot.DataSetDescriptor;
import valviza.gpromskit.unitspec.reports.plot.FontType;

public class PMATable
{
    /**
     * Used as the defaults for the table and column alignment fields; the setters still accept any
     * string.
     */
    public static final String LEFT         = "left";
    public static final String CENTER       = "center";
    public static final String RIGHT        = "right";

    /**
     * Selector values for m_PmasToDisplay, whose default is SPECIFIED; setPmasToDisplay stores any
     * string, not only these.
     */
    public static final String ALL          = "all";
    public static final String VARIABLES    = "variables";
    public static final String PARAMETERS   = "parameters";
    public static final String SPECIFIED    = "specified";

    private String              m_PmasToDisplay = SPECIFIED;

    /**
     * Defaults are border 1, line thickness 0 and cell spacing 1; there is no range check, so
     * negative values are stored as given.
     */
    private int                 m_Border = 1;
    private int                 m_LineThickness = 0;
    private int                 m_CellSpacing = 1;

    private boolean             m_DisplayUnits = true;

    private String              m_TableAlign = LEFT;
    private String              m_HeaderAlign = CENTER;
    private String              m_PMANameAlign = LEFT;
    private String              m_PMAValueAlign = RIGHT;
    private String              m_UnitsAlign = LEFT;

    /**
     * Alternating row colour is on by default, with the colour held as a hex RGB string.
     */
    private boolean             m_AltBGColourMode = true;
    private String              m_AltBGColour = "#DEEFEE";

    /**
     * Null until a setter is called, so callers of the font getters must handle null.
     */
    private FontType            m_HeaderFont = null;
    private FontType            m_BodyFont = null;

    private String              m_PMAColTitle = "Name";
    /**
     * The default contains the literal text $t, which this class stores unchanged.
     */
    private String              m_ValueTitle = "Value at time $t";
    private String              m_UnitsTitle = "Units";

    /**
     * Never null, because it starts at USE_DEFAULT and setNumberFormat rejects null.
     */
    private PSENumberFormat     m_NumberFormat = PSENumberFormat.USE_DEFAULT;


    /**
     * Final and created empty. attributes() returns this list itself, so callers add and remove
     * entries in place, and entries keep the order they were added.
     */
    private final List<Attribute> m_Attributes = new ArrayList<>();

    public String getPmasToDisplay()
    {
        return m_PmasToDisplay;
    }

    public void setPmasToDisplay(String pmasToDisplay)
    {
        this.m_PmasToDisplay = pmasToDisplay;
    }

    public int getBorder()
    {
        return m_Border;
    }

    public void setBorder(int border)
    {
        this.m_Border = border;
    }

    public int getLineThickness()
    {
        return m_LineThickness;
    }

    public void setLineThickness(int lineThickness)
    {
        this.m_LineThickness = lineThickness;
    }

    public int getCellSpacing()
    {
        return m_CellSpacing;
    }

    public void setCellSpacing(int cellSpacing)
    {
        this.m_CellSpacing = cellSpacing;
    }

    public boolean isDisplayUnits()
    {
        return m_DisplayUnits;
    }

    public void setDisplayUnits(boolean displayUnits)
    {
        this.m_DisplayUnits = displayUnits;
    }

    public String getTableAlign()
    {
        return m_TableAlign;
    }

    public void setTableAlign(String tableAlign)
    {
        this.m_TableAlign = tableAlign;
    }

    public String getHeaderAlign()
    {
        return m_HeaderAlign;
    }

    public void setHeaderAlign(String headerAlign)
    {
        this.m_HeaderAlign = headerAlign;
    }

    public String getUnitsAlign()
    {
        return m_UnitsAlign;
    }

    public void setUnitsAlign(String unitsAlign)
    {
        this.m_UnitsAlign = unitsAlign;
    }

    public String getPMANameAlign()
    {
        return m_PMANameAlign;
    }

    public void setPMANameAlign(String pmaNameAlign)
    {
        this.m_PMANameAlign = pmaNameAlign;
    }

    public String getValueAlign()
    {
        return m_PMAValueAlign;
    }

    public void setValueAlign(String pmaValueAlign)
    {
        this.m_PMAValueAlign = pmaValueAlign;
    }

    public boolean isAltBGColourMode()
    {
        return m_AltBGColourMode;
    }

    public void setAltBGColourMode(boolean altBGColourMode)
    {
        this.m_AltBGColourMode = altBGColourMode;
    }

    public String getAltBGColour()
    {
        return m_AltBGColour;
    }

    public void setAltBGColour(String altBGColour)
    {
        this.m_AltBGColour = altBGColour;
    }

    public FontType getHeaderFont()
    {
        return m_HeaderFont;
    }

    public void setHeaderFont(FontType headerFont)
    {
        this.m_HeaderFont = headerFont;
    }

    public FontType getBodyFont()
    {
        return m_BodyFont;
    }

    public void setBodyFont(FontType bodyFont)
    {
        this.m_BodyFont = bodyFont;
    }

    public String getPMAColTitle()
    {
        return m_PMAColTitle;
    }

    public void setPMAColTitle(String pmaColTitle)
    {
        this.m_PMAColTitle = pmaColTitle;
    }

    public String getValueTitle()
    {
        return m_ValueTitle;
    }

    public void setValueTitle(String valueTitle)
    {
        this.m_ValueTitle = valueTitle;
    }

    public String getUnitsTitle()
    {
        return m_UnitsTitle;
    }

    public void setUnitsTitle(String unitsTitle)
    {
        this.m_UnitsTitle = unitsTitle;
    }

    public PSENumberFormat getNumberFormat()
    {
        return m_NumberFormat;
    }

    public void setNumberFormat(PSENumberFormat numberFormat)
    {
        // Throws instead of storing null, which keeps getNumberFormat from ever returning null.
        if (numberFormat == null)
        {
            throw new NullPointerException();
        }

        m_NumberFormat = numberFormat;
    }

    public List<Attribute> attributes()
    {
        return m_Attributes;
    }

    /**
     * Immutable pair with public final fields, read directly by users of the table.
     */
    public static class Attribute
    {
        public final DataSetDescriptor dsd;
        public final PSENumberFormat numberFormat;

        public Attribute(DataSetDescriptor dsd, PSENumberFormat numberFormat)
        {
            // Both null checks throw NullPointerException, so every constructed instance has both
            // fields set.
            if (dsd == null)
            {
                throw new NullPointerException();
            }

            if (numberFormat == null)
            {
                throw new NullPointerException();
            }

            this.dsd = dsd;
            this.numberFormat = numberFormat;
        }
    }
}
