/*
 * Moves the selected leaf nodes onto a flowsheet layer, and builds a submenu with one such action
 * per layer. An instance without a layer only provides createMenu and drops its listener. Each
 * per-layer instance listens for selection changes and enables itself when the flowsheet is
 * writable and a leaf node is selected. Menu items are checked for layers already holding a
 * selected node, and each rebuild unregisters the previous per-layer actions.
 */
package valviza.flowsheeting.jgraph.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import valviza.flowsheeting.AbstractListeningFlowsheetAction;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.util.Debug;
import valviza.util.gui.SubmenuProvider;

public class SetLayerAction extends AbstractListeningFlowsheetAction implements SubmenuProvider
{
    private static final String ACTION_KEY = "flowsheetSetLayer";

    /**
     * Null marks the generic menu-provider instance.
     */
    private FsLayer m_Layer;

    /**
     * Per-layer actions from the last createMenu, kept so their listeners can be removed when the
     * menu is rebuilt.
     */
    private List<SetLayerAction> m_MenuActions = new ArrayList<SetLayerAction>();

    public SetLayerAction( FlowsheetUI flowsheetUI )
    {
        this( flowsheetUI, null );
    }

    public SetLayerAction( FlowsheetUI flowsheetUI, FsLayer layer )
    {
        super( ACTION_KEY, flowsheetUI );

        m_Layer = layer;

        // A per-layer action computes its enabled state immediately; the generic one never acts on
        // a layer, so it unregisters its listener.
        if( m_Layer != null )
        {
            updateState();
        }
        else
        {
            unregisterListener();
        }
    }

    @Override
    public void actionPerformed( ActionEvent evt )
    {
        // The generic instance has no layer to apply, so firing it only logs a warning.
        if( m_Layer == null )
        {
            Debug.warn( "Action fired on generic set layer action" );
            return;
        }

        // Only leaf nodes are moved; non-nodes and non-leaf nodes in the selection are ignored.
        List<FsNode> nodes = new ArrayList<FsNode>();
        for( FsElement selected : getUI().getSelectedItems() )
        {
            if( selected instanceof FsNode )
            {
                FsNode node = FsNode.class.cast( selected );
                if( node.isLeaf() )
                {
                    nodes.add( node );
                }
            }
        }

        getUI().getFlowsheet().setLayer( m_Layer, nodes );
    }

    public JMenu createMenu()
    {
        // Collects the layers of all selected nodes, leaf or not, to decide which items get a
        // check mark.
        Set<FsLayer> selectedLayers = new HashSet<FsLayer>();
        for( FsElement element : getUI().getSelectedItems() )
        {
            if( element instanceof FsNode )
            {
                selectedLayers.add( getUI().getFlowsheet().getLayer( FsNode.class.cast( element ) ) );
            }
        }

        JMenu menu = new JMenu( ( String ) getValue( NAME ) );

        // Old actions are unregistered before being dropped, so discarded menu actions stop
        // reacting to selection changes.
        for( SetLayerAction oldAction : m_MenuActions )
        {
            oldAction.unregisterListener();
        }
        m_MenuActions.clear();

        for( FsLayer layer : getUI().getFlowsheet().getLayers() )
        {
            SetLayerAction action = new SetLayerAction( getUI(), layer );
            m_MenuActions.add( action );
            action.putValue( NAME, layer.getName() );

            JCheckBoxMenuItem item = new JCheckBoxMenuItem( action );

            // With selected nodes on layers A and B, both the A and B items are checked.
            item.setSelected( selectedLayers.contains( layer ) );

            menu.add( item );
        }

        return( menu );
    }

    @Override
    public void selectionChange( FlowsheetUISelectionEvent evt )
    {
        updateState();
    }

    /**
     * Enabled only on a writable flowsheet with at least one selected leaf node, matching what
     * actionPerformed would move.
     */
    public void updateState()
    {
        if( !getUI().getFlowsheet().isWritable() )
        {
            setEnabled( false );
            return;
        }

        boolean enable = false;
        for( FsElement element : getUI().getSelectedItems() )
        {
            if(element instanceof FsNode && FsNode.class.cast( element ).isLeaf() )
            {
                enable = true;
                break;
            }
        }

        setEnabled( enable );
    }
}
