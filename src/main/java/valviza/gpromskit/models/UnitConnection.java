/*
 * Models a connection between two ConnectionPoint ends, optionally repeated over ForIterator
 * ranges, and exposes it to the flowsheet layer as an FsConnection and as a ValueTableOrigin.
 * Equality, hashing and ordering use only the two points and the iterators. Name, colour,
 * thickness and line segments are display state; their setters notify the FsConnectionListeners
 * held in m_ListenerList. Validity, severity and the tooltip problem report all build on the same
 * checks: getCompatibilityErrors, getDimensionErrors and getCompatibilityIssues. The connection
 * type, which supplies default colour, thickness and value-table layout, is looked up through the
 * first point's resolved port in the flowsheet's project.
 */
package valviza.gpromskit.models;

import com.google.common.base.Objects;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.Project;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElementVisitor;
import valviza.flowsheeting.FsLabel;
import valviza.flowsheeting.FsPort;
import valviza.flowsheeting.FsPortDirection;
import valviza.flowsheeting.event.FsConnectionColourEvent;
import valviza.flowsheeting.event.FsConnectionListener;
import valviza.flowsheeting.event.FsConnectionSegmentEvent;
import valviza.flowsheeting.event.FsConnectionThicknessEvent;
import valviza.flowsheeting.event.FsConnectionValidityEvent;
import valviza.flowsheeting.event.FsElementListener;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.gpromskit.flowsheeting.ValueTableOrigin;
import valviza.gpromskit.models.manipulator.ModelEntityManipulator;
import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.util.ArrayUtilities;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Pair;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.WriteContext;
import valviza.util.gui.ProblemReportBuilder;
import valviza.util.xml.PSEXMLWriter;

public class UnitConnection implements Comparable<UnitConnection>, FsConnection, ValueTableOrigin
{
    /**
     * Markers placed between the two point expressions in getCaseUnitCompareString, chosen from
     * the direction of the first point's resolved port.
     */
    private static final String DIRECTION_LEFT = " <-- ";
    private static final String DIRECTION_RIGHT = " --> ";
    private static final String DIRECTION_BI = " <-> ";
    private static final String DIRECTION_UNKNOWN = " -?- ";
    /**
     * Matches the three known markers: " <-- ", " --> " and " <-> ". It does not match " -?- ",
     * because that marker's middle character is '?' rather than '-'.
     */
    private static final Pattern KNOWN_DIRECTION_PATTERN = 
        Pattern.compile(" [<-]-[->] ");

    //--- Slots ---//
    protected EventListenerList m_ListenerList = new EventListenerList();
    //---//

    private final ConnectionPoint m_Point1;
    /**
     * Together with m_Point1 and m_Iterators, this end is the only state used by equals, hashCode
     * and compareTo.
     */
    private final ConnectionPoint m_Point2;
    private final String m_Name;
    private final ForIterator[] m_Iterators;
    /**
     * Lazily computed hash; zero means it has not been computed yet. The fields it uses are final,
     * so the cached value stays consistent.
     */
    private int m_Hash;
    /**
     * Bend points of the drawn line. The setter stores a copy, and getSegments hands out a copy of
     * the array.
     */
    private Point2D[] m_LineSegments;
    /**
     * Null means the thickness comes from the connection type; see getDefaultThickness.
     */
    private Integer m_CustomThickness = null;
    /**
     * Null means the colour comes from the connection type; see getColour.
     */
    private Color m_CustomColour = null;
    
    // ----- public interface -----
    public UnitConnection(ConnectionPoint p1, ConnectionPoint p2)
    { this("", p1, p2, new ForIterator[0]); }
    
    /**
     * Creates a named connection with no iterators and no line segments, but with an explicit
     * thickness and colour, either of which may be null.
     */
    public UnitConnection(String name, ConnectionPoint p1, ConnectionPoint p2, Integer thickness, Color colour)
    { this(name, p1, p2, new ForIterator[0], new Point2D[0], thickness, colour); }
    
    public UnitConnection(String name, ConnectionPoint p1, ConnectionPoint p2, Point2D[] lineSegments, Integer thickness, Color colour)
    { this(name, p1, p2, new ForIterator[0], lineSegments, thickness, colour); }

    /**
     * The null check runs only after delegation has stored a one-element array holding null. The
     * exception is therefore raised before the caller ever receives the object.
     */
    public UnitConnection(String name, ConnectionPoint p1, ConnectionPoint p2, 
        ForIterator iterator)
    {
        this(name, p1, p2, new ForIterator[] { iterator });
        
        if (iterator == null) 
            throw new IllegalArgumentException();
    }
    
    public UnitConnection(String name, ConnectionPoint p1, ConnectionPoint p2, ForIterator[] iterators)
    { this(name, p1, p2, iterators, new Point2D[0]); }

