package valviza.gpromskit.views.mia;

import com.google.common.collect.Maps;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import valviza.common.swing.JCachedWrappedResizedIcon;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Project;
import valviza.expression.CalculationException;
import valviza.expression.GenericPath;
import valviza.gpromskit.completion.CachedModelSymbols;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.ModelSymbols;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.propagation.PropagationGraph;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.path.DimensionResolver;
import valviza.path.Path;
import valviza.path.PathSlice;
import valviza.path.ResolutionException;
import valviza.path.ScalarPath;
import valviza.path.SizedDomainRange;
import valviza.path.Slice;
import valviza.util.Problems;
import valviza.util.Timeout;
import valviza.util.gui.ImageCache;
import valviza.util.gui.TreeUtilities;

/**
 * Provides basic functionality for constructing a tree model with several levels
 * of nodes that represent available MIAs (Units > Dimensions > Nodes). Also aids
 * in expanding dimensions, attaching dimension/name related problems and
 * population of whole Unit models.
 */
public abstract class AbstractMiaTreeModel extends MiaTreeModel {

	/**
	 * Also used by the panel to size its tree rows.
	 */
	static final Dimension ICON_SIZE = new Dimension(17, 17);

	private GpromsModelQuery m_Query;
	private ProcessEntity m_Process;
	private Entity m_Scope;
	private final boolean m_Lazy;
	private PropagationGraph m_PropagationGraph;
	
	/**
	 * Map containing references to UnitElementNodes and related Models for
	 * lazy addition of leaf nodes. This map is only used in the case
	 * of {@link #m_Lazy lazy population}. When in doubt use {@link #ensurePopulated(PathTreeNode)}.
	 */
	private final Map<TreeNode, ModelEntity> m_PopulateLater = Maps.newHashMap();

	AbstractMiaTreeModel(boolean lazy) {
		super(null);
		m_Lazy = lazy;
	}
	
	/**
	 * Must run before getProject or getQuery is used, because it sets the fields they read.
	 */
	protected final void build(ProcessProvider provider) {
		m_Scope = provider.getScope();
		m_Process = provider.getRootEntity();
		m_Query = new GpromsModelQuery(m_Process);
		m_PropagationGraph = m_Process.getPropagationGraph();
		
		RootMiaNode rootNode = createRootNode(m_Process);
		setRoot(rootNode);
	}
	
	private RootMiaNode createRootNode(ProcessEntity process) {
		RootMiaNode rootNode = new RootMiaNode(process);
		
		// add root from where to start filling the model
		Timeout globalTimeout = Timeout.seconds(5);
		boolean addedSomething = addFlowsheetUnits(rootNode, process, globalTimeout);
		// A process with exactly one scalar unit gets that unit's children hoisted into the root,
		// so the single unit level is not shown. The addedSomething check guarantees a first child
		// exists before it is fetched.
		if (addedSomething
				&& hasSingleScalarUnit(process)) {
			rootNode = newRootFromUnitNode(process, (UnitElementNode) rootNode.getFirstChild());
		}
		
		rootNode.setTreeModel(this);
		return rootNode;
	}
	
	private static boolean hasSingleScalarUnit(ProcessEntity process) {
		return process.getUnitCount() == 1
				&& process.getUnits().get(0).getDimensionCount() == 0;
	}

	private RootMiaNode newRootFromUnitNode(ProcessEntity process, UnitElementNode unitNode) {
		// Children must be populated before they are moved, because in lazy mode they do not exist
		// yet.
		ensurePopulated(unitNode);

		RootMiaNode rootNode = new RootMiaNode(process, unitNode.getUserObject());
		// Always takes child 0, since add() detaches the node from its old parent. The loop ends
		// when the unit node is empty.
		while (unitNode.getChildCount() > 0) {
			rootNode.add((MutableTreeNode) unitNode.getChildAt(0));
		}
		
		return rootNode;
	}
	
	private boolean addFlowsheetUnits(PathTreeNode parentNode, BaseModelEntity flowsheetModel, Timeout timeout) {
		boolean addedSomething = false;
		
		for (UnitElement unit : flowsheetModel.getUnits()) {
			if(!isAccessPermitted(unit)) {
				continue;
			}
			
			// The non-short-circuit |= makes sure every permitted unit is still visited after one
			// returns true.
			addedSomething |= populateUnitInstances(parentNode, unit, timeout);
		}
		return addedSomething;
	}
	
	private boolean isAccessPermitted(UnitElement unit) {
		BaseModelEntity flowsheetModel = unit.getOwner();
		ModelSymbols syms = CachedModelSymbols.getSymbolsFor(flowsheetModel);
		CompletionResultItem unitItem = syms.getSymbol(SymbolCategory.UNIT, unit.getName());
		// A unit with no symbol entry is treated as not permitted.
		return unitItem == null ? false : unitItem.isPermissible(m_Scope);
	}

