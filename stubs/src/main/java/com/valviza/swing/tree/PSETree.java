/* Stand-in for the unserved library class com.valviza.swing.tree.PSETree:
 * the application's JTree, with expand/collapse helpers and keyboard expansion keys. */
package com.valviza.swing.tree;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTree with helpers to expand or collapse all nodes or down to a depth. Optionally the tree
 * (or a table hosting it, through {@link #testForExpansionKeys(KeyEvent)}) treats Left/Right as
 * collapse/expand of the selected nodes, and '*' as expand-all below them.
 */
public class PSETree extends JTree
{
    private static final long serialVersionUID = 1L;

    /** Background of selected items while the component does not have the focus. */
    public static final Color UNFOCUSED_SELECTED_BACKGROUND = new Color(212, 212, 212);

    /** Foreground of selected items while the component does not have the focus. */
    public static final Color UNFOCUSED_SELECTED_FOREGROUND = Color.BLACK;

    private boolean m_AcceptExpandCollapseKeys = false;
    private boolean m_AcceptExpandAllKey = false;

    public PSETree()
    {
        super();
        init();
    }

    public PSETree(TreeModel model)
    {
        super(model);
        init();
    }

    public PSETree(Vector<?> data)
    {
        super(data);
        init();
    }

    private void init()
    {
        addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                testForExpansionKeys(e);
            }
        });
    }

    /**
     * Expands (true) or collapses (false) every node. When the root is hidden it stays expanded
     * on collapse, so its children remain visible.
     */
    public void expandAll(boolean expand)
    {
        Object root = getModel() == null ? null : getModel().getRoot();
        if (root == null)
            return;
        TreePath rootPath = new TreePath(root);
        if (expand)
        {
            expandBelow(rootPath, Integer.MAX_VALUE);
        }
        else
        {
            collapseBelow(rootPath);
            if (!isRootVisible() || !getShowsRootHandles())
                expandPath(rootPath);
        }
    }

    /**
     * Expands <code>path</code> and its descendants, <code>levels</code> levels deep: 1 expands
     * just the node, 2 also its children, and so on.
     */
    public void expandPathToLevel(TreePath path, int levels)
    {
        if (path == null)
            return;
        expandBelow(path, levels);
    }

    /**
     * Shows the tree expanded down to <code>level</code> levels below the root: deeper nodes are
     * collapsed, shallower ones expanded.
     */
    public void expandToLevel(int level)
    {
        Object root = getModel() == null ? null : getModel().getRoot();
        if (root == null)
            return;
        TreePath rootPath = new TreePath(root);
        collapseBelow(rootPath);
        expandBelow(rootPath, Math.max(1, level));
    }

    private void expandBelow(TreePath path, int levels)
    {
        if (levels <= 0)
            return;
        Object node = path.getLastPathComponent();
        TreeModel model = getModel();
        if (model.isLeaf(node))
            return;
        expandPath(path);
        if (levels == 1)
            return;
        int count = model.getChildCount(node);
        for (int i = 0; i < count; i++)
            expandBelow(path.pathByAddingChild(model.getChild(node, i)), levels == Integer.MAX_VALUE ? levels : levels - 1);
    }

    /** Collapses the descendants of <code>path</code> bottom up, then the node itself. */
    private void collapseBelow(TreePath path)
    {
        Object node = path.getLastPathComponent();
        TreeModel model = getModel();
        int count = model.getChildCount(node);
        for (int i = 0; i < count; i++)
        {
            TreePath child = path.pathByAddingChild(model.getChild(node, i));
            if (isExpanded(child))
                collapseBelow(child);
        }
        collapsePath(path);
    }

    /**
     * @param truth true to let Left/Right collapse/expand the selected nodes
     */
    public void acceptExpandCollapseKeys(boolean truth)
    {
        m_AcceptExpandCollapseKeys = truth;
    }

    public boolean isAcceptingExpandCollapseKeys()
    {
        return m_AcceptExpandCollapseKeys;
    }

    /**
     * @param truth true to let '*' expand everything below the selected nodes
     */
    public void acceptExpandAllKey(boolean truth)
    {
        m_AcceptExpandAllKey = truth;
    }

    public boolean isAcceptingExpandAllKey()
    {
        return m_AcceptExpandAllKey;
    }

    /**
     * Handles the expansion keys this tree accepts, for a key event on the tree or on a component
     * hosting it. A handled event is consumed.
     */
    public void testForExpansionKeys(KeyEvent e)
    {
        if (e.isConsumed() || e.getID() != KeyEvent.KEY_PRESSED)
            return;
        TreePath[] paths = getSelectionPaths();
        if (paths == null || paths.length == 0)
            return;
        int code = e.getKeyCode();
        if (m_AcceptExpandCollapseKeys && (code == KeyEvent.VK_LEFT || code == KeyEvent.VK_KP_LEFT
                || code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_KP_RIGHT))
        {
            boolean expand = code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_KP_RIGHT;
            for (TreePath path : paths)
            {
                if (expand)
                    expandPath(path);
                else
                    collapsePath(path);
            }
            e.consume();
        }
        else if (m_AcceptExpandAllKey && (code == KeyEvent.VK_MULTIPLY || e.getKeyChar() == '*'))
        {
            for (TreePath path : paths)
                expandBelow(path, Integer.MAX_VALUE);
            e.consume();
        }
    }
}
