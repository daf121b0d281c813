package valviza.util.gui;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import valviza.util.Debug;

/**
 * A drop target listener that consults the component's transfer handler
 * to determine droppability and to perform the drop.
 * <p>
 * Some components have transfer handlers based on TargetedTransferHandler,
 * which takes into account where within the receiver a drop occurs. To
 * keep the transfer handler informed, this listener should be added to
 * the drop target instead of, or as well as, the default.
 * <p>
 * The following example adds a drop listener to the tree that works with
 * a tree transfer handler:
 * <p>
 * 
 * <pre>
 * JTree tree = new JTree(someModel);
 * TransferHandler trh = new SomeTransferHandler();
 * tree.setTransferHandler(trh);
 * DropTarget dt = tree.getDropTarget();
 * try
 * {
 * 	dt.addDropTargetListener(new TargetedDropTargetListener());
 * }
 * catch (TooManyListenersException e)
 * {
 * }
 * </pre>
 */
@Deprecated
public class TargetedDropTargetListener implements DropTargetListener
{
	/**
	 * Set only in dragEnter. dragOver and drop reuse it, so a TargetedTransferHandler is asked
	 * about the location once per entry, at the point where the drag enters.
	 */
	private boolean m_CanImport = false;
	
	@Override
	public void dragEnter (DropTargetDragEvent e)
	{
		Component c = e.getDropTargetContext().getComponent();
		if (!(c instanceof JComponent))
		{
			Debug.warn("Drop support currently limited to JComponent");
			return;
		}
		TransferHandler importer = ((JComponent)c).getTransferHandler();
		TransferHandler.TransferSupport ts = new TransferHandler.TransferSupport(c, e.getTransferable());
		if (importer instanceof TargetedTransferHandler)
		{
			// A TargetedTransferHandler also gets the cursor location, so droppability can depend
			// on where the drag enters.
			m_CanImport = ((TargetedTransferHandler)importer).canImport(ts, e.getLocation());
		}
		else if (importer != null)
		{
			m_CanImport = importer.canImport(ts);
		}
		
		int dropAction = e.getDropAction();
		
		if (m_CanImport && actionSupported(dropAction))
		{
			e.acceptDrag(dropAction);
		}
		else
		{
			e.rejectDrag();
		}
	}
	
	@Override
	public void dragOver (DropTargetDragEvent e)
	{
		// get the type of action chosen by the user
		int dropAction = e.getDropAction();
		
		// accept or reject the drag
		if (m_CanImport && actionSupported(dropAction))
		{
			e.acceptDrag(dropAction);
		}
		else
		{
			e.rejectDrag();
		}
	}
	
	@Override
	public void dragExit (DropTargetEvent e)
	{
		// nothing needs to be done
	}
	
	@Override
	public void drop (DropTargetDropEvent e)
	{
		// get the type of action chosen by the user
		int dropAction = e.getDropAction();
		JComponent c = (JComponent)e.getDropTargetContext().getComponent();
		TransferHandler importer = c.getTransferHandler();
		if (m_CanImport && importer != null && actionSupported(dropAction))
		{
			// The drop must be accepted before the data is imported. Any RuntimeException from the
			// import is logged and reported as a failed drop.
			e.acceptDrop(dropAction);
			try
			{
				// get the dropped object
				TransferHandler.TransferSupport ts = new TransferHandler.TransferSupport(c, e.getTransferable());
				if (importer instanceof TargetedTransferHandler)
				{
					e.dropComplete(((TargetedTransferHandler)importer).importData(ts, e.getLocation()));
				}
				else
				{
					e.dropComplete(importer.importData(ts));
				}
			}
			catch (RuntimeException re)
			{
				Debug.caught(re);
				e.dropComplete(false);
			}
		}
		else
		{
			e.rejectDrop();
		}
	}
	
	@Override
	public void dropActionChanged (DropTargetDragEvent e)
	{
		// get the type of action chosen by the user
		int dropAction = e.getDropAction();
		// accept or reject the drag
		if (m_CanImport && actionSupported(dropAction))
		{
			e.acceptDrag(dropAction);
		}
		else
		{
			e.rejectDrag();
		}
	}
	
	// check whether the specified drop action can be handled.
	// we can handle a copy and/or a move.
	private static boolean actionSupported (int action)
	{
		// True if either the copy or the move bit is set, so ACTION_LINK on its own is rejected.
		return (action & DnDConstants.ACTION_COPY_OR_MOVE) != 0;
	}
}
