/*
 * Presents a model entity's symbols as a Swing tree that is built lazily for browsing. The root
 * node stands for the model. Its children, built by getModelChildrenInternal, are the model's
 * units, then its ports, then the symbols of each configured category, then at most one
 * initialisation procedure, each group sorted by name ignoring case and limited by the optional
 * filter. A unit node expands to the children of the model it resolves to in the head project, and
 * a port node to the parameters and variables of its connection type. Children of the root and of
 * unit nodes are cached per node until reload clears the cache and tells listeners that the
 * structure changed.
 */
package valviza.gpromskit.views;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.flowsheeting.FsPort;
import valviza.gpromskit.completion.CachedModelSymbols;
import valviza.gpromskit.completion.GpromsCompletionCellRendererFactories;
import valviza.gpromskit.completion.Symbols;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitElement;
import valviza.util.ErrorService;
import valviza.util.HashUtils;
import valviza.util.ListenerSupport;
import valviza.util.gui.CompositeIcon;
import valviza.util.gui.ImageCache;

public class SymbolTreeModel implements SymbolTree {

	/**
	 * The model shown at the root, and the source of every TreeModelEvent this class fires.
	 */
	private ModelEntity m_Root;
	/**
	 * Project used to resolve unit models and port connection types; with the three- or
	 * four-argument constructor it need not be the model's own project.
	 */
	private Project m_HeadProject;
	private SymbolNode m_RootNode;
	/**
	 * Categories listed after units and ports at every model level, in this array's order.
	 */
	private SymbolCategory[] m_SymbolCategories;
	
	/**
	 * Decides which completion items appear; null means every symbol is included.
	 */
	private Predicate<CompletionResultItem> m_Filter = null;

	private ListenerSupport m_ListenerSupport =
		new ListenerSupport(TreeModelListener.class);
	
	private static final SymbolNode[] NO_CHILDREN = new SymbolNode[0];

	/**
	 * Unit icon with a small error overlay in its bottom-right corner, shown for units whose model
	 * does not resolve.
	 */
	private static final CompositeIcon ERROR_UNIT_ICON;

	/**
	 * Port icon with the same overlay, shown for ports whose connection type does not resolve.
	 */
	private static final CompositeIcon ERROR_PORT_ICON;

	static {
	    ERROR_UNIT_ICON = new CompositeIcon(GpromsCompletionCellRendererFactories.getIconForModelSymbolCategory(SymbolCategory.UNIT));
	    ERROR_UNIT_ICON.addOverlay(ImageCache.getIcon("verySmallErrorIcon"), SwingConstants.SOUTH_EAST);
	}
	
	static {
	    ERROR_PORT_ICON = new CompositeIcon(GpromsCompletionCellRendererFactories.getIconForModelSymbolCategory(SymbolCategory.PORT));
	    ERROR_PORT_ICON.addOverlay(ImageCache.getIcon("verySmallErrorIcon"), SwingConstants.SOUTH_EAST);
	}
	
    /**
     * Children of the root and of unit nodes, computed once per key node. Lookup goes by the
     * nodes' equals and hashCode: RootNode compares by identity, UnitNode by its unit.
     */
    WeakHashMap<SymbolNode, SymbolNode[]> m_ModelChildrenMap =
        new WeakHashMap<SymbolNode, SymbolNode[]>();
	
	/**
	 * Used by the two shorter constructors.
	 */
	private static final SymbolCategory[] DEFAULT_SYMBOL_CATEGORIES =
		new SymbolCategory[] { SymbolCategory.PARAMETER,
	                           SymbolCategory.VARIABLE,
		                       SymbolCategory.SELECTOR };		
	
	/**
	 * Resolves symbols against the model's own project.
	 */
	public SymbolTreeModel(ModelEntity model, Predicate<CompletionResultItem> filter) {
		this(model, model.getProject(), filter);
	}
	
