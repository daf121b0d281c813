package valviza.gpromskit.flowsheeting.view;

import java.awt.geom.AffineTransform;
import java.util.Collection;

import javax.swing.JFileChooser;

import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.views.FileLocationsPreferencesPage;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.jgraph.DecoratedRendererComponent;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.RendererManager;
import valviza.flowsheeting.jgraph.view.FsNodeView;
import valviza.flowsheeting.jgraph.view.MultiCellEditor;
import valviza.flowsheeting.jgraph.view.SingleCellEditor;
import valviza.gpromskit.flowsheeting.IconNode;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ImageBrowser;
import valviza.util.gui.SVGIcon;

/**
 * Renders an {@link IconNode}.
 */
public class IconView extends FsNodeView {

    /** Icon renderer which can be decorated. */
    public static class DecoratedIconRenderer extends DecoratedRendererComponent {
        public DecoratedIconRenderer() {
            // Each decorated renderer wraps its own IconRenderer.
            super(new IconRenderer());
        }
    }

    /**
     * Holder class: the browser is built on first use, with thread safety coming from class
     * initialisation. All icon views share it, so it keeps its current directory between edits.
     */
    private static class ImageBrowserHolder {
        private static final ImageBrowser BROWSER = new ImageBrowser(FileLocationsPreferencesPage.getDefaultDirectory());
    }

    /** Editor implementation for icon nodes. */
    public static final MultiCellEditor EDITOR = new SingleCellEditor<IconView>(IconView.class) {

        @Override
        public boolean editView(final FsGraph graph, final IconView view) {
            // A read-only flowsheet returns false without opening the browser.
            if (!graph.getModel().getFlowsheet().isWritable()) {
                return false;
            }

            final CachedIcon icon = chooseIcon();
            if (icon == null) {
                return false;
            }

            view.getIconNode().setIcon(icon);

            // The scale becomes the icon's pixel size and the translation is kept. Example: a
            // 64x32 icon at (100, 50) gives scale 64, 32 and translation 100, 50. Any earlier
            // rotation or shear is dropped.
            AffineTransform transform = view.getIconNode().getTransform();
            transform =
                    new AffineTransform(icon.getIconWidth(), 0.0, 0.0, icon.getIconHeight(), transform.getTranslateX(), transform
                            .getTranslateY());
            view.getIconNode().setTransform(transform);
            return true;
        }

        // Synchronized on the shared editor, so the single browser never shows two dialogs at
        // once.
        private synchronized CachedIcon chooseIcon() {
            final ImageBrowser chooser = ImageBrowserHolder.BROWSER;
            // Rescanning picks up files added since the browser was last shown.
            chooser.rescanCurrentDirectory();
            if (chooser.showDialog(null) == JFileChooser.APPROVE_OPTION) {
                return chooser.getCachedIcon();
            } else {
                return null;
            }
        }

        @Override
        public String getActionName(final Collection<? extends FsElement> elements) {
            return "Edit image";
        }
    };

    /** The process unit to which the icon view represented by this renderer belongs. */
    private ProcessUnit m_ProcessUnit;
    /** Private icon used for this icon view only. */
    private SVGIcon m_PrivateIcon = null;
    /** Last time index at which the icon of this view was updated. */
    private int m_LastTimeIndex = -2;

    /**
     * Constructor
     * 
     * @param cell
     *            the cell
     */
    public IconView(final FsNodeCell cell) {
        this(cell, null);
    }

    /**
     * Constructor
     * 
     * @param cell
     *            the cell
     * @param pUnit
     *            the process unit associated with this icon view
     */
    public IconView(final FsNodeCell cell, final ProcessUnit pUnit) {
        super(cell);
        m_ProcessUnit = pUnit;

        // Only animated icons with a process unit get an icon of their own. The animation then
        // advances on the object from createPrivateCopy instead of the node's icon. The cast
        // assumes that copy is an SVGIcon.
        if (getIconNode().getIcon().isAnimated() && pUnit != null) {

            m_PrivateIcon = (SVGIcon) getIconNode().getIcon().createPrivateCopy();
        }
    }

    boolean hasPrivateIcon() {

        // -1 turns the private icon off. The starting value -2 keeps it on until a -1 is stored.
        return m_PrivateIcon != null && m_LastTimeIndex != -1;
    }

    SVGIcon getPrivateIcon() {

        return m_PrivateIcon;
    }

    int getLastTimeIndex() {

        return m_LastTimeIndex;
    }

    void setLastTimeIndex(final int tIndex) {

        m_LastTimeIndex = tIndex;
    }

    /**
     * Returns the process unit to which this icon view belongs.
     * 
     * @return the process unit.
     */
    public ProcessUnit getProcessUnit() {

        return m_ProcessUnit;
    }

    /**
     * Returns the icon node shown by this view.
     * 
     * @return the icon node
     */
    protected IconNode getIconNode() {
        // Throws ClassCastException if the cell's node is not an IconNode.
        return IconNode.class.cast(getNodeCell().getFsNode());
    }

    /** {@inheritDoc} */
    @Override
    public DecoratedRendererComponent getRenderer() {
        return RendererManager.getRenderer(DecoratedIconRenderer.class);
    }
}