    public UnitConnection(String name, ConnectionPoint p1, ConnectionPoint p2, ForIterator[] iterators, Integer thickness, Color colour)
    { this(name, p1, p2, iterators, new Point2D[0], thickness, colour); }

    public UnitConnection(String name, ConnectionPoint p1, ConnectionPoint p2, ForIterator[] iterators, Point2D[] lineSegments)
    { this(name, p1, p2, iterators, lineSegments, null, null); }
    
    /**
     * Every other constructor ends here. Name, points, iterators and segments must be non-null,
     * while thickness and colour may be null. The arrays are stored as given, without copying.
     */
    public UnitConnection(String name, ConnectionPoint p1, ConnectionPoint p2, ForIterator[] iterators, Point2D[] lineSegments, Integer thickness, Color colour) {
        if (name == null) 
            throw new NullPointerException();
        if (p1 == null) 
            throw new NullPointerException();
        if (p2 == null) 
            throw new NullPointerException();
        if (iterators == null) 
            throw new NullPointerException();
        if (lineSegments == null) 
            throw new NullPointerException();
        
        m_Name = name;
        m_Point1 = p1;
        m_Point2 = p2;
        m_Iterators = iterators;
        m_LineSegments = lineSegments;
        m_CustomThickness = thickness;
        m_CustomColour = colour;
    }
    
    // Replaces the first known direction marker in an ID with the unknown one
    public static String removeDirectionality(String id) {
        // For example, "[a.p --> b.q]" becomes "[a.p -?- b.q]". This lets two IDs be compared
        // regardless of whether the first port's direction was resolved. Only the first marker is
        // replaced.
        return KNOWN_DIRECTION_PATTERN.matcher(id).replaceFirst(DIRECTION_UNKNOWN);
    }

    // Part of FsConnection
    @Override
    public String getID()
    { return getCaseUnitCompareString(); }
    // FsConnection
    
    // Part of FsConnection
    @Override
    public String getName()
    { return m_Name; }
    // FsConnection
    
    // Part of FsConnection
    @Override
    public List<FsLabel> getLabels() 
    { return Collections.emptyList(); }
    // FsConnection
    
    public boolean isTransformable() 
    { return false; }
    
    // Part of FsConnection
    @Override
    public Pair<FsConnection.FsPoint, FsConnection.FsPoint> getEndPoints()
    { return new Pair<>(getEndPoint(m_Point1), getEndPoint(m_Point2)); }
    // FsConnection

    public final boolean isConnecting(UnitElement unit, String port) {
        // Matches the unit by identity and the port name case-insensitively; a match at either end
        // counts.
        return ((getUnit1() == unit && getPoint1().getPortName().equalsIgnoreCase(port)) ||
            (getUnit2() == unit && getPoint2().getPortName().equalsIgnoreCase(port)));
    }

    public void setColour(Color newColour) {
        // Compares Color references, so passing a distinct but equal Color still counts as a
        // change and fires a colour event.
        if (m_CustomColour != newColour) {
            Color oldColour = m_CustomColour;
            m_CustomColour = newColour;

            fireColourChange(oldColour, newColour);
        }
    }

    // Part of FsConnection
    @Override
    public Color getColour(Flowsheet flowsheet) {
        // Precedence is: the custom colour, then the connection type's link colour, then gray when
        // no type can be resolved.
        if (m_CustomColour != null)
            return m_CustomColour;

        ConnectionTypeEntity cType = getCType(flowsheet);

        if (cType == null)
            return Color.GRAY;

        return cType.getLinkColour();
    }
    // FsConnection
    
    public Color getCustomColour() {
        return m_CustomColour;
    }
    
    // Part of FsConnection
    @Override
    public boolean isValid(Flowsheet flowsheet)
    {
        // A flowsheet that is not a BaseModelEntity is always reported invalid. Because of the &&,
        // dimension errors are only computed when there are no compatibility errors.
        // getCompatibilityErrors may throw if the direction cannot be determined.
        if (!(flowsheet instanceof BaseModelEntity)) {

            Debug.warn("Flowsheet not an instance of BaseModelEntity: " + flowsheet.getClass().getName());
            return false;
        }

        BaseModelEntity flowsheetModel = BaseModelEntity.class.cast(flowsheet);
        
        // If we have any of these problems, don't even bother with anything else
        return (getCompatibilityErrors(flowsheetModel).isEmpty() && 
            getDimensionErrors(flowsheetModel).isEmpty());
    }
    // FsConnection

