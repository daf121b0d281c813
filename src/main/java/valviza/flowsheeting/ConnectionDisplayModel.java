/*
 * Derives the link colour and thickness to display and edit for one or more connections, merging
 * their values so that differing inputs can show as indeterminate. Each property has a type layer,
 * filled from connection types, and an override layer, filled from connections with custom
 * styling. An override flag chooses which layer the getters return. The constructor fills the type
 * defaults, then merges each connection's type, then merges the overrides, in that order. Setters
 * write the override layer and switch the flag on, and the tristate override states map onto
 * whether the flag is set or indeterminate.
 */
package valviza.flowsheeting;

import java.awt.Color;
import java.util.Arrays;

import valviza.commonkit.models.Project;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.views.connectiontype.OverridableConnectionStyle;
import valviza.util.Debug;
import valviza.util.MultiValue;
import valviza.util.gui.TristateCheckBox.State;

public final class ConnectionDisplayModel implements OverridableConnectionStyle {

    private final boolean m_Editable;
    /**
     * The flags default to TRUE, so with no merged values the getters read the override layer,
     * which then holds the type default.
     */
    private final MultiValue<Boolean> m_ColourOverridden = MultiValue.usingDefault(Boolean.TRUE), m_ThicknessOverridden = MultiValue.usingDefault(Boolean.TRUE);
    private Color m_PortColour;
    private MultiValue<Color> m_TypeColour;
    private MultiValue<Integer> m_TypeThickness;
    private MultiValue<Color> m_Colour;
    private MultiValue<Integer> m_Thickness;


    /**
     * The flowsheet and every connection must be non-null; the port may be null, and an empty
     * connection list is allowed.
     */
    public ConnectionDisplayModel(ModelEntity flowsheet, PortElement port, UnitConnection... connections) {
        if (flowsheet == null) {
            // unlike the other parameters, the port may be null.
            throw new NullPointerException();
        }
        if (Arrays.asList(connections).contains(null)) {
            throw new NullPointerException();
        }

        // Used when no connection type can be found: grey at thickness 1.
        Color defaultColour = Color.GRAY;
        int defaultThickness = 1;

            // first of all, determine the connection type from the port and the connections' ports
            // before going through the connections' own types
        final ConnectionTypeEntity type = getMostRelevantConnectionType(flowsheet.getProject(), port, connections);
        if (type != null) {
            defaultColour = type.getLinkColour();
            defaultThickness = type.getLinkThickness();
        }

        m_PortColour   = determinePortColour(flowsheet, port, connections);
        m_TypeColour   = MultiValue.usingDefault(defaultColour);
        m_TypeThickness = MultiValue.usingDefault(defaultThickness);
        mergeConnectionTypeProps(flowsheet, connections);

        // The override layer starts from the same default as the type layer; mergeOverrideProps
        // then replaces that default with custom values.
        m_Colour      = MultiValue.usingDefault(defaultColour);
        m_Thickness    = MultiValue.usingDefault(defaultThickness);
        mergeOverrideProps(flowsheet, connections);

        // Only editable when at least one connection was given, so a new connection's style model
        // is read-only.
        m_Editable   = connections.length > 0;
    }


    /**
     * The type of the port argument wins. Otherwise the loop checks each connection's resolved
     * point-1 port in turn and stops at the first non-null type.
     */
    private ConnectionTypeEntity getMostRelevantConnectionType(Project project, PortElement port, UnitConnection... connections) {
        ConnectionTypeEntity connType = null;
        if (port != null) {
            connType = port.getCType(project);
        }
        for (UnitConnection conn : connections) {
            if (connType != null) {
                break;
            }
            final PortElement port1 = conn.getPort1IfResolved();
            if (port1 != null) {
                connType = port1.getCType(project);
            }
        }
        return connType;
    }


    /**
     * Falls back from the port argument's non-null colour to the colour of the first connection
     * whose point-1 port is resolved, then to grey.
     */
    private Color determinePortColour(ModelEntity flowsheetModel, PortElement port, UnitConnection... conns) {
        if (port != null) {
            Color colour = port.getColour(flowsheetModel);
            if (colour != null) {
                return colour;
            }
        }
        for (UnitConnection conn : conns) {
            final PortElement port1 = conn.getPort1IfResolved();
            if (port1 != null) {
                return port1.getColour(flowsheetModel);
            }
        }
        return Color.GRAY;
    }


    private void mergeConnectionTypeProps(ModelEntity model, UnitConnection... conns) {
        for (UnitConnection conn : conns) {

                // take the connection type associated with the connection at hand.
                // If there is none, the default values stay.
            ConnectionTypeEntity cType = conn.getCType(model);

            // A connection without a type leaves the type layer as it was.
            if (cType != null) {
                m_TypeColour.merge(cType.getLinkColour());
                m_TypeThickness.merge(cType.getLinkThickness());
            }
        }
    }


