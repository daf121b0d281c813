/*
 * Builds the interface tab of a model editor: a scaled model icon with a coloured marker for each
 * port, icon and icon-size controls, and a name-sorted table of the model's ports with add,
 * edit/view and delete actions. The ModelEntity is the single source of ports; PortTableModel
 * reads it live through a TableSorter, and ModelIconPanel rebuilds one PortGraphic per port and
 * places each one at a fractional (0..1) offset inside the icon's bounds. Mouse input on the icon
 * writes the outer fields m_XOffset, m_YOffset, m_PortIndex and m_PortDragged, which the table
 * reads during a drag so the X and Y cells track the marker, and mouse release commits the offsets
 * to the model. The icon panel and the table model both register as listeners on the model when
 * built, and detach must be called to remove them when the view is discarded.
 */
package valviza.gpromskit.views;

import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.text.PlainDocument;

import valviza.commonkit.models.FileLocationsPreferences;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainUtilities;
import valviza.flowsheeting.FsPort;
import valviza.flowsheeting.FsPortDirection;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.controllers.PreviewReportAction;
import valviza.gpromskit.controllers.PreviewUsDialogAction;
import valviza.gpromskit.controllers.ShowUMSBuilderAction;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.CreatePortException;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.PublicInterfaceChangeEvent;
import valviza.gpromskit.models.PublicInterfaceListener;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.ThrowableUtilities;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ImageBrowser;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.TableMap;
import valviza.util.gui.TableSorter;

/**
 * The "interface" tab of the model editor.
 */
