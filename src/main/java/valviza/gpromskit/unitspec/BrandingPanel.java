/*
 * Lays out a main component with optional logos in three zones: a strip across the top, a column
 * on the left and a column on the right. Logos keep the order in which they were added. Each
 * change to the list re-sorts them into zones by alignment, rebuilds every zone and resizes the
 * top row to fit. The background colour goes either to the whole panel and the main component or
 * only to the top strip, depending on where the logos sit.
 */
package valviza.gpromskit.unitspec;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import valviza.gpromskit.unitspec.gen.Logo;
import valviza.gpromskit.unitspec.gen.types.Direction;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.PSEBox;

/**
 * Provides a panel with 3 zones, with the main component expanding to fill the available space.
 * Optionally places logo icons around this area and colours the background (all or north strip only).
 *
 */
public class BrandingPanel extends JPanel {

    private static final double GAP = 4;
    private static final int CUSTOM_ROW = 0;

    /** The logo zone to left of the dialog (vertical centering) */
    public static final int ZONE_LEFT = 0;

    /** The logo zone to top of the dialog (horizontal centering) */
    public static final int ZONE_TOP = 1;

    /** The logo zone to right of the dialog (vertical centering) */
    public static final int ZONE_RIGHT = 2;

    private final List<Logo> m_Logos = new ArrayList<Logo>();
    private final JComponent[] m_LogoZones = new JComponent[]{
            PSEBox.createVerticalBox(0.5f),
            PSEBox.createHorizontalBox(0.5f),
            PSEBox.createVerticalBox(0.5f)
    };
    private final String m_MainPanelConstraint;
    private JComponent m_MainComponent;
    private Color m_LogoBackground = null;


    /**
     * @param northOrSouth 1 = Absolute north, 5 = Absolute south
     */
    public BrandingPanel(int northOrSouth) {
        // Only 1 and 5 are accepted; any other value throws IllegalArgumentException.
        if (northOrSouth != 1 && northOrSouth != 5) {
            throw new IllegalArgumentException();
        }

        if (northOrSouth == 1) {
            // The columns are: left zone, an empty column of width 0, gap, main component, gap,
            // filler, right zone. Row 0 is the top strip, sized later by layoutLogos; row 1 holds
            // the main component and the side zones.
            setLayout(new TableLayout(new double[][]{
                    {TableLayout.PREFERRED, 0, GAP, TableLayout.PREFERRED, GAP, TableLayout.FILL, TableLayout.PREFERRED},
                    {CUSTOM_ROW, TableLayout.PREFERRED}
            }));
            m_MainPanelConstraint = "3, 1, l, t";
        } else {
            // Absolute south
            setLayout(new TableLayout(new double[][]{
                    {TableLayout.PREFERRED, TableLayout.FILL, GAP, TableLayout.PREFERRED, GAP, TableLayout.FILL, TableLayout.PREFERRED},
                    {CUSTOM_ROW, TableLayout.PREFERRED}
            }));
            // Unlike the north layout, column 1 also fills, so the main column sits between two
            // fillers and is centred, with the component aligned to the bottom.
            m_MainPanelConstraint = "3, 1, c, b";
        }

        add(m_LogoZones[ZONE_LEFT], "0, 1, 0, 1, l, t");
        // The top zone spans all seven columns of row 0.
        add(m_LogoZones[ZONE_TOP], "0, 0, 6, 0, f, t");
        add(m_LogoZones[ZONE_RIGHT], "6, 1, 6, 1, l, t");
    }


    public void setMainComponent(JComponent main) {
        // The previous main component is removed first, so cell 3,1 holds at most one main
        // component.
        if (m_MainComponent != null) {
            remove(m_MainComponent);
        }
        m_MainComponent = main;
        add(m_MainComponent, m_MainPanelConstraint);
        updateBackground();
        invalidate();
        validate();
    }


    public void removeAllLogos() {
        m_Logos.clear();
        layoutLogos();
        invalidate();
    }


    public void addLogo(Logo logo) {
        m_Logos.add(logo);
        layoutLogos();
        invalidate();
    }


    public void setLogoBackground(Color colour) {
        m_LogoBackground = colour;
        updateBackground();
    }


