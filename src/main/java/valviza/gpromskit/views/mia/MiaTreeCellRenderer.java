/*
 * Renders each MIA tree node as one coloured line. The line holds the node's display name, then
 * the element value for leaves under an assigned-variable node, then units for assigned-variable
 * nodes. The icon depends on the node's kind, and the tooltip comes from the nearest MIA's
 * description or from a problem on the node. getTreeCellRendererComponent stores the node, its
 * nearest MiaTreeNode, the text builder and the value colour in fields, and the helpers and
 * paintComponent read those fields, so painting depends on the most recent render call.
 * paintComponent lets the superclass paint with blank text and then draws the coloured text itself
 * beside the icon.
 */
package valviza.gpromskit.views.mia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import valviza.commonkit.models.metrology.SymbolOnlyUomFormatter;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.gpromskit.unitspec.UnitSpecUtils;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.metrology.core.Metrology;
import valviza.util.Problem;
import valviza.util.ServiceLocator;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ColouredTextBuilder;
import valviza.util.gui.CompositeIcon;
import valviza.util.gui.EmptyIcon;
import valviza.util.gui.ImageCache;
import valviza.util.gui.TreeUtilities;

/**
 * MiaTreeCellRenderer is the custom cell renderer for MIA trees. This is
 * necessary since the default cell renderer that comes with JTree does a poor job of
 * rendering parameter label names
 **/
