/*
 * Represents a model port that is also a connectable flowsheet node: one topology port
 * (PortElementPort) whose pins are this node's connection points and ghost points. The constructor
 * fixes the identity fields, gives scalar ports a single connection point and sets up the node
 * transform and the name and type labels. The connection type is looked up by name through a
 * GrainReference. attachToConnectionReference registers ConnectionTypeListener on that reference
 * and on the resolved entity, so colour changes reach PortListeners through firePortChange;
 * detachFromConnectionReference removes both registrations. getPortConnectableErrors checks
 * candidate connections, and writeXML serialises the port with its transform, labels, connection
 * points and rules.
 */
package valviza.gpromskit.models;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainReferenceEvent;
import valviza.commonkit.models.GrainReferenceListener;
import valviza.commonkit.models.Project;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsLabel;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsPin;
import valviza.flowsheeting.FsPort;
import valviza.flowsheeting.FsPortDirection;
import valviza.flowsheeting.FsTopologyPort;
import valviza.flowsheeting.event.FsPortPinEvent;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Pair;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/**
 * A port drawn as its own node: the flowsheet sees it both as a connectable (labels, transform,
 * pins) and as the FsPort whose type, subtype and direction are checked when connecting.
 */
public class PortElement extends AbstractConnectable implements Comparable<PortElement>, FsPort, FsTopologyPort
{
  /**
   * The vertical offset in the default location of a label from the port
   */
  private static final double LABEL_YOFFSET = 15.0;
  
  public static final int DEFAULT_WIDTH = 32;
  public static final int DEFAULT_HEIGHT = 32;
  /**
   * Scales FsNode.UNIT_AREA by 32 in each axis and moves it to (100, 100); used when no node
   * transform is given.
   */
  static final AffineTransform DEFAULT_TRANSFORM = new AffineTransform(DEFAULT_WIDTH, 0.0f, 0.0f, DEFAULT_HEIGHT, 100.0f, 100.0f);
  
  /**
   * Returned by getContents when the type is null or empty, so labels, error messages and the
   * grain lookup still get a name.
   */
  public static final String UNKNOWN_CONNECTION_NAME = "--UNKNOWN--";

  /**
   * The port name
   */
  private final String m_Name;
  
  /**
   * The port connection type
   */
  private final String m_Type;
  
  /**
   * Whether this port has a 'valid' port type
   */
  private final boolean m_KnownPortType;
  
  /**
   * The port sub-type
   */
  private final String m_SubType;
  
  private final FsPortDirection m_Direction;
  
  /**
   * Package-visible; when true, getDimensionKind reports DYNAMIC whatever the dimension list
   * holds.
   */
  final boolean m_Dynamic;
  
  /**
   * The array dimension expressions of the port, one for each
   * dimension, in order. Scalar ports have an empty array.
   */
  private final String[] m_Dimensions;
  
  /**
   * Fractional position of the connector, returned by getOffset and written to XML rounded to
   * 0.001.
   */
  private final float m_XOffset;
  private final float m_YOffset;
  
  /**
   * Never null: the constructor turns a null port set into an empty string, so equals, compareTo
   * and hashCode can call methods on it.
   */
  private final String m_PortSet;
  
  /**
   * The set of port connection rules applied to this port.
   */
  private EnumSet<PortConnectionRule> m_ConnectionRules;

  /**
   * The hash code of this port - we only calculate it when we need it for
   * performance reasons.
   */
  private int m_Hash;
  
  /**
   * The set of labels owned by the port.
   */
  private List<FsLabel> m_Labels;

  /**
   * The validity of this port
   */
  private boolean m_Valid;
  
  /**
   * The transform applied to the port symbol
   */
  private AffineTransform m_Transform;
  
  /**
   * The Z-order of the port.
   */
  private int m_ZOrder;
  
  /**
   * The port node representing this port (as required by FsConnection).
   */
  private PortElementPort m_TopologyPortPort;
  
  /**
   * An inner class to listen for changes to the connection type
   */
  private class ConnectionTypeListener implements GrainReferenceListener, PropertyChangeListener
  {
    /**
     * Special listener for when the connection type grain is resolved.
     * @param evt
     */
    @Override
    public void grainResolved(GrainReferenceEvent evt)
    {
      // remove the old property listener - if there is one
      if (m_CType != null)
      {                              
        // Detach from the previously resolved entity first, so it stops sending property events
        // once a new grain replaces it.
        m_CType.removePropertyChangeListener(m_CTypeListener);                
      }
      // add the new one
      if (evt.getGrain() != null)
      {
        // The grain must be a ConnectionTypeEntity, or this cast throws ClassCastException.
        m_CType = ConnectionTypeEntity.class.cast(evt.getGrain());
        m_CType.addPropertyChangeListener(m_CTypeListener);                
      }      
      // Fired even when the grain resolves to null, so listeners can fall back to the light grey
      // used for unresolved types.
      firePortChange(); // we may have got a new colour        
    }

