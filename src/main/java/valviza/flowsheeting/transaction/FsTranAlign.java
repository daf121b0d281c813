/*
 * Aligns a set of flowsheet elements against the union of their bounds, moving each movable
 * element by the offset that lines up its chosen edge or centre with that union. Performing first
 * records the targets through the base class, then wraps the work in a compound edit on the
 * flowsheet. Each element is moved by a separate translate transaction, together with any of its
 * labels that are not already among the targets. That transaction uses the UI when one was given
 * and the flowsheet otherwise.
 */
package valviza.flowsheeting.transaction;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsElementVisitor;
import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsLabel;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.FsNonFunctionalNode;

public class FsTranAlign extends FsAbstractTransaction
{
	public enum AlignmentStyle
	{
		/**
		 * HORIZONTAL and VERTICAL align centres, on the x and y axis respectively; the other four
		 * align the named edge.
		 */
		LEFT, RIGHT, TOP, BOTTOM, HORIZONTAL, VERTICAL
	}
	
	
	private static final String DEFAULT_PRESENTATION_NAME = "Align"; 
	
	
	private AlignmentStyle m_Style;
	
	
	public FsTranAlign( AlignmentStyle style ) {
		this( style, DEFAULT_PRESENTATION_NAME ); }
	
	
	public FsTranAlign( AlignmentStyle style, String pName )
	{
		super( pName );
		
		m_Style = style;
	}
	
	
	@Override
    public void perform( Flowsheet fs, Collection<FsElement> targets ) 
	{
		super.perform( fs, targets );
		
		doAlignment();
	}
	
	
	@Override
    public void perform( FlowsheetUI ui, Collection<FsElement> targets ) 
    {
		super.perform( ui, targets );
		
		doAlignment();
    }

	
	/**
	 * The end call sits in finally, so startCompoundEdit and endCompoundEdit stay paired even when
	 * align throws.
	 */
	private void doAlignment()
	{
		Flowsheet fs = getFlowsheet();
		try
		{
			fs.startCompoundEdit( this );
			
			align();
		}
		finally
		{
			fs.endCompoundEdit();
		}
	}
	
	
	private void align()
	{
		// Only elements that support translation and report bounds contribute; e.g. bounds
		// (0,0,10,10) and (20,5,10,10) give a union of (0,0,30,15).
		Rectangle2D refBounds = null;
    	
    	// Calculate the union of the bounds of the elements:
    	for ( FsElement element : getFsElements() ) 
    	{
    	    if ( element.supportsTranslations() )
    	    {
        		Rectangle2D elementBounds = element.getBounds();
        		if ( elementBounds != null )
        		{
        		    refBounds =
        		        ( refBounds == null
        		            ? elementBounds
        		            : elementBounds.createUnion( refBounds ) );
        		}
    	    }
    	}
    	
    	align( refBounds );
	}
	
	
	/**
	 * Computes a per-element offset from the union; e.g. with a union running from x=0 to x=30,
	 * LEFT moves an element at x=20 by -20, and RIGHT moves an element whose right edge is at 10
	 * by +20.
	 */
	private void align( Rectangle2D refBounds )
	{
		double deltaX = 0; double deltaY = 0;
    	Rectangle2D rect = null;
    	
		for ( FsElement element : getFsElements() )
		{
		    if ( element.supportsTranslations() )
		    {
		        // Offsets are reset for each element, so an axis the style does not touch stays at
		        // zero.
		        deltaX = 0; deltaY = 0;
		        rect = element.getBounds();
		        if ( rect != null )
		        {
		            switch ( m_Style )
		            {
		                case LEFT:
		                    deltaX = refBounds.getX() - rect.getX();
		                    break;
		                    
		                case RIGHT:
		                    deltaX = refBounds.getMaxX() - rect.getMaxX();
		                    break;
		                    
		                case TOP:
		                    deltaY = refBounds.getY() - rect.getY();
		                    break;
		                    
		                case BOTTOM:
		                    deltaY = refBounds.getMaxY() - rect.getMaxY();
		                    break;
		                    
		                case HORIZONTAL:
		                    deltaX = refBounds.getCenterX() - rect.getCenterX();
		                    break;
		                    
		                case VERTICAL:
		                    deltaY = refBounds.getCenterY() - rect.getCenterY();
		                    break;
		                    
	                    default:
	                    	throw new IllegalArgumentException();
		            }
		            
		            // The element's labels, found at any depth, move with it so they keep their
		            // place relative to it. Labels that are targets themselves are skipped,
		            // because this loop gives them their own offset and they would otherwise move
		            // twice.
		            ArrayList<FsElement> targets = new ArrayList<FsElement>();
                    targets.add( element );
                    
                    for ( FsLabel label : getDeepLabels( element ) )
                    {
                        if ( !getFsElements().contains( label ) )
                            targets.add( label );
                    }
                    
                    // Without a UI, translate on the flowsheet alone.
                    if ( getFlowsheetUI() != null )
                        new FsTranTranslate( deltaX, deltaY ).perform( getFlowsheetUI(), targets );
                    else
                        new FsTranTranslate( deltaX, deltaY ).perform( getFlowsheet(), targets );
		        }
		    }
		}
	}
	

	/**
	 * Collects labels by visiting the element: non-functional nodes, connectables and connections
	 * add their own labels, and groups recurse into each child, so labels inside nested groups are
	 * found too.
	 */
	private List<FsLabel> getDeepLabels( FsElement element )
    {
        final ArrayList<FsLabel> results = new ArrayList<FsLabel>();
        
        FsElementVisitor deepElementVisitor = new FsElementVisitor()
        {
            @Override
            public void visitedByNonFunctional( FsNonFunctionalNode nfNode ) {
                results.addAll( nfNode.getLabels() ); }


            @SuppressWarnings( "unchecked" )
            @Override
            public void visitedByGroup( FsGroup gNode )
            {
                for ( Iterator iterator = gNode.getChildren().iterator() ;
                    iterator.hasNext() ; )
                {
                    FsElement child = ( FsNode )iterator.next();
                    child.actOnVisitor( this );
                }
            }


            @Override
            public void visitedByConnectable( FsConnectable cNode ) {
                results.addAll( cNode.getLabels() ); }


            @Override
            public void visitedByConnection( FsConnection cNode ) {
                results.addAll( cNode.getLabels() ); }
        };
        
        element.actOnVisitor( deepElementVisitor );
        
        return results;
    }
}
