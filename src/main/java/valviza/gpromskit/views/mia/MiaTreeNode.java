package valviza.gpromskit.views.mia;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;

import java.util.Comparator;

import valviza.commonkit.models.Project;
import valviza.expression.CalculationException;
import valviza.expression.GenericPath;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.propagation.PropagationUtils;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.path.PathBuilder;
import valviza.path.PathElement;
import valviza.path.ScalarPath;
import valviza.util.Debug;
import valviza.util.StringUtils;
import valviza.util.comparators.AlphaNumericComparator;

/**
 * A node that potentially has an MIA ID attached.
 * 
 */
public class MiaTreeNode extends PathTreeNode {

	/**
	 * Attempts to create a MiaTreeNode and add it as a child to {@code parent}.
	 * 
	 * @return {@code MiaTreeNode} if successful, otherwise {@code null},
	 */
	public static MiaTreeNode createIfValid(PathTreeNode parent, PublicModelAttribute pma) {
		MiaTreeNode node = new MiaTreeNode(pma);
		return addToParentAndSetMiaPath(parent,node) ? node : null;
	}

	/**
	 * The path is computed against the intended parent before the node is attached. On failure the
	 * node is never added, so every node attached here has a non-null m_MiaPath.
	 */
	protected static boolean addToParentAndSetMiaPath(PathTreeNode parent, MiaTreeNode node) {
		node.m_MiaPath = node.createScalarPath(parent);
		if (node.m_MiaPath == null) {
			return false;
		}
		
		parent.add(node);
		return true;
	}
	
	protected ScalarPath m_MiaPath = null; // Set upon node creation, if a valid MIA ID
		
	protected MiaTreeNode(PublicModelAttribute pma) {
		super(Preconditions.checkNotNull( pma ) );
	}

	public final PublicModelAttribute getPma() {
		return getUserObject();
	}
	
	@Override
	public PublicModelAttribute getUserObject() {
		return (PublicModelAttribute) super.getUserObject();
	}
	
	@Override
	public RootMiaNode getRoot() {
		return (RootMiaNode) super.getRoot();
	}

	public String getID() {
		return getUserObject().getID();
	}
	
	@Override
	protected String getDisplayName() {
		return PublicModelAttributes.getNameOrIdIfEmpty(getPma());
	}
	
	@Override
	protected void appendPathPiece(PathBuilder builder) {
		// Relies on m_MiaPath being set. A node put into a tree without addToParentAndSetMiaPath
		// would throw NullPointerException here.
		for (PathElement elem : m_MiaPath.getElements()) {
			builder.append(elem);
		}
	}
	
	/**
	 * Builds this node's ScalarPath.
	 * <p>
	 * An ID made only of valid identifiers is built directly. Any other ID is parsed as a path
	 * relative to the model of the parent's unit.
	 *  
	 * @return Scalar path. Otherwise {@code null} if the ID is a complex path and {@code myParent} is {@code null}.
	 */
	@VisibleForTesting
	protected ScalarPath createScalarPath(PathTreeNode myParent) {

		String[] elements = StringUtils.splitPaths(getID());
		// An ID whose every element is a valid identifier needs no model lookup, so it works even
		// with a null parent. An empty split also counts as trivial and builds an empty path.
		if (isTrivial(elements)) {

			PathBuilder builder = new PathBuilder();
			for (String e : elements) {
				builder.append(e);
			}

			return builder.buildScalar();
		}

		return myParent == null ? null : buildComplexPath(myParent);
	}
	
	private static boolean isTrivial(String[] path) {
		for (String id : path) {
			if (!StringUtils.isValidIdentifier(id)) {
				return false;
			}
		}
		return true;
	}
	
	private ScalarPath buildComplexPath(PathTreeNode myParent) {
		
		// Requires myParent to sit in a tree rooted at a RootMiaNode and to have a UnitElementNode
		// ancestor, since both results are dereferenced.
		Project project = ((RootMiaNode) myParent.getRoot()).getProject();
		ModelEntity unitModel = myParent.getUnit().resolveModel(project);
		if (unitModel != null) {
			
			try {
				GpromsModelQuery query = new GpromsModelQuery(unitModel, project);
				GenericPath genPath = GpromsExpressionFactory.parsePath(query, getID());
				if (genPath != null) {
					return PropagationUtils.toScalarPath(unitModel, genPath);
				}
				
			} catch (CalculationException e) {
				// No action
			}
		}
		
		Debug.log("MIA ID is not an acceptable path: " + getID());
		return null;
	}
	
	/**
	 * Orders nodes by name, then by ID, both case-sensitive. The ID breaks ties between attributes
	 * with equal names.
	 */
	public static final Comparator<MiaTreeNode> NODE_ORDER = new Comparator<MiaTreeNode>() {

		@Override
		public int compare(MiaTreeNode o1, MiaTreeNode o2) {
			
			PublicModelAttribute pma1 = o1.getUserObject();
			PublicModelAttribute pma2 = o2.getUserObject();
			
			return ComparisonChain.start()
					.compare(pma1.getName(), pma2.getName(), AlphaNumericComparator.CASE_MATTERS)
					.compare(pma1.getID(), pma2.getID(), AlphaNumericComparator.CASE_MATTERS)
					.result();
		}
	};


}