    /**
     * Handle changes in the grain itself.
     * 
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Only events from a ConnectionTypeEntity trigger a port change; other sources are ignored.
      if (evt.getSource() instanceof ConnectionTypeEntity)
      {
        firePortChange(); // our port's colour may have changed
      } 
    }
  }
  
  /**
   * The resolved connection type entity, if any.
   */
  private ConnectionTypeEntity m_CType;
  
  /**
   * A reference to the connection type grain in our contents.
   */
  private GrainReference m_CTypeReference;
  
  /**
   * Listener for changes in the connection type entity.
   */
  private ConnectionTypeListener m_CTypeListener;
            
  /**
   * Factory method to create a dummy port.
   * 
   * @param name
   * @param type
   * @return a new dummy port.
   */
  public static PortElement newDummyPort(String name, String type)
  {    
    // The dummy is bidirectional and scalar, with an empty subtype and port set and connector
    // offsets (0.5, 1.0); only isDummyPort distinguishes it.
    return new DummyPort(name, type);
  }
  
  public PortElement(String name, String type, String subType, FsPortDirection dir, float xOff, float yOff, String[] dimensions, boolean dynamic, String portSet)
  {
    // Null transforms select the default node transform and the computed default label positions;
    // z-order starts at 0 with no connection rules.
    this(name,type,subType, dir, xOff, yOff, null, null, null, dimensions, dynamic, portSet, 0, EnumSet.noneOf(PortConnectionRule.class));
  }
  
  /**
   * Creates a new instance of PortElement.
   */
  public PortElement(String name, String type, String subType, FsPortDirection dir, float xOff, float yOff, AffineTransform nodeTransform, String[] dimensions, boolean dynamic, String portSet)
  {
    this(name,type,subType, dir, xOff, yOff, nodeTransform, null, null, dimensions, dynamic, portSet, 0, EnumSet.noneOf(PortConnectionRule.class));
  }
  
  /**
   * Creates a new instance of PortElement.
   */
  public PortElement(String name, String type, String subType, FsPortDirection dir, float xOff, float yOff, AffineTransform nodeTransform, AffineTransform nameLabelTransform, AffineTransform typeLabelTransform, String[] dimensions, boolean dynamic, String portSet, int zorder, Set<PortConnectionRule> connectionRules)
  {      
    // ports start out valid
    m_Valid = true;        
    
    // initialise the hash code so that it is calculated on first access.
    m_Hash = 0;

    // A fresh set is filled from the argument at the end of construction, so later
    // addConnectionRule calls never touch the caller's set.
    m_ConnectionRules = EnumSet.noneOf(PortConnectionRule.class);
    m_CTypeListener = new ConnectionTypeListener();      

    m_Name = name;
    m_Type = type;        
    // The type must be non-null here, because isEmpty is called on it; an empty type marks the
    // port type as unknown.
    m_KnownPortType = !type.isEmpty();
    m_SubType = subType;      
    m_Direction = dir;
    m_Dynamic = dynamic;
    m_XOffset = xOff;
    m_YOffset = yOff;
    m_ZOrder = zorder;
                
    if (dimensions == null)
    {
      m_Dimensions = new String[0];
    }
    else
    {
      // copy all of the dimensions into our array.
      m_Dimensions = new String[dimensions.length];
      for (int n = 0; n < dimensions.length; ++n)
      {
        // Dimension expressions are trimmed, so " n " and "n" compare equal; a null element would
        // throw NullPointerException.
        m_Dimensions[n] = dimensions[n].trim();
      }
    }
    
    m_PortSet = (portSet == null) ? "" : portSet;

    // The single FsPort handed out by getPorts and getPort, and the only port getPins accepts.
    m_TopologyPortPort = new PortElementPort(this);
    
    if (m_Dimensions.length == 0)
    {
      // Only scalar ports get a fixed connection point here; distributed ports expose an array
      // placeholder through getGhostPoints instead.
      addConnectionPoint(ConnectionPoint.createNonArray(this));
    }
    
    // use the default transform if none provided
    if (nodeTransform != null)
    {
      // The caller's transform object is stored as is, whereas the default path copies
      // DEFAULT_TRANSFORM so the shared static is never changed by setTransform callers.
      m_Transform = nodeTransform;
    }
    else
    {
      m_Transform = new AffineTransform(DEFAULT_TRANSFORM);
    }
    
    // initialise the labels
    m_Labels = new ArrayList<>();

    // If either label transform is missing, both are replaced by the computed defaults.
    if (nameLabelTransform == null || typeLabelTransform == null)
    {
      Pair<AffineTransform, AffineTransform> defLblTrans = calcDefLabelTransforms(m_Transform);
      nameLabelTransform = defLblTrans.first;
      typeLabelTransform = defLblTrans.second;
    }
    
    m_Labels.add(new FsLabel("name", getName(), new AffineTransform(nameLabelTransform)));
    // The type label shows getContents, so a port with an empty type is labelled with
    // UNKNOWN_CONNECTION_NAME.
    m_Labels.add(new FsLabel("type", getContents(), new AffineTransform(typeLabelTransform)));

    m_ConnectionRules.addAll(connectionRules);
  }