public class ModelInterfacePanel extends JPanel
                                 implements ListSelectionListener {

    /**
     * The various columns in the port table.
     */
    public static final int PORTBL_NAME_COL = 0;
    /**
     * Column indices are shared by the table model, the header tooltips and the cell editors.
     * getColumnCount returns 7 and isCellEditable tests PORTBL_XOFF_COL and PORTBL_YOFF_COL, so
     * renumbering a column means updating those places too.
     */
    public static final int PORTBL_TYPE_COL = 1;
    public static final int PORTBL_DIM_COL = 2;
    public static final int PORTBL_DIR_COL = 3;
    public static final int PORTBL_XOFF_COL = 4;
    public static final int PORTBL_YOFF_COL = 5;
    /**
     * PORTBL_PORTSET is the only column the constructor gives no preferred width, so it takes the
     * table's default width.
     */
    public static final int PORTBL_PORTSET = 6;

    /**
     * Shared scratch position as fractions of the icon bounds (0 = left/top, 1 = right/bottom),
     * written by findPort and calculateOffsets. The live drag position is read by the icon redraw,
     * by the table's X/Y cells and by the commit on mouse release.
     */
    private float m_XOffset = 0.0f;
    private float m_YOffset = 0.0f;
    /**
     * Index in m_PortGraphics of the port found by the last press or move, or -1. That list is
     * built in getPortElements order, so this is also an unsorted table-model row.
     */
    private int m_PortIndex = -1;
    /**
     * Set on the first drag step that reaches the table and cleared on release. While it is true,
     * getValueAt reports the live offsets instead of the stored ones for row m_PortIndex.
     */
    private boolean m_PortDragged = false;
    private ModelIconPanel m_PMIcon;
    private JComboBox m_SizeCombo;
    private ModelEntity m_Model;
    private PSESortableTable m_Table;
    private JButton m_EditBtn;
    /**
     * One button runs EditPortAction, which opens an edit or a view dialog. Its text switches
     * between these two labels with writability, in the constructor and in setEditable.
     */
    private static final String EDIT_LABEL = "Edit...";
    private static final String VIEW_LABEL = "View...";
    private JButton m_ShowUMSButton;


    /**
     * A component drawing the PM icon and associated port graphics.
     */
    private class ModelIconPanel extends JComponent
                                 implements PropertyChangeListener,
                                            PublicInterfaceListener {

        private CachedIcon m_Icon;
        /**
         * Built in the model's getPortElements order, so a position in this list matches the
         * unsorted row of PortTableModel.
         */
        private ArrayList<PortGraphic> m_PortGraphics = new ArrayList<PortGraphic>();
        /**
         * Keyed by port name for drawing and for port-set lookups. If two ports share a name, put
         * keeps only the later graphic, while the list holds both.
         */
        private HashMap<String,PortGraphic> m_PortGraphicsMap = new HashMap<String,PortGraphic>();
        /**
         * The graphic under the pointer. It is set on every press and every move, and while it is
         * non-null updatePortGraphics draws it at the shared offsets rather than its stored
         * position.
         */
        private PortGraphic m_CurrentPort = null;
        /*
         * The bounds of the icon (inside the panel).
         */
        private Rectangle m_Bounds = new Rectangle();


        /**
         * Find the port graphic, if any, under the given point.
         * @param pt  a location (in panel coordinates)
         * @return  the port graphic containing the point, or null
         */
        private PortGraphic findPort (Point pt)
        {
            // Scans in list order and returns the first marker that contains the point, so where
            // markers overlap the earlier port wins. On a hit it loads that port's stored offsets
            // into the shared fields and records its index, so the marker stays in place until a
            // drag computes new offsets. On a miss only the index is reset; the offsets keep their
            // last values.
            int i = 0;
            Iterator<PortGraphic> it = m_PortGraphics.iterator();
            while (it.hasNext()) {
                PortGraphic pg = it.next();
                if (pg.contains(pt)) {
                    m_XOffset = pg.getPort().getXOffset();
                    m_YOffset = pg.getPort().getYOffset();
                    m_PortIndex = i;
                    return pg;
                }
                i++;
            }
            m_PortIndex = -1;
            return null;
        }


        /**
         * Listener that handles mouse events on the ports' graphical elements.
         */
        private class GraphicalPortListener extends MouseInputAdapter {

            /**
             * Gates pressing, dragging, releasing and Control+clicking. mouseMoved does not check
             * it, so hovering still changes the cursor and selects table rows when the model is
             * read-only.
             */
            private boolean m_IsEnabled = true;


            public void setEnabled (boolean enabled)
            {
                m_IsEnabled = enabled;
            }


            @Override
            public void mouseClicked (MouseEvent evt)
            {
                if (!m_IsEnabled) return;
                /*
                 * If the user Control+clicks inside the icon then the selected
                 * port is moved to the clicked location. Clicks outside the
                 * icon are ignored.
                 */
                int row = m_Table.getSelectedRow();
                // The selected row is a view row. It is written through the table's own model (the
                // sorter), and nothing happens without Control or when the click lands outside the
                // icon bounds.
                if (( row >= 0 )
                        && ( evt.isControlDown() )) {
                    Point pt = evt.getPoint();
                    if (m_Bounds.contains(pt)) {
                        calculateOffsets(pt);
                        // X and Y are written as two separate setValueAt calls. Each one goes
                        // through PortTableModel.setValueAt, which updates only its own axis
                        // (passing -1 for the other) and marks the model modified.
                        m_Table.getModel().setValueAt(m_XOffset, row, PORTBL_XOFF_COL);
                        m_Table.getModel().setValueAt(m_YOffset, row, PORTBL_YOFF_COL);
                    }
                    return;
                }
            }


            @Override
            public void mousePressed(MouseEvent evt)
            {
                if (!m_IsEnabled) return;
                // Choosing the port on press makes the drag and release that follow act on it.
                // Pressing on empty space leaves m_CurrentPort null, so that drag moves nothing.
                m_CurrentPort = findPort(evt.getPoint());
            }


            @Override
            public void mouseReleased (MouseEvent evt)
            {
                // A press and release on a marker without dragging also recomputes the offsets
                // from the release point and writes them. Example: icon bounds x=20, w=200,
                // release at x=120 stores 0.5.
                if (!m_IsEnabled) return;
                if (m_CurrentPort != null) {
                    Point pt = evt.getPoint();
                    calculateOffsets(pt);
                    try {
                        // The location is committed with setModifiedWithoutParse, whereas a typed
                        // cell edit in setValueAt uses setModified.
                        m_Model.updatePortLocation(m_CurrentPort.getPort(),
                                                   m_XOffset, m_YOffset);
                        m_Model.setModifiedWithoutParse();
                    }
                    catch (valviza.gpromskit.models.CreatePortException exc) {
                        // A CreatePortException from the location update is reported in an error
                        // dialog, and nothing else is done.
                        PSEOptionPane.showMessageDialog(ModelInterfacePanel.this,
                                                        exc.getMessage(),
                                                        "Could not create port",
                                                        JOptionPane.ERROR_MESSAGE);
                    }
                }
                // Cleared on every release, even after a failed update, so the X/Y cells go back
                // to showing the model's values.
                m_PortDragged = false;
            }


            @Override
            public void mouseMoved (MouseEvent evt)
            {
                // This also runs when editing is disabled. It replaces m_CurrentPort on every
                // move, which ends the effect of the last press once the pointer moves without a
                // button held.
                m_CurrentPort = findPort(evt.getPoint());
                if (m_CurrentPort == null) {
                    setCursor(Cursor.getDefaultCursor());
                }
                else {
                    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                    // Select the corresponding row in the table
                    int row = getRowForPort(m_CurrentPort.getPort().getName());
                    // Reports through ErrorService when no table row matches the marker's port.
                    // The bounds check after it still guards setRowSelectionInterval.
                    ErrorService.errorIfFalse(row != -1);
                    if (( row >= 0 ) && (row < m_Table.getRowCount())) {
                        m_Table.setRowSelectionInterval(row, row);
                    }
                }
            }


            @Override
            public void mouseDragged (MouseEvent evt)
            {
                if (!m_IsEnabled) return;

                // If we have a port, calculate its new position.
                if (m_CurrentPort != null) {
                    Point pt = evt.getPoint();
                    // The shared offsets now hold the pointer position, clamped to 0..1. Nothing
                    // is written to the model until release.
                    calculateOffsets(pt);
                    // Update the dragged port on the table too
                    if (( m_PortIndex >= 0 ) &&
                        ( m_PortIndex < m_Table.getRowCount() )) {
                        m_PortDragged = true;
                        // The event is fired on the inner PortTableModel because m_PortIndex is a
                        // model row, not a view row. The sorter's overridden tableChanged then
                        // re-indexes and re-sorts by the name column.
                        TableSorter sorter = m_Table.getModel();
                        AbstractTableModel tm =
                            (AbstractTableModel)sorter.getModel();

                        // preserve selection
                        int[] rows = m_Table.getSelectedRows();

                        tm.fireTableRowsUpdated(m_PortIndex,
                                                m_PortIndex);
                        if (rows.length == 1) {
                            m_Table.setRowSelectionInterval(rows[0], rows[0]);
                        }
                        else {
                            Debug.warn("Single row selection expected");
                        }
                    }
                    // The repaint runs updatePortGraphics, which draws the current port at the new
                    // shared offsets.
                    repaint();
                }
            }


            /**
             * Calculate the port location from a location inside the icon.
             * @param pt  a mouse location
             */
            private void calculateOffsets (Point pt) {
                // Converts the pointer to fractions of the icon bounds. Example: bounds x=20,
                // w=200 gives 0.25 for pt.x=70, and 1.15, clamped to 1.0, for pt.x=250. When
                // disabled, the previous offsets are left untouched.
                if (!m_IsEnabled) return;
                // Calculate the x,y offsets.
                m_XOffset = (float)( (pt.getX()-m_Bounds.getX())
                                     /m_Bounds.getWidth() );
                m_YOffset = (float)( (pt.getY()-m_Bounds.getY())
                                     /m_Bounds.getHeight() );
                // Constrain these into range.
                if ( m_XOffset < 0.0f ) {
                    m_XOffset = 0.0f;
                }
                else if ( m_XOffset > 1.0f ) {
                    m_XOffset = 1.0f;
                }
                if ( m_YOffset < 0.0f )
                    m_YOffset = 0.0f;
                else if ( m_YOffset > 1.0f )
                    m_YOffset = 1.0f;
            }

        }

        /**
         * A single instance serves as both the mouse listener and the motion listener, so its one
         * enabled flag controls both.
         */
        GraphicalPortListener m_PortListener = null;


        /**
         * Constructor accepting the icon.
         */
        public ModelIconPanel (CachedIcon icon) {
            // The outer constructor assigns m_Model before it builds this panel, and the steps
            // below depend on that. setIcon computes m_Bounds, and resetPortGraphics then hands
            // that same Rectangle to every PortGraphic.
            setIcon (icon);
            resetPortGraphics ();
            setBackground(ModelInterfacePanel.this.getBackground());
            m_PortListener = new GraphicalPortListener();
            addMouseListener(m_PortListener);
            addMouseMotionListener(m_PortListener);
            // Mouse editing starts enabled only when the model is writable. setEditable changes it
            // later.
            m_PortListener.setEnabled(m_Model.isWritable());
            // These registrations last until the outer detach removes them.
            m_Model.addPublicInterfaceListener (this);
            m_Model.addPropertyChangeListener (this);
            // Recomputes the icon bounds whenever the panel is resized, so markers placed by
            // fraction follow the scaled icon.
            addComponentListener(new ComponentAdapter () {
                @Override public void componentResized (ComponentEvent evt) {
                    setIconBounds();
                }
            });
        }


        /**
         * Set the icon used by this panel
         * @param icon the icon to set
         */
        public void setIcon (CachedIcon icon) {
            // The preferred size is the icon's natural size. The drawn size instead comes from
            // setIconBounds, which fits the icon to whatever space the layout provides.
            m_Icon = icon;
            setPreferredSize(new Dimension(m_Icon.getIconWidth(),
                                           m_Icon.getIconHeight() ));
            setIconBounds ();
            repaint ();
        }


        /**
         * Worked example: a 100x50 icon in a 300x200 panel gives width 290 and height 190, so
         * ratio = min(2.9, 3.8) = 2.9 and the scaled size is 290x145, placed at x=(300-290)/2=5,
         * y=(200-145)/2=27.
         */
        private void setIconBounds ()
        {
            /*
             * The icon's dimensions (if those aren't known because the icon
             * isn't loaded yet, assume 1x1, that way when the icon loads we
             * can rescale its size by simply re-calling this method.
             */
            float iw = Math.max(1, m_Icon.getIconWidth());
            float ih = Math.max(1, m_Icon.getIconHeight());

            /*
             * The size of the panel is as large as the parent can show it.
             * scrolling the model icon isn't a meaningful operation.
             */
            float width = Math.max(10, getWidth() - 10);
            float height = Math.max(10, getHeight() - 10);

            /*
             * Put the icon roughly into the centre of the panel. If the icon
             * is smaller than the panel, even taking into consideration the
             * 10-pixel margin we give it then the icon is centred. If the
             * icon is larger then we position it in the top-left.
             */
            float ratio = Math.min(width/iw, height/ih);
            int x, y;
            x = y = 0;
            int scaledWidth = (int)(iw*ratio);
            int scaledHeight = (int)(ih*ratio);
            if (scaledWidth < getWidth()) {
                x = (getWidth()-scaledWidth) / 2;
            }
            if (scaledHeight < getHeight()) {
                y = (getHeight()-scaledHeight)  / 2;
            }
            // The Rectangle object is updated in place rather than replaced. Each PortGraphic was
            // given this same object, and calculateOffsets measures against it.
            m_Bounds.setBounds(x, y, scaledWidth, scaledHeight);
            repaint();
        }


        /**
         * Update all port graphics in response to a change of geometry of the
         * icon.
         * @param bounds  the box in which to draw the icon
         */
        public void updatePortGraphics (Rectangle bounds)
        {
            // Called on every paint. The current port is placed at the shared offsets, which are
            // the live drag position or, after a hover, the stored values that findPort loaded;
            // every other port uses its own stored offsets.
            Iterator<PortGraphic> it = m_PortGraphics.iterator();
            while (it.hasNext()) {
                PortGraphic pg = it.next();
                if ( m_CurrentPort != null &&
                     pg == m_CurrentPort ) {
                    pg.setGraphic(bounds, m_XOffset, m_YOffset);
                }
                else {
                    pg.setGraphic( bounds );
                }
            }
        }


        /**
         * Reset the port graphics so that when the PM changes its port
         * definitions, or after we initialise the map, we have the correct
         * number of port graphics.
         */
        protected void resetPortGraphics ()
        {
            // Both collections are cleared so that deleted or renamed ports leave no stale
            // markers. Each port's colour comes from resolving its contents as a
            // ConnectionTypeEntity in the model's project, falling back to gray when that
            // resolution returns null.
            m_PortGraphics.clear();
            m_PortGraphicsMap.clear();
            for (PortElement port : m_Model.getPortElements()) {
                ConnectionTypeEntity connType = GrainReference
                        .resolve(m_Model.getProject(), port.getContents(), ConnectionTypeEntity.class);
                Color color = (connType == null) ? Color.gray : connType.getPortColour();
                PortGraphic graphic = new PortGraphic (port, m_Bounds, color);
                m_PortGraphics.add(graphic);
                m_PortGraphicsMap.put(port.getName(), graphic);
            }
        }


        /**
         * @see JComponent#paintComponent
         * @param graphics  the graphics context to draw with
         */
        @Override protected void paintComponent (Graphics graphics)
        {
            // Drawing happens on a copy of the Graphics, so the antialiasing hint and the port-set
            // stroke do not leak into other painting. The copy is disposed in finally.
            super.paintComponent(graphics);
            Graphics2D g = (Graphics2D)graphics.create();
            try {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);

                // Draw the icon.
                m_Icon.paintIcon(this, g, m_Bounds);
                updatePortGraphics(m_Bounds);
                // Draw the selected port set connections, if any
                int[] rows = m_Table.getSelectedRows();
                if (rows.length == 1) {
                    PortElement port = getPortAt(rows[0]);
                    String[] portSet = m_Model.getPortSet(port.getPortSet());
                    if (portSet.length > 1) {
                        drawPortSetConnections(g, portSet);
                    }
                }
                // Draw all port connectors over the top.
                Set<String> selectedPorts = new HashSet<String>();
                for (int row : rows) {
                    selectedPorts.add((String)m_Table.getValueAt(row, PORTBL_NAME_COL));
                }
                // Iterating the map draws each name once. HashMap order is unspecified, so which
                // of two overlapping markers ends up on top is not fixed.
                for (String portName : m_PortGraphicsMap.keySet()) {
                    PortGraphic pg = m_PortGraphicsMap.get(portName);
                    pg.draw(g, selectedPorts.contains(portName));
                }
            }
            catch (Exception e) {
                // Any exception during painting is logged and swallowed, so a bad port does not
                // break the rest of the Swing paint cycle.
                Debug.caught(e);
            }
            finally {
                g.dispose();
            }
        }


        /**
         * Draws a dashed gray spoke from each member's marker centre to the centre of the box
         * bounding all those centres, then a filled 8-pixel dot at that hub. Example: centres
         * (10,10) and (50,30) give the hub (30,20). Names without a graphic are skipped, and the
         * colour and stroke are restored because the ports are drawn afterwards with the same
         * Graphics.
         */
        protected void drawPortSetConnections (Graphics2D g2d, String[] portSet)
        {
            ErrorService.errorIfFalse(portSet.length > 1);
            Color foreground = g2d.getColor();
            Stroke stroke = g2d.getStroke();
            g2d.setColor(Color.GRAY);
            g2d.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL,
                                          1.0f, new float[] { 10.0f, 10.0f }, 0.0f));
            Rectangle bounds = null;
            ArrayList<Point> points = new ArrayList<Point>();
            for (int index = 0; index != portSet.length; index++) {
                PortGraphic graphic = m_PortGraphicsMap.get(portSet[index]);
                if (graphic != null) {
                    Point pt = graphic.getCentrePoint();
                    points.add(pt);
                    if (bounds == null) {
                        bounds = new Rectangle(pt);
                    }
                    else {
                        bounds.add(pt);
                    }
                }
            }
            assert bounds != null;
            int x = bounds.x + bounds.width/2;
            int y = bounds.y + bounds.height/2;
            for (Iterator<Point> pointIt = points.iterator(); pointIt.hasNext(); ) {
                Point pt = pointIt.next();
                g2d.drawLine(pt.x, pt.y, x, y);
            }
            g2d.fillOval(x-4, y-4, 8, 8);
            g2d.setStroke(stroke);
            g2d.setColor(foreground);
        }


        /***** INTERFACE PUBLIC INTERFACE LISTENER *****/

        @Override
        public void publicInterfaceChanged (PublicInterfaceChangeEvent evt)
        {
            // Markers are rebuilt only when the change event reports port modifications. Other
            // interface changes are ignored here.
            if (evt.hasPortModifications ()) {
                resetPortGraphics ();
                repaint ();
            }
        }

        public void setEditable (boolean flag)
        {
            // Only press, drag, release and Control+click follow this flag. Hover selection stays
            // active.
            m_PortListener.setEnabled(flag);
        }

        /**
         * Process property changes on the PM; handle changes in icon.
         */
        @Override
        public void propertyChange (PropertyChangeEvent evt) {
            String propertyName = evt.getPropertyName();
            // Only the "PMIcon" property is handled. Its new value is cast to CachedIcon and
            // applied, which recomputes the bounds and repaints.
            if (propertyName.equals("PMIcon")) {
                CachedIcon icon = CachedIcon.class.cast(evt.getNewValue());
                setIcon(icon);
            }
        }
    }


    /**
     * Static lazy-load of the shared image browser.
     */
    private static ImageBrowser getChooser()
    {
        // Reading the holder's field is what triggers its class initialisation, so a single
        // ImageBrowser is built on the first call, starting in the preferences' default directory,
        // and every panel shares it afterwards.
        return ImageBrowserHolder.chooser;
    }


    private static class ImageBrowserHolder {
        static final ImageBrowser chooser = new ImageBrowser(
                ServiceLocator.get(FileLocationsPreferences.class)
                        .getTransformedDefaultDirectory());
    }


    /**
     * Action class that brings up the "Select Icon" file chooser.
     */
    private AbstractAction m_ChooseIcon = new SelectIconChooser();

    private class SelectIconChooser extends AbstractAction {

        private static final String SELECT_ICON_TITLE = "Select icon";
        /**
         * 512 kB equals 1024*512 = 524288 bytes. A larger file triggers a warning with
         * Continue/Cancel rather than being rejected outright.
         */
        private static final int MAXIMUM_ICON_FILE_SIZE_KB = 512;

        public SelectIconChooser ()
        {
            super(SELECT_ICON_TITLE);
        }


        @Override
        public void actionPerformed(ActionEvent evt) {
            ImageBrowser chooser = getChooser();
            // refresh directory in case other nodes in this dir have changed
            // state/added/removed
            chooser.rescanCurrentDirectory();
            // Only the approve result changes the icon. Cancelling the browser leaves the model as
            // it was.
            int retval = chooser.showDialog(ModelInterfacePanel.this);
            if (retval == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFileEx();
                // A null selected file skips the size check, and the cached icon from the browser
                // is still applied. Any answer other than Continue aborts.
                if ((file != null) && (file.length() > (1024*MAXIMUM_ICON_FILE_SIZE_KB ))) {
                    int option = PSEOptionPane.showConfirmDialog(ModelInterfacePanel.this,
                            String.format("The icon file is larger than the recommended maximum (%d kB).",
                            MAXIMUM_ICON_FILE_SIZE_KB),
                            SELECT_ICON_TITLE, PSEOptionPane.CONTINUE_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    if (option != PSEOptionPane.CONTINUE_OPTION) {
                        return;
                    }
                }
                // change the icon of the model!
                m_Model.setPMIcon(chooser.getCachedIcon ());
            }
        }

    }


    /**
     * Action class that causes the given icon size to be set as the default.
     */
    private Action m_SelectIconSize = new AbstractAction () {
        @Override
        public void actionPerformed(ActionEvent evt) {
            // The combo's items are ModelEntity.PM_ICON_SIZE_NAMES, and the chosen name is passed
            // straight to the model.
            JComboBox cb = (JComboBox)evt.getSource();
            String name = (String)cb.getSelectedItem();
            m_Model.setPMIconSize(name);
        }
    };


    /**
     * Remove Icon action.
     */
    private Action m_RemoveIcon = new AbstractAction("Remove icon") {
        @Override
        public void actionPerformed(ActionEvent evt) {
            // Passing null tells the model the icon has been removed. Icon panel updates come only
            // through the model's property change events.
            m_Model.setPMIcon(null);
        }
    };


    /**
     * Add a new port from data entered in a dialog.
     */
    private Action m_AddNewPort = new AddPortAction();

    private class AddPortAction extends AbstractAction {

        public AddPortAction()
        {
            super("Add...");
        }


        /**
         * The model is parsed first so that the dialog sees current language and parameter
         * information. Any language error blocks creation before the dialog opens.
         */
        @Override
        public void actionPerformed(ActionEvent evt)
        {
            // parse to make sure we have latest language and parameter info
            m_Model.parse(false);
            if (m_Model.hasErrors(GrainProblemKind.LANGUAGE)) {
                PSEOptionPane.showMessageDialog(ModelInterfacePanel.this,
                                "Cannot edit ports while syntax errors exist in the language.",
                                "Cannot create port",
                                JOptionPane.ERROR_MESSAGE);
                return;
            }

            CreatePortDialog dialog = new CreatePortDialog(
                    m_Model,
                    getTopLevelAncestor(),
                    "Create Port",
                    m_Model.getPortSetNames());
            // A new port starts outside any port set.
            dialog.setPortSet("");
            dialog.setVisible(true);
            if (!dialog.wasCancelled()) {
                try {
                    // The insert and the parameter creation are grouped between startCompoundEdit
                    // and endCompoundEdit, and the finally block closes the group on every path
                    // out of the try, including failures.
                    m_Model.startCompoundEdit();
                    // Offsets 0,0 place the new port at the icon's top-left corner. The dimension
                    // kind becomes a boolean that is true only for DYNAMIC.
                    m_Model.insertPort(
                        new PortElement(dialog.getPortName(),
                                        dialog.getConnectionType(),
                                        dialog.getSubType(),
                                        dialog.getDirection(),
                                        0,
                                        0,
                                        null,
                                        null,
                                        null,
                                        dialog.getDimensions(),
                                        (dialog.getDimensionKind() ==
                                         FsPort.Dimensionality.DYNAMIC),
                                        dialog.getPortSet(),
                                        0,
                                        dialog.getConnectionRules()),
                        null);

                    /*
                     * Create model parameters as indicated in the dialog.
                     */
                    m_Model.getManipulator().createParameters(dialog.getParametersToCreate());
                }
                catch (valviza.gpromskit.models.CreatePortException exc) {
                    PSEOptionPane.showMessageDialog(ModelInterfacePanel.this,
                                            exc.getMessage(),
                                            "Could not create port",
                                            JOptionPane.ERROR_MESSAGE);
                }
                catch (ParseFailedException e) {
                    // A parse failure while creating parameters is only logged; no dialog is
                    // shown.
                    Debug.caught(e);
                }
                finally {
                    m_Model.endCompoundEdit("Add port");
                }
            }

            // The dialog is disposed whether it was cancelled or confirmed.
            dialog.dispose();
        }

    }


    /**
     * Edit selected port.
     */
    private Action m_EditPort = new EditPortAction();

    private class EditPortAction extends AbstractAction {

        public EditPortAction()
        {
            super("Edit...");
        }


        @Override
        public void actionPerformed(ActionEvent evt) {
            // The action does nothing unless exactly one row is selected. Model writability at the
            // time of the click decides between the edit dialog and the read-only view dialog.
            int[] rows = m_Table.getSelectedRows();
            if (rows.length != 1) {
                return;
            }
            if (m_Model.isWritable()) {
                showEditPortDialog(getPortAt (rows[0]));
            } else {
                showViewPortDialog(getPortAt (rows[0]));
            }
        }

    }


    private Action m_DeletePort = new DeletePortAction ();
    /**
     * Delete (remove) selected ports.
     **/
    public class DeletePortAction extends AbstractAction
    {

        public DeletePortAction ()
        {
            super("Delete");
        }


        @Override
        public void actionPerformed (ActionEvent evt)
        {
            // under hood selection is maintained for user so we are okay
            // here to get the ports and delete them. Underlying model
            // needs to be aware of this though
            int[] rows = m_Table.getSelectedRows();
            ArrayList<PortElement> ports = new ArrayList<PortElement> ();
            for (int index = rows.length; index != 0; index--) {
                PortElement port = getPortAt (rows[index-1]);
                ports.add (port);
            }
            deletePorts (ports);
        }
    }


    /**
     * The table-based view of the ports.
     */
    private class PortTableModel extends AbstractTableModel
                                 implements PublicInterfaceListener {

        /**
         * The registration is removed in detach, which reaches this instance through
         * getUnderlyingTableModel.
         */
        public PortTableModel ()
        {
            // The table model stays registered with the model until detach and reloads whenever
            // ports change.
            m_Model.addPublicInterfaceListener (this);
        }


        /**
         * Firing data-changed makes the sorter re-index and re-sort. repaint resolves to the outer
         * panel (a table model is not a component), which redraws the icon markers as well.
         */
        public void reload ()
        {
            fireTableDataChanged();
            repaint();
        }


        @Override
        public int getRowCount ()
        {
            // The row count is read live from the model, with no cache, so the table follows the
            // model's port list after every event.
            return m_Model.getPortElements().size();
        }


        @Override
        public String getColumnName (int column)
        {
            // Handle table columns.
            switch ( column ) {
                case PORTBL_NAME_COL:
                    return "Port";
                case PORTBL_TYPE_COL:
                    return "Connection type";
                case PORTBL_DIM_COL:
                    return "Dimensions";
                case PORTBL_DIR_COL:
                    return "Direction";
                case PORTBL_XOFF_COL:
                    return "X";
                case PORTBL_YOFF_COL:
                    return "Y";
                case PORTBL_PORTSET:
                    return "Port set";
            }
            throw new IllegalArgumentException("Invalid column");
        }


        @Override
        public int getColumnCount ()
        {
            // Seven columns, matching the constants PORTBL_NAME_COL (0) through PORTBL_PORTSET
            // (6).
            return 7;
        }


        @Override
        public boolean isCellEditable(int row, int column)
        {
            // Only the X and Y cells are editable, and only while the model is writable.
            if ( m_Model.isWritable() &&
                 (column == PORTBL_XOFF_COL || column == PORTBL_YOFF_COL)) return true;
            return false;
        }


        @Override
        public Object getValueAt (int row, int column)
        {
            try {
                // Any failure, such as a row index that no longer exists after ports change, is
                // logged with a short stack trace and shown as the "####" placeholder instead of
                // propagating.
                PortElement port = getPort(row);
                switch ( column ) {
                    case PORTBL_NAME_COL:
                        return port.getName();
                    case PORTBL_TYPE_COL:
                        return port.getPortTypeString();
                    case PORTBL_DIM_COL:
                        return port.getDimensionExpressionsAsString();
                    case PORTBL_DIR_COL:
                        return port.getDirection();
                    case PORTBL_XOFF_COL:
                        // During a drag the dragged row reports the live shared offset, so the
                        // cell tracks the marker before anything is committed.
                        if ( ( m_PortDragged ) && ( row == m_PortIndex ) )
                            return m_XOffset;
                        else
                            return port.getXOffset();
                    case PORTBL_YOFF_COL:
                        if ( ( m_PortDragged ) && ( row == m_PortIndex ) )
                            return m_YOffset;
                        else
                            return port.getYOffset();
                    case PORTBL_PORTSET:
                        return port.getPortSet();
                }

                throw new IllegalArgumentException("Invalid column");
            }
            catch (Exception e) {
                Debug.log("Table data not found: "+
                                  ThrowableUtilities
                                  .smallStackTrace(e, 10));
                return "####";
            }
        }


        @Override
        public void setValueAt(Object value, int row, int column)
        {
            // The value is parsed from its string form. Example: "0.75" in X calls
            // updatePortLocation(port, 0.75, -1). "1.5" is outside 0..1, so no location is set,
            // but setModified still runs. "abc" is ignored without any message.
            PortElement port = getPort(row);
            switch (column) {
            case PORTBL_XOFF_COL:
            case PORTBL_YOFF_COL:
                try {
                    float val = Float.parseFloat(value.toString());
                    if (val >= 0.0f && val <= 1.0) {
                        // Pass the value on to the model.
                        if (column == PORTBL_XOFF_COL) {
                            m_Model.updatePortLocation(port, val, -1);
                        }
                        else {
                            m_Model.updatePortLocation(port, -1, val);
                        }
                    }
                    m_Model.setModified();
                }
                catch (NumberFormatException exc) {
                }
                catch (valviza.gpromskit.models.CreatePortException exc) {
                    PSEOptionPane.showMessageDialog(ModelInterfacePanel.this,
                                            exc.getMessage(),
                                            "Could not modify port",
                                            JOptionPane.ERROR_MESSAGE);
                }
                break;

            default:
                // Only the X and Y columns accept values. Any other column throws.
                throw new IllegalArgumentException ("Invalid column");
            }
        }


        /**
         * The row is a model row, that is, a position in getPortElements, not a sorted view row.
         */
        protected PortElement getPort(int row)
        {
            return m_Model.getPortElements().get (row);
        }


        public void publicInterfaceChanged (PublicInterfaceChangeEvent evt)
        {
            // Reloads only when the event reports port modifications.
            if (evt.hasPortModifications ()) {
                reload ();
            }
        }

    };


    /**
     * Constructor accepting the parent model.
     */
    public ModelInterfacePanel (ModelEntity model) {
        // m_Model must be assigned before ModelIconPanel and PortTableModel are built, because
        // both register with it and read it. Edit and delete start disabled until a selection
        // enables them through valueChanged.
        super (new BorderLayout ());
        m_Model = model;

        m_AddNewPort.setEnabled(model.isWritable ());
        m_EditPort.setEnabled (false);
        m_DeletePort.setEnabled (false);
        // Create PM component
        m_PMIcon = new ModelIconPanel (m_Model.getCachedPMIcon ());

        // Create test US dialog and test report action
        Action showTestUS = new PreviewUsDialogAction (m_Model);
        final Action showTestReport = new PreviewReportAction (m_Model);
        // The enabler is handed the model's UMS document, and its update override sets the enabled
        // state of the two preview actions. It starts listening with this panel.
        UMSActionEnabler umsActionEnabler =
            new UMSActionEnabler (model.getUMSDocument()) {
                @Override
                protected void update () {
                    updateActionEnabledState (showTestUS,
                                              showTestReport);
                }
            };
        umsActionEnabler.startListening (this);

        // Grab combobox (we need to access the picked value directly)
        JComboBox dirs = new JComboBox (FsPortDirection.values());

        // Set document on the two text fields, the name and parent classes
        JTextField nameField = new JTextField();
        JTextField pclField = new JTextField();
        // The name editor's text field uses the model's grain-name document.
        nameField.setDocument (new GrainUtilities.GrainNameDocument());
        pclField.setDocument (new PlainDocument());

        // Initalise table editors.
        DefaultCellEditor nameEditor = new DefaultCellEditor (nameField);
        DefaultCellEditor dirEditor = new DefaultCellEditor (dirs);

        // Initialise the table.
        TableSorter sorter = new TableSorter (new PortTableModel ()) {
            @Override
            public void tableChanged (TableModelEvent e)
            {
                reallocateIndexes ();
                sortByColumn (0);
            }
        };
        sorter.sortByColumn (0);
        m_Table = new PSESortableTable(sorter);
        // Add a table header with a sensible tooltip
        JTableHeader header = new JTableHeader (m_Table.getColumnModel ()) {
                @Override
                public String getToolTipText (MouseEvent evt)
                {
                    // The column under the mouse is converted to its model index, so the X and Y
                    // tooltips stay on the right headers even if the columns are reordered.
                    int col =
                        m_Table.convertColumnIndexToModel(
                            getColumnModel().getColumnIndexAtX(evt.getPoint ().x));
                    if (col == PORTBL_XOFF_COL) {
                        return
                            "Horizontal placement of the port, in the range"
                            +" 0.0 (left) to 1.0 (right).";
                    }
                    if (col == PORTBL_YOFF_COL) {
                        return
                            "Vertical placement of the port, in the range"
                            +" 0.0 (top) to 1.0 (bottom).";
                    }
                    return super.getToolTipText (evt);
                }
            };
        m_Table.setTableHeader (header);
        m_Table.setRowSelectionAllowed (true);
        m_Table.setColumnSelectionAllowed (false);
        m_Table.setReadOnlyCellDisplay(PORTBL_TYPE_COL);
        m_Table.getColumnModel ().getColumn (PORTBL_NAME_COL)
                .setCellEditor (nameEditor);
        m_Table.getColumnModel ().getColumn (PORTBL_DIR_COL)
                .setCellEditor (dirEditor);
        // Sensible rowheight for our combobox (same height as combox editor)
        m_Table.setRowHeight ((int)Math.max
                              (m_Table.getRowHeight(),
                               dirs.getPreferredSize().getHeight()));

        m_Table.getSelectionModel ().addListSelectionListener (this);
        // A double-click opens the edit or view dialog through the same action as the button, but
        // only when exactly one row is selected.
        m_Table.addMouseListener (new MouseAdapter () {
            @Override
            public void mouseClicked (MouseEvent evt) {
                if (evt.getClickCount () == 2) { //open port
                    int[] rows = m_Table.getSelectedRows ();
                    if (rows.length != 1) return;
                    m_EditPort.actionPerformed
                    (new ActionEvent (m_Table, 0, null));
                }
            }
        });

        // Reasonable widths for the columns.
        TableColumnModel colMod = m_Table.getColumnModel ();
        colMod.getColumn(PORTBL_NAME_COL).setPreferredWidth (120);
        colMod.getColumn(PORTBL_TYPE_COL).setPreferredWidth (150);
        colMod.getColumn(PORTBL_DIM_COL).setPreferredWidth ( 120);
        colMod.getColumn(PORTBL_DIR_COL).setPreferredWidth ( 90);
        colMod.getColumn(PORTBL_XOFF_COL).setPreferredWidth (60);
        colMod.getColumn(PORTBL_YOFF_COL).setPreferredWidth (60);

        // Set the layout
        JPanel iconPanel = new JPanel(new GridBagLayout());
        Box actBox = Box.createHorizontalBox();
        JButton chooseIconBtn = new JButton(m_ChooseIcon);
        m_ChooseIcon.setEnabled (m_Model.isWritable ());
        actBox.add(chooseIconBtn);
        actBox.add(Box.createHorizontalStrut(6));
        actBox.add(Box.createHorizontalGlue());
        actBox.add (new JLabel("Icon size when added to topology diagrams:"));
        actBox.add(Box.createHorizontalStrut(10));
        m_SizeCombo = new JComboBox(ModelEntity.PM_ICON_SIZE_NAMES);
        m_SizeCombo.setEditable(false);
        // The current size is selected before setAction installs the size action. Selecting it
        // therefore does not call setPMIconSize while the panel is being built.
        m_SizeCombo.setSelectedItem(m_Model.getIconSizeName());
        m_SizeCombo.setAction(m_SelectIconSize);
        // The combo is 30 pixels wider than its natural width and as tall as the choose-icon
        // button. Its minimum and maximum sizes are then pinned to this size.
        m_SizeCombo.setPreferredSize
            (new Dimension
             (m_SizeCombo.getPreferredSize ().width+30,
              chooseIconBtn.getPreferredSize ().height));
        m_SizeCombo.setMinimumSize (m_SizeCombo.getPreferredSize ());
        m_SizeCombo.setMaximumSize (m_SizeCombo.getPreferredSize ());
        m_SizeCombo.setEnabled (m_Model.isWritable ());
        actBox.add(m_SizeCombo);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 10, 0, 10);
        gbc.gridx = 0;  gbc.gridy = 0;
        gbc.gridwidth = 2;  gbc.gridheight = 1;
        gbc.weightx = 1; gbc.weighty = 0;
        iconPanel.add(actBox, gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0; gbc.gridy += gbc.gridheight;
        gbc.anchor = gbc.NORTHWEST;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        JButton removeIcon = new JButton(m_RemoveIcon);
        m_RemoveIcon.setEnabled (m_Model.isWritable ());
        iconPanel.add(removeIcon, gbc);
        gbc.gridy += gbc.gridheight;
        m_ShowUMSButton = new JButton (new ShowUMSBuilderAction (m_Model));
        m_ShowUMSButton.setEnabled (model.isWritable ());
        iconPanel.add(m_ShowUMSButton, gbc);
        gbc.gridy += gbc.gridheight;
        iconPanel.add(new JButton (showTestUS), gbc);
        gbc.gridy += gbc.gridheight; gbc.weighty = 1;
        iconPanel.add(new JButton (showTestReport), gbc);
        gbc.fill = GridBagConstraints.BOTH;
        // Moving back three rows from row 4 puts the icon at row 1 of column 1, and a gridheight
        // of 4 lets it span the whole button column.
        gbc.gridx += gbc.gridwidth; gbc.gridy -= 3*gbc.gridheight;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.gridheight = 4;
        iconPanel.add(m_PMIcon, gbc);

        // Create the port panel with its buttons
        JPanel portPanel = new JPanel(new GridBagLayout());
        // The same GridBagConstraints object is reused here, so fill stays BOTH and the insets
        // stay (10,10,0,10) until they are reassigned below.
        gbc.gridx = 0;  gbc.gridy = 0;
        gbc.gridwidth = 2;  gbc.gridheight = 1;
        gbc.weightx = 1; gbc.weighty = 0;
        portPanel.add(new JLabel("Ports:"), gbc);
        gbc.gridy = 1; gbc.weighty = 1; gbc.gridheight = 2;
        JScrollPane portScrollPane = new JScrollPane(m_Table);
        portPanel.add(portScrollPane, gbc);

        gbc.insets = new Insets (0, 10, 10, 10);

        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1; gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        JPanel buttonPanel = new JPanel ();
        JButton btn = new JButton (m_AddNewPort);
        // Add and Delete get a fixed 90-pixel preferred and minimum width. The Edit button
        // receives only the minimum width.
        Dimension dim = new Dimension
            (90, btn.getPreferredSize ().height);
        btn.setPreferredSize (dim);
        btn.setMinimumSize (dim);
        buttonPanel.add (btn);
        m_EditBtn = new JButton (m_EditPort);
        m_EditBtn.setMinimumSize (dim);
        // Labels have different names
        if (m_Model.isWritable ())
            m_EditBtn.setText (EDIT_LABEL);
        else
            m_EditBtn.setText (VIEW_LABEL);
        buttonPanel.add (m_EditBtn);
        btn = new JButton (m_DeletePort);
        btn.setPreferredSize (dim);
        btn.setMinimumSize (dim);
        buttonPanel.add (btn);
        portPanel.add (buttonPanel, gbc);

        PSETable.setMinimumRowsToShow (portScrollPane, 2, 40);
        iconPanel.setMinimumSize (new Dimension (40, 40));
        // Icon area on top, port table below. A resize weight of 0.8 gives the icon area 80% of
        // any extra height, and the divider starts 200 pixels from the top.
        JSplitPane splitPane = new JSplitPane (JSplitPane.VERTICAL_SPLIT,
                                               iconPanel, portPanel);
        add (splitPane, BorderLayout.CENTER);
        splitPane.setResizeWeight (0.8);
        splitPane.setDividerLocation (200);
    }


    /**
     * Toggles the icon controls, the UMS button, adding ports and marker dragging, then recomputes
     * delete and edit from the current selection. valueChanged and EditPortAction read
     * m_Model.isWritable() instead of this flag, so later selection changes and clicks follow the
     * model's writability.
     */
    public void setEditable (boolean flag)
    {
        m_ChooseIcon.setEnabled(flag);
        m_RemoveIcon.setEnabled(flag);
        m_SizeCombo.setEnabled(flag);
        m_PMIcon.setEditable(flag);
        m_ShowUMSButton.setEnabled (flag);
        m_AddNewPort.setEnabled (flag);
        // Labels have different names
        if (flag)
            m_EditBtn.setText(EDIT_LABEL);
        else
            m_EditBtn.setText(VIEW_LABEL);
        updateTableActions (flag);
    }


    /**
     * Opens a dialog pre-filled from the port, after the same parse and language-error check that
     * adding uses. On confirmation it builds a replacement PortElement that keeps the old offsets
     * and transform and takes everything else from the dialog, then swaps it in with updatePort.
     */
    public void showEditPortDialog (PortElement port) {
        if (port == null) {
            Debug.warn ("unexpected error reading port table");
            return;
        }

        // parse to make sure we have latest language info
        m_Model.parse (false); // should match insert port behaviour
        if (m_Model.hasErrors (GrainProblemKind.LANGUAGE)) {
            PSEOptionPane.showMessageDialog
                (this,
                 "Cannot edit ports while syntax errors exist in the language.",
                 "Cannot edit port",
                 JOptionPane.ERROR_MESSAGE);
            return;
        }


        CreatePortDialog dialog = new CreatePortDialog
                (    m_Model,
                     getTopLevelAncestor (),
                     "Edit port",
                     m_Model.getPortSetNames ());
        // The existing name is passed separately from the editable name, so the dialog keeps both
        // the old name and the one being entered.
        dialog.setPortName (port.getName());
        dialog.setType (port.getContents());
        dialog.setSubType (port.getSubType());
        dialog.setDirection (port.getDirection());
        dialog.setDimensions (port.getDimensionKind(),
                              port.getDimensionExpressionsAsString());
        dialog.setExistingPortName (port.getName ());
        dialog.setPortSet (port.getPortSet ());
        dialog.setConnectionRules (port.getConnectionRules ());
        dialog.setVisible(true);
        // Apply the edited port to the model.
        if (!dialog.wasCancelled()) {
            try {
                m_Model.startCompoundEdit();
                PortElement editedPort = new PortElement (
                                    dialog.getPortName(),
                                    dialog.getConnectionType(),
                                    dialog.getSubType(),
                                    dialog.getDirection(),
                                    port.getXOffset(),
                                    port.getYOffset(),
                                    port.getTransform(),
                                    null,
                                    null,
                                    dialog.getDimensions(),
                                    (dialog.getDimensionKind() ==
                                     FsPort.Dimensionality.DYNAMIC),
                                    dialog.getPortSet (),
                                    0,
                                    dialog.getConnectionRules ());
                m_Model.updatePort (port, editedPort);

                // The table is reloaded and the port is looked up by its possibly new name,
                // ignoring case, so the edited row stays selected after re-sorting.
                getUnderlyingTableModel ().reload ();
                // Select us again
                int row = getRowForPort (dialog.getPortName ());
                ErrorService.errorIfFalse(row != -1);
                if ( ( row >= 0 ) && (row < m_Table.getRowCount())) {
                    m_Table.setRowSelectionInterval(row, row);
                }

                m_Model.getManipulator().createParameters
                    (dialog.getParametersToCreate());
                m_Model.parse (false); // make parameter names available immediately!
            }
            catch (CreatePortException exc) {
                // A CreatePortException from updating the port or creating parameters is reported
                // in an error dialog. endCompoundEdit in finally still closes the group.
                PSEOptionPane.showMessageDialog(this,
                                        exc.getMessage(),
                                        "Could not create port",
                                        JOptionPane.ERROR_MESSAGE);
            }
            catch (ParseFailedException e) {
                Debug.caught (e);
            }
            finally {
                m_Model.endCompoundEdit("Edit port.");
            }
        }
    }


    /**
     * Pre-fills the same dialog as editing, but passes the model's writability to it and applies
     * nothing here, whatever the dialog returns.
     */
    public void showViewPortDialog (PortElement port)
    {
        CreatePortDialog dialog = new CreatePortDialog
                (    m_Model,
                     getTopLevelAncestor (),
                     "View port",
                     m_Model.getPortSetNames ());
        dialog.setPortName (port.getName());
        dialog.setType (port.getContents());
        dialog.setSubType (port.getSubType());
        dialog.setDirection (port.getDirection());
        dialog.setDimensions (port.getDimensionKind(),
                              port.getDimensionExpressionsAsString());
        dialog.setExistingPortName (port.getName ());
        dialog.setPortSet (port.getPortSet ());
        dialog.setConnectionRules (port.getConnectionRules ());
        // indicate model is writable (permission to apply changes)
        dialog.setWritable (m_Model.isWritable ());
        dialog.setVisible (true);
    }


    /**
     * Removes the icon panel and the port table model from the model's listeners, once the view
     * is destroyed.
     */
    public void detach ()
    {
        // Undoes the three registrations made when the icon panel and the table model were
        // constructed. It should be called once, when the view is discarded.
        m_Model.removePublicInterfaceListener (m_PMIcon);
        m_Model.removePropertyChangeListener (m_PMIcon);
        m_Model.removePublicInterfaceListener (getUnderlyingTableModel ());
    }


    public PortTableModel getUnderlyingTableModel ()
    {
        // TableMap.getDataModel unwraps the sorter down to the model underneath it, which the
        // constructor created as a PortTableModel, so the cast matches.
        return (PortTableModel)TableMap.getDataModel(m_Table);
    }


    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Repaints the whole panel so the icon redraws the selected markers and any port-set lines
        // for the new selection.
        updateTableActions (m_Model.isWritable ());
        // make port in map bolder/different colour to reflect selection
        repaint ();
    }


    private void updateTableActions (boolean flag)
    {
        // Delete needs the writable flag and at least one selected row. Edit needs exactly one row
        // and ignores writability, because on a read-only model it opens the view dialog.
        int[] rows = m_Table.getSelectedRows();
        m_DeletePort.setEnabled (flag && (rows.length > 0));
        m_EditPort.setEnabled (rows.length == 1);
    }


    private PortElement getPortAt (int row)
    {
        // The name is read through the sorter using a view row and then resolved in the model by
        // name, so the result is correct under any sort order.
        String name = (String)m_Table.getModel().getValueAt(row, PORTBL_NAME_COL);
        return m_Model.getPort(name);
    }


    /**
     * Delete the given ports from the model and update our view.
     * @param ports  a list of PortElements
     */
    protected void deletePorts (List<PortElement> ports)
    {
        // Ports are deleted one at a time. A ParseFailedException stops the remaining deletions
        // and shows a parse error, and the table is reloaded in either case.
        try {
            Iterator<PortElement> portIt = ports.iterator ();
            while (portIt.hasNext()) {
                PortElement port = portIt.next ();
                m_Model.deletePort(port);
            }
        }
        catch (ParseFailedException exc) {
            (new ShowParseError()).handle(
                "Cannot Delete Port", null);
        }
        getUnderlyingTableModel ().reload ();
    }


    private int getRowForPort (String portName) {
        // A linear scan over view rows that returns the first name equal to the argument, ignoring
        // case, or -1 if none matches. Example: with rows "Inlet", "Outlet", the name "outlet"
        // gives 1.
        for ( int row = 0; row < m_Table.getRowCount(); row++ ) {
            String name = (String)m_Table.getModel()
                              .getValueAt(row, PORTBL_NAME_COL);
            if ( portName.equalsIgnoreCase(name) ) {
                return row;
            }
        }

        return -1;
    }

}

// ModelInterfacePanel
