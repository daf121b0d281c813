/*
 * Checkable tree node used to filter what gets printed, answering questions about its own subtree.
 * Leaves are grouped by view name, which comes from the data source for a leaf with a user object
 * or from the node's text otherwise. The view-count and view-check methods both walk the subtree
 * in preorder and act only on leaves. They cast every leaf to this class, so a subtree must be
 * built from these nodes only.
 */
package valviza.commonkit.print.filter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import valviza.commonkit.print.PrintDataSource;
import valviza.util.gui.checktree.CheckTreeNode;

public class PrintFilterTreeNode extends CheckTreeNode implements PrintFilter
{
    public PrintFilterTreeNode(Object userObject)
    {
        super(userObject);
    }

    @Override
    public PrintFilterTreeNode getChildAt(int index)
    {
        return (PrintFilterTreeNode)super.getChildAt(index);
    }

    /**
     * Returns the selection for the first node in preorder holding obj. That is null if the node
     * is a leaf, or the texts of its checked children that have no user object. An empty list is
     * returned if no node holds obj.
     */
    @Override
    public List<String> getSelectedItems(Object obj)
    {
        List<String> result = new ArrayList<String>();
        for(Enumeration<CheckTreeNode> en = preorderEnumeration(); en.hasMoreElements();)
        {
            CheckTreeNode node = en.nextElement();
            // Identity comparison, so an equal but distinct object does not match.
            if(node.getUserObject() == obj)
            {
                if(node.getChildCount() == 0)
                    return null; // no children

                for(Enumeration<CheckTreeNode> en2 = node.children(); en2.hasMoreElements();)
                {
                    CheckTreeNode child = en2.nextElement();
                    // Checked children that carry a user object are skipped; only plain text
                    // children count as selected items.
                    if(child.isChecked() && child.getUserObject() == null)
                        result.add(child.toString());
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Tallies checked and total leaves per view, with keys compared case-insensitively. Example:
     * leaves with views "Top" (checked), "top" (checked) and "Side" (unchecked) give one Top entry
     * at 2 of 2 and Side at 0 of 1.
     */
    public Map<String, ViewCount> getViewCounts(PrintDataSource dataSource)
    {
        Map<String, ViewCount> result = new TreeMap<String, ViewCount>(String.CASE_INSENSITIVE_ORDER);
        for(Enumeration<CheckTreeNode> en = preorderEnumeration(); en.hasMoreElements();)
        {
            CheckTreeNode node = en.nextElement();
            if(node.getChildCount() == 0)
            {
                String view = ((PrintFilterTreeNode)node).getView(dataSource);
                ViewCount count = result.get(view);
                if(count == null)
                    count = new ViewCount();
                count.increment(node.isChecked());
                // The put is needed for a new count; for an existing one it stores the same object
                // again.
                result.put(view, count);
            }
        }
        return result;
    }

    /**
     * Precondition: called on a leaf, and the data source yields exactly one view for its user
     * object. Both are checked only when assertions are enabled.
     */
    private String getView(PrintDataSource dataSource)
    {
        assert(getChildCount() == 0);
        Object userObj = getUserObject();
        if(userObj == null)
            return toString(); // without a user object the node text is used as the view

        String[] views = dataSource.getViews(userObj);
        assert(views.length == 1);
        return views[0];
    }

    public void checkAllViewsOfName(String view, boolean check, PrintDataSource dataSource)
    {
        for(Enumeration<CheckTreeNode> en = preorderEnumeration(); en.hasMoreElements();)
        {
            CheckTreeNode node = en.nextElement();
            if(node.getChildCount() == 0)
            {
                String thisView = ((PrintFilterTreeNode)node).getView(dataSource);
                // Matching uses equals, so the view name must match exactly, including case.
                if(thisView.equals(view))
                    node.setChecked(check);
            }
        }
    }

    /**
     * Running tally of checked and total leaves for one view; increment mutates it, add does not.
     */
    static class ViewCount
    {
        private int m_Checked = 0;
        private int m_Total = 0;

        public ViewCount()
        {
        }

        public ViewCount(int checked, int total)
        {
            m_Checked = checked;
            m_Total = total;
        }

        public void increment(boolean checked)
        {
            if(checked)
                ++m_Checked;
            ++m_Total;
        }

        /**
         * Returns a new tally holding the sums and leaves both operands unchanged, so callers must
         * store the result.
         */
        public ViewCount add(ViewCount viewCount)
        {
            return new ViewCount(m_Checked + viewCount.m_Checked, m_Total + viewCount.m_Total);
        }

        public int checked()
        {
            return m_Checked;
        }

        public int total()
        {
            return m_Total;
        }
    }
}