  /**
   * Calculates the default label transform for the name and type labels.
   * @param nodeTransform 
   * @return the default label transform based on the given node transform.
   */
  private Pair<AffineTransform,AffineTransform> calcDefLabelTransforms(AffineTransform nodeTransform)
  {
    AffineTransform masterLblTrans = new AffineTransform();
    // The label anchor is the bottom-left corner of the node's transformed bounds.
    Rectangle2D masterBounds = nodeTransform.createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
    masterLblTrans.translate(masterBounds.getMinX(), masterBounds.getMaxY());
         
    AffineTransform offsetLabelTransform = new AffineTransform(masterLblTrans);
    // The type label sits LABEL_YOFFSET below the name label; for bounds spanning y 100 to 132 and
    // starting at x 100, the name label goes to (100, 132) and the type label to (100, 147).
    offsetLabelTransform.translate(0, LABEL_YOFFSET);

    // Both transforms are returned as separate objects, so moving one label never moves the other.
    return new Pair<>(new AffineTransform(masterLblTrans), offsetLabelTransform);  
  }
  
  
  @Override
  public String getID()
  {
    // The name doubles as the identifier.
    return m_Name;
  }
  
  @Override
  public String getName()
  {
    return m_Name;
  }
  
  @Override
  public FsPortDirection getDirection()
  {
    return m_Direction;
  }
  
  @Override
  public final Color getColour(Flowsheet flowsheet)
  {        
    // The flowsheet must be a BaseModelEntity, or the cast throws ClassCastException.
    final BaseModelEntity model = BaseModelEntity.class.cast(flowsheet);
    if (model.getProject() == null)
    {
      // A null project means the flowsheet has been deleted, so black is returned instead of
      // looking up a type.
      Debug.warn("LEAK: attempt to use deleted flowsheet: " + flowsheet, true);
      return Color.BLACK;
    }
    
    // Resolves the type afresh through a new reference rather than using the cached m_CType; an
    // unresolved type gives light grey.
    ConnectionTypeEntity cType = this.getCType( model.getProject() );
    if (cType == null)
    {
      return Color.LIGHT_GRAY;
    }
    
    return cType.getPortColour();    
  }
  
  @Override
  public final Point2D.Float getOffset()
  {
    // return the default connector parameters if there is no topology port defined.
    if (m_TopologyPortPort == null)
    {
      switch (m_Direction)
      {
        case IN:
          return new Point2D.Float(0.0f, 0.5f);
        case OUT:
          return new Point2D.Float(1.0f, 0.5f);
        case BIDI:
          return new Point2D.Float(0.5f, 0.5f);
      }      
    }
    // otherwise return it
    return new Point2D.Float(getXOffset(), getYOffset());
  }
  
  @Override
  public final FsPort.Dimensionality getDimensionKind()
  {
    // Dynamic takes precedence, then any dimension gives FIXED, and no dimensions gives SCALAR.
    if (m_Dynamic)
    {
      return FsPort.Dimensionality.DYNAMIC;
    }
    
    return (isDistributed()) ? FsPort.Dimensionality.FIXED : FsPort.Dimensionality.SCALAR;
  }

  /**
   * @param event
   * @return The tooltip text
   */
  @Override
  public CharSequence getToolTipText(MouseEvent event)
  {
    // Builds an HTML fragment with a heading and a three-row table of name, type with subtype, and
    // direction.
    final StringBuilder buf = new StringBuilder();
    buf.append("<P><font color=\"#0000FF\"><b><u>"+ "Port" + "</u></b></font></P>");
    buf.append("<table cellspacing=0 cellpadding=0 border=0>");
    buf.append("<tr><td><b>Name: </b></td><td>"+getName()+"</td></tr>");  
    buf.append("<tr><td><b>Type: </b></td><td>"+getPortTypeString()+"</td></tr>");
    buf.append("<tr><td><b>Direction: </b></td><td>"+getDirection().toString()+"</td></tr>");
    buf.append("</table>");
    return buf.toString();
  }
  
  /**
   * This is the entry point for any connection checks.
   */
  @Override
  public Collection<CharSequence> getConnectableErrors(Flowsheet fs, FsConnectable sourceConn, FsConnectable targetConn, FsPort targetPort)
  {
    // All connection checks go through getPortConnectableErrors; subclasses overriding one of
    // these methods should keep them consistent.
    return getPortConnectableErrors(fs, sourceConn, targetConn, targetPort);
  }
  
