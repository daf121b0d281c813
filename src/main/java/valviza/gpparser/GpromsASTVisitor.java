package valviza.gpparser;

/**
 * An object capable of visiting an AST using {@link ASTUtils#walk}.
 */
public interface GpromsASTVisitor {
	/**
	 * Method is called for the visited node.
	 * @return Whether to stop visiting. Return <code>false</code> to continue iteration.
	 */
	public boolean nodeVisited(ASTWithOffset[] matchedNodes);
}
