package valviza.commonkit.models;

import java.util.Comparator;

import javax.swing.tree.TreeNode;

/** Compares Grains and returns an ordering relative to the arrangement in the Grain Tree. */
@SuppressWarnings("serial")
public class GrainComparator implements Comparator<Grain>
{
  /** Compares two grains based on their order in the Tree. */
  @Override
  public int compare(Grain g1, Grain g2)
  {
    // FROM ROOT TO THE PARENT
    TreeNode[] g1path = g1.getTreeModel().getPathToRoot(g1);
    // Paths run from the root down, and index 0 is skipped, so both grains must sit under the same
    // root. At the first differing level the node above is their shared parent, which must be a
    // SimpleGroup or the cast fails. If one path is a prefix of the other, the ancestor sorts
    // first: root/A against root/A/B gives 2 - 3 = -1.
    TreeNode[] g2path = g2.getTreeModel().getPathToRoot(g2);
    
    // Skip the root and compare below it.
    for (int i=1; i<Math.min(g1path.length,g2path.length); i++) 
      if (g1path[i] != g2path[i]) 
        return ((SimpleGroup) g1path[i-1]).compareChildren((Grain) g1path[i],(Grain) g2path[i]);

    // Common paths are the same so now sort by path depth.
    return g1path.length - g2path.length;
  }
}
