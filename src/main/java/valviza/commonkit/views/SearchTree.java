package valviza.commonkit.views;

import com.valviza.swing.tree.PSETree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.SearchObject;
import valviza.commonkit.models.SearchTreeObject;
import valviza.eggs.CreditsAction;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.ServiceLocator;
import valviza.util.gui.ColouredTextBuilder;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;

public class SearchTree extends PSETree
{
	/* Data Members */
	
	private DefaultMutableTreeNode m_RootNode = new DefaultMutableTreeNode();
	
	/** The icon map between grain classes to their icons. */
	private static HashMap<Class<? extends Grain>, Icon> s_IconMap =
		new HashMap<Class<? extends Grain>, Icon>();
	
	/*=====================================================================================
	 * Static Members
	 *===================================================================================*/
	
	/* Constants */

	private static final Icon DESCRIPTION_ICON = ImageCache.getIcon("descIcon");
	private static final Icon SPEC_ICON = ImageCache.getIcon("specIcon");
	private static final Icon EMPTY_ICON = ImageCache.getIcon("emptyIcon");
	private static final Icon CONTENTS_ICON = ImageCache.getIcon("emptyIcon");
	private static final Icon ERROR_ICON = ImageCache.getIcon("smallErrorIcon");
	private static final Icon WARNING_ICON = ImageCache.getIcon("smallWarningIcon");
	private static final Icon INFO_ICON = ImageCache.getIcon("infoIcon");
	
	/* Data Members */
	
	/** The tree model contained within the tree. */
	private final DefaultTreeModel m_TreeModel;
	
