/*
 * Builds a Swing tree of public model attributes from a ReadableUms: each attribute ID is split
 * into path segments, which become nested nodes under a root named after the model. While it walks
 * a path, it walks the SymbolTree in step to choose each segment's SymbolCategory, and segments
 * with no matching symbol get INVALID through a shared blank node. refreshAvailablePMAs reads the
 * attached UMS, so attachToUMS must run before it. detachFromUMS drops the UMS and empties the
 * tree.
 */
package valviza.gpromskit.unitspec.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.unitspec.ReadableUms;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.views.SymbolTree;
import valviza.gpromskit.views.SymbolTreeModel.SymbolNode;
import valviza.util.StringUtils;

public class PMATreeModel extends DefaultTreeModel
{
    private ReadableUms m_UMS;
    private String m_ModelName;
    private SymbolTree m_SymbolTree;
    /**
     * Returned once a path leaves the SymbolTree. It is compared by identity, so every later
     * segment on that path also resolves to it and gets the INVALID category.
     */
    private static final BlankSymbolNode MISSING_SYMBOL_NODE = new BlankSymbolNode();


    public PMATreeModel( String modelName,SymbolTree symbolTree) 
    {
        super(null);
        m_SymbolTree = symbolTree;
        m_ModelName = modelName;
    }

    public void attachToUMS( ReadableUms ums )
    {
        if ( m_UMS != null )
            detachFromUMS();
        m_UMS = ums;
        refreshAvailablePMAs();
    }

    
    public void refreshAvailablePMAs()
    {

        // A fresh root discards every node from the previous build, so repeated refreshes do not
        // duplicate entries.
        setRoot( new DefaultMutableTreeNode( new PMASymbolNode(m_ModelName,SymbolCategory.UNIT)) );
        populateTreeFromUMS();
        reload();
    }

    private void populateTreeFromUMS()
    {
        for( PublicModelAttribute pma : m_UMS.getPMA() )
        {
        	// For an ID that splits into ["Pump", "Flow"], the loop reuses or creates a Pump node
        	// under the root, then a Flow node under that one.
        	String[] attributePath = StringUtils.splitPaths(pma.getID());
        	
            DefaultMutableTreeNode currentPmaNode = (DefaultMutableTreeNode)getRoot();
            SymbolNode currentSymbolNode = m_SymbolTree.getRoot();
            
            for( int pathElementIndex = 0; pathElementIndex < attributePath.length; pathElementIndex++ ) 
            {
            	DefaultMutableTreeNode testNode = getChildByName( currentPmaNode , attributePath[pathElementIndex] );
            	// The symbol walk advances on every segment, even when the tree node already
            	// exists, so currentSymbolNode stays at the same depth as currentPmaNode.
            	currentSymbolNode = getSymbolNodeFor( attributePath , pathElementIndex , currentSymbolNode );
            	
                if ( testNode == null )
                {
                	SymbolCategory category = currentSymbolNode.getCategory();
                	
                    // Only newly created nodes receive a PMA, and only on the last segment;
                    // intermediate nodes get none, and an existing node found by name is reused
                    // unchanged.
                    PMASymbolNode pmaNode = pathElementIndex == attributePath.length-1 ? new PMASymbolNode(attributePath[pathElementIndex], category,pma) : new PMASymbolNode(attributePath[pathElementIndex], category );
                    testNode = new DefaultMutableTreeNode( pmaNode );
                    // Inserting on the node itself fires no model events. refreshAvailablePMAs
                    // reloads the whole tree once it is built.
                    currentPmaNode.insert( testNode , currentPmaNode.getChildCount() );
                }

                currentPmaNode = testNode;
            }
        }
    }

    /**
     * Returns the child of currentSymbolNode whose name matches pathElement[index], ignoring case.
     * Returns the blank node when nothing matches or when the parent is already the blank node.
     */
    private SymbolNode getSymbolNodeFor(String[] pathElement, int index,SymbolNode currentSymbolNode) 
    {
    	if( MISSING_SYMBOL_NODE == currentSymbolNode )
    		return MISSING_SYMBOL_NODE;
    	
    	final int symbolTreeChildCount = m_SymbolTree.getChildCount( currentSymbolNode );
    	for( int childIndex = 0; childIndex < symbolTreeChildCount ; childIndex++ )
    	{
    		SymbolNode  symbolNode = m_SymbolTree.getChild( currentSymbolNode, childIndex );
    		if( symbolNode.getName().equalsIgnoreCase(pathElement[index]))
    			return symbolNode;
    	}
    	return MISSING_SYMBOL_NODE;
	}

	/**
	 * Linear search of the direct children, comparing PMASymbolNode names without regard to case;
	 * returns null when none matches. Every child must hold a PMASymbolNode.
	 */
	private DefaultMutableTreeNode getChildByName( DefaultMutableTreeNode parent , String name )
    {
        Enumeration enumeration = parent.children();
        while ( enumeration.hasMoreElements() )
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)enumeration.nextElement();
            if ( ((PMASymbolNode)child.getUserObject()).getName().equalsIgnoreCase(name) )
            {
                return child;
            }
        }

        return null;
    }

    public void detachFromUMS()
    {
        if ( m_UMS != null )
        {
            m_UMS = null;
        }

        // With a null root the tree shows nothing until attachToUMS is called again.
        setRoot( null );
    }
    
    /**
     * Childless, parentless SymbolNode with an empty name and the INVALID category, so
     * PMASymbolNode shows its error or warning overlay for such segments.
     */
    private static class BlankSymbolNode implements SymbolNode 
	{
	    public Icon getIcon() 
	    {
	        // A 16 by 16 icon whose paintIcon draws nothing, so it only reserves space.
	        return new Icon() 
	        {
				@Override
				public void paintIcon(Component c, Graphics g, int x, int y) 
				{
					
				}
				
				@Override
				public int getIconWidth() {
					return 16;
				}
				
				@Override
				public int getIconHeight() {
					return 16;
				}
			};
	    }

	    public String getName() {
	        return "";
	    }

	    public boolean isLeaf() {
	        return true;
	    }

	    public SymbolNode[] getChildren() 
	    {
	        return new SymbolNode[0];
	    }

	    public SymbolNode getParent() {
	        return null;
	    }

	    public SymbolCategory getCategory() {
	        return SymbolCategory.INVALID;
	    }
	}

}
