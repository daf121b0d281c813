/*
 * Reads one <Unit> element of a project file and builds a UnitElement from it through SAX
 * delegation. startDelegation reads the element's attributes into fields. Child elements go to the
 * delegate handlers registered in the constructor, and each stores what it reads into the same
 * fields. The unit is created lazily by ensureUnitCreated, either on the first ConnectionPoint or
 * at the end of the element, from whatever has been read so far. Distribution, Rect, Transform,
 * Labels and RelOS children must therefore come before the first ConnectionPoint to reach the
 * unit. endDelegation passes the unit and its queued internal connections to the Handler callback,
 * then reset clears all state for the next unit.
 */
package valviza.gpromskit.models;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind;
import valviza.gpromskit.unitspec.UnitSpecificationHandler;
import valviza.util.Debug;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.XMLAttributeHandler;

/**
 * Handles processing units loaded from the project file.
 *
 * @see valviza.util.xml.DelegatingHandler
 */
public class UnitHandler extends DelegatingHandler
{
    public static final String UNIT_TAG    = "Unit";
    public static final String MODEL_ATTR  = "model";
    public static final String ICON_ATTR   = "icon";
    public static final String MIRROR_ATTR = "mirror";
    public static final String ROTATE_ATTR = "rotate";
    public static final String INTRINSIC_TASKS_ATTR = "intrinsic_tasks";
    /**
     * The highest unit format version this handler reads; a file with a larger version makes
     * startDelegation throw IncompatibleVersionException.
     */
    public static final int    VERSION     = 5;
    public static final String LABEL_TAG   = "Label";
    public static final String UNIT_SPEC_TAG = "Specification";
    public static final String LABEL_CONTENTS_ATTR = "contents";
    public static final String LABEL_CONTENTS_OPTION_NAME = "Name";
    public static final String LABEL_CONTENTS_OPTION_MODEL = "Model";
    public static final String LABEL_CONTENTS_OPTION_CUSTOM = "Custom";
    public static final String CONNECTION_POINTS_TAG
        = "ConnectionPoints";    // ignored
    public static final String CONNECTION_POINTS_SECTION_ATTR = "section";
    public static final String CP_EXTERNAL_ATTR = "External";

    /**
     * Callback handler to provide the actual creation of <code>Unit</code>
     * objects.
     */
    public interface Handler
    {
        /**
         * Informs this <code>Handler</code> object that a unit has been read
         * from the project file.
         */
        void unitRead(UnitElement unit, String layer);

        /**
         * The list passed here is the handler's own queue, and reset clears it right after this
         * call returns. An implementation that keeps the connections must copy them before
         * returning.
         */
        void unitArrayInternalConnectionRead(List<UnitConnection> connection);
        void connectionPointRead(Connectable co, int id, ConnectionPoint cp);

        /**
         * Verifies the specified name to avoid unit name clashes
         */
        String verifyName(String contextName);

        /**
         * Used by the array-internal connection handler to turn the point ids of a <Connection>
         * into points of the unit being built.
         */
        ConnectionPoint getConnectionPoint(Connectable u, int id);
    }

    /**
     * Handles <Connection> children inside a unit, which are only valid for a distributed unit.
     * Both ends are looked up on the created unit by id and must be unit points; otherwise the
     * connection is skipped with a warning. Each accepted connection is queued with an empty name,
     * the iterators read from its <Iterator> children, and null for the last two arguments.
     */
    private final class ArrayInternalConnectionHandler
        extends UnitConnectionHandler
    {
        public ArrayInternalConnectionHandler() {
            // Each <Iterator> child adds one ForIterator to the connection data that
            // connectionRead receives.
            addDelegate("Iterator", new IntraArrayIteratorHandler());
        }

        @Override
        protected void connectionRead(UnitConnectionHandler.ConnectionData data)
            throws SAXException
        {
            // connectionRead never creates the unit. A <Connection> that comes before any
            // ConnectionPoint, or one inside a non-distributed unit, ends parsing with a
            // SAXException.
            if (m_CreatedUnit != null && m_CreatedUnit.isDistributed()) {
                ConnectionPoint cp1 =
                    m_Handler.getConnectionPoint(m_CreatedUnit, data.pointId1);
                ConnectionPoint cp2 =
                    m_Handler.getConnectionPoint(m_CreatedUnit, data.pointId2);

                if (m_CreatedUnit== null || cp1 == null || cp2 == null
                    || data.isUnit1 == false || data.isUnit2 == false)
                {
                    Debug.warn("Could not create unit array-internal"
                               + " connection. Error in project file.");
                    return;
                }

                m_InternalConnectionsAwaitingConversion
                    .add(new UnitConnection("", cp1, cp2,
                            data.iterators.toArray(
                                    new ForIterator[data.iterators.size()]), null, null));
            } else {
                throw new SAXException(
                    "Invalid connection found within a single unit");
            }
        }

        /**
         * Turns an <Iterator> into a ForIterator named "#n" that runs from 1 to the chosen
         * dimension's upper bound minus one. For example, with unitDimension="0", m_Dimensions
         * holding "N" and the counter at 0, it adds ("#0", "1", "(N) - 1") and the counter becomes
         * 1.
         */
        private class IntraArrayIteratorHandler extends XMLAttributeHandler {

            private int iteratorPlaceholder = 0;

            protected void processAttributes(Attributes attrs) {
                int dimension = -1;
                try {
                    String dim = attrs.getValue("unitDimension");
                    if(!Strings.isNullOrEmpty(dim)) {
                        dimension = Integer.parseInt(dim);
                    }
                    addIterator(new ForIterator(
                            "#" + iteratorPlaceholder, "1",
                            "(" + m_Dimensions.get(dimension) + ") - 1"));
                    iteratorPlaceholder++;
                } catch(Exception e) {
                    Debug.caught(e);
                }
            }

        }

    }