  /**
   * Checks the validity of connecting to a port.
   * 
   * @param fs the flowsheet, which must be a {@link BaseModelEntity}
   * @param targetPort port on a {@link UnitElement} or this very {@link PortElement}
   * @return the errors found; empty if the connection is valid.
   */
  public Collection<CharSequence> getPortConnectableErrors(Flowsheet fs, FsConnectable sourceConn, FsConnectable targetConn, FsPort targetPort)
  {     
    // Every check appends to this list rather than returning early, so the caller sees all
    // problems at once; an empty list means the connection is allowed.
    LinkedList<CharSequence> errors = new LinkedList<>();
                
    final BaseModelEntity model = BaseModelEntity.class.cast(fs);
    
    // fs must be a BaseModelEntity; the own type is resolved by name in its project and reported
    // if missing.
    final ConnectionTypeEntity cType = getCType(model.getProject());
    
    if (cType == null)
    {
      errors.add("Connection Type '" + getContents() + "' does not exist in open cross-referenced projects.");
    }
    
    // With no target port, only this port's own type is checked.
    if (targetPort != null)
    {                
      if (targetPort instanceof PortElement || targetPort instanceof PortElementPort)
      {                    
        ConnectionTypeEntity cType2 = null;
        
        String subType2 = null;
        
        String cType2Name = null;
            
        // Both port kinds provide the same three facts: the resolved type, its name for messages
        // and the subtype.
        if (targetPort instanceof PortElement)                            
        {
          final PortElement mp = PortElement.class.cast(targetPort);

          cType2 = mp.getCType(model.getProject());                                

          cType2Name = mp.getContents();
                    
          subType2 = mp.getSubType();
        }
        else if (targetPort instanceof PortElementPort)
        {
          final PortElementPort mp = PortElementPort.class.cast(targetPort);

          cType2 = mp.getCType(model.getProject());

          cType2Name = mp.getContents();
          
          subType2 = mp.getSubType(); 
        }
        else
        {
          return errors;
        }
        
        if (cType2 == null)
        {
          errors.add("Connection Type '" + cType2Name + "' does not exist in open cross-referenced projects.");
        }
        
        // The types are compared only when both resolved, so a missing type gives one "does not
        // exist" error rather than an incompatibility error as well.
        if (cType != null && cType2 != null && !cType.equals(cType2))
        {
          errors.add("The Connection Types of the two ports '" + cType.getName() + "' and '" + cType2.getName() + "' are not compatible");
        }
        
        // An end counts as a unit port only when its connectable is a UnitElement; the negated
        // flags passed on describe ends that are not on a unit.
        boolean isSourcePortOnUnit = isUnitPort(sourceConn);
        boolean isTargetPortOnUnit = isUnitPort(targetConn);

        // The subtype rule is delegated to this port's connection type and is skipped when that
        // type is unresolved or the target has no subtype.
        if (subType2 != null && cType != null && !cType.isPortsInterconnectable(getSubType(), !isSourcePortOnUnit, subType2, !isTargetPortOnUnit))
        {
          errors.add("Port categories '" + getSubType() + "' and '" + subType2 + "' are not compatible in this context.");                      
        }

        checkPortDirectionsAreCompatible(targetPort, isSourcePortOnUnit, isTargetPortOnUnit, errors);
      }
      else
      {
        errors.add("Connections between Models and Annotations is not permitted.");
      }
        
      // can't connect the same scalar port together.
      if (targetPort.equals(this) && getDimensionKind() == FsPort.Dimensionality.SCALAR
          && sourceConn instanceof UnitElement && targetConn instanceof UnitElement)
      {        
        final UnitElement sourceUnit = (UnitElement)sourceConn;
        final UnitElement targetUnit = (UnitElement)targetConn;
        
        final String sourceName = sourceUnit.getName();        
        final String targetName = targetUnit.getName();        

        if (sourceName.equals(targetName))
        {                
          errors.add("Cannot connect the same scalar port to itself.");    
        }              
      }
      
      // The duplicate check applies only when both ports are scalar, because array ports may
      // legitimately be joined more than once.
      if (getDimensionKind() == FsPort.Dimensionality.SCALAR && targetPort.getDimensionKind() == FsPort.Dimensionality.SCALAR)
      {
        for (FsConnection conn : fs.getConnections())
        {
          // skip connections involving distributed units.
          if (conn instanceof UnitConnection)
          {
            UnitConnection unitConn = (UnitConnection) conn;
            // Connections touching a distributed unit are left out of the duplicate scan.
            if (unitConn.getUnit1() != null && unitConn.getUnit1().isDistributed() || 
                unitConn.getUnit2() != null && unitConn.getUnit2().isDistributed())
            {
              continue;
            }                
          }
        
          final FsConnection.FsPoint p1 = conn.getEndPoints().first;
          final FsConnection.FsPoint p2 = conn.getEndPoints().second;

          // A match in either orientation counts: port names compare case-insensitively and
          // connectables with equals, so A.out to B.in duplicates an existing B.in to A.out.
          if (p1.m_Port.equalsIgnoreCase(getName()) && p2.m_Port.equalsIgnoreCase(targetPort.getName()) && sourceConn.equals(p1.m_Connectable) && targetConn.equals(p2.m_Connectable) ||
              p1.m_Port.equalsIgnoreCase(targetPort.getName()) && p2.m_Port.equalsIgnoreCase(getName()) && targetConn.equals(p1.m_Connectable) && sourceConn.equals(p2.m_Connectable))
          {                
            errors.add("Connection already exists.");
            // One duplicate is enough, so the scan stops after reporting it once.
            break;
          }
        }        
      }
    }

    return errors;
  }