    // Part of FsConnection
    @Override
    public Problem.Severity getSeverity(Flowsheet flowsheet) {
        // Any error yields ERROR. Otherwise the result is the highest severity among the info or
        // warning issues, of which there are at most one.
        if (!isValid(flowsheet))
            return Problem.Severity.ERROR;

        // This cast only runs after isValid has confirmed that the flowsheet is a BaseModelEntity.
        return Problems.getHighestSeverity(getCompatibilityIssues((BaseModelEntity) flowsheet));
    }
    // FsConnection
    
    // Part of FsConnection
    @Override
    public void setThickness(Flowsheet flowsheet, Integer thickness)
    {
        if (thickness == m_CustomThickness) 
            return;
        
        // -1 is the event's "old" value whenever no custom thickness was set before.
        int oldThickness = -1;
        if (m_CustomThickness != null)
            oldThickness = m_CustomThickness.intValue();

        m_CustomThickness = thickness;
        // When the custom thickness is cleared, listeners receive the type default as the new
        // value. For example, clearing a custom 3 fires (3, default), and setting 5 from null
        // fires (-1, 5).
        fireThicknessChange(oldThickness, (thickness == null? getDefaultThickness(flowsheet) : thickness.intValue()));
    }
    // FsConnection
    
    // Part of FsConnection
    @Override
    public int getThickness(Flowsheet flowsheet)
    {
        // Clamps to at least 1, so a stored 0 or -2 is drawn as 1. getCustomThickness still
        // returns the raw value.
        if (m_CustomThickness != null)
            return Math.max(1, m_CustomThickness.intValue());
            
        return getDefaultThickness(flowsheet);
    }
    // FsConnection
    
    // Part of FsConnection
    @Override
    public int getDefaultThickness(Flowsheet flowsheet)
    {
        // Falls back to 1 when the type is unresolved; a type thickness below 1 is also raised to
        // 1.
        ConnectionTypeEntity cType = getCType(flowsheet);
        
        if (cType == null)
            return 1;
            
        return Math.max(1, cType.getLinkThickness());
    }
    // FsConnection
    
    public Integer getCustomThickness() { return m_CustomThickness; }
    
    /**
     * True when setThickness or a constructor supplied a non-null value.
     */
    public boolean usesCustomThickness() { return m_CustomThickness != null; }

    public boolean usesCustomColour() { return m_CustomColour != null; }

    public ConnectionPoint getPoint1() { return m_Point1; }

    public ConnectionPoint getPoint2() { return m_Point2; }

    public ForIterator[] getIterators() { return m_Iterators; }
    
    public UnitElement getUnit1() { return m_Point1.getUnit(); }
    
    public UnitElement getUnit2() { return m_Point2.getUnit(); }
    
    /**
     * Null when the port name has not been resolved against the unit's model;
     * getCompatibilityErrors reports that case.
     */
    public PortElement getPort1IfResolved() { return m_Point1.getPortElementIfResolved(); }
    
    public PortElement getPort2IfResolved() { return m_Point2.getPortElementIfResolved(); }

    /**
     * True if either end is itself multiple or any iterator exists, even when the iterator array
     * is empty.
     */
    public boolean isMultiple()
    { return getPoint1().isMultiple() || getPoint2().isMultiple() || m_Iterators.length > 0; }

    /**
     * True when any of the four index infos, the port and unit index of each end, came from the
     * advanced form.
     */
    public boolean isAdvanced() {
        return (m_Point1.getPortIndexInfo().isFromAdvanced() || 
            m_Point1.getUnitIndexInfo().isFromAdvanced() ||
            m_Point2.getPortIndexInfo().isFromAdvanced() || 
            m_Point2.getUnitIndexInfo().isFromAdvanced());
    }

    @Override
    public boolean equals(Object obj)
    {
        // Name, colour, thickness and segments are ignored here; everythingEquals adds them.
        // hashCode and compareTo use the same fields, so the three stay consistent.
        if (!(obj instanceof UnitConnection)) return false;
    
        UnitConnection uc = UnitConnection.class.cast(obj);
        return (
            m_Point1.equals(uc.m_Point1) &&
            m_Point2.equals(uc.m_Point2) &&
        
            (Arrays.equals(m_Iterators, uc.m_Iterators))
        );
    }
    
    @Override
    public int hashCode()
    {
        // Computes 37-based polynomial mixing over point1, point2, the iterator count and each
        // iterator. If the result happens to be 0, it is recomputed on every call.
        if (m_Hash == 0) 
        {
            m_Hash = 12;
            m_Hash = 37 * m_Hash + m_Point1.hashCode();
            m_Hash = 37 * m_Hash + m_Point2.hashCode();
            m_Hash = 37 * m_Hash + m_Iterators.length;
            for (int n = 0; n < m_Iterators.length; n++) 
                m_Hash = 37 * m_Hash + m_Iterators[n].hashCode();
        }    
        return m_Hash;        
    }
    
