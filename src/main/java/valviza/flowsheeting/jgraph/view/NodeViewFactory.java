/*
 * Creates the node view for a given flowsheet node cell.
 */
package valviza.flowsheeting.jgraph.view;

import valviza.flowsheeting.jgraph.FsNodeCell;

public interface NodeViewFactory
{
  public FsNodeView createNodeView(FsNodeCell cell);
  

}
