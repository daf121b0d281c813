package valviza.gpromskit.flowsheeting.view;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import valviza.commonkit.controllers.ProjectPrintAction;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.flowsheeting.FsTopologyPort;
import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.view.FsConnectionView;
import valviza.flowsheeting.jgraph.view.FsNodeView;
import valviza.flowsheeting.jgraph.view.MultiCellEditor;
import valviza.flowsheeting.jgraph.view.NodeViewFactory;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.ParseFailedExceptionHandler;
import valviza.gpromskit.flowsheeting.CopySelectionAction;
import valviza.gpromskit.flowsheeting.CreateValueTableAction;
import valviza.gpromskit.flowsheeting.CutSelectionAction;
import valviza.gpromskit.flowsheeting.EditAction;
import valviza.gpromskit.flowsheeting.IconNode;
import valviza.gpromskit.flowsheeting.IntrinsicTaskSpecAction;
import valviza.gpromskit.flowsheeting.PasteAction;
import valviza.gpromskit.flowsheeting.PlotNode;
import valviza.gpromskit.flowsheeting.ReassignOriginAction;
import valviza.gpromskit.flowsheeting.RenameUnitAction;
import valviza.gpromskit.flowsheeting.SelectAllValueTablesAction;
import valviza.gpromskit.flowsheeting.TextBlock;
import valviza.gpromskit.flowsheeting.UnitArrayAction;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.gpromskit.flowsheeting.ViewUnitModelAsAction;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.views.ConnectionRenumberer;
import valviza.gpromskit.views.ConnectionRenumbererDialogPanel;
import valviza.gpromskit.views.FlowsheetSelectionUndoMonitor;
import valviza.undo.UndoRedoListener;
import valviza.util.Debug;
import valviza.util.gui.PSESwingUtilities;

/**
 * The panel which provides the flowsheeting interface for the canvas.
 */
public class FlowsheetPanel extends AbstractFlowsheetPanel {

    /* Top-level action list */
    private Action[] m_Actions;
    private ModelEntity m_Model; // The model
    private ParseFailedExceptionHandler m_ParseFailedExceptionHandler;
    
    private static final String RESOURCE_KEY = "topologyview";

    /**
     * Class constructor
     * 
     * @param model
     *            the model entity
     * @param handler
     *            the parse failed exception handler to use and connect
     */
    public FlowsheetPanel(ModelEntity model, ParseFailedExceptionHandler handler) {
        this(RESOURCE_KEY, model, new FlowsheetPanel.ViewFactory(), handler);
        // Must run after the delegating constructor, because the listeners attach to the graph it
        // creates.
        customiseFlowsheetUndo(model);
    }
    
    private void customiseFlowsheetUndo(ModelEntity model) {
        // monitor selection and add node graph selection listener
        getGraph().getSelectionModel().addGraphSelectionListener(
                new FlowsheetSelectionUndoMonitor(getGraph(), model));
        // scroll to selected elements after an undo/redo
        model.getUndoManager().addUndoListener(new UndoRedoListener() {
            public void undoOrRedoBeginning() { }
            public void undoOrRedoFinished() {
                // No scrolling while the graph is off screen, e.g. when another view is in front.
                if( ! getGraph().isShowing()) return;
                Object[] selection = getGraph().getSelectionModel().getSelectionCells();
                Rectangle2D cellBounds = getGraph().getCellBounds(selection);
                // Also returns when nothing is selected after the undo/redo, so there is nothing
                // to scroll to.
                if(cellBounds == null || selection.length==0) return;
                // The conversion to screen coordinates works on a copy, so the bounds returned by
                // the graph are not touched.
                Rectangle2D rect = (Rectangle2D)cellBounds.clone();
              	getGraph().scrollRectToVisible(getGraph().toScreen(rect).getBounds());
            }
        });
    }
    
    /**
     * {@inheritDoc}
     */
    protected List<MultiCellEditor> getCellEditors() {
        // Called from the constructor, so an override runs before subclass fields are set. Each
        // node view type needs its editor listed here to be editable.
        return Arrays.asList(UnitView.EDITOR, FsConnectionView.EDITOR, PlotNodeView.EDITOR,
                ValueTableView.EDITOR,IconView.EDITOR,TextBlockView.EDITOR,FsGraph.INLINE_EDITOR);
    }