	/*
	 * Constructs a search tree with a few options set.
	 */
	public SearchTree()
	{
		// Uses the background of a plain JTree under the current look and feel.
		setBackground(new JTree().getBackground());
		// A large model only takes effect with a fixed positive row height, which is set next.
		setLargeModel(true);
		setRowHeight(18);
		m_RootNode = new DefaultMutableTreeNode(
			new SearchTreeObject("rootNode", Problem.Severity.DEBUG));
		m_TreeModel = new DefaultTreeModel(m_RootNode);
		setModel(m_TreeModel);
		// Five clicks to toggle, so a double click locates the node in its view instead of
		// expanding or collapsing it.
		setToggleClickCount(5);
		setRootVisible(false);
		putClientProperty("JTree.lineStyle", "Angled");
		setShowsRootHandles(true);
		setCellRenderer(new SearchTreeCellRenderer());
		
		/* Add mouse listener for double click selection */
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				if(evt.getClickCount() == 2)
					locateSelectedNodeInView(true);
			}
		});
		
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				// A key event already consumed by another listener does not trigger locating.
				if(e.isConsumed() == true)
					return;
				
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
					locateSelectedNodeInView(true);
			}
		});
	}
	
	/*
	 * This method will return the DefaultMutableTreeNode of the given grain
	 * based on the grain path. If the node does not exist in the tree, it
	 * will be created and added to the tree automatically.
	 */
	public DefaultMutableTreeNode getNode(Grain g)
	{
		TreeNode[] path = g.getPath();
		DefaultMutableTreeNode currentSearchNode = m_RootNode;
		
		// Starts at 1 because path[0] corresponds to m_RootNode, not to a child. Each later
		// element is matched by equals against the children of the current node. Missing ones are
		// created in path order, so ancestors always exist before descendants.
		for(int i=1; i<path.length; i++)
		{
			Enumeration<?> e = currentSearchNode.children();
			boolean nodePresent = false;
			while(e.hasMoreElements())
			{
				DefaultMutableTreeNode searchNode = (DefaultMutableTreeNode)e.nextElement();
				SearchTreeObject treeObj = (SearchTreeObject)searchNode.getUserObject();
				// Message nodes carry no grain and are skipped; only grain nodes can match a path
				// element.
				if(treeObj.getGrain() != null && treeObj.getGrain().equals(path[i]))
				{
					nodePresent = true;
					currentSearchNode = searchNode;
					break;
				}
			}
			
			if(!nodePresent)
			{
				// Every path element after the first must be a Grain, or this cast throws
				// ClassCastException.
				Grain grain = (Grain)path[i];
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new SearchTreeObject(grain));
				// Registering the class icon here lets the renderer find it when the new node is
				// first painted.
				SearchTree.setGrainIcon(grain.getClass(), grain.getIcon());
				insert(currentSearchNode, newNode);
				currentSearchNode = newNode;
			}
		}
		
		return currentSearchNode;
	}
	
	/*
	 * This method will add the given matches to the search tree under
	 * the node for the given grain.
	 */
	public void addMatches(Grain g, SearchObject[] matches)
	{
		DefaultMutableTreeNode parent = null;
		// An empty array adds nothing, because parent then stays null and the method returns
		// below.
		ErrorService.errorIfFalse(matches.length > 0);
		SearchTree.setGrainIcon(g.getClass(), g.getIcon());
		
		/* Get the search tree node reference for the given grain */
		if(matches.length != 0)
		{
		    // For search type 2342 the match nodes go under the node of the grain's parent instead
		    // of the grain itself. The parent must then be a Grain, or the cast fails.
		    if(matches[0].getSearchType() == SearchObject.NAME_TYPE)
		    {
		        parent = getNode((Grain)g.getParent());
		    }               
		    else
		    {
		        parent = getNode(g);
		    }
		}
		
		if(parent == null)
		    return;

		// Runs of adjacent matches with equal line indicators become one child node, so each child
		// shows one line. Only neighbours are grouped. Example: indicators 3,3,5 give two children
		// (two matches, then one); indicators 3,5,3 give three children.
		ArrayList<SearchObject> currentLineMatches =
			new ArrayList<SearchObject>();
		currentLineMatches.add(matches[0]);
		if(matches.length > 1)
		{
			for(int i=1; i<matches.length; i++)
			{
				if(matches[i].getLineIndicator() == matches[i-1].getLineIndicator())
					currentLineMatches.add(matches[i]);
				else
				{
					SearchTreeObject treeObj = new SearchTreeObject(g,
						currentLineMatches.toArray(new SearchObject[currentLineMatches.size()]));
					DefaultMutableTreeNode child = new DefaultMutableTreeNode(treeObj);
					insert(parent, child);
					currentLineMatches.clear();
					currentLineMatches.add(matches[i]);
				}
			}
		}
		
		// The last run is never flushed inside the loop, so it is inserted here. This also covers
		// a single match.
		SearchTreeObject treeObj = new SearchTreeObject(g,
			currentLineMatches.toArray(new SearchObject[currentLineMatches.size()]));
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(treeObj);
		insert(parent, child);
	}
	
	/*
	 * This method will add a search node containing a message to the
	 * tree with the given message and the given severity. The node
	 * will not have any children or any matches. It will only be a 
	 * message used to inform the user.
	 */
	public void addMessageNode(String message, Problem.Severity severity)
	{
		final DefaultMutableTreeNode node =
			new DefaultMutableTreeNode(new SearchTreeObject(message, severity));
		insert(m_RootNode, node);
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				expandPath(node);
			}
		} );
	}
	
	/*
	 * This method will insert a given child node containing search results into the
	 * parent node passed to it. The insertion is run on the event dispatch thread
	 * and this method waits for it to complete.
	 * 
	 * @param parent the search node structure which will retrieve the inserted child.
	 * @param child the search node structure to add to the parent.
	 */
	public void insert(final DefaultMutableTreeNode parent, final DefaultMutableTreeNode child)
	{
		Runnable r = new Runnable()
		{
			public void run() {
				// Appending at getChildCount keeps children in insertion order, which the
				// next/previous navigation follows.
				m_TreeModel.insertNodeInto(child, parent, parent.getChildCount());
			}
		};
		// Blocks the caller until the node is in the model, so a following getNode call already
		// finds it among the children.
		PSESwingUtilities.invokeAndWaitNoExceptions(r);
	}	
	
	/*
	 * This gets the root node of this tree.
	 * 
	 * @return the root tree node of this tree.
	 */
	public DefaultMutableTreeNode getRoot() { return m_RootNode; }
	
	/*
	 * This returns the selected node as a DefaultMutableTreeNode.
	 * 
	 * @return the selected node as a DefaultMutableTreeNode.
	 */
	public DefaultMutableTreeNode getSelectedNode()
	{
		TreePath path = getSelectionPath();
		if(path == null)
			return null;
		return (DefaultMutableTreeNode)path.getLastPathComponent();
	}
	
	/*
	 * This method will set the first search tree node in the tree that contains any
	 * matches or search results. If no node going down the tree (from the root node)
	 * contains any matches, then no node will be set as selected. This method will
	 * set and scroll the selection path to the selected node.
	 */
	public void setFirstSelectedSearchNode()
	{
		// Passes false so that a tree without matches ends here instead of restarting the search
		// again and again.
		setNextSelectedSearchNode(m_RootNode, false);
	}
	
	/*
	 * This method will set the next search tree node after the given node
	 * that contains any matches or search results. If there is no such node
	 * after the given node, the search starts again from the top of the tree.
	 * This method will set and scroll the selection path to the selected node.
	 */
	public void setNextSelectedSearchNode(DefaultMutableTreeNode previous)
	{
		setNextSelectedSearchNode(previous, true);
	}
	
	/*
	 * This method will set the next search tree node after the given node
	 * that contains matches or search results. If no such node is found and
	 * the goBackStart flag is true, the search restarts from the top of the
	 * tree; otherwise nothing is selected.
	 */
	public void setNextSelectedSearchNode(DefaultMutableTreeNode previous,
		boolean goBackStart)
	{
		// The first loop moves the preorder walk to the node after previous. For the root this is
		// its first child. If previous is not in the tree, the walk ends at the last node and
		// nothing is selected before the wrap-around.
		Enumeration<?> e = m_RootNode.preorderEnumeration();
		DefaultMutableTreeNode next = (DefaultMutableTreeNode)e.nextElement();
		boolean found = false;
		while(e.hasMoreElements())
		{
			if( next.equals(previous) && e.hasMoreElements() )
			{
				next = (DefaultMutableTreeNode)e.nextElement();
				found = true;
				break;
			}
			next = (DefaultMutableTreeNode)e.nextElement();				
		}
		
		while(found)
		{
			if(containsMatches(next))
			{
				TreePath path = new TreePath(next.getPath());
				setSelectionPath(path);
				scrollPathToVisible(path);
				return;
			}
			if(!e.hasMoreElements())
				break;
			next = (DefaultMutableTreeNode)e.nextElement();
		}
		
		/* Reached end of tree and no matches found */
		if(goBackStart)
			setFirstSelectedSearchNode();
	}
	
	/*
	 * This method will set the previous search tree node before the currently
	 * selected node. This previous node will contain any search results or
	 * matches. If there is no node before the currently selected node that
	 * contains any matches, the last leaf of the last non-message node is
	 * selected instead. This method will set and scroll the selection path
	 * to the selected node.
	 * 
	 * @param currentlySelected the current selected node from which
	 * 	the previous node will be based on.
	 */
	public void setPreviousSelectedSearchNode(DefaultMutableTreeNode currentlySelected)
	{
		// Moves to currentlySelected in preorder, then steps backwards with getPreviousNode until
		// the root is reached.
		Enumeration<?> e = m_RootNode.preorderEnumeration();
		DefaultMutableTreeNode next = (DefaultMutableTreeNode)e.nextElement();
		while(e.hasMoreElements())
		{
			if(next.equals(currentlySelected) && e.hasMoreElements())
				break;
			next = (DefaultMutableTreeNode)e.nextElement();
		}
				
		while(next != m_RootNode)
		{
			next = next.getPreviousNode();
			if(containsMatches(next))
			{
				TreePath path = new TreePath(next.getPath());
				setSelectionPath(path);
				scrollPathToVisible(path);
				return;
			}
		}
		
		/* Beginning of tree, go to the last leaf of the last non-message node */
		next = (DefaultMutableTreeNode)getRoot().getLastChild();
		while(next != m_RootNode)
		{
			SearchTreeObject treeObj = (SearchTreeObject)next.getUserObject();
			if(treeObj.getType() != SearchTreeObject.Type.MESSAGE_TYPE)
			{
				next = next.getLastLeaf();
				setSelectionPath(new TreePath(next.getPath()));
				scrollPathToVisible(new TreePath(next.getPath()));
				return;
			}
			next = next.getPreviousNode();
		}
	}
	
	/**
	 * Updates the start offsets and major offsets, by the given delta offset,
	 * of the matches in all following sibling nodes of the given node that
	 * have the same search type as the first match of the given node. Nothing
	 * is updated for issue search nodes.
	 * 
	 * @param node the reference node whose following siblings get updated.
	 * @param deltaOffset the offset to update the start offsets and major
	 *  offsets of every match.
	 */
	public void updateGrainSearchObjects(DefaultMutableTreeNode node, int deltaOffset)
	{
		SearchTreeObject treeObj = (SearchTreeObject)node.getUserObject();
		ErrorService.errorIfFalse((treeObj.getMatches() != null &&
			treeObj.getMatches().length > 0));
		// Only the search type of the node's first match counts, and the node must have at least
		// one match. Later siblings are shifted only for matches of that same type.
		int searchType = treeObj.getMatches()[0].getSearchType();
		
		/* Cannot apply update to a issue search node */
		if(searchType == SearchObject.NAME_TYPE)
			return;
		
		// Only following siblings change. The node itself and earlier siblings keep their offsets.
		while(node.getNextSibling() != null)
		{
			node = node.getNextSibling();
			treeObj = (SearchTreeObject)node.getUserObject();
			if(treeObj.getMatches() != null)
			{
				SearchObject[] matches = treeObj.getMatches();
				for(SearchObject match : matches)
				{
					if(match.getSearchType() == searchType)
					{
						match.updateStartOffset(deltaOffset);
						match.updateMajorOffsets(deltaOffset);
					}
				}
			}
		}
	}
	
	/**
	 * Check if text can be replaced in this node, which requires the node to
	 * have matches and a writable grain.
	 * 
	 * @param node The node in the search result structure to check.
	 * @return True if this node is replaceable, otherwise false.
	 */
	public boolean isReplaceableNode(DefaultMutableTreeNode node)
	{
		SearchTreeObject treeObj = (SearchTreeObject)node.getUserObject();
		if(treeObj.getMatches() == null)
			return false;
	
		Grain g = treeObj.getGrain();
		if(g == null)
			return false;
		if(g.isWritable() == false)
			return false;
		return true;
	}
	
	/**
	 * Check if this search node actually has any search results, in other words
	 * whether its search tree object holds any search matches.
	 * 
	 * @param node The search tree node to check.
	 * @return <c>true</c> if the search tree object of this node has matches,
	 * 	otherwise false.
	 */
	public boolean containsMatches(DefaultMutableTreeNode node)
	{
		SearchTreeObject treeObj = (SearchTreeObject)node.getUserObject();
		if(treeObj.getMatches() != null)
			return true;
		return false;
	}

	/**
	 * This is a custom tree cell renderer that formats the node text into
	 * messages or paths with an appropriate icon.
	 * 
	 * @see DefaultTreeCellRenderer
	 */
	private static final class SearchTreeCellRenderer
		extends DefaultTreeCellRenderer
	{
		private final boolean drawsFocusBorderAroundIcon;
		private SearchTreeObject m_Object = null;
		private Font m_Font;
		private Font m_BoldFont;
		private int m_DrawX;

		/**
		 * Create a tree cell renderer for drawing the search results in the
		 * viewer.
		 */
		public SearchTreeCellRenderer()
		{
			super();
			final Object value =
				UIManager.get("Tree.drawsFocusBorderAroundIcon"); //$NON-NLS-1$
			// A missing UI default means false. Any non-Boolean value would fail the cast.
			drawsFocusBorderAroundIcon =
				(value != null) && ((Boolean)value).booleanValue();
		}

		/*
		 * Get the tree cell renderer component including the component for the
		 * label. We do this so that we can place a customized icon in the
		 * component for every tree search node.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selectedState, boolean expanded, boolean leaf, int row,
			boolean focusedState)
		{
			super.getTreeCellRendererComponent(tree, value, selectedState,
				expanded, leaf, row, focusedState);
			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			m_Object = (SearchTreeObject)node.getUserObject();
			
			// Message nodes get an icon by severity. Other severities keep the icon set by the
			// superclass.
			if(m_Object.getType() == SearchTreeObject.Type.MESSAGE_TYPE)
			{
				switch (m_Object.getSeverity())
				{
					case ERROR:
						setIcon(ERROR_ICON);
						break;
					case WARNING:
						setIcon(WARNING_ICON);
						break;
					case INFO:
						setIcon(INFO_ICON);
					default:
						break;						
				}
			}
			else if(m_Object.getType() == SearchTreeObject.Type.GRAIN_TYPE)
			{
				Grain grain = m_Object.getGrain();
				if(grain == null)
					setIcon(EMPTY_ICON);
				else
				{
					Icon icon = getGrainIcon(grain.getClass());
					setIcon(icon == null ? EMPTY_ICON : icon);
				}
			}
			
			// The first match's search type overrides the icon chosen above. CONTENTS_ICON and
			// EMPTY_ICON are loaded from the same image key.
			if(m_Object.getMatches() != null &&
				m_Object.getMatches().length != 0)
			{
				int type = m_Object.getMatches()[0].getSearchType();
				switch(type)
				{
			        case SearchObject.DESCRIPTION_TYPE:
			            setIcon(DESCRIPTION_ICON);
			            break;
			        case SearchObject.CONTENT_TYPE:
			            setIcon(CONTENTS_ICON);
			            break;
			        case SearchObject.SPEC_TYPE:
			            setIcon(SPEC_ICON);
			            break;
			        default:
			            break;
				}
			}
			
			return this;
		}

		/**
		 * Override superclass firePropertyChange() so that "foreground"
		 * changes are reported as "text" property changes.
		 * 
		 * @param propertyName The name of the property that has changed.
		 * @param oldValue The old value of the property.
		 * @param newValue The new value of the property.
		 */
		@Override
		protected void firePropertyChange(String propertyName,
			Object oldValue, Object newValue)
		{
			// DefaultTreeCellRenderer passes "text" changes on but drops most other property
			// changes. Reporting foreground as text lets foreground changes through.
			if(propertyName.equals("foreground")) //$NON-NLS-1$
				propertyName = "text"; //$NON-NLS-1$
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
		
		/**
		 * Sets the font to be rendered with the text portion of this cell.
		 * 
		 * @param font The new font for this cell.
		 */
		@Override
		public void setFont(Font font)
		{
			// Both plain and bold variants are cached on every font change, because drawString
			// picks one per cell. The font must not be null.
			m_Font = font.deriveFont(Font.PLAIN);
			m_BoldFont = font.deriveFont(Font.BOLD);
			boolean bold = (m_Object != null) &&
				(m_Object.getType() == SearchTreeObject.Type.MESSAGE_TYPE);
			super.setFont(bold ? m_Font : m_BoldFont);
		}
		
		/*
		 * This method will draw the given icon onto the graphics context
		 * at the start of this cell.
		 */
		private void drawIcon(Graphics g, Icon icon)
		{
			// Works out where the text starts: left inset + icon width + icon-text gap, stored in
			// m_DrawX for drawString. Example: inset 1, icon 16 wide, gap 4 puts the text at x=21.
			// The icon is centred vertically in the space inside the insets: row 18 high, icon 16,
			// no insets gives iconY 1.
			Insets i = getInsets();
			int iconY = 0;
			m_DrawX = 0;
			
			if(i != null)
			{
				m_DrawX = i.left;
				iconY = i.top; 
			}
			if(icon != null)
			{
				int space = getSize().height - icon.getIconHeight();
				if(i != null)
					space -= (i.top + i.bottom);
				if(space > 0)
					iconY += (space / 2);
				// A null graphics context still updates m_DrawX without painting.
				if(g != null)
					icon.paintIcon(this, g, m_DrawX, iconY);
				m_DrawX += icon.getIconWidth();
			}
			
			m_DrawX += getIconTextGap();
		}
		
		/*
		 * This method will draw the text portion of this tree object,
		 * highlighting the matched parts of the line.
		 */
		private void drawString(Graphics g, Color bColor)
		{
			if(g instanceof Graphics2D)
			{
				boolean bold = m_Object.getType() == SearchTreeObject.Type.MESSAGE_TYPE;
				Color fColor = selected && hasFocus ? getTextSelectionColor() :
					getTextNonSelectionColor();		
				// Rough brightness of the background: red + green − blue/2. Below 128 the
				// background counts as dark and matches are highlighted cyan, otherwise blue.
				// Example: white (255,255,255) gives 382, so blue; navy (0,0,128) gives −64, so
				// cyan.
				int brightness = bColor.getRed() - bColor.getBlue()/2 + bColor.getGreen();
				Color highlight = brightness < 128 ? Color.cyan : Color.blue;
				Font font = bold ? m_BoldFont : m_Font;
				
				ColouredTextBuilder textPainter =
					new ColouredTextBuilder(m_Font, fColor);
				try
				{
					SearchObject[] matches = m_Object.getMatches();
					if(matches != null && matches.length != 0)
					{
						// Every match in a node is assumed to share the first match's pattern
						// length. The line is rebuilt as plain text up to each match, then the
						// highlighted pattern. The next plain chunk starts replaceOffset
						// characters before the end of the match. Example: pattern length 3, match
						// at 5, replaceOffset 0 highlights 5..8, and the next plain chunk starts
						// at 8.
						int patLength = matches[0].getSearchPattern().length();
						int replaceOffset = matches[0].getReplaceOffset();
						int offset = 0;
						String ss;
						for(SearchObject match : matches)
						{
							ss = match.getLineText().substring(offset, match.getLineOffset());
							textPainter.append(ss, font);
							ss = match.getLineText().substring(match.getLineOffset(),
								match.getLineOffset()+patLength);
							textPainter.append(ss, font, highlight);
							offset = match.getLineOffset() + patLength - replaceOffset;
						}
						
						// The tail after the last match is appended separately, because the loop
						// only appends text up to and including each match.
						String str = matches[matches.length-1].getLineText();
						offset = matches[matches.length-1].getLineOffset() + patLength;
						ss = str.substring(offset, str.length());
						textPainter.append(ss, font);
					}
					else
					{
						g.setColor(fColor);
						textPainter.append(m_Object.getLineText());
					}
				} catch(StringIndexOutOfBoundsException e)
				{
					Debug.caught(e);
				}
				
				textPainter.drawVerticallyCentred((Graphics2D)g, this, m_DrawX);
			}
		}

		/**
		 * Paints the background, the focus border, the icon and the text
		 * of this cell.
		 * 
		 * @param g The graphics context to paint on.
		 */
		@Override
		public void paint(Graphics g)
		{
			Color bColor = null;

			// A selected cell without focus is filled light gray instead of the selection colour.
			if(selected)
				bColor = hasFocus ? getBackgroundSelectionColor() : Color.LIGHT_GRAY;
			else 
			{
				bColor = getBackgroundNonSelectionColor();
				if(bColor == null)
					bColor = getBackground();
			}

			// −1 means no offset has been computed yet, so the focus border below computes it if
			// no background was filled.
			int imageOffset = -1;
			if (bColor != null)
			{
				imageOffset = getLabelStart();
				g.setColor(bColor);
				if(getComponentOrientation().isLeftToRight())
					g.fillRect(imageOffset, 0, getWidth() - 1 - imageOffset + 20, getHeight());
				else
					g.fillRect(0, 0, getWidth() - 1 - imageOffset + 20, getHeight());
			}
			
			if(hasFocus)
			{
				if(drawsFocusBorderAroundIcon)
					imageOffset = 0;
				else if(imageOffset == -1)
					imageOffset = getLabelStart();
				
				Color bsColor = getBorderSelectionColor();
				if(bsColor != null)
				{
					g.setColor(bsColor);
					if(getComponentOrientation().isLeftToRight())
						g.drawRect(imageOffset, 0, getWidth() - 1 - imageOffset, getHeight() - 1);
					else
						g.drawRect(0, 0, getWidth() - 1 - imageOffset, getHeight() - 1);
				}
			}

			drawIcon(g, getIcon());
			drawString(g, bColor);
		}
		
		/*
		 * Returns the x location where the string should be painted. If there
		 * is no icon, or no text, 0 will be returned.
		 *
		 * @return the X-location to start the text and icon of
		 * 	this tree cell at.
		 */
		private int getLabelStart()
		{
			Icon currentI = getIcon();
			// Example: icon 16 wide, gap 4 gives a label start of 19. The gap term never goes
			// below 0.
			if(currentI != null && getText() != null)
				return currentI.getIconWidth() + Math.max(0, getIconTextGap() - 1);
			return 0;
		}
	}
	
	/*
	 * This method will remove all tree nodes under the root node.
	 */
	public void removeAllNodes()
	{
		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
		{
			public void run()
			{
				// removeAllChildren bypasses the model; reload makes the JTree see the change.
				m_RootNode.removeAllChildren();
				m_TreeModel.reload();
			}
		});
	}
	
	/**
	 * This method expands the given tree node.
	 * 
	 * @param node the tree node to be expanded.
	 */
	public void expandPath(final DefaultMutableTreeNode node)
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				TreeNode[] nodes = m_TreeModel.getPathToRoot(node);
				TreePath path = new TreePath(nodes);
				expandPath(path);
				makeVisible(path);
			}
		};
		PSESwingUtilities.invokeAndWaitNoExceptions(r);
	}
	
	/*
	 * This method will collapse all direct children of the root node.
	 */
	public void collapseAll()
	{
		Enumeration<?> children = getRoot().children();
		while(children.hasMoreElements())
		{
			TreeNode node = (TreeNode)children.nextElement();
			TreeNode[] nodes = m_TreeModel.getPathToRoot(node);
			TreePath path = new TreePath(nodes);
			collapsePath(path);
		}
	}
	
	/**
	 * This method will go through the selected paths and will return all the
	 * search objects held by the selected nodes, in selection order.
	 * 
	 * @return the array of selected search objects, or null if nothing is
	 * 	selected.
	 */
	public SearchObject[] getSelectedSearchObjects()
	{
		TreePath[] selectedPaths = getSelectionPaths();
		if(selectedPaths == null)
			return null;
		
		ArrayList<SearchObject> objList = new ArrayList<SearchObject>();
		for(TreePath selectedPath : selectedPaths)
		{
			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)selectedPath.getLastPathComponent();
			SearchTreeObject currentObj = (SearchTreeObject)node.getUserObject();
			// Nodes without matches add nothing. Null is returned only when nothing is selected; a
			// selection without matches gives an empty array.
			if(currentObj.getMatches() != null)
				Collections.addAll(objList, currentObj.getMatches());
		}
		return objList.toArray(new SearchObject[objList.size()]);
	}
	
	/**
	 * This method will go through the selected paths in the search tree, and
	 * will return all relevant containing tree nodes that contain search
	 * objects or matches.
	 * 
	 * @return the array of selected nodes that contain search nodes.
	 */
	public DefaultMutableTreeNode[] getSelectedSearchTreeNodes()
	{
		TreePath[] selectedPaths = getSelectionPaths();
		if(selectedPaths == null)
			return null;
		
		ArrayList<DefaultMutableTreeNode> objList =
			new ArrayList<DefaultMutableTreeNode>();
		for(TreePath selectedPath : selectedPaths)
		{
			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)selectedPath.getLastPathComponent();
			SearchTreeObject currentObj = (SearchTreeObject)node.getUserObject();
			// Same rule as getSelectedSearchObjects: null for no selection, an empty array when no
			// selected node has matches.
			if(currentObj.getMatches() != null)
				objList.add(node);
		}
		return objList.toArray(new DefaultMutableTreeNode[objList.size()]);
	}
	
	/**
	 * Replaces the matches of the search tree object of the given node and
	 * notifies the tree model that the node has changed. This runs on the
	 * event dispatch thread and waits for it to complete.
	 * 
	 * @param node The node to update.
	 * @param objs The new matches for the node.
	 */
	public void updateSearchNode(final DefaultMutableTreeNode node,
		final SearchObject[] objs)
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				SearchTreeObject treeObj = (SearchTreeObject)node.getUserObject();
				// The matches are replaced on the event dispatch thread, and nodeChanged makes the
				// JTree repaint and resize the row.
				treeObj.setMatches(objs);
				
				/* Update tree */
				m_TreeModel.nodeChanged(node);
			}
		};
		
		PSESwingUtilities.invokeAndWaitNoExceptions(r);
	}
	
	/**
	 * Locate selected node in viewer and select the first match. If the
	 * grain for the selected node does not exist anymore, this method
	 * may display an error message box to the user.
	 * 
	 * @param showError Flag to determine whether we should show error message
	 * 	to the user if the entity could not be found. If <c>false</c>, it will not
	 * 	issue an error and simply return out of method execution.
	 */
	public void locateSelectedNodeInView(boolean showError)
	{
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode)getLastSelectedPathComponent();
		if(node == null)
			return;
		
		SearchTreeObject treeObj = (SearchTreeObject)node.getUserObject();
		
		/* A message node with this text opens the credits */
		if(treeObj.getType() == SearchTreeObject.Type.MESSAGE_TYPE &&
			treeObj.getLineText().equals("The development team"))
		{
			CreditsAction.getAction().doAction();
			return;
		}
		
		if(treeObj.getType() != SearchTreeObject.Type.GRAIN_TYPE)
			return;
		Grain g = treeObj.getGrain();
		// A grain node without a grain shows the error dialog only when showError is true.
		if(g == null)
		{
			if(showError)
			{
				PSEOptionPane.showMessageDialog(this,
					"The Entity " + treeObj.getName() + " cannot be found.\n " +
					"The project structure may have been changed. Please repeat " +
					"search for\naccurate results." , "Search Error", JOptionPane.ERROR_MESSAGE);
			}
			return;
		}		
		
		// If no view is shown, nothing is selected. Otherwise only the first match is selected,
		// while all matches are highlighted.
		ComponentView<?> view = (ComponentView<?>)ServiceLocator.get(GrainViewManager.class).showView(g);
		if(view == null)
			return;
		
		SearchObject[] objs = treeObj.getMatches();
		if(objs == null)
			return;
		
		if(objs.length != 0)
		{
			view.select(objs[0]);
			view.highlight(objs);
		}
	}
	
	/*
	 * This method will remove all message type nodes from the search tree, where
	 * only the direct children of the root node will get removed. The message
	 * must contain the given message string.
	 */
	public void removeMessageNodes(final String msg)
	{
		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
		{
			public void run()
			{
				List<DefaultMutableTreeNode> toRemove = new ArrayList<DefaultMutableTreeNode>();
				Enumeration<?> directChildren = m_RootNode.children();
				while(directChildren.hasMoreElements())
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)directChildren.nextElement();
					SearchTreeObject stObj = (SearchTreeObject)node.getUserObject();
					if(stObj.getType() == SearchTreeObject.Type.MESSAGE_TYPE &&
						stObj.getLineText().contains(msg))
						toRemove.add(node);
				}
				if(!toRemove.isEmpty())
				{
					int[] indices = new int[toRemove.size()];
					int idx = 0;
					for(DefaultMutableTreeNode node : toRemove)
					{
						// All indices are read before any removeFromParent, since a detached node
						// has no index and removals shift later indices. The direct removal bypasses
						// the model, so nodesWereRemoved must report it afterwards.
						indices[idx++] = m_RootNode.getIndex(node);
					}
					for(DefaultMutableTreeNode node : toRemove)
						node.removeFromParent();
					m_TreeModel.nodesWereRemoved(m_RootNode, indices, toRemove.toArray());
				}
			}
		});
	}
	
	/**
	 * This method will remove the given nodes from the search tree, from the
	 * last to the first, for as long as a search is reported as running. The
	 * previously expanded paths are expanded again afterwards and a message
	 * with the number of removed nodes is added to the tree.
	 * 
	 * @param nodes The array of nodes to remove from the tree. These nodes must
	 * 	not have any ancestors that were included in the nodes array, otherwise
	 * 	a child would be removed already and subsequently throw an error.
	 * @return The number of nodes removed successfully.
	 */
	int removeNodes(DefaultMutableTreeNode[] nodes)
	{
		String nodesRemoved = "Number of search nodes removed: ";
		ServiceLocator.get(StatusPanel.class).initProgressBar(0,
			nodes.length, "Deleting selected nodes");
		// The tree is hidden while nodes are removed and shown again at the end. The expanded
		// paths are saved before collapsing so they can be restored afterwards.
		setVisible(false);		
		Enumeration<TreePath> expandedEnum = getExpandedDescendants(new TreePath(m_RootNode));
		collapseAll();
		// Drops the count message of any earlier removal, so only one count message remains.
		removeMessageNodes(nodesRemoved);
		
		int numNodesRemoved = 0;
		// Removes from last to first. It stops as soon as no search is reported as running,
		// leaving the earlier nodes in place. Only nodes actually removed are counted.
		for(int i=nodes.length-1; i>=0; i--)
		{
			if(!ServiceLocator.get(AbstractMainFrame.class).
				getSearchReplacePanel().isSearchRunning())
				break;
			
			// Nodes whose text contains the count message are never removed, but still advance the
			// progress bar.
			if(nodes[i].toString().indexOf(nodesRemoved) == -1)
			{
				m_TreeModel.removeNodeFromParent(nodes[i]);
				numNodesRemoved++;
			}
			ServiceLocator.get(StatusPanel.class).incrementProgress();
		}
		
		/* Expand back the nodes that were previously expanded... */
		while(expandedEnum.hasMoreElements())
		{
			TreePath path = expandedEnum.nextElement();
			expandPath(path);
		}
		
		addMessageNode(nodesRemoved + numNodesRemoved, Problem.Severity.INFO);
		ServiceLocator.get(StatusPanel.class).clear();
		setVisible(true);
		
		return numNodesRemoved;
	}
	
	/**
	 * This method returns the tree model used by this search tree.
	 * 
	 * @return the tree model associated with this instance of the class.
	 */
	public DefaultTreeModel getTreeModel() { return m_TreeModel; }
	
	/*
	 * This method will go through the search tree and select all the
	 * replaceable and visible search tree nodes.
	 */
	public void selectVisibleMatches()
	{
		Enumeration<?> e = m_RootNode.preorderEnumeration();
		ArrayList<TreePath> visiblePaths = new ArrayList<TreePath>();
		while(e.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
			TreePath path = new TreePath(node.getPath());
			// isVisible is true only when every ancestor of the path is expanded, so nodes in
			// collapsed branches are not selected.
			if(isReplaceableNode(node) && isVisible(path))
				visiblePaths.add(path);
		}
		
		TreePath[] paths = visiblePaths.toArray(new TreePath[visiblePaths.size()]);
		setSelectionPaths(paths);
	}
	
	/**
	 * Fetches the corresponding icon for the specified grain type.
	 * 
	 * @param clazz The grain type to retrieve its corresponding icon for.
	 * @return The icon related to the grain type of the given class, or null
	 * 	if none has been set.
	 * @see #setGrainIcon(Class, javax.swing.Icon)
	 */
	public static Icon getGrainIcon(Class<? extends Grain> clazz)
	{
		return s_IconMap.get(clazz);
	}
	
	/*
	 * This public method sets the icon for the given grain class, which
	 * getGrainIcon will return for that class from then on.
	 */
	public static void setGrainIcon(Class<? extends Grain> clazz, Icon icon)
	{
		// The map is static, so one icon per grain class is shared by all search trees, and the
		// last call for a class wins.
		s_IconMap.put(clazz, icon);
	}
}
