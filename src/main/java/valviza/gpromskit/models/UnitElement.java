/*
 * Represents one unit on a flowsheet: a named instance of a model type with a placement transform,
 * name and type labels, optional multiplicity expressions that make it distributed, an
 * intrinsic-task setting, an optional unit specification and the problems found by its last
 * validation. The constructors build the transform, either directly or from a legacy position,
 * size, mirror and rotation. They then add one fixed connection point per scalar port of the
 * model, looked up by type name in the owner's project. While listening is active, a stable model
 * reference is kept and replaced when the project's URL changes. Changes to the model's public
 * interface then add or remove connection points, fire pin events and refresh the validity of
 * affected connections. Equality, hashing and ordering use the name, type, dimensions and
 * intrinsic setting without regard to case, plus the owner, and writeXML serialises the whole unit
 * as a "Unit" element.
 */
package valviza.gpromskit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsDecorationUtilities;
import valviza.flowsheeting.FsLabel;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsPin;
import valviza.flowsheeting.FsPort;
import valviza.flowsheeting.event.FsPortPinEvent;
import valviza.flowsheeting.jgraph.DistributionBox;
import valviza.gPROMS.IModelUnit;
import valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind;
import valviza.gpromskit.event.UnitElementListener;
import valviza.gpromskit.event.UnitSpecificationChangeEvent;
import valviza.gpromskit.flowsheeting.FlowsheetPreferences;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.gpromskit.flowsheeting.ValueTableBuilder;
import valviza.gpromskit.flowsheeting.ValueTableOrigin;
import valviza.gpromskit.unitspec.BasicReadOnlyUms;
import valviza.gpromskit.unitspec.PmaReferenceUomResolver;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.ArrayUtilities;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Pair;
import valviza.util.Problem;
import valviza.util.ProblemEvent;
import valviza.util.Problems;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.PSEXMLWriter;

/**
 * A flowsheet node whose ports come from the model type it references. It reacts to that model's
 * public interface changes and can supply a default value table built from the model's unit meta
 * specification.
 */