    /**
     * Constructor used with a factory.
     * 
     * @param key The key which identifies the resources to use (e.g. "topologyview")
     * @param model
     *            the model entity
     * @param factory
     *            the factory used to create node views
     * @param handler
     *            the parse failed exception handler to use and connect
     */
    protected FlowsheetPanel(String key, ModelEntity model, NodeViewFactory factory,
            ParseFailedExceptionHandler handler) {
        super(key, model, factory, handler);
        // Checked after the superclass constructor, so the exception comes after the base panel is
        // built.
        if (model.isProtected()) {
            throw new IllegalArgumentException("Flowsheet views of protected models are not allowed.");
        }
        m_Model = model;
        m_ParseFailedExceptionHandler = handler;
        getGraph().installCellEditors(getCellEditors());
        // Must follow the field assignments, because UnitArrayAction and IntrinsicTaskSpecAction
        // receive m_ParseFailedExceptionHandler.
        initActions();
    }

    /**
     * Return the model associated with this panel.
     * 
     * @return The model associated with this panel.
     */
    public ModelEntity getModelEntity() {
        return m_Model;
    }

    /** {@inheritDoc} */
    public JComponent getFocusTarget() {
        return getScrollPane();
    }

    @Override
    public Action[] getActions() {
        Action[] acts = super.getActions();
        // Superclass actions come first, followed by this panel's actions in the order initActions
        // lists them.
        Action[] ret = new Action[acts.length + m_Actions.length];
        System.arraycopy(acts, 0, ret, 0, acts.length);
        System.arraycopy(m_Actions, 0, ret, acts.length, m_Actions.length);
        return ret;
    }

    /**
     * Return the selected items, cast into structural elements which we understand.
     * 
     * @param addGroupContents
     *            true if the resulting collections should also contain the contents of any groups, false if not.
     * @param outUnits
     *            the collection in which to place the units, may be null to not return UnitElements.
     * @param outConnections
     *            the collection in which to place the connections, may be null to not return UnitConnections.
     * @param outPorts
     *            the collection in which to place the ports, may be null to not return PortElements.
     * @param outNonfuncs
     *            the collection in which to place the non-functional nodes, may be null to not return
     *            FsNonFunctionalNodes.
     * @param outGroups
     *            the collection in which to place the groups, may be null to not return FsGroups.
     */
    public void getSelectedItems(boolean addGroupContents, Collection<UnitElement> outUnits,
            Collection<UnitConnection> outConnections, Collection<PortElement> outPorts,
            Collection<FsNonFunctionalNode> outNonfuncs, Collection<FsGroup> outGroups) {
        getImplItems(addGroupContents, getSelectedItems(), outUnits, outConnections, outPorts, outNonfuncs,
                outGroups);
    }

    /**
     * This delete will do more or less everything - it not only knows how to break connections and delete units and
     * ports, it also knows how to renumber all connections when necessary, and indicates all problems it finds to the
     * 'user' interactively, during the change.
     */
    @Override
    public void deleteItems(Collection<? extends FsElement> items) {
        List<UnitElement> units = new ArrayList<UnitElement>();
        List<UnitConnection> connections = new ArrayList<UnitConnection>();
        List<PortElement> ports = new ArrayList<PortElement>();
        List<FsNonFunctionalNode> nfs = new ArrayList<FsNonFunctionalNode>();
        // Group contents are expanded, but groups themselves are not collected (null), so a group
        // is never deleted directly, only its members.
        getImplItems(true, items, units, connections, ports, nfs, null);
        deleteItems(units, connections, ports, nfs);
    }