  /**
   * Checks that the port directions are compatible.
   */ 
  private void checkPortDirectionsAreCompatible(FsPort targetPort, boolean isTopologySourcePort, boolean isTopologyTargetPort, LinkedList<CharSequence> errors) 
  {
    FsPortDirection sourceDirection = getDirection();
    FsPortDirection targetDirection = targetPort.getDirection();
      
    // The flags are negated before use, so getDirection receives whether each end is off a unit;
    // INVALID and UNKNOWN both produce an error.
    ConnectionDirection direction = ConnectionDirection.getDirection(sourceDirection, targetDirection, !isTopologySourcePort, !isTopologyTargetPort);

    if (direction == ConnectionDirection.INVALID || direction == ConnectionDirection.UNKNOWN)
    {
      errors.add("Port Directionality '" + sourceDirection.toString() + "' and '" + targetDirection.toString() + "' are not compatible.");
    }
  }

  private boolean isUnitPort(FsConnectable conn)
  {
    return (conn instanceof UnitElement);
  }
  

  @Override
  public Polygon getPolygon()
  {
    // The symbol shape depends only on the direction.
    return getDirection().getPolygon();
  }

  @Override
  public List<FsLabel> getLabels()
  {
    // Read-only view of the list; the labels themselves can still change, e.g. via
    // setInitialPosition.
    return Collections.unmodifiableList(m_Labels);
  }
  
  /**
   * @return the port type or content as described in the model.
   */
  public final String getContents()
  {
    // A null or empty type falls back to UNKNOWN_CONNECTION_NAME.
    if ((m_Type != null) && (m_Type.length() > 0))
    {
      return m_Type;
    }
    return PortElement.UNKNOWN_CONNECTION_NAME;
  }
  
  public final boolean isCTypeKnown()
  {
    // Fixed at construction: true exactly when the type passed in was non-empty.
    return m_KnownPortType;
  }
  
  public String getSubType()
  {
    return m_SubType;
  }
    
  /**
   * @return true if and only if this port is distributed (i.e. it has an array
   * of values).
   */
  public boolean isDistributed()
  {
    return (m_Dimensions.length > 0); 
  }
  
  public boolean isDummyPort()
  {
    return false;
  }
  
  /**
   * @return the number of array dimensions.
   */
  @Override
  public final int getDimensionCount()
  {
    return m_Dimensions.length;
  }
  
  /**
   * @return the array dimensions in order.
   */
  @Override
  public final String[] getDimensions()
  {
    // A copy is returned so callers cannot change this port's dimensions.
    return Arrays.copyOf(m_Dimensions, m_Dimensions.length);    
  }
  
  /**
   * Retrieves the given dimension of this port.
   * @param index
   * @return the dimension expression at the given index.
   */
  public final String getDimensionExpression(int index)
  {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getDimensionCount() - 1; a
    // scalar port has no valid index.
    return m_Dimensions[index];
  }
  
  /**
   * @return the Z-order of this port.
   */
  @Override
  public int getZOrder()
  {
    return m_ZOrder;
  }
  
  @Override
  public void setZOrder(int newZ)
  {
    int oldZ = m_ZOrder;
    m_ZOrder = newZ;

    // Listeners are notified after the new value is stored, with both the old and the new order.
    fireNodeZOrderChange(oldZ, newZ);
  }

  public float getXOffset()
  {
    return m_XOffset;
  }

  public float getYOffset()
  {
    return m_YOffset;
  }

  public String getPortSet()
  {
    return m_PortSet;
  }
  
  /**
   * @return an immutable view of all the connection-points for this connectable, 
   * but with any unspecified regions (such as arrays) filled in.
   */
  @Override
  public Collection<ConnectionPoint> getGhostPoints()
  {
    // A distributed port has one array placeholder and a scalar port has none.
    if (isDistributed())
    {
      // add a place-holder.
      return Collections.singletonList(ConnectionPoint.createArrayPlaceholder(this));
    }
    return Collections.emptyList();
  }
  
  @Override
  public Collection<ConnectionPoint> getGhostPoints(String port)
  {
    // A different port name only triggers a warning; this port's own ghost points are returned
    // regardless.
    if (!port.equalsIgnoreCase(m_Name))
    {
      Debug.warn("Request for ghost ports for different port: " + port, true);
    }
  
    return getGhostPoints();
  }
  
  /**
   * Adds a new connection-point.
   * 
   * @param point
   * @return true if the point was added.
   */
  @Override
  public boolean addConnectionPoint(ConnectionPoint point)
  {
    // The pin event is fired only when the superclass actually added the point.
    if (super.addConnectionPoint(point))
    {
      firePortPinChange(this, point, FsPortPinEvent.EventType.PIN_ADDED);
      return true;
    }
    return false;
  }
  
  @Override
  public boolean removeConnectionPoint(ConnectionPoint point)
  {
    if (super.removeConnectionPoint(point))
    {
      firePortPinChange(this, point, FsPortPinEvent.EventType.PIN_REMOVED);
      return true;
    }
    return false;
  }