public class UnitElement extends AbstractConnectable implements Comparable<UnitElement>,
        PublicInterfaceListener, ValueTableOrigin {

    /**
     * Width and height used by createTransformFromLegacy when no size was given, the model type
     * does not resolve and no cached icon exists; the unit square is then scaled to 10 by 10.
     */
    private static final int UNREFERENCED_DEFAULT_DIMENSIONS = 10;

    /** Parent object. */
    private final BaseModelEntity m_Owner;

    /** Label showing the unit name; editing its text renames the unit, reporting any
     * problem with the new name.
     */

    private final class UnitNameLabel extends FsLabel {
        private UnitNameLabel(String tag, String label, AffineTransform trans) {
            super(tag, label, trans);
        }
        @Override
        public boolean isEditable() {
            // Renaming through the label is only offered while the owning model is writable.
            return (m_Owner.isWritable());
        }
        @Override
        public List<Problem> setLabelText(String newName) {
            // Renaming must happen on the Swing event thread; off it, Debug.unexpected reports the
            // call but the rename still proceeds.
            if (!SwingUtilities.isEventDispatchThread()) {
                Debug.unexpected();
            }
            String oldName = UnitElement.this.getName();
            // The comparison is case-sensitive, so a change of case only, such as "mixer" to
            // "Mixer", still goes through renameUnit.
            if (oldName.equals(newName)) return Problems.none();
            // The cast on the next line depends on the owner being a ModelEntity; renameUnit
            // performs the actual rename and reports the outcome as a CheckNameResult, which the
            // switch turns into a problem list.
            ErrorService.errorIfFalse(m_Owner instanceof ModelEntity);
            ModelEntity flowsheet = (ModelEntity)m_Owner;
            BaseModelEntity.CheckNameResult renameResult = flowsheet.renameUnit(
                    UnitElement.this, newName);
            switch (renameResult) {
                case Success:
                    return Problems.none();
                case ErrorNameExists:
                    return Problems.singleError("The name '" + newName + "' is already in use.");
                // Both outcomes share one message that names the unit by this element's name,
                // which is final and therefore still the old name.
                case ErrorOutOfSync:
                case ErrorUnexpected:
                    return Problems.singleError("Unit '" + UnitElement.this.m_Name + "' could not be renamed. " +
                        "Please check the gPROMS language for syntax errors.");
                case ErrorBadName:
                    return Problems.singleError("'" + newName + "' is not a valid Unit name.");
                default:
                    // Reached only if CheckNameResult gains a constant that has no case above.
                    throw new AssertionError();
            }
        }
    }

    /**
     * Stable model reference; created lazily by getDefaultModelReference(false), swapped by
     * m_SaveAsListener when the project URL changes, and cleared when the last reference listener
     * stops.
     */
    private ModelReference m_DefaultModelReference = null;

    private final String m_Name;

    /**
     * Model type name; every model reference for this unit is created from it against some
     * project.
     */
    private final String m_Type;

    /** Whether intrinsic tasks are applied to the unit. */
    private final IntrinsicTaskSpecKind m_ITS;

    /**
     * One expression per dimension, and empty for a scalar unit. It is never null after
     * construction, and the constructor stores the caller's array itself while getDimensions hands
     * out copies.
     */
    private final String[] m_MultiplicityExpressions;

    /**
     * Cached result of getStrongHash; 0 means it has not been computed yet.
     */
    private int m_Hash = 0;

    /**
     * Maps FsNode.UNIT_AREA into flowsheet coordinates; getBounds and the label placement both
     * rely on this.
     */
    private AffineTransform m_Transform;

    /**
     * Holds the name and type labels added by the label-placing constructors; the base constructor
     * leaves it empty.
     */
    private List<FsLabel> m_Labels;

    private int m_ZOrder;

    private String m_ErrorCondition;

    /**
     * Flag only set by invalidate and validate; revalidateUnit expects it to be true.
     */
    private boolean m_Valid = true;

    /**
     * Null means the unit has no specification of its own; getCopyOfSpecification then builds one
     * from the model's UMS.
     */
    private UnitSpecification m_Specification = null;

    private String m_SpecificationTab;

    /**
     * Number of outstanding beginListeningOnReference calls not yet matched by
     * stopListeningOnReference.
     */
    private int m_ReferenceListeners = 0;

    /** When the project's URL changes (e.g. it is saved under a new name), the default model
     * reference is replaced by a copy resolved against the project, taking over its listeners. */
    private PropertyChangeListener m_SaveAsListener = null;

    /** The m_UnitNameLabel is a convenience field; it is also contained in the m_Labels list. */
    private UnitNameLabel m_UnitNameLabel;

    /** The m_UnitTypeLabel is a pure convenience field; it is also contained in the m_Labels list. */
    private FsLabel m_UnitTypeLabel;

    /**
     * Null when the owner had no project at construction; revalidateUnit uses it through
     * getValidator.
     */
    private UnitElementValidator m_Validator;

    /**
     * The current list of problems with the unit element, as found by the last revalidation.
     */
    private ImmutableList<UnitProblem> m_Problems = ImmutableList.of();

    /**
     * Builds the transform from legacy placement data. A zero width or height is replaced with the
     * model's icon size, and multiplicity expressions enlarge the box, before the label-offset
     * constructor places the labels.
     */
    public UnitElement(BaseModelEntity owner, String type, String name,
                       Point2D.Float pos, float width, float height, RelativeOffset offset,
                       String[] dimensionExpr, IntrinsicTaskSpecKind its,
                       boolean mirror, float rotate) {
        this(owner, type, name,
                createTransformFromLegacy(ModelReference.createInstance(owner.getProject(), type),
                    pos, width, height, mirror, rotate, dimensionExpr),
                offset, dimensionExpr, its);
    }

    /**
     * A null rectangle gives a null position and zero size, so the size then comes from the model
     * type's icon.
     */
    public UnitElement(BaseModelEntity owner, String type, String name, Rectangle2D.Float rect,
                       RelativeOffset offset, String[] multiplicityExpr, IntrinsicTaskSpecKind its,
                       boolean mirror, float rotate) {
        this(owner, type, name, rect == null ? null : new Point2D.Float(rect.x, rect.y),
                rect == null ? 0 : rect.width, rect == null ? 0 : rect.height,
                offset, multiplicityExpr, its, mirror, rotate);
    }

    /**
     * @param where Position of the unit; may be null.
     */
    public UnitElement(BaseModelEntity owner, String type, String name, Point2D where) {
        // Creates a scalar unit with intrinsic tasks ITS_NONE, no mirror or rotation, and the
        // default label offset, because a null offset is replaced by
        // RelativeOffset.getDefaultOffset.
        this(owner, type, name, where == null ? null :
            new Point2D.Float((float)where.getX(), (float)where.getY()), 0, 0, null,
            null, IntrinsicTaskSpecKind.ITS_NONE, false, 0);
    }

    public UnitElement(BaseModelEntity owner, IModelUnit unit, Point2D where) {
        // The type, name, multiplicity expressions and intrinsic setting are all taken from the
        // object-server unit.
        this(owner, unit.GetModelEntityName(), unit.GetIdentifier(), where == null ? null : new Point2D.Float((float)
                where.getX(), (float) where.getY()), 0, 0, null,
                ObjectServerUtils.getMultiplicityExpressions(unit),
                ObjectServerUtils.getIntrinsicTaskSpec(unit), false, 0);
    }

    /**
     * Places both labels relative to the transformed unit bounds using the label offset. The type
     * label sits 15 units below the name label.
     */
    public UnitElement(BaseModelEntity owner, String type, String name, AffineTransform transform,
            RelativeOffset labelOffset, String[] dimensionExpr, IntrinsicTaskSpecKind its) {
        this(owner, type, name, transform, dimensionExpr, its);
        if (labelOffset == null) labelOffset = RelativeOffset.getDefaultOffset();
        AffineTransform masterLblTrans = new AffineTransform();
        Rectangle2D masterBounds = m_Transform.createTransformedShape(
                FsNode.UNIT_AREA).getBounds2D();
        masterLblTrans.translate(labelOffset.getX(masterBounds),
                labelOffset.getY(masterBounds));
        {
            // Each label gets its own copy of the master transform, so moving one label later does
            // not move the other.
            AffineTransform lblTrans = new AffineTransform(masterLblTrans);
            m_UnitNameLabel = new UnitNameLabel("name", m_Name, lblTrans);
            m_Labels.add(m_UnitNameLabel);
        }
        {
            AffineTransform lblTrans = new AffineTransform(masterLblTrans);
            lblTrans.translate(0, 15);
            m_UnitTypeLabel = new FsLabel("type", m_Type, lblTrans);
            m_Labels.add(m_UnitTypeLabel);
        }
    }

    /**
     * Uses the given label transforms directly; createModifiedUnit relies on this to keep the
     * labels where they were.
     */
    public UnitElement(BaseModelEntity owner, String type, String name, AffineTransform transform,
                       AffineTransform typeLabelTransform, AffineTransform nameLabelTransform,
                       String[] dimensionExpr, IntrinsicTaskSpecKind its) {
        this(owner, type, name, transform, dimensionExpr, its);
        m_UnitNameLabel = new UnitNameLabel("name", m_Name, nameLabelTransform);
        m_Labels.add(m_UnitNameLabel);
        m_UnitTypeLabel = new FsLabel("type", m_Type, typeLabelTransform);
        m_Labels.add(m_UnitTypeLabel);
    }

    /**
     * Base constructor. The owner, type and multiplicity must be set before
     * initFixedConnectionPoints, because that method uses isDistributed and resolves the model's
     * ports through m_Owner and m_Type. It adds no labels.
     */
    public UnitElement(BaseModelEntity owner, String type, String name, AffineTransform transform,
                       String[] dimensionExpr, IntrinsicTaskSpecKind its) {
        m_Owner = owner;
        m_Type = type;
        m_Name = name;
        // Copied so that later changes to the caller's transform do not move this unit.
        m_Transform = new AffineTransform(transform);
        if (dimensionExpr == null) {
            m_MultiplicityExpressions = new String[0];
        } else {
            m_MultiplicityExpressions = dimensionExpr;
        }
        m_ITS = its;

        // ITS_NONE adds no decoration; only an explicit on or off setting is shown.
        if (its == IntrinsicTaskSpecKind.ITS_OFF) {
            addDecoration(FsDecorationUtilities.INTRINSICS_OFF);
        } else if (its == IntrinsicTaskSpecKind.ITS_ON) {
            addDecoration(FsDecorationUtilities.INTRINSICS_ON);
        }

        m_Labels = new ArrayList<FsLabel>();
        initFixedConnectionPoints();

        // Without a project there is no validator, and revalidateUnit must not be reached for such
        // a unit.
        if (m_Owner.getProject() != null) {
            m_Validator = new UnitElementValidator(m_Owner.getProject(), this);
        }
    }

    /**
     * Creates a replacement unit that keeps the owner, body transform, label transforms, a copy of
     * the specification and the last specification tab. Connection points, z-order, error
     * condition and problems are not carried over; fixed points are recreated from the new type's
     * ports.
     */
    public static UnitElement createModifiedUnit(UnitElement u, String type, String name,
                                                 String[] dimensionExpr, IntrinsicTaskSpecKind its) {
        // Reading both label transforms requires u to have been built by a label-placing
        // constructor, since the base constructor leaves these label fields null.
        UnitElement newUnit = new UnitElement(u.m_Owner, type, name, u.m_Transform,
                u.m_UnitTypeLabel.getTransform(),
                u.m_UnitNameLabel.getTransform(),
                dimensionExpr, its);
        if (u.m_Specification != null) {
            newUnit.m_Specification = new UnitSpecification(u.m_Specification);
        }
        newUnit.m_SpecificationTab = u.m_SpecificationTab;
        return newUnit;
    }

    public static UnitElement createModifiedUnit(UnitElement u, String type, String name) {
        // Keeps the existing multiplicity expressions and intrinsic setting and changes only the
        // type and name.
        return createModifiedUnit(u, type, name, u.m_MultiplicityExpressions, u.m_ITS);
    }

    public static UnitElement createModifiedUnit(UnitElement u, String type, IModelUnit osUnit) {
        // A unit rebuilt from the object server takes its intrinsic task setting from that unit.
        return createModifiedUnit(u, type, osUnit.GetIdentifier(),
                ObjectServerUtils.getMultiplicityExpressions(osUnit),
                ObjectServerUtils.getIntrinsicTaskSpec(osUnit));
    }

    /// Implement the FsNode interface ///

    @Override
    public String getID() {
        return getName();
    }

    public IntrinsicTaskSpecKind getIntrinsicTaskSpec() {
        return m_ITS;
    }


    // Methods required for hashing and comparison

    @Override
    public int hashCode() {
        return getStrongHash();
    }

    /**
     * Mixes the intrinsic value, the upper-cased name, the upper-cased type and each upper-cased
     * expression with factor 37, starting from 12 + ITS value. Because the case is dropped, units
     * that equals treats as equal always share a hash. The owner is left out of the hash, but
     * equals still compares it.
     */
    public final int getStrongHash() {
        if (m_Hash == 0) {
            m_Hash = 12 + m_ITS.value();
            m_Hash = 37 * m_Hash + m_Name.toUpperCase().hashCode();
            m_Hash = 37 * m_Hash + m_Type.toUpperCase().hashCode();
            for (int n = 0; n < m_MultiplicityExpressions.length; n++) {
                m_Hash = 37 * m_Hash + m_MultiplicityExpressions[n].toUpperCase().hashCode();
            }
        }
        return m_Hash;
    }


    // Implementation of Connectable interface returning Node properties

    @Override
    public String getName() {
        return m_Name;
    }

    @Override
    public boolean isTransformable() {
        return true;
    }

    @Override
    public int getDimensionCount() {
        return m_MultiplicityExpressions.length;
    }

    @Override
    public String[] getDimensions() {
        // Returns a copy, so callers cannot change this unit's dimensions through the result.
        return Arrays.copyOf(m_MultiplicityExpressions, m_MultiplicityExpressions.length);
    }

    public final String getDimensionExpression(int index) {
        return m_MultiplicityExpressions[index];
    }

    /**
     * Creates a new reference on every call against the given project; nothing is cached.
     */
    public ModelReference getModelReference(Project resolveHead) {
        return ModelReference.createInstance(resolveHead, m_Type);
    }

    public final ModelReference getDefaultModelReference() {
        // Asks for the stable reference, which logs a warning unless beginListeningOnReference is
        // in effect.
        return getDefaultModelReference(/*temporary:*/false);
    }

    public ModelEntity resolveModel(Project project) {
        // A null project yields null rather than a reference.
        return (project == null) ?
            null : ModelReference.createInstance(project, m_Type).resolveModel();
    }

    public ModelEntity resolveDefaultModel() {
        return resolveModel(m_Owner.getProject());
    }

    public String getModelType() {
        return m_Type;
    }

    public final List<UnitConnection> getConnections() {
        // Only a ModelEntity owner tracks connections; any other owner gives an empty list.
        if (!(m_Owner instanceof ModelEntity)) return Collections.emptyList();
        return ModelEntity.class.cast(m_Owner).getConnections(this);
    }

    public List<UnitConnection> getConnections(final String port) {
        // Snapshot of the connections that attach to this unit at the given port, as judged by
        // UnitConnection.isConnecting.
        return ImmutableList.copyOf(Iterables.filter(getConnections(),
                new Predicate<UnitConnection>() {
                    public boolean apply(UnitConnection uc) {
                        return uc.isConnecting(UnitElement.this, port);
                    }
                }
        ));
    }

    /**
     * The ghost placeholder, if any, comes first, followed by the real connection points of that
     * port.
     */
    public List<FsPin> getPins(FsPort port) {
        List<FsPin> pins = new ArrayList<FsPin>();
        pins.addAll(getGhostPoints(port.getName()));
        pins.addAll(getConnectionPoints(port.getName()));
        return Collections.unmodifiableList(pins);
    }

    public List<FsPort> getPorts() {
        return new ArrayList<FsPort>(getPortElements());
    }

    /**
     * Returns the model's ports plus a dummy "Unknown" port for each connection-point port name
     * the model lacks. Names are matched upper-cased and the dummies come out sorted and
     * upper-cased. For example, model ports IN and OUT with points on "in" and "Feed" add a dummy
     * named FEED.
     */
    public List<PortElement> getPortElements() {
        List<PortElement> result = new ArrayList<PortElement>(
                getDefaultModelReference(/*temporary:*/true).getPorts());
        TreeSet<String> CpPorts = new TreeSet<String>();
        for (ConnectionPoint cp : getConnectionPoints())
            CpPorts.add(cp.getPortName().toUpperCase());

        for (FsPort port : result)
            CpPorts.remove(port.getName().toUpperCase());

        for (String string : CpPorts)
            result.add(PortElement.newDummyPort(string, "Unknown"));

        return Collections.unmodifiableList(result);
    }

    public PortElement getPort(String portName) {
        return getDefaultModelReference(/*temporary:*/true).getPort(portName);
    }

    /**
     * Matches the port name without regard to case. It returns one array placeholder when that
     * port has no connection points or is distributed, and an empty list otherwise or when no port
     * matches. The placeholder carries the caller's spelling of the name.
     */
    public Collection<ConnectionPoint> getGhostPoints(String portName) {
        for (PortElement port : getPortElements()) {
            if (!port.getName().equalsIgnoreCase(portName)) continue;
            Collection<ConnectionPoint> points = getConnectionPoints(port.getName());
            if (points.isEmpty() || isGhostPointRequired(port))
                return Collections.singletonList(ConnectionPoint.createArrayPlaceholder(
                        this, portName));
            break;
        }
        return Collections.emptyList();
    }

    private boolean isGhostPointRequired(PortElement port) {
        return port != null && port.isDistributed();
    }

    // Override the Connectable method to send fire event

    @Override
    public boolean addConnectionPoint(ConnectionPoint point) {
        // A pin event is fired only when the inherited add actually stored the point.
        if (super.addConnectionPoint(point)) {
            PortElement port = point.getConnectingPort();
            firePortPinChange(port,
               point, FsPortPinEvent.EventType.PIN_ADDED);
            return true;
        } else {
            return false;
        }
    }

    // Override the Connectable method to send fire event

    @Override
    public boolean removeConnectionPoint(ConnectionPoint point) {
        if (super.removeConnectionPoint(point)) {
            PortElement port = point.getConnectingPort();
            firePortPinChange(port,
               point, FsPortPinEvent.EventType.PIN_REMOVED);
            return true;
        } else {
            return false;
        }
    }


    // Implementation of Connectable interface returning Unit properties

    public List<FsLabel> getLabels() {
        // Read-only view that reflects later changes to the label list.
        return Collections.unmodifiableList(m_Labels);
    }

    public int getZOrder() {
        return m_ZOrder;
    }

    public void setZOrder(int newZ) {
        int oldZ = m_ZOrder;
        m_ZOrder = newZ;
        // The event fires even when the new z-order equals the old one.
        fireNodeZOrderChange(oldZ, newZ);
    }

    public boolean isDistributed() {
        return (m_MultiplicityExpressions.length > 0);
    }

    public CachedIcon getIcon() {
        return getIconFromRef(getDefaultModelReference(/*temporary:*/true));
    }

    public CachedIcon getIcon(Project resolveFrom) {
        ModelReference ref = getModelReference(resolveFrom);
        // Falls back to the default reference when no reference is obtained from resolveFrom.
        if (ref == null) ref = getDefaultModelReference(/*temporary:*/true);
        return getIconFromRef(ref);
    }

    private static CachedIcon getIconFromRef(ModelReference ref) {
        // A reference without an icon yields CachedIcon.ERROR_ICON and a logged warning instead of
        // null.
        CachedIcon icon = ref.getPMIcon();
        if (icon == null) {
            Debug.warn("No model icon available for: " + ref);
            icon = CachedIcon.ERROR_ICON;
        }
        return icon;
    }

    public AffineTransform getTransform() {
        return new AffineTransform(m_Transform);
    }

    /**
     * Keeps the scale, shear and rotation parts and replaces only the translation. dx and dy
     * therefore become the new absolute position, not offsets added to the current one.
     */
    public void setLocation(double dx, double dy) {
        AffineTransform oldTransform = new AffineTransform(m_Transform);
        m_Transform.setTransform(m_Transform.getScaleX(), m_Transform.getShearY(),
                m_Transform.getShearX(), m_Transform.getScaleY(), dx, dy);
        fireTransformChange(oldTransform, getTransform());
    }

    public void setTransform(AffineTransform newTransform) {
        // The old transform object is passed on unchanged because it is replaced, not modified.
        // The event receives the caller's newTransform rather than the stored copy.
        AffineTransform oldTransform = m_Transform;
        m_Transform = new AffineTransform(newTransform);
        fireTransformChange(oldTransform, newTransform);
    }

    /// Implement Comparable ///

    @Override
    public boolean equals(Object o) {
        // The cached hashes serve as a quick rejection before the field-by-field comparison.
        if (!(o instanceof UnitElement)) return false;
        if (hashCode() != o.hashCode()) return false;
        UnitElement other = (UnitElement) o;
        // Compares the same fields as getStrongHash, again without regard to case, plus the owner.
        // Objects.equal accepts null owners.
        return (m_ITS.value() == other.m_ITS.value() &&
                m_Name.equalsIgnoreCase(other.m_Name) &&
                m_Type.equalsIgnoreCase(other.m_Type) &&
                StringUtils.arraysEqualIgnoreCase(
                    m_MultiplicityExpressions, other.m_MultiplicityExpressions) &&
                Objects.equal(m_Owner, other.m_Owner));
    }

    @Override
    public int compareTo(UnitElement other) {
        // Orders by name, then type, then dimension expressions (alphanumerically, ignoring case),
        // then intrinsic value, and finally by the owner's name compared with case.
        int result = AlphaNumericComparator.CASE_IGNORED.compare(m_Name, other.m_Name);
        if (result != 0) return result;
        result = AlphaNumericComparator.CASE_IGNORED.compare(m_Type, other.m_Type);
        if (result != 0) return result;
        result = ArrayUtilities.compare(m_MultiplicityExpressions,
                    other.m_MultiplicityExpressions, AlphaNumericComparator.CASE_IGNORED);
        if (result != 0) return result;
        result = m_ITS.value() - other.m_ITS.value();
        if (result != 0) return result;
        return m_Owner.getName().compareTo(other.m_Owner.getName());
    }

    public void invalidate() {
        m_Valid = false;
    }

    public void validate() {
        m_Valid = true;
    }

    public boolean isValid() {
        return m_Valid;
    }

    @Override
    public String toString() {
        // For example, "Mixer1: Mixer [INVALID]" after invalidate has been called.
        return m_Name + ": " + getModelType() + (m_Valid ? "" : " [INVALID]");
    }

    /**
     * Writes a "Unit" element with attributes version 5, name, model, layer, zorder, the icon key
     * and, unless the setting is ITS_NONE, intrinsic_tasks. Its children are the transform, one
     * distribution per expression, the labels, the "External" connection points and the
     * specification, if there is one.
     */
    public void writeXML(PSEXMLWriter writer, BaseModelEntity flowsheetModel,
                         Map<ConnectionPoint, Integer> connectionPointIdMap, WriteContext context)
            throws IOException {
        AttributesImpl attrs = new AttributesImpl();
        int version = 5;
        PSEXMLWriter.addAttr(attrs, "version", version);
        PSEXMLWriter.addAttr(attrs, "name", getName());
        PSEXMLWriter.addAttr(attrs, "model", getModelType());
        // The owner must know a layer for this unit, as the layer's name is read without a null
        // check.
        PSEXMLWriter.addAttr(attrs, "layer", m_Owner.getLayer(this).getName());
        PSEXMLWriter.addAttr(attrs, "zorder", getZOrder());
        IntrinsicTaskSpecKind its = getIntrinsicTaskSpec();
        if (its != IntrinsicTaskSpecKind.ITS_NONE) {
            // ITS_ON is written as true and ITS_OFF as false.
            PSEXMLWriter.addAttr(attrs, "intrinsic_tasks", (its == IntrinsicTaskSpecKind.ITS_ON));
        }
        // An unresolvable model writes the error icon's key.
        CachedIcon icon = getIconFromRef(getDefaultModelReference(/*temporary:*/true));
        PSEXMLWriter.addAttr(attrs, "icon", icon.getUniqueKey());
        writer.startElement("Unit", attrs);

        TransformHandler.writeXML(writer, m_Transform);
        for (int n = 0; n < m_MultiplicityExpressions.length; n++) {
            DistributionHandler.writeXML(writer, m_MultiplicityExpressions[n]);
        }

        LabelHandler.writeXmlLabelsNode(writer, flowsheetModel, connectionPointIdMap, context,
                m_Labels);

        // Connection point IDs restart at 1 for each unit. The map records each point's ID so that
        // connections written elsewhere can refer to it.
        int id = 1;
        id = writeConnectionPointSection(writer, getConnectionPoints(), connectionPointIdMap,
                id, "External");

        if (m_Specification != null) {
            ModelEntity unitModel = GrainReference.resolve(flowsheetModel.getProject(),
                    getModelType(), ModelEntity.class);
            // The specification is written under the unit name extended by appendBlankDimensions
            // once for each dimension.
            String unitPath = StringUtils.appendBlankDimensions(m_Name, getDimensionCount());
            m_Specification.writeXML(writer, context, (ModelEntity) flowsheetModel, unitModel,
                    unitPath);
        }
        writer.endElement("Unit");
    }

    /**
     * Opens the section element lazily, so an empty collection writes nothing at all. It returns
     * the next free ID; for example, three points starting at 1 get IDs 1, 2 and 3, and the method
     * returns 4.
     */
    private static int writeConnectionPointSection(PSEXMLWriter writer,
                                                   Collection<ConnectionPoint> points,
                                                   Map<ConnectionPoint, Integer> cpToIdMap,
                                                   int id, String section) throws IOException {
        AttributesImpl attr = new AttributesImpl();
        PSEXMLWriter.addAttr(attr, "section", section);
        boolean sectionStarted = false;
        for (ConnectionPoint cp : points) {
            if (!sectionStarted) {
                writer.startElement("ConnectionPoints", attr);
                sectionStarted = true;
            }
            cp.writeXML(writer, id);
            cpToIdMap.put(cp, id);
            ++id;
        }
        if (sectionStarted) writer.endElement("ConnectionPoints");
        return id;
    }

    public UnitSpecification getSpecification() {
        return m_Specification;
    }

    /**
     * <p>Performs a copy of the unit specification for <b>this</b> UnitElement (or a new one
     * built from the UMS if none exists), configured with the UMS of the <b>current</b> version
     * of the model type referenced by this unit.
     *
     * <p>Returns {@code null} if the UnitElement is referencing a model type whose UMS is not in
     * an OK state.
     */
    public UnitSpecification getCopyOfValidatedSpecification(Project resolveHead) {
        ReadOnlyUms ums = getUMSUsingProject(resolveHead);
        // Once the UMS is OK, getCopyOfSpecification cannot return null, so the configure call
        // below always has a specification to work on.
        if (ums.getState() != ReadOnlyUms.State.OK) return null;

        UnitSpecification result = getCopyOfSpecification(resolveHead);
        result.configureForUms(ums, PmaReferenceUomResolver.create(resolveModel(resolveHead),
                resolveHead));
        return result;
    }

    protected ReadOnlyUms getUMSUsingProject(Project project) {
        ModelEntity model = resolveModel(project);
        // An unresolved model gives BasicReadOnlyUms.NO_UMS, whose state the callers check before
        // using it.
        return (model != null) ? model.getUnitMetaSpecification() : BasicReadOnlyUms.NO_UMS;
    }

    public UnitSpecification getCopyOfSpecification(Project resolveHead) {
        // A stored specification is copied whatever the state of the UMS; only the fallback built
        // from the UMS requires the OK state.
        if (m_Specification != null) return new UnitSpecification(m_Specification);

        ReadOnlyUms ums = getUMSUsingProject(resolveHead);
        return ums.getState() == ReadOnlyUms.State.OK ? new UnitSpecification(ums) : null;
    }

    /**
     * Assigns a <b>copy</b> of the passed-in UnitSpecification (or {@code null}) to this
     * UnitElement and fires a UnitSpecificationChangeEvent, if the new specification is not
     * equal to the existing one.
     *
     * <p>Returns {@code true} if the specification was changed, {@code false} if it was unchanged.
     */
    public boolean setSpecification(UnitSpecification newSpecification) {
        // Two nulls count as equal, so clearing an already empty specification returns false and
        // fires nothing.
        if (!Objects.equal(newSpecification, m_Specification)) {
            UnitSpecification oldSpecification = m_Specification;
            // Copy the new specification to ensure the reference given is kept out of the model.
            m_Specification = (newSpecification == null) ? null :
                new UnitSpecification(newSpecification);
            fireUnitSpecificationChange(oldSpecification, m_Specification);
            return true;
        }
        return false;
    }

    public String getLastSpecificationTab() {
        return m_SpecificationTab;
    }

    public void setLastSpecificationTab(String tab) {
        m_SpecificationTab = tab;
    }

    public String getErrorCondition() {
        return m_ErrorCondition;
    }

    public void setErrorCondition(String errorCondition) {
        m_ErrorCondition = errorCondition;
    }

    /**
     * Adds a listener to the internal EventListenerList. This is used for firing
     * UnitSpecificationChangeEvents.
     */
    public void addUnitElementListener(UnitElementListener listener) {
        // The listener goes into the listener list inherited from the superclass, keyed by
        // UnitElementListener.class.
        m_Listeners.add(UnitElementListener.class, listener);
    }

    public void removeUnitElementListener(UnitElementListener listener) {
        m_Listeners.remove(UnitElementListener.class, listener);
    }

    protected void fireUnitSpecificationChange(UnitSpecification oldUS, UnitSpecification newUS) {
        UnitSpecificationChangeEvent evt = null;
        Object[] listeners = m_Listeners.getListenerList();
        // Notify listeners from the last added to the first.
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == UnitElementListener.class) {
                if (evt == null) {
                    evt = new UnitSpecificationChangeEvent(this, oldUS, newUS);
                }
                ((UnitElementListener)listeners[ii + 1]).unitSpecificationChanged(evt);
            }
        }
    }

    /**
     * Creates the appropriate transform (position, scale, rotation).
     *
     * @param pos    Left-top position of the unit.
     * @param rotate Rotation in degrees clockwise.
     */
    private static AffineTransform createTransformFromLegacy(ModelReference ref, Point2D.Float pos, float width, float height,
            boolean mirror, float rotate, String[] multiplicityExprs) {
        // A zero width or height replaces both with the resolved model's icon size. If the model
        // does not resolve, the cached icon's size is used, and failing that 10 by 10.
        if (width == 0f || height == 0f) {
            ModelEntity model = ref.resolveModel();
            if (model == null) {
                if (ref.getCachedIcon() == null) {
                    width = UNREFERENCED_DEFAULT_DIMENSIONS;
                    height = UNREFERENCED_DEFAULT_DIMENSIONS;
                } else {
                    width = ref.getCachedIcon().getIconWidth();
                    height = ref.getCachedIcon().getIconHeight();
                }
            } else {
                width = model.getIconWidth();
                height = model.getIconHeight();
            }
        }
        return createTransformFromLegacy(pos, width, height, mirror, rotate, multiplicityExprs);
    }

    private static AffineTransform createTransformFromLegacy(Point2D.Float pos, float width, float height,
            boolean mirror, float rotate, String[] multiplicityExprs) {
        // For a distributed unit, DistributionBox enlarges the box and the position is moved back
        // by half the growth so the centre stays put. For example, a width growing from 40 to 60
        // shifts x by -10. The given pos is changed in place.
        if (multiplicityExprs != null && multiplicityExprs.length > 0) {
            Dimension dims = DistributionBox.getDistributedSize(new Rectangle((int) width, (int) height),
                    Arrays.copyOf(multiplicityExprs, multiplicityExprs.length));
            if (pos != null) {
                pos.x -= (dims.width - width) / 2f;
                pos.y -= (dims.height - height) / 2f;
            }
            width = dims.width;
            height = dims.height;
        }

        // A quarter turn swaps width and height and shifts the position to keep the centre. For
        // example, 40 by 20 at (x, y) becomes 20 by 40 at (x+10, y-10), still centred on (x+20,
        // y+10).
        if (rotate == 90. || rotate == 270.) {
            final float tmp = width;
            width = height;
            height = tmp;
            if (pos != null) {
                pos.x -= (width - height) / 2f;
                pos.y -= (height - width) / 2f;
            }
        }

        AffineTransform rtnTrans = new AffineTransform();
        if (pos != null) {
            rtnTrans.translate(pos.x, pos.y);
        }

        // The rotation added later is about (.5, .5) in unit space, so it turns the unit square
        // around its own centre before this scaling applies.
        rtnTrans.scale(width, height);

        float dx = 0, dy = 0;
        // Mirroring shifts the result down by the height, flips the unit square vertically and
        // adds a half turn. With no other rotation, a unit point (u,v) goes to (1-u,1-v), then
        // (1-u,v-1), and finally (pos.x+w(1-u), pos.y+h·v): a left-right mirror within the same
        // box.
        if (mirror) {
            rtnTrans.preConcatenate(AffineTransform.getTranslateInstance(0, height));
        }

        if (dx != 0 || dy != 0) {
            rtnTrans.preConcatenate(AffineTransform.getTranslateInstance(dx, dy));
        }
        if (mirror) {
            rtnTrans.concatenate(new AffineTransform(1, 0, 0, -1, 0, 0));
            rotate += 180;
        }
        if (rotate != 0) {
            rtnTrans.rotate(Math.toRadians(rotate), .5, .5);
        }

        return rtnTrans;
    }

    /**
     * Uses a temporary reference because listening has not begun during construction; a scalar
     * unit gets one non-array point per scalar port.
     */
    private void initFixedConnectionPoints() {
        //If this is a distributed unit, then none of the arcs can be connected to fixed points.
        if (isDistributed()) return;

        for (PortElement port : getDefaultModelReference(/*temporary:*/true).getPorts()) {
            if (!port.isDistributed()) {
                addConnectionPoint(ConnectionPoint.createNonArray(this, port.getName()));
            }
        }
    }

    public BaseModelEntity getOwner() {
        return m_Owner;
    }

    /**
     * Reference-counted. The first call registers the URL listener with the owner's project, which
     * must therefore exist, creates the stable reference and subscribes to its public interface
     * changes. Later calls only raise the count. Each call must be matched by one
     * stopListeningOnReference.
     */
    public synchronized void beginListeningOnReference() {
        if (m_ReferenceListeners == 0) {
            ErrorService.errorIfNotNull(m_SaveAsListener);
            m_SaveAsListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only a URL change, as after saving under a new name, replaces the reference;
                    // other project properties are ignored.
                    if (!evt.getPropertyName().equals("URL")) {
                        return;
                    }
                    // The copy is resolved against the project that fired the event and inherits
                    // the old reference's listeners, this unit included, so notifications continue
                    // without re-registering.
                    ModelReference ref = (ModelReference) m_DefaultModelReference.createCopy((Project)evt.getSource());
                    ref.takeOverListeners(m_DefaultModelReference);
                    m_DefaultModelReference = ref;
                }
            };
            m_Owner.getProject().addPropertyChangeListener(m_SaveAsListener);
            // Creates the stable m_DefaultModelReference.
            ModelReference modelRef = getDefaultModelReference();
            modelRef.addPublicInterfaceListener(this);
            m_ReferenceListeners = 1;
        } else {
            ++m_ReferenceListeners;
        }
    }

    /**
     * Only the call that brings the count back to zero undoes the first begin: it unsubscribes,
     * drops the stable reference, clears the stored problems and removes the URL listener. If the
     * project is already gone, a warning is logged instead.
     */
    public synchronized void stopListeningOnReference() {
        if (--m_ReferenceListeners == 0) {
            // Remove the one and only reference.
            ModelReference modelRef = getDefaultModelReference();
            modelRef.removePublicInterfaceListener(this);
            m_DefaultModelReference = null;
            clearProblems();
            if (m_Owner.getProject() == null) {
                Debug.warn("Owner is deleted project: " + m_Owner, true);
            } else {
                m_Owner.getProject().removePropertyChangeListener(m_SaveAsListener);
            }
            m_SaveAsListener = null;
        }
    }

    /**
     * Collects the names of every added, removed or changed port. Added ports get a fixed point if
     * they have none, while removed or renamed ports lose their points only when no connection
     * uses them. Dimension changes fire ghost pin events. Finally, each connection that touches an
     * affected port of this unit has its validity updated.
     */
    public void publicInterfaceChanged(PublicInterfaceChangeEvent evt) {
        // The port names are used to check whether Connections are affected.
        HashSet<String> affectedPorts = new HashSet<String>();

        // Add fixed points if required.
        for (PortElement port : evt.getAddedPorts()) {
            affectedPorts.add(port.getName());
            // Initial fixed points added by constructor.
            if (getConnectionPoints(port.getName()).isEmpty())
                addConnectionPoint(ConnectionPoint.createNonArray(this, port.getName()));
        }

        // Clear and remove fixed points if required.
        for (PortElement port : evt.getRemovedPorts()) {
            affectedPorts.add(port.getName());
            // Points still used by a connection stay, so that connection keeps an end even though
            // its port is gone.
            if (getConnections(port.getName()).isEmpty()) {
                for (ConnectionPoint cp : getConnectionPoints(port.getName())) {
                    removeConnectionPoint(cp);
                }
            }
        }

        for (Pair<PortElement, PortElement> change : evt.getPortChanges()) {
            affectedPorts.add(change.first.getName());
            // Performs similar operations to above if name changed.
            if (!change.first.getName().toUpperCase().equals(change.second.getName().toUpperCase())) {
                affectedPorts.add(change.second.getName());
                if (getConnections(change.first.getName()).isEmpty()) {
                    for (ConnectionPoint cp : getConnectionPoints(change.first.getName())) {
                        removeConnectionPoint(cp);
                    }
                }
                if (getConnectionPoints(change.second.getName()).isEmpty()) {
                    addConnectionPoint(ConnectionPoint.createNonArray(this, change.second.getName()));
                }
            }
            // The GhostPoint has changed if the dimension has changed.
            switch (getPortDimensionChange(change)) {
                case DISTRIBUTEDtoSCALAR:
                    // The ghost point will have vanished (of course).
                    firePortPinChange(change.first,
                       ConnectionPoint.createArrayPlaceholder(this, change.first.getName()),
                       FsPortPinEvent.EventType.PIN_REMOVED);
                    break;
                case SCALARtoDISTRIBUTED:
                    // The ghost point will be in new location so just add it to event.
                    for (ConnectionPoint point : getGhostPoints(change.first.getName())) {
                        firePortPinChange(change.first,
                           point, FsPortPinEvent.EventType.PIN_ADDED);
                    }
                    break;
                default:
                    break;
            }
            // Due to a new GhostPoint or the port has a new type (or both).
            firePortPinChange(change.first, null, FsPortPinEvent.EventType.PORT_CHANGED);
        }
        for (UnitConnection uc : getConnections()) {
            if ((uc.getPoint1().getUnit() == this
                    && affectedPorts.contains(uc.getPoint1().getPortName())) ||
                    (uc.getPoint2().getUnit() == this
                    && affectedPorts.contains(uc.getPoint2().getPortName()))) {
                // Reached only for a ModelEntity owner, because getConnections is empty otherwise.
                // The owner must also be a Flowsheet for this cast.
                uc.updateValidity((Flowsheet) ModelEntity.class.cast(m_Owner));
            }
        }
    }

    /**
     * Analyses a port's dimension change.
     */
    private DIMENSION_CHANGE_TYPE getPortDimensionChange(Pair<PortElement, PortElement> change) {
        // Only a change to or from SCALAR counts; a change between two non-scalar kinds gives
        // NO_CHANGE.
        if (change.first.getDimensionKind() != change.second.getDimensionKind()) {
            if (change.first.getDimensionKind() == FsPort.Dimensionality.SCALAR)
                return DIMENSION_CHANGE_TYPE.SCALARtoDISTRIBUTED;
            if (change.second.getDimensionKind() == FsPort.Dimensionality.SCALAR)
                return DIMENSION_CHANGE_TYPE.DISTRIBUTEDtoSCALAR;
        }
        return DIMENSION_CHANGE_TYPE.NO_CHANGE;
    }

    public boolean isAcceptingConnections() {
        // Connections are accepted only while the model type resolves to a grain in the owner's
        // project.
        return getDefaultModelReference(/*temporary:*/true).resolveGrain() != null;
    }

    public String getAcceptingConnectionErrors() {
        // An empty string means there is no error.
        return (isAcceptingConnections() ? "" : "Model '" + getModelType() +
                    "' does not exist in open cross-referenced projects.");
    }

    /**
     * <p>Call with {@code true} if the reference is only required temporarily.
     *
     * <p>Call with {@code false} if the reference must be stable (i.e. not regenerated after
     * a save-under-new-name).
     */
    private final ModelReference getDefaultModelReference(boolean temporary) {
        // Asking for the stable reference while not listening logs a warning, because such a
        // reference would not be replaced after a save under a new name.
        if (!temporary && m_SaveAsListener == null) {
            Debug.warn("UnitElement.getDefaultModelReference() called without m_SaveAsListener",
                    true);
        }
        // A temporary request with no stable reference gets a fresh, unstored reference. Once a
        // stable one exists, temporary callers share it.
        if (temporary && m_DefaultModelReference == null) {
            return ModelReference.createInstance(m_Owner.getProject(), m_Type);
        }
        if (m_DefaultModelReference == null) {
            m_DefaultModelReference = ModelReference.createInstance(m_Owner.getProject(), m_Type);
        }
        return m_DefaultModelReference;
    }

    private enum DIMENSION_CHANGE_TYPE {
        NO_CHANGE,
        SCALARtoDISTRIBUTED,
        DISTRIBUTEDtoSCALAR;
    }

    /**
     * Revalidates the unit if the owning flowsheet has problem listeners, and fires a problem
     * event to them if the problems found differ from the previous ones.
     * Returns {@code true} if the problems changed, {@code false} otherwise.
     */
    boolean revalidateUnit() {
        // This will have been done in a calling method.
        if (!isValid()) Debug.unexpected();

        // Validation is skipped, and false returned, when the owner is not a ModelEntity or nobody
        // listens for its problems.
        if (!shouldPerformValidation()) return false;

        final ImmutableList<UnitProblem> oldProblems = getProblems();
        SeverityLevelsForProblemTypes severities = new SeverityLevelsForProblemTypes();
        // When the preference hides UMS warnings in the topology, the severity level for
        // model-interface problems is set to ERROR.
        if (!shouldShowUmsWarningsInTopology())
            severities.set(UnitProblemType.MODEL, UnitProblem.SubType.MODEL_INTERFACE, Problem.Severity.ERROR);

        // Relies on m_Validator, so the owner must have had a project when this unit was built.
        setProblems(ImmutableList.copyOf(getValidator().validateLimitingToSeverity(severities)));

        // The event carries both the old and the new list and is fired only when they differ.
        if (Objects.equal(oldProblems, getProblems())) return false;
        ((ModelEntity)m_Owner).fireProblemEvent(ProblemEvent.newInstance(this,
                oldProblems, getProblems()));
        return true;
    }

    private boolean shouldPerformValidation() {
        return (m_Owner instanceof ModelEntity) &&
                ((ModelEntity)m_Owner).hasProblemListeners();
    }

    private boolean shouldShowUmsWarningsInTopology() {
        return FlowsheetPreferences.shouldShowUmsWarningsInTopology();
    }

    void clearProblems() {
        m_Problems = ImmutableList.of();
    }

    public ImmutableList<UnitProblem> getProblems() {
        return m_Problems;
    }

    @VisibleForTesting
    void setProblems(ImmutableList<UnitProblem> newProblems) {
        m_Problems = newProblems;
    }

    public List<UnitProblem> getProblems(Project resolveHead) {
        // Validates against the given project with a new validator on every call; the stored
        // problem list is neither read nor updated.
        return new UnitElementValidator(resolveHead, this).validateAgainstAllProblems();
    }

    public boolean hasProblems() {
        return !getProblems().isEmpty();
    }

    @VisibleForTesting protected UnitElementValidator getValidator() {
        return m_Validator;
    }

    public Rectangle2D getBounds() {
        return getTransform().createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
    }

    /**
     * Copies the body transform and, for each label, the transform of the old label with the same
     * tag. Labels without a match keep their own position.
     */
    public void usePositionalInfo(UnitElement oldElement) {
        setTransform(oldElement.getTransform());
        for (FsLabel newLabel : getLabels()) {
            for (FsLabel oldLabel : oldElement.getLabels()) {
                if (oldLabel.getTag().equals(newLabel.getTag())) {
                    newLabel.setTransform(new AffineTransform(oldLabel.getTransform()));
                    break;
                }
            }
        }
    }

    @Override
    public ValueTable getDefaultValueTableData(Flowsheet flowsheet) {
        // Only BaseModelEntity flowsheets have a project to resolve the UMS against; any other
        // kind yields null.
        if (!(flowsheet instanceof BaseModelEntity)) {
            Debug.warn("Flowsheet not an instance of BaseModelEntity: " +
                    flowsheet.getClass().getName());
            return null;
        }
        Project project = ((BaseModelEntity) flowsheet).getProject();
        ReadOnlyUms ums = getUMSUsingProject(project);
        return ums.getState() == ReadOnlyUms.State.OK ? ValueTableBuilder.createValueTableFrom(ums) : null;
    }

    @Override
    public Point getDefaultValueTablePosition() {
        // Places the table 40 units below the unit's bottom-left corner, with values truncated to
        // ints. For example, bounds at x 100, y 50 with height 30 give (100, 120).
        Double x = getBounds().getX();
        Double y = getBounds().getY() + getBounds().getHeight() + 40;
        return new Point(x.intValue(), y.intValue());
    }

    @Override
    public String getFriendlyDescription() {
        return getName();
    }

    @Override
    public List<String> getPathPrefixes() {
        // Paths inside this unit start with its name and a dot, such as "Mixer1.".
        return Collections.singletonList(getName() + ".");
    }

    @Override
    public boolean isValueTableCreationAllowed(Flowsheet flowsheet) {
        // Only a scalar unit whose model resolves in the owner's project may have a value table.
        return !isDistributed() && resolveDefaultModel() != null;
    }

}