	public SymbolTreeModel(ModelEntity model,
			               Project project,
			               Predicate<CompletionResultItem> filter) {
		this(model, project, DEFAULT_SYMBOL_CATEGORIES, filter);
	}

	public SymbolTreeModel(ModelEntity model, 
			               Project project,
			               SymbolCategory[] symCategories,
			               Predicate<CompletionResultItem> filter) {
		m_Root = model;
		m_HeadProject = project;
		// Copied so that later changes to the caller's array do not alter which categories appear.
		m_SymbolCategories =
		    symCategories.clone();
		
		m_Filter = filter;
		
		// Model and project are both needed later to resolve symbols, so they are checked here
		// rather than at first expansion.
		ErrorService.errorIfNull(m_Root);
		ErrorService.errorIfNull(m_HeadProject);
		m_RootNode = new RootNode();
	}
	
	public ModelEntity getModel() {
		return m_Root;
	}
	
    public SymbolNode getRoot() {
        return m_RootNode;
    }

    /**
     * Children come from the node itself, so port children are rebuilt on every call, while root
     * and unit children come from the cache.
     */
    public SymbolNode getChild(Object parent, int index) {
        Object[] children = getNodeChildren(parent);
        return (SymbolNode) children[index];
    }

    public int getChildCount(Object parent) {
        Object[] children = getNodeChildren(parent);
        return children.length;
    }

    public boolean isLeaf(Object node) {
        return ((SymbolNode) node).isLeaf();
    }

    /**
     * Finds the changed node's position among its parent's children and reports it as one changed
     * node. The path must have a parent, and newValue must equal an existing child, otherwise
     * getIndexOfChild throws.
     */
    public void valueForPathChanged(TreePath path,
                                    Object newValue) {
        TreePath parent = path.getParentPath();
        int index = getIndexOfChild(parent.getLastPathComponent(), newValue);

        m_ListenerSupport.fireEvent("treeNodesChanged",
            new TreeModelEvent(m_Root,
                               parent,
                               new int[] { index },
                               new Object[]{ newValue }));
    }
    
    /**
     * Matches by equals rather than identity, so port children, which are new objects on every
     * call, can still be found; for example, a LeafNode "T" of category VARIABLE matches any other
     * such node. Returns -1 for a null argument and throws if the child is absent.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if ((parent == null) || (child == null)) {
            return -1;
        }

        Object[] children = getNodeChildren(parent);
        
        for (int ii = 0; ii != children.length; ii++) {
            if (children[ii].equals(child)) {
                return ii;
            }
        }
        
        throw new IllegalArgumentException("The node is not a child of this parent");
    }
    
    public void addTreeModelListener(TreeModelListener l) {
        m_ListenerSupport.addListener(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        m_ListenerSupport.removeListener(l);
    }
    
    public boolean isSymbolIncluded(CompletionResultItem sym) {
    	return m_Filter == null ? true : m_Filter.apply(sym); 
    }
    
    /**
     * Hooks for subclasses: every non-root node the model builds goes through createSymbolNode,
     * createUnitNode or createPortNode.
     */
    protected SymbolNode createSymbolNode(SymbolNode parent, String name, SymbolCategory symCategory) {
        return new LeafNode(parent, name, symCategory);
    }

    protected SymbolNode createUnitNode(SymbolNode parent, UnitElement unit) {
        return new UnitNode(parent, unit);
    }
    
    protected SymbolNode createPortNode(SymbolNode parent, PortElement port) {
    	return new PortNode(parent, port);
    }
    
