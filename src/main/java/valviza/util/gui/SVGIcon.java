package valviza.util.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.DynamicGVTBuilder;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

import valviza.util.Debug;
import valviza.util.TransformUtilities;

/**
 * A generic SVG icon supporting translation and scaling of icons.
 *<P>
 * Utilises the Batik library.
 */
public class SVGIcon
implements Icon
{
    /**
     * The Animation value to use should you animate SVG files with gproms/PI.
     */
    public static final float DEFAULT_ANIMATION_VALUE = 0.5f;

    /**
     * The XML Processing Instruction target to look for to animate.
     */
    private static final String PI_TARGET = "gproms";

    /**
     * The XML Processing Instruction format used when animating SVG files with gproms/PI, this is how to extract the value.
     */
    private static final Pattern PATH_REGEXP = Pattern.compile("path=\"([^<>\"]*)\"");

    /**
     * A key name used in the SVG file to specify that an element should keep its orientation always.
     */
    private static final String TB_ATTR_KEY = "transformBehaviour";

    /**
     * A value used with the {@link #TB_ATTR_KEY} name.
     */
    private static final String TB_ATTR_PINNED = "pinned";

    /**
     * The SVG ID for this icon (for toString).
     */
    private String m_ID;

    /**
     * Pixel size used by paintIcon: the document size rounded up, or the requested size for a
     * scaled copy. It is 0x0 for an empty icon.
     */
    private Dimension m_Size;

    private Document m_Document;

    private BridgeContext m_Context;

    /**
     * The complex drawing/scaling object that makes up the SVG icon(!).
     */
    private GraphicsNode m_RootNode;

    /**
     * The nodes we want to remain pinned to a specific orientation.
     */
    private List<GraphicsNode> m_PinnedNodes;

    /**
     * Whether this icon contains any animations, the path of the property used for animation.
     */
    private String m_AnimationPath;

    /**
     * Whether we've whined about normalisation yet...
     */
    private boolean m_WarnNormalisation = true;

    /**
     * Empty icon: there is no root node, so paintIcon draws nothing, and the size is 0x0.
     */
    public SVGIcon()
    {
        m_ID = "<empty>";
        m_Size = new Dimension();
    }

    /**
     * @param uri the uri of an icon to load from the resources.
     *            <pre>e.g. file:///c:/test.svg</pre>
     * @throws IOException if the icon cannot be loaded.
     */
    public SVGIcon(String uri)
    throws IOException
    {
        init(uri, null);
    }

    /**
     * @param input an input stream containing the icon to load.
     *            <pre>e.g. fileinputstream("C:/test.svg")</pre>
     * @throws IOException if the icon cannot be loaded.
     */
    public SVGIcon(String name, InputStream input)
    throws IOException
    {
        // The name is appended to a fixed base URI so the loader has a document URI. That URI also
        // becomes the ID.
        init("http://svg.example/svg/" + name, input);
    }

    /**
     * Creates a new scaled SVG icon with the same contents as an existing one.  This saves on expense as the icon data is shared
     * between them but means that only a single animation factor can be used in relation to all icons.
     */
    public SVGIcon(SVGIcon icon, int width, int height)
    {
        m_ID = icon.m_ID;
        // Because the document is shared, init skips loading. It still builds a separate context
        // and node tree, so this copy's transform does not touch the source icon.
        m_Document = icon.m_Document;
        try
        {
            init(icon.m_ID, null);
        }
        catch(IOException exc)
        {
            Debug.caught(exc);
        }
        // Scales from the document size that init has just set, so this must run before m_Size is
        // replaced. E.g. a 32x32 document asked for 16x16 gets 0.5 x 0.5. paintIcon then adds a
        // factor of 1, since m_Size equals the requested size.
        m_RootNode.setTransform(AffineTransform.getScaleInstance(width / m_Size.getWidth(), height / m_Size.getHeight()));
        m_Size = new Dimension(width, height);
    }

    /**
     * Loads the document only when none is set yet, builds the graphics tree, collects pinned
     * nodes and starts any animation. m_Size is set last, from the context's document size.
     */
    private void init(String uri, InputStream input)
    throws IOException
    {
        m_ID = uri;
        UserAgentAdapter ua = new UserAgentAdapter();
        DocumentLoader loader = new DocumentLoader(ua);
        // NB: Context dispose method has nothing to do with actual GraphicsNodes, can be ignored at end.
        m_Context = new BridgeContext(ua, loader);

        if (m_Document == null)
        {
            if (input == null)
            {
                m_Document = loader.loadDocument(uri);
            }
            else
            {
                m_Document = loader.loadDocument(uri, input);
            }
        }

        GVTBuilder builder = new DynamicGVTBuilder();
        // Dynamic state is set before building because the animation engine used below depends on
        // it.
        m_Context.setDynamicState(BridgeContext.DYNAMIC);
        m_RootNode = builder.build(m_Context, m_Document);

        // Look to see if this image is one that we'd like to pin the orientation on (like directional arrows and larger images)
        List<Node> pinnedDOMNodes = findPinnedNodes(m_Document);
        // DOM nodes with no graphics node are logged and left out, so this list may be shorter
        // than the pinned DOM nodes.
        m_PinnedNodes = getGraphicsNodes(m_Context, pinnedDOMNodes);

        if (initAnimation(m_Document))
        {
            // The engine is started, then moved to DEFAULT_ANIMATION_VALUE, so the first paint
            // shows a mid-range state rather than the start.
            m_Context.getAnimationEngine().start(System.currentTimeMillis());
            // Ensure that the GraphicsNode is set to a sensible start for the animation.
            m_Context.getAnimationEngine().setCurrentTime(DEFAULT_ANIMATION_VALUE);
        }

        // Rounded up to whole pixels, e.g. a 31.2 x 15.0 document gives 32 x 15.
        m_Size = new Dimension((int)Math.ceil(m_Context.getDocumentSize().getWidth()),
                               (int)Math.ceil(m_Context.getDocumentSize().getHeight()));
    }

    /**
     * {@inheritDoc}
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        paintIcon(c, g, x, y, m_Size.width, m_Size.height);
    }

    /**
     * As with {@link #paintIcon(java.awt.Component,java.awt.Graphics,int,int)} but scaling to the required width and height.
     */
    public void paintIcon(Component c, Graphics g, int x, int y, int width, int height)
    {
        if (m_RootNode == null)
        {
            // So much nicer than NullPointerExceptions right ?
            return;
        }
        // Works on a copy so the translate and scale below do not leak into the caller's Graphics.
        // The copy is disposed in finally.
        Graphics2D g2d = Graphics2D.class.cast(g.create());
        // Pinning reads the caller's transform, before this method adds its own translate and
        // scale.
        List<AffineTransform> originals = pinNodes(g2d);

        try
        {
            g2d.translate(x, y);

            // E.g. a 24x24 icon drawn at 48x36 is scaled by 2.0 x 1.5.
            g2d.scale(width / m_Size.getWidth(),height / m_Size.getHeight());
            m_RootNode.paint(g2d);
        }
        finally
        {
            // Pinned transforms are set on the node tree itself, so they are restored after every
            // paint; otherwise each paint would stack another rotation. originals is in the same
            // order as m_PinnedNodes.
            if (originals != null)  // Pinning was performed, restore to the original transforms
            {
                assert m_PinnedNodes.size() == originals.size();
                int ii = 0;
                for (GraphicsNode node : m_PinnedNodes)
                {
                    node.setTransform(originals.get(ii++));
                }
            }
            g2d.dispose();
        }
    }

    /**
     * Transforms the nodes that need pinning (if there are any).
     *
     * @return the original transforms for each node if there are any to pin, or null.
     */
    private List<AffineTransform> pinNodes(Graphics2D g2d)
    {
        // Only the flip and quarter-turn parts of the transform count. With neither present there
        // is nothing to undo, and null is returned.
        AffineTransform unitTrans = TransformUtilities.getFlipRotateComponent(g2d.getTransform());
        boolean flipped = TransformUtilities.isFlipped(unitTrans);
        int rotq = TransformUtilities.getRotationQuadrants(unitTrans);

        if (!flipped && rotq == 0)
        {
            return null;
        }
        // Need to change the orientation of the pinned nodes (nodes with transformBehaviour=pinned)
        List<AffineTransform> originals = new ArrayList<AffineTransform>(m_PinnedNodes.size());
        for(GraphicsNode node : m_PinnedNodes)
        {
            originals.add(node.getTransform());

            Rectangle2D bounds = node.getBounds();
            // Starting from the node's own transform, this turns by the opposite number of
            // quadrants about the centre of its bounds, and mirrors if the device is flipped, so
            // the node keeps its upright look. E.g. rotq 1 gives a -90 degree turn about the
            // centre. Each call post-concatenates, so the steps act on the node in reverse order:
            // move the centre to the origin, mirror, turn, move back.
            AffineTransform transform = new AffineTransform(node.getTransform());
            transform.translate(bounds.getCenterX(), bounds.getCenterY());
            transform.quadrantRotate(-rotq);
            if (flipped)
            {
                // Mirrors about the horizontal axis: y becomes -y.
                transform.concatenate(new AffineTransform ( 1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f ));
            }
            transform.translate(-bounds.getCenterX(), -bounds.getCenterY());
            node.setTransform(transform);
        }
        return originals;
    }

    /**
     * {@inheritDoc}
     */
    public int getIconWidth()
    {
        return m_Size.width;
    }

    /**
     * {@inheritDoc}
     */
    public int getIconHeight()
    {
        return m_Size.height;
    }

    /**
     * @return the ID of this icon.
     */
    public String toString()
    {
        return m_ID;
    }

    /**
     * @return true if this icon contains any animation.
     */
    public boolean isAnimated()
    {
        return m_AnimationPath != null;
    }

    /**
     * @return the document path that is animated.
     */
    public String getAnimationPath()
    {
        return m_AnimationPath;
    }

    /**
     * Provide a normalised variable used to show the animation.
     *
     * @param value the normalised value to display in the SVG document.
     */
    public void setAnimationValue(float value)
    {
        // Values outside [0, 1] are clamped, e.g. 1.3 becomes 1.0. The warning is logged only once
        // per icon.
        if (value < 0 || value > 1)
        {
            if (m_WarnNormalisation)
            {
                m_WarnNormalisation = false;
                Debug.warn("Un-normalised variable " + m_AnimationPath + " used for animation: " + value);
            }
            value = Math.max(0, Math.min(1, value));
        }
        // The normalised value is used directly as the engine's current time.
        m_Context.getAnimationEngine().setCurrentTime(value);
    }

    /**
     * @return the actual document in use for this icon.
     */
    public Document getDocument()
    {
        return m_Document;
    }

    /**
     * Tries to analyse the Document to look for animation path Processing Instructions and if it finds one, initialise the animation.
     *<p>
     * @param doc the document to analyse.
     * @return true if the animation was initialised, false otherwise.
     */
    private boolean initAnimation(Document doc)
    {
        // Only the document's top-level children are searched, so the instruction must sit outside
        // the root element. The first gproms instruction whose whole data matches wins, e.g.
        // path="A.B" gives A.B. Any extra text in the data makes matches() fail.
        Node node = doc.getFirstChild();
        while (node != null)
        {
            if (node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE)
            {
                ProcessingInstruction pi = (ProcessingInstruction)node;
                if (pi.getTarget().equals(PI_TARGET))
                {
                    Matcher matcher = PATH_REGEXP.matcher(pi.getData());
                    if (matcher.matches())
                    {
                        m_AnimationPath = matcher.group(1);
                        return true;
                    }
                }
            }
            node = node.getNextSibling();
        }
        return false;
    }

    /**
     * Utility to return a list of GraphicsNodes based upon a list of DOM nodes using a context to do the lookup.
     */
    private List<GraphicsNode> getGraphicsNodes(BridgeContext context, List<Node> nodes)
    {
        List<GraphicsNode> gNodes = new ArrayList<GraphicsNode>(nodes.size());
        for (Node node : nodes)
        {
            GraphicsNode gNode = context.getGraphicsNode(node);
            if (gNode == null)
            {
                Debug.log("Unable to lookup graphics node for DOM node: " + node.getNodeName());
            }
            else
            {
                gNodes.add(gNode);
            }
        }
        return gNodes;
    }

    /**
     * @return a collection of XML nodes where we want to force the orientation.
     */
    private List<Node> findPinnedNodes(Document doc)
    {
        List<Node> nodes = new ArrayList<Node>();
        findPinnedNodes(nodes, doc.getFirstChild());
        return nodes;
    }

    /**
     * Depth-first over the whole tree. A marked element is collected and its descendants are still
     * searched, so nested marked elements are collected too.
     */
    private void findPinnedNodes(List<Node> nodes, Node node)
    {
        while (node != null)
        {
            if (checkForPinnedNode(node)) {
                nodes.add(node);
            }
            findPinnedNodes(nodes, node.getFirstChild());
            node = node.getNextSibling();
        }
    }

    /**
     * Only nodes with attributes (elements) can match. The value must equal "pinned" exactly, case
     * included.
     */
    private boolean checkForPinnedNode(Node node)
    {
        NamedNodeMap attrs = node.getAttributes();
        if (attrs != null) {
            Node tbValue = attrs.getNamedItem(TB_ATTR_KEY);
            return tbValue != null && tbValue.getNodeValue().equals(TB_ATTR_PINNED);
        }
        return false;
    }
}