final class MiaTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * MIA nodes get a 6x6 blank icon and index nodes a 3x3 one; other nodes that are not unit
     * elements get TAB_ICON.
     */
    private static final Icon BLANK_ICON_3 = new EmptyIcon(3, 3);

    private static final Icon BLANK_ICON_6 = new EmptyIcon(6, 6);

    private static final Icon TAB_ICON = CachedIcon.createFromResource("dialogTabIcon");

    private final UomFormatter m_UomFormatter = new SymbolOnlyUomFormatter(ServiceLocator.get(Metrology.class),
                                                                           false);

    /**
     * Rebuilt on every render call and read again by paintComponent to draw the coloured text.
     */
    private ColouredTextBuilder m_TextPainter;

    private PathTreeNode m_Node;

    /**
     * Nearest MiaTreeNode found from the rendered node; when it is null, no value or description
     * tooltip is shown.
     */
    private MiaTreeNode m_MiaNode;

    private Color m_ValueColour;

    public MiaTreeCellRenderer()
    {
    }

    /**
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
     *      java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(JTree theTree,
                                                  Object value,
                                                  boolean isSelected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean isFocused)
    {
        // Base text colour follows the selection state, so names stay readable on the selection
        // background.
        m_TextPainter = new ColouredTextBuilder(theTree.getFont(),
                                                isSelected
                                                           ? getTextSelectionColor()
                                                           : getTextNonSelectionColor());
        m_Node = (PathTreeNode) value;

        m_MiaNode = TreeUtilities.findFirstAncestor(m_Node,
                                                                  MiaTreeNode.class);
        // Values and units are grey unless the row is selected.
        m_ValueColour = isSelected
                                  ? getTextSelectionColor()
                                  : Color.GRAY;

        m_TextPainter.append(m_Node.getDisplayName());

        appendValue();

        appendUnits();

        // The superclass receives the builder's plain text, so the component's size and accessible
        // text match what paintComponent later draws in colour.
        super.getTreeCellRendererComponent(theTree,
                                           m_TextPainter.getText(),
                                           isSelected,
                                           expanded,
                                           leaf,
                                           row,
                                           isFocused);

        // Order matters here: adjustForProblem wraps the icon chosen by setIcon and replaces the
        // description tooltip, so it must run last.
        setIcon();
        setToolTipText();

        adjustForProblem();

        return this;
    }

    private void appendValue()
    {
        // Only leaves show a value, because only they correspond to a single element.
        if (!m_Node.isLeaf())
        {
            // not leaf
            return;
        }

        if (!(m_MiaNode instanceof AssignedVariableNode))
        {
            // not interested
            return;
        }
        PMAValue val = ((AssignedVariableNode) m_MiaNode).getValue();
        // The indices locate the rendered node below its MIA node and select one element of the
        // assigned value.
        int[] indicesOfDescendant = MiaTreeNodes.getIndicesOfDescendant(m_MiaNode,
                                                                        m_Node);
        String elementValue = val.getElementAt(indicesOfDescendant);

        // Two spaces separate the value from the name.
        m_TextPainter.append("  " + elementValue,
                             m_ValueColour);
    }

    private void appendUnits()
    {
        // Units are shown only when the rendered node itself is the assigned-variable node,
        // whereas values use the ancestor MIA node.
        if (m_Node instanceof AssignedVariableNode)
        {
            AssignedVariableNode node = (AssignedVariableNode) m_Node;
            PMAValue value = node.getValue();

            String units = m_UomFormatter.resolveAndFormat(value.getUom());
            // An empty formatted unit appends nothing, so dimensionless values get no trailing
            // space.
            if (!units.isEmpty())
            {
                // prefix units with one space
                m_TextPainter.append(" " + units.trim(),
                                     m_ValueColour);
            }
        }
    }

    /**
     * Sets the icon
     */
    private void setIcon()
    {
        if (m_Node instanceof UnitElementNode)
        {
            setIcon(((UnitElementNode) m_Node).getIcon());
        }
        else if (m_Node instanceof MiaTreeNode)
        {
            // mia
            setIcon(BLANK_ICON_6);
        }
        else if (m_Node instanceof IndexTreeNode)
        {
            // index
            setIcon(BLANK_ICON_3);
        }
        else
        {
            setIcon(TAB_ICON);
        }
    }

    /**
     * Determines the tool tip text
     */
    private void setToolTipText()
    {
        // Cleared first because one renderer instance is reused for every node, and a stale
        // tooltip would otherwise carry over.
        setToolTipText(null);
        if (m_MiaNode != null)
        {
            PublicModelAttribute pma = m_MiaNode.getUserObject();
            setToolTipText(UnitSpecUtils.getTooltipForMiaDescriptionOnly(pma));
        }
    }

    /**
     * Adjusts the node to display any returned problems
     */
    private void adjustForProblem()
    {
        Problem problem = m_Node.getProblem();
        if (problem != null)
        {
            setToolTipText(problem.getMessage());
            adornProblemIcon(problem);
        }
    }

    /**
     * Adorns the problem icon
     * 
     * @param problem The problem to adorn
     */
    private void adornProblemIcon(Problem problem)
    {
        // DEBUG shares the warning overlay; any other severity gets no overlay but still shows the
        // problem message as its tooltip.
        switch (problem.getSeverity())
        {
            case ERROR:
                addOverlayIcon("verySmallErrorIcon");
                break;

            case WARNING:
            // fall through
            case DEBUG:
                addOverlayIcon("verySmallWarningIcon");
                break;

            default:
                break;
        }
    }

    /**
     * Adds an overlay icon on top of the current icon
     * 
     * @param imageCacheString The icon to use for the overlay
     */
    private void addOverlayIcon(String imageCacheString)
    {
        // Wraps whatever icon is current, so setIcon must have run before this.
        CompositeIcon icon = new CompositeIcon(getIcon());
        icon.addOverlay(ImageCache.getIcon(imageCacheString),
                        4);
        setIcon(icon);
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeCellRenderer.DefaultTreeCellRenderer#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        String text = getText();
        // Painting with a blank text lets the superclass draw the background, selection and icon
        // without its own text; the real text is then restored so getText stays correct.
        setText(" ");
        super.paintComponent(g);
        setText(text);

        Insets insets = getInsets();
        Icon icon = getIcon();

        // The text starts after the left inset, then after the icon width and the icon-text gap
        // when there is an icon.
        int drawX = insets == null
                                  ? 0
                                  : insets.left;
        if (icon != null)
        {
            drawX += icon.getIconWidth();
            drawX += getIconTextGap();
        }
        // A copy of the graphics context is passed, so any state the text painter changes does not
        // carry over to the caller's graphics.
        m_TextPainter.drawVerticallyCentred((Graphics2D) g.create(),
                                            this,
                                            drawX);
    }
}
