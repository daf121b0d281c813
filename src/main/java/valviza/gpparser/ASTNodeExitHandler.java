/*
 * A visitor that walk also notifies after finishing each node's children.
 */
package valviza.gpparser;

public interface ASTNodeExitHandler extends GpromsASTVisitor
{
void    nodeExited( ASTWithOffset[] matchedNodes );
}