    public boolean isWholeBackgroundColoured() {
        // A west or east logo colours the whole panel. Otherwise a north-side logo limits the
        // colour to the top strip. With no logos at all, the whole panel is coloured.
        if (!getLogosForDirection(Direction.WEST).isEmpty() ||
                !getLogosForDirection(Direction.EAST).isEmpty()) {
            return true;
        }
        if (!getLogosForDirection(Direction.NORTHWEST).isEmpty() ||
                !getLogosForDirection(Direction.NORTH).isEmpty() ||
                !getLogosForDirection(Direction.NORTHEAST).isEmpty()) {
            return false;
        }
        return true;
    }


    private void layoutLogos() {
        for (int iPan = 0; iPan < m_LogoZones.length; iPan++) {
            m_LogoZones[iPan].removeAll();
        }
        // Left
        placeLogos(ZONE_LEFT, Direction.WEST);
        // Top
        placeLogos(ZONE_TOP, Direction.NORTHWEST);
        // The glue between the three groups pushes north-west logos to the left, north logos to
        // the middle and north-east logos to the right.
        m_LogoZones[ZONE_TOP].add(Box.createGlue());
        placeLogos(ZONE_TOP, Direction.NORTH);
        m_LogoZones[ZONE_TOP].add(Box.createGlue());
        placeLogos(ZONE_TOP, Direction.NORTHEAST);
        // Right
        placeLogos(ZONE_RIGHT, Direction.EAST);
        // top row dimension
        TableLayout layout = (TableLayout) getLayout();
        int topHeight = m_LogoZones[ZONE_TOP].getPreferredSize().height;
        // The gap is added only when the strip has content. Example: a top zone 32 pixels high
        // gives a row of 36, while an empty zone gives 0, so the strip takes no space.
        layout.setRow(CUSTOM_ROW, topHeight == 0 ? 0 : topHeight + GAP);
    }


    private void placeLogos(int zone, Direction direction) {
        List<Logo> logos = getLogosForDirection(direction);
        for (Logo logo : logos) {
            if (logo != null) {
                m_LogoZones[zone].add(createLogoLabel(logo));
            }
        }
    }


    private void updateBackground() {
        final Color topStripBackground;
        final Color allBackground;
        if (isWholeBackgroundColoured()) {
            topStripBackground = null;
            allBackground = m_LogoBackground;
        } else {
            topStripBackground = m_LogoBackground;
            allBackground = null;
        }
        setOpaque(true);
        // A null colour makes Swing use the parent's background for that component.
        setBackground(allBackground);
        if (m_MainComponent != null) {
            m_MainComponent.setOpaque(true);
            m_MainComponent.setBackground(allBackground);
            m_MainComponent.setForeground(ColourUtilities.getAutoForeground(allBackground));
        }
        m_LogoZones[ZONE_TOP].setOpaque(true);
        m_LogoZones[ZONE_TOP].setBackground(topStripBackground);
    }


    private List<Logo> getLogosForDirection(Direction direction) {
        final List<Logo> result = new ArrayList<Logo>();
        for (Logo logo : m_Logos) {
            if (logo.getAlign() == direction) {
                result.add(logo);
            }
        }
        return result;
    }


    private static JLabel createLogoLabel(Logo logo) {
        CachedIcon icon = CachedIcon.createHashReferenceOnly(logo.getId());
        // An icon that is missing or invalid is replaced by the error icon, with default
        // alignment.
        if (icon == null || !icon.isValid()) {
            return new JLabel(CachedIcon.ERROR_ICON);
        }
        JLabel label = new JLabel(icon);
        Direction align = logo.getAlign();
        // A missing alignment is treated as left, like west and north-west; north and any other
        // direction centre the icon.
        if (align == null || align == Direction.WEST || align == Direction.NORTHWEST) {
            label.setHorizontalAlignment(JLabel.LEFT);
        } else if (align == Direction.EAST || align == Direction.NORTHEAST) {
            label.setHorizontalAlignment(JLabel.RIGHT);
        } else {
            label.setHorizontalAlignment(JLabel.CENTER);
        }
        return label;
    }

}