  @Override
  public void writeXML(PSEXMLWriter writer,
      BaseModelEntity model,
      Map<ConnectionPoint, Integer> connectionPointIdMap,
      WriteContext context)
      throws IOException
  {
    // An invalidated port is still written; the only effect is a warning.
    if (!m_Valid)
    {
      Debug.warn("Invalid port being written");
    }
    final AttributesImpl attrs = new AttributesImpl();
    // The version attribute is chosen from the write context, so older-format writes carry an
    // older version number.
    final int version = PortHandler.getVersionForContext(context);
    PSEXMLWriter.addAttr(attrs, "version", version);
    PSEXMLWriter.addAttr(attrs, "name", m_Name);
    PSEXMLWriter.addAttr(attrs, "content", m_Type);    
    PSEXMLWriter.addAttr(attrs, "subType", m_SubType);
    // Direction is stored by ordinal, so reordering FsPortDirection constants would change what
    // existing files mean.
    PSEXMLWriter.addAttr(attrs, "dir", m_Direction.ordinal());        
    PSEXMLWriter.addAttr(attrs, "dimensions", StringUtils.joinDimensions(m_Dimensions));    
    PSEXMLWriter.addAttrRounded(attrs, "x", m_XOffset, 0.001);
    PSEXMLWriter.addAttrRounded(attrs, "y", m_YOffset, 0.001);    
    PSEXMLWriter.addAttr(attrs, "set", m_PortSet);
    PSEXMLWriter.addAttr(attrs, "dynamic", m_Dynamic);
    // Layer and z-order are written only when a model is supplied to look the layer up.
    if (model != null)
    {
      PSEXMLWriter.addAttr(attrs, "layer", model.getLayer(this).getName());
      PSEXMLWriter.addAttr(attrs, "zorder", getZOrder());
    }
    
    writer.startElement("Port", attrs);
    
    TransformHandler.writeXML(writer, m_Transform);
    
    LabelHandler.writeXmlLabelsNode(writer, model, connectionPointIdMap, context, getLabels());
    
    // Point ids start at 1 and follow getConnectionPoints order; when a map is given each point's
    // id is recorded there for later references, and either way the id advances once per point.
    int id = 1; 
        
    for (ConnectionPoint cp : getConnectionPoints())
    {
      cp.writeXML(writer, id);
      if (connectionPointIdMap == null)
      {
        ++id;
      }
      else
      {
        connectionPointIdMap.put(cp, id++);
      }        
    }    
    
    // Connection rules are written only when writing the current format.
    if (context.isCurrentVersion())
    {      
      for(PortConnectionRule rule : m_ConnectionRules)
      {
        writer.writeElement("ConnectionRule", rule.toString());
      }
    }
    
    writer.endElement("Port");
  }
  
  @Override
  public String toString()
  {
    StringBuilder buf = new StringBuilder();
    buf.append(m_Name).append(": ").append(m_Type);
    // The invalid marker appears only in debug mode.
    if (Debug.isDebugging() && !m_Valid)
    {
      buf.append(" <INVALID>");
    }
    return buf.toString();
  }  

  @Override
  public int hashCode()
  {    
    // The hash is cached; zero means not yet computed, so a hash that really is zero is recomputed
    // on every call.
    if (m_Hash == 0)
    {
      // Strings are upper-cased before hashing so that ports equal under the case-insensitive
      // equals share a hash.
      m_Hash = m_Hash * 37 + m_Name.toUpperCase().hashCode();
      m_Hash = m_Hash * 37 + m_Type.toUpperCase().hashCode();            
      m_Hash = m_Hash * 37 + m_SubType.toUpperCase().hashCode();            
      m_Hash = m_Hash * 37 + m_Direction.ordinal();
      m_Hash = m_Hash * 37 + getDimensionKind().hashCode();      
      for (int n = 0; n < m_Dimensions.length; ++n)
      {
        m_Hash = m_Hash * 37 + m_Dimensions[n].toUpperCase().hashCode();
      }
      m_Hash = m_Hash * 37 + getPortSet().hashCode();
      // Offsets are scaled by 100, truncated and added, e.g. x 0.5 and y 1.0 contribute 50 + 100 =
      // 150.
      m_Hash = m_Hash*37 + (int)(getXOffset()*100) + (int)(getYOffset()*100);
      m_Hash = m_Hash*37 + m_ConnectionRules.hashCode();
    }
    return m_Hash;
  }  
  

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    
    if (!(o instanceof PortElement))
    {
      return false;
    }
    
    // optimisation: fail fast.
    if (this.hashCode() != o.hashCode())
    {
      return false;
    }
    
    final PortElement other = (PortElement)o;     

    if (!StringUtils.arraysEqualIgnoreCase(m_Dimensions, other.m_Dimensions))
    {
      return false;
    }
    
    // Offsets must match exactly as floats; all string fields compare ignoring case.
    return (getXOffset() == other.getXOffset() && 
            getYOffset() == other.getYOffset() &&
            m_Direction == other.m_Direction && 
            getDimensionKind() == other.getDimensionKind() &&
            m_Name.equalsIgnoreCase(other.m_Name) &&
            m_Type.equalsIgnoreCase(other.m_Type) &&
            m_SubType.equalsIgnoreCase(other.m_SubType) &&
            m_PortSet.equalsIgnoreCase(other.m_PortSet) &&
            m_ConnectionRules.equals(other.m_ConnectionRules));
  } 
  