	private boolean populateUnitInstances(PathTreeNode parentNode, UnitElement unit, Timeout timeout) {
		ModelEntity unitModel = unit.resolveModel(getProject());
		// An unresolved model is still shown, as an info node with the unknown icon, and counts as
		// added.
		if (unitModel == null) {
			UnitElementNode unitErrorNode = UnitElementNode.create(parentNode, unit);
			unitErrorNode.setIcon(ImageCache.getIcon("completionUnknownIcon"));

			// create a problem entry
			unitErrorNode.setProblem(Problems.newInfo("Model " + unit.getModelType() + " could not be resolved."));
			
			return true;
		}
		UnitElementNode unitTree = createUnitDimensionTree(parentNode, unit);
		if (unitTree == null) {
			return false;
		}
		// On a dimension failure the node is kept with its problem. It counts as added only when
		// the unit model declares any PMA.
		if (unitTree.getProblem() != null) {
			ReadOnlyUms ums = unitModel.getUnitMetaSpecification();
			return ums.getPMA().length != 0;
		}
		
		boolean addedSomethingOfInterest = checkForCyclesAndPopulateLeafNodes(unitModel, unitTree, timeout);
		if (!addedSomethingOfInterest) {
			// delete node again if empty
			parentNode.remove(unitTree);
		}
		
		return addedSomethingOfInterest;
	}
	
	/**
	 * Checks if a UNIT model is caught in a cyclic reference. If so, mark it
	 * with an error. If {@link #m_Lazy} is true, population of the UNIT is
	 * deferred. Otherwise populates its leaf nodes right away.
	 * 
	 * @param unitModel
	 *            The model attached to that unit.
	 * @param unitNode
	 *            A node representing the unit.
	 * @param timeout
	 *            Any timeout for checking for activity.
	 * @return Whether or not any MIAs have been found.
	 */
	private boolean checkForCyclesAndPopulateLeafNodes(ModelEntity unitModel, 
			UnitElementNode unitNode,
			Timeout timeout) {
		final String unitType = unitModel.getName();
		// Clearing the children stops endless recursion through the cycle. The node stays visible
		// with its error and counts as added.
		if (referencedByAncestor(unitType, unitNode)) {
			unitNode.setProblem(Problems.newError("Cyclic reference to MODEL " + unitType));
			unitNode.removeAllChildren();
			return true;
		}
		
		// Lazy mode cannot tell yet whether MIAs exist, so the node is kept and reported as added.
		if(m_Lazy) {
			m_PopulateLater.put(unitNode, unitModel);
			return true;
		} else {
			return populateLeafNodes(unitModel, unitNode, timeout);
		}
	}

	private static boolean referencedByAncestor(String unitType, final UnitElementNode checkedNode) {
		// Walks all ancestors, comparing model types case-insensitively with this unit's model
		// name.
		for (TreeNode node = checkedNode.getParent(); node != null; node = node.getParent()) {
			if (node instanceof UnitElementNode) {
				UnitElementNode unitNode = (UnitElementNode) node;
				UnitElement unitElement = unitNode.getUserObject();
				if (unitElement != null && unitType.equalsIgnoreCase(unitElement.getModelType())) {
					return true;
				}
			}
		}
		return false;
	}

	// returns false if no MIAs have been added
	private boolean populateLeafNodes(ModelEntity unitModel, UnitElementNode unitTree, Timeout timeout) {
		boolean addedMias = false;
		
		// Each leaf of the unit's dimension tree is one unit instance. Nested units are added
		// first, then the instance's own entries.
		for (PathTreeNode unitInstance : TreeUtilities.filterLeafNodes(unitTree.depthFirstEnumeration(), PathTreeNode.class)) {
			addedMias |= addFlowsheetUnits(unitInstance, unitModel, timeout);

			addedMias |= populateUnitInstance(unitInstance, unitModel, timeout);
		}
		return addedMias;
	}
	
	/**
	 * Performs population of a specific leaf {@link PathTreeNode} of a Unit
	 * tree.
	 * 
	 * @param instance
	 *            The Unit instance to populate.
	 * @param unitModel
	 *            The attached model.
	 * @param timeout
	 *            A {@link Timeout} to check for activity.
	 * @return Whether or not any entries have been found.
	 */
	protected abstract boolean populateUnitInstance(PathTreeNode instance, ModelEntity unitModel, Timeout timeout);
	
	private UnitElementNode createUnitDimensionTree(PathTreeNode parentNode, UnitElement unit) {
		UnitElementNode unitTree = UnitElementNode.create(parentNode, unit);
		setUnitIcon(unitTree);

		Slice dims;
		// A resolution failure keeps the node and attaches an HTML problem to it.
		try{
			dims = dimsForUnit(parentNode.getPathFromProcess(), unit);
		} catch(ResolutionException e) {
			unitTree.setProblem(MiaValidator.createHtmlDimensionFailureError(e));
			return unitTree;
		}
		// Zero elements means the unit has no instances, for example an array sized 0.
		if(dims.getElementCount() == 0) {
			// remove unit branch again since there's no point in showing it
			unitTree.removeFromParent();
			return null;
		}
		
		expandDimensionsIntoNode(unitTree, dims, 0);
		return unitTree;
	}

