package valviza.gpromskit.flowsheeting;

import com.google.common.base.Objects;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Iterator;

import valviza.commonkit.models.NodeBorderModel;
import valviza.util.BoundProperties;
import valviza.util.gui.ColourUtilities;

/**
 * Display settings for a value table, each reported to listeners under its name constant. Any
 * property may be null, which after collate marks a value that differs between styles; such a
 * style is meant for apply.
 */
public class ValueTableStyle implements BoundProperties {
    public static final String DISPLAYING_UNITS_OF_MEASUREMENT = "displayingUnitsOfMeasurement";
    public static final String DISPLAYING_GRID_LINES = "displayingGridLines";
    public static final String DISPLAYING_ATTRIBUTE_NAMES = "displayingAttributeNames";
    public static final String DISPLAYING_ORIGIN_INDICATOR = "displayingOriginIndicator";    
    public static final String AUTO_SCALE = "autoScale";
    public static final String OVERRIDE_DEFAULT_FONT_SIZE = "overrideDefaultFontSize";
    public static final String FONT_SIZE = "fontSize";
    public static final String BACKGROUND_COLOUR = "backgroundColour";
    public static final String BORDER = "border";
    
    private Boolean displayingUnitsOfMeasurement;
    private Boolean displayingGridLines;
    private Boolean displayingAttributeNames;
    private Boolean displayingOriginIndicator;
    private Boolean autoScale;
    private Boolean overrideDefaultFontSize;
    private Integer fontSize;
    private Color backgroundColour;
    private NodeBorderModel border;
    
    /**
     * Listeners belong to this instance only; the copy constructor starts a new, empty listener
     * list.
     */
    private PropertyChangeSupport m_PropertyChangeSupport = new PropertyChangeSupport(this);
    
    /**
     * No arg constructor creating the Style with default values.
     */
    public ValueTableStyle() {
        displayingUnitsOfMeasurement = Boolean.TRUE;
        displayingGridLines = Boolean.TRUE;
        displayingAttributeNames = Boolean.TRUE;
        displayingOriginIndicator = Boolean.TRUE;
        autoScale = Boolean.FALSE;
        overrideDefaultFontSize = Boolean.FALSE;
        fontSize = 12;
        backgroundColour = ColourUtilities.TRANSPARENT_BLACK;
        border = new NodeBorderModel(NodeBorderModel.BorderStyle.DROP_SHADOW_BORDER, Color.BLACK, Color.BLACK, 4);
    }
    
    /**
     * Copy Constructor.
     * 
     * @param style the style to copy
     */
    public ValueTableStyle(ValueTableStyle style) {
        // Only values are copied, never listeners. Boolean, Integer and Color are immutable, so
        // sharing them is enough.
        displayingUnitsOfMeasurement = style.isDisplayingUnitsOfMeasurement();
        displayingGridLines = style.isDisplayingGridLines();
        displayingAttributeNames = style.isDisplayingAttributeNames();
        displayingOriginIndicator = style.isDisplayingOriginIndicator();
        autoScale = style.isAutoScale();
        overrideDefaultFontSize = style.isOverrideDefaultFontSize();
        fontSize = style.getFontSize();
        backgroundColour = style.getBackgroundColour();
        // The border is mutable and collateWith changes it in place, so it is copied; sharing it
        // would let collate alter the first input's border.
        border = new NodeBorderModel(style.getBorder());
    }
    
    public Boolean isDisplayingUnitsOfMeasurement() {
        return displayingUnitsOfMeasurement;
    }
    
    public void setDisplayingUnitsOfMeasurement(Boolean displaying) {
        Boolean oldValue = displayingUnitsOfMeasurement;
        displayingUnitsOfMeasurement = displaying;
        // PropertyChangeSupport sends no event when old and new are equal and non-null, so setting
        // the same value again is silent; null to null still fires.
        m_PropertyChangeSupport.firePropertyChange(DISPLAYING_UNITS_OF_MEASUREMENT, oldValue, displaying);
    }
    
    public Boolean isDisplayingGridLines() {
        return displayingGridLines;
    }
    
