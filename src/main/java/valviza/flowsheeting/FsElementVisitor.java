package valviza.flowsheeting;

/*
 * A nice programming stunt for when we really really need to store references to subclasses of FsElements,
 * in a heterogenous datastructure, such as a group
 */

public interface FsElementVisitor {
    
	/**
	 * Called back from actOnVisitor. FsGroup calls visitedByGroup, while FsLabel calls none of
	 * these methods.
	 */
	void visitedByNonFunctional(FsNonFunctionalNode nf);
	
	void visitedByGroup(FsGroup group);
    
    void visitedByConnectable(FsConnectable c);

	void visitedByConnection(FsConnection conn);
	
	
    
}