    public boolean everythingEquals(UnitConnection other) {
        // Compares the name case-insensitively; Guava's Objects.equal treats two nulls as equal
        // for colour and thickness.
        if (!equals(other)) return false;

        return (
            m_Name.equalsIgnoreCase(other.m_Name) &&
            Objects.equal(m_CustomColour, other.m_CustomColour) &&
            Objects.equal(m_CustomThickness, other.m_CustomThickness) &&
            Arrays.equals(m_LineSegments, other.m_LineSegments)
        );
    }

    @Override
    public int compareTo(UnitConnection uc)
    {
        // Orders by the first point, then the second, then the iterator arrays, using the same
        // fields as equals.
        int cmp = m_Point1.compareTo(uc.m_Point1);
        if (cmp != 0) return cmp;
        
        cmp = m_Point2.compareTo(uc.m_Point2);
        if (cmp != 0) return cmp;
        
        return ArrayUtilities.compare(m_Iterators, uc.m_Iterators);
    }

    /**
     * For one iterator with first 1 and last 5, and an OUT first port, this yields "[1:5[a.p -->
     * b.q]]". Each iterator opens a bracket that is closed at the end. The direction marker
     * depends on whether the first port has been resolved yet, so this ID can change over time;
     * removeDirectionality normalises it.
     */
    public String getCaseUnitCompareString() {
        final StringBuilder result = new StringBuilder();

        for (ForIterator iter : m_Iterators) {

            result.append('[');
            result.append(iter.first + ":" + iter.last);
        }

        result.append('[');
        result.append(getPoint1().getExpressionString(false));

        final PortElement port1 = getPort1IfResolved();
        // An IN port gives " <-- " and an OUT port gives " --> ". Any other direction falls to "
        // <-> ", and an unresolved port gives " -?- ".
        if (port1 == null)
            result.append(DIRECTION_UNKNOWN);
        else if (port1.getDirection() == FsPortDirection.IN)
            result.append(DIRECTION_LEFT);
        else if (port1.getDirection() == FsPortDirection.OUT)
            result.append(DIRECTION_RIGHT);
        else
            result.append(DIRECTION_BI);
        result.append(getPoint2().getExpressionString(false));
        result.append(']');

        for (int i = 0; i < m_Iterators.length; ++i)
            result.append(']');

        return result.toString();
    }

    @Override
    public String toString() {
        return "";
    }
    
    /**
     * Wraps the "p1 = p2" line in one iterator header per iterator and one END per iterator. For a
     * single iterator this gives "<iterator>\na = b\nEND".
     */
    public String getEquation()
    {
        StringBuilder buffer = new StringBuilder();

        for (ForIterator iter : getIterators())
        {
            buffer.append(iter.toString());
            buffer.append('\n');
        }

        buffer.append(getPoint1().getExpressionString(false));
        buffer.append(" = ");
        buffer.append(getPoint2().getExpressionString(false));
        buffer.append("\n");

        for (int i = 0; i < getIterators().length; i++) buffer.append("END\n");
        
        // Strips the final newline. The buffer always holds at least " =" plus a newline, so there
        // is always a character to remove.
        buffer.delete(buffer.length() - 1, buffer.length());
        
        return buffer.toString();
    }
    
    @Override
    public void writeXML(PSEXMLWriter writer, BaseModelEntity model, Map<ConnectionPoint, Integer> connectionPointIdMap, WriteContext context) throws IOException
    {
        // Each end is written as port_N for interface ports or unit_N otherwise, followed by
        // point_N, its id in connectionPointIdMap. If either point is missing from the map, the
        // method warns and returns before startElement, so nothing is written for this connection.
        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "version", 3);
        
        if (getPoint1().isInterfacePort())
            PSEXMLWriter.addAttr(attrs, "port_1", getPoint1().getPortName());
        else
            PSEXMLWriter.addAttr(attrs, "unit_1", getUnit1().getName());
        
        Integer id;
        id = connectionPointIdMap.get(getPoint1());
        if (id == null)
        {
            Debug.warn("Invalid data writing connection");
            return;
        }
        PSEXMLWriter.addAttr(attrs, "point_1", id.intValue());
        
        
        if (getPoint2().isInterfacePort())
            PSEXMLWriter.addAttr(attrs, "port_2", getPoint2().getPortName());
        else
            PSEXMLWriter.addAttr(attrs, "unit_2", getUnit2().getName());
        
        id = connectionPointIdMap.get(getPoint2());
        if (id == null)
        {
            Debug.warn("Invalid data writing connection");
            return;
        }
        PSEXMLWriter.addAttr(attrs, "point_2", id.intValue());
        