    public void setDisplayingGridLines(Boolean displaying) {
        Boolean oldValue = displayingGridLines;
        displayingGridLines = displaying;
        m_PropertyChangeSupport.firePropertyChange(DISPLAYING_GRID_LINES, oldValue, displaying);
    }
    
    public Boolean isDisplayingAttributeNames() {
        return displayingAttributeNames;
    }
    
    public void setDisplayingAttributeNames(Boolean displaying) {
        Boolean oldValue = displayingAttributeNames;
        displayingAttributeNames = displaying;
        m_PropertyChangeSupport.firePropertyChange(DISPLAYING_ATTRIBUTE_NAMES, oldValue, displaying);
    }
    
    public Boolean isDisplayingOriginIndicator() {
        return displayingOriginIndicator;
    }
    
    public void setDisplayingOriginIndicator(Boolean displaying) {
        Boolean oldValue = displayingOriginIndicator;
        displayingOriginIndicator = displaying;
        m_PropertyChangeSupport.firePropertyChange(DISPLAYING_ORIGIN_INDICATOR, oldValue, displaying);
    }
    
    /**
     * Returns true if the font size in the table is to be auto scaled to be as
     * large as possible without overlapping the cells.
     * 
     * @return true if auto scaling is used, false otherwise.
     */
    public Boolean isAutoScale() {
        return autoScale;
    }
    
    /**
     * Set whether auto scaling is used or not.
     * <p>
     * If set to false then default font sizes set for each attribute is used.
     * </p>
     * <p>
     * If this property is set to true then this will override any of the font sizes
     * that could be set for the attributes.
     * </p>
     * <p>
     * Note also that this does not set whether the default attribute font size is used,
     * it just controls whether the font is auto scaled to be as large as possible.
     * </p>
     * 
     * @param useAutoScale whether to auto scale the font
     */
    public void setAutoScale(Boolean useAutoScale) {
        Boolean oldValue = autoScale;
        autoScale = useAutoScale;
        m_PropertyChangeSupport.firePropertyChange(AUTO_SCALE, oldValue, useAutoScale);
    }
    
    /**
     * Returns true if a specified font size is to be used as default for all
     * attribute fonts, false if a default font size for each attribute is
     * to be used.
     */
    public Boolean isOverrideDefaultFontSize() {
        return overrideDefaultFontSize;
    }
    
    /**
     * Set whether to override the font size for all attributes or set to default font
     * sizes.
     * 
     * @param override whether to override the default font sizes
     */
    public void setOverrideDefaultFontSize(Boolean override) {
        Boolean oldValue = overrideDefaultFontSize;
        overrideDefaultFontSize = override;
        m_PropertyChangeSupport.firePropertyChange(OVERRIDE_DEFAULT_FONT_SIZE, oldValue, override);
    }
    
    /**
     * Returns the font size to use for the attributes, if not scaling.
     */
    public Integer getFontSize() {
        return fontSize;
    }
    
    /**
     * Sets the font size for attributes, clamped to the range 1 to 1638.
     * <p>
     * If not overriding the font size then the value given will be used as default values
     * for the attributes.
     * </p>
     * 
     * @param newFontSize the required font size
     */
    public void setFontSize(Integer newFontSize) {
        Integer oldValue = fontSize;
        if(newFontSize != null) {
            // Example: 2000 is stored as 1638, and 0 or -5 as 1. Null skips clamping and is stored
            // as is, meaning a mixed value.
            if(newFontSize > 1638)
                newFontSize = 1638;
            if(newFontSize < 1)
                newFontSize = 1;
        }
        fontSize = newFontSize;
        m_PropertyChangeSupport.firePropertyChange(FONT_SIZE, oldValue, newFontSize);
    }
    
    
    /**
     * Gets the background colour of the Table.
     * 
     * @return the background colour
     */
    public Color getBackgroundColour() {
        return backgroundColour;
    }
    
    /**
     * Set the background colour of the table.
     * <p>
     * The colour must be set to 0 or 255 alpha.
     * </p>
     * 
     * @param colour the required background colour
     */
    public void setBackgroundColour(Color colour) {
        // Only fully transparent or fully opaque colours are accepted; alpha 128, for example,
        // throws IllegalArgumentException. Null is allowed and means mixed after collation.
        if((colour != null) && 
            (colour.getAlpha() != 0) &&
            (colour.getAlpha() != 255))
                throw new IllegalArgumentException();
        Color oldValue = backgroundColour;
        backgroundColour = colour;
        m_PropertyChangeSupport.firePropertyChange(BACKGROUND_COLOUR, oldValue, colour);
    }
    