    /**
     * This delete will do more or less everything - it not only knows how to break connections and delete units and
     * ports, it also knows how to renumber all connections when necessary, and indicates all problems it finds to the
     * 'user' interactively, during the change.
     * 
     * @param units
     *            the collection of units whose functionality is to be deleted. Any remaining connections attached to
     *            these units will be deleted also.
     * @param connections
     *            the collection of UnitConnections to be deleted. Renumbering of other connections will happen
     *            automatically.
     * @param ports
     *            the list of PortElements which wish to be deleted.
     * @param nonfuncs
     *            the non functional nodes
     */
    public void deleteItems(Collection<UnitElement> units, Collection<UnitConnection> connections,
            Collection<PortElement> ports, Collection<FsNonFunctionalNode> nonfuncs) {
        // Returns before the compound edit starts, so an empty delete leaves no undo entry.
        if (units.isEmpty() && connections.isEmpty() && ports.isEmpty() && nonfuncs.isEmpty()) {
            return;
        }

        // The connections given directly, plus all connections attached to the units being deleted.
        Set<UnitConnection> ourConns = new TreeSet<UnitConnection>(connections);
        for (UnitElement u : units) {
            ourConns.addAll(m_Model.getConnections(u));
        }
        // Every deletion below falls into one compound edit, so a single undo restores them all.
        m_Model.startCompoundEdit();
        m_Model.setCompoundDeletion(true);
        try {
            // Snapshot taken before any deletion, so the diff also catches connections the model
            // drops as a side effect of deleting ports or units.
            List<FsConnection> connsBefore = m_Model.getConnections();
            // Connections go first, while the ports and units they join still exist.
            for (UnitConnection conn : ourConns) {
                m_Model.deleteConnection(conn, true);
            }
            for (PortElement port : ports) {
                m_Model.deletePort(port);
            }
            for (UnitElement unit : units) {
                m_Model.deleteUnit(unit);
            }
            for (FsNonFunctionalNode nf : nonfuncs) {
                m_Model.deleteNonFunctional(nf);
            }

            List<FsConnection> connsAfter = m_Model.getConnections();
            // Compound deletion ends before trimming and renumbering. The finally block clears it
            // again for the exception paths.
            m_Model.setCompoundDeletion(false);
            m_Model.trimEmptyTopologySection();

            // If the user aborts renumbering, the whole compound edit is cancelled;
            // endCompoundEdit still runs in finally.
            if (!renumberConnections(getDeletedConnections(connsBefore, connsAfter))) {
                // attempt aborted, abort the editing operation
                m_Model.cancelCompoundEdit();
            }
        } catch (ParseFailedException evt) {
            // Both catch branches return without rethrowing. The finally block still closes the
            // compound edit.
            m_ParseFailedExceptionHandler.handle("Cannot Delete Items", evt);
            return;
        } catch (RuntimeException exc) {
            Debug.caught(exc);
            return;
        } finally {
            // Always leave compound deletion and end the compound edit
            m_Model.setCompoundDeletion(false);
            // Edit name examples: one unit with two attached connections gives nodeCount 1 and
            // connCount 2, so "delete flowsheet items". Two connections alone give "delete
            // connections". One port gives "delete flowsheet item".
            int nodeCount = ports.size() + units.size() + nonfuncs.size();
            int connCount = ourConns.size();
            String editName = "delete " + (nodeCount == 0 ? "connection" : "flowsheet item");
            if (nodeCount + connCount > 1) {
                editName += "s";
            }
            m_Model.endCompoundEdit(editName);
        }

    }

    /**
     * Renumber the remaining connections after the given connections were deleted, asking the user if needed.
     * 
     * @return false if the user aborted the renumbering, true otherwise.
     */
    private boolean renumberConnections(Set<FsConnection> deleted) {
        // No connections removed means nothing to renumber and no dialog.
        if (deleted.isEmpty()) {
            return true;
        }
        ConnectionRenumberer renumberer = new ConnectionRenumberer(m_Model);
        ConnectionRenumberer.Result todo = renumberer.computeRenumbering(deleted);
        // The dialog appears only when the computed renumbering needs the user's attention.
        if (todo.nothingToWorryAbout()) {
            return true;
        }

        return ConnectionRenumbererDialogPanel.showDialog(this, todo);
    }

    /**
     * Tease out any missing (deleted) FsConnections from two sets of interesting state.
     * 
     * @return the connections which are in before, but no longer in after.
     */
    private Set<FsConnection> getDeletedConnections(List<FsConnection> before, List<FsConnection> after) {
        // Holds the connections present before the delete and gone after it, in sorted order.
        // FsConnection must be Comparable for the TreeSet.
        TreeSet<FsConnection> deleted = new TreeSet<FsConnection>(before);
        deleted.removeAll(after);
        return deleted;
    }

    /**
     * Method to initialise and install action handlers
     */
    private void initActions() {
        RenameUnitAction renameAction = new RenameUnitAction(this);
        // Rename fires while focus is anywhere inside this panel.
        PSESwingUtilities.installInputAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this, renameAction);