    /**
     * One specification handler serves every unit this handler reads. reset clears it between
     * units, and endDelegation attaches its specification to the unit.
     */
    private UnitSpecificationHandler m_SpecHandler
            = new UnitSpecificationHandler();
    /**
     * The model which will be passed to the newly created unit.
     */
    private final ModelEntity m_UnitOwner;

    /**
     * A callback handler.
     */
    private final Handler m_Handler;

    // XML processing members
    private int m_Version = -1;
    /**
     * The rectangle comes from the x/y/width/height attributes for version 1 and earlier, and
     * otherwise from a <Rect> child. Only units below version 4 use it.
     */
    private Rectangle2D.Float m_Rect = null;
    /**
     * Comes from a <Transform> child; used for units of version 4 and above.
     */
    private AffineTransform m_Transform;
    /**
     * The contents attribute of the enclosing <Label>. It is set at the label's start tag, cleared
     * at its end tag, and tells the legacy offset handler which offset to keep.
     */
    private String m_CurrentLabelContents;
    private String m_Layer;
    private int m_ZOrder;
    private IntrinsicTaskSpecKind m_IntrinsicTaskSpec;
    /**
     * startDelegation sets the default offset when this is null, and a RelOS child inside a "Name"
     * label can replace it afterwards.
     */
    private RelativeOffset m_LabelOffset;
    /**
     * The name and type label transforms are passed to the unit only for version 5 and above.
     */
    private AffineTransform m_NameLabelTransform;
    private AffineTransform m_TypeLabelTransform;

    /**
     * Array-internal connections wait here until endDelegation hands them to the callback.
     */
    private List<UnitConnection> m_InternalConnectionsAwaitingConversion
            = Lists.newArrayList();


    String        m_Name,
    m_ModelName;
    CachedIcon    m_Icon;
    boolean       m_Mirror;
    /**
     * m_Mirror and m_Rotate reach the unit only for versions below 4.
     */
    float         m_Rotate;

    /**
     * Dimensions for distributed units.
     */
    private final ArrayList<String> m_Dimensions = new ArrayList<String>();

    // The unit is created lazily, on the first connection point or at the
    // end of the element.
    private UnitElement m_CreatedUnit = null;

    /**
     * A listener that handles the location of the label on the unit.
     */
    private final RelativeOffsetHandler m_LegacyLabelHandler
            = new RelativeOffsetHandler() {
        @Override
        protected void offsetRead(RelativeOffset offset)
        {
            // Only RelOS offsets inside a label whose contents are "Name" are kept; offsets in
            // other labels are ignored.
            if(LABEL_CONTENTS_OPTION_NAME.equals(m_CurrentLabelContents))
                m_LabelOffset = offset;

        }
    };

    private final LabelHandler m_LabelHandler
            = new LabelHandler() {

        @Override
        protected void labelRead(String labelClass, String identifier, AffineTransform transform)
        {
            // Only the "name" and "type" label classes are stored; other classes are ignored.
            if (labelClass.equals("name")) {
                m_NameLabelTransform = transform;
            }
            else if (labelClass.equals("type")) {
                m_TypeLabelTransform = transform;
            }
        }
    };