  public boolean keyMembersEqual(PortElement other)
  {
    // A looser match that ignores offsets, dimensions, port set and connection rules.
    return (m_Direction == other.m_Direction && 
            getDimensionKind() == other.getDimensionKind() &&
            m_Name.equalsIgnoreCase(other.m_Name) &&
            m_Type.equalsIgnoreCase(other.m_Type) &&
            m_SubType.equalsIgnoreCase(other.m_SubType));
  }
  
  @Override
  public int compareTo(PortElement mp)
  {
    int result;

    // Order: name, type, subtype and port set ignoring case, then x, y, direction, dimension kind
    // and finally rules.
    result = m_Name.compareToIgnoreCase(mp.m_Name);
    if (result != 0)
    {
      return result;
    }
    
    result = m_Type.compareToIgnoreCase(mp.m_Type);
    if (result != 0)
    {
      return result;
    }
    
    result = m_SubType.compareToIgnoreCase(mp.m_SubType);
    if (result != 0)
    {
      return result;
    }
    
    result = m_PortSet.compareToIgnoreCase(mp.m_PortSet);
    if (result != 0)
    {
      return result;
    }
    
    // Only the sign of the offset difference is used, e.g. 0.25 - 0.75 = -0.5 gives -1, so small
    // differences are not lost when truncating to int.
    result = (int)Math.signum(getXOffset() - mp.getXOffset());
    if (result != 0)
    {
      return result;
    }

    result = (int)Math.signum(getYOffset() - mp.getYOffset());
    if (result != 0)
    {
      return result;
    }

    result = m_Direction.ordinal() - mp.m_Direction.ordinal();
    if (result != 0)
    {
      return result;
    }

    result = getDimensionKind().ordinal() - mp.getDimensionKind().ordinal();
    if (result != 0)
    {
      return result;
    }
            
    // Rules are scanned in enum declaration order; at the first rule held by only one port, the
    // port that has it sorts after the other.
    for (PortConnectionRule rule : PortConnectionRule.values())
    {
      boolean us = m_ConnectionRules.contains(rule);
      boolean them = mp.m_ConnectionRules.contains(rule);
      if (us != them)
      {
        return (us ? 1 : -1);
      }
    }    
    
    // Reaching here means every field compared equal, so result is 0.
    return result;
  }
  
  public String getPortTypeString()
  {
    StringBuilder buf = new StringBuilder();
    
    buf.append(getContents());
    
    // A non-empty subtype is appended in parentheses, e.g. type "Steam" with subtype "inlet" gives
    // "Steam (inlet)".
    if (getSubType() != null && !"".equals(getSubType()))
    {
      buf.append( " (" + getSubType() + ")" );
    }
    
    return buf.toString();
  }

  /**
   * Flags this port as invalid.
   */
  public void invalidate()
  {
    // The flag only affects the warning in writeXML and the debug suffix in toString.
    m_Valid = false;
  }
  
  public boolean isValid()
  {
    return m_Valid;
  }
  
  public void validate()
  {
    m_Valid = true;
  }

  public ConnectionTypeEntity getCType(Project resolveHead)
  {
    // Resolves a fresh reference each call; the result is null when the type cannot be resolved.
    return ConnectionTypeEntity.class.cast(getCTypeReference(resolveHead).resolveGrain());
  }
    
  public GrainReference getCTypeReference(Project resolveHead)        
  {
    // The lookup name is getContents, so a port with an empty type is looked up as
    // UNKNOWN_CONNECTION_NAME.
    return GrainReference.createInstance(resolveHead, getContents(), ConnectionTypeEntity.class);
  }

  @Override
  public AffineTransform getTransform()
  {
    // A copy is returned, so callers must use setTransform to move the port.
    return new AffineTransform(m_Transform);
  }

  @Override
  public void setTransform(AffineTransform newTransform)
  {
    AffineTransform oldTransform = m_Transform;
    // The new transform is copied before storing; the event receives the old stored object and the
    // caller's argument.
    m_Transform = new AffineTransform(newTransform);
    
    fireTransformChange(oldTransform, newTransform);
  }
  
  /**
   * Moves the topology symbol to the given location and size.
   * 
   * @param xx
   * @param yy
   * @param width
   * @param height
   */
  public void setInitialPosition(int xx, int yy, int width, int height)
  {
    AffineTransform transform = new AffineTransform();
    // Translation is applied before scaling, so the unit area is scaled to width by height and its
    // corner placed at (xx, yy).
    transform.translate(xx, yy);
    transform.scale(width, height);
    
    setTransform(transform);
    
    // The labels are re-anchored against the new bounds.
    Rectangle2D masterBounds = m_Transform.createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
    double yPos = masterBounds.getMaxY();
    
    // relocate any labels so that they appear at a logical location
    for (FsLabel label : m_Labels)
    {
      final Rectangle2D lblBound = label.getBounds();
      // Each label is moved so its corner aligns with the node's left edge and the current y, e.g.
      // for node bounds ending at y 52 the first label starts at 52 and the second at 67.
      label.translate(masterBounds.getMinX() - lblBound.getX(), yPos - lblBound.getY());
      yPos += LABEL_YOFFSET;
    }
  }
  