    /**
     * Returns the style of border to use for the table.
     * 
     * @return the border to use.
     */
    public NodeBorderModel getBorder() {
        return border;
    }

    @Override
    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        m_PropertyChangeSupport.addPropertyChangeListener(property, listener);
    }

    @Override
    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        m_PropertyChangeSupport.removePropertyChangeListener(property, listener);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_PropertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_PropertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    /**
     * Combines the styles in the collection into a new style. Properties that
     * are equal in all styles keep their value, the others are set to null.
     * 
     * @param styles the collection of styles to be merged.
     * @return the collated properties.
     */
    public static ValueTableStyle collate(Collection<ValueTableStyle> styles) {
        Iterator<ValueTableStyle> it = styles.iterator();
        // The collection must not be empty, or it.next() throws NoSuchElementException. The first
        // style is copied so it is not modified; a single style yields a plain copy.
        ValueTableStyle collated = new ValueTableStyle(it.next());
        while(it.hasNext())
            collated.collateWith(it.next());
        return collated;
    }
    
    /**
     * Finds the collation of this and another style.
     * Properties that differ from those of the other style are set to null.
     * 
     * @param other the style to collate with
     */
    public void collateWith(ValueTableStyle other) {
        // Fields are written directly, so no change events fire. Objects.equal treats two nulls as
        // equal, so a property already null stays null, and a null in other makes this one null.
        if(!Objects.equal(displayingUnitsOfMeasurement, other.displayingUnitsOfMeasurement))
            displayingUnitsOfMeasurement = null;
        if(!Objects.equal(displayingGridLines, other.displayingGridLines))
            displayingGridLines = null;
        if(!Objects.equal(displayingAttributeNames, other.displayingAttributeNames))
            displayingAttributeNames = null;
        if(!Objects.equal(displayingOriginIndicator, other.displayingOriginIndicator))
            displayingOriginIndicator = null;
        if(!Objects.equal(autoScale, other.autoScale))
            autoScale = null;
        if(!Objects.equal(overrideDefaultFontSize, other.overrideDefaultFontSize))
            overrideDefaultFontSize = null;
        if(!Objects.equal(fontSize, other.fontSize))
            fontSize = null;
        if(!Objects.equal(backgroundColour, other.backgroundColour))
            backgroundColour = null;
        
        // The border is not set to null; it collates itself in place against the other border.
        getBorder().collateWith(other.getBorder());
    }
    
    /**
     * Applies a the properties in the specified style to this style, but only
     * for the properties that are set (not null).
     * 
     * @param newStyle the style whose set properties are applied
     */
    public void apply(ValueTableStyle newStyle) {
        // Each value goes through its setter, so listeners are notified and the font clamping and
        // alpha check apply. A null property in newStyle leaves this style's value unchanged.
        if(newStyle.displayingUnitsOfMeasurement != null)
            setDisplayingUnitsOfMeasurement(newStyle.displayingUnitsOfMeasurement);
        if(newStyle.displayingGridLines != null)
            setDisplayingGridLines(newStyle.displayingGridLines);
        if(newStyle.displayingAttributeNames != null)
            setDisplayingAttributeNames(newStyle.displayingAttributeNames);
        if(newStyle.displayingOriginIndicator != null)
            setDisplayingOriginIndicator(newStyle.displayingOriginIndicator);
        if(newStyle.autoScale != null)
            setAutoScale(newStyle.autoScale);
        if(newStyle.overrideDefaultFontSize != null) {
            setOverrideDefaultFontSize(newStyle.overrideDefaultFontSize);
            // The font size is taken only when newStyle also overrides the default; with override
            // false its font size is ignored and this style keeps its own.
            if(newStyle.overrideDefaultFontSize && (newStyle.fontSize != null))
                setFontSize(newStyle.fontSize);
        }
        if(newStyle.backgroundColour != null)
            setBackgroundColour(newStyle.backgroundColour);
        
        border.apply(newStyle.border);
    }
}