        PSEXMLWriter.addAttr(attrs, "name", getName());
        writer.startElement("Connection", attrs);
        
        // When the connection is multiple only through its points, m_Iterators is empty and no
        // Iterator elements are written.
        if (isMultiple())
        {
            for (ForIterator iter : m_Iterators)
            {
                attrs.clear();
                PSEXMLWriter.addAttr(attrs, "name", iter.name);
                PSEXMLWriter.addAttr(attrs, "first", iter.first);
                PSEXMLWriter.addAttr(attrs, "last", iter.last);
                writer.emptyElement("Iterator", attrs);
            }
        }    
        
        // Add line segments
        if (m_LineSegments.length > 0) {
            // For example, (1.5, 2) and (3, 4) give "1.5,2.0,3.0,4.0": x and y alternate, narrowed
            // to float.
            StringBuilder pointdata = new StringBuilder();
            // Coordinates are written as a flat comma-separated list of floats
            for (Point2D point : m_LineSegments) {
                pointdata.append(Float.toString((float) point.getX()));
                pointdata.append(",");
                pointdata.append(Float.toString((float) point.getY()));
                pointdata.append(",");
            }
            // Remove trailing comma
            pointdata.deleteCharAt(pointdata.length() - 1);

            attrs.clear();
            PSEXMLWriter.addAttr(attrs, "points", pointdata.toString());
            writer.emptyElement("LineSegment", attrs);
        }

        // Only the RGB components are written; alpha is not stored.
        if (m_CustomColour != null) {
            attrs.clear();
            PSEXMLWriter.addAttr(attrs, "Red", m_CustomColour.getRed());
            PSEXMLWriter.addAttr(attrs, "Green", m_CustomColour.getGreen());
            PSEXMLWriter.addAttr(attrs, "Blue", m_CustomColour.getBlue());
            writer.emptyElement("CustomColour", attrs);
        }
        
        // Writes the raw stored value; clamping to 1 happens only in getThickness.
        if (m_CustomThickness != null)
            writer.writeElement("CustomWidth", m_CustomThickness.toString());
        