    /**
     * Constructor for this handler.
     * @param unitOwner The model which will be passed to the newly
     *                  created unit.
     */
    public UnitHandler(final ModelEntity unitOwner, final Handler handler)
    {
        m_UnitOwner = unitOwner;
        m_Handler   = handler;
        // reset gives the fields their starting values before any delegate is registered.
        // m_SpecHandler already exists here because field initializers run before the constructor
        // body.
        reset();

        addDelegate("RelOS", m_LegacyLabelHandler);
        addDelegate("ConnectionPoint", new ConnectionPointHandler() {
            @Override
            protected void connectionPointRead(int id) {
                // The unit has to exist before a connection point can be attached to it, so this
                // may create it early, from the data read so far.
                ensureUnitCreated();

                ConnectionPoint cp = createConnectionPoint(m_CreatedUnit);
                m_Handler.connectionPointRead(m_CreatedUnit, id, cp);
            }
        });

        addDelegate("Distribution", new DistributionHandler() {
            @Override
            protected void distributionRead(String upper)
            {
                m_Dimensions.add(upper);
            }
        });

        addDelegate("Rect", new RectHandler() {
            @Override
            protected void rectRead(Rectangle2D.Float rect) {
                m_Rect = rect;
            }
        });

        addDelegate("Transform", new TransformHandler() {
            @Override
            protected void transformRead(AffineTransform transform) {
                m_Transform = transform;
            }
        });

        addDelegate("Connection",
                new ArrayInternalConnectionHandler());
        addDelegate("ArrayDisplay",
                new ArrayDisplayModeHandler());
        addDelegate(UNIT_SPEC_TAG, m_SpecHandler);
        addDelegate("Labels", m_LabelHandler);
    }

    /**
     * Resets the state of this handler.  This method is called after
     * processing each unit.
     */
    public void reset()
    {
        m_CreatedUnit = null;
        m_Icon = null;
        m_Name = null;
        m_ModelName = null;
        m_Dimensions.clear();
        m_Layer = null;
        m_ZOrder = 0;
        m_IntrinsicTaskSpec = IntrinsicTaskSpecKind.ITS_NONE;
        m_LabelOffset = null;
        m_Transform = null;
        m_NameLabelTransform = null;
        m_TypeLabelTransform = null;
        m_SpecHandler.reset();
        m_InternalConnectionsAwaitingConversion.clear();
    }

    public void startDelegation(String uri, String local, String qName,
                                Attributes attrs)
        throws SAXException
    {
        // The version is checked before any attribute is read, so a file that is too new fails
        // without partial state.
        m_Version = getVersion(attrs);
        if (m_Version > VERSION) {
            throw new IncompatibleVersionException (UNIT_TAG, VERSION,
                    m_Version);
        }

        try {

            m_Name      = attrs.getValue("name");
            m_ModelName = attrs.getValue(MODEL_ATTR);
            m_Layer     = attrs.getValue("layer");

            if(attrs.getValue("zorder") != null){
                // zorder is optional; when it is absent, the 0 set by reset stays.
                m_ZOrder =  Integer.parseInt(attrs.getValue("zorder"));
            }

            // Three states: on, off, or none when the attribute is absent
            m_IntrinsicTaskSpec = IntrinsicTaskSpecKind.ITS_NONE;
            // An absent attribute leaves ITS_NONE, "true" gives ITS_ON, and any other value,
            // including "", gives ITS_OFF.
            if (attrs.getValue(INTRINSIC_TASKS_ATTR) != null) {
                if (attrs.getValue(INTRINSIC_TASKS_ATTR).equals("true")) {
                    m_IntrinsicTaskSpec = IntrinsicTaskSpecKind.ITS_ON;
                } else { // any value other than "true"
                    m_IntrinsicTaskSpec = IntrinsicTaskSpecKind.ITS_OFF;
                }
            }

            // if version 1, the old style, floats specifying the rectangle are
            // required
            if(m_Version <= 1)
            {
                m_Rect = new Rectangle2D.Float();
                m_Rect.x = Float.parseFloat(attrs.getValue("x"));
                m_Rect.y = Float.parseFloat(attrs.getValue("y"));
                m_Rect.width = Float.parseFloat(attrs.getValue("width"));
                m_Rect.height = Float.parseFloat(attrs.getValue("height"));
            }

            m_Icon = null;
            String iconStr = attrs.getValue(ICON_ATTR);
            if ((iconStr != null) && (!iconStr.equals(""))) {
                // The icon attribute holds an integer hash that refers to a cached image. A
                // missing image only triggers a warning, and only in debug mode.
                m_Icon = CachedIcon.createHashReferenceOnly(
                        Integer.parseInt(iconStr));
                if (Debug.isDebugging() && m_Icon.isValid() == false) {
                    Debug.warn("Image referenced by hash code is not found in "
                               + "cache.\nThis may indicate an error when "
                               + "writing the Project File");
                }
            }

            String mirrorStr = attrs.getValue(MIRROR_ATTR);
            String rotateStr = attrs.getValue(ROTATE_ATTR);

            // Files without a mirror attribute keep the defaults.
            m_Mirror = false;
            m_Rotate = 0;
            // Rotation is read only when a non-empty mirror attribute is present. For example,
            // mirror="1" rotate="90" gives m_Mirror true and m_Rotate 90, while no mirror
            // attribute leaves false and 0.
            if (mirrorStr != null && !mirrorStr.equals("")) {
                int i = Integer.parseInt(mirrorStr);
                m_Mirror = (i != 0);
                m_Rotate = Float.parseFloat(rotateStr);
            }
        } catch (NumberFormatException exc) {
            // Every malformed number in the attributes is reported as this one SAXException.
            throw new SAXException("Number format exception parsing <Unit>");
        }

        if(m_LabelOffset == null) {
            // The default offset is set here, at the start tag, so that a later RelOS child can
            // still replace it.
            m_LabelOffset = RelativeOffset.getDefaultOffset();
        }
    }

