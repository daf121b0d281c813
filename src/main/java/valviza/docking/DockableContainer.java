package valviza.docking;

/**
 *  Interface implemented by containers which contain/display a DockableComponent. These
 *  containers assist in managing the association between a DockableComponent and its 
 *  representation in the desktop. These containers include: 
 *  
 *  <ul>
 *    <li>DockedPanel	(A representation of the DockableComponent that has been docked)
 *    <li>DetachedDialog
 *    <li>DockableFrame
 *  </ul>
 *
 */
public interface DockableContainer {

	//==== Core Behaviour ===================================
	DockableComponent getDockable();

}