	private void setUnitIcon(UnitElementNode unitNode) {
		ModelEntity unitModel = unitNode.getUserObject().resolveModel(getProject());
		if(unitModel != null) {
			Icon icon = new JCachedWrappedResizedIcon(unitModel.getCachedPMIcon(), ICON_SIZE);
			unitNode.setIcon(icon);
		}
	}

	private Slice dimsForUnit(ScalarPath container, UnitElement unit) throws ResolutionException {
		return m_PropagationGraph.getDimensionResolver()
				.resolveDimension(
						container,
						unit.getName());
	}
	
	/**
	 * Returns true when the node should be kept, including when it carries a parse or dimension
	 * error. Returns false only when the dimensions have no elements.
	 */
	protected boolean expandMiaNodeDimensions(ScalarPath container, MiaTreeNode miaNode, Timeout timeout) {
		GenericPath miaPath = parsePmaId(container, miaNode.getID());
		if(miaPath == null) {
			miaNode.setProblem(Problems.newError("Error parsing MIA ID: " + miaNode.getID()));
			return true;
		}
		
		Slice dims;
		try{
			dims = dimsForMia(container, miaPath, timeout);
		} catch(ResolutionException e) {
			miaNode.setProblem(MiaValidator.createHtmlDimensionFailureError(e));
			return true;
		}
		if(dims.getElementCount() == 0) {
			// the node does apparently have no MIA entries, indicate that
			return false;
		}

		expandDimensionsIntoNode(miaNode, dims, 0);
		return true;
	}

	private GenericPath parsePmaId(ScalarPath container, String miaId) {
		GpromsModelQuery unitQuery = m_Query.resolveUnitPath(container.toString());
		return GpromsExpressionFactory.parsePath(unitQuery, miaId);
	}

	private Slice dimsForMia(ScalarPath container, GenericPath mia, Timeout timeout)
			throws ResolutionException {
		Path miaPath;
		try{
			// Wrapped so callers handle a single exception type.
			miaPath = mia.resolveDimensions(m_PropagationGraph.newReferenceEvaluator(container, timeout));
		} catch(CalculationException e) {
			throw new ResolutionException(e.getMessage(), e);
		}

		// Rejects empty paths and paths that pass through an array of units.
		if (miaPath.isEmpty()) {
			throw new ResolutionException("Unexpected empty path inside Unit " + container);
		} else if (!miaPath.getParentPath().isApparentlyScalar()) {
			throw new ResolutionException("Slices of arrays of UNITs are not supported in MIA path '" + mia + "'");
		}
		
		DimensionResolver dimResolver = m_PropagationGraph.getDimensionResolver();
		PathSlice pathSlice = container.concat(miaPath).computePathDimensions(dimResolver);
		// descend along the first children to the innermost slice
		while(pathSlice.getChildAt(0) != null) {
			pathSlice = pathSlice.getChildAt(0);
		}
		
		Slice dims = pathSlice.getSlice();
		
		return dims;
	}

	/**
	 * Builds one level of index nodes per dimension, so dimensions 2 x 3 give 2 nodes with 3
	 * children each, 6 leaves. Zero dimensions add nothing.
	 */
	private void expandDimensionsIntoNode(PathTreeNode node, Slice dims, int currentDim) {
		// The node must not have children yet, or expanded index nodes would mix with existing
		// ones.
		assert node.getChildCount() == 0;
		
		if (currentDim == dims.getDimensionCount()) {
			// reached the end and therefore successfully expanded
			return;
		}
		
		SizedDomainRange range = dims.getDimensionRange(currentDim);
		final int end = range.getNumPoints();
		for (int i = 0; i < end; i++) {
			IndexTreeNode dimNode = IndexTreeNode.create(node, range.getPointAt(i), i);
			expandDimensionsIntoNode(dimNode, dims, currentDim + 1);
		}
	}

	protected Project getProject() {
		return m_Process.getProject();
	}

	protected GpromsModelQuery getQuery() {
		return m_Query;
	}
	
	/**
	 * Populates the leaf nodes of a UnitElementNode whose population was
	 * deferred because of lazy population.
	 * 
	 * @see #m_Lazy
	 * @param node
	 *            The node to ensure population for.
	 */
	@Override
	void ensurePopulated(PathTreeNode node) {
		// Has no effect when not lazy or when already populated. Removing the map entry makes
		// population run at most once per node, with 3 seconds per call.
		if (m_Lazy && m_PopulateLater.containsKey(node) && node instanceof UnitElementNode) {
			UnitElementNode unitNode = (UnitElementNode) node;
			ModelEntity unitModel = m_PopulateLater.remove(node);
			populateLeafNodes(unitModel, unitNode, Timeout.seconds(3));
		}
	}

}