    @Override
    public void endDelegation (final String uri, final String local,
                               final String qName) throws SAXException
    {
        // The unit is created here if no ConnectionPoint created it. z-order and specification are
        // set afterwards, so they apply in both cases.
        ensureUnitCreated();
        m_CreatedUnit.setZOrder(m_ZOrder);
        m_CreatedUnit.setSpecification(m_SpecHandler.getSpecification());

        // The callback receives the unit before its internal connections.
        m_Handler.unitRead(m_CreatedUnit, m_Layer);
        m_Handler.unitArrayInternalConnectionRead(
                m_InternalConnectionsAwaitingConversion);
        // reset runs after both callbacks, which empties the connection list they were given.
        reset();
    }

    /**
     * The version decides how the unit is built. Below 4, it uses the rectangle, mirror and
     * rotate, and the intrinsic task setting is forced to ITS_NONE; a version 3 unit with
     * intrinsic_tasks="true" still gets ITS_NONE. Version 4 uses the transform and label offset.
     * Version 5 and above use the transform plus the type and name label transforms. The name is
     * always the one returned by verifyName.
     */
    private void ensureUnitCreated() {
        if(m_CreatedUnit == null) {
            final String actualName = m_Handler.verifyName(m_Name);
            if (m_Version < 4) {
                m_CreatedUnit = new UnitElement(m_UnitOwner, m_ModelName,
                        actualName, m_Rect, m_LabelOffset,
                        m_Dimensions.toArray(new String[m_Dimensions.size()]),
                        IntrinsicTaskSpecKind.ITS_NONE,
                        m_Mirror, m_Rotate);
            } else if (m_Version < 5) {
                m_CreatedUnit = new UnitElement(m_UnitOwner, m_ModelName,
                        actualName, m_Transform, m_LabelOffset,
                        m_Dimensions.toArray(new String[m_Dimensions.size()]),
                        m_IntrinsicTaskSpec);
            } else {
                m_CreatedUnit = new UnitElement(m_UnitOwner, m_ModelName,
                        actualName, m_Transform,
                        m_TypeLabelTransform, m_NameLabelTransform,
                        m_Dimensions.toArray(new String[m_Dimensions.size()]),
                        m_IntrinsicTaskSpec);
            }
        }
    }

    @Override
    public void undelegatedStartElement(String uri, String local,
                                        String qName, Attributes attrs)
        throws SAXException
    {
        // A <Label> start tag records its contents for the RelOS handler, and a <ConnectionPoints>
        // start tag is consumed here. Any other unhandled tag goes to the superclass.
        if(LABEL_TAG.equals(qName)) {
            m_CurrentLabelContents = attrs.getValue(LABEL_CONTENTS_ATTR);
        } else if(CONNECTION_POINTS_TAG.equals(qName)) {
            // nothing to do
        } else {
            super.undelegatedStartElement(uri, local, qName, attrs);
        }
    }

    @Override
    public void undelegatedEndElement(String uri, String local,
                                      String qName) throws SAXException
    {
        if(LABEL_TAG.equals(qName)) {
            // Clearing the contents at </Label> keeps a later RelOS outside any label from being
            // read as a name offset.
            m_CurrentLabelContents = null;
        } else if(CONNECTION_POINTS_TAG.equals(qName)) {
            // nothing to do
        } else {
            super.undelegatedEndElement(uri, local, qName);
        }
    }
}