        writer.endElement("Connection");
    }
    
    // Part of FsConnection
    @Override
    public void setSegments(Point2D[] points)
    {
        // Compares against a copy of the current segments using Point2D value equality, so an
        // identical array fires no event. The listener's "new" value is the caller's array, while
        // the stored copy is separate.
        final Point2D[] oldSegs = getSegments();
        // Don't change anything if it's the same as our current segments
        if (Arrays.equals(points, oldSegs))
            return;

        m_LineSegments = points.clone();
        fireSegmentChange(oldSegs, points);
    }
    // FsConnection
    
    // Part of FsConnection
    @Override
    public Point2D[] getSegments()
    { 
        // Returns a shallow copy, so callers can replace entries without affecting this
        // connection, but the Point2D objects themselves are shared.
        if (m_LineSegments == null)
            m_LineSegments = new Point2D.Double[0]; 
        return m_LineSegments.clone();
    }
    // FsConnection
        
    // Part of FsConnection
    @Override
    public void addFsConnectionListener(FsConnectionListener listener)
    { m_ListenerList.add(FsConnectionListener.class, listener); }
    // FsConnection
    
    // Part of FsConnection
    @Override
    public void removeFsConnectionListener(FsConnectionListener listener)
    { m_ListenerList.remove(FsConnectionListener.class, listener); }
    // FsConnection
    
    // Called when the segments are changed
    protected void fireSegmentChange(Point2D[] oldSegments, Point2D[] newSegments)
    {
        // Each fire method builds one event and delivers it to every registered
        // FsConnectionListener, in the order given by getListeners.
        FsConnectionSegmentEvent evt = new FsConnectionSegmentEvent(this, oldSegments, newSegments);
        for (FsConnectionListener listener : m_ListenerList.getListeners(FsConnectionListener.class))
            listener.segmentChange(evt);
    }
    
    // Called when the validity is changed
    protected void fireValidityChange(boolean validity)
    {
        FsConnectionValidityEvent evt = new FsConnectionValidityEvent(this, validity);
        for (FsConnectionListener listener : m_ListenerList.getListeners(FsConnectionListener.class))
            listener.validityChange(evt);
    }

    protected void fireThicknessChange(int oldThickness, int newThickness)
    {
        FsConnectionThicknessEvent evt = new FsConnectionThicknessEvent(this, oldThickness, newThickness);
        for (FsConnectionListener listener : m_ListenerList.getListeners(FsConnectionListener.class))
            listener.thicknessChange(evt);
    }

    private void fireColourChange(Color oldColour, Color newColour) {
        FsConnectionColourEvent evt = new FsConnectionColourEvent(this, oldColour, newColour);
        for (FsConnectionListener listener : m_ListenerList.getListeners(FsConnectionListener.class))
            listener.colourChange(evt);
    }

    // -- hidden utility methods -- //
    private FsPoint getEndPoint(ConnectionPoint pt)
    {
        // An interface-port end uses the interface port itself as the node and its single port as
        // the port. A unit end uses the unit and its connecting port. The ConnectionPoint travels
        // with the FsPoint.
        FsConnectable node;
        FsPort port;

        if (pt.isInterfacePort()) {
            node = pt.getInterfacePort();
            // Checks through ErrorService that the interface port has exactly one port, because
            // only index 0 is used below.
            ErrorService.errorIfFalse(pt.getInterfacePort().getPorts().size() == 1);
            port = pt.getInterfacePort().getPorts().get(0);
        }
        else {
            node = pt.getUnit();
            port = pt.getConnectingPort();
        }

        return new FsPoint(node, port.getName(), pt);
    }
    
    /**
     * Resolution goes only through the first end's port, using the flowsheet's project. Null means
     * either the flowsheet is not a BaseModelEntity or that port is unresolved.
     */
    public ConnectionTypeEntity getCType(Flowsheet flowsheet)
    {
        // Shouldn't happen... but just to be sure
        if (!(flowsheet instanceof BaseModelEntity)) {

            Debug.warn("Flowsheet not an instance of BaseModelEntity: " + flowsheet.getClass().getName());
            return null;
        }

        Project resolveHead = BaseModelEntity.class.cast(flowsheet).getProject();
        PortElement port1 = getPort1IfResolved();
        if (port1 == null) 
            return null;
        
        return port1.getCType(resolveHead);
    }
    
    // Part of FsElement
    @Override
    public boolean isGroupable() 
    { return false; }
    // FsElement

    // Part of FsElement
    @Override
    public void actOnVisitor(FsElementVisitor visitor) 
    { visitor.visitedByConnection(this); }
    // FsElement

    // Part of FsElement
    @Override
    public CharSequence getToolTipText(Flowsheet flowsheet, MouseEvent event) {

        // The flowsheet is cast directly to ModelEntity, so that type is required. The connection
        // text has its newlines turned into <br>, and the problem report is appended after it.
        final StringBuilder buf = new StringBuilder();
        buf.append("<html><body>");
            buf.append("<table cellspacing=0 cellpadding=4 border=0><tr><td>");
                buf.append("<p><font color=\"#0000FF\"><b><u>Connection:</u></b></font> " + getName() + "</p>");
                buf.append("<p><tt>");

                    // The correct content is being generated, except tabs are
                    // converted into spaces... so replace newline with <br> to
                    // at least get the newlines. Also, put everything inside
                    // <tt> so that the formatting is consistent.
                    buf.append(new ModelEntityManipulator((ModelEntity)flowsheet)
                            .getConnectionText(this, true, true)
                            .replaceAll("\\n", "<br>"));

                buf.append("</tt></p>");
                buf.append(getConnectionProblemReport(flowsheet));
            buf.append("</td></tr></table>");
        buf.append("</body></html>");
        return buf.toString();
    }
    // FsElement

    // Returns text indicating any problems with this connection if there
    // are problems, the empty String otherwise. The returned text is a
    // complete HTML section ready for inclusion in an HTML text-based
    // component.
    private String getConnectionProblemReport(Flowsheet flowsheet) {

        // Reporting stops at the first non-empty stage: compatibility errors, then dimension
        // errors, then the unresolved-port warning or missing-type info, then compatibility
        // issues.
        final BaseModelEntity flowsheetModel = (BaseModelEntity) flowsheet;
        List<String> errorMessages = getCompatibilityErrors(flowsheetModel);
        if (errorMessages.isEmpty())
            errorMessages.addAll(getDimensionErrors(flowsheetModel));

        List<Problem> problems = Problems.asErrors(errorMessages);
        if (problems.isEmpty()) {

            final PortElement port1 = getPort1IfResolved();
            if (port1 == null) {
                final String text = "Port '" + m_Point1.getPortName() + "' could not be resolved in model '" +
                        m_Point1.getUnit().getModelType();
                problems.add(Problems.newWarning(text));

            } else {
                final ConnectionTypeEntity connType = port1.getCType(flowsheetModel.getProject());
                if (connType == null) {
                    final String text = "Connection Type '" + port1.getContents() + "' could not be found in open " +
                            "cross-referenced projects";
                    problems.add(Problems.newInfo(text));
                }
            }
        }

        if (problems.isEmpty())
            problems = getCompatibilityIssues(flowsheetModel);

        // An empty report yields "", so no separator is drawn; otherwise an <hr> separates the
        // report from the connection text.
        String problemReport = new ProblemReportBuilder(problems).getMessageAsHTMLTable();
        if (problemReport.isEmpty())
            return "";

        return "<hr>" + problemReport;
    }

    // Returns a list of problems specific to this connection type for the
    // given flowsheet.
    public List<String> getCompatibilityErrors(BaseModelEntity flowsheetModel) {

        // Unresolved ports are reported per end, and the method returns early so that the
        // direction check never runs on them.
        final List<String> result = new ArrayList<>();
        final PortElement portA = m_Point1.getPortElementIfResolved();
        final PortElement portB = m_Point2.getPortElementIfResolved();

        if (portA == null || portB == null) {
            if (portA == null)
                result.add("Unit '" + m_Point1.getUnit().getName() + "' does not have a port named '" +
                    m_Point1.getPortName() + "'.");

            if (portB == null)
                result.add("Unit '" + m_Point2.getUnit().getName() + "' does not have a port named '" +
                    m_Point2.getPortName() + "'.");

            return result;
        }

        // Port contents are compared case-insensitively. A mismatch is worded differently
        // depending on whether both ports have a known type.
        if (!portA.getContents().equalsIgnoreCase(portB.getContents())) {

            if (portA.isCTypeKnown() && portB.isCTypeKnown())
                result.add("The connection types of the two ports do not match.");
            else
                result.add("At least one of the Ports is UNKNOWN or has no ConnectionType specified.");

        } else {

            // When contents match but the type cannot be found, no error is added here;
            // getCompatibilityIssues reports it as info.
            final ConnectionTypeEntity connType = portA.getCType(flowsheetModel.getProject());
            if (connType != null) {
                if (!connType.isPortsInterconnectable(portA.getSubType(), m_Point1.isInterfacePort(),
                        portB.getSubType(), m_Point2.isInterfacePort())) {

                    result.add("Port category '" + portA.getSubType() + "' is not compatible with port category '" +
                            portB.getSubType() + "' in this context.  See the definition " +
                            "of Connection Type '" + connType.getName() + "'.");
                }
            }
        }

        // Runs only when both ports resolved. UNKNOWN aborts with a RuntimeException, while
        // INVALID becomes an ordinary error message.
        final ConnectionDirection dir = ConnectionDirection.getDirection(m_Point1, m_Point2);
        if (dir == ConnectionDirection.UNKNOWN)
            throw new RuntimeException();

        if (dir == ConnectionDirection.INVALID)
            result.add("The directions of the two ports are not compatible.");

        return result;
    }

    // Returns a list of problems related to dimensions in this connection.
    private Collection<String> getDimensionErrors(BaseModelEntity flowsheetModel) {

        // Each end is checked against the iterator names, so there are at most two messages, one
        // per end.
        final Collection<String> result = new ArrayList<>(1);

        final Set<String> iteratorNames = getIteratorNames();
        String s = m_Point1.getDimensionError(flowsheetModel, iteratorNames);
        if (s != null)
            result.add(s);

        s = m_Point2.getDimensionError(flowsheetModel, iteratorNames);
        if (s != null)
            result.add(s);

        return result;
    }

    // Returns a list of non-error issues with this connection.
    // Will always return either zero or one issues.
    public List<Problem> getCompatibilityIssues(BaseModelEntity flowsheetModel) {

        // Type of the connection couldn't be determined
        if (m_Point1.getPortElementIfResolved() != null) {
            // Only the first end's port type is checked, matching how getCType resolves the type.
            final Project project = flowsheetModel.getProject();
            if (m_Point1.getPortElementIfResolved().getCType(project) == null) {
                final String message = "Connection type '" + m_Point1.getPortElementIfResolved().getContents() + "' " +
                        "cannot be found in open cross-referenced projects.";
                return Problems.singleInfo(message);
            }
        }

        // The first match wins: the missing-type info, then the first end's dimension warning,
        // then the second end's. This is why at most one problem is returned.
        final Set<String> allowedNames = getIteratorNames();
        
        String warnA = m_Point1.getDimensionWarning(flowsheetModel, allowedNames);
        if (warnA != null)
            return Problems.singleWarning(warnA);
        
        String warnB = m_Point2.getDimensionWarning(flowsheetModel, allowedNames);
        if (warnB != null)
            return Problems.singleWarning(warnB);

        return Problems.none();
    }

    private Set<String> getIteratorNames() {
        // The TreeSet sorts the names and collapses duplicates; names are compared
        // case-sensitively.
        Set<String> result = new TreeSet<>();
        for (ForIterator iter : m_Iterators)
            result.add(iter.name);
        return result;
    }



    public void updateValidity(Flowsheet flowsheet) {
        // Fires the event on every call, whether or not validity actually changed.
        fireValidityChange(isValid(flowsheet));
    }

    /**
     * Connections have no transform of their own: the translate and transform setters do nothing,
     * getTransform returns null, and element listeners are not recorded.
     */
    @Override
    public void translate(double dx, double dy) {

    }

    @Override
    public void translateElementAndLabels(double dx, double dy) {

    }

    @Override
    public boolean supportsComplexTransformations() {
        return false;
    }

    @Override
    public AffineTransform getTransform() {
        return null;
    }

    @Override
    public void setTransform(AffineTransform newTransform) {

    }

    @Override
    public void addFsElementListener(FsElementListener listener) {

    }

    @Override
    public void removeFsElementListener(FsElementListener listener) {

    }
    
    @Override
    public Rectangle2D getBounds(){
    	// Null when there are fewer than two segment points. Otherwise the result is the smallest
    	// rectangle containing them all; for example, (0,0) and (4,2) give x 0, y 0, width 4,
    	// height 2.
    	Rectangle2D.Double bounds=null;
    	Point2D[] segs = getSegments();
    	if (segs.length>1){
    		bounds = new Rectangle2D.Double(segs[0].getX(), segs[0].getY(), 0, 0);
    		for (Point2D point2D : segs) {
    			bounds.add(point2D.getX(), point2D.getY());
    		}
    	}
    	return bounds;
    }

    @Override
    public boolean supportsTranslations() {
        return false;
    }

    @Override
    public ValueTable getDefaultValueTableData(Flowsheet flowsheet) {

        // Null when the type is unresolved. Otherwise there is one descriptor per display-variable
        // template, each using the default number format, plus the type's table style.
        final ConnectionTypeEntity ct = getCType(flowsheet);
        if (ct == null)
            return null;

        final List<ModelAttributeDescriptor> descriptors = new ArrayList<>();
        for (int ii = 0; ii < ct.getDispVarTemplateCount(); ii++)
            descriptors.add(new ModelAttributeDescriptor(ct.getDispVarTemplateVariable(ii),
                    ct.getDispVarTemplateLabel(ii),
                    PSENumberFormat.USE_DEFAULT));

        ValueTable valueTable = new ValueTable(descriptors, ct.getValueTableStyle());

        return valueTable;
    }

    @Override
    public Point getDefaultValueTablePosition() {
        // XXX This should take into account the current line segments
        // at the moment it is just a direct line between the endpoints

        final Pair<FsPoint, FsPoint> endPoints = getEndPoints();

        // Midpoint of the two connectables' translations using integer division; for example, x1
        // 10 and x2 3 give 3 + 7/2 = 6.
        final int x1 = (int)endPoints.first.m_Connectable.getTransform().getTranslateX();
        final int x2 = (int)endPoints.second.m_Connectable.getTransform().getTranslateX();
        final int y1 = (int)endPoints.first.m_Connectable.getTransform().getTranslateY();
        final int y2 = (int)endPoints.second.m_Connectable.getTransform().getTranslateY();

        return new Point(Math.min(x1, x2) +  Math.abs(x1 - x2) / 2,
                Math.min(y1, y2) + Math.abs(y1 - y2) / 2);
    }

    @Override
    public String getFriendlyDescription() {

        // A non-blank name is prefixed, for example "feed (a.out ---> b.in)"; a blank name leaves
        // just the path description.
        String description = getPointToPointDescription();
        if (!m_Name.trim().isEmpty())
            description = m_Name + " (" + description + ")";

        return description;
    }

    private String getPointToPointDescription() {

        final String path1 = m_Point1.getExpressionString(false);
        final String path2 = m_Point2.getExpressionString(false);

        // TO swaps the paths so the arrow always points right. INVALID and UNKNOWN fall to the
        // plain "----" form without throwing.
        switch (ConnectionDirection.getDirection(m_Point1, m_Point2)) {
            case FROM: return path1 + " ---> " + path2;
            case TO: return path2 + " ---> " + path1;
            case BI: return path1 + " <--> " + path2;
            default: return path1 + " ---- " + path2;
        }
    }

    @Override
    public List<String> getPathPrefixes() {

        // Each end's expression followed by ".", returned in a read-only list.
        final List<String> result = new ArrayList<>(2);
        result.add(m_Point1.getExpressionString(false) + ".");
        result.add(m_Point2.getExpressionString(false) + ".");
        return Collections.unmodifiableList(result);
    }

    /**
     * Value tables are allowed only for single connections whose type resolves, since
     * getDefaultValueTableData needs that type.
     */
    @Override
    public boolean isValueTableCreationAllowed(Flowsheet flowsheet) { return !isMultiple() && getCType(flowsheet) != null; }
}