	/**
	 * Returns a leaf for the first included initialisation procedure name, or null when none is
	 * included or the parent is below the root. With the included names "Start" and "alpha", the
	 * case-insensitive set yields "alpha".
	 */
	private SymbolNode createInitialisationProcedureNode(SymbolNode parent, Symbols symbols) {
		TreeSet<String> inclNames =
			new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

		gatherIncludedSymbols(symbols, SymbolCategory.INITIALISATION_PROCEDURE, inclNames);
		
		if ((parent != null) && (parent.getParent() != null)) {
			// Only build this node if parent == the local root!
		    // This is because an IP call can only appear at
		    // the model's top level
			return null;
		}
		
		SymbolNode node = null;
		
		for (Iterator<String> it = inclNames.iterator(); it.hasNext(); ) {
		    // Should only be one, so just grab the first one.
			node = createSymbolNode(parent, it.next(),
					                SymbolCategory.INITIALISATION_PROCEDURE);
			break;
		}
		
		return node;
	}

    /**
     * Drops every cached child array so the next expansion reads units, ports and symbols again,
     * then tells listeners that the whole tree changed.
     */
    protected void reload() {
    	// Clean out the cache
    	m_ModelChildrenMap.clear();

    	m_ListenerSupport.fireEvent("treeStructureChanged",
            new TreeModelEvent(m_Root,
                               new Object[]{ m_Root }));
    }

    private Object[] getNodeChildren(Object node) {
        return ((SymbolNode) node).getChildren();
    }
    
    /**
     * Cache lookup keyed by the parent node; the model argument is used only on a miss.
     */
    private SymbolNode[] getModelChildren(SymbolNode parent, ModelEntity model) {
        SymbolNode[] result =
        	m_ModelChildrenMap.get(parent);
        
        if (result == null) {
        	result = getModelChildrenInternal(parent, model);
        	m_ModelChildrenMap.put(parent, result);
        }
        
        return result;
    }
    
    /**
     * Clears names first, so afterwards the caller's set holds only the included item texts of
     * this category. Callers pass a case-insensitive set, so a symbol "Pump" makes a unit named
     * "PUMP" count as included.
     */
    private void gatherIncludedSymbols(Symbols symbols, SymbolCategory category, Set<String> names) {
		assert symbols != null && names != null;
		
		names.clear();
		
		for (CompletionResultItem symbol : symbols.getSymbols(category)) {
			if (isSymbolIncluded(symbol)) {
				String symName = symbol.getItemText();
				names.add(symName);
			}
		}
	}
    
    /**
     * Builds one level of children in a fixed group order: units, ports, each configured category,
     * and the initialisation procedure last.
     */
    private SymbolNode[] getModelChildrenInternal(SymbolNode parent, ModelEntity model) {
		ArrayList<SymbolNode> result = new ArrayList<SymbolNode>();
		// The TreeSet sorts by name ignoring case and drops a node whose name compares equal to
		// one already added; for example, variables "x" and "X" in one group give a single node.
		// Each group is copied to result and the sorter is cleared before the next group, so
		// sorting never mixes groups.
		TreeSet<SymbolNode> sorter = new TreeSet<SymbolNode>(new SymbolNameComparator());
		Symbols symbols = CachedModelSymbols.getSymbolsFor(model);
		TreeSet<String> inclNames =
			new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

		gatherIncludedSymbols(symbols, SymbolCategory.UNIT, inclNames);
		
    	// A unit appears only if an included UNIT symbol has the same name.
    	for (UnitElement unit : model.getUnits()) {
    		if (inclNames.contains(unit.getName())) {
    			SymbolNode node = createUnitNode(parent, unit);
    			sorter.add(node);
    		}
    	}

    	result.addAll(sorter);
    	sorter.clear();

		gatherIncludedSymbols(symbols, SymbolCategory.PORT, inclNames);
    	
    	for (FsPort fsPort : model.getPorts()) {
    	    // Model ports are expected to be PortElement instances; any other FsPort would fail
    	    // this cast.
    	    PortElement port = (PortElement) fsPort;
    		if (inclNames.contains(port.getName())) {
    			SymbolNode node = createPortNode(parent, port);
    			sorter.add(node);
    		}
    	}    	

    	result.addAll(sorter);
    	sorter.clear();
    	
    	for (SymbolCategory category : m_SymbolCategories) {
    		for (CompletionResultItem symbol : symbols.getSymbols(category)) {
    			if (isSymbolIncluded(symbol)) {
    				// Unlike units and ports, these nodes come straight from the symbols, so no
    				// model element has to exist for them.
    				SymbolNode node = createSymbolNode(parent, symbol.getItemText(), category);
    				sorter.add(node);
    			}
    		}
    	    
    	    result.addAll(sorter);
    	    sorter.clear();
    	}    	

    	SymbolNode ipNode =
    		createInitialisationProcedureNode(parent, symbols); 
    	if (ipNode != null) {
    		result.add(ipNode);
    	}
    	
        return result.toArray(new SymbolNode[result.size()]);
    }
    