    private void mergeOverrideProps(ModelEntity model, UnitConnection... conns) {
        for (UnitConnection conn : conns) {

            m_ColourOverridden.merge(conn.usesCustomColour());
            m_ThicknessOverridden.merge(conn.usesCustomThickness());

                // If a colour/thickness is overridden, merge it and also use it as the default value;
                // when the overridden values differ, the override state becomes indeterminate

            if (conn.usesCustomColour()) {
                Color colour = conn.getColour(model);
                m_Colour.merge(colour);
                // The default follows each custom value, so it ends up as the value of the last
                // connection that overrides.
                m_Colour.setDefault(colour);
                // Differing custom values force the flag to indeterminate, even when every
                // connection uses a custom colour.
                if (m_Colour.isIndeterminate()) {
                    m_ColourOverridden.setIndeterminate();
                }

            }
            if (conn.usesCustomThickness()) {
                int thickness = conn.getThickness(model);
                m_Thickness.merge(thickness);
                m_Thickness.setDefault(thickness);
                if (m_Thickness.isIndeterminate()) {
                    m_ThicknessOverridden.setIndeterminate();
                }
            }
        }
    }


    public Color getLinkColour() {
        // The flag selects the layer: the override value when it is TRUE, otherwise the type
        // value.
        return m_ColourOverridden.getValueOrDefault() ? m_Colour.getValueOrDefault() : m_TypeColour.getValueOrDefault();
    }

    public int getLinkThickness() {
        return m_ThicknessOverridden.getValueOrDefault() ? m_Thickness.getValueOrDefault() : m_TypeThickness.getValueOrDefault();
    }

    public Color getPortColour() {
        return m_PortColour;
    }


    /**
     * An explicit colour always switches the override on.
     */
    public void setLinkColour(Color colour) {
        m_Colour.setValue(colour);
        m_ColourOverridden.setValue(Boolean.TRUE);
    }


    public void setLinkThickness(int width) {
        m_Thickness.setValue(width);
        m_ThicknessOverridden.setValue(Boolean.TRUE);
    }


    /**
     * The port colour is fixed here, so this only logs a warning, matching isPortColourEditable
     * returning false.
     */
    public void setPortColour(Color colour) {
        Debug.warn("Invalid set port Colour on Graphical DisplayModel.");
    }


    public boolean isEditable() {
        return m_Editable;
    }


    public boolean isPortColourEditable() {
        return false;
    }


    /**
     * A flag that was never set reports CLEARED even though its default is TRUE. For example, with
     * no connections the result is CLEARED, so ConnectionDialog.createConnection passes a null
     * colour.
     */
    public State getLinkColourOverrideState() {
        if (!m_ColourOverridden.isValueSet()) {
            return State.CLEARED;
        } else if (m_ColourOverridden.isIndeterminate()) {
            return State.INDETERMINATE;
        } else {
            return m_ColourOverridden.getValueOrDefault() ? State.CHECKED : State.CLEARED;
        }
    }


    /**
     * Same mapping as the colour state, applied to the thickness flag.
     */
    public State getLinkThicknessOverrideState() {
        if (!m_ThicknessOverridden.isValueSet()) {
            return State.CLEARED;
        } else if (m_ThicknessOverridden.isIndeterminate()) {
            return State.INDETERMINATE;
        } else {
            return m_ThicknessOverridden.getValueOrDefault() ? State.CHECKED : State.CLEARED;
        }
    }


    public void setLinkColourOverrideState(State override) {
        switch (override) {
            case CHECKED: {
                m_ColourOverridden.setValue(Boolean.TRUE); // setting the colour already sets the override, but only on a set operation, not on an explicit programmatical override
                // Writing the current value or default back marks it as set, so a checked override
                // always holds a concrete colour.
                m_Colour.setValue(m_Colour.getValueOrDefault());
                break;
            }
            case CLEARED: {
                // Only the flag is turned off; the override value is kept and comes back if the
                // box is checked again.
                m_ColourOverridden.setValue(Boolean.FALSE);
                break;
            }
            case INDETERMINATE: {
                m_ColourOverridden.setIndeterminate();
                break;
            }
        }
    }


    public void setLinkThicknessOverrideState(State override) {
        switch (override) {
            case CHECKED: {
                m_ThicknessOverridden.setValue(Boolean.TRUE); // setting the thickness already sets the override, but only on a set operation, not on an explicit programmatical override
                // As with colour, this stores a concrete thickness behind a checked override.
                m_Thickness.setValue(m_Thickness.getValueOrDefault());
                break;
            }
            case CLEARED: {
                m_ThicknessOverridden.setValue(Boolean.FALSE);
                break;
            }
            case INDETERMINATE: {
                m_ThicknessOverridden.setIndeterminate();
                break;
            }
        }
    }


    /**
     * Reports differing only for the active layer, and only when that layer has a value and it is
     * indeterminate.
     */
    public boolean isLinkColourDiffering() {
        return m_ColourOverridden.getValueOrDefault() ?
                (m_Colour.isValueSet() && m_Colour.isIndeterminate()) :
                (m_TypeColour.isValueSet() && m_TypeColour.isIndeterminate());
    }


    /**
     * Same rule as colour, applied to the thickness layers.
     */
    public boolean isLinkThicknessDiffering() {
        return m_ThicknessOverridden.getValueOrDefault() ?
                (m_Thickness.isValueSet() && m_Thickness.isIndeterminate()) :
                (m_TypeThickness.isValueSet() && m_TypeThickness.isIndeterminate());
    }
}
