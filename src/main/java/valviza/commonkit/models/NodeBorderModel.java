package valviza.commonkit.models;

import com.google.common.base.Objects;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Arrays;

import valviza.util.HashUtils;

/**
 * Models the border on a Nameable component. The border can have one of the following styles:
 * <ul>
 * <li>Raised Bevel</li>
 * <li>Drop Shadow</li>
 * <li>No Border</li>
 * </ul>
 *
 * Depending on the style different properties are relevant. Only the relevant properties
 * should be used.
 *
 * Users of {@link NodeBorderModel} should subscribe to no more than
 * ({@link #STYLE}, {@link #LINE_COLOUR}, {@link #SHADOW_COLOUR}, {@link #WIDTH})
 *
 */
public class NodeBorderModel implements Serializable {

    /**
     * Only setWidth enforces these bounds. The constructors store width unchecked.
     */
    private static final int MIN_WIDTH = 0;
    private static final int MAX_WIDTH = 1000;

    /**
     * The currently selected border style.
     */
    private BorderStyle style;
    /**
     * The colouring for the border. Not relevant for no border.
     */
    private Color lineColour;
    /**
     * The colouring for the drop shadow. Not relevant for bevel or no border.
     */
    private Color shadowColour;
    /**
     * The width of the drop shadow. Not relevant for bevel or no border.
     */
    private Integer width;

    public static final String STYLE = "style";
    public static final String LINE_COLOUR = "lineColour";
    public static final String SHADOW_COLOUR = "shadowColour";
    public static final String WIDTH = "width";

    /**
     * The human-readable strings are for display and play no part in equality.
     */
    public static enum BorderStyle {

        NO_BORDER("None"),
        DROP_SHADOW_BORDER("Drop Shadow"),
        BEVEL_BORDER("Bevel");
        private String m_HumanReadableName;

        private BorderStyle(String humanReadableName) {
            m_HumanReadableName = humanReadableName;
        }

        public String getHumanReadableString() {
            return m_HumanReadableName;
        }
    }
    /**
     * This field is not transient, so it is serialised along with the model.
     */
    PropertyChangeSupport m_PropertyChangeSupport = new PropertyChangeSupport(this);

    public NodeBorderModel() {
        // Defaults to no border
        style = BorderStyle.NO_BORDER;
        // Default to black border
        lineColour = Color.BLACK;
        // Default to gray shadow
        shadowColour = Color.GRAY;
        // Default to width of 1
        width = 1;
    }

    /**
     * The constructor copies the four values only. Listeners registered on the source are not
     * carried over.
     */
    public NodeBorderModel(NodeBorderModel border) {
        this(border.getStyle(), border.getLineColour(), border.getShadowColour(), border.getWidth());
    }

    /**
     * No clamping or null checks happen here. Null fields are allowed and are how collateWith
     * marks mixed values.
     */
    public NodeBorderModel(BorderStyle style, Color lineColour, Color shadowColour, Integer width) {
        this.style = style;
        this.lineColour = lineColour;
        this.shadowColour = shadowColour;
        this.width = width;
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        m_PropertyChangeSupport.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        m_PropertyChangeSupport.removePropertyChangeListener(property, listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_PropertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_PropertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void setStyle(BorderStyle style) {
        BorderStyle oldStyle = this.style;
        this.style = style;
        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null.
        m_PropertyChangeSupport.firePropertyChange(STYLE, oldStyle, style);
    }

    public BorderStyle getStyle() {
        return style;
    }

    public void setLineColour(Color lineColour) {
        Color oldColour = this.lineColour;
        this.lineColour = lineColour;
        m_PropertyChangeSupport.firePropertyChange(LINE_COLOUR, oldColour, lineColour);
    }

    public Color getLineColour() {
        return lineColour;
    }

    public void setShadowColour(Color shadowColour) {
        Color oldColour = this.shadowColour;
        this.shadowColour = shadowColour;
        m_PropertyChangeSupport.firePropertyChange(SHADOW_COLOUR, oldColour, shadowColour);
    }

    public Color getShadowColour() {
        return shadowColour;
    }

    /**
     * Sets the width of the drop shadow. Also ensures that the width is within the values of MIN_WIDTH & MAX_WIDTH
     */
    public void setWidth(Integer width) {
        // Null passes through unclamped so that a mixed width can be stored. For example, -5
        // becomes 0 and 1500 becomes 1000.
        if (width != null) {
            if (width < MIN_WIDTH) {
                width = MIN_WIDTH;
            }

            if (width > MAX_WIDTH) {
                width = MAX_WIDTH;
            }
        }

        Integer oldWidth = this.width;
        this.width = width;
        m_PropertyChangeSupport.firePropertyChange(WIDTH, oldWidth, width);
    }

    public Integer getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NodeBorderModel that = (NodeBorderModel) o;

        // Arrays.equals compares element by element with equals and treats two nulls as equal.
        // Listeners are left out of equality.
        Object[] these = {style, lineColour, shadowColour, width};
        Object[] those = {that.style, that.lineColour, that.shadowColour, that.width};

        return Arrays.equals(these, those);
    }

    @Override
    public int hashCode() {
        // The hash uses the same four fields as equals, which keeps the two consistent.
        return HashUtils.hash(style, lineColour, shadowColour, width);
    }

    @Override
    public String toString() {
        // The property-change support is included only as its default object string.
        return "NodeBorderModel{"
               + "style=" + style
               + ", lineColour=" + lineColour
               + ", shadowColour=" + shadowColour
               + ", width=" + width
               + ", m_PropertyChangeSupport=" + m_PropertyChangeSupport
               + '}';
    }

    /**
     * Any property that differs from other becomes null, meaning mixed across a selection. No
     * change events fire, and other must not be null.
     */
    public void collateWith(NodeBorderModel other) {
        // Repeated calls fold several borders together. Once a field is null, it stays null unless
        // other is also null.
        if (!Objects.equal(this.style, other.style)) {
            style = null;
        }

        if (!Objects.equal(this.lineColour, other.lineColour)) {
            lineColour = null;
        }

        if (!Objects.equal(this.shadowColour, other.shadowColour)) {
            shadowColour = null;
        }

        if (!Objects.equal(this.width, other.width)) {
            width = null;
        }
    }

    /**
     * Applies the properties of another {@link NodeBorderModel} to this border if they differ from
     * null. Also only applies those properties that are actually relevant given the change in {@link BorderStyle}
     */
    public void apply(NodeBorderModel newBorder) {
        // A null style skips everything, including non-null colours and width. The style is set
        // first, so listeners see the new style before its dependent properties.
        if (newBorder.style != null) {
            setStyle(newBorder.style);

            // Drop shadow takes all three dependent properties, and its width still goes through
            // setWidth clamping.
            if (newBorder.style == BorderStyle.DROP_SHADOW_BORDER) {
                if (newBorder.lineColour != null) {
                    setLineColour(newBorder.lineColour);
                }
                if (newBorder.shadowColour != null) {
                    setShadowColour(newBorder.shadowColour);
                }
                if (newBorder.width != null) {
                    setWidth(newBorder.width);
                }
            }

            // Bevel takes only the line colour. NO_BORDER takes nothing beyond the style itself.
            if (newBorder.style == BorderStyle.BEVEL_BORDER) {
                if (newBorder.lineColour != null) {
                    setLineColour(newBorder.lineColour);
                }
            }
        }
    }
}