        EditAction editActn = new EditAction(this);
        // Enter starts in-place editing whenever focus is within the graph.
        getGraph().getActionMap().put("startEditing", editActn);
        getGraph().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "startEditing");

        // This order is the order getActions appends them after the superclass actions.
        m_Actions = new Action[] { renameAction, new CopySelectionAction(this), new CutSelectionAction(this),
                new PasteAction(this), new ViewUnitModelAsAction(this), editActn, ProjectPrintAction.getInstance(),
                new CreateValueTableAction(this), new ReassignOriginAction(this),
                new SelectAllValueTablesAction(getGraph()),
                new UnitArrayAction(this, m_ParseFailedExceptionHandler),
                new IntrinsicTaskSpecAction(this, m_ParseFailedExceptionHandler) };
    }

    /**
     * Converts a list of items (which may contain FsGroups) to a list of units and (possibly) connections and ports.
     * 
     * Optionally includes the contents of the groups.
     * 
     * @param addGroupContents
     *            true if the resulting collections should also contain the contents of any groups, false if not.
     * @param elements
     *            the incoming Collection of elements to convert into the actual units and connections.
     * @param units
     *            the collection in which to place the units, may be null to not return UnitElements.
     * @param connections
     *            the collection in which to place the connections, may be null to not return UnitConnections.
     * @param ports
     *            the collection in which to place the ports, may be null to not return PortElements.
     * @param nonfunctionals
     *            the collection in which to place the non-functional nodes, may be null to not return
     *            FsNonFunctionalNodes.
     * @param groups
     *            the collection in which to place the groups, may be null to not return FsGroups.
     */
    private void getImplItems(boolean addGroupContents, Collection<? extends FsElement> elements,
            Collection<? super UnitElement> units, Collection<? super UnitConnection> connections,
            Collection<? super PortElement> ports, Collection<? super FsNonFunctionalNode> nonfunctionals,
            Collection<? super FsGroup> groups) {

        // Branches are tried in order, and each element lands in at most one collection. A null
        // output collection makes its branch fall through to the later instanceof tests.
        for (FsElement elem : elements) {
            if (units != null && elem instanceof UnitElement) {
                units.add(UnitElement.class.cast(elem));
            } else if (connections != null && elem instanceof UnitConnection) {
                connections.add(UnitConnection.class.cast(elem));
            } else if (ports != null && elem instanceof PortElement) {
                ports.add(PortElement.class.cast(elem));
            } else if (nonfunctionals != null && elem instanceof FsNonFunctionalNode) {
                nonfunctionals.add(FsNonFunctionalNode.class.cast(elem));
            } else if (elem instanceof FsGroup) {
                // Handle groups - if asked
                if (groups != null) {
                    groups.add(FsGroup.class.cast(elem));
                }
                // Recursion also expands groups nested inside groups, and each nested group is
                // added to groups when that is non-null.
                if (addGroupContents) {
                    // Iterate over a copy of the group's children
                    List<FsElement> groupContents = new ArrayList<FsElement>(FsGroup.class.cast(elem).getChildren());
                    getImplItems(addGroupContents, groupContents, units, connections, ports, nonfunctionals, groups);
                }
            }
        }
    }

    /**
     * A factory for the standard set of views.
     */
    public static class ViewFactory implements NodeViewFactory {

        public FsNodeView createNodeView(FsNodeCell cell) {
            FsNode node = cell.getFsNode();
            // Checked in order, so a node matching several types gets the first view listed.
            if (node instanceof FsTopologyPort) {
                return new TopologyPortView(cell);
            } else if (node instanceof UnitElement) {
                return new UnitView(cell);
            } else if (node instanceof FsGroup) {
                return new FsGroupView(cell);
            } else if(node instanceof PlotNode) {
                return new PlotNodeView(cell);
            } else if(node instanceof ValueTable) {
                return new ValueTableView(cell);
            } else if(node instanceof IconNode) {
                return new IconView(cell);
            } else if(node instanceof TextBlock) {
                return new TextBlockView(cell);
            } else {
                // A null node matches no branch and fails here with a NullPointerException from
                // getClass.
                throw new IllegalArgumentException("Unknown node type: " + node.getClass());
            }
        }

    }

}