    /**
     * Parameters are sorted by name ignoring case; variables follow in the connection type's own
     * index order.
     */
    private SymbolNode[] getPortChildren(SymbolNode parent, ConnectionTypeEntity connType) {
    	ArrayList<SymbolNode> result = new ArrayList<SymbolNode>();
    	TreeSet<SymbolNode> sorter = new TreeSet<SymbolNode>(new SymbolNameComparator());
    	
    	int count = connType.getNumberOfParams();
    	for (int ii = 0; ii != count; ii++) {
    		sorter.add(createSymbolNode(parent, connType.getParameterIdentifier(ii), SymbolCategory.PARAMETER));
    	}
    	
    	result.addAll(sorter);
    	sorter.clear();
    	
    	count = connType.getNumberOfVariables();
    	for (int ii = 0; ii != count; ii++) {
    		result.add(createSymbolNode(parent, connType.getVariableIdentifier(ii), SymbolCategory.VARIABLE));
    	}
    	
    	result.addAll(sorter);
    	sorter.clear();
    	
    	return result.toArray(new SymbolNode[result.size()]);
    }
    
    public class PortNode extends AbstractSymbolNode {
    	
    	private PortElement m_Port;
    	private boolean m_Resolves;
    	
    	public PortNode(SymbolNode parent, PortElement port) {
    		super(parent);
    		m_Port = port;
    		// Resolution is checked once here to choose the icon and whether children are shown;
    		// getChildren resolves again on each call.
    		m_Resolves = port.getCType(m_HeadProject) != null;
    	}
    	
        public Icon getIcon() {
            return m_Resolves ? GpromsCompletionCellRendererFactories.getIconForModelSymbolCategory(getCategory()) : ERROR_PORT_ICON;
        }

        /**
         * Always reported as a non-leaf, so an unresolved port still shows as expandable but opens
         * empty.
         */
        public boolean isLeaf() {
            return false;
        }

        public String getName() {
            return m_Port.getName();
        }
        
        public SymbolNode[] getChildren() {
        	if (!m_Resolves) {
        		return NO_CHILDREN;
        	}
        	// Not cached: each call builds a new array of new leaf nodes.
        	return getPortChildren(this, m_Port.getCType(m_HeadProject));
        }
        
        public SymbolCategory getCategory() {
            return SymbolCategory.PORT;
        }
        
        public String toString() {
        	return m_Port.toString();
        }

        /**
         * Equality follows the wrapped port, so nodes rebuilt for the same port compare equal.
         */
        public boolean equals(Object obj) {
        	if (obj instanceof PortNode) {
        		PortNode node = (PortNode) obj;
        		return m_Port.equals(node.m_Port);
        	}
        	return false;
        }
        
        public int hashCode() {
        	return m_Port.hashCode();
        }
    }
    
    /**
     * Expanding a unit shows the children of the model it resolves to, built by the same method as
     * the root's children.
     */
    public class UnitNode extends AbstractSymbolNode {
        
        private UnitElement m_Unit;
        private boolean m_Resolves;
        
        public UnitNode(SymbolNode parent, UnitElement unit) {
            super(parent);
            m_Unit = unit;
            m_Resolves = m_Unit.resolveModel(m_HeadProject) != null;
        }