  @Override
  public List<FsPort> getPorts()
  {
    // The port exposes exactly one topology port.
    return Collections.singletonList((FsPort)m_TopologyPortPort);
  }

  @Override
  public List<FsPin> getPins(FsPort port)
  {
    // Compared by identity: only this port's own topology port has pins.
    if (port != m_TopologyPortPort)
    {      
      Debug.warn("Attempt to get pins for invalid port", true);
      return Collections.emptyList();
    }
    // the connection-points and the ghost points.
    List<FsPin> result = new ArrayList<>();
    result.addAll(getGhostPoints());
    result.addAll(getConnectionPoints());
    
    // order the results.
    Collections.sort(result);
    
    return Collections.unmodifiableList(result);       
  }
  
  /**
   * Add a port event listener.
   * @param listener
   */
  void addPortListener(PortListener listener)
  {
    // Uses the listener list inherited from AbstractConnectable, keyed by PortListener.
    m_Listeners.add(PortListener.class, listener);
  }
  
  /**
   * Remove a port event listener.
   * @param listener
   */
  void removePortListener(PortListener listener)
  {
    m_Listeners.remove(PortListener.class, listener);
  }
  
  protected void firePortChange()
  {
    // Notifies every PortListener registered through addPortListener; called whenever the
    // connection type resolves or one of its properties changes.
    for (final PortListener listener : m_Listeners.getListeners(PortListener.class))
    {
      listener.portChanged(this);
    }
  }

  @Override
  public FsPort getPort(String portName)
  {
    // every port name maps to the single topology port.
    ErrorService.errorIfNull(m_TopologyPortPort);
    // Every name maps to the single topology port; ErrorService reports an error if it is null.
    return m_TopologyPortPort;
  }
  
  /**
   * @return whether the connection type reference resolves to an existing
   * connection type.
   */
  @Override
  public boolean isAcceptingConnections()
  {
    // False until attachToConnectionReference has been called, and while the reference does not
    // resolve.
    if (m_CTypeReference == null)
    {
      return false;
    }
    if (m_CTypeReference.resolveGrain() == null)
    {
      return false;
    }
    return true;
  }

  @Override
  public String getAcceptingConnectionErrors()
  {
    if (!isAcceptingConnections())
    {
      return "Connection Type '" + getContents() + "' does not exist in open cross-referenced projects.";
    }
    
    // An empty string means there is nothing to report.
    return "";
  }
  
  public void attachToConnectionReference(GrainReference cTypeRef)
  {
    // The reference must target ConnectionTypeEntity, since the listener and getCType cast
    // resolved grains to that class.
    ErrorService.errorIfFalse(cTypeRef.getGrainClass() == ConnectionTypeEntity.class);
    m_CTypeReference = cTypeRef;
    // The grain listener follows later resolutions; the immediate resolveGrain below covers a type
    // that is already resolved at attach time.
    m_CTypeReference.addGrainReferenceListener(m_CTypeListener);
   
    ConnectionTypeEntity cType = ConnectionTypeEntity.class.cast(m_CTypeReference.resolveGrain());
    if (cType != null)
    {
      m_CType = cType;
      m_CType.addPropertyChangeListener(m_CTypeListener);
    }        
  }
  
  public void detachFromConnectionReference()
  {    
    // Undoes both registrations made by attachToConnectionReference.
    if (m_CTypeReference != null)
    {
      m_CTypeReference.removeGrainReferenceListener(m_CTypeListener);
      m_CTypeReference = null;
    }

    if (m_CType != null)
    {
      m_CType.removePropertyChangeListener(m_CTypeListener);
    }
  }
  
  @Override
  public Rectangle2D getBounds()
  {
    // Bounds are computed from a copy of the transform applied to FsNode.UNIT_AREA.
    return getTransform().createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
  }

  public void addConnectionRule(PortConnectionRule rule)
  {
    // Rules form a set, so adding one twice has no effect.
    m_ConnectionRules.add(rule);
  }
  
  public Set<PortConnectionRule> getConnectionRules()
  {
    return Collections.unmodifiableSet(m_ConnectionRules);
  }
  
  /**
   * Orders by name alone, ignoring case, unlike compareTo, which also compares the other fields.
   */
  public static final Comparator<PortElement> CASE_INSENSITIVE_NAME_ORDER = new PortNameComparator();  
  
  private static class PortNameComparator implements Comparator<PortElement>
  {    
    @Override
    public int compare(PortElement mp1, PortElement mp2)
    {
      return String.CASE_INSENSITIVE_ORDER.compare(mp1.getName(), mp2.getName());
    }
  }
  
  private static final class DummyPort extends PortElement
  {
    public DummyPort(String name, String type)
    {
      // Type must be non-null, as for every PortElement; passing no dimensions makes the dummy
      // scalar.
      super(name, type, "" /* subtype */, FsPortDirection.BIDI, 0.5f,1.0f,null,false,"");
    }

    @Override
    public boolean isDummyPort()
    {
      // The only override, letting callers tell placeholder ports from real ones.
      return true;
    }        
  }
}