        public Icon getIcon() {
            return m_Resolves ? GpromsCompletionCellRendererFactories.getIconForModelSymbolCategory(getCategory()) : ERROR_UNIT_ICON;
        }

        public boolean isLeaf() {
            return false;
        }

        public String getName() {
            return m_Unit.getName();
        }
        
        public SymbolNode[] getChildren() {
            if (!m_Resolves) {
                return NO_CHILDREN;
            }
            // Cached under this node, so later expansions reuse the array until reload.
            return getModelChildren(this, m_Unit.resolveModel(m_HeadProject));
        }
        
        public SymbolCategory getCategory() {
            return SymbolCategory.UNIT;
        }
        
        public String toString() {
            return m_Unit.toString();
        }
        
        public boolean equals(Object obj) {
            if (obj instanceof UnitNode) {
                UnitNode node = (UnitNode) obj;
                return m_Unit.equals(node.m_Unit);
            }
            return false;
        }
        
        public int hashCode() {
            return m_Unit.hashCode();
        }
    }
    
    /**
     * Static, so it holds no reference to the tree model.
     */
    public static class LeafNode extends AbstractSymbolNode {
        
        private SymbolCategory m_Category;
        private String m_Name;

        public LeafNode(SymbolNode parent, String name,
                        SymbolCategory symCategory) {
            super(parent);
            m_Name = name;
            m_Category = symCategory;
        }
        
        public Icon getIcon() {
            return GpromsCompletionCellRendererFactories.getIconForModelSymbolCategory(m_Category);
        }

        public boolean isLeaf() {
            return true;
        }
        
        public SymbolNode[] getChildren() {
            return NO_CHILDREN;
        }

        public String getName() {
            return m_Name;
        }

        public SymbolCategory getCategory() {
        	return m_Category;
        }
        
        public String toString() {
            return m_Name;
        }
        
        /**
         * Equal only when the name matches case-sensitively and the category is the same, even
         * though sorting ignores case.
         */
        public boolean equals(Object obj) {
            if (obj instanceof LeafNode) {
                LeafNode node = (LeafNode) obj;
                return m_Name.equals(node.m_Name) && 
                       m_Category == node.m_Category;
            }
            
            return false;
        }
        
        public int hashCode() {
            return HashUtils.hash(new Object [] { m_Name, m_Category });
        }
    }
    
    /**
     * Keeps Object identity for equals, so its cache entry is found only through this instance.
     */
    public class RootNode implements SymbolNode {

        public Icon getIcon() {
            return GpromsCompletionCellRendererFactories.getIconForModelSymbolCategory(getCategory());
        }

        public boolean isLeaf() {
            return false;
        }

        public String getName() {
            return toString();
        }

        public SymbolNode[] getChildren() {
            return getModelChildren(this, m_Root);
        }

        public SymbolNode getParent() {
            return null;
        }

        public String toString() {
            return m_Root.toString();
        }

        public SymbolCategory getCategory() {
            // Reports the UNIT category, so the root gets the unit icon.
            return SymbolCategory.UNIT;
        }
    }
    
    /**
     * Orders by name ignoring case; inside a TreeSet a zero result counts as a duplicate.
     */
    private static final class SymbolNameComparator implements Comparator<SymbolNode> {
        
        public int compare(SymbolNode o1, SymbolNode o2) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    }

	/**
	 * Stores the parent given at creation; getParent never changes after that.
	 */
	public static abstract class AbstractSymbolNode implements SymbolNode {
	    
	    private SymbolNode m_Parent;
	    
	    public AbstractSymbolNode(SymbolNode parent) {
	        m_Parent = parent;
	    }
	    
	    public SymbolNode getParent() {
	        return m_Parent;
	    }
	}
    
    public static interface SymbolNode {
        
        Icon getIcon();
        
        String getName();
        
        boolean isLeaf();
        
        SymbolNode[] getChildren();
        
        SymbolNode getParent();
        
        SymbolCategory getCategory();
    }
}
